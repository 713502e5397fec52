/*
 * Provides a text span for styled strings that opens its URL with a page title in the app's web
 * view screen and draws as link-coloured text without an underline.
 */
package com.telnobex.utils;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.telnobex.pages.webview.WebViewActivity;

public class StringUtil {

    /**
     * 无下划线的可点击文字, 点击后用 WebViewActivity 打开 url
     */
    public static class NoUnderLineSpan extends ClickableSpan {
        /**
         * The context is held for the span's whole life and is used to launch the page on every
         * click.
         */
        private final Context mContext;
        private final String mUrl;
        private final String mTitle;

        public NoUnderLineSpan(Context context, String url, String title) {
            mContext = context;
            mUrl = url;
            mTitle = title;
        }

        @Override
        public void onClick(@NonNull View widget) {
            WebViewActivity.actionStart(mContext, mUrl, mTitle);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // The parent applies the link colour and turns the underline on, so the underline must
            // be switched off after this call.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }
}
