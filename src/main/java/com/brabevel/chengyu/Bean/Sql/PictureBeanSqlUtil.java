/*
 * Stores picture rows through one shared instance: addList writes a whole list in one transaction,
 * searchAll reads the rows back in insertion order, and the overrides map the chengyu and picture
 * columns.
 */
package com.brabevel.chengyu.Bean.Sql;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

/**
 * 看图猜成语表
 */
public class PictureBeanSqlUtil extends BaseSqlUtil<PictureBean> {
    private static final PictureBeanSqlUtil ourInstance = new PictureBeanSqlUtil();

    public static PictureBeanSqlUtil getInstance() {
        return ourInstance;
    }

    private PictureBeanSqlUtil() {
        super(DBHelper.TABLE_PICTURE);
    }

    public List<PictureBean> searchAll() {
        return query(null, null);
    }

    public void addList(List<PictureBean> list) {
        // Beans parsed from JSON have a null id, so each becomes a new row; calling this twice
        // with the same list stores it twice.
        saveAll(list);
    }

    @Override
    PictureBean toBean(Cursor cursor) {
        return new PictureBean(getLong(cursor, "_id"), getString(cursor, "chengyu"), getString(cursor, "picture"));
    }

    @Override
    ContentValues toValues(PictureBean bean) {
        ContentValues values = new ContentValues();
        values.put("chengyu", bean.chengyu);
        values.put("picture", bean.picture);
        return values;
    }

    @Override
    Long idOf(PictureBean bean) {
        return bean.id;
    }
}
