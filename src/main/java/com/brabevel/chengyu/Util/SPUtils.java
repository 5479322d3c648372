/*
 * Stores the consent flag in a private SharedPreferences file; reads default to false, so a fresh
 * install counts as not agreed.
 */
package com.brabevel.chengyu.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存用户是否同意了《服务协议》和《隐私政策》
 */
public class SPUtils {
    private static final String SP_NAME = "chengyu";
    private static final String KEY_AGREE = "agree";

    public static boolean getBooleanData(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(KEY_AGREE, false);
    }

    public static void setBooleanData(Context context, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // apply writes to disk in the background, but reads in this process see the new value at
        // once.
        sp.edit().putBoolean(KEY_AGREE, value).apply();
    }
}
