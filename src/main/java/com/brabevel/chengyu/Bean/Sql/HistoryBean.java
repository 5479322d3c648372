/*
 * Holds one chain record as text with its row id; id is package-private, so only the Sql classes
 * set it.
 */
package com.brabevel.chengyu.Bean.Sql;

/**
 * 成语接龙的历史记录
 */
public class HistoryBean {
    // 数据库主键，新建时为null
    Long id;
    public String chengyu;

    public HistoryBean(Long id, String chengyu) {
        this.id = id;
        this.chengyu = chengyu;
    }

    public Long getId() {
        return id;
    }
}
