/*
 * Owns the SQLite file that stores the eltator_order_table rows modelled by Order. getInstance
 * hands out one shared helper per application Context. SQLiteOpenHelper calls onCreate to build
 * the table the first time the file is opened.
 */
package com.eltator.gamesdk.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 订单数据库（单例）
 */
public class MyDatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "eltator_sdk.db";
    private static final int DB_VERSION = 1;
    private static final String CREATE_ORDER = "create table eltator_order_table ("
            + "id integer primary key autoincrement, "
            + "order_id text, "
            + "pay_params text, "
            + "type text, "
            + "is_report_fail integer)";

    private static MyDatabaseHelper instance;
    private final Context appContext;

    private MyDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        appContext = context;
    }

    public static synchronized MyDatabaseHelper getInstance(Context context) {
        // When getApplicationContext returns null, the passed Context is used instead; the check
        // below compares by reference.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // 应用 Context 变了（新进程 / 新的 Application）时重新创建
        if (instance == null || instance.appContext != app) {
            instance = new MyDatabaseHelper(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the database file does not exist yet, so changing CREATE_ORDER
        // leaves existing files untouched. Those files only see onUpgrade, which is called when
        // DB_VERSION rises.
        db.execSQL(CREATE_ORDER);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
