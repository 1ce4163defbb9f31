package com.minotor.golfscoring3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

/**
 * Database aid for the golfer table
 * 
 */
public class GolfersDBAdapter extends AbstractDBAdapter
{
	public static final String KEY_ROWID = "_id";
	public static final String KEY_GOLFERNAME = "golfername";
	public static final String KEY_IMAGEPATH = "imagepath";
	public static final String KEY_HANDICAP = "handicap";
	public static final String KEY_TEL = "tel";

	private static final String DATABASE_TABLE = "golfer";

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public GolfersDBAdapter(Context context)
	{
		super(context);
	}

	/**
	 * insert a golfer
	 * 
	 * @return long                the id of inserted golfer, or -1
	 */
	public long insertGolfer(String golfername, String imagepath, Integer handicap, String tel)
	{
		return mDb.insert(DATABASE_TABLE, null, golferValues(golfername, imagepath, handicap, tel));
	}

	/**
	 * Delete a golfer record
	 * 
	 * @param rowId
	 * @return boolean    true if the record is deleted
	 */
	public boolean deleteGolfer(long rowId)
	{
		return mDb.delete(DATABASE_TABLE, KEY_ROWID + "=?", new String[]{String.valueOf(rowId)}) > 0;
	}

	/**
	 * Retrieve all golfer records, by name
	 * 
	 * @return   Cursor
	 */
	public Cursor getAllGolfer()
	{
		return mDb.query(DATABASE_TABLE, null, null, null, null, null, KEY_GOLFERNAME + " ASC");
	}

	/**
	 * True when the table holds at least one row.
	 */
	public boolean isGolfersInDB()
	{
		Cursor myCursor = mDb.query(DATABASE_TABLE, new String[]{KEY_ROWID}, null, null, null, null, null, "1");
		try {
			return myCursor.moveToFirst();
		} finally {
			myCursor.close();
		}
	}

	/**
	 * True when a golfer with this id exists.
	 */
	public boolean isGolferExisted(long rowId)
	{
		Cursor myCursor = getGolfer(rowId);
		try {
			return myCursor.getCount() > 0;
		} finally {
			myCursor.close();
		}
	}

	/**
	 * Retrieve a specific golfer record according to golfer id, already moved to its row.
	 * 
	 * @param rowId
	 * @return Cursor
	 * @throws SQLException
	 */
	public Cursor getGolfer(long rowId) throws SQLException
	{
		Cursor mCursor = mDb.query(true, DATABASE_TABLE, new String[]
				{
						KEY_ROWID, KEY_GOLFERNAME, KEY_IMAGEPATH, KEY_HANDICAP, KEY_TEL
				}, KEY_ROWID + "=?", new String[]{String.valueOf(rowId)}, null, null, null, null);
		mCursor.moveToFirst();
		return mCursor;
	}

	/**
	 * Change a golfer record
	 * 
	 * @return boolean    true if the record is updated
	 */
	public boolean updateGolfer(long rowId, String golfername, String imagepath, Integer handicap, String tel)
	{
		return mDb.update(DATABASE_TABLE, golferValues(golfername, imagepath, handicap, tel),
				KEY_ROWID + "=?", new String[]{String.valueOf(rowId)}) > 0;
	}

	private static ContentValues golferValues(String golfername, String imagepath, Integer handicap, String tel)
	{
		ContentValues values = new ContentValues();
		values.put(KEY_GOLFERNAME, golfername);
		values.put(KEY_IMAGEPATH, imagepath);
		values.put(KEY_HANDICAP, handicap);
		values.put(KEY_TEL, tel);
		return values;
	}
}
