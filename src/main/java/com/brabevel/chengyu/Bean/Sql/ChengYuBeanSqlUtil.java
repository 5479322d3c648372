/*
 * Reads and writes the idiom table through one shared instance, using the chengyu text as the
 * lookup and delete key; the overrides map the chengyu, detail and story columns and hand id to
 * the base class's insert-or-replace.
 */
package com.brabevel.chengyu.Bean.Sql;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

/**
 * 成语表
 */
public class ChengYuBeanSqlUtil extends BaseSqlUtil<ChengYuBean> {
    private static final ChengYuBeanSqlUtil ourInstance = new ChengYuBeanSqlUtil();

    public static ChengYuBeanSqlUtil getInstance() {
        return ourInstance;
    }

    private ChengYuBeanSqlUtil() {
        super(DBHelper.TABLE_CHENGYU);
    }

    public List<ChengYuBean> searchAll() {
        return query(null, null);
    }

    public ChengYuBean searchOne(String chengyu) {
        return queryOne("chengyu", chengyu);
    }

    public void add(ChengYuBean chengYuBean) {
        save(chengYuBean);
    }

    public void addList(List<ChengYuBean> list) {
        saveAll(list);
    }

    /**
     * 按成语删除（调用方传的是成语文字）
     */
    public void delByID(String chengyu) {
        // Removes every row with that text, not only the first, because DELETE matches all rows
        // with that value.
        delete("chengyu", chengyu);
    }

    @Override
    ChengYuBean toBean(Cursor cursor) {
        // _id is read back so that passing this bean to add later replaces its row instead of
        // adding a duplicate.
        return new ChengYuBean(getLong(cursor, "_id"), getString(cursor, "chengyu"), getString(cursor, "detail"), getString(cursor, "story"));
    }

    @Override
    ContentValues toValues(ChengYuBean bean) {
        ContentValues values = new ContentValues();
        values.put("chengyu", bean.chengyu);
        values.put("detail", bean.detail);
        values.put("story", bean.story);
        return values;
    }

    @Override
    Long idOf(ChengYuBean bean) {
        return bean.id;
    }
}
