/*
 * Provides the app's ad entry point without showing any ad: the single instance's showAD calls the
 * listener with true before returning, so callers carry on at once.
 */
package com.brabevel.chengyu.AD;

import android.content.Context;

/**
 * 广告服务的替身：广告服务没有重建，这里不展示任何广告，
 * showAD 直接告诉调用方广告已结束。
 */
public class ADSDK {
    // 应用标识，拼在隐私政策的网址里
    public static String appFlag = "chengyu";
    // 会员标记：一直是false，只有测试里才会改
    public static boolean mIsGDT = false;

    private static final ADSDK ourInstance = new ADSDK();

    public static ADSDK getInstance() {
        return ourInstance;
    }

    private ADSDK() {
    }

    /**
     * 不展示广告，马上回调结束
     */
    public void showAD(Context context, boolean isSplash, OnADFinishListener onADFinishListener) {
        // The listener runs on the caller's thread, before showAD returns.
        onADFinishListener.result(true);
    }

    public interface OnADFinishListener {
        void result(boolean isFinish);
    }
}
