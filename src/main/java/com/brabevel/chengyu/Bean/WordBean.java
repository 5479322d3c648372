/*
 * Holds one character string, fixed at construction, with a getter.
 */
package com.brabevel.chengyu.Bean;

/**
 * 单个汉字
 */
public class WordBean {
    private String word;

    public WordBean(String word) {
        this.word = word;
    }

    public String getWord() {
        return word;
    }
}
