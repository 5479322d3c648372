/*
 * Holds a game name and its count; num is a String stored as TEXT, so any numeric comparison needs
 * parsing.
 */
package com.brabevel.chengyu.Bean.Sql;

/**
 * 最高记录：游戏名和连续答对的题数
 */
public class ScoreBean {
    // 数据库主键，新建时为null
    Long id;
    public String name;
    public String num;

    public ScoreBean(Long id, String name, String num) {
        this.id = id;
        this.name = name;
        this.num = num;
    }

    public Long getId() {
        return id;
    }
}
