/*
 * Keeps one process-wide writable handle to the app's SQLite database and offers insert, lookup,
 * count, read-all and clear operations on the buy, child and contact tables. Callers first get the
 * adapter through databaseHelperInstance, which opens the database; every other method then works
 * on the shared static handle. Each write wraps a single insert in a transaction, reads turn rows
 * into model objects by column position, and the clear methods remove every row of one table.
 */
package com.obdebex.goodnightbaby.db.add_db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obdebex.goodnightbaby.model.BuyDetailsDb;
import com.obdebex.goodnightbaby.model.ChildDetails;
import com.obdebex.goodnightbaby.model.InvitationContactsDetails;

import java.util.ArrayList;

public class DbAdapter {

	/**
	 * Static, so all callers share one open database and one helper; open fills both and close
	 * releases the helper.
	 */
	private static SQLiteDatabase sDb;
	private static DatabaseHelper sDbHelper;
	private static DbAdapter sInstance = null;
	private static Context sContext;

	private DbAdapter(Context aContext) {
		sContext = aContext;
	}

	/**
	 * The first caller's context is kept and the database opened once. Later calls return the same
	 * instance and ignore their context, until close() lets the next call open it again.
	 */
	public static DbAdapter databaseHelperInstance(Context aContext) {
		if (sInstance == null) {
			sInstance = new DbAdapter(aContext);
			DbAdapter.open();
		}
		return sInstance;
	}

	/**
	 * getWritableDatabase may create or upgrade the tables through DatabaseHelper and DbTables, so
	 * the first call can run schema work.
	 */
	private static void open() throws SQLException {
		Log.e("Database open", "Database opened");
		sDbHelper = new DatabaseHelper(sContext);
		sDb = sDbHelper.getWritableDatabase();
	}

	/**
	 * Only sInstance is reset here; sDb keeps its reference until open runs again.
	 */
	public void close() {
		sDbHelper.close();
		sInstance = null;
	}

	public long addToBuyDetails(BuyDetailsDb BuyDetailsDb) {
		ContentValues values = new ContentValues();
		values.put(TableConstant.B_ID, BuyDetailsDb.getB_id());
		values.put(TableConstant.B_TYPE, BuyDetailsDb.getB_type());
		long Id = 0;
		try {
			// setTransactionSuccessful marks the insert for commit, and endTransaction in finally
			// commits it or, if an exception skipped that mark, rolls it back. insert reports a
			// failed row by returning -1 rather than throwing, so -1 can come back as Id.
			sDb.beginTransaction();
			Id = sDb.insert(TableConstant.TABLE_BUY_DETAILS, null, values);
			sDb.setTransactionSuccessful();
		} catch (SQLException e) {
			throw e;
		} finally {
			sDb.endTransaction();
		}
		return Id;
	}

	/**
	 * Matches b_id exactly through a bound argument, so the id needs no escaping; true when at
	 * least one row has it, duplicates included.
	 */
	public boolean isTestAlreadyInCartBuy(String id) {

		// a null id never matches a row
		if (id == null)
			return false;

		Cursor cursor = sDb.query(TableConstant.TABLE_BUY_DETAILS, new String[]{TableConstant.B_ID},
				TableConstant.B_ID + "=?", new String[]{id}, null, null, null);

		boolean exists = (cursor.getCount() > 0);

		cursor.close();

		return exists;
	}

	/**
	 * Counts every row in the buy table by querying one column with no filter; an empty table
	 * gives 0.
	 */
	public int getTotalNumberOfItemBuy() {

		int countId = 0;
		Cursor cursor = sDb.query(TableConstant.TABLE_BUY_DETAILS, new String[]{TableConstant.B_ID},
				null, null, null, null, null);

		if (cursor.getCount() > 0)
			countId = cursor.getCount();

		cursor.close();

		return countId;

	}
	public ArrayList<BuyDetailsDb> getAllBuy() {
		ArrayList<BuyDetailsDb> itemIds = new ArrayList<BuyDetailsDb>();
		itemIds.clear();

		// SELECT * returns columns in the CREATE TABLE order from DbTables: id, b_id, b_type. The
		// indices below rely on that order, so adding or moving a column there means changing
		// them.
		Cursor cursor = sDb.rawQuery("SELECT * FROM   " + TableConstant.TABLE_BUY_DETAILS, null);

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {

				BuyDetailsDb BuyDetailsDb=new BuyDetailsDb(
						cursor.getString(1),
						cursor.getString(2)
				);
				itemIds.add(BuyDetailsDb);
				cursor.moveToNext();
			}

		}

		cursor.close();

		return itemIds;
	}
	/**
	 * A null where clause deletes all rows and returns how many went, so an already empty table
	 * gives false.
	 */
	public boolean TableDeleteBuy() {

		return sDb.delete(TableConstant.TABLE_BUY_DETAILS, null, null) > 0;

	}
	/**
	 * Twelve child columns are written; c_event_id is not set here, so it stays null in new rows.
	 */
	public long addToChildDetails(ChildDetails childDetails) {
		ContentValues values = new ContentValues();
		values.put(TableConstant.C_CREATED, childDetails.getC_created());
		values.put(TableConstant.C_DOB, childDetails.getC_dob());
		values.put(TableConstant.C_DOB_MMDDYYYY, childDetails.getC_dob_mmddyyyy());
		values.put(TableConstant.C_FIRST_NAME, childDetails.getC_first_name());
		values.put(TableConstant.C_GENDER, childDetails.getC_gender());
		values.put(TableConstant.C_ID, childDetails.getC_id());
		values.put(TableConstant.C_IMAGE, childDetails.getC_image());
		values.put(TableConstant.C_LAST_NAME, childDetails.getC_last_name());
		values.put(TableConstant.C_UPDATED, childDetails.getC_updated());
		values.put(TableConstant.C_USER_ID, childDetails.getC_user_id());
		values.put(TableConstant.MIN_INVITE, childDetails.getC_min_invite());
		values.put(TableConstant.INVITE_ADD, childDetails.getC_invite_add());
		long Id = 0;
		try {
			sDb.beginTransaction();
			Id = sDb.insert(TableConstant.TABLE_CHILDE_DETAILS, null, values);
			sDb.setTransactionSuccessful();
		} catch (SQLException e) {
			throw e;
		} finally {
			sDb.endTransaction();
		}
		return Id;
	}

	/**
	 * Looks up by c_id, the child id column, not by the autoincrement id.
	 */
	public boolean isTestAlreadyInCartChildDetails(String id) {

		// a null id never matches a row
		if (id == null)
			return false;

		Cursor cursor = sDb.query(TableConstant.TABLE_CHILDE_DETAILS, new String[]{TableConstant.C_ID},
				TableConstant.C_ID + "=?", new String[]{id}, null, null, null);

		boolean exists = (cursor.getCount() > 0);

		cursor.close();

		return exists;
	}

	public int getTotalNumberOfItemChildDetails() {

		int countId = 0;
		Cursor cursor = sDb.query(TableConstant.TABLE_CHILDE_DETAILS, new String[]{TableConstant.C_FIRST_NAME},
				null, null, null, null, null);

		if (cursor.getCount() > 0)
			countId = cursor.getCount();

		cursor.close();

		return countId;

	}
	public ArrayList<ChildDetails> getAllChildDetails() {
		ArrayList<ChildDetails> itemIds = new ArrayList<ChildDetails>();
		itemIds.clear();

		Cursor cursor = sDb.rawQuery("SELECT * FROM   " + TableConstant.TABLE_CHILDE_DETAILS, null);

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {

				// Columns 1 to 12 run c_created through c_invite_add in table order and reach the
				// constructor in that order; column 0, the row id, and column 13, c_event_id, are
				// not read.
				ChildDetails childDetails=new ChildDetails(
						cursor.getString(1),
						cursor.getString(2),
						cursor.getString(3),
						cursor.getString(4),
						cursor.getString(5),
						cursor.getString(6),
						cursor.getString(7),
						cursor.getString(8),
						cursor.getString(9),
						cursor.getString(10),
						cursor.getString(11),
						cursor.getString(12)
				);
				itemIds.add(childDetails);
				cursor.moveToNext();
			}

		}

		cursor.close();

		return itemIds;
	}
	public boolean TableDeleteChildDetails() {

		return sDb.delete(TableConstant.TABLE_CHILDE_DETAILS, null, null) > 0;

	}
	public long addToContactsDetails(InvitationContactsDetails InvitationContactsDetails) {
		ContentValues values = new ContentValues();
		values.put(TableConstant.C_NAME, InvitationContactsDetails.getInvitationContactsName());
		values.put(TableConstant.C_NO, InvitationContactsDetails.getInvitationContactsNo());
		values.put(TableConstant.C_IMAGE, InvitationContactsDetails.getInvitationContactsImage());
		values.put(TableConstant.C_CHACK, InvitationContactsDetails.getInvitationContactsChack());
		values.put(TableConstant.C_EMAIL, InvitationContactsDetails.getInvitationcontactEmail());
		long Id = 0;
		try {
			sDb.beginTransaction();
			Id = sDb.insert(TableConstant.TABLE_CONTECT_DETAILS, null, values);
			sDb.setTransactionSuccessful();
		} catch (SQLException e) {
			throw e;
		} finally {
			sDb.endTransaction();
		}
		return Id;
	}

	public ArrayList<InvitationContactsDetails> getAllContactsDetails() {
		ArrayList<InvitationContactsDetails> itemIds = new ArrayList<InvitationContactsDetails>();
		itemIds.clear();

		Cursor cursor = sDb.rawQuery("SELECT * FROM   " + TableConstant.TABLE_CONTECT_DETAILS, null);

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {

				// Columns go in as 1, 3, 2, 4, 5, that is name, image, number, check value and
				// email, so the constructor gets the image before the number.
				InvitationContactsDetails InvitationContactsDetails=new InvitationContactsDetails(
						cursor.getString(1),
						cursor.getString(3),
						cursor.getString(2),
						cursor.getString(4),
						cursor.getString(5)
				);
				itemIds.add(InvitationContactsDetails);
				cursor.moveToNext();
			}

		}

		cursor.close();

		return itemIds;
	}
	public boolean TableDeleteContactsDetails() {

		return sDb.delete(TableConstant.TABLE_CONTECT_DETAILS, null, null) > 0;

	}

	/**
	 * Same effect as TableDeleteContactsDetails, but the deleted row count is dropped.
	 */
	public void deleteAllrows(){
		sDb.delete(TableConstant.TABLE_CONTECT_DETAILS, null, null);
	}
}
