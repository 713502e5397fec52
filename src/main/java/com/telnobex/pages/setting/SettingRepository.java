/*
 * Reads two values from SPManager for the settings screen. Each is returned as an Observable that
 * does the read on the io scheduler and delivers the result on the main thread. getSleepCnt emits
 * the stored count, and getCompanyDays turns the first-use timestamp into a day count starting at
 * one. Each one emits a single value per subscription and reads storage again on every
 * subscription.
 */
package com.telnobex.pages.setting;

import android.util.Log;

import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.TimeUtils;
import com.telnobex.base.BaseRepository;
import com.telnobex.sp.SPManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class SettingRepository extends BaseRepository {
    private static final String TAG = "SettingRepository";

    public Observable<Integer> getSleepCnt() {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Integer> emitter) throws Throwable {
                int cnt = SPManager.INSTANCE.getSleepCount();
                emitter.onNext(cnt);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Integer> getCompanyDays() {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Integer> emitter) throws Throwable {
                long firstUseTime = SPManager.INSTANCE.getFirstUseTime();
                Log.d(TAG, "subscribe: " + firstUseTime);

                // TimeUtils gives the gap between now and the first-use time in whole days; e.g. a
                // span of 3 becomes 4 after the offset below.
                long timeSpan = TimeUtils.getTimeSpan(System.currentTimeMillis(), firstUseTime, TimeConstants.DAY);
                // The first day of use counts as day one
                int intValue = (int) timeSpan + 1;
                emitter.onNext(intValue);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
