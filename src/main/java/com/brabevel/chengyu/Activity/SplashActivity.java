/*
 * Gates the first launch on a consent dialog, then hands off to MainActivity. A boolean read
 * through SPUtils decides the path: unset shows the dialog, set goes straight to jumpMain. The
 * dialog can only be left by agreeing with the checkbox ticked, which stores the flag before
 * jumpMain, or by quitting the process. jumpMain initialises MyApp, shows an ad, and one second
 * after the ad reports back starts MainActivity and finishes this activity.
 */
package com.brabevel.chengyu.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brabevel.chengyu.AD.ADSDK;
import com.brabevel.chengyu.AD.MyApp;
import com.brabevel.chengyu.R;
import com.brabevel.chengyu.StatusBar;
import com.brabevel.chengyu.Util.HandlerUtil;
import com.brabevel.chengyu.Util.SPUtils;
import com.brabevel.yyviewsdklibrary.YYSDK;

/***
 欢迎界面，做一些准备工作
 * */
public class SplashActivity extends Activity {
    private static final String TAG = "SplashActivity00";
    private Intent mIntent;
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //透明状态栏
        StatusBar statusBar = new StatusBar(this);
        statusBar.setColor(R.color.transparent);
        statusBar.setTextColor(true);
        setContentView(R.layout.ad_splash);

        // Once agreement has been stored, later launches skip the dialog entirely.
        boolean isShow = SPUtils.getBooleanData(this);
        if (!isShow) {
            //弹出对话框
            showDialog();
        } else {
            jumpMain();
        }

    }

    private void showDialog() {
        View dialog = LayoutInflater.from(this).inflate(R.layout.dialog, null, false);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).setView(dialog).create();
        // The dialog is not cancelable, so back presses and outside touches do not close it; only
        // agree or quit leave it.
        alertDialog.setCancelable(false);

        TextView serverBt = dialog.findViewById(R.id.id_server);
        TextView privateBt = dialog.findViewById(R.id.id_private);
        TextView agreementBt = dialog.findViewById(R.id.id_agreement);
        TextView quitBt = dialog.findViewById(R.id.id_quit);
        final CheckBox checkBox = dialog.findViewById(R.id.id_radiobutton);
        serverBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both document links open WebViewActivity with a title and url extra. The service
                // terms come from a bundled asset, while the privacy page is remote and its path
                // includes ADSDK.appFlag.
                Intent intent = new Intent(SplashActivity.this, WebViewActivity.class);
                intent.putExtra("title", "《服务协议》");
                intent.putExtra("url", "file:///android_asset/server.html");
                startActivity(intent);
            }
        });
        privateBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SplashActivity.this, WebViewActivity.class);
                intent.putExtra("title", "《隐私政策》");
                intent.putExtra("url", "https://www.app-vendor.example/download/" + ADSDK.appFlag + "/private.html");
                startActivity(intent);
            }
        });
        agreementBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored only when the box is ticked, so quitting or an unticked click
                // leaves the dialog to appear again on the next launch.
                if (checkBox.isChecked()) {
                    SPUtils.setBooleanData(SplashActivity.this, true);
                    alertDialog.dismiss();
                    // 打开Main
                    jumpMain();
                } else {
                    YYSDK.toast(YYSDK.YToastEnum.err, "请先阅读并勾选《服务协议》和《隐私政策》");
                }
            }
        });
        quitBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭程序
                System.exit(0);
            }
        });
        alertDialog.show();
    }

    /***
     * 打开MainActivity
     */
    private void jumpMain() {
        // MyApp setup runs only on this path, so on first launch it waits until consent has been
        // stored.
        MyApp.getInstance().init();

        ADSDK.getInstance().showAD(this, true, new ADSDK.OnADFinishListener() {
            @Override
            public void result(boolean isfinish) {
                // The ad result is ignored: finished or not, MainActivity starts after a 1000 ms
                // delay, and finish removes the splash from the back stack.
                HandlerUtil.start(1000, new HandlerUtil.OnTimeResult() {
                    @Override
                    public void result(boolean isservice) {
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the key, so back does not close the splash while the ad or
            // its delay is pending.
            return true;
        }

        // 屏蔽 Home 键
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
