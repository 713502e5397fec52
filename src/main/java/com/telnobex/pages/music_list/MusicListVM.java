/*
 * View model for the music list sheet that fetches tracks and wraps each one with a selection
 * flag. getMusicList starts a request through MusicListRepository and maps the response to MusicBO
 * items off the main thread. It publishes the result on the main thread into a LiveData that every
 * call returns.
 */
package com.telnobex.pages.music_list;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.telnobex.base.BaseViewModel;
import com.telnobex.http.response.MusicListResp;
import com.lzx.starrysky.SongInfo;
import com.lzx.starrysky.StarrySky;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MusicListVM extends BaseViewModel {

    private static final String TAG = "MusicListVM";
    private MutableLiveData<List<MusicBO>> mMusicListData = new MutableLiveData<>();
    private MusicListRepository mRepository = new MusicListRepository();

    public LiveData<List<MusicBO>> getMusicList(int categoryCode) {
        // Asks the StarrySky player for its current track; the null check covers the case where
        // the player reports none. The song id is parsed as a long, so it must be numeric.
        SongInfo songInfo = StarrySky.with().getNowPlayingSongInfo();
        Long selectId = null;
        if (songInfo != null) {
            selectId = Long.parseLong(songInfo.getSongId());
        }
        mRepository.getMusicList()
                .map(resp -> {
                    return resp.getData().getList();
                })
                .subscribeOn(Schedulers.io())
                .map(list -> {
                    // Keeps server order and sizes the new list to match. Every item starts
                    // unselected; for example, three beans give three MusicBO with selected false.
                    List<MusicBO> data = new ArrayList<>(list.size());
                    for (MusicListResp.DataBean.ListBean bean : list) {
                        MusicBO bo = new MusicBO();
                        bo.data = bean;
                        bo.selected = false;
                        data.add(bo);
                    }
                    return data;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<MusicBO>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<MusicBO> musicBOS) {
                        // Runs on the main thread because of the observeOn above, which setValue
                        // requires.
                        mMusicListData.setValue(musicBOS);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure is logged and publishes an empty list, so the page stops loading.
                        Log.d(TAG, "onError: " + e.getLocalizedMessage());
                        mMusicListData.setValue(new ArrayList<>());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        return mMusicListData;
    }

    /**
     * Pairs one server track with a UI selection flag.
     */
    public static class MusicBO {
        public boolean selected;
        public MusicListResp.DataBean.ListBean data;

        @Override
        public String toString() {
            return "MusicBO{" +
                    "selected=" + selected +
                    ", data=" + data +
                    '}';
        }
    }
}
