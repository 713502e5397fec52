/*
 * Shows each dialog fragment in a bare FragmentActivity and checks its texts, its buttons and, for
 * the agreement dialogs, its links. Every listener appends a label to one shared list, so each
 * test ends by comparing the labels in click order. Links are followed by clicking their spans and
 * reading the intent each one starts.
 */
package com.telnobex.widgets.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.telnobex.R;
import com.telnobex.pages.webview.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private FragmentActivity mActivity;
    /**
     * Shared by every dialog shown within one test, so labels accumulate across dialogs and later
     * checks index into the whole list.
     */
    private final List<String> mClicks = new ArrayList<>();

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private View show(DialogFragment dialog) {
        // show only commits the fragment; idling the main looper runs the pending transaction so
        // that requireView has a view to return, and without the idle requireView throws.
        dialog.show(mActivity.getSupportFragmentManager(), "dialog");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.requireView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Clicks each link in the text and returns the titles of the pages they open.
     */
    private List<String> openLinks(View root, int id) {
        TextView textView = root.findViewById(id);
        List<String> titles = new ArrayList<>();
        // Spans are taken over the whole text and clicked directly, as a tap on them would do.
        // Each span must start exactly one activity, since one intent is read per span and a
        // missing intent makes getComponent fail on null.
        for (ClickableSpan span : ((Spanned) textView.getText()).getSpans(0, textView.length(), ClickableSpan.class)) {
            span.onClick(textView);
            Intent page = shadowOf(mActivity).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            titles.add(page.getStringExtra("key_title"));
        }
        return titles;
    }

    @Test
    public void choiceDialogsShowTheirTextsAndReachTheirListeners() {
        View root = show(new DoubleChoiceDialog.Builder().setTitle("提示").setContent("确定退出?")
                .setNegativeText("取消").setPositiveText("确定")
                .setListener(new DoubleChoiceDialog.ButtonClickListener() {
                    @Override
                    public void onClickNegative(DoubleChoiceDialog dialog) {
                        mClicks.add("negative");
                    }

                    @Override
                    public void onClickPositive(DoubleChoiceDialog dialog) {
                        mClicks.add("positive");
                    }
                }).build());
        assertEquals("确定退出?", text(root, R.id.tv_dcd_content));
        assertEquals("确定", text(root, R.id.btn_dcd_right));
        // Left is clicked before right, which is why negative comes before positive in the final
        // list.
        root.findViewById(R.id.btn_dcd_left).performClick();
        root.findViewById(R.id.btn_dcd_right).performClick();

        // The single-button dialogs are looked up by the same btn_dcd_left id as the double
        // dialog's left button.
        root = show(new SingleChoiceDialog.Builder().setTitle("提示").setPositiveText("知道了")
                .setListener(dialog -> mClicks.add("single")).build());
        assertEquals("知道了", text(root, R.id.btn_dcd_left));
        root.findViewById(R.id.btn_dcd_left).performClick();

        root = show(new FocusResultDialog.Builder().setTitle("恭喜").setContent("完成25分钟专注")
                .setPositiveText("确定").setListener(dialog -> mClicks.add("result")).build());
        assertEquals("恭喜", text(root, R.id.tv_dcd_title));
        root.findViewById(R.id.btn_dcd_left).performClick();

        // Each of the four listeners fired once, in the order of the clicks.
        assertEquals(List.of("negative", "positive", "single", "result"), mClicks);
    }

    @Test
    public void agreementDialogsLinkTheirDocumentsAndReachTheirListeners() {
        View root = show(UserAgreementDialog.newInstance(new UserAgreementDialog.BtnClickListener() {
            @Override
            public void onClickAgree(UserAgreementDialog dialog) {
                mClicks.add("agree");
            }

            @Override
            public void onClickDisagree(UserAgreementDialog dialog) {
                mClicks.add("disagree");
            }
        }));
        assertEquals(List.of("《用户协议》", "《隐私声明》"), openLinks(root, R.id.tv_dua_content));
        // Confirm reaches onClickAgree and cancel reaches onClickDisagree.
        root.findViewById(R.id.btn_dua_confirm).performClick();
        root.findViewById(R.id.btn_dua_cancel).performClick();
        assertEquals(List.of("agree", "disagree"), mClicks);
        // recreated without its listener, as after a rotation
        show(UserAgreementDialog.newInstance(null)).findViewById(R.id.btn_dua_cancel).performClick();

        root = show(WelcomeDialog.newInstance(new WelcomeDialog.ButtonClickListener() {
            @Override
            public void onClickNegative(WelcomeDialog welcomeDialog) {
                mClicks.add("refuse");
            }

            @Override
            public void onClickPositive(WelcomeDialog welcomeDialog) {
                mClicks.add("welcome");
            }
        }));
        // The welcome notice carries the same two document links as the agreement dialog.
        assertEquals(List.of("《用户协议》", "《隐私声明》"), openLinks(root, R.id.tv_dw_notice));
        root.findViewById(R.id.btn_dw_refuse).performClick();
        // Before this dialog the list holds only agree and disagree, because the dialog built with
        // a null listener records nothing, so refuse lands at index 2.
        assertEquals("refuse", mClicks.get(2));
    }
}
