/*
 * Reads and writes rows of the scorecard table, one row per golfer round, holding a handicap, a
 * date, two nine-hole course ids and eighteen per-hole scores. Every method runs on mDb, the
 * database handle inherited from AbstractDBAdapter. Cursor-returning methods hand the open cursor
 * to the caller, who must close it, while the two boolean checks close their own cursors. The
 * ranking queries compute front-nine, back-nine and total sums in SQL. Three joined queries attach
 * golfer, club and course names to each card.
 */
package com.minotor.golfscoring3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteStatement;

public class ScorecardDBAdapter extends AbstractDBAdapter {

    Context context;

    /**********
     * table scorecard に対応する
     */
    private static final String DATABASE_TABLE = "scorecard";
    /**
     * _id is the primary-key column matched by the single-row delete, read and update methods;
     * f9_id and b9_id hold the golfcourse _id of the front and back nine, as the joins in the
     * detail queries show.
     */
    public static final String KEY_ROWID = "_id";
    public static final String KEY_GOLFERID = "golferid";
    public static final String KEY_HANDICAP = "handicap";
    public static final String KEY_DATE = "date";
    public static final String KEY_ROWIDF9 = "f9_id";
    public static final String KEY_ROWIDB9 = "b9_id";

    /**
     * Columns s1 to s9 form the front nine and s10 to s18 the back nine, which is how the sums in
     * the ranking queries group them.
     */
    public static final String KEY_S1 = "s1";
    public static final String KEY_S2 = "s2";
    public static final String KEY_S3 = "s3";
    public static final String KEY_S4 = "s4";
    public static final String KEY_S5 = "s5";
    public static final String KEY_S6 = "s6";
    public static final String KEY_S7 = "s7";
    public static final String KEY_S8 = "s8";
    public static final String KEY_S9 = "s9";
    public static final String KEY_S10 = "s10";
    public static final String KEY_S11 = "s11";
    public static final String KEY_S12 = "s12";
    public static final String KEY_S13 = "s13";
    public static final String KEY_S14 = "s14";
    public static final String KEY_S15 = "s15";
    public static final String KEY_S16 = "s16";
    public static final String KEY_S17 = "s17";
    public static final String KEY_S18 = "s18";


    /**
     * Holds the SQL last built by one of the three joined queries; each one overwrites it just
     * before passing it to rawQuery.
     */
    private String sqlString;
    public ScorecardDBAdapter(Context ctx) {
        super(ctx);
    }


    /**
     * 新しい scorecard を作る、スコアは前半・後半の各9ホールに対して成績を保存する。
     */
    public long insertScorecard(long golferId, Integer handicap, String date,
                                long rowIdF9, long rowIdB9,
                                Integer score1, Integer score2, Integer score3,
                                Integer score4, Integer score5, Integer score6,
                                Integer score7, Integer score8, Integer score9,
                                Integer score10, Integer score11, Integer score12,
                                Integer score13, Integer score14, Integer score15,
                                Integer score16, Integer score17, Integer score18) {

        // A null Integer score or handicap is stored as SQL NULL; the method returns the new row
        // id, or -1 if SQLite rejects the insert.
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_GOLFERID, golferId);
        initialValues.put(KEY_HANDICAP, handicap);
        initialValues.put(KEY_DATE, date);
        initialValues.put(KEY_ROWIDF9, rowIdF9);
        initialValues.put(KEY_ROWIDB9, rowIdB9);
        initialValues.put(KEY_S1, score1);
        initialValues.put(KEY_S2, score2);
        initialValues.put(KEY_S3, score3);
        initialValues.put(KEY_S4, score4);
        initialValues.put(KEY_S5, score5);
        initialValues.put(KEY_S6, score6);
        initialValues.put(KEY_S7, score7);
        initialValues.put(KEY_S8, score8);
        initialValues.put(KEY_S9, score9);
        initialValues.put(KEY_S10, score10);
        initialValues.put(KEY_S11, score11);
        initialValues.put(KEY_S12, score12);
        initialValues.put(KEY_S13, score13);
        initialValues.put(KEY_S14, score14);
        initialValues.put(KEY_S15, score15);
        initialValues.put(KEY_S16, score16);
        initialValues.put(KEY_S17, score17);
        initialValues.put(KEY_S18, score18);


        return mDb.insert(DATABASE_TABLE, null, initialValues);
    }
    /**
     * indicated row をデータベースから削除
     */
    public boolean deleteScorecard(long rowId) {
        // The id is concatenated into the WHERE clause; the result is true only when a row with
        // that _id existed and was removed.
        return mDb.delete(DATABASE_TABLE, KEY_ROWID + "="
                + rowId, null) > 0;
    }

    /**
     * Removes every card of the golfer in one statement and returns false when the golfer had
     * none.
     */
    public boolean deleteGolferScorecard(long golferId) {
        return mDb.delete(DATABASE_TABLE, KEY_GOLFERID + "="
                + golferId, null) > 0;
    }

    /**
     * A card matches when either nine refers to the given course id, so a card that uses that
     * course only as its back nine is removed too.
     */
    public boolean deleteGolfclubScorecard(long rowIdGolfcourse) {
        String sql = "DELETE "
                + " FROM " + DATABASE_TABLE
                + " WHERE " + DATABASE_TABLE + "." + KEY_ROWIDF9 + " = " + rowIdGolfcourse + " OR "
                + " " + DATABASE_TABLE + "." + KEY_ROWIDB9 + " = " + rowIdGolfcourse;
        // Returns true when at least one card was deleted.
        SQLiteStatement statement = mDb.compileStatement(sql);
        // The finally block closes the compiled statement whether the delete succeeds or throws.
        try {
            return statement.executeUpdateDelete() > 0;
        } finally {
            statement.close();
        }
    }

    /**
     * database　のすべての行を返す
     */
    public Cursor getAllScorecards() {
        final String tempStr = DATABASE_TABLE;
        String selectStr;

        // Dates are compared as text, so ascending order is chronological only when every stored
        // date uses a sortable form such as the YYYY-MM-DD that DATE('now') yields.
        selectStr = "SELECT " + tempStr + ".* "
                + "FROM " + tempStr + " "
                + "ORDER BY " + tempStr + "." + KEY_DATE + " ASC";

        return mDb.rawQuery(selectStr, null);
    }

    public Cursor getScorecardOfGolfer(long golferId) {
        final String tempStr = DATABASE_TABLE;
        String selectStr;

        // Returns one golfer's cards, newest first, under the same text-ordering rule for dates as
        // getAllScorecards.
        selectStr = "SELECT " + tempStr + ".* "
                + "FROM " + tempStr + " "
                + "WHERE " + tempStr + "." + KEY_GOLFERID + " = " + golferId + " "
                + "ORDER BY " + tempStr + "." + KEY_DATE + " DESC";

        return mDb.rawQuery(selectStr, null);
    }

    /**
     * Ranks the golfer's cards by total strokes, lowest first, and adds front9, back9 and
     * grossscore as extra columns callers can read. In SQLite a sum that includes a NULL hole
     * score is NULL, and NULLs sort before numbers in ascending order, so incomplete cards come
     * first.
     */
    public Cursor getScorecardOfGolferByGrossScore(long golferId) {

        // tie-break ordering columns
        final String tempStr = DATABASE_TABLE;
        String selectStr;
        // Ties on the total are broken by the lower back nine, then the front nine, then hole 18
        // back toward hole 1. Only the last column names ASC; the others take SQLite's default
        // ascending order. Example: two totals of 80 with back nines of 38 and 40 list the 38 card
        // first.
        String scoreStr = "back9, front9, "
                + tempStr + "." + KEY_S18 + ", " + tempStr + "." + KEY_S17 + ", "
                + tempStr + "." + KEY_S16 + ", " + tempStr + "." + KEY_S15 + ", "
                + tempStr + "." + KEY_S14 + ", " + tempStr + "." + KEY_S13 + ", "
                + tempStr + "." + KEY_S12 + ", " + tempStr + "." + KEY_S11 + ", "
                + tempStr + "." + KEY_S10 + ", " + tempStr + "." + KEY_S9 + ", "
                + tempStr + "." + KEY_S8 + ", " + tempStr + "." + KEY_S7 + ", "
                + tempStr + "." + KEY_S6 + ", " + tempStr + "." + KEY_S5 + ", "
                + tempStr + "." + KEY_S4 + ", " + tempStr + "." + KEY_S3 + ", "
                + tempStr + "." + KEY_S2 + ", " + tempStr + "." + KEY_S1 + " ASC";

        // front9 and back9 are defined as aliases here so that the ORDER BY built in scoreStr can
        // refer to them.
        selectStr = "SELECT " + tempStr + ".*, "
                + "(" + KEY_S1 + " + " + KEY_S2 + " + " + KEY_S3 + " + "
                + KEY_S4 + " + " + KEY_S5 + " + " + KEY_S6 + " + "
                + KEY_S7 + " + " + KEY_S8 + " + " + KEY_S9 + ") AS front9, "
                + "(" + KEY_S10 + " + " + KEY_S11 + " + " + KEY_S12 + " + "
                + KEY_S13 + " + " + KEY_S14 + " + " + KEY_S15 + " + "
                + KEY_S16 + " + " + KEY_S17 + " + " + KEY_S18 + ") AS back9, "
                + "(" + KEY_S1 + " + " + KEY_S2 + " + " + KEY_S3 + " + "
                + KEY_S4 + " + " + KEY_S5 + " + " + KEY_S6 + " + "
                + KEY_S7 + " + " + KEY_S8 + " + " + KEY_S9 + " + "
                + KEY_S10 + " + " + KEY_S11 + " + " + KEY_S12 + " + "
                + KEY_S13 + " + " + KEY_S14 + " + " + KEY_S15 + " + "
                + KEY_S16 + " + " + KEY_S17 + " + " + KEY_S18 + ") AS grossscore "
                + "FROM " + tempStr + " "
                + "WHERE " + tempStr + "." + KEY_GOLFERID + " = " + golferId + " "
                + "ORDER BY grossscore, " + scoreStr;

        return mDb.rawQuery(selectStr, null);
    }

    /**
     * Uses the same ranking and tie-breaks as the gross version, but orders by netscore, the
     * eighteen-hole total minus the stored handicap.
     */
    public Cursor getScorecardOfGolferByNetScore(long golferId) {

        // tie-break ordering columns
        final String tempStr = DATABASE_TABLE;
        String selectStr;
        String scoreStr = "back9, front9, "
                + tempStr + "." + KEY_S18 + ", " + tempStr + "." + KEY_S17 + ", "
                + tempStr + "." + KEY_S16 + ", " + tempStr + "." + KEY_S15 + ", "
                + tempStr + "." + KEY_S14 + ", " + tempStr + "." + KEY_S13 + ", "
                + tempStr + "." + KEY_S12 + ", " + tempStr + "." + KEY_S11 + ", "
                + tempStr + "." + KEY_S10 + ", " + tempStr + "." + KEY_S9 + ", "
                + tempStr + "." + KEY_S8 + ", " + tempStr + "." + KEY_S7 + ", "
                + tempStr + "." + KEY_S6 + ", " + tempStr + "." + KEY_S5 + ", "
                + tempStr + "." + KEY_S4 + ", " + tempStr + "." + KEY_S3 + ", "
                + tempStr + "." + KEY_S2 + ", " + tempStr + "." + KEY_S1 + " ASC";

        // The handicap is subtracted after s18 inside the same bracket, which yields the total
        // minus the handicap: holes summing to 90 with handicap 18 give a netscore of 72. A NULL
        // handicap makes netscore NULL as well.
        selectStr = "SELECT " + tempStr + ".*, "
                + "(" + KEY_S1 + " + " + KEY_S2 + " + " + KEY_S3 + " + "
                + KEY_S4 + " + " + KEY_S5 + " + " + KEY_S6 + " + "
                + KEY_S7 + " + " + KEY_S8 + " + " + KEY_S9 + ") AS front9, "
                + "(" + KEY_S10 + " + " + KEY_S11 + " + " + KEY_S12 + " + "
                + KEY_S13 + " + " + KEY_S14 + " + " + KEY_S15 + " + "
                + KEY_S16 + " + " + KEY_S17 + " + " + KEY_S18 + ") AS back9, "
                + "(" + KEY_S1 + " + " + KEY_S2 + " + " + KEY_S3 + " + "
                + KEY_S4 + " + " + KEY_S5 + " + " + KEY_S6 + " + "
                + KEY_S7 + " + " + KEY_S8 + " + " + KEY_S9 + " + "
                + KEY_S10 + " + " + KEY_S11 + " + " + KEY_S12 + " + "
                + KEY_S13 + " + " + KEY_S14 + " + " + KEY_S15 + " + "
                + KEY_S16 + " + " + KEY_S17 + " + " + KEY_S18 + "-" + KEY_HANDICAP + ") AS netscore "
                + "FROM " + tempStr + " "
                + "WHERE " + tempStr + "." + KEY_GOLFERID + " = " + golferId + " "
                + "ORDER BY netscore, " + scoreStr;

        return mDb.rawQuery(selectStr, null);
    }

    /**
     * Finds a golfer's card for one course pair on one date. The ids are concatenated into the
     * SQL, while the date string is bound as the single ? argument. Several rows can come back,
     * since this method does not prevent duplicates.
     */
    public Cursor getTargetScorecard(long golferId, long rowIdF9, long rowIdB9, String date) {

        final String tempStr = DATABASE_TABLE;
        String selectStr;


        selectStr = "SELECT " + tempStr + ".* "
                + "FROM " + tempStr + " "
                + "WHERE " + tempStr + "." + KEY_GOLFERID + "="+ golferId
                + " AND " + tempStr + "." + KEY_ROWIDF9 + "=" + rowIdF9+ " AND " + tempStr + "." + KEY_ROWIDB9 + "=" + rowIdB9
                + " AND " + tempStr + "." + KEY_DATE + "=?";


        return mDb.rawQuery(selectStr, new String[]{date});
    }

    /**
     * Works like getTargetScorecard but without the golfer filter, so it returns every golfer's
     * card for that course pair and date.
     */
    public Cursor getTodayScorecard(long rowIdF9, long rowIdB9, String date) {

        final String tempStr = DATABASE_TABLE;
        String selectStr;


        selectStr = "SELECT " + tempStr + ".* "
                + "FROM " + tempStr + " "
                + "WHERE " + tempStr + "." + KEY_ROWIDF9 + "=" + rowIdF9+ " AND " + tempStr + "." + KEY_ROWIDB9 + "=" + rowIdB9
                + " AND " + tempStr + "." + KEY_DATE + "=?";


        return mDb.rawQuery(selectStr, new String[]{date});
    }

    /**
     * check target scorecard is in db or not
     */
    public boolean isGolferScorecardInDB(long golferId, long rowIdF9, long rowIdB9, String date) {
        String sql = "SELECT " + DATABASE_TABLE + ".*"
                + " FROM " + DATABASE_TABLE
                + " WHERE " + DATABASE_TABLE + "." + KEY_GOLFERID + " =  " + golferId + " "
                + "   AND " + DATABASE_TABLE + "." + KEY_ROWIDF9 + " = " + rowIdF9 + " AND " + DATABASE_TABLE + "." + KEY_ROWIDB9 + "=" + rowIdB9
                + " AND " + DATABASE_TABLE + "." + KEY_DATE + "=?";
        // Returns true if at least one matching row exists. The cursor is closed.
        Cursor c = mDb.rawQuery(sql, new String[]{date});
        // moveToFirst reports whether the cursor holds any row, which serves as the existence
        // test.
        boolean found = c.moveToFirst();
        c.close();
        return found;
    }

    /**
     * check today scorecard of selected course is in db or not
     */
    public boolean isTodaySelectedCourseScorecard(long rowIdF9, long rowIdB9) {
        // The date comes from SQLite's DATE('now', 'localtime'), the device's local date as
        // YYYY-MM-DD text, so a stored date must use that exact form to match.
        String sql = "SELECT " + DATABASE_TABLE + ".*"
                + " FROM " + DATABASE_TABLE
                + " WHERE " + DATABASE_TABLE + "." + KEY_ROWIDF9 + " = " + rowIdF9 + " AND " + DATABASE_TABLE + "." + KEY_ROWIDB9 + " = " + rowIdB9
                + " AND " + DATABASE_TABLE + "." + KEY_DATE + " = DATE('now', 'localtime' )";
        Cursor c = mDb.rawQuery(sql, null);
        // Only the existence of a row is used, so the cursor is closed before the result is
        // returned.
        boolean found = c.moveToFirst();
        c.close();
        return found;
    }

    public Cursor getScorecardSelectedDate(String date) {
        final String tempStr = DATABASE_TABLE;
        String selectStr;

        // Lists every card of one date in ascending _id order; the date is bound as an argument
        // and must equal the stored text exactly.
        selectStr = "SELECT " + tempStr + ".* "
                + "FROM " + tempStr + " "
                + "WHERE " + tempStr + "." + KEY_DATE + " = ? "
                + "ORDER BY " + tempStr + "." + KEY_ROWID + " ASC";

        return mDb.rawQuery(selectStr, new String[]{date});
    }

    public Cursor getScorecardDetail(long rowId) {
        // The inner joins drop a card unless its golfer, both courses and the front-nine course's
        // club all exist; the club name comes from the front-nine course only.
        sqlString = "SELECT " + DATABASE_TABLE + ".*, "
                + "gf.golfername AS golfername, g0.golfclubname AS golfclubname, g1.course AS coursef9, g2.course AS courseb9 "
                + "FROM " + DATABASE_TABLE + " "
                + "JOIN golfer AS gf ON " + DATABASE_TABLE + "." + KEY_GOLFERID + " = gf._id "
                + "JOIN golfcourse AS g1 ON " + DATABASE_TABLE + "." + KEY_ROWIDF9 + " = g1._id "
                + "JOIN golfclub AS g0 ON g1.golfclubid = g0._id "
                + "JOIN golfcourse AS g2 ON " + DATABASE_TABLE + "." + KEY_ROWIDB9 + " = g2._id "
                + "WHERE scorecard._id = ? "
                + "ORDER BY " + DATABASE_TABLE + "." + KEY_DATE + " DESC";
        // The row id is bound as a string argument; because _id is matched, at most one row
        // returns.
        return mDb.rawQuery(sqlString, new String[]{String.valueOf(rowId)});
    }

    public Cursor getScorecardGolfcourseData() {
        // Uses the same joins as getScorecardDetail but with no row filter, listing every card
        // newest date first.
        sqlString = "SELECT " + DATABASE_TABLE + ".*, "
                + "gf.golfername AS golfername, g0.golfclubname AS golfclubname, g1.course AS coursef9, g2.course AS courseb9 "
                + "FROM " + DATABASE_TABLE + " "
                + "JOIN golfer AS gf ON " + DATABASE_TABLE + "." + KEY_GOLFERID + " = gf._id "
                + "JOIN golfcourse AS g1 ON " + DATABASE_TABLE + "." + KEY_ROWIDF9 + " = g1._id "
                + "JOIN golfclub AS g0 ON g1.golfclubid = g0._id "
                + "JOIN golfcourse AS g2 ON " + DATABASE_TABLE + "." + KEY_ROWIDB9 + " = g2._id "
                + "ORDER BY " + DATABASE_TABLE + "." + KEY_DATE + " DESC";
        return mDb.rawQuery(sqlString, null);
    }

    /**
     * Runs a substring search over golfer name, handicap, date and club name using the same joins;
     * a card is returned when any one of these fields contains the text.
     */
    public Cursor getQueryScorecardGolfcourseData(String query){

        // the search text is bound as an argument, not concatenated into the SQL
        sqlString = "SELECT " + DATABASE_TABLE + ".*, "
                + "gf.golfername AS golfername, g0.golfclubname AS golfclubname, g1.course AS coursef9, g2.course AS courseb9 "
                + "FROM " + DATABASE_TABLE + " "
                + "JOIN golfer AS gf ON " + DATABASE_TABLE + "." + KEY_GOLFERID + " = gf._id "
                + "JOIN golfcourse AS g1 ON " + DATABASE_TABLE + "." + KEY_ROWIDF9 + " = g1._id "
                + "JOIN golfclub AS g0 ON g1.golfclubid = g0._id "
                + "JOIN golfcourse AS g2 ON " + DATABASE_TABLE + "." + KEY_ROWIDB9 + " = g2._id "
                + "WHERE gf.golfername LIKE '%' || ? || '%' "
                + "OR " + DATABASE_TABLE + ".handicap LIKE '%' || ? || '%' "
                + " OR " + DATABASE_TABLE + ".date LIKE '%' || ? || '%' OR g0.golfclubname"
                + " LIKE '%' || ? || '%'"
                + " ORDER BY " + DATABASE_TABLE + "." + KEY_DATE + " DESC";
        // The query is passed four times because the SQL has four ? placeholders, one for each
        // searched field.
        return mDb.rawQuery(sqlString, new String[]{query, query, query, query});
    }


    /**
     * indicated row を読みだし，cursor を返す
     */
    public Cursor getScorecard(long rowId) throws SQLException {

        // distinct is true and the columns are listed explicitly, so the cursor exposes exactly
        // these 24 table columns and none of the computed or joined ones.
        Cursor mCursor =
                mDb.query(true, DATABASE_TABLE, new String[]{KEY_ROWID,
                                KEY_GOLFERID, KEY_HANDICAP, KEY_DATE,
                                KEY_ROWIDF9, KEY_ROWIDB9,
                                KEY_S1, KEY_S2, KEY_S3,
                                KEY_S4, KEY_S5, KEY_S6,
                                KEY_S7, KEY_S8, KEY_S9,
                                KEY_S10, KEY_S11, KEY_S12,
                                KEY_S13, KEY_S14, KEY_S15,
                                KEY_S16, KEY_S17, KEY_S18}, KEY_ROWID + "="
                                + rowId, null, null, null, null,
                        null);

        // moveToFirst places the cursor on the row so callers can read columns at once. When no
        // card has that id, it returns false and the cursor stays empty, which callers must check.
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }

    /**
     * indicated row の scorecard を更新する
     */
    public boolean updateScorecard(long rowId,
                                   long golferId, Integer handicap, String date,
                                   long rowIdF9, long rowIdB9,
                                   Integer score1, Integer score2, Integer score3,
                                   Integer score4, Integer score5, Integer score6,
                                   Integer score7, Integer score8, Integer score9,
                                   Integer score10, Integer score11, Integer score12,
                                   Integer score13, Integer score14, Integer score15,
                                   Integer score16, Integer score17, Integer score18) {

        // Every column is overwritten, so callers must pass all current values, not just the
        // changed ones; a null Integer clears the stored value.
        ContentValues args = new ContentValues();
        args.put(KEY_ROWIDF9, rowIdF9);
        args.put(KEY_ROWIDB9, rowIdB9);

        args.put(KEY_GOLFERID, golferId);
        args.put(KEY_HANDICAP, handicap);
        args.put(KEY_DATE, date);

        args.put(KEY_S1, score1);
        args.put(KEY_S2, score2);
        args.put(KEY_S3, score3);
        args.put(KEY_S4, score4);
        args.put(KEY_S5, score5);
        args.put(KEY_S6, score6);
        args.put(KEY_S7, score7);
        args.put(KEY_S8, score8);
        args.put(KEY_S9, score9);
        args.put(KEY_S10, score10);
        args.put(KEY_S11, score11);
        args.put(KEY_S12, score12);
        args.put(KEY_S13, score13);
        args.put(KEY_S14, score14);
        args.put(KEY_S15, score15);
        args.put(KEY_S16, score16);
        args.put(KEY_S17, score17);
        args.put(KEY_S18, score18);

        // Returns true only when a row with that _id existed and was updated.
        return mDb.update(DATABASE_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;


    }

}
