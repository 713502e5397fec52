/*
 * Holds one lazily built Retrofit for the music API, on an OkHttp client that logs each request
 * and response through LoggingInterceptor. Responses are parsed with Gson, and calls can return
 * RxJava 3 types, such as the Observable in MusicService. getInstance uses double-checked locking,
 * and the volatile field makes the fully built instance visible to other threads.
 */
package com.telnobex.http;

import com.ihsanbal.logging.LoggingInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求 -> 音乐接口的 Retrofit,全局一份
 */
public class HttpManager {

    private static final String BASE_URL = "http://music.example/";

    private static volatile HttpManager sInstance;

    private final Retrofit mRetrofit;

    private HttpManager() {
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(new LoggingInterceptor.Builder().build())
                .build();
        mRetrofit = new Retrofit.Builder()
                .client(httpClient)
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build();
    }

    public static HttpManager getInstance() {
        if (sInstance == null) {
            synchronized (HttpManager.class) {
                if (sInstance == null) {
                    sInstance = new HttpManager();
                }
            }
        }
        return sInstance;
    }

    public Retrofit getRetrofit() {
        return mRetrofit;
    }
}
