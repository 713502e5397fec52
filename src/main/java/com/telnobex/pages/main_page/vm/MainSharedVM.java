/*
 * Holds the bottom sheet state and the time of the last music-page tap, shared by fragments that
 * get it from the activity's ViewModelProvider. A new observer receives the latest stored value at
 * once.
 */
package com.telnobex.pages.main_page.vm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.telnobex.base.BaseViewModel;
import com.telnobex.pages.main_page.model.bo.BottomSheetStateBO;

public class MainSharedVM extends BaseViewModel {

    private MutableLiveData<BottomSheetStateBO> mBottomSheetStateData = new MutableLiveData<>();
    private MutableLiveData<Long> mClickData = new MutableLiveData<>();
    public MainSharedVM() {
    }

    public void updateShowState(BottomSheetStateBO state) {
        mBottomSheetStateData.setValue(state);
    }

    public LiveData<BottomSheetStateBO> subscribeShowState() {
        return mBottomSheetStateData;
    }

    /**
     * Takes a millisecond timestamp from System.currentTimeMillis. Because it uses setValue,
     * callers must be on the main thread.
     */
    public void updateClick(long time){
        mClickData.setValue(time);
    }

    public LiveData<Long> subscribeClick(){
        return mClickData;
    }
}
