/*
 * Shows a full-screen picker for a focus session length before starting the session. Callers pass
 * an image URL through actionStart. onCreate inflates the layout and binds the views, then
 * initData reads that URL, loads it as the background and wires the seek bar, the switch and the
 * click handlers. The seek bar and the switch share mProgress and each one changes the other. The
 * start button hands mProgress, the switch state and the URL to FocusingActivity.
 */
package com.telnobex.pages.focus_config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.telnobex.R;
import com.telnobex.pages.focus_statistics.FocusStatisticsActivity;
import com.telnobex.pages.focusing.FocusingActivity;
import com.telnobex.widgets.MarkSeekbar;
import com.github.mmin18.widget.RealtimeBlurView;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.zhouyou.view.seekbar.SignSeekBar;

import me.jessyan.autosize.internal.CustomAdapt;

@Deprecated
public class FocusConfigActivity extends Activity implements CustomAdapt {

    private static final String TAG = "FocusConfigActivity";

    private ImageView mIvBG;
    private RealtimeBlurView mBlurView;
    private MarkSeekbar mSeekBar;
    private SwitchCompat mSwitch;
    private AppCompatButton mBtnStart;
    private ImageView mIvForward;
    private RelativeLayout mRlTime;
    private ImageView mIvStatistics;
    private ImageView mIvMusicList;
    private TextView mTvWN;
    private TextView mTvTime;

    /**
     * Session length read by the start button. It starts at 25, the same value the switch listener
     * restores when the switch is turned off, and every seek bar callback below overwrites it.
     */
    private int mProgress = 25;
    private String mUrl;
    private static final String KEY_IMG_URL = "key_img_url";

    /**
     * This is the only place the background URL is supplied. If the Activity is started without
     * that extra, getStringExtra returns null and mUrl stays null.
     */
    public static void actionStart(Context context, String url) {
        Intent intent = new Intent(context, FocusConfigActivity.class);
        intent.putExtra(KEY_IMG_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");
        // The layout must be set before initViews looks up views, and initData needs those bound
        // fields, so these three steps must run in this order.
        setContentView(getLayoutId());
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only at creation, so the status and navigation bars are hidden
        // again after returning from another screen.
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init();
    }

    protected void initViews() {
        mIvBG = findViewById(R.id.iv_afc_bg);
        mBlurView = findViewById(R.id.rbv_afc);
        mTvTime = findViewById(R.id.tv_afc_cd_1);
        mSeekBar = findViewById(R.id.msb_afc);
        mSwitch = findViewById(R.id.sw_afc);
        mBtnStart = findViewById(R.id.btn_afc_start);
        mIvForward = findViewById(R.id.iv_afc_forward);
        mRlTime = findViewById(R.id.rl_afc_cd);
        mIvStatistics = findViewById(R.id.iv_afc_statistics);
        mIvMusicList = findViewById(R.id.iv_afc_music);
        mTvWN = findViewById(R.id.tv_afc_wn);
    }

    protected void initData() {
        // 设置背景
        mUrl = getIntent().getStringExtra(KEY_IMG_URL);

        // The forward icon starts hidden, and only the switch listener below shows it.
        mIvForward.setVisibility(View.INVISIBLE);
        mSeekBar.setSeekbarListener(new SignSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser) {
                Log.d(TAG, "onProgressChanged: " + progress);
                // Keeps the label and mProgress in step with the bar. For example, a drag to 40
                // shows "40", and Start would then pass 40.
                mTvTime.setText(String.valueOf(progress));
                mProgress = progress;
            }

            @Override
            public void getProgressOnFinally(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser) {
            }

            @Override
            public void getProgressOnActionUp(SignSeekBar signSeekBar, int progress, float progressFloat) {
                // On release the value is stored again and the switch is forced off. setChecked
                // calls the switch listener only when the state actually changes, so that listener
                // runs here only if the switch was on.
                mProgress = progress;
                mSwitch.setChecked(false);
            }
        });
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // When checked, the time row is hidden, the forward icon is shown and the bar
                // moves to 0. When unchecked, this is reversed and the bar returns to 25, matching
                // mProgress's default.
                if (isChecked) {
                    mRlTime.setVisibility(View.INVISIBLE);
                    mIvForward.setVisibility(View.VISIBLE);
                    mSeekBar.setProgress(0);
                } else {
                    mRlTime.setVisibility(View.VISIBLE);
                    mIvForward.setVisibility(View.INVISIBLE);
                    mSeekBar.setProgress(25);
                }
            }
        });

        // Glide gets the application context, so this request follows the app's lifecycle rather
        // than this Activity's. centerCrop fills the view by cropping the image.
        Glide.with(Utils.getApp()).load(mUrl).centerCrop().into(mIvBG);

        initClicks();
    }

    private void initClicks() {
        // Enlarges the touch area of each small target by 30dp, converted to pixels for the
        // current screen.
        ClickUtils.expandClickArea(mTvWN, SizeUtils.dp2px(30));
        ClickUtils.expandClickArea(mIvStatistics, SizeUtils.dp2px(30));
        ClickUtils.expandClickArea(mIvMusicList, SizeUtils.dp2px(30));

        // The click is debounced, so a quick double tap opens only one focusing screen. mProgress
        // and the switch are read at tap time, not when the handler is set up.
        ClickUtils.applySingleDebouncing(mBtnStart, v ->
                FocusingActivity.actionStart(this, mProgress, mSwitch.isChecked(), mUrl));
        ClickUtils.applySingleDebouncing(mIvStatistics, v ->
                FocusStatisticsActivity.actionStart(this));
        ClickUtils.applySingleDebouncing(mIvMusicList, v -> {
        });
        // Tapping this text closes the picker and returns to the previous screen.
        ClickUtils.applySingleDebouncing(mTvWN, v ->
                finish());
    }

    protected int getLayoutId() {
        return R.layout.activity_focus_config;
    }


    /**
     * AutoSize scales this screen against an 812dp-tall design, because the value below is
     * measured on height instead of width.
     */
    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 812;
    }

}
