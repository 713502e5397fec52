/*
 * Runs a focus session screen that either counts down from a chosen number of minutes or counts up
 * from zero, over a background image loaded from the URL passed in the intent. On start it reads
 * the extras, asks FocusingVM to stamp a start time, and starts either a CountDownTimer2 or a
 * one-second RxJava interval, plus a separate one-second clock that refreshes the time, date and
 * weekday labels. The pause, resume and cancel buttons swap which buttons are visible and pause,
 * resume or rebuild the timer. Both cancel and the natural end of a countdown call stopCountDown,
 * which has the ViewModel save the result and pauses StarrySky music. Subscriptions are collected
 * and released in onDestroy, together with the notice-sound player.
 */
package com.telnobex.pages.focusing;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.telnobex.R;
import com.telnobex.base.BaseActivity;
import com.telnobex.pages.music_list.MusicListFragment;
import com.telnobex.utils.MyTimeUtils;
import com.telnobex.utils.timer.CountDownTimer2;
import com.telnobex.utils.um.UMUtils;
import com.telnobex.widgets.FocusProgressView;
import com.telnobex.widgets.dialog.FocusResultDialog;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lzx.starrysky.StarrySky;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class FocusingActivity extends BaseActivity {

    private static final String TAG = "FocusingActivity";

    private ImageView mIvBg;
    private TextView mTvTime, mTvWeek, mTvDate;
    private FocusProgressView mProgressView;
    private AppCompatButton mBtnPause, mBtnResume, mBtnCancel;

    private ImageView mIvMusic;

    /**
     * Intent extra keys shared by actionStart, which writes them, and initData, which reads them;
     * both sides must use these same constants.
     */
    private static final String KEY_MINUTES = "key_minutes";
    private static final String KEY_IS_FORWARD = "key_is_forward";
    private static final String KEY_IMG_URL = "key_img_url";
    /**
     * Holds the clock subscriptions and the post-finish delay so onDestroy can dispose them
     * together; it is created in initData, so it is null before then.
     */
    private CompositeDisposable mCompositeDisposable;
    private boolean mIsForward;
    private int mMinutes;

    /**
     * Kept apart from mCompositeDisposable so that pause can dispose only the count-up stream
     * while the clock keeps running; resume replaces it with a new subscription.
     */
    private Disposable mForwardDisposable;
    /**
     * Seconds counted up across pause and resume; this class never resets it, so a resumed
     * count-up continues from the paused value.
     */
    private Long mPassedTime = 0L;

    private FocusingVM mViewModel;
    private String mUrl;
    private CountDownTimer2 mTimer;

    /**
     * Starts the screen with its session settings as extras; initData falls back to 25 minutes and
     * to countdown mode when an extra is missing.
     */
    public static void actionStart(Context context, int minutes,
                                   boolean isForward,
                                   String imgUrl) {
        Intent intent = new Intent(context, FocusingActivity.class);
        intent.putExtra(KEY_MINUTES, minutes);
        intent.putExtra(KEY_IS_FORWARD, isForward);
        intent.putExtra(KEY_IMG_URL, imgUrl);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_focusing;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCompositeDisposable != null
                && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
        if (mForwardDisposable != null) {
            mForwardDisposable.dispose();
        }
        // The player exists only once the notice sound has been played at the end of a countdown.
        if (player != null) {
            player.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //保持屏幕常亮且全屏显示
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ImmersionBar.with(this).
                hideBar(BarHide.FLAG_HIDE_BAR).
                init();
    }

    @Override
    protected void initViews() {
        mIvBg = findViewById(R.id.iv_afc_bg);
        mTvTime = findViewById(R.id.tv_af_time);
        mTvDate = findViewById(R.id.tv_af_date);
        mTvWeek = findViewById(R.id.tv_af_week);
        mProgressView = findViewById(R.id.fpv_af);
        mBtnPause = findViewById(R.id.btn_af_pause);
        mBtnResume = findViewById(R.id.btn_af_resume);
        mBtnCancel = findViewById(R.id.btn_af_cancel);
        mIvMusic = findViewById(R.id.iv_af_music);
    }

    @Override
    protected void initData() {
        mUrl = getIntent().getStringExtra(KEY_IMG_URL);
        mMinutes = getIntent().getIntExtra(KEY_MINUTES, 25);
        mIsForward = getIntent().getBooleanExtra(KEY_IS_FORWARD, false);
        Log.d(TAG, "initData: minutes: " + mMinutes + " forward: " + mIsForward);
        // 初始化ViewModel
        mViewModel = new ViewModelProvider.NewInstanceFactory().create(FocusingVM.class);
        mCompositeDisposable = new CompositeDisposable();

        // The clock runs in both modes and is started before the session timer.
        initDateTime();
        if (mIsForward) {
            initForwardTimer();
        } else {
            initCountDown();
        }

        // Records the start timestamp in the ViewModel. The saved duration is measured from this
        // moment, and stopCountDown saves nothing unless this has run first.
        startCountDown();
        initClicks();
        // The save result is only logged here; closing the screen is driven by the cancel button
        // or the result dialog, not by this flag.
        mViewModel.observeTimerStop().
                observe(this, aBoolean -> {
                    Log.d(TAG, "initData: " + aBoolean);
                });
        Glide.with(Utils.getApp()).load(mUrl).
                centerCrop().into(mIvBg);
    }

    private void startCountDown() {
        mViewModel.startCountDown(mIsForward);
    }

    private void initClicks() {
        // Enlarges the music icon's touch area by 30dp, converted to pixels.
        ClickUtils.expandClickArea(mIvMusic, SizeUtils.dp2px(30));
        ClickUtils.applySingleDebouncing(mBtnPause, view -> {
            // The count-up stream has no pause of its own, so pausing disposes its subscription
            // entirely and resume subscribes a new one.
            if (mIsForward) {
                mForwardDisposable.dispose();
            } else {
                if (mTimer != null) {
                    mTimer.pause();
                }
            }
            mBtnResume.setVisibility(View.VISIBLE);
            mBtnCancel.setVisibility(View.VISIBLE);
            mBtnPause.setVisibility(View.GONE);
            umFunc("ZanTingJiShi", "ZanTingJiShi");
        });
        ClickUtils.applySingleDebouncing(mBtnResume, view -> {
            if (mIsForward) {
                // Re-subscribing runs doOnSubscribe again, which restarts the progress view at 0,
                // while mPassedTime keeps its value. initDateTime then adds another clock
                // subscription to the composite.
                initForwardTimer();
                initDateTime();
            } else {
                if (mTimer != null) {
                    mTimer.resume();
                }
            }
            mBtnResume.setVisibility(View.GONE);
            mBtnCancel.setVisibility(View.GONE);
            mBtnPause.setVisibility(View.VISIBLE);
            umFunc("HuiFuJiShi", "HuiFuJiShi");
        });

        ClickUtils.applySingleDebouncing(mBtnCancel, view -> {
            // In count-up mode mTimer is null; the count-up subscription is then disposed only in
            // onDestroy after finish().
            if (mTimer != null) {
                mTimer.cancel();
            }
            mBtnResume.setVisibility(View.GONE);
            mBtnCancel.setVisibility(View.GONE);
            mBtnPause.setVisibility(View.VISIBLE);
            umFunc("TingZhiJiShi", "TingZhiJiShi");
            // Saves the record with the current time as its end before the activity closes.
            stopCountDown();
            finish();
        });

        ClickUtils.applySingleDebouncing(mIvMusic, view -> {
            MusicListFragment.newInstance(0, 0).show(getSupportFragmentManager(), "musicList");
        });

    }

    /**
     * 停止计时,保存专注结果并暂停音乐
     */
    private void stopCountDown() {
        mViewModel.stopCountDown();
        //结束时关闭音乐
        StarrySky.with().pauseMusic();
    }

    private void initCountDown() {
        // The duration is computed in int milliseconds, e.g. 25 minutes gives 25*60*1000 =
        // 1,500,000 ms, with a tick every 1000 ms.
        mTimer = new CountDownTimer2(mMinutes * 60 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                // Converts the remaining milliseconds to whole seconds, e.g. 1,499,000 becomes
                // 1499, matching the seconds total given to start.
                mProgressView.tick(0, l / 1000);
            }

            @Override
            public void onFinish() {
                mProgressView.end(0, 0);
                // The record is saved first; the sound and dialog follow after a 500 ms delay on
                // the main thread.
                stopCountDown();
                Observable.timer(500, TimeUnit.MILLISECONDS).
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new Observer<Long>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable disposable) {
                                // Added to the composite so the delayed sound and dialog are
                                // cancelled if the activity is destroyed first.
                                mCompositeDisposable.add(disposable);
                            }

                            @Override
                            public void onNext(@NonNull Long aLong) {
                                playNoticeSound();
                                showResultDialog();
                                umFunc("JiShiJieShu", "JiShiJieShu");
                            }

                            @Override
                            public void onError(@NonNull Throwable throwable) {
                                Log.d(TAG, "onError: " + throwable.getLocalizedMessage());
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        };
        mTimer.start();
        // The progress total is in seconds, e.g. 25 minutes gives 1500, the same unit onTick
        // passes.
        mProgressView.start(mMinutes * 60);
    }

    private void showResultDialog() {
        // The message uses the planned minutes, not the measured seconds stored in the record.
        FocusResultDialog resultDialog = new FocusResultDialog.Builder().setTitle("恭喜").
                setContent("完成" + mMinutes + "分钟专注").setPositiveText("确定").
                setListener(new FocusResultDialog.ButtonClickListener() {
                    @Override
                    public void onClickPositive(FocusResultDialog dialog) {
                        dialog.dismiss();
                        finish();
                    }
                }).build();
        // The countdown may end while the activity is stopped; the dialog then shows on return.
        getSupportFragmentManager().beginTransaction().add(resultDialog, "resultdialog").commitAllowingStateLoss();
    }

    private void initForwardTimer() {
        // Emits 0, 1, 2, and so on, once a second, starting immediately; the emitted index
        // restarts at 0 on each new subscription.
        Observable.interval(0, 1000, TimeUnit.MILLISECONDS).
                observeOn(AndroidSchedulers.mainThread()).
                doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Throwable {
                        Log.d(TAG, "accept: doOnSubscribe ");
                        // doOnSubscribe runs before the first emission, so the view is reset
                        // before the first tick arrives.
                        mProgressView.start(0);
                        mProgressView.setFullFG(true);
                    }
                }).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(@NonNull Disposable disposable) {
                mForwardDisposable = disposable;
            }

            @Override
            public void onNext(@NonNull Long aLong) {
                // Incremented before the tick, so the first emission shows 1 elapsed second.
                mPassedTime++;
                mProgressView.tick(aLong, mPassedTime);
            }

            @Override
            public void onError(@NonNull Throwable throwable) {
                Log.d(TAG, "onError: 正计时发生错误: " + throwable.getLocalizedMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }


    private void initDateTime() {
        // Ticks every second so the HH:mm label changes within a second of each new minute; each
        // subscription stays in the composite until onDestroy.
        Observable.interval(0, 1000, TimeUnit.MILLISECONDS).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<Long>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        mCompositeDisposable.add(disposable);
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        long millis = System.currentTimeMillis();
                        String time = TimeUtils.millis2String(millis, "HH:mm");
                        String date = TimeUtils.millis2String(millis, "MM月dd日");
                        String week = MyTimeUtils.INSTANCE.getWeekZH();
                        mTvTime.setText(time);
                        mTvDate.setText(date);
                        mTvWeek.setText(week);
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    MediaPlayer player;

    /**
     * Plays a sound bundled in the assets through a new MediaPlayer.
     */
    private void playNoticeSound() {
        AssetManager assetManager = getAssets();
        AssetFileDescriptor fd;
        try {
            fd = assetManager.openFd("默认.mp3");
            player = new MediaPlayer();
            // The offset and length restrict playback to the asset's bytes within the file the
            // descriptor refers to.
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            fd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // prepareAsync prepares the player off the calling thread, and playback starts only from
        // the prepared callback.
        player.setOnPreparedListener(mediaPlayer -> player.start());
        player.prepareAsync();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a countdown timer exists and is not reported cancelled. Count-up
        // mode has no mTimer, so back leaves the screen directly.
        if (mTimer != null && !mTimer.cancelled()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * 友盟计数统计:
     *
     * @param action 动作名称
     * @param key    动作具体事件名称
     */
    private void umFunc(String action, String key) {
        // Builds a one-entry map from action to key; every caller here passes the same string for
        // both.
        Map<String, String> map = new HashMap<>();
        map.put(action, key);
        UMUtils.getInstance(Utils.getApp()).funcNum(map);
    }
}
