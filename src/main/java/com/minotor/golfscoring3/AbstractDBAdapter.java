/*
 * Defines the SQLite schema for golf clubs, golfers, nine-hole courses and scorecards, and
 * provides a shared base for adapters that work with it. open builds a DatabaseHelper on the
 * stored Context and asks it for a writable database. That request is what makes the helper run
 * onCreate on a new database file, or onUpgrade when the stored version is lower. Subclasses share
 * the resulting mDb handle, which exists only after open, and close releases it through the same
 * helper.
 */
package com.minotor.golfscoring3;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 抽象的なアダプタークラス
 * テーブルの作成およびアップグレード処理をデータベースオープン段階に行っている。
 */
public abstract class AbstractDBAdapter {
    
    protected static final String TAG = "ecaddieDbAdapter";
    
    static final String DATABASE_NAME = "golfDb4ecaddie";
    /**
     * Raising this number makes the next open call onUpgrade with the old and new values, but
     * onUpgrade only acts on the step from 1 to 2.
     */
    protected static final int DATABASE_VERSION = 2;
    
    protected static final String TABLE_CREATE_GOLFCLUB =
        "create table golfclub (_id integer primary key autoincrement, " +
        "golfclubname text not null, " +
        "imagepath text not null, " +
        "address text not null, " +
        "tel text not null, " +
        "lat text not null, " +
        "lng text not null " +
        ");";
    protected static final String TABLE_CREATE_GOLFER =
    	"create table golfer (_id integer primary key autoincrement, " +
    	"golfername text not null, " +
    	"imagepath text not null, " +
    	"handicap integer not null, " +
    	"tel text not null " +
    	");";
    /**
     * Each row covers nine holes: p1–p9, h1–h9, and a latitude and longitude per hole, both stored
     * as text.
     */
    protected static final String TABLE_CREATE_GOLFCOURSE =
    	"create table golfcourse (_id integer primary key autoincrement, " +
    	"golfclubid long not null, " +
    	"course text not null, " +
    	"p1 integer not null, " +
    	"p2 integer not null, " +
    	"p3 integer not null, " +
    	"p4 integer not null, " +
    	"p5 integer not null, " +
    	"p6 integer not null, " +
    	"p7 integer not null, " +
    	"p8 integer not null, " +
    	"p9 integer not null, " +
    	"h1 integer not null, " +
    	"h2 integer not null, " +
    	"h3 integer not null, " +
    	"h4 integer not null, " +
    	"h5 integer not null, " +
    	"h6 integer not null, " +
    	"h7 integer not null, " +
    	"h8 integer not null, " +
    	"h9 integer not null, " + 
    	" " +
    	"lat1 text not null, " +
    	"lat2 text not null, " +
    	"lat3 text not null, " +
    	"lat4 text not null, " +
    	"lat5 text not null, " +
    	"lat6 text not null, " + 
    	" "	+
    	"lat7 text not null, " +
    	"lat8 text not null, " +
    	"lat9 text not null, " +
    	" " +
    	"lng1 text not null, " +
    	"lng2 text not null, " +
    	"lng3 text not null, " +
    	"lng4 text not null, " +
    	"lng5 text not null, " +
    	"lng6 text not null, " +
    	" " +
    	"lng7 text not null, " +
    	"lng8 text not null, " +
    	"lng9 text not null " +
    	");";
    /**
     * Holds eighteen stroke columns, s1–s18, plus its own handicap column separate from the one in
     * golfer.
     */
    protected static final String TABLE_CREATE_SCORECARD =
    	"create table scorecard (_id integer primary key autoincrement, " +
    	"golferid long not null, " +
    	"handicap integer not null, " +
    	"date text not null, " +
    	"f9_id long not null, " +
    	"b9_id long not null, " +
    	"s1 integer not null, " +
    	"s2 integer not null, " +
    	"s3 integer not null, " +
    	"s4 integer not null, " +
    	"s5 integer not null, " +
    	
    	"s6 integer not null, " +
    	"s7 integer not null, " +
    	"s8 integer not null, " +
    	"s9 integer not null," +
    	"s10 integer not null, " +
    	"s11 integer not null, " +
    	"s12 integer not null, " +
    	"s13 integer not null, " +
    	"s14 integer not null, " +
    	"s15 integer not null, " +
    	"s16 integer not null, " +
    	"s17 integer not null, " +
    	"s18 integer not null " +
    	");";

    protected final Context mCtx;
    
    /**
     * Android calls onCreate or onUpgrade from getWritableDatabase, not from this constructor.
     */
    protected static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * All four tables are created in one pass with h1–h9 already present, so a fresh database
         * never goes through onUpgrade.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // create table
            db.execSQL(TABLE_CREATE_GOLFCLUB);
            db.execSQL(TABLE_CREATE_GOLFER);
            db.execSQL(TABLE_CREATE_GOLFCOURSE);
            db.execSQL(TABLE_CREATE_SCORECARD);
        }

        /**
         * バージョン1から2へのアップグレード時に、golfcourseテーブルへh1～h9列を追加する。
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            // Any other pair of versions, for example 1 to 3, falls through and leaves the schema
            // unchanged.
            if(( oldVersion == 1 ) && ( newVersion == 2 )){
            	// The added columns have no not-null constraint and no default, so rows kept from
            	// version 1 read null for h1–h9, while tables built by onCreate require values
            	// there.
            	db.execSQL("ALTER TABLE golfcourse ADD COLUMN h1 Integer");
            	db.execSQL("ALTER TABLE golfcourse ADD COLUMN h2 Integer");
            	db.execSQL("ALTER TABLE golfcourse ADD COLUMN h3 Integer");
            	db.execSQL("ALTER TABLE golfcourse ADD COLUMN h4 Integer");
            	db.execSQL("ALTER TABLE golfcourse ADD COLUMN h5 Integer");
            	db.execSQL("ALTER TABLE golfcourse ADD COLUMN h6 Integer");
            	db.execSQL("ALTER TABLE golfcourse ADD COLUMN h7 Integer");
            	db.execSQL("ALTER TABLE golfcourse ADD COLUMN h8 Integer");
            	db.execSQL("ALTER TABLE golfcourse ADD COLUMN h9 Integer");
            }
        }
    }

    /**
     * Both fields are assigned only in open and stay null until then, so subclasses must call open
     * before querying.
     */
    protected SQLiteDatabase mDb;
    protected DatabaseHelper mDbHelper;

    public AbstractDBAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * データベースを開きます。存在しない場合は作成します。
     *
     * @return このアダプタを返します
     * @throws SQLException データベースが開けない場合
     */
    public AbstractDBAdapter open() throws SQLException {
        // A new helper is built on every call, so calling open twice without close replaces the
        // earlier helper reference.
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
     
        return this; 
    }
    /**
     * データベースを閉じます。
     */
    public void close() {
        // Closing the helper also closes the database it returned; calling close before open fails
        // because mDbHelper is still null.
        mDbHelper.close();
    }
}
