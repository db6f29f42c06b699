/*
 * Opens the app's SQLite database under the name and version held in TableConstant, and hands
 * table creation and version upgrades to DbTables, so DbAdapter only has to ask it for a writable
 * database.
 */
package com.obdebex.goodnightbaby.db.add_db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context) {
        super(context, TableConstant.DATABASE_NAME, null,   TableConstant.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        Log.v("SQLiteHelper OnCreate", "Reached Here");
        DbTables.onCreate(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DbTables.onUpgrade(db, oldVersion, newVersion);
    }

}
