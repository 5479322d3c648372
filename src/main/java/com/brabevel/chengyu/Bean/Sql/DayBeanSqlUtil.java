/*
 * Stores DayBean records through one shared instance and lists them by type, so callers can check
 * whether a type has been recorded; toValues and toBean map the time and type columns.
 */
package com.brabevel.chengyu.Bean.Sql;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

/**
 * 记录表（如成语数据的下载记录）
 */
public class DayBeanSqlUtil extends BaseSqlUtil<DayBean> {
    private static final DayBeanSqlUtil ourInstance = new DayBeanSqlUtil();

    public static DayBeanSqlUtil getInstance() {
        return ourInstance;
    }

    private DayBeanSqlUtil() {
        super(DBHelper.TABLE_DAY);
    }

    /**
     * 某个类型的全部记录
     */
    public List<DayBean> searchList(String type) {
        // Returns an empty list, not null, when nothing matches; rows come back oldest first.
        return query("type = ?", new String[]{type});
    }

    public void add(DayBean dayBean) {
        save(dayBean);
    }

    @Override
    DayBean toBean(Cursor cursor) {
        return new DayBean(getLong(cursor, "_id"), getString(cursor, "time"), getString(cursor, "type"));
    }

    @Override
    ContentValues toValues(DayBean bean) {
        ContentValues values = new ContentValues();
        values.put("time", bean.time);
        values.put("type", bean.type);
        return values;
    }

    @Override
    Long idOf(DayBean bean) {
        return bean.id;
    }
}
