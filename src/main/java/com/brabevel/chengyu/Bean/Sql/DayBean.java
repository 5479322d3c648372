/*
 * Holds one record made of a time string and a type string; the Sql classes in this package read
 * its fields directly.
 */
package com.brabevel.chengyu.Bean.Sql;

/**
 * 记录：时间和类型（类型为"成语"表示成语数据已下载）
 */
public class DayBean {
    // 数据库主键，新建时为null
    Long id;
    String time;
    String type;

    public DayBean(Long id, String time, String type) {
        this.id = id;
        this.time = time;
        this.type = type;
    }
}
