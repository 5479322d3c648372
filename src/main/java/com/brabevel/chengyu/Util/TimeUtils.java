/*
 * Makes an ID from the current epoch milliseconds, so two calls within one millisecond give equal
 * IDs.
 */
package com.brabevel.chengyu.Util;

/**
 * 时间工具
 */
public class TimeUtils {

    /**
     * 用当前时间（毫秒）生成ID
     */
    public static String createID() {
        return String.valueOf(System.currentTimeMillis());
    }
}
