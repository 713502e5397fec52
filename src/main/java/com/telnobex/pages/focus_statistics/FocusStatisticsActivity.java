/*
 * Shows a weekly focus statistics screen: a seven-bar chart of focus minutes per weekday, the
 * week's session count and total minutes, and two donut rings that split sessions between day and
 * night. onCreate binds and styles the views, then subscribes to two LiveData streams from
 * FocusStatisticsVM. The weekly map drives the chart and the counters, and the day share drives
 * the rings. The counters read the view model's cached weekly list, so they are only read inside
 * the weekly-map callback, after that list has been posted.
 */
package com.telnobex.pages.focus_statistics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.telnobex.R;
import com.telnobex.base.BaseActivity;
import com.telnobex.widgets.BarChart;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class FocusStatisticsActivity extends BaseActivity {
    private static final String TAG = "FocusStatisticsActivity";

    private FocusStatisticsVM mViewModel;
    private ImageView mIvBack;
    private BarChart mChart;
    private TextView mTvCnts;
    private TextView mTvMinutes;
    private DonutProgress mDpNight;
    private DonutProgress mDpDay;
    private TextView mTvNight, mTvDay;

    /**
     * Starts the screen with a bare Intent and passes no extras; the screen loads its data through
     * the view model.
     */
    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, FocusStatisticsActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_focus_statistics;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views must be bound before initData, because the observers it registers write into these
        // fields.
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

        // 设置沉浸式状态栏
        ImmersionBar.with(this)
                .transparentStatusBar()
                .init();
    }

    @Override
    protected void initViews() {
        mIvBack = findViewById(R.id.iv_afs_back);

        mChart = findViewById(R.id.chart_fsd);

        mTvCnts = findViewById(R.id.tv_fsd_cnts);
        mTvMinutes = findViewById(R.id.tv_fsd_minutes);

        mDpNight = findViewById(R.id.dp_fsd_night);
        mDpDay = findViewById(R.id.dp_fsd_day);

        mTvNight = findViewById(R.id.tv_fsd_night_per);
        mTvDay = findViewById(R.id.tv_fsd_day_per);

        // 初始化环形进度条
        mDpNight.setTextSize(0f);
        // The zero text size set just above hides the ring's own label, because the percentages
        // are shown in mTvNight and mTvDay instead; both rings get the same styling.
        mDpNight.setFinishedStrokeColor(ColorUtils.getColor(R.color.donut_finished_color));
        mDpNight.setUnfinishedStrokeColor(ColorUtils.getColor(R.color.donut_unfinished_color));
        mDpNight.setStartingDegree(0);
        mDpNight.setFinishedStrokeWidth(15f);
        mDpNight.setUnfinishedStrokeWidth(15f);

        mDpDay.setTextSize(0f);
        mDpDay.setFinishedStrokeColor(ColorUtils.getColor(R.color.donut_finished_color));
        mDpDay.setUnfinishedStrokeColor(ColorUtils.getColor(R.color.donut_unfinished_color));
        mDpDay.setStartingDegree(0);
        mDpDay.setFinishedStrokeWidth(15f);
        mDpDay.setUnfinishedStrokeWidth(15f);

        initClicks();
    }

    /**
     * 初始化点击事件
     */
    private void initClicks() {
        // Enlarges the touch area of the small back icon by 40dp, converted to pixels, and
        // debounces it so that rapid taps call finish once.
        ClickUtils.expandClickArea(mIvBack, SizeUtils.dp2px(40));

        ClickUtils.applySingleDebouncing(mIvBack, v -> finish());
    }

    @Override
    protected void initData() {
        // NewInstanceFactory.create only instantiates the class and does not keep it in a
        // ViewModelStore, so a recreated activity builds a new view model and runs the queries
        // again.
        mViewModel = new ViewModelProvider.NewInstanceFactory().create(FocusStatisticsVM.class);
        observeData();
    }

    private void observeData() {
        // 读取本周数据
        mViewModel.readWeeklyData().observe(this, entities -> {
            Log.d(TAG, "observeData: " + entities);

            // 初始化图表
            initChart(entities);
        });

        // 读取白天/夜间百分比
        mViewModel.workAtDayPer().observe(this, aFloat -> {
            Log.d(TAG, "observeData: workAtDayPer: " + aFloat);

            // 初始化 環形进度条
            initDonutProgress((1 - aFloat) * 100, aFloat * 100);
        });
    }

    /**
     * Takes the night and day shares as values from 0 to 100; for example, a day share of 0.75
     * gives 75% day and 25% night. For an empty week the share is NaN, and Math.round(NaN) returns
     * 0, so both rings read 0%.
     */
    private void initDonutProgress(float nightPer, float dayPer) {
        int dayPerInt = Math.round(dayPer);
        int nightPerInt = Math.round(nightPer);

        mTvNight.setText(nightPerInt + "%");
        mTvDay.setText(dayPerInt + "%");

        // The ring takes its progress as a string, hence String.valueOf of the rounded value.
        mDpNight.setDonut_progress(String.valueOf(nightPerInt));
        mDpDay.setDonut_progress(String.valueOf(dayPerInt));
    }

    /**
     * 使用数据初始化图表 chart
     *
     * @param data 数据
     */
    private void initChart(Map<Integer, Integer> data) {
        // Map keys 1 to 7 become bar positions 0 to 6. readWeeklyData always fills all seven keys,
        // so get never returns null here.
        BarChart.ChartItem chartItem1 = new BarChart.ChartItem(0, data.get(1));
        BarChart.ChartItem chartItem2 = new BarChart.ChartItem(1, data.get(2));
        BarChart.ChartItem chartItem3 = new BarChart.ChartItem(2, data.get(3));
        BarChart.ChartItem chartItem4 = new BarChart.ChartItem(3, data.get(4));
        BarChart.ChartItem chartItem5 = new BarChart.ChartItem(4, data.get(5));
        BarChart.ChartItem chartItem6 = new BarChart.ChartItem(5, data.get(6));
        BarChart.ChartItem chartItem7 = new BarChart.ChartItem(6, data.get(7));

        ArrayList<BarChart.ChartItem> chartItems = new ArrayList<>(7);
        // @formatter:off
        Collections.addAll(chartItems,
                chartItem1, chartItem2, chartItem3, chartItem4,
                chartItem5, chartItem6, chartItem7);
        // @formatter:on

        // 更新到 chart
        mChart.setData(chartItems);

        // 如果没有数据，应该显示提示文字
        if (mViewModel.weeklyMinutes() == 0) {
            mChart.setShowEmptyDataHint(true);
        } else {
            mChart.setShowEmptyDataHint(false);
        }

        // weeklyCnts and weeklyMinutes read mWeeklyData, which the view model posts before it
        // posts this map, so the list is already set when this runs.
        mTvCnts.setText(String.valueOf(mViewModel.weeklyCnts()));
        mTvMinutes.setText(String.valueOf(mViewModel.weeklyMinutes()));
    }
}
