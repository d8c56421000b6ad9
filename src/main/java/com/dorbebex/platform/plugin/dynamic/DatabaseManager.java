/*
 * Keeps a SQLite table named list that maps each downloaded file's relative name to the hash it
 * was saved with, so a later check can skip unchanged files. One shared instance opens the
 * database through DatabaseHelper and creates the table on first use.
 */
package com.dorbebex.platform.plugin.dynamic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorbebex.platform.utils.DatabaseHelper;

public class DatabaseManager {
    private static final String TABLE_NAME = "list";

    private static final String SQL_CREATE_TABLE = "create table if not exists " + TABLE_NAME
            + " ( file varchar(128) primary key not null, "
            + "   v char(1), "
            + "  hash varchar(32) "
            + "  )";

    private static DatabaseManager db;
    private static SQLiteDatabase databaseWriter, databaseReader;

    /**
     * The writable and readable handles live in static fields shared by the single instance, and
     * close() shuts both.
     */
    private DatabaseManager(Context context) {
        DatabaseHelper dbHelp = new DatabaseHelper(context);
        databaseWriter = dbHelp.getWritableDatabase();
        databaseReader = dbHelp.getReadableDatabase();
        databaseWriter.execSQL(SQL_CREATE_TABLE);
    }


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

    public boolean insert(ContentValues values) {
        return databaseWriter.insert(TABLE_NAME, null, values) != -1;
    }

    /**
     * Errors are printed and swallowed, so the result is true whether or not a row was removed.
     */
    public boolean delete(String file) {
        try {
            databaseWriter.delete(TABLE_NAME, "file = ?", new String[]{file});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    public String selectHash(String file) {
        // LIMIT 1 is appended to the where text, so at most one row comes back; the loop keeps the
        // last hash read, or null when the file has no row.
        Cursor c = databaseReader.query(TABLE_NAME, null, "file=?" + " LIMIT 1", new String[]{String.valueOf(file)}, null, null, null);
        String hash = null;
        while (c.moveToNext()) {
            hash = c.getString(c.getColumnIndex("hash"));
        }
        c.close();
        return hash;

    }
}
