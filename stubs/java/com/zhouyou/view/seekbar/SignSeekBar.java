/*
 * A plain SeekBar driven through the library's listener and config builder. Unlike SignSeekBar, it
 * draws no sign bubble, and progressFloat always equals the whole-number progress.
 */
package com.zhouyou.view.seekbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Stand-in for the SignSeekBar library (not served by any registry): a working android SeekBar
 * with the library's config builder and listener. The sign bubble and the track and thumb sizes
 * are not drawn; range, progress and colours apply.
 */
public class SignSeekBar extends SeekBar {

    private OnProgressChangedListener mListener;
    private final ConfigBuilder mConfigBuilder = new ConfigBuilder();

    public SignSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mListener != null) {
                    mListener.onProgressChanged(SignSeekBar.this, progress, progress, fromUser);
                    mListener.getProgressOnFinally(SignSeekBar.this, progress, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mListener != null) {
                    mListener.getProgressOnActionUp(SignSeekBar.this, getProgress(), getProgress());
                }
            }
        });
    }

    public ConfigBuilder getConfigBuilder() {
        return mConfigBuilder;
    }

    /**
     * Held within min..max by SeekBar itself.
     */
    public void setProgress(float progress) {
        setProgress(Math.round(progress));
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        mListener = listener;
    }

    public interface OnProgressChangedListener {

        void onProgressChanged(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(SignSeekBar signSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    public class ConfigBuilder {
        private float min;
        private float max = 100;
        private float progress;
        private int trackColor;
        private int secondTrackColor;
        private int thumbColor;

        public ConfigBuilder min(float min) {
            this.min = min;
            return this;
        }

        public ConfigBuilder max(float max) {
            this.max = max;
            return this;
        }

        public ConfigBuilder progress(float progress) {
            this.progress = progress;
            return this;
        }

        /**
         * signHeight and the track-size and thumb-radius setters ignore their argument here,
         * whereas the library sizes its sign, tracks and thumb with them.
         */
        public ConfigBuilder signHeight(int dp) {
            return this;
        }

        public ConfigBuilder trackColor(int color) {
            this.trackColor = color;
            return this;
        }

        public ConfigBuilder secondTrackColor(int color) {
            this.secondTrackColor = color;
            return this;
        }

        public ConfigBuilder thumbColor(int color) {
            this.thumbColor = color;
            return this;
        }

        public ConfigBuilder trackSize(int dp) {
            return this;
        }

        public ConfigBuilder secondTrackSize(int dp) {
            return this;
        }

        public ConfigBuilder thumbRadius(int dp) {
            return this;
        }

        public ConfigBuilder thumbRadiusOnDragging(int dp) {
            return this;
        }

        public void build() {
            setMax(Math.round(max));
            setMin(Math.round(min));
            setProgress(progress);
            setProgressBackgroundTintList(ColorStateList.valueOf(trackColor));
            setProgressTintList(ColorStateList.valueOf(secondTrackColor));
            setThumbTintList(ColorStateList.valueOf(thumbColor));
        }
    }
}
