/*
 * Holds an idiom and its picture address; Gson fills chengyu and picture from downloaded JSON and
 * leaves id null.
 */
package com.brabevel.chengyu.Bean.Sql;

/**
 * 看图猜成语：成语和图片地址（下载的JSON按这些字段名解析）
 */
public class PictureBean {
    // 数据库主键，新建时为null
    Long id;
    public String chengyu;
    public String picture;

    public PictureBean(Long id, String chengyu, String picture) {
        this.id = id;
        this.chengyu = chengyu;
        this.picture = picture;
    }
}
