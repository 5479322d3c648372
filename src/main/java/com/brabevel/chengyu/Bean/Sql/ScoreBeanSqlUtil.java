/*
 * Keeps scores by game name through one shared instance: searchOne finds a row by name, add with
 * that row's id overwrites it, and add with a null id inserts another row.
 */
package com.brabevel.chengyu.Bean.Sql;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 最高记录表
 */
public class ScoreBeanSqlUtil extends BaseSqlUtil<ScoreBean> {
    private static final ScoreBeanSqlUtil ourInstance = new ScoreBeanSqlUtil();

    public static ScoreBeanSqlUtil getInstance() {
        return ourInstance;
    }

    private ScoreBeanSqlUtil() {
        super(DBHelper.TABLE_SCORE);
    }

    public ScoreBean searchOne(String name) {
        // Returns null for a game with no saved score yet.
        return queryOne("name", name);
    }

    public void add(ScoreBean scoreBean) {
        save(scoreBean);
    }

    @Override
    ScoreBean toBean(Cursor cursor) {
        return new ScoreBean(getLong(cursor, "_id"), getString(cursor, "name"), getString(cursor, "num"));
    }

    @Override
    ContentValues toValues(ScoreBean bean) {
        ContentValues values = new ContentValues();
        values.put("name", bean.name);
        values.put("num", bean.num);
        return values;
    }

    @Override
    Long idOf(ScoreBean bean) {
        return bean.id;
    }
}
