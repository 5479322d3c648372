/*
 * Runs a callback on the main thread after a delay, through one Handler shared by all calls; the
 * callback always receives true.
 */
package com.brabevel.chengyu.Util;

import android.os.Handler;
import android.os.Looper;

/**
 * 延时在主线程执行
 */
public class HandlerUtil {
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    public static void start(long ms, final OnTimeResult onTimeResult) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread after at least ms milliseconds.
                onTimeResult.result(true);
            }
        }, ms);
    }

    public interface OnTimeResult {
        void result(boolean b);
    }
}
