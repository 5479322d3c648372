/*
 * Holds one idiom with its explanation and story; the public field names match the JSON keys Gson
 * fills and the table's columns, while id is package-private so only the Sql classes set it.
 */
package com.brabevel.chengyu.Bean.Sql;

/**
 * 成语：成语、解释、故事（下载的JSON按这些字段名解析）
 */
public class ChengYuBean {
    // 数据库主键，新建时为null
    Long id;
    public String chengyu;
    public String detail;
    public String story;

    public ChengYuBean(Long id, String chengyu, String detail, String story) {
        this.id = id;
        this.chengyu = chengyu;
        this.detail = detail;
        this.story = story;
    }

    public Long getId() {
        return id;
    }

    public String getChengyu() {
        return chengyu;
    }

    public String getDetail() {
        return detail;
    }

    public String getStory() {
        return story;
    }
}
