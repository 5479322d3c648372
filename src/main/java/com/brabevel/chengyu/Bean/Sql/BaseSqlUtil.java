/*
 * Gives the table classes shared access to their rows: each subclass names its table and maps one
 * row to and from a bean, while this class runs queries ordered by _id, single-column lookups,
 * saves and deletes on DBHelper's database. save chooses between a new row and a replaced one from
 * idOf, and saveAll wraps many saves in one transaction.
 */
package com.brabevel.chengyu.Bean.Sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 各个SqlUtil共用的增删查，子类只管一行数据和Bean之间的转换
 */
abstract class BaseSqlUtil<T> {
    private String mTable;

    BaseSqlUtil(String table) {
        mTable = table;
    }

    // 从当前行读出一个Bean
    abstract T toBean(Cursor cursor);

    // Bean的文本列（不含_id）
    abstract ContentValues toValues(T bean);

    abstract Long idOf(T bean);

    /**
     * 按_id从小到大（即添加的顺序）查询；selection为null时查全部
     */
    List<T> query(String selection, String[] selectionArgs) {
        List<T> list = new ArrayList<>();
        // _id autoincrements, so ascending _id is insertion order; a replaced row keeps its _id
        // and so keeps its place.
        Cursor cursor = DBHelper.getDatabase().query(mTable, null, selection, selectionArgs, null, null, "_id ASC");
        while (cursor.moveToNext()) {
            list.add(toBean(cursor));
        }
        cursor.close();
        return list;
    }

    /**
     * 某一列等于value的第一条，没有则返回null
     */
    T queryOne(String column, String value) {
        List<T> list = query(column + " = ?", new String[]{value});
        // With duplicate values the lowest _id, the earliest added row, is returned.
        return list.size() == 0 ? null : list.get(0);
    }

    /**
     * id为null则新增一行；id不为null则替换该行（id不变）
     */
    void save(T bean) {
        save(DBHelper.getDatabase(), bean);
    }

    /**
     * 在一个事务里全部保存
     */
    void saveAll(List<T> list) {
        SQLiteDatabase db = DBHelper.getDatabase();
        // If any save throws, setTransactionSuccessful is skipped and endTransaction rolls back
        // every row of the batch.
        db.beginTransaction();
        try {
            for (T bean : list) {
                save(db, bean);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 删除某一列等于value的行
     */
    void delete(String column, String value) {
        DBHelper.getDatabase().delete(mTable, column + " = ?", new String[]{value});
    }

    private void save(SQLiteDatabase db, T bean) {
        ContentValues values = toValues(bean);
        Long id = idOf(bean);
        if (id != null) {
            // With a known _id, CONFLICT_REPLACE deletes the existing row and writes this one
            // under the same key; without it SQLite assigns the next _id.
            values.put("_id", id);
        }
        db.insertWithOnConflict(mTable, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    static Long getLong(Cursor cursor, String column) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(column));
    }

    static String getString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }
}
