/*
 * A non-cancelable welcome dialog that shows a notice string and a second line with two linked
 * agreement titles, plus a checkbox and Refuse and Agree buttons. The listener given to
 * newInstance gets onClickNegative for Refuse at any time, but onClickPositive only when the
 * checkbox is ticked at the moment Agree is tapped; otherwise a toast appears. Views are bound and
 * click handlers attached in initViews before initData fills in the texts. Each resume sizes the
 * window to 278 by 440 dp over a transparent background.
 */
package com.telnobex.widgets.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.telnobex.R;
import com.telnobex.base.BaseDialogFragment;
import com.telnobex.utils.StringUtil;

public class WelcomeDialog extends BaseDialogFragment {
    private static final String TAG = "WelcomeDialog";


    private View mRoot;
    private RelativeLayout mRlContainer;
    private TextView mTvContent;
    private TextView mTvNotice;
    private Button mBtnRefuse;
    private Button mBtnAgree;
    private CheckBox mCheckBox;

    private ButtonClickListener mBtnListener;


    public static WelcomeDialog newInstance(ButtonClickListener listener) {
        WelcomeDialog welcomeDialog = new WelcomeDialog();
        welcomeDialog.setButtonClickListener(listener);
        return welcomeDialog;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.dialog_welcome, container, false);
        initViews(mRoot);
        initData();
        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        setCancelable(false);
        // Reapplied on every resume; cancelling is off, so back presses and outside taps do not
        // close the dialog.
        getDialog().getWindow().setLayout(SizeUtils.dp2px(278), SizeUtils.dp2px(440));
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


    private void initViews(View v) {
        mRlContainer = v.findViewById(R.id.rl_rv_container);
        mTvContent = v.findViewById(R.id.tv_dw_content);
        mTvNotice = v.findViewById(R.id.tv_dw_notice);
        mCheckBox = v.findViewById(R.id.cb_dw);
        mBtnRefuse = v.findViewById(R.id.btn_dw_refuse);
        mBtnAgree = v.findViewById(R.id.btn_dw_agree);

        // Debounced, so several quick taps produce one callback; Refuse does not depend on the
        // checkbox.
        ClickUtils.applySingleDebouncing(mBtnRefuse, view -> {
            if (mBtnListener != null) {
                mBtnListener.onClickNegative(this);
            }
        });

        ClickUtils.applySingleDebouncing(mBtnAgree, view -> {
            // The box is read when Agree is tapped; if it is unchecked, a short toast asks the
            // user to confirm reading the agreements and no callback runs.
            if (mCheckBox.isChecked()) {
                if (mBtnListener != null) {
                    mBtnListener.onClickPositive(this);
                }
            } else {
                ToastUtils.showShort("请勾选已经阅读相关协议");
            }
        });

        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
    }

    private void initData() {
        String notice = getContext().getString(R.string.welcome_dialog_notice);
        mTvContent.setText(notice);
        // LinkMovementMethod makes the TextView pass taps to any clickable spans in its text.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());

        SpannableStringBuilder sbNotice = new SpannableStringBuilder();

        sbNotice.append(getResources().getString(R.string.welcome_dialog_notice1));

        // 用户协议
        SpannableStringBuilder yhxy = new SpannableStringBuilder("《用户协议》");
        // Offsets 0 to 6 cover the whole bracketed title; because the span is set on the small
        // builder, it keeps its place when appended after the first notice string.
        yhxy.setSpan(new StringUtil.NoUnderLineSpan(getActivity(), "https://docs.example/hybrid/scr/user_agreement.html", "《用户协议》"), 0, 6,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sbNotice.append(yhxy);

        sbNotice.append("及");

        // 隐私声明
        SpannableStringBuilder yssm = new SpannableStringBuilder("《隐私声明》");
        yssm.setSpan(new StringUtil.NoUnderLineSpan(getActivity(), "https://docs.example/hybrid/scr/privacy.html", "《隐私声明》"), 0, 6,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sbNotice.append(yssm);

        mTvNotice.setText(sbNotice);
        // Needed for taps on the linked titles to reach their spans.
        mTvNotice.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Private, so newInstance is the only way to supply a listener; without one, both buttons do
     * nothing beyond the toast.
     */
    private void setButtonClickListener(ButtonClickListener listener) {
        this.mBtnListener = listener;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }



    public interface ButtonClickListener {
        void onClickNegative(WelcomeDialog welcomeDialog);

        void onClickPositive(WelcomeDialog welcomeDialog);
    }
}
