/*
 * Main page view model that turns repository streams into LiveData for the page. Each call to
 * getCountDownData or getMusicList starts a new subscription and returns the same LiveData field,
 * which keeps the last value published. recordSleepCount only forwards to MainPageRepository.
 */
package com.telnobex.pages.main_page.vm;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.telnobex.base.BaseViewModel;
import com.telnobex.http.response.MusicListResp;
import com.telnobex.pages.main_page.model.MainPageRepository;
import com.telnobex.pages.main_page.model.bo.CountDownBO;
import com.telnobex.pages.music_list.MusicListRepository;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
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

    public LiveData<List<CountDownBO>> getCountDownData() {
        // The repository already delivers on the main thread, so onNext can use setValue. Errors
        // are only logged and leave the LiveData unchanged.
        mRepository.getAutoCloseCDData().subscribe(new Observer<List<CountDownBO>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<CountDownBO> countDownBOS) {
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

    /**
     * 读取音乐列表, 主页据此找到要播放的曲目
     */
    public LiveData<List<MusicListResp.DataBean.ListBean>> getMusicList() {
        // Unwraps the response to its track list and switches to the main thread before setValue.
        // The request itself runs on the io scheduler set in MusicListRepository. Errors are only
        // logged.
        new MusicListRepository().getMusicList()
                .map(resp -> resp.getData().getList())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> mMusicListData.setValue(list),
                        e -> Log.d(TAG, "getMusicList onError: " + e.getLocalizedMessage()));
        return mMusicListData;
    }

    public void recordSleepCount() {
        mRepository.recordSleepCount();
    }


}
