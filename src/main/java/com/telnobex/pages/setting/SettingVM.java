/*
 * Exposes the sleep count and company days from SettingRepository as LiveData. Each getter
 * subscribes to the repository again and returns the same MutableLiveData every time, so repeated
 * calls refresh one shared value rather than creating new ones. Failures are only logged and leave
 * the previous value in place.
 */
package com.telnobex.pages.setting;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.telnobex.base.BaseViewModel;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public class SettingVM extends BaseViewModel {
    private static final String TAG = "SettingVM";

    private SettingRepository mRepository;
    /**
     * Created in the constructor and never replaced, so observers attached once keep receiving
     * later refreshes.
     */
    private MutableLiveData<Integer> mSleepCntData;
    private MutableLiveData<Integer> mCompanyData;

    public SettingVM() {
        super();

        mRepository = new SettingRepository();
        mSleepCntData = new MutableLiveData<>();
        mCompanyData = new MutableLiveData<>();
    }

    public LiveData<Integer> getSleepCnt() {
        mRepository.getSleepCnt().subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull Integer integer) {
                // setValue is valid here because the repository delivers its result on the main
                // thread.
                mSleepCntData.setValue(integer);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                Log.d(TAG, "onError: 读取助眠次数失败: " + e.getLocalizedMessage());
            }

            @Override
            public void onComplete() {

            }
        });
        return mSleepCntData;
    }


    /**
     * Same pattern as getSleepCnt: each call triggers a fresh read and pushes the result into
     * mCompanyData.
     */
    public LiveData<Integer> getCompanyDays() {
        mRepository.getCompanyDays().subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull Integer integer) {
                mCompanyData.setValue(integer);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                Log.d(TAG, "onError: 获取陪伴天数失败: " + e.getLocalizedMessage());
            }

            @Override
            public void onComplete() {

            }
        });
        return mCompanyData;
    }

}
