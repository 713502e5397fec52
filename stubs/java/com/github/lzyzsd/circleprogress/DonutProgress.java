/*
 * Draws a whole unfinished ring and a finished arc of progress out of 100, from the starting
 * degree. Unlike the library's DonutProgress, it draws no centre text, so setTextSize only
 * redraws.
 */
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the circleprogress library's DonutProgress (not served by any registry): a ring
 * whose unfinished part is drawn whole and whose finished arc covers progress out of 100, from
 * the starting degree. The centre text is not drawn.
 */
public class DonutProgress extends View {

    private static final float MAX = 100f;

    private final Paint mFinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    private float mProgress;
    private int mStartingDegree;

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFinishedPaint.setStyle(Paint.Style.STROKE);
        mUnfinishedPaint.setStyle(Paint.Style.STROKE);
        mFinishedPaint.setColor(Color.WHITE);
        mUnfinishedPaint.setColor(Color.GRAY);
    }

    public void setTextSize(float textSize) {
        invalidate();
    }

    public void setFinishedStrokeColor(int color) {
        mFinishedPaint.setColor(color);
        invalidate();
    }

    public void setUnfinishedStrokeColor(int color) {
        mUnfinishedPaint.setColor(color);
        invalidate();
    }

    public void setStartingDegree(int startingDegree) {
        mStartingDegree = startingDegree;
        invalidate();
    }

    public void setFinishedStrokeWidth(float width) {
        mFinishedPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setUnfinishedStrokeWidth(float width) {
        mUnfinishedPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setDonut_progress(String percent) {
        mProgress = Math.max(0f, Math.min(MAX, Float.parseFloat(percent)));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = Math.max(mFinishedPaint.getStrokeWidth(), mUnfinishedPaint.getStrokeWidth()) / 2;
        mRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(mRect, 0, 360, false, mUnfinishedPaint);
        canvas.drawArc(mRect, mStartingDegree, mProgress / MAX * 360, false, mFinishedPaint);
    }
}
