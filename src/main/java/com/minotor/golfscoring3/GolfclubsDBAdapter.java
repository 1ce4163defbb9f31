package com.minotor.golfscoring3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

/**
 * Database aid
 * 
 */
public class GolfclubsDBAdapter extends AbstractDBAdapter
{
	public static final String KEY_ROWID = "_id";
	public static final String KEY_GOLFCLUBNAME = "golfclubname";
	public static final String KEY_IMAGEPATH = "imagepath";
	public static final String KEY_ADDRESS = "address";
	public static final String KEY_TEL = "tel";
	public static final String KEY_LAT = "lat";
	public static final String KEY_LNG = "lng";

	private static final String DATABASE_TABLE = "golfclub";

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public GolfclubsDBAdapter(Context context)
	{
		super(context);
	}

	/**
	 * insert a golfclub
	 * 
	 * @param golfclubname
	 * @param imagepath
	 * @param address
	 * @param tel
	 * @param lat
	 * @param lng
	 * @return long                the id of inserted golfclub
	 */
	public long insertGolfclub(String golfclubname, String imagepath, String address, String tel, String lat, String lng)
	{

		// initialize golfclub record
		ContentValues initialValues = new ContentValues();
		initialValues.put(GolfclubsDBAdapter.KEY_GOLFCLUBNAME, golfclubname);
		initialValues.put(GolfclubsDBAdapter.KEY_IMAGEPATH, imagepath);
		initialValues.put(GolfclubsDBAdapter.KEY_ADDRESS, address);
		initialValues.put(GolfclubsDBAdapter.KEY_TEL, tel);
		initialValues.put(GolfclubsDBAdapter.KEY_LAT, lat);
		initialValues.put(GolfclubsDBAdapter.KEY_LNG, lng);
		// Returns the new row id, or -1 when SQLiteDatabase.insert fails without throwing.
		return mDb.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * Delete a golfclub record
	 * 
	 * @param rowId
	 * @return boolean    true if the record is deleted
	 */
	public boolean deleteGolfclub(long rowId)
	{
		// rowId is a long, so it goes into the where clause as a plain number. Returns true only
		// if at least one row was removed.
		return mDb.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	}

	/**
	 * Retrieve all golfclub records
	 * 
	 * @return   Cursor
	 */
	public Cursor getAllGolfclub()
	{
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ");
		sql.append(DATABASE_TABLE+".* ");
		sql.append("FROM ");
		sql.append(DATABASE_TABLE+" ");
		sql.append("ORDER BY ");
		sql.append(""+DATABASE_TABLE+"."+KEY_GOLFCLUBNAME+" ASC");
		Cursor myCursor = mDb.rawQuery(sql.toString(), null);
		return myCursor;
	}
	
	/**
	 * True when the table holds at least one row; the ordering has no effect on the result.
	 */
	public boolean isGolfclubsInDB()
	{
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ");
		sql.append(DATABASE_TABLE+".* ");
		sql.append("FROM ");
		sql.append(DATABASE_TABLE+" ");
		sql.append("ORDER BY ");
		sql.append(""+DATABASE_TABLE+"."+KEY_GOLFCLUBNAME+" ASC");
		Cursor myCursor = mDb.rawQuery(sql.toString(), null);
		boolean found = myCursor.moveToFirst();
		myCursor.close();
		return found;
	}

	/**
	 * Retrieve a specific golfclub record according to golfclub id
	 * 
	 * @param rowId
	 * @return Cursor
	 * @throws SQLException
	 */
	public Cursor getGolfclub(long rowId) throws SQLException
	{
		// distinct is true and the where clause matches _id, so at most one row comes back. The
		// cursor is already moved to its first row, and the caller must close it.
		Cursor mCursor =
				
				mDb.query(true, DATABASE_TABLE, new String[]
				{
						KEY_ROWID, KEY_GOLFCLUBNAME, KEY_IMAGEPATH, KEY_ADDRESS, KEY_TEL, KEY_LAT, KEY_LNG
				}, KEY_ROWID + "=" + rowId, null, null, null, null, null);
		if (mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Change a golfclub record
	 * 
	 * @param rowId
	 * @param golfclubname
	 * @param imagepath
	 * @param address
	 * @param tel
	 * @param lat
	 * @param lng
	 * @return boolean    true if the record is updated
	 */
	public boolean  updateGolfclub(long rowId, String golfclubname, String imagepath, String address, String tel, String lat, String lng)
	{
		ContentValues args = new ContentValues();
		args.put(KEY_GOLFCLUBNAME, golfclubname);
		args.put(KEY_IMAGEPATH, imagepath);
		args.put(KEY_ADDRESS, address);
		args.put(KEY_TEL, tel);
		args.put(KEY_LAT, lat);
		args.put(KEY_LNG, lng);
		// False when no row has this id; nothing is inserted in that case.
		return mDb.update(DATABASE_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;
	}
}
