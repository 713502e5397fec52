/*
 * A non-cancelable agreement dialog that shows a two-part message from string resources, with two
 * linked titles between the parts, and reports Agree or Disagree to a listener given through
 * newInstance. On view creation the layout is inflated, the views bound, and the spannable text
 * built and set, in that order. Each resume sizes the window to 280 by 440 dp on a transparent
 * background. Neither button closes the dialog in this code; the listener gets the dialog to act
 * on.
 */
package com.telnobex.widgets.dialog;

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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SizeUtils;
import com.telnobex.R;
import com.telnobex.base.BaseDialogFragment;
import com.telnobex.utils.StringUtil;

public class UserAgreementDialog extends BaseDialogFragment {

    private static final String TAG = "UserAgreementDialog";

    private View mRoot;
    private TextView mTvContent;
    private Button mBtnConfirm;
    private Button mBtnCancel;

    private BtnClickListener mListener;


    /**
     * The listener is stored on the instance only, so a dialog made with the no-argument
     * constructor has none until setListener is called.
     */
    public static UserAgreementDialog newInstance(BtnClickListener listener) {
        UserAgreementDialog dialog = new UserAgreementDialog();
        dialog.setListener(listener);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.dialog_user_agreement, container, false);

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
        // Back presses and outside taps do not dismiss it.
        setCancelable(false);
        getDialog().getWindow().setLayout(SizeUtils.dp2px(280), SizeUtils.dp2px(440));
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initData() {

        SpannableStringBuilder sb = new SpannableStringBuilder();

        // 第一段
        sb.append(getResources().getString(R.string.agreement_dialog1));

        // 用户协议
        SpannableStringBuilder yhxy = new SpannableStringBuilder("《用户协议》");
        // The span runs from 0 to 6, the full six characters of the bracketed title; it is set on
        // the small builder, so its offsets stay correct after the title is appended to sb.
        yhxy.setSpan(new StringUtil.NoUnderLineSpan(getActivity(), "https://docs.example/hybrid/scr/user_agreement.html", "《用户协议》"), 0, 6,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(yhxy);

        sb.append("和");

        // 隐私声明
        SpannableStringBuilder yssm = new SpannableStringBuilder("《隐私声明》");
        yssm.setSpan(new StringUtil.NoUnderLineSpan(getActivity(), "https://docs.example/hybrid/scr/privacy.html", "《隐私声明》"), 0, 6,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(yssm);

        // 最后一段
        sb.append(getResources().getString(R.string.agreement_dialog2));

        mTvContent.setText(sb);
        // Without LinkMovementMethod the TextView does not pass taps on to clickable spans, so the
        // titles would not respond.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The agree tap is dropped when no listener is set.
                if (mListener != null) {
                    mListener.onClickAgree(UserAgreementDialog.this);
                }
            }
        });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The disagree button, like agree, calls the listener only when one is set.
                if (mListener != null) {
                    mListener.onClickDisagree(UserAgreementDialog.this);
                }
            }
        });

    }

    private void initViews(View v) {
        mTvContent = v.findViewById(R.id.tv_dua_content);
        mBtnConfirm = v.findViewById(R.id.btn_dua_confirm);
        mBtnCancel = v.findViewById(R.id.btn_dua_cancel);
    }


    /**
     * Replaces any earlier listener; null turns both buttons into no-ops.
     */
    public void setListener(BtnClickListener mListener) {
        this.mListener = mListener;
    }

    public interface BtnClickListener {
        void onClickAgree(UserAgreementDialog dialog);

        void onClickDisagree(UserAgreementDialog dialog);
    }
}
