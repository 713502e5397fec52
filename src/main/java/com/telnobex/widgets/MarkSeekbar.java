/*
 * A RelativeLayout that inflates a SignSeekBar with three tappable labels, sets the bar to run
 * from 5 to 180 starting at 25, and makes each label jump the thumb to its value (25, 60 or 120).
 * The track width is unknown until layout, so the 25 label's left margin is computed in a runnable
 * posted to the bar. Every constructor runs init, so the inner bar exists before callers use the
 * two public methods, which forward straight to it.
 */
package com.telnobex.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.telnobex.R;
import com.zhouyou.view.seekbar.SignSeekBar;

public class MarkSeekbar extends RelativeLayout {

    private static final String TAG = "MarkSeekbar";

    private SignSeekBar mSeekbar;

    private RelativeLayout mRl25;
    private RelativeLayout mRl60;
    private RelativeLayout mRl120;


    public MarkSeekbar(Context context) {
        super(context);
        init();
    }

    public MarkSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MarkSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MarkSeekbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    /**
     * Inflates with attachToRoot true, so the inflated views are attached to this layout and
     * findViewById on this view can find them.
     */
    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_mark_seekbar, this, true);

        mRl25 = findViewById(R.id.rl_vms_25);
        mRl60 = findViewById(R.id.rl_vms_60);
        mRl120 = findViewById(R.id.rl_vms_120);

        mSeekbar = findViewById(R.id.sb_vms);
        // Sets the range to 5–180 with a start value of 25. The left-margin formula below assumes
        // 5, 180 and 25, so it must change if these values change.
        mSeekbar.getConfigBuilder()
                .min(5)
                .max(180)
                .progress(25)
                .signHeight(34)
                .trackColor(ColorUtils.getColor(R.color.text_unselected))
                .secondTrackColor(ColorUtils.getColor(R.color.text_unselected))
                .thumbColor(ColorUtils.getColor(R.color.white))
                .trackSize(7)
                .secondTrackSize(7)
                .thumbRadius(9)
                .thumbRadiusOnDragging(6)
                .build();

        // 重设左边距
        mSeekbar.post(() -> {
            // Runs after the bar has been laid out; measured any earlier, getWidth() would be 0.
            // The track spans the bar's width minus both paddings.
            int trackWidth = mSeekbar.getWidth() - mSeekbar.getPaddingLeft() - mSeekbar.getPaddingRight();
            Log.d(TAG, "init: " + trackWidth);
            Log.d(TAG, "init: 7");
            // Places the 25 label under its point on the 5–180 track, then shifts it left by 4.5dp.
            // For example, a track 875px wide with 20px of left padding gives 20 + 875 * 20 / 175 =
            // 120px, before the 4.5dp shift.
            float leftMargin = mSeekbar.getPaddingLeft() + trackWidth * (25 - 5) / 175f - SizeUtils.dp2px(4.5f);
            Log.d(TAG, "init: " + leftMargin);
            // The cast needs the label's layout params to be RelativeLayout params, or it throws
            // ClassCastException; the margin is truncated to whole pixels.
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) mRl25.getLayoutParams();
            layoutParams.leftMargin = (int) leftMargin;
            mRl25.setLayoutParams(layoutParams);
        });

        // Debounced, so a quick double tap counts once.
        ClickUtils.applySingleDebouncing(mRl25, view -> mSeekbar.setProgress(25f));
        ClickUtils.applySingleDebouncing(mRl60, view -> mSeekbar.setProgress(60f));
        ClickUtils.applySingleDebouncing(mRl120, view -> mSeekbar.setProgress(120f));
    }

    public void setSeekbarListener(SignSeekBar.OnProgressChangedListener listener) {
        mSeekbar.setOnProgressChangedListener(listener);
    }

    /**
     * Forwards the value unchanged; the bar's range is the 5 to 180 set in init.
     */
    public void setProgress(int progress) {
        mSeekbar.setProgress(progress);
    }
}
