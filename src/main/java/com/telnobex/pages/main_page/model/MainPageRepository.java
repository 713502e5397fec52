/*
 * Supplies the main page's fixed auto-close countdown choices as an RxJava stream and keeps a
 * persisted sleep counter. getAutoCloseCDData builds the option list when subscribed and hands it
 * to observers on the Android main thread, where MainPageVM writes it into LiveData.
 * recordSleepCount reads the stored count through SPManager and writes it back one higher.
 */
package com.telnobex.pages.main_page.model;

import com.telnobex.base.BaseRepository;
import com.telnobex.pages.main_page.model.bo.CountDownBO;
import com.telnobex.sp.SPManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainPageRepository extends BaseRepository {
    private static final String TAG = "MainPageRepository";

    public Observable<List<CountDownBO>> getAutoCloseCDData() {
        return Observable.create(new ObservableOnSubscribe<List<CountDownBO>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CountDownBO>> emitter) throws Throwable {
                // Eighteen options: every 5 minutes from 5 to 60, then every 10 minutes up to 120.
                // Each value is the minute count times 60, so the 25-minute entry carries 1500.
                List<CountDownBO> data = new ArrayList<>();
                Collections.addAll(data,
                        new CountDownBO("5分钟", 5 * 60L),
                        new CountDownBO("10分钟", 10 * 60L),
                        new CountDownBO("15分钟", 15 * 60L),
                        new CountDownBO("20分钟", 20 * 60L),
                        new CountDownBO("25分钟", 25 * 60L),
                        new CountDownBO("30分钟", 30 * 60L),
                        new CountDownBO("35分钟", 35 * 60L),
                        new CountDownBO("40分钟", 40 * 60L),
                        new CountDownBO("45分钟", 45 * 60L),
                        new CountDownBO("50分钟", 50 * 60L),
                        new CountDownBO("55分钟", 55 * 60L),
                        new CountDownBO("60分钟", 60 * 60L),
                        new CountDownBO("70分钟", 70 * 60L),
                        new CountDownBO("80分钟", 80 * 60L),
                        new CountDownBO("90分钟", 90 * 60L),
                        new CountDownBO("100分钟", 100 * 60L),
                        new CountDownBO("110分钟", 110 * 60L),
                        new CountDownBO("120分钟", 120 * 60L)
                );
                // The list is built on whichever thread subscribes, and each subscription emits
                // one fresh list. The last observeOn moves delivery to the main thread, so the
                // subscriber can call LiveData.setValue directly.
                emitter.onNext(data);
            }
        }).observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());


    }

    /**
     * 睡眠次数记录 + 1
     */
    public synchronized void recordSleepCount() {
        // A read followed by a write is not atomic by itself. synchronized holds this repository
        // instance's lock across both, so calls made through the same instance cannot lose an
        // increment.
        int count = SPManager.INSTANCE.getSleepCount();
        SPManager.INSTANCE.setSleepCount(count+1);
    }
}
