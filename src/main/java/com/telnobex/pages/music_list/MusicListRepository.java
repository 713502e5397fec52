/*
 * Fetches the track list from MusicService, which is created from the shared Retrofit instance on
 * each call. subscribeOn(io) runs the request off the main thread, so subscribers that set
 * LiveData must switch back with observeOn, as both view models do.
 */
package com.telnobex.pages.music_list;

import com.telnobex.base.BaseRepository;
import com.telnobex.http.response.MusicListResp;
import com.telnobex.http.service.MusicService;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class MusicListRepository extends BaseRepository {
    private static final String TAG = "MusicListRepository";

    public Observable<MusicListResp> getMusicList() {
        MusicService service = mHttpManager.getRetrofit().create(MusicService.class);
        return service.getMusicList()
                .subscribeOn(Schedulers.io());
    }
}
