/*
 * Main screen that shows the current track through MainMusicFragment, opens the focus and music
 * sheets, and runs a sleep timer through the bound CdTimerService. initData wires everything once:
 * two view models, LiveData observers that toggle the control bar, an EventBus subscription for
 * ChangeMusicEvent and the service binding, which onDestroy undoes. A track change arrives as an
 * event, is looked up in the view model's music list, is played through StarrySky and is shown by
 * replacing the fragment. mTimerRunning is the activity's own timer state, set when a duration is
 * picked and cleared on cancel or finish.
 */
package com.telnobex.pages.main_page.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.ClickUtils;
import com.telnobex.R;
import com.telnobex.base.BaseActivity;
import com.telnobex.event.ChangeMusicEvent;
import com.telnobex.http.response.MusicListResp;
import com.telnobex.pages.focus_config.FocusConfigFragment;
import com.telnobex.pages.main_page.model.bo.CountDownBO;
import com.telnobex.pages.main_page.view.fragments.MainMusicFragment;
import com.telnobex.pages.main_page.vm.MainPageVM;
import com.telnobex.pages.main_page.vm.MainSharedVM;
import com.telnobex.pages.music_list.MusicListFragment;
import com.telnobex.pages.setting.SettingActivity;
import com.telnobex.service.CdTimerService;
import com.telnobex.service.fetch_ad_service.FetchADJobService;
import com.telnobex.sp.SPManager;
import com.telnobex.utils.TimeFormatter;
import com.telnobex.widgets.dialog.WelcomeDialog;
import com.lzx.starrysky.SongInfo;
import com.lzx.starrysky.StarrySky;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * 主页: 音乐封面, 专注 / 白噪音底部弹窗, 定时关闭和设置入口
 */
public class MainActivity extends BaseActivity {

    private static final String TAG = "MainActivity";
    private static final String TIMER_TEXT = "定时";

    private View mLlControls;
    private Button mBtnFocus, mBtnMusic, mBtnTimer, mBtnSetting;

    private MainPageVM mViewModel;
    private MainSharedVM mSharedVM;
    /**
     * Read only by onChangeMusic, which ignores events while its value is still null.
     */
    private LiveData<List<MusicListResp.DataBean.ListBean>> mMusicList;
    /**
     * Filled by the view model's LiveData; until then a tap on the timer button does nothing.
     */
    private List<CountDownBO> mCountDownData;

    /**
     * Starts at 0 and becomes the playing track's id, which is passed to MusicListFragment as an
     * int.
     */
    private Long mMusicId = 0L;
    /**
     * Null until a track is played, then handed to the focus config sheet.
     */
    private String mCoverUrl;
    private boolean mTimerRunning;

    /**
     * Null until the service connects and after it disconnects; onDestroy only unregisters while
     * it is set.
     */
    private CdTimerService.CDTimerBinder mTimerBinder;
    private final CdTimerService.TimerListener mTimerListener = new CdTimerService.TimerListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // 取消后, 服务处理取消前仍可能送来一次
            if (!mTimerRunning) {
                return;
            }
            // Ticks carry milliseconds, so 125999 ms becomes 125 whole seconds for TimeFormatter.
            mBtnTimer.setText(TimeFormatter.secToTimeLong(millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // 定时结束, 停止播放
            StarrySky.with().pauseMusic();
            // Clears the flag and the label so that the next tap starts a new timer instead of
            // cancelling.
            resetTimer();
        }
    };

    private final ServiceConnection mTimerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mTimerBinder = (CdTimerService.CDTimerBinder) service;
            // Registered on connect because the binder exists only once the service is bound.
            mTimerBinder.registerTimerListener(mTimerListener);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mTimerBinder = null;
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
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
        // Undoes the register and bind from initData, removing the listener before unbinding so
        // that the service stops calling this activity.
        EventBus.getDefault().unregister(this);
        if (mTimerBinder != null) {
            mTimerBinder.unregisterTimerListener(mTimerListener);
        }
        unbindService(mTimerConnection);
    }

    @Override
    protected void initViews() {
        mLlControls = findViewById(R.id.ll_am_controls);
        mBtnFocus = findViewById(R.id.btn_am_focus);
        mBtnMusic = findViewById(R.id.btn_am_music);
        mBtnTimer = findViewById(R.id.btn_am_timer);
        mBtnSetting = findViewById(R.id.btn_am_setting);

        // applySingleDebouncing ignores quick repeat taps, so a double tap does not show the same
        // sheet twice.
        ClickUtils.applySingleDebouncing(mBtnFocus, v ->
                FocusConfigFragment.newInstance(mCoverUrl).show(getSupportFragmentManager(), "focusConfig"));
        ClickUtils.applySingleDebouncing(mBtnMusic, v ->
                MusicListFragment.newInstance(0, mMusicId.intValue()).show(getSupportFragmentManager(), "musicList"));
        ClickUtils.applySingleDebouncing(mBtnTimer, v -> onClickTimer());
        ClickUtils.applySingleDebouncing(mBtnSetting, v -> SettingActivity.actionStart(this));
    }

    @Override
    protected void initData() {
        // The factory builds mViewModel directly, so each onCreate gets a new one; mSharedVM lives
        // in this activity's ViewModelStore, so any provider that uses this activity as owner gets
        // the same instance.
        mViewModel = new ViewModelProvider.NewInstanceFactory().create(MainPageVM.class);
        mSharedVM = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory())
                .get(MainSharedVM.class);

        // Shows the cover fragment with no track before any music is chosen.
        showMusic(null, null, null);
        // 弹窗显示时隐藏主页按钮, 关闭后恢复
        mSharedVM.subscribeShowState().observe(this, state ->
                mLlControls.setVisibility(state.show ? View.GONE : View.VISIBLE));
        // 点击封面切换按钮的显示
        mSharedVM.subscribeClick().observe(this, time ->
                mLlControls.setVisibility(mLlControls.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));

        mMusicList = mViewModel.getMusicList();
        mViewModel.getCountDownData().observe(this, data -> mCountDownData = data);

        // Registered only after mMusicList is set, since onChangeMusic reads it.
        EventBus.getDefault().register(this);
        // BIND_AUTO_CREATE creates the service if needed; the connection callback arrives later on
        // the main thread.
        bindService(new Intent(this, CdTimerService.class), mTimerConnection, Context.BIND_AUTO_CREATE);

        // The ad config fetch is enqueued only after privacy consent, either stored earlier or
        // given in the welcome dialog.
        if (SPManager.INSTANCE.isAgreePrivacy()) {
            fetchADConfig();
        } else {
            showWelcomeDialog();
        }
    }

    private void showWelcomeDialog() {
        WelcomeDialog.newInstance(new WelcomeDialog.ButtonClickListener() {
            @Override
            public void onClickNegative(WelcomeDialog welcomeDialog) {
                // Declining closes this screen with consent still false, so the dialog shows again
                // on the next launch.
                welcomeDialog.dismiss();
                finish();
            }

            @Override
            public void onClickPositive(WelcomeDialog welcomeDialog) {
                // Consent is stored before the fetch, so later launches skip the dialog.
                SPManager.INSTANCE.setAgreePrivacy(true);
                welcomeDialog.dismiss();
                fetchADConfig();
            }
        }).show(getSupportFragmentManager(), "welcome");
    }

    private void fetchADConfig() {
        FetchADJobService.enqueueWork(this, new Intent());
    }

    private void showMusic(String name, String desc, String url) {
        // 也可能在专注页选择音乐, 此时主页已停止
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_am_container, MainMusicFragment.newInstance(name, desc, url))
                .commitAllowingStateLoss();
    }

    /**
     * 在主页的音乐列表中找到曲目, 播放并显示其封面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeMusic(ChangeMusicEvent event) {
        // Events that arrive before the list has loaded are dropped.
        List<MusicListResp.DataBean.ListBean> list = mMusicList.getValue();
        if (list == null) {
            return;
        }
        for (MusicListResp.DataBean.ListBean bean : list) {
            // equals compares the boxed Long values; == would compare references.
            if (bean.getTrackId().equals(event.trackId)) {
                SongInfo songInfo = new SongInfo();
                songInfo.setSongId(String.valueOf(bean.getTrackId()));
                songInfo.setSongUrl(bean.getPlayUrl());
                songInfo.setSongName(bean.getTitle());
                songInfo.setSongCover(bean.getCustomCoverUrl());
                StarrySky.with().playMusicByInfo(songInfo);

                // Id and cover are kept so that the music and focus sheets open with the new
                // track.
                mMusicId = bean.getTrackId();
                mCoverUrl = bean.getCustomCoverUrl();
                showMusic(bean.getTitle(), bean.getDescription(), mCoverUrl);
                return;
            }
        }
    }

    /**
     * 定时中: 取消定时; 否则选择时长后开始定时
     */
    private void onClickTimer() {
        if (mTimerRunning) {
            // The label and flag are reset right away instead of waiting for the service, which is
            // why onTick checks mTimerRunning.
            CdTimerService.actionCancel(this);
            resetTimer();
            return;
        }
        // Until the countdown options arrive, the tap does nothing.
        if (mCountDownData == null) {
            return;
        }
        String[] labels = new String[mCountDownData.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = mCountDownData.get(i).label;
        }
        new AlertDialog.Builder(this)
                .setTitle("定时关闭")
                .setItems(labels, (dialog, which) -> {
                    // which is the tapped row's index in labels, built from mCountDownData in the
                    // same order, so tapping the second row starts mCountDownData.get(1).seconds.
                    CdTimerService.actionStart(this, mCountDownData.get(which).seconds);
                    // Each started timer is recorded through the view model.
                    mViewModel.recordSleepCount();
                    mTimerRunning = true;
                })
                .show();
    }

    /**
     * Called on cancel and on finish; restores the label that onTick replaced with the remaining
     * time.
     */
    private void resetTimer() {
        mTimerRunning = false;
        mBtnTimer.setText(TIMER_TEXT);
    }
}
