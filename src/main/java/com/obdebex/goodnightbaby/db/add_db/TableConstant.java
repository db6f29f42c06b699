/*
 * Names the database file, its schema version and each table and column that DbTables and
 * DbAdapter use, so both work from the same strings.
 */
package com.obdebex.goodnightbaby.db.add_db;

public class TableConstant {
    public static final String DATABASE_NAME = "groupshout.db";
    /**
     * DatabaseHelper passes this to SQLiteOpenHelper; raising it makes onUpgrade drop and recreate
     * every table.
     */
    public static final int DATABASE_VERSION = 1;

    public static final String TABLE_CONTECT_DETAILS = "table_contact_details";
    /**
     * Primary key column name shared by all three tables.
     */
    public static final String ID = "id";

    public static final String C_NAME = "c_name";
    public static final String C_NO = "c_no";
    /**
     * Used as a column in both the contact and child tables.
     */
    public static final String C_IMAGE = "c_image";
    public static final String C_CHACK = "c_invitationContactsChack";
    public static final String C_EMAIL = "c_invitationcontactEmail";

    public static final String C_GENDER="c_gender";
    public static final String C_UPDATED="c_updated";
    public static final String C_ID="c_id";
    public static final String C_LAST_NAME="c_last_name";
    public static final String C_CREATED="c_created";
    public static final String C_USER_ID="c_user_id";
    public static final String C_DOB_MMDDYYYY="c_dob_mmddyyyy";
    public static final String C_DOB="c_dob";
    public static final String C_FIRST_NAME="c_first_name";

    public static final String TABLE_CHILDE_DETAILS = "table_child_details";
    public static final String MIN_INVITE = "c_min_invite";
    public static final String INVITE_ADD = "c_invite_add";
    public static final String C_EVENT_ID = "c_event_id";

    public static final String TABLE_BUY_DETAILS = "table_buy_details";
    public static final String B_ID="b_id";
    public static final String B_TYPE = "b_type";

}
