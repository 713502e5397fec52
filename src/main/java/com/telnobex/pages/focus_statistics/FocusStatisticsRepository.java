/*
 * Wraps FocusResultDao queries in RxJava Observables so that the database is read on the io
 * scheduler. Each Observable runs its query once per subscription and emits one list. readAll
 * delivers on the main thread, while readWeekly leaves delivery on the io thread, so its
 * subscribers must hand the results to the UI themselves; the view model does this with postValue
 * or observeOn.
 */
package com.telnobex.pages.focus_statistics;

import com.telnobex.base.BaseApp;
import com.telnobex.base.BaseRepository;
import com.telnobex.orm.dao.FocusResultDao;
import com.telnobex.orm.entity.FocusResultEntity;
import com.telnobex.utils.DateTimeUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

public class FocusStatisticsRepository extends BaseRepository {
    private static final String TAG = "FocusStatisticsRepo";

    private FocusResultDao mFocusResultDao;

    public FocusStatisticsRepository() {
        // The DAO comes from the application-wide database held by BaseApp, so that database has
        // to exist before this repository is built.
        mFocusResultDao = BaseApp.getAppDataBase().focusResultDao();
    }

    /**
     * 读取所有专注结果数据
     *
     * @return 专注结果数据
     */
    public Observable<List<FocusResultEntity>> readAll() {
        return Observable
                .create(new ObservableOnSubscribe<List<FocusResultEntity>>() {
                    @Override
                    public void subscribe(@io.reactivex.rxjava3.annotations.NonNull ObservableEmitter<List<FocusResultEntity>> emitter) throws Throwable {
                        List<FocusResultEntity> datas = mFocusResultDao.readAll();

                        emitter.onNext(datas);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<FocusResultEntity>> readWeekly() {
        return Observable
                .create(new ObservableOnSubscribe<List<FocusResultEntity>>() {
                    @Override
                    public void subscribe(@io.reactivex.rxjava3.annotations.NonNull ObservableEmitter<List<FocusResultEntity>> emitter) throws Throwable {
                        // The week-start timestamp from DateTimeUtils bounds this query, which
                        // runs at subscription time and not when readWeekly is called.
                        List<FocusResultEntity> datas = mFocusResultDao.readWeeklyData(DateTimeUtils.millisOfThisWeekStart());

                        emitter.onNext(datas);
                    }
                })
                .subscribeOn(Schedulers.io());
    }
}
