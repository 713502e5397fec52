package com.telnobex.pages.main_page.vm;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.telnobex.base.BaseViewModel;
import com.telnobex.http.response.MusicListResp;
import com.telnobex.pages.main_page.model.MainPageRepository;
import com.telnobex.pages.main_page.model.bo.CountDownBO;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;

public class MainPageVM extends BaseViewModel {
    private static final String TAG = "MainPageVM";
    private MutableLiveData<List<CountDownBO>> mAutoCloseData = new MutableLiveData<>();
    private MutableLiveData<List<MusicListResp.DataBean.ListBean>> mMusicListData = new MutableLiveData<>();
    private MainPageRepository mRepository;

    public MainPageVM() {
        mRepository = new MainPageRepository();
    }

    /**
     * Each call subscribes again and sets the same LiveData; the returned object is always
     * mAutoCloseData.
     */
    public LiveData<List<CountDownBO>> getCountDownData() {
        mRepository.getAutoCloseCDData().subscribe(new Observer<List<CountDownBO>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<CountDownBO> countDownBOS) {
                // setValue must run on the main thread; the repository already delivers there.
                mAutoCloseData.setValue(countDownBOS);
            }

            @Override
            public void onError(Throwable e) {
                Log.d(TAG, "onError: " + e.getLocalizedMessage());
            }

            @Override
            public void onComplete() {

            }
        });
        return mAutoCloseData;
    }

    public void recordSleepCount() {
        mRepository.recordSleepCount();
    }


}
