/*
 * Retrofit interface whose getMusicList fetches the list, relative to HttpManager's base URL, as
 * an Observable.
 */
package com.telnobex.http.service;

import com.telnobex.http.response.MusicListResp;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;

public interface MusicService {

    @GET("api/music/list")
    Observable<MusicListResp> getMusicList();
}
