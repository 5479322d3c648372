/*
 * Changes the status bar of the Activity given at construction: its background color, whether its
 * icons are dark, and whether it is hidden. Each call acts on the window at once; the color and
 * icon calls do nothing on API levels that lack those features.
 */
package com.brabevel.chengyu;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏：颜色、文字颜色、隐藏
 */
public class StatusBar {
    private Activity mActivity;

    public StatusBar(Activity activity) {
        mActivity = activity;
    }

    /**
     * 设置状态栏颜色（5.0以上）
     */
    public void setColor(int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = mActivity.getWindow();
            // setStatusBarColor takes effect only while the window draws the system bar
            // background, so the flag is added first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(mActivity, colorRes));
        }
    }

    /**
     * 状态栏文字颜色：true为深色，false为浅色（6.0以上）
     */
    public void setTextColor(boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = mActivity.getWindow().getDecorView();
            int flags = decorView.getSystemUiVisibility();
            if (dark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                // Only this bit is cleared; the other system UI flags read above are kept.
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }

    /**
     * 隐藏状态栏
     */
    public void hide() {
        // The mask limits the change to the fullscreen bit and leaves the other window flags as
        // they were.
        mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
