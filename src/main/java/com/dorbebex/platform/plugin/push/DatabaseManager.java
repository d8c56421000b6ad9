/*
 * Keeps a process-wide record of scheduled push ids in the honor_push table so that their alarms
 * can be cancelled later. A lazily created singleton opens writer and reader handles through
 * DatabaseHelper and creates the table if it is absent. Callers insert ids, delete them one at a
 * time or all together, and read them all back into their own list.
 */
package com.dorbebex.platform.plugin.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dorbebex.platform.utils.DatabaseHelper;

import java.util.ArrayList;

public class DatabaseManager {
    private static DatabaseManager db;
    private static SQLiteDatabase databaseWriter;
    private static SQLiteDatabase databaseReader;

    private final static String TABLE_NAME = "honor_push";
    private final static String SQL_CREATE_TABLE = "create table if not exists " + TABLE_NAME + " (pushId int primary key not null)";

    private DatabaseManager(Context context) {
        DatabaseHelper dbOpenHelper = new DatabaseHelper(context);
        databaseWriter = dbOpenHelper.getWritableDatabase();
        databaseReader = dbOpenHelper.getReadableDatabase();
        databaseWriter.execSQL(SQL_CREATE_TABLE);
    }

    /**
     * The first caller's Context opens the database; later calls return the same instance and
     * ignore their context.
     */
    public static DatabaseManager getInstance(Context context) {
        if (db == null) {
            db = new DatabaseManager(context);
        }
        return db;
    }

    public void close() {
        databaseWriter.close();
        databaseReader.close();
    }

    /**
     * A duplicate pushId breaks the primary key, so insertOrThrow throws and the exception is
     * dropped; the result is true either way and one row per id remains.
     */
    public boolean insert(ContentValues contentValues) {
        try {
            databaseWriter.insertOrThrow(TABLE_NAME, null, contentValues);
        } catch (SQLException e) {
        }
        return true;
    }

    public boolean delete(String pushId) {
        try {
            databaseWriter.delete(TABLE_NAME, "pushId = ?", new String[] { pushId });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public boolean deleteAll() {
        databaseWriter.execSQL("DELETE FROM " + TABLE_NAME);
        return true;
    }

    /**
     * Appends to the given list without clearing it first, so callers clear it themselves.
     */
    public void getAllPushId(ArrayList<Integer> tableList) {
        Cursor cursor = databaseReader.query(TABLE_NAME, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            tableList.add(cursor.getInt(cursor.getColumnIndex("pushId")));
        }

        cursor.close();
    }
}
