/*
 * Stand-in for the Cocos2d-x engine's local storage: a key-value table in an SQLite database of the
 * app, the store that the script's localStorage reads.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Cocos2dxLocalStorage {

    private static SQLiteDatabase database;
    private static String table;

    public static boolean init(String dbName, String tableName) {
        database = Cocos2dxActivity.getContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        table = tableName;
        database.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (key TEXT PRIMARY KEY, value TEXT)");
        return true;
    }

    public static void setItem(String key, String value) {
        database.execSQL("REPLACE INTO " + table + " (key, value) VALUES (?, ?)", new Object[]{key, value});
    }

    public static String getItem(String key) {
        try (Cursor cursor = database.rawQuery("SELECT value FROM " + table + " WHERE key = ?", new String[]{key})) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
