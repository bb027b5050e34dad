/*
 * A key-value store of beans on top of DataStoreConfig's SQLite table. init installs the single
 * instance, and table(type) gives a view on which get and save read and write rows keyed by class
 * name and id. All rows share one table, told apart by the type column.
 */
package com.weltario.play.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.weltario.play.utils.DataStoreConfig;

/**
 * 本地存储: each bean is kept as Gson JSON in one SQLite table, under its class name and its "id"
 * field. A row that was never saved reads null.
 */
public class DataStore {

    private static DataStore instance;

    private final DataStoreConfig config;

    private final Gson gson = new Gson();

    private DataStore(DataStoreConfig config) {
        this.config = config;
    }

    /**
     * Calling init again closes the previous database helper before the new instance replaces it.
     */
    public static void init(Context context, DataStoreConfig config) {
        if (instance != null) {
            instance.config.close();
        }
        instance = new DataStore(config);
    }

    /**
     * Null until init has run.
     */
    public static DataStore getInstance() {
        return instance;
    }

    /**
     * Builds a new, uncached Table on every call. As an inner class it uses this store's config
     * and Gson.
     */
    public <T> Table<T> table(Class<T> type) {
        return new Table<T>(type);
    }

    public class Table<T> {

        private final Class<T> type;

        Table(Class<T> type) {
            this.type = type;
        }

        public T get(String id) {
            // The key is the class name plus the id, so id "1" under two bean classes names two
            // separate rows.
            Cursor cursor = config.getReadableDatabase().query(DataStoreConfig.TABLE, new String[]{"json"},
                    "type = ? AND id = ?", new String[]{type.getName(), id}, null, null, null);
            try {
                return cursor.moveToFirst() ? gson.fromJson(cursor.getString(0), type) : null;
            } finally {
                cursor.close();
            }
        }

        public void save(Object bean) {
            ContentValues values = new ContentValues();
            values.put("type", type.getName());
            // The id comes from the bean's JSON "id" field, read as a string, so a numeric 1 is
            // stored as "1". A bean without an id field fails here before anything is written. The
            // row is filed under this table's type, whatever class the bean is.
            values.put("id", gson.toJsonTree(bean).getAsJsonObject().get("id").getAsString());
            values.put("json", gson.toJson(bean));
            // CONFLICT_REPLACE makes saving an existing (type, id) overwrite that row instead of
            // failing.
            config.getWritableDatabase().insertWithOnConflict(DataStoreConfig.TABLE, null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
