/*
 * Keeps chain history rows through one shared instance, keyed by their text: searchOne and delByID
 * both match the chengyu column exactly. Saving a bean whose id is already in the table rewrites
 * that row's text in place.
 */
package com.brabevel.chengyu.Bean.Sql;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

/**
 * 成语接龙历史记录表
 */
public class HistoryBeanSqlUtil extends BaseSqlUtil<HistoryBean> {
    private static final HistoryBeanSqlUtil ourInstance = new HistoryBeanSqlUtil();

    public static HistoryBeanSqlUtil getInstance() {
        return ourInstance;
    }

    private HistoryBeanSqlUtil() {
        super(DBHelper.TABLE_HISTORY);
    }

    /**
     * 全部记录，最早添加的在前
     */
    public List<HistoryBean> searchAll() {
        return query(null, null);
    }

    public HistoryBean searchOne(String chengyu) {
        return queryOne("chengyu", chengyu);
    }

    public void add(HistoryBean historyBean) {
        save(historyBean);
    }

    /**
     * 按记录内容删除（调用方传的是接龙文字）
     */
    public void delByID(String chengyu) {
        // Deletes every row with exactly this text; a row whose text was later extended no longer
        // matches.
        delete("chengyu", chengyu);
    }

    @Override
    HistoryBean toBean(Cursor cursor) {
        return new HistoryBean(getLong(cursor, "_id"), getString(cursor, "chengyu"));
    }

    @Override
    ContentValues toValues(HistoryBean bean) {
        ContentValues values = new ContentValues();
        values.put("chengyu", bean.chengyu);
        return values;
    }

    @Override
    Long idOf(HistoryBean bean) {
        return bean.id;
    }
}
