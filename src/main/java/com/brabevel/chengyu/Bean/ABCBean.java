/*
 * Holds one letter string, fixed at construction, with a getter.
 */
package com.brabevel.chengyu.Bean;

/**
 * 首字母
 */
public class ABCBean {
    private String zimu;

    public ABCBean(String zimu) {
        this.zimu = zimu;
    }

    public String getZimu() {
        return zimu;
    }
}
