/*
 * Opens the app's SQLite file and creates the five tables on first open; the table classes reach
 * it only through getDatabase, which builds a new helper whenever MyApp.getInstance returns a
 * different Application than before.
 */
package com.brabevel.chengyu.Bean.Sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brabevel.chengyu.AD.MyApp;

/**
 * 本地数据库，每个Bean一张表
 */
class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "chengyu.db";
    private static final int DB_VERSION = 1;

    static final String TABLE_CHENGYU = "ChengYuBean";
    static final String TABLE_PICTURE = "PictureBean";
    static final String TABLE_HISTORY = "HistoryBean";
    static final String TABLE_SCORE = "ScoreBean";
    static final String TABLE_DAY = "DayBean";

    private static DBHelper mDBHelper;
    private static MyApp mApp;

    private DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * 用MyApp打开数据库；Application换了（比如测试里每次新建）就重新打开
     */
    static synchronized SQLiteDatabase getDatabase() {
        MyApp app = MyApp.getInstance();
        // The comparison is by reference, so a new Application object forces a new helper; the
        // helper is built from MyApp.getInstance, so MyApp.onCreate must have run first.
        if (mDBHelper == null || mApp != app) {
            mDBHelper = new DBHelper(app);
            mApp = app;
        }
        // SQLiteOpenHelper keeps the opened database, so repeated calls return the same connection
        // until the helper is replaced.
        return mDBHelper.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every table has an autoincrementing _id that BaseSqlUtil orders by and replaces on;
        // every other column is TEXT, including ScoreBean's num.
        db.execSQL("CREATE TABLE " + TABLE_CHENGYU + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, chengyu TEXT, detail TEXT, story TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_PICTURE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, chengyu TEXT, picture TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_HISTORY + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, chengyu TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_SCORE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, num TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_DAY + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, time TEXT, type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
