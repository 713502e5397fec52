/*
 * Draws a square timer dial: a ring of ticks every 2 degrees, a coloured ring growing clockwise
 * from the top as time passes, and the remaining time with a caption in the centre. Callers drive
 * it with start, tick and end, which go through an internal CountDownListener that updates total
 * and remaining seconds and redraws. setFullFG switches to a full coloured ring and count-up
 * caption; onMeasure fixes the side, which onDraw uses as the diameter after moving the origin to
 * the centre.
 */
package com.telnobex.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.blankj.utilcode.util.ColorUtils;
import com.telnobex.R;
import com.telnobex.utils.TimeFormatter;

public class FocusProgressView extends View {
    private static final String TAG = "FocusProgressView";

    //每个刻度2度
    private static final int DEGREE = 2;

    //总共360度
    private static final int SCALE_CNT = 360;

    //进度条最小尺寸
    private static final int PROGRESS_MIN_SIZE = 284;  //dP

    //倒计时剩余秒数
    private long mRemainSec;

    //倒计时总秒数
    private long mTotalSec;

    //大小
    private int mProgressSize;

    //背景刻度画笔
    private Paint mBgScalePaint;

    //前景刻度画笔
    private Paint mFgScalePaint;

    //时间文字画笔
    private Paint mTimePaint;

    //描述文字画笔
    private Paint mDescPaint;

    private CountDownListener mListener;

    /**
     * setFullFG does not invalidate, so a change shows only at the next redraw.
     */
    private boolean mIsFullFG;

    public FocusProgressView(Context context) {
        super(context);
        init();
    }

    public FocusProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FocusProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public FocusProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {

        mBgScalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgScalePaint.setColor(Color.parseColor("#434658"));
        mBgScalePaint.setStrokeWidth(dp2px(2));

        mFgScalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFgScalePaint.setColor(ColorUtils.getColor(R.color.purple));
        mFgScalePaint.setStrokeWidth(dp2px(2));

        mTimePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTimePaint.setColor(Color.parseColor("#ffffff"));
        mTimePaint.setTextSize(dp2px(52));
        mTimePaint.setTextAlign(Paint.Align.CENTER);

        mDescPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDescPaint.setColor(Color.parseColor("#6B6C7C"));
        mDescPaint.setTextSize(dp2px(14));
        mDescPaint.setTextAlign(Paint.Align.CENTER);

        // onResume and onPause are empty, so only start, tick and end affect drawing.
        mListener = new CountDownListener() {
            @Override
            public void onStart(long sec) {
                // Remaining equals total after start, so the coloured ring restarts from one tick
                // at the top.
                mTotalSec = sec;
                mRemainSec = sec;
                invalidate();
            }

            @Override
            public void onResume(long totalSec, long remainSec) {

            }

            @Override
            public void onTick(long totalSec, long remainSec) {
                mRemainSec = remainSec;
                invalidate();
            }

            @Override
            public void onEnd(long totalSec, long remainSec) {
                // The arguments are ignored; zero remaining makes drawEnd 360 and the coloured
                // ring full.
                mRemainSec = 0;
                invalidate();
            }

            @Override
            public void onPause(long totalSec, long remainSec) {

            }
        };

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width spec is read; the side is that width raised to at least 284 dp, and the
        // height spec is ignored. At density 3 a 600 px width becomes 852 px.
        int width = MeasureSpec.getSize(widthMeasureSpec);

        int limit = dp2px(PROGRESS_MIN_SIZE);
        if (limit > width) {
            width = limit;
        }
        mProgressSize = width;
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //设置缺省原点为中心
        canvas.translate(mProgressSize / 2, mProgressSize / 2);

        drawBGScale(canvas);
        drawFGScale(canvas);
        drawTimeText(canvas);


    }

    public void start(long seconds) {
        mListener.onStart(seconds);
    }

    public void tick(long seconds, long remainSec) {
        mListener.onTick(seconds, remainSec);
    }

    public void end(long seconds, long remainSec) {
        mListener.onEnd(seconds, remainSec);
    }

    //设置正计时/倒计时
    public void setFullFG(boolean isFullFG) {
        mIsFullFG = isFullFG;
    }

    private void drawBGScale(Canvas canvas) {
        canvas.save();
        // Each tick runs 10 dp inward from the edge along the positive y axis and is swept around
        // by rotating the canvas, which restore undoes.
        int firstY = mProgressSize / 2;
        int lastY = firstY - dp2px(10);
        // The condition i <= SCALE_CNT draws 181 ticks, so the 0° and 360° ticks overlap.
        for (int i = 0; i <= SCALE_CNT; i += DEGREE) {
            canvas.drawLine(0, firstY, 0, lastY, mBgScalePaint);
            canvas.rotate(DEGREE);
        }
        canvas.restore();
    }

    private void drawFGScale(Canvas canvas) {
        canvas.save();
        int firstY = mProgressSize / 2;
        int lastY = firstY - dp2px(10);

        int drawEnd = 0;

        if (mIsFullFG) {
            drawEnd = SCALE_CNT;
        } else if (mTotalSec > 0) {
            // Before start, or with a zero total, drawEnd stays 0. For example, a total of 1500
            // with 1125 remaining gives 375 × 360 / 1500 = 90 degrees.
            drawEnd = (int) ((mTotalSec - mRemainSec) * SCALE_CNT / mTotalSec);
        }

        // The 180-degree turn moves the first tick from bottom to top, and later rotations step
        // clockwise; since the loop includes both 0 and drawEnd, one tick shows even at 0 and 90
        // degrees draws 46 ticks.
        canvas.rotate(180);
        for (int i = 0; i <= drawEnd; i += DEGREE) {
            canvas.drawLine(0, firstY, 0, lastY, mFgScalePaint);
            canvas.rotate(DEGREE);
        }
        canvas.restore();
    }

    private void drawTimeText(Canvas canvas) {
        Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
        mTimePaint.getFontMetrics(fontMetrics);
        // Ascent is negative, so drawing at −offset puts the text's vertical middle on the centre
        // point.
        float offset = (fontMetrics.descent + fontMetrics.ascent) / 2;
        String s = TimeFormatter.secToTimeLong(mRemainSec);
        canvas.drawText(s, 0, s.length(), 0, 0 - offset, mTimePaint);

        drawDescText(canvas, offset * 2);
    }

    private void drawDescText(Canvas canvas, float yOffset) {
        String s;
        Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
        mDescPaint.getFontMetrics(fontMetrics);
        // The caption baseline lands at minus the sum of both paints' ascent plus descent, which
        // puts it below the time text.
        float offset = yOffset + fontMetrics.ascent + fontMetrics.descent;

        if (mIsFullFG) {
            s = "正计时";
        } else {
            // Minutes use integer division, so 1500 seconds show 25 and 90 seconds show 1.
            s = "倒计时" + mTotalSec / 60L + "分钟";
        }
        canvas.drawText(s, 0, s.length(), 0, 0 - offset, mDescPaint);
    }

    public interface CountDownListener {

        void onStart(long seconds);

        void onResume(long seconds, long remain);

        void onTick(long seconds, long remain);

        void onEnd(long seconds, long remain);

        void onPause(long seconds, long remain);
    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private int sp2px(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

}
