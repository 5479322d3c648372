/*
 * Converts one Chinese character to pinyin without tone marks using Bopomofo4j, then trims spaces
 * and lowercases it.
 */
package com.brabevel.chengyu.Util;

import com.rnkrsoft.bopomofo4j.Bopomofo4j;
import com.rnkrsoft.bopomofo4j.ToneType;

/**
 * 汉字转拼音
 */
public class HanZiToPinYin {

    /**
     * 一个汉字的拼音：小写、不带声调，如 按 -> an
     */
    public static String toPinYin2(char c) {
        String pinyin = Bopomofo4j.pinyin(String.valueOf(c), ToneType.WITHOUT_TONE, false, false, null);
        return pinyin.trim().toLowerCase();
    }
}
