/*
 * Fetches a JSON configuration once for each enqueued job and stores one of its values.
 * enqueueWork queues work under a fixed job id, and JobIntentService then calls onHandleWork on
 * its own worker thread. onHandleWork calls requestApi, which builds an OkHttp client and a
 * Retrofit instance for every call. It then blocks until the response or error arrives. On success
 * the sleephelper value of the response goes to SPManager; on failure it is only logged.
 */
package com.telnobex.service.fetch_ad_service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.telnobex.service.fetch_ad_service.bo.FetchADBO;
import com.telnobex.sp.SPManager;
import com.ihsanbal.logging.LoggingInterceptor;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

/**
 * 广告管控任务 -> 请求广告控制接口
 */
public class FetchADJobService extends JobIntentService {
    /**
     * JobIntentService needs the same job id for all work of one service class; every enqueue from
     * this class uses 1.
     */
    public static final int JOB_ID = 1;
    private static final String TAG = "FetchADJobService";

    /**
     * 外层包装 开启Job任务
     */
    public static void enqueueWork(Context context, Intent work) {
        // Forwards to JobIntentService.enqueueWork with this class and JOB_ID; the intent's
        // contents are not read by onHandleWork.
        enqueueWork(context, FetchADJobService.class, JOB_ID, work);
    }

    /**
     * 执行Job任务 -> 请求广告控制接口
     */
    @Override
    protected void onHandleWork(Intent intent) {
        Log.d(TAG, "onHandleWork: ");
        requestApi();
    }

    /**
     * A new client and Retrofit instance are built on every job; nothing is cached between jobs.
     */
    private void requestApi(){
        // 请求接口
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(new LoggingInterceptor.Builder().build())
                .build();
        // Gson maps the JSON body onto FetchADBO, and the RxJava3 adapter lets the interface
        // method return an Observable.
        Retrofit retrofit = new Retrofit.Builder()
                .client(httpClient)
                .baseUrl("http://config.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build();

        FetchADConfigService service = retrofit.create(FetchADConfigService.class);
        Observable<FetchADBO> observable = service.getADConfig();
        // The request runs on the io scheduler and onHandleWork waits for its result on the worker
        // thread, where the service is stopped, so the job is not complete before then.
        observable.subscribeOn(Schedulers.io())
                .blockingSubscribe(new Observer<FetchADBO>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(FetchADBO fetchADBO) {
                        Log.d(TAG, "onNext: " + fetchADBO);
                        // Only the sleephelper field of the response is stored, through the setter
                        // SPManager names as the fetch time.
                        SPManager.INSTANCE.setFetchADTime(fetchADBO.getData().getSleephelper());
                        stopSelf();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are logged without a retry, and the stored value is left as it
                        // was.
                        Log.d(TAG, "onError: " + e.getLocalizedMessage());
                        stopSelf();
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }

    /**
     * 请求广告控制接口
     */
    private interface FetchADConfigService {

        /**
         * The path is resolved against the base URL given to the Retrofit builder.
         */
        @GET("json/conf.json")
        Observable<FetchADBO> getADConfig();
    }
}
