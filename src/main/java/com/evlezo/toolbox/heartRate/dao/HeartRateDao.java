/*
 * Wraps the beatRate table. Each method takes a writable database from the helper, runs one
 * statement and closes it. Columns are read in the order id, rate, date, while the entity
 * constructor takes (id, date, rate), so the cursor indices are swapped on purpose. Both list
 * queries return null rather than an empty list when the table has no rows.
 */
package com.evlezo.toolbox.heartRate.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evlezo.toolbox.heartRate.domain.HeartbeatEntity;

import java.util.ArrayList;
import java.util.List;

public class HeartRateDao {
    private HeartRateSQLiteOpenHelper helper;
    /**
     * Each method reassigns this field, so no open handle is kept between calls.
     */
    private SQLiteDatabase sd;


    public HeartRateDao(Context context) {
        helper = new HeartRateSQLiteOpenHelper(context);
    }

    public void insertData(String rate,String date){
        sd = helper.getWritableDatabase();
        if(sd.isOpen()){
            ContentValues value = new ContentValues();
            value.put("rate",rate);
            value.put("date",date);
            sd.insert("beatRate",null,value);
            sd.close();
        }
    }

    /**
     * Returns the first row the unordered select yields, or null when the table is empty. The list
     * fragment uses it as the row to drop when the list grows past its limit. The while loop
     * returns on its first pass, so it acts as an if.
     */
    public HeartbeatEntity getDeletedItem(){
        sd = helper.getWritableDatabase();
        Cursor cursor = sd.rawQuery("select id,rate,date from beatRate;",null);
        HeartbeatEntity entity;
        if(sd.isOpen()){
            while (cursor.moveToFirst()){
                sd.close();
                // Index 2 is date and index 1 is rate, which matches the constructor's (id, date,
                // rate) order.
                entity = new HeartbeatEntity(cursor.getInt(0),cursor.getString(2),cursor.getString(1));
                cursor.close();
                return entity;
            }
            sd.close();
            cursor.close();

        }
        cursor.close();
        return null;
    }

    public void deleteData(int id){
        sd = helper.getWritableDatabase();
        if(sd.isOpen()){
            // The id is passed as a bound argument instead of being concatenated into the SQL.
            sd.execSQL("delete from beatRate where id=?;",new Integer[]{id});
            sd.close();
        }
    }

    /**
     * Returns the rows in reverse query order; the list view shows these.
     */
    public List<HeartbeatEntity> queryAllDatas(){
        sd = helper.getWritableDatabase();
        if(sd.isOpen()){
            Cursor cursor = sd.rawQuery("select id,rate,date from beatRate;",null);
            if (cursor!=null&&cursor.getCount()>0){
                List<HeartbeatEntity> rateLists = new ArrayList<HeartbeatEntity>();
                while(cursor.moveToNext()){
                    int id = cursor.getInt(0);
                    String rate = cursor.getString(1);
                    String date = cursor.getString(2);
                    // Inserting at index 0 reverses the query order, so the last row read becomes
                    // the first item.
                    rateLists.add(0,new HeartbeatEntity(id,date,rate));
                }
                cursor.close();
                sd.close();
                return rateLists;
            }
            cursor.close();
            sd.close();
        }

        return null;
    }


    /**
     * Keeps the query order; the chart uses this to plot readings from left to right.
     */
    public List<HeartbeatEntity> queryAllDatasReverse(){
        sd = helper.getWritableDatabase();
        if(sd.isOpen()){
            Cursor cursor = sd.rawQuery("select id,rate,date from beatRate;",null);
            if (cursor!=null&&cursor.getCount()>0){
                List<HeartbeatEntity> rateLists = new ArrayList<HeartbeatEntity>();
                while(cursor.moveToNext()){
                    int id = cursor.getInt(0);
                    String rate = cursor.getString(1);
                    String date = cursor.getString(2);
                    rateLists.add(new HeartbeatEntity(id,date,rate));
                }
                sd.close();
                cursor.close();
                return rateLists;
            }
            sd.close();
            cursor.close();
        }
        return null;
    }
}
