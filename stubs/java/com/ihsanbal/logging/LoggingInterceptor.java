package com.ihsanbal.logging;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Stand-in for the LoggingInterceptor library (not served by any registry): logs each request and
 * response by handing on to okhttp's own HttpLoggingInterceptor.
 */
public class LoggingInterceptor implements Interceptor {

    private static final String TAG = "LoggingI";

    private final HttpLoggingInterceptor mDelegate =
            new HttpLoggingInterceptor(message -> Log.d(TAG, message)).setLevel(HttpLoggingInterceptor.Level.BODY);

    private LoggingInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return mDelegate.intercept(chain);
    }

    public static class Builder {

        public LoggingInterceptor build() {
            return new LoggingInterceptor();
        }
    }
}
