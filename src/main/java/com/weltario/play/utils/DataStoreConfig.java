/*
 * The SQLite helper behind DataStore. It names the database file and creates the single table of
 * (type, id, json) rows the first time it opens.
 */
package com.weltario.play.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The DataStore's database: its name and its one table of JSON rows.
 */
public class DataStoreConfig extends SQLiteOpenHelper {

    public static final String TABLE = "nuts_store";

    public DataStoreConfig(Context context) {
        super(context, "nuts_store.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary key (type, id) lets DataStore's CONFLICT_REPLACE overwrite a bean
        // instead of adding a duplicate row.
        db.execSQL("CREATE TABLE " + TABLE + " (type TEXT NOT NULL, id TEXT NOT NULL, json TEXT, PRIMARY KEY (type, id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
