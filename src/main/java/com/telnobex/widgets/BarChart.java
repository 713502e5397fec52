/*
 * Draws a weekly chart of minute values on a custom view: a baseline and four grid lines labelled
 * in minutes, seven bars over full-height shaded tracks, and an optional centred placeholder
 * image. Each draw pass recomputes margins and usable sizes in drawAxis, which calls drawBar with
 * the grid height and then records the chart bounds that drawEmptyNotice reads next, so drawAxis
 * must run first in onDraw. calcBarHeight scales values piecewise so that 15, 25, 35 and 45 land
 * on successive grid lines. Data starts as seven zero items and is replaced by setData, which
 * redraws.
 */
package com.telnobex.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.telnobex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 柱形图
 */
public class BarChart extends View {

    private static final String TAG = "BarChart";

    private Paint mYAxisTextPaint;
    private Paint mXAxisTextPaint;
    private Paint mLinePaint;
    private Paint mBarPaint;
    private Paint mBarShaderPaint;

    /**
     * Pixel margins reset on every draw: xOffset is where the lines start and the y labels end,
     * yOffset is the bottom strip for the x labels, and xRightOffset is taken off the bar width.
     */
    private int xOffset;
    private int yOffset;
    private int xRightOffset;
    /**
     * 可用于绘制图形的高
     */
    private int useableHeight;
    /**
     * 可用于绘制图形的宽度
     */
    private int useableWidth;
    /**
     * Written at the end of drawAxis and read only to centre the placeholder image; they are zero
     * before the first draw.
     */
    private int chartLeft;
    private int chartTop;
    private int chartRight;
    private int chartBottom;

    /**
     * When true the placeholder image is drawn on top; the bars are still drawn underneath.
     */
    private boolean showEmptyDataHint;

    /**
     * drawBar reads only value and picks items by list position 0 to 6 in the order of the x
     * labels, not by index.
     */
    public static class ChartItem {

        public int index;

        public float value;

        public ChartItem(int index, float value) {
            this.index = index;
            this.value = value;
        }

        public ChartItem() {
        }
    }

    /**
     * Must hold at least seven items at draw time or drawBar's get calls throw; items past the
     * seventh are ignored.
     */
    private List<ChartItem> data;


    public BarChart(Context context) {
        super(context);
        init();
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BarChart(Context context, AttributeSet attrs,
                    int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        data = generateDefaultData();
        mYAxisTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mXAxisTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBarShaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mYAxisTextPaint.setColor(Color.WHITE);
        mYAxisTextPaint.setTextSize(SizeUtils.dp2px(12));
        mYAxisTextPaint.setTextAlign(Paint.Align.RIGHT);

        mXAxisTextPaint.setColor(ColorUtils.getColor(R.color.bar_chart_bar_color));
        mXAxisTextPaint.setTextSize(SizeUtils.dp2px(11));
        mXAxisTextPaint.setFakeBoldText(true);
        mXAxisTextPaint.setTextAlign(Paint.Align.CENTER);

        mLinePaint.setColor(ColorUtils.getColor(R.color.bar_chart_line_color));
        mLinePaint.setStrokeWidth(SizeUtils.dp2px(1));

        mBarPaint.setColor(ColorUtils.getColor(R.color.bar_chart_bar_color));
        mBarShaderPaint.setColor(ColorUtils.getColor(R.color.bar_chart_shader_color));
    }

    public boolean isShowEmptyDataHint() {
        return showEmptyDataHint;
    }

    public void setShowEmptyDataHint(boolean showEmptyDataHint) {
        this.showEmptyDataHint = showEmptyDataHint;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawAxis(canvas);
        drawEmptyNotice(canvas);
    }

    private void drawEmptyNotice(Canvas canvas) {
        if (isShowEmptyDataHint()) {
            // The image is decoded on every draw while the hint is on and centred in the chart
            // bounds; with a bounds width of 800 and an image 600 wide it starts 100 px right of
            // chartLeft, and an image wider than the bounds overflows both sides equally.
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_barchart_empty_notice);

            int w = bmp.getWidth();
            Log.d(TAG, "drawEmptyNotice: w: " + (chartRight - chartLeft) + " bmp w: " + w);
            canvas.drawBitmap(bmp, chartLeft + (chartRight - chartLeft - w) / 2, chartTop + (chartBottom - chartTop - bmp.getHeight()) / 2, mBarPaint);
        }
    }


    private void drawAxis(Canvas canvas) {
        xOffset = SizeUtils.dp2px(60);
        yOffset = SizeUtils.dp2px(30);
        xRightOffset = SizeUtils.dp2px(30);

        int startX = xOffset;
        int startY = getHeight() - yOffset;
        // Lines run from the left margin to half a left margin short of the right edge, and each y
        // label has its baseline on its line.
        int stopX = getWidth() - xOffset / 2;
        int stopY = startY;

        //底部x坐标轴
        canvas.drawLine(startX, startY, stopX, stopY, mLinePaint);
        drawYAxisText(canvas, 0, startY, " 5分钟");

        //预留顶部空间
        useableHeight = getHeight() - yOffset;
        // The top tenth above the bottom strip stays empty and the rest is cut into fifths, four
        // of which separate the five lines. For a height of 1000 px with yOffset 90 px: 910 − 91 =
        // 819, a step of 163, lines at y 910, 747, 584, 421 and 258.
        useableHeight = useableHeight - useableHeight / 10;
        //预留左右空间
        useableWidth = getWidth() - xOffset;
        // For 1080 px at density 3 this is 1080 − 180 − 90 = 810.
        useableWidth = useableWidth - xRightOffset;

        //15 y axis
        startY = startY - useableHeight / 5;
        stopY = startY;
        canvas.drawLine(startX, startY, stopX, stopY, mLinePaint);
        drawYAxisText(canvas, 0, startY, " 15分钟");

        startY = startY - useableHeight / 5;
        stopY = startY;
        canvas.drawLine(startX, startY, stopX, stopY, mLinePaint);
        drawYAxisText(canvas, 0, startY, "25分钟");

        startY = startY - useableHeight / 5;
        stopY = startY;
        canvas.drawLine(startX, startY, stopX, stopY, mLinePaint);
        drawYAxisText(canvas, 0, startY, "35分钟");

        startY = startY - useableHeight / 5;
        stopY = startY;
        canvas.drawLine(startX, startY, stopX, stopY, mLinePaint);
        drawYAxisText(canvas, 0, startY, "45分钟");

        //画bar
        drawBar(canvas, getHeight() - yOffset - startY);

        chartLeft = startX;
        // chartRight sits one full left margin inside the lines' right end, so the placeholder is
        // centred over a narrower span than the grid.
        chartRight = stopX - xOffset;
        chartTop = startY;
        chartBottom = getHeight() - yOffset;
    }

    //y轴文字
    private void drawYAxisText(Canvas canvas, int centerX, int centerY, String text) {
        // The centerX argument is discarded; every label is right-aligned at xOffset so it ends
        // where the lines begin.
        centerX = xOffset;
        canvas.drawText(text, centerX, centerY, mYAxisTextPaint);
    }

    //x轴文字
    private void drawXAxisText(Canvas canvas, int centerX, int centerY, String text) {
        canvas.drawText(text, centerX, centerY, mXAxisTextPaint);
    }


    /**
     * The parameter shadows the field and holds the grid height from drawAxis; each shaded track
     * spans all of it.
     */
    private void drawBar(Canvas canvas, int useableHeight) {
        // Seven bars each preceded by a gap of two thirds of a bar take 7 × 5/3 = 35/3 bar widths,
        // so 3/35 of useableWidth per bar fills the width before rounding. For 810 px: bar 69, gap
        // 46, first bar from x 226 to 295.
        int barWidth = useableWidth * 3 / 35;
        int barGap = 2 * barWidth / 3;
        float startX = xOffset + barGap;
        float stopX = startX + barWidth;
        float startY = getHeight() - yOffset;
        float stopY = startY - calcBarHeight(data.get(0).value, useableHeight);
        float bottom = startY;
        float top = startY - useableHeight;

        Rect rect = new Rect();
        String s = "周一";
        mXAxisTextPaint.getTextBounds(s, 0, 1, rect);
        // Only the first character is measured, and all x labels share one baseline half that
        // height above the view's bottom.
        int tempY = getHeight() - rect.height() / 2;

        canvas.drawRect(startX, top, stopX, bottom, mBarShaderPaint);
        canvas.drawRect(startX, stopY, stopX, bottom, mBarPaint);
        drawXAxisText(canvas, (int) (startX + (stopX - startX) / 2), tempY, s);

        // Each next bar starts one gap past the previous bar's right edge; the same steps repeat
        // for positions 1 to 6, track first so the value bar stays visible on top.
        startX = stopX + barGap;
        stopX = startX + barWidth;
        stopY = startY - calcBarHeight(data.get(1).value, useableHeight);
        bottom = startY;
        top = startY - useableHeight;

        canvas.drawRect(startX, top, stopX, bottom, mBarShaderPaint);
        canvas.drawRect(startX, stopY, stopX, bottom, mBarPaint);
        drawXAxisText(canvas, (int) (startX + (stopX - startX) / 2), tempY, "周二");

        startX = stopX + barGap;
        stopX = startX + barWidth;
        stopY = startY - calcBarHeight(data.get(2).value, useableHeight);
        bottom = startY;
        top = startY - useableHeight;

        canvas.drawRect(startX, top, stopX, bottom, mBarShaderPaint);
        canvas.drawRect(startX, stopY, stopX, bottom, mBarPaint);
        drawXAxisText(canvas, (int) (startX + (stopX - startX) / 2), tempY, "周三");

        startX = stopX + barGap;
        stopX = startX + barWidth;
        stopY = startY - calcBarHeight(data.get(3).value, useableHeight);
        bottom = startY;
        top = startY - useableHeight;

        canvas.drawRect(startX, top, stopX, bottom, mBarShaderPaint);
        canvas.drawRect(startX, stopY, stopX, bottom, mBarPaint);
        drawXAxisText(canvas, (int) (startX + (stopX - startX) / 2), tempY, "周四");

        startX = stopX + barGap;
        stopX = startX + barWidth;
        stopY = startY - calcBarHeight(data.get(4).value, useableHeight);
        bottom = startY;
        top = startY - useableHeight;

        canvas.drawRect(startX, top, stopX, bottom, mBarShaderPaint);
        canvas.drawRect(startX, stopY, stopX, bottom, mBarPaint);
        drawXAxisText(canvas, (int) (startX + (stopX - startX) / 2), tempY, "周五");

        startX = stopX + barGap;
        stopX = startX + barWidth;
        stopY = startY - calcBarHeight(data.get(5).value, useableHeight);
        bottom = startY;
        top = startY - useableHeight;

        canvas.drawRect(startX, top, stopX, bottom, mBarShaderPaint);
        canvas.drawRect(startX, stopY, stopX, bottom, mBarPaint);
        drawXAxisText(canvas, (int) (startX + (stopX - startX) / 2), tempY, "周六");

        startX = stopX + barGap;
        stopX = startX + barWidth;
        stopY = startY - calcBarHeight(data.get(6).value, useableHeight);
        bottom = startY;
        top = startY - useableHeight;

        canvas.drawRect(startX, top, stopX, bottom, mBarShaderPaint);
        canvas.drawRect(startX, stopY, stopX, bottom, mBarPaint);
        drawXAxisText(canvas, (int) (startX + (stopX - startX) / 2), tempY, "周日");

    }

    /**
     * Keeps the caller's list itself, so later edits to it appear at the next redraw; it must have
     * at least seven items.
     */
    public void setData(List<ChartItem> data) {
        this.data = data;
        invalidate();
    }

    public List<ChartItem> getData() {
        return data;
    }

    /**
     * Seven items with index 0 to 6 and value 0, which calcBarHeight turns into empty bars while
     * the tracks still show.
     */
    public List<ChartItem> generateDefaultData() {
        List<ChartItem> data = new ArrayList<>(7);

        ChartItem chartItem1 = new ChartItem();
        chartItem1.index = 0;
        chartItem1.value = 0f;

        ChartItem chartItem2 = new ChartItem();
        chartItem2.index = 1;
        chartItem2.value = 0f;

        ChartItem chartItem3 = new ChartItem();
        chartItem3.index = 2;
        chartItem3.value = 0f;

        ChartItem chartItem4 = new ChartItem();
        chartItem4.index = 3;
        chartItem4.value = 0f;

        ChartItem chartItem5 = new ChartItem();
        chartItem5.index = 4;
        chartItem5.value = 0f;

        ChartItem chartItem6 = new ChartItem();
        chartItem6.index = 5;
        chartItem6.value = 0f;

        ChartItem chartItem7 = new ChartItem();
        chartItem7.index = 6;
        chartItem7.value = 0f;

        Collections.addAll(data, chartItem1, chartItem2, chartItem3, chartItem4, chartItem5, chartItem6, chartItem7);
        return data;
    }


    /**
     * With h = useableHeight / 4 as one grid step, values up to 1 give 0, values up to 15 scale
     * linearly to h, each later band of ten adds another h, and anything above 45 fills the full
     * height. With h = 163 a value of 20 gives 163 + 16.3 × 5 = 244.5.
     */
    private float calcBarHeight(float value, float useableHeight) {
        float height = 0;
        float min = 1;
        if (value <= min) {
            height = 0;
        } else if (value > 45) {
            height = useableHeight;
        } else if (value > min && value <= 15) {
            float h = useableHeight / 4;
            height = value * (h / 15);
        } else if (value > 15 && value <= 25) {
            float h = useableHeight / 4;
            height = h + h / 10 * (value - 15);
        } else if (value > 25 && value <= 35) {
            float h = useableHeight / 4;
            height = 2 * h + h / 10 * (value - 25);
        } else if (value > 35 && value <= 45) {
            float h = useableHeight / 4;
            height = 3 * h + h / 10 * (value - 35);
        }
        return height;
    }
}
