/*
 * A centered single-button dialog fragment configured through its Builder, which sets the new
 * instance's fields directly instead of passing arguments. On view creation it inflates its
 * layout, binds the title, content and button, and then fills them, so the view lookups must come
 * first. Each resume disables cancelling and sizes the window to 278 by 240 dp with a transparent
 * background. A button press only calls the listener's onClick with the dialog; dismissing is left
 * to the caller.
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
public class SingleChoiceDialog extends BaseDialogFragment {

    private static final String TAG = "SingleChoiceDialog";


    private View mRoot;
    private TextView mTvTitle;
    private TextView mTvContent;
    private Button mBtn;

    private String mTitle;
    private String mContent;
    private String mPositiveText;
    private String mNegativeText;
    /**
     * When true, the button text is bold.
     */
    private boolean mPositiveEm;// 是否加粗
    private ButtonClickListener mListener;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.dialog_single_choice, container, false);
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
        // With cancelling off, neither back nor an outside tap dismisses the dialog; at density 2
        // the window is 556 by 480 px.
        setCancelable(false);
        getDialog().getWindow().setLayout(SizeUtils.dp2px(278), SizeUtils.dp2px(240));
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initData() {
        mTvTitle.setText(mTitle);
        mTvContent.setText(mContent);
        // The one button shows the positive text; a null text shows as empty.
        mBtn.setText(mPositiveText);

        if (mPositiveEm) {
            mBtn.setTypeface(Typeface.DEFAULT_BOLD);
        }

        mBtn.setOnClickListener(view -> {
            // The click is ignored when no listener was given.
            if (ObjectUtils.isNotEmpty(mListener)) {
                mListener.onClick(this);
            }
        });

    }

    private void initViews(View v) {
        mTvTitle = v.findViewById(R.id.tv_dcd_title);
        mTvContent = v.findViewById(R.id.tv_dcd_content);
        // The button is looked up by the same left-button id the other dialogs here use.
        mBtn = v.findViewById(R.id.btn_dcd_left);
    }


    // 点击监听接口
    public interface ButtonClickListener {
        /**
         * Receives the dialog, so the handler can dismiss it.
         */
        void onClick(SingleChoiceDialog dialog);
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

        public Builder setPositiveEm(boolean positiveEm) {
            this.positiveEm = positiveEm;
            return this;
        }

        public Builder setListener(ButtonClickListener buttonClickListener) {
            this.buttonClickListener = buttonClickListener;
            return this;
        }

        /**
         * Copies each builder value into a fresh instance; unset strings stay null and the bold
         * flag stays false.
         */
        public SingleChoiceDialog build() {
            SingleChoiceDialog dialog = new SingleChoiceDialog();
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
