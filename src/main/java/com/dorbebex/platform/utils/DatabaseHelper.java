/*
 * Opens honor_platform.db at version 1; its create and upgrade steps are empty.
 */
package com.dorbebex.platform.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The platform's one database; each plugin's manager creates its own tables.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // Raising this version would call onUpgrade, which changes nothing here.
        super(context, "honor_platform.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
