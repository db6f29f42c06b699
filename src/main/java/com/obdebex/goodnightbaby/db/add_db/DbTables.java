/*
 * Holds the CREATE TABLE statements for the contact, child and buy tables and runs them when
 * DatabaseHelper creates or upgrades the database. onCreate builds all three tables together, and
 * onUpgrade drops them and then calls onCreate, so any version change starts again from empty
 * tables. The column order here fixes the positions that DbAdapter reads with getString(index).
 */
package com.obdebex.goodnightbaby.db.add_db;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DbTables {

    /**
     * Each table gets its own AUTOINCREMENT integer id as column 0; every other column is TEXT.
     */
    private static final String CREATE_TABLE_CONTACT_DETAILS =
            "CREATE TABLE " + TableConstant.TABLE_CONTECT_DETAILS + " ("
                    + TableConstant.ID + "  INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + TableConstant.C_NAME + " TEXT, "
                    + TableConstant.C_NO + " TEXT, "
                    + TableConstant.C_IMAGE + " TEXT, "
                    + TableConstant.C_CHACK + " TEXT, "
                    + TableConstant.C_EMAIL + " TEXT"
                    + " );";

    /**
     * Fourteen columns in all, with c_event_id last, so a column added before it shifts the
     * positions DbAdapter reads.
     */
    private static final String CREATE_TABLE_CHILD_DETAILS =
            "CREATE TABLE " + TableConstant.TABLE_CHILDE_DETAILS + " ("
                    + TableConstant.ID + "  INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + TableConstant.C_CREATED + " TEXT, "
                    + TableConstant.C_DOB + " TEXT, "
                    + TableConstant.C_DOB_MMDDYYYY + " TEXT, "
                    + TableConstant.C_FIRST_NAME + " TEXT, "
                    + TableConstant.C_GENDER + " TEXT, "
                    + TableConstant.C_ID + " TEXT, "
                    + TableConstant.C_IMAGE + " TEXT, "
                    + TableConstant.C_LAST_NAME + " TEXT, "
                    + TableConstant.C_UPDATED + " TEXT, "
                    + TableConstant.C_USER_ID + " TEXT, "
                    + TableConstant.MIN_INVITE + " TEXT, "
                    + TableConstant.INVITE_ADD + " TEXT, "
                    + TableConstant.C_EVENT_ID + " TEXT"
                    + " );";

    private static final String CREATE_TABLE_BUY_DETAILS =
            "CREATE TABLE " + TableConstant.TABLE_BUY_DETAILS + " ("
                    + TableConstant.ID + "  INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + TableConstant.B_ID + " TEXT, "
                    + TableConstant.B_TYPE + " TEXT"
                    + ");";



    public static void onCreate(SQLiteDatabase sqLiteDatabase) {
        Log.v("SendQueueTable OnCreate", "Reached Here");
        // One transaction covers all three statements: if any CREATE fails, the exception
        // propagates, endTransaction rolls back, and no table is left half made.
        sqLiteDatabase.beginTransaction();
        try {
            sqLiteDatabase.execSQL(CREATE_TABLE_CONTACT_DETAILS);
            sqLiteDatabase.execSQL(CREATE_TABLE_CHILD_DETAILS);
            sqLiteDatabase.execSQL(CREATE_TABLE_BUY_DETAILS);
            sqLiteDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            throw e;
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Log.w(DbTables.class.getName(), "Upgrading database from version "
                + oldVersion + " to " + newVersion + ", which will destroy all old data");
        // IF EXISTS lets each drop succeed even when the table was never made; all stored rows are
        // lost before onCreate rebuilds the tables.
        db.execSQL("DROP TABLE IF EXISTS " + TableConstant.TABLE_CONTECT_DETAILS);
        db.execSQL("DROP TABLE IF EXISTS " + TableConstant.TABLE_BUY_DETAILS);
        db.execSQL("DROP TABLE IF EXISTS " + TableConstant.TABLE_CHILDE_DETAILS);
        onCreate(db);

    }
}
