/*
 * Runs the settings screen: it shows days since first use, a sleep-aid count and the cache size,
 * and routes taps to a store rating page, in-app web pages or cache clearing. onCreate calls
 * initViews, which finds views and wires debounced clicks, then initData, which creates SettingVM,
 * observes its two LiveData values and computes the cache size. Clearing deletes the cache at
 * once, then a 1.5 s timer delivered on the main thread shows a toast and recomputes the size. The
 * timer's Disposable is kept so onDestroy can cancel a pending tick, and layout scaling assumes a
 * 375dp-wide design.
 */
package com.telnobex.pages.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.telnobex.R;
import com.telnobex.base.BaseActivity;
import com.telnobex.pages.webview.WebViewActivity;
import com.telnobex.utils.cache.DataCleanManager;
import com.gyf.immersionbar.ImmersionBar;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import me.jessyan.autosize.internal.CustomAdapt;

public class SettingActivity extends BaseActivity implements CustomAdapt {
    private static final String TAG = "SettingActivity";
    /**
     * Text placed around the day count; e.g. an emitted 12 is shown as the prefix, then 12, then
     * the suffix.
     */
    private static final String COMPANY_DAYS_PREFIX = "陪你度过了 ";
    private static final String COMPANY_DAYS_SUFFIX = " 天";

    private SettingVM mViewModel;

    private ImageView mIvBack;
    private TextView mTvDays;
    private TextView mTvCnts;
    private TextView mTvCache;
    private RelativeLayout mRlPraise;
    private RelativeLayout mRlFeedback;
    private RelativeLayout mRlClearCache;
    private RelativeLayout mRlProtocol;
    private RelativeLayout mRlPrivacy;
    private RelativeLayout mRlAbout;
    /**
     * Holds only the Disposable of the most recent clear-cache timer; a second tap overwrites the
     * earlier one.
     */
    private Disposable mClearDisposable;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views must be found before initData runs, since its observers and calcCacheSize write
        // into them.
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stays null when the cache was never cleared; disposing stops a pending timer so its
        // callback does not touch the finished activity.
        if (mClearDisposable != null) {
            mClearDisposable.dispose();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume rather than once, so the transparent status bar setting is applied
        // again whenever the activity returns to the foreground.
        ImmersionBar.with(this)
                .transparentStatusBar()
                .init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initViews() {
        mIvBack = findViewById(R.id.iv_as_back);

        mTvDays = findViewById(R.id.tv_as_days);
        mTvCnts = findViewById(R.id.tv_as_counts);
        mTvCache = findViewById(R.id.tv_as_cache);

        mRlPraise = findViewById(R.id.rl_as_praise);
        mRlFeedback = findViewById(R.id.rl_as_feedback);
        mRlClearCache = findViewById(R.id.rl_as_cache);
        mRlProtocol = findViewById(R.id.rl_as_protocol);
        mRlPrivacy = findViewById(R.id.rl_as_privacy);
        mRlAbout = findViewById(R.id.rl_as_about);

        initClicks();
    }

    private void initClicks() {
        // 40dp is converted to pixels and used to enlarge the touch area of the back icon.
        final int clickArea = SizeUtils.dp2px(40f);
        ClickUtils.expandClickArea(mIvBack, clickArea);

        // applySingleDebouncing drops repeat taps within its debounce window, so a double tap
        // cannot finish the screen or open a page twice.
        ClickUtils.applySingleDebouncing(mIvBack, v -> {
            finish();
        });

        ClickUtils.applySingleDebouncing(mRlPraise, v -> {
            navToMarketRate(this);
        });

        ClickUtils.applySingleDebouncing(mRlFeedback, v -> {
            String url = "https://support.qq.com/product/YOUR_PRODUCT_ID";
            WebViewActivity.actionStart(this, url, "建议反馈");

        });

        ClickUtils.applySingleDebouncing(mRlClearCache, v -> {
            clearCache();
        });

        ClickUtils.applySingleDebouncing(mRlProtocol, v -> {
            String url = "https://app.example/hybrid/scr/app_agreement.html";
            WebViewActivity.actionStart(this, url, "用户协议");
        });

        ClickUtils.applySingleDebouncing(mRlPrivacy, v -> {
            String url = "https://app.example/hybrid/scr/app_privacy.html";
            WebViewActivity.actionStart(this, url, "隐私政策");
        });

        ClickUtils.applySingleDebouncing(mRlAbout, v -> {
            String url = "https://www.kancloud.cn/sample_author/sample_book/1000000";
            WebViewActivity.actionStart(this, url, "关于我们");
        });
    }

    /**
     * Deletion runs synchronously on the calling thread before the first toast; the success toast
     * and the size refresh come from the fixed timer, not from a signal that deletion has ended.
     */
    private void clearCache() {
        DataCleanManager.clearAllCache(this);
        ToastUtils.showShort("清除缓存中");

        Observable.timer(1500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Saved so onDestroy can dispose it.
                        mClearDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        ToastUtils.showShort("清除成功!");

                        // Recomputed so that the size label shows the cache after clearing.
                        calcCacheSize();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void initData() {
        mViewModel = new ViewModelProvider.NewInstanceFactory().create(SettingVM.class);

        subscribeCompanyDays();
        subscribeSleepCnts();

        // The cache size is read directly on the main thread rather than through SettingVM.
        calcCacheSize();
    }

    private void calcCacheSize() {
        // Any exception leaves the previous label text in place and only prints the stack trace.
        try {
            String cache = DataCleanManager.getTotalCacheSize(this);
            Log.d(TAG, "initData: " + cache + " ");
            mTvCache.setText(cache);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void subscribeSleepCnts() {
        // The activity is the lifecycle owner, so it stops receiving count updates once it is
        // destroyed.
        mViewModel.getSleepCnt().observe(this, cnt -> {
            mTvCnts.setText(String.valueOf(cnt));
        });
    }

    private void subscribeCompanyDays() {
        mViewModel.getCompanyDays().observe(this, days -> {
            // Days arrive from SettingVM already offset, so the first day of use reads as 1.
            mTvDays.setText(COMPANY_DAYS_PREFIX + days + COMPANY_DAYS_SUFFIX);
        });
    }

    /**
     * Opens the store details page for this app's own package id; it is static so it can be called
     * with any Context.
     */
    public static void navToMarketRate(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // On that ROM the intent is pinned to the vendor's own market package instead of letting
        // the system pick a handler.
        if (RomUtils.isXiaomi()) {
            intent.setPackage("com.xiaomi.market");
        }
        // NEW_TASK is needed because the Context may not be an Activity, and starting an activity
        // from a non-Activity Context requires this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    /**
     * With isBaseOnWidth returning true, AndroidAutoSize scales dimensions so that the screen
     * width equals 375dp.
     */
    @Override
    public float getSizeInDp() {
        return 375;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }
}
