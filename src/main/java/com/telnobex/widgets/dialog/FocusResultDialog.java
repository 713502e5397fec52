/*
 * A centered one-button dialog fragment for showing a result, built through its Builder, which
 * copies its values straight into a new instance's fields. Creating the view inflates the layout,
 * looks up the title, content and button, then fills in the texts and the click handler, in that
 * order because initData uses the looked-up views. On each resume it turns off cancelling and
 * sizes the window to 278 by 240 dp over a transparent background. The single button reports
 * through onClickPositive and does not dismiss the dialog itself.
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
 * 居中显示的单按钮对话框
 *
 */
public class FocusResultDialog extends BaseDialogFragment {

    private static final String TAG = "FocusResultDialog";


    private View mRoot;
    private TextView mTvTitle;
    private TextView mTvContent;
    private Button mBtnLeft;

    private String mTitle;
    private String mContent;
    private String mPositiveText;
    private String mNegativeText;
    /**
     * When true, the single button's text is bold.
     */
    private boolean mPositiveEm;// 是否加粗
    private ButtonClickListener mListener;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain the title, content and left-button ids looked up in initViews;
        // otherwise findViewById returns null and initData fails.
        mRoot = inflater.inflate(R.layout.dialog_focus_result, container, false);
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
        // Reapplied on every resume; with cancelling off, back presses and outside taps leave the
        // dialog open.
        setCancelable(false);
        getDialog().getWindow().setLayout(SizeUtils.dp2px(278), SizeUtils.dp2px(240));
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initData() {
        mTvTitle.setText(mTitle);
        mTvContent.setText(mContent);
        // The button reuses the left-button id and shows the positive text, so setPositiveText
        // sets its label.
        mBtnLeft.setText(mPositiveText);

        if (mPositiveEm) {
            mBtnLeft.setTypeface(Typeface.DEFAULT_BOLD);
        }

        mBtnLeft.setOnClickListener(view -> {
            // No callback runs when the Builder got no listener.
            if (ObjectUtils.isNotEmpty(mListener)) {
                mListener.onClickPositive(this);
            }
        });

    }

    private void initViews(View v) {
        mTvTitle = v.findViewById(R.id.tv_dcd_title);
        mTvContent = v.findViewById(R.id.tv_dcd_content);
        mBtnLeft = v.findViewById(R.id.btn_dcd_left);
    }


    // 点击监听接口
    public interface ButtonClickListener {
        /**
         * The dialog is passed in so the handler can dismiss it.
         */
        void onClickPositive(FocusResultDialog dialog);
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
         * Unset strings stay null and show as empty text; the bold flag defaults to false.
         */
        public FocusResultDialog build() {
            FocusResultDialog dialog = new FocusResultDialog();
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
