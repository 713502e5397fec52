/*
 * Writes one focus result to the app database through the FocusResultDao taken from BaseApp at
 * construction. insert wraps the DAO call in an Observable, so the write runs on the IO scheduler
 * and the returned row id is delivered on the Android main thread; nothing is written until a
 * caller subscribes.
 */
package com.telnobex.pages.focusing;

import com.telnobex.base.BaseApp;
import com.telnobex.base.BaseRepository;
import com.telnobex.orm.dao.FocusResultDao;
import com.telnobex.orm.entity.FocusResultEntity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class FocusingRepository extends BaseRepository {

    private static final String TAG = "FocusingRepository";

    private FocusResultDao mFocusResultDao;

    public FocusingRepository() {
        mFocusResultDao = BaseApp.getAppDataBase().focusResultDao();
    }

    public Observable<Long> insert(FocusResultEntity saveFocusResult) {
        // map calls the DAO once for each subscription, and any exception it throws reaches the
        // subscriber's error callback.
        return Observable.just(saveFocusResult).map(new Function<FocusResultEntity, Long>() {
                    @Override
                    public Long apply(FocusResultEntity focusResultEntity) throws Throwable {
                        return mFocusResultDao.insert(focusResultEntity);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
