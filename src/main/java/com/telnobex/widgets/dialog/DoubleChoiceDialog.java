/*
 * A centered two-button dialog fragment whose texts, bold flag and listener are set through its
 * Builder, which writes them straight into a new instance's fields. When the view is created, the
 * layout is inflated, the widgets are looked up, and only then are texts and click handlers
 * applied, so initViews must come before initData. Each resume makes the dialog non-cancelable and
 * sizes its window to 278 by 240 dp on a transparent background. The button handlers only report
 * the click with the dialog itself and never dismiss it, so closing is left to the listener.
 */
package com.telnobex.widgets.dialog;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.telnobex.R;
import com.telnobex.base.BaseDialogFragment;

/*
 * 居中显示的双按钮对话框
 *
 */
public class DoubleChoiceDialog extends BaseDialogFragment {

    private static final String TAG = "DoubleChoiceDialog";


    private View mRoot;
    private TextView mTvTitle;
    private TextView mTvContent;
    private Button mBtnLeft;
    private Button mBtnRight;

    private String mTitle;
    private String mContent;
    private String mPositiveText;
    private String mNegativeText;
    /**
     * When true, the right (positive) button is drawn bold; otherwise it keeps the typeface from
     * the layout.
     */
    private boolean mPositiveEm;// 是否加粗
    private ButtonClickListener mListener;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.dialog_double_choice, container, false);
        initViews(mRoot);
        initData();
        return mRoot;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back presses and outside touches then do not close the dialog. The size is converted
        // from dp: 278 by 240 dp becomes 834 by 720 px at density 3.
        setCancelable(false);
        getDialog().getWindow().setLayout(SizeUtils.dp2px(278), SizeUtils.dp2px(240));
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initData() {
        mTvTitle.setText(mTitle);
        mTvContent.setText(mContent);
        mBtnLeft.setText(mNegativeText);
        mBtnRight.setText(mPositiveText);

        if (mPositiveEm) {
            mBtnRight.setTypeface(Typeface.DEFAULT_BOLD);
        }

        mBtnLeft.setOnClickListener(view -> {
            // Skips the callback when no listener was set.
            if (ObjectUtils.isNotEmpty(mListener)) {
                mListener.onClickNegative(this);
            }

        });

        // The right button maps to onClickPositive and the left one to onClickNegative.
        mBtnRight.setOnClickListener(view -> {
            if (ObjectUtils.isNotEmpty(mListener)) {
                mListener.onClickPositive(this);
            }
        });
    }

    private void initViews(View v) {
        mTvTitle = v.findViewById(R.id.tv_dcd_title);
        mTvContent = v.findViewById(R.id.tv_dcd_content);
        mBtnLeft = v.findViewById(R.id.btn_dcd_left);
        mBtnRight = v.findViewById(R.id.btn_dcd_right);
    }


    // 点击监听接口
    public interface ButtonClickListener {
        /**
         * Both callbacks receive the dialog, so the handler can dismiss or inspect it.
         */
        void onClickNegative(DoubleChoiceDialog dialog);

        void onClickPositive(DoubleChoiceDialog dialog);
    }


    public static class Builder {
        private String title;
        private String content;
        private String positiveText;
        private String negativeText;
        private boolean positiveEm;// 是否加粗
        private ButtonClickListener buttonClickListener;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder setPositiveEm(boolean positiveEm) {
            this.positiveEm = positiveEm;
            return this;
        }

        public Builder setListener(ButtonClickListener buttonClickListener) {
            this.buttonClickListener = buttonClickListener;
            return this;
        }

        /**
         * Values never set stay null or false; a TextView shows null text as empty, so a missing
         * title or button label leaves that view blank.
         */
        public DoubleChoiceDialog build() {
            DoubleChoiceDialog dialog = new DoubleChoiceDialog();
            dialog.mTitle = title;
            dialog.mContent = content;
            dialog.mPositiveText = positiveText;
            dialog.mNegativeText = negativeText;
            dialog.mPositiveEm = positiveEm;
            dialog.mListener = buttonClickListener;
            return dialog;
        }
    }
}
