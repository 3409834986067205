/*
 * Opens heartRate.db at version 1 and creates the beatRate table on first open; version upgrades
 * change nothing.
 */
package com.evlezo.toolbox.heartRate.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HeartRateSQLiteOpenHelper extends SQLiteOpenHelper {

    public HeartRateSQLiteOpenHelper(Context context ) {
        super(context, "heartRate.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("create table beatRate (id integer primary key autoincrement,rate int,date varchar(40))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
