/*
 * Turns the current week's focus results into data for the statistics screen: minute totals per
 * weekday, the session count, total minutes and the share of sessions started in daytime.
 * readWeeklyData and workAtDayPer each subscribe to a fresh repository query, publish the results
 * into LiveData fields, and return those fields at once, before any value arrives. readWeeklyData
 * also caches the raw list in mWeeklyData. weeklyCnts and weeklyMinutes read that list
 * synchronously, so they are only usable after it has been posted.
 */
package com.telnobex.pages.focus_statistics;

import android.os.Build;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.telnobex.base.BaseViewModel;
import com.telnobex.orm.entity.FocusResultEntity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FocusStatisticsVM extends BaseViewModel {
    private static final String TAG = "FocusStatisticsVM";

    private MutableLiveData<List<FocusResultEntity>> mDatas;
    private MutableLiveData<Map<Integer, Integer>> mEveryDayData;
    /**
     * Raw weekly list cached by readWeeklyData. It is null until that query has posted it, and
     * weeklyCnts and weeklyMinutes dereference it.
     */
    private MutableLiveData<List<FocusResultEntity>> mWeeklyData;

    private MutableLiveData<Float> mWorkAtDayPerData;
    /**
     * Set together with mWorkAtDayPerData to 1 minus the day share, so it changes only when
     * workAtDayPer runs.
     */
    private MutableLiveData<Float> mWorkAtNightData;

    private FocusStatisticsRepository mRepository;

    public FocusStatisticsVM() {
        mDatas = new MutableLiveData<>();
        mEveryDayData = new MutableLiveData<>();
        mWeeklyData = new MutableLiveData<>();

        mWorkAtDayPerData = new MutableLiveData<>();
        mWorkAtNightData = new MutableLiveData<>();

        mRepository = new FocusStatisticsRepository();
    }

    public LiveData<List<FocusResultEntity>> readAll() {
        mRepository.readAll().subscribe(new Observer<List<FocusResultEntity>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<FocusResultEntity> focusResultEntities) {
                Log.d(TAG, "onNext: 读取: " + focusResultEntities);
            }

            @Override
            public void onError(Throwable e) {
                Log.d(TAG, "onError: 读取失败: " + e.getLocalizedMessage());
            }

            @Override
            public void onComplete() {

            }
        });

        return mDatas;
    }

    public LiveData<Map<Integer, Integer>> readWeeklyData() {
        mRepository.readWeekly()
                .map(new Function<List<FocusResultEntity>, Map<Integer, Integer>>() {
                    @Override
                    public Map<Integer, Integer> apply(@io.reactivex.rxjava3.annotations.NonNull List<FocusResultEntity> entities) throws Throwable {
                        // Posted here, on the io thread, before the map is emitted. This post
                        // reaches the main thread first, so observers of the weekly map can
                        // already read weeklyCnts and weeklyMinutes.
                        mWeeklyData.postValue(entities);
                        Log.d(TAG, "apply: 读取本周数据: " + entities);

                        // Always gets all seven keys, 1 to 7, matching each entity's dayOfWeek,
                        // with 0 for a day without sessions. Each day takes a separate pass over
                        // the list.
                        Map<Integer, Integer> result = new HashMap<>();

                        // @formatter:off
                        List<FocusResultEntity> monday = filterData(1, entities);
                        List<FocusResultEntity> tuesday = filterData(2, entities);
                        List<FocusResultEntity> wednesday = filterData(3, entities);
                        List<FocusResultEntity> thursday = filterData(4, entities);
                        List<FocusResultEntity> friday = filterData(5, entities);
                        List<FocusResultEntity> saturday = filterData(6, entities);
                        List<FocusResultEntity> sunday = filterData(7, entities);
                        // @formatter:on

                        result.put(1, calcMinutes(monday));
                        result.put(2, calcMinutes(tuesday));
                        result.put(3, calcMinutes(wednesday));
                        result.put(4, calcMinutes(thursday));
                        result.put(5, calcMinutes(friday));
                        result.put(6, calcMinutes(saturday));
                        result.put(7, calcMinutes(sunday));

                        return result;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Map<Integer, Integer>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Map<Integer, Integer> integerIntegerMap) {
                        // Uses postValue because readWeekly delivers on the io thread and this
                        // chain adds no observeOn.
                        mEveryDayData.postValue(integerIntegerMap);
                        Log.d(TAG, "onNext: 读取周数据: " + integerIntegerMap);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "onError: 读取周数据失败: " + e.getLocalizedMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        return mEveryDayData;
    }

    /**
     * 本周总次数
     */
    public int weeklyCnts() {
        int size = mWeeklyData.getValue().size();
        Log.d(TAG, "weeklyCnts: 本周次数: " + size);
        return size;
    }

    /**
     * 本周总分钟数
     */
    public int weeklyMinutes() {
        int secSum = 0;

        for (FocusResultEntity i : mWeeklyData.getValue()) {
            secSum += i.secs;
        }

        // Divides the whole week's seconds once, so the result can exceed the sum of the daily
        // bars. For example, two days of 90 s each give bars of 1 + 1 minutes, but 180 / 60 = 3
        // here.
        int minutes = secSum / 60;

        Log.d(TAG, "weeklyMinutes: 本周分钟数: " + minutes);
        return minutes;
    }

    /**
     * 本周白天专注占比
     *
     * @return 占比
     */
    public LiveData<Float> workAtDayPer() {
        mRepository.readWeekly()
                .map(new Function<List<FocusResultEntity>, Float>() {
                    @Override
                    public Float apply(List<FocusResultEntity> entities) throws Throwable {
                        // 本周白天专注数
                        List<FocusResultEntity> dayEntities = new ArrayList<>();

                        // 遍历每个元素，如果不在夜间，则添加入集合
                        for (FocusResultEntity i : entities) {
                            // Classified by the hour stored on each session; for example, hour 6
                            // counts as night and hour 7 as day.
                            boolean isAtNight = isHourAtNight(i.hourOfDay);

                            if (!isAtNight) {
                                dayEntities.add(i);
                            }
                        }

                        // Float division: 3 day sessions out of 4 give 0.75. An empty week gives
                        // 0f/0, which is NaN rather than an exception.
                        return (float) dayEntities.size() / entities.size();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.rxjava3.core.Observer<Float>() {
                    @Override
                    public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@io.reactivex.rxjava3.annotations.NonNull Float aFloat) {
                        // setValue is allowed here because observeOn moved delivery to the main
                        // thread. The night share is kept in step as 1 minus the day share.
                        mWorkAtDayPerData.setValue(aFloat);
                        mWorkAtNightData.setValue(1 - aFloat);
                    }

                    @Override
                    public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

        return mWorkAtDayPerData;
    }

    /**
     * 本周夜间专注占比
     *
     * @return 占比
     */
    public LiveData<Float> workAtNightPer() {
        // Only returns the field, which is updated solely as a side effect of workAtDayPer.
        return mWorkAtNightData;
    }

    /**
     * 筛选数据
     *
     * @param dayOfWeek 一周中哪天的数据
     * @param data      数据源
     * @return 筛选结果
     */
    private static List<FocusResultEntity> filterData(int dayOfWeek, List<FocusResultEntity> data) {
        List<FocusResultEntity> result = new ArrayList<>();

        for (FocusResultEntity i : data) {
            if (i.dayOfWeek == dayOfWeek) {
                result.add(i);
            }
        }

        return result;
    }

    /**
     * 计算 List<FocusResultEntity> 集合中所有  secs 的总分钟数
     *
     * @param data sec 集合
     * @return 总分钟数
     */
    private static int calcMinutes(List<FocusResultEntity> data) {
        // Summed as a long so that large totals do not wrap, then floored to whole minutes; for
        // example, 1500 + 1500 + 90 s = 3090 s gives 51.
        long secs = 0;
        for (FocusResultEntity i : data) {
            secs += i.secs;
        }

        // Math.toIntExact exists from API 24 (N) and throws ArithmeticException if the minutes do
        // not fit an int. Older versions fall back to a plain cast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Math.toIntExact(secs / 60);
        } else {
            return (int) (secs / 60);
        }
    }

    private static boolean isHourAtNight(int hourOfDay) {
        // Night is hours 18 to 23 and 0 to 6 inclusive; hours 7 to 17 count as day.
        return hourOfDay >= 18 || hourOfDay <= 6;
    }
}
