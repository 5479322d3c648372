/*
 * Keeps the running Application in a static field set in onCreate, so code without a Context can
 * reach it; init starts YYSDK separately, only when called.
 */
package com.brabevel.chengyu.AD;

import android.app.Application;

import com.brabevel.yyviewsdklibrary.YYSDK;

/**
 * 应用的Application，其它地方通过getInstance()拿到全局Context
 */
public class MyApp extends Application {
    private static MyApp mMyApp;

    public static MyApp getInstance() {
        return mMyApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        mMyApp = this;
    }

    /**
     * 用户同意协议后才初始化（SplashActivity调用）
     */
    public void init() {
        YYSDK.init(this);
    }
}
