package com.github.mmin18.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for RealtimeBlurView (a live blur renderer, not rebuilt): a plain view that dims what
 * lies behind it with a translucent overlay.
 */
public class RealtimeBlurView extends View {

    private static final int OVERLAY_COLOR = 0x99000000;

    public RealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(OVERLAY_COLOR);
    }
}
