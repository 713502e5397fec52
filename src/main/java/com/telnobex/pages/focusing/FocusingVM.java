/*
 * Keeps the focus session record in LiveData between start and stop and reports whether saving it
 * succeeded. startCountDown creates a new entity stamped with the current time and mode.
 * stopCountDown fills in the end time, duration and calendar fields on that same entity, inserts
 * it through FocusingRepository, then sets true or false on the flag that observeTimerStop
 * exposes. stopCountDown does nothing if startCountDown has not run.
 */
package com.telnobex.pages.focusing;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.telnobex.base.BaseViewModel;
import com.telnobex.orm.entity.FocusResultEntity;

import io.reactivex.rxjava3.functions.Consumer;

import org.joda.time.DateTime;

public class FocusingVM extends BaseViewModel {

    private static final String TAG = "FocusingVM";

    private FocusingRepository mRepository;

    private MutableLiveData<FocusResultEntity> mEntityData;

    private MutableLiveData<Boolean> mFinishFlag;

    public FocusingVM() {
        mEntityData = new MutableLiveData<>();
        mFinishFlag = new MutableLiveData<>();
        mRepository = new FocusingRepository();
    }

    public void setEntity(FocusResultEntity focusResultEntity) {
        // setValue must be called on the main thread; the activity calls this from its own
        // callbacks.
        mEntityData.setValue(focusResultEntity);
    }

    public LiveData<FocusResultEntity> getEntity() {
        return mEntityData;
    }

    /**
     * 开启和初始化专注结果对象,使其有启动时间
     *
     * @param forward 是否为正计时
     */
    public void startCountDown(boolean forward) {
        DateTime dateTime = new DateTime();
        FocusResultEntity entity = new FocusResultEntity();
        entity.startTs = dateTime.getMillis();
        entity.isForward = forward;
        setEntity(entity);
    }

    /**
     * 记录结束时间等信息,并将专注结果保存到数据库
     */
    public void stopCountDown() {
        FocusResultEntity focusResultEntity = mEntityData.getValue();
        if (focusResultEntity != null) {
            DateTime dateTime = new DateTime();
            focusResultEntity.endTs = dateTime.getMillis();
            // Worked example: startTs 10,000 and endTs 1,510,999 give 1,500,999 ms, which integer
            // division turns into 1500 s, dropping the partial second. The span is measured on the
            // wall clock between start and stop.
            long seconds = (focusResultEntity.endTs - focusResultEntity.startTs) / 1000;
            focusResultEntity.secs = seconds;
            focusResultEntity.pauseSecs = 0L;
            focusResultEntity.description = "";
            focusResultEntity.tag = "";
            // The calendar fields all come from the end time, not the start.
            focusResultEntity.hourOfDay = dateTime.getHourOfDay();
            focusResultEntity.dayOfWeek = dateTime.getDayOfWeek();
            focusResultEntity.weekOfMonth = dateTime.getWeekOfWeekyear();
            focusResultEntity.monthOfYear = dateTime.getMonthOfYear();
            focusResultEntity.year = dateTime.getYear();
            // Results arrive on the main thread, which is why setValue can be used in both
            // callbacks.
            mRepository.insert(focusResultEntity).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Throwable {
                    Log.d(TAG, "accept: 插入成功 id : " + aLong);
                    mFinishFlag.setValue(true);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Throwable {
                    Log.d(TAG, "accept: 插入失败: " + throwable.getLocalizedMessage());
                    mFinishFlag.setValue(false);
                }
            });
        }
    }

    public LiveData<Boolean> observeTimerStop() {
        return mFinishFlag;
    }
}
