package com.minotor.golfscoring3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteStatement;

/**
 * Data access for the golfcourse table, through the mDb handle inherited from AbstractDBAdapter.
 * Each row holds one course of a golf club, plus four groups of nine numbered columns (p, h, lat,
 * lng). The same suffix 1 to 9 marks the same position in every group.
 */
public class GolfcourseDBAdapter extends AbstractDBAdapter {    
    /**
     * Android's CursorAdapter requires a column named _id, so this name must not change if cursors
     * from this class feed such an adapter.
     */
    public static final String KEY_ROWID = "_id";
    public static final String KEY_GOLFCLUBID = "golfclubid";
    public static final String KEY_COURSE = "course";
    /**
     * p1 to p9 and h1 to h9 are passed as Integer, so a null value is allowed and is stored as SQL
     * NULL.
     */
    public static final String KEY_P1 = "p1";
    public static final String KEY_P2 = "p2";
    public static final String KEY_P3 = "p3";
    public static final String KEY_P4 = "p4";
    public static final String KEY_P5 = "p5";
    public static final String KEY_P6 = "p6";
    public static final String KEY_P7 = "p7";
    public static final String KEY_P8 = "p8";
    public static final String KEY_P9 = "p9";
    public static final String KEY_H1= "h1";
    public static final String KEY_H2 = "h2";
    public static final String KEY_H3 = "h3";
    public static final String KEY_H4 = "h4";
    public static final String KEY_H5 = "h5";
    public static final String KEY_H6 = "h6";
    public static final String KEY_H7 = "h7";
    public static final String KEY_H8 = "h8";
    public static final String KEY_H9= "h9";
    /**
     * Latitudes and longitudes are passed and stored as strings, not numbers, so callers parse
     * them when reading.
     */
    public static final String KEY_LAT1 = "lat1";
    public static final String KEY_LAT2 = "lat2";
    public static final String KEY_LAT3 = "lat3";
    public static final String KEY_LAT4 = "lat4";
    public static final String KEY_LAT5 = "lat5";
    public static final String KEY_LAT6 = "lat6";
    public static final String KEY_LAT7 = "lat7";
    public static final String KEY_LAT8 = "lat8";
    public static final String KEY_LAT9 = "lat9";
    public static final String KEY_LNG1 = "lng1";
    public static final String KEY_LNG2 = "lng2";
    public static final String KEY_LNG3 = "lng3";
    public static final String KEY_LNG4= "lng4";
    public static final String KEY_LNG5 = "lng5";
    public static final String KEY_LNG6 = "lng6";
    public static final String KEY_LNG7 = "lng7";
    public static final String KEY_LNG8 = "lng8";
    public static final String KEY_LNG9 = "lng9";    
    
    private static final String DATABASE_TABLE = "golfcourse";

    public GolfcourseDBAdapter(Context context) {
        super(context);
    }

    /**
     * Create a new golf course using the golfclubid, course, p or h if provided. 
     * If the course is successfully created return the new rowId, 
     * otherwise return a -1 to indicate failure.
     */
    public long insertCourse(long golfclubid, String course, 
    										Integer p1, Integer p2, Integer p3, 
    										Integer p4, Integer p5, Integer p6, 
    										Integer p7, Integer p8, Integer p9,
    										Integer h1, Integer h2, Integer h3, 
    										Integer h4, Integer h5, Integer h6, 
    										Integer h7, Integer h8, Integer h9,
    										String lat1, String lat2, String lat3,
    										String lat4, String lat5, String lat6,
    										String lat7, String lat8, String lat9,
    										String lng1, String lng2, String lng3,
    										String lng4, String lng5, String lng6,
    										String lng7, String lng8, String lng9) {
        // golfclubid is always put, so the values are never empty and the null column hack passed
        // to insert is never needed.
        ContentValues initialValues = new ContentValues();
        
        initialValues.put(KEY_GOLFCLUBID, golfclubid);
        initialValues.put(KEY_COURSE, course);
        
        initialValues.put(KEY_P1, p1);
        initialValues.put(KEY_P2, p2);
        initialValues.put(KEY_P3, p3);
        initialValues.put(KEY_P4, p4);
        initialValues.put(KEY_P5, p5);
        initialValues.put(KEY_P6, p6);
        initialValues.put(KEY_P7, p7);
        initialValues.put(KEY_P8, p8);
        initialValues.put(KEY_P9, p9);
        
        initialValues.put(KEY_H1, h1);
        initialValues.put(KEY_H2, h2);
        initialValues.put(KEY_H3, h3);
        initialValues.put(KEY_H4, h4);
        initialValues.put(KEY_H5, h5);
        initialValues.put(KEY_H6, h6);
        initialValues.put(KEY_H7, h7);
        initialValues.put(KEY_H8, h8);
        initialValues.put(KEY_H9, h9);
        
        initialValues.put(KEY_LAT1, lat1);
        initialValues.put(KEY_LAT2, lat2);
        initialValues.put(KEY_LAT3, lat3);
        initialValues.put(KEY_LAT4, lat4);
        initialValues.put(KEY_LAT5, lat5);
        initialValues.put(KEY_LAT6, lat6);
        initialValues.put(KEY_LAT7, lat7);
        initialValues.put(KEY_LAT8, lat8);
        initialValues.put(KEY_LAT9, lat9);
        
        initialValues.put(KEY_LNG1, lng1);
        initialValues.put(KEY_LNG2, lng2);
        initialValues.put(KEY_LNG3, lng3);
        initialValues.put(KEY_LNG4, lng4);
        initialValues.put(KEY_LNG5, lng5);
        initialValues.put(KEY_LNG6, lng6);
        initialValues.put(KEY_LNG7, lng7);
        initialValues.put(KEY_LNG8, lng8);
        initialValues.put(KEY_LNG9, lng9);
        
        // SQLiteDatabase.insert returns -1 when the row could not be written, for example on a
        // constraint failure.
        return mDb.insert(DATABASE_TABLE, null, initialValues);
    }
    
    /**
     * Delete the golfcourse with the given rowId
     * 
     * @param rowId id of golfcourse to delete
     * @return true if deleted, false otherwise
     */
    public boolean deleteCourse(long rowId) {
        // Returns false when no row has this rowId, so deleting an id twice gives false the second
        // time.
        return mDb.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
    }

    /**
     * Delete all courses of the given golfclub
     * 
     * @param golfclubid id of golfclub whose courses are deleted
     * @return true if at least one course was deleted, false otherwise
     */    
    public boolean deleteCourses(long golfclubid) {
    	boolean success = false;
    	// golfclubid is a long joined into the SQL text, so the statement needs no bound
    	// arguments.
    	String sql = "DELETE FROM " + DATABASE_TABLE + " WHERE " + DATABASE_TABLE+ "." +KEY_GOLFCLUBID + " =" + golfclubid;
		SQLiteStatement statement = mDb.compileStatement(sql);
		if (statement.executeUpdateDelete() > 0) {
		    success=true;		
		}			
		statement.close();
    	
    	return success;
    }
    
    /**
     * Return a Cursor over the list of all golfcourses in the database
     * 
     * @return Cursor over all courses
     */    
    public Cursor getAllCourse() {
    	// Rows come back grouped by club because they are sorted by golfclubid. The caller owns
    	// the returned cursor and must close it.
    	String sql = "SELECT " + DATABASE_TABLE+ ".* FROM " + DATABASE_TABLE+ " ORDER BY "+ DATABASE_TABLE+ "." + KEY_GOLFCLUBID + " ASC";
		return mDb.rawQuery(sql, null);
    }

    /**
     * True if there is sth in golf course table, otherwise false
     * 
     * @return true if there is sth in golf course table, otherwise false
     */    
    public boolean isGolfcoursesInDB() {
    	// Returns true as soon as one row exists. The sort order has no effect on the result.
    	String sql = "SELECT " + DATABASE_TABLE+ ".* FROM " + DATABASE_TABLE+ " ORDER BY "+ DATABASE_TABLE+ "." + KEY_GOLFCLUBID + " ASC";
		Cursor c=mDb.rawQuery(sql, null);      
		boolean found = c.moveToFirst();
		c.close();
    	if (found) {
    		return true;
    	} else {
    		return false;
    	}
    }
        
    /**
     * Return a Cursor positioned at the golfcourse that matches the given rowId
     * 
     * @param rowId id of golfcourse to retrieve
     * @return Cursor positioned to matching golfcourse, if found
     * @throws SQLException if golfcourse could not be found/retrieved
     */
    public Cursor getCourse(long rowId) throws SQLException {

        // distinct is true and the filter is on _id, so the cursor holds at most one row.
        Cursor mCursor =

                mDb.query(true, DATABASE_TABLE, new String[] {
                		KEY_ROWID, KEY_GOLFCLUBID, KEY_COURSE,
					KEY_P1, KEY_P2, KEY_P3, KEY_P4, KEY_P5, KEY_P6, KEY_P7, KEY_P8, KEY_P9,			        		
					KEY_H1, KEY_H2, KEY_H3, KEY_H4, KEY_H5, KEY_H6, KEY_H7, KEY_H8, KEY_H9,			        		
                	KEY_LAT1, KEY_LAT2, KEY_LAT3, KEY_LAT4, KEY_LAT5, KEY_LAT6, KEY_LAT7, KEY_LAT8, KEY_LAT9,			        		
                	KEY_LNG1, KEY_LNG2, KEY_LNG3, KEY_LNG4, KEY_LNG5, KEY_LNG6, KEY_LNG7, KEY_LNG8, KEY_LNG9                		
                		}, KEY_ROWID + "=" + rowId, null,
                        null, null, null, null);
        if (mCursor != null) {
            // When no row has this rowId, the cursor is empty and moveToFirst leaves it on no row.
            // Callers must check getCount before reading columns.
            mCursor.moveToFirst();
        }
        return mCursor;
    }
    
	/**
    * Return a Cursor over all courses of a particular Golfclub 
    * 
    * @param golfclubid id of the golfclub
    * @return Cursor over all courses of a particular Golfclub
    */
    public Cursor getCourseOfGolfclub(long golfclubid) {
    	// Sorting by _id gives a stable order for the courses of one club between calls. The
    	// caller must close the cursor.
    	String sql = "SELECT " + DATABASE_TABLE+ ".* FROM " + DATABASE_TABLE+ " WHERE "+ DATABASE_TABLE+ "." + KEY_GOLFCLUBID + " = " + golfclubid+ " ORDER BY "+ DATABASE_TABLE+ "." + KEY_ROWID + " ASC";    	
		return mDb.rawQuery(sql, null);
    }    
    
    /**
	* @param rowId id of the golfcourse
	* @return  a boolean to indicate if such a golfcourse with particular course_id existed or not.
	*/  
    public boolean isGolfcourseExisted(long rowId)  {   	
    	// Returns true when at least one row has this _id.
    	String sql = "SELECT " + DATABASE_TABLE+ ".* FROM " + DATABASE_TABLE+ " WHERE "+ DATABASE_TABLE+ "." + KEY_ROWID + " = " + rowId;
		Cursor c=mDb.rawQuery(sql, null);      
		boolean found = c.moveToFirst();
		c.close();
    	if (found) {
    		return true;
    	} else {
    		return false;
    	}
    }
    
    /**
	* @param golfclubid id of the golfclub whose Golfcourses are looked up
	* @return  a boolean to indicate if there have any Golfcourses of a particular Golfclub
	*/  
    public boolean isGolfCoursesOfGolfclubInDB(long golfclubid)  {   	
    	// Returns true when at least one course refers to this club. The ORDER BY does not change
    	// the result.
    	String sql = "SELECT " + DATABASE_TABLE+ ".* FROM " + DATABASE_TABLE+ " WHERE "+ DATABASE_TABLE+ "." + KEY_GOLFCLUBID + " = " + golfclubid+ " ORDER BY "+ DATABASE_TABLE+ "." + KEY_ROWID + " ASC";
		Cursor c=mDb.rawQuery(sql, null);      
		boolean found = c.moveToFirst();
		c.close();
    	if (found) {
    		return true;
    	} else {
    		return false;
    	}    	    	
    }    
    
    /**
     * Update the golfcourse using the details provided. The golfcourse to be updated is
     * specified using the rowId, and it is altered to use the golfclubid, course, p, h, lat..
     *  values passed in
     * 
     * @param rowId id of golfcourse to update
     * @param golfclubid id of the golfclub the course belongs to
     * @return true if the golfcourse has been successfully updated, false otherwise
     */
    public boolean updateCourse(long rowId, long golfclubid, String course, 
    										Integer p1, Integer p2, Integer p3, 
    										Integer p4, Integer p5, Integer p6, 
    										Integer p7, Integer p8, Integer p9,
    										Integer h1, Integer h2, Integer h3, 
    										Integer h4, Integer h5, Integer h6, 
    										Integer h7, Integer h8, Integer h9,
    										String lat1, String lat2, String lat3,
    										String lat4, String lat5, String lat6,
    										String lat7, String lat8, String lat9,
    										String lng1, String lng2, String lng3,
    										String lng4, String lng5, String lng6,
    										String lng7, String lng8, String lng9) {
        // Every column is rewritten, not only the changed ones. A null argument sets its column to
        // NULL instead of keeping the old value, so callers pass the full current row.
        ContentValues args = new ContentValues();
        
        // Passing a different golfclubid moves the course to that club.
        args.put(KEY_GOLFCLUBID, golfclubid);
        args.put(KEY_COURSE, course);
        args.put(KEY_P1, p1);
        args.put(KEY_P2, p2);
        args.put(KEY_P3, p3);
        args.put(KEY_P4, p4);
        args.put(KEY_P5, p5);
        args.put(KEY_P6, p6);
        args.put(KEY_P7, p7);
        args.put(KEY_P8, p8);
        args.put(KEY_P9, p9);
        
        args.put(KEY_H1, h1);
        args.put(KEY_H2, h2);
        args.put(KEY_H3, h3);
        args.put(KEY_H4, h4);
        args.put(KEY_H5, h5);
        args.put(KEY_H6, h6);
        args.put(KEY_H7, h7);
        args.put(KEY_H8, h8);
        args.put(KEY_H9, h9);
        
        args.put(KEY_LAT1, lat1);
        args.put(KEY_LAT2, lat2);
        args.put(KEY_LAT3, lat3);
        args.put(KEY_LAT4, lat4);
        args.put(KEY_LAT5, lat5);
        args.put(KEY_LAT6, lat6);
        args.put(KEY_LAT7, lat7);
        args.put(KEY_LAT8, lat8);
        args.put(KEY_LAT9, lat9);
        
        args.put(KEY_LNG1, lng1);
        args.put(KEY_LNG2, lng2);
        args.put(KEY_LNG3, lng3);
        args.put(KEY_LNG4, lng4);
        args.put(KEY_LNG5, lng5);        
        args.put(KEY_LNG6, lng6);
        args.put(KEY_LNG7, lng7);
        args.put(KEY_LNG8, lng8);
        args.put(KEY_LNG9, lng9);        
        
        // Returns false when no row has this rowId, since update then changes zero rows.
        return mDb.update(DATABASE_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;
    }    
}
