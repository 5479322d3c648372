/*
 * Adds the system status bar height to a view's top padding so that its content starts below the
 * bar.
 */
package com.brabevel.chengyu.Util;

import android.app.Activity;
import android.view.View;

/**
 * 给沉浸式页面的View留出状态栏的高度
 */
public class StateBarUtil {

    public static void setPadding(Activity activity, View view) {
        int height = 0;
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // If the system has no such dimension, the padding stays unchanged; calling twice adds the
        // height twice.
        if (resourceId > 0) {
            height = activity.getResources().getDimensionPixelSize(resourceId);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
    }
}
