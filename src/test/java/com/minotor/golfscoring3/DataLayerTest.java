/*
 * Exercises the four database adapters and the club XML reader and writer directly, without
 * screens. Each test runs against adapters opened in @Before and closed in @After, and starts from
 * an empty database, as the first golfer check shows. Tests insert rows through one adapter, read
 * them back through cursors, and check counts, column values and the boolean results of update and
 * delete. The XML tests decode bundled assets or inline text, or write a file and read it back.
 */
package com.minotor.golfscoring3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    /**
     * The adapters share the Robolectric application context, and as fields they are created anew
     * for each test instance, which JUnit makes per test method.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final GolfersDBAdapter golfers = new GolfersDBAdapter(context);
    private final GolfclubsDBAdapter clubs = new GolfclubsDBAdapter(context);
    private final GolfcourseDBAdapter courses = new GolfcourseDBAdapter(context);
    private final ScorecardDBAdapter scorecards = new ScorecardDBAdapter(context);

    @Before
    public void open() {
        golfers.open();
        clubs.open();
        courses.open();
        scorecards.open();
    }

    @After
    public void close() {
        golfers.close();
        clubs.close();
        courses.close();
        scorecards.close();
    }

    @Test
    public void golferRowsAreAddedReadChangedAndDeleted() {
        assertFalse(golfers.isGolfersInDB());
        long id = golfers.insertGolfer("Ann", "NO_IMAGE_SELECTED", 12, "555-1");
        assertTrue(golfers.isGolfersInDB());
        assertTrue(golfers.isGolferExisted(id));
        // id + 1 is an id that no row has, since only one golfer exists yet.
        assertFalse(golfers.isGolferExisted(id + 1));

        Cursor c = golfers.getGolfer(id);
        // callers read the row without moving the cursor first
        assertEquals("Ann", c.getString(c.getColumnIndexOrThrow("golfername")));
        assertEquals(12, c.getInt(c.getColumnIndexOrThrow("handicap")));
        c.close();

        assertTrue(golfers.updateGolfer(id, "Ann B", "NO_IMAGE_SELECTED", 9, "555-2"));
        // Updating a missing id returns false instead of inserting.
        assertFalse(golfers.updateGolfer(id + 1, "Nobody", "", 0, ""));
        long second = golfers.insertGolfer("Abe", "", 20, "");
        c = golfers.getAllGolfer();
        assertEquals(2, c.getCount());
        // Abe comes first though it was added second, so the list is ordered by name rather than
        // by insert order.
        c.moveToFirst();
        assertEquals("Abe", c.getString(c.getColumnIndexOrThrow("golfername")));
        c.moveToNext();
        assertEquals("Ann B", c.getString(c.getColumnIndexOrThrow("golfername")));
        assertEquals("555-2", c.getString(c.getColumnIndexOrThrow("tel")));
        c.close();

        // Delete returns true only when a row is removed, so a second delete of the same id gives
        // false.
        assertTrue(golfers.deleteGolfer(id));
        assertFalse(golfers.deleteGolfer(id));
        assertFalse(golfers.isGolferExisted(id));
        assertTrue(golfers.isGolferExisted(second));
    }

    @Test
    public void downloadReadsTheChosenClubsCoursesAgainFromTheSameStream() throws Exception {
        AssetManager am = context.getAssets();
        GolfclubDataXmlRW xml = new GolfclubDataXmlRW(context);
        List<GolfclubXmlFile> files = xml.decodeGolfclubsXmlFileList(am.open("GolfclubsXmlFiles.xml"));
        assertEquals(1, files.size());

        // Wrapping the asset lets the one stream be decoded twice, first for the club names and
        // then for the chosen club's courses, because the parser's close rewinds it instead of
        // closing it.
        InputStream stream = new ResetOnCloseInputStream(am.open(files.get(0).getFileName() + ".xml"));
        List<Golfclub> clubList = xml.decodeGolfclubFromFile(stream);
        assertEquals("[Green Valley, Lakeside]", clubList.toString());
        // Index 1 is Lakeside, the second club in the list.
        Golfclub chosen = clubList.get(1);

        List<Golfcourse> courseList = xml.decodeGolfcourseFromFile(stream, chosen.getClubName());
        assertEquals("Lake", courseList.get(0).getCourseName());
        assertEquals(3, courseList.size());

        long clubId = clubs.insertGolfclub(chosen.getClubName(), chosen.getImagePath(), chosen.getAddress(),
                chosen.getTel(), chosen.getLat(), chosen.getLng());
        for (Golfcourse g : courseList) {
            // The 18 trailing empty strings fill the course's remaining text columns.
            courses.insertCourse(clubId, g.getCourseName(), g.getP1(), g.getP2(), g.getP3(), g.getP4(),
                    g.getP5(), g.getP6(), g.getP7(), g.getP8(), g.getP9(), g.getH1(), g.getH2(), g.getH3(),
                    g.getH4(), g.getH5(), g.getH6(), g.getH7(), g.getH8(), g.getH9(),
                    "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
        }
        Cursor c = courses.getCourseOfGolfclub(clubId);
        assertEquals(3, c.getCount());
        // The test expects Forest, the last course decoded, as the last row, with par 5 and index
        // 12 on its ninth hole.
        c.moveToLast();
        assertEquals("Forest", c.getString(c.getColumnIndexOrThrow("course")));
        assertEquals(5, c.getInt(c.getColumnIndexOrThrow("p9")));
        assertEquals(12, c.getInt(c.getColumnIndexOrThrow("h9")));
        c.close();
    }

    @Test
    public void aCourseWithoutHdcpIsDroppedAndTeesAreRead() throws Exception {
        GolfclubDataXmlRW xml = new GolfclubDataXmlRW(context);
        String data = "<golfclubs><golfclub name=\"C\" address=\"\" tel=\"\" lat=\"\" lng=\"\">"
                + "<golfcourse coursename=\"NoIndex\" par1=\"4\" par2=\"4\" par3=\"4\" par4=\"4\" par5=\"4\""
                + " par6=\"4\" par7=\"4\" par8=\"4\" par9=\"4\"/></golfclub></golfclubs>";
        // The course has nine pars but no index attributes, so it is left out. The club is asked
        // for as "c" though it is named "C", so the lookup ignores case, as "green valley" below
        // also shows.
        assertTrue(xml.decodeGolfcourseFromFile(new java.io.ByteArrayInputStream(data.getBytes()), "c").isEmpty());
        // West has a tee besides its hdcp and still counts once
        List<Golfcourse> west = xml.decodeGolfcourseFromFile(context.getAssets().open("sample_golfclubs.xml"), "green valley");
        assertEquals(2, west.size());
    }

    @Test
    public void aScorecardIsFoundByGolferCoursesAndDate() {
        long golfer = golfers.insertGolfer("Ann", "", 12, "");
        // Two cards for one golfer on courses 1 then 2, on different dates; the second card has
        // all zero scores.
        long card = scorecards.insertScorecard(golfer, 12, "Dec 17, 2026", 1, 2,
                4, 4, 3, 5, 4, 4, 3, 4, 5, 5, 4, 4, 3, 4, 5, 4, 3, 4);
        scorecards.insertScorecard(golfer, 12, "Dec 18, 2026", 1, 2,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);

        assertTrue(scorecards.isGolferScorecardInDB(golfer, 1, 2, "Dec 17, 2026"));
        // Swapping the nines gives no match, so the front and back course ids are matched by
        // position.
        assertFalse(scorecards.isGolferScorecardInDB(golfer, 2, 1, "Dec 17, 2026"));
        assertFalse(scorecards.isGolferScorecardInDB(golfer + 1, 1, 2, "Dec 17, 2026"));
        Cursor c = scorecards.getTargetScorecard(golfer, 1, 2, "Dec 17, 2026");
        assertTrue(c.moveToFirst());
        assertEquals(card, c.getLong(c.getColumnIndexOrThrow("_id")));
        assertEquals(1, c.getCount());
        c.close();
        // Only one card carries the second date, so the date alone narrows the rows.
        c = scorecards.getScorecardSelectedDate("Dec 18, 2026");
        assertEquals(1, c.getCount());
        c.close();
        // Both cards use course 2, and the first delete removes every match, so the second finds
        // none and returns false.
        assertTrue(scorecards.deleteGolfclubScorecard(2));
        assertFalse(scorecards.deleteGolfclubScorecard(2));
        assertFalse(scorecards.isGolferScorecardInDB(golfer, 1, 2, "Dec 17, 2026"));
    }

    @Test
    public void aCardsDetailAndSearchNameItsGolferClubAndNines() {
        long golfer = golfers.insertGolfer("Ann", "", 12, "");
        long club = clubs.insertGolfclub("Green Valley", "", "", "", "", "");
        long east = courses.insertCourse(club, "East", 4, 4, 4, 4, 4, 4, 4, 4, 4, 1, 2, 3, 4, 5, 6, 7, 8, 9,
                "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
        long west = courses.insertCourse(club, "West", 4, 4, 4, 4, 4, 4, 4, 4, 4, 1, 2, 3, 4, 5, 6, 7, 8, 9,
                "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
        scorecards.insertScorecard(golfer, 12, "Dec 16, 2026", east, west,
                4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4);
        long card = scorecards.insertScorecard(golfer, 12, "Dec 17, 2026", west, east,
                5, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4);

        // The detail row joins the card to its golfer, club and course names. coursef9 and
        // courseb9 follow the card's own order, West then East, not the order in which the courses
        // were added.
        Cursor c = scorecards.getScorecardDetail(card);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(5, c.getInt(c.getColumnIndexOrThrow("s1")));
        assertEquals("Ann", c.getString(c.getColumnIndexOrThrow("golfername")));
        assertEquals("Green Valley", c.getString(c.getColumnIndexOrThrow("golfclubname")));
        assertEquals("West", c.getString(c.getColumnIndexOrThrow("coursef9")));
        assertEquals("East", c.getString(c.getColumnIndexOrThrow("courseb9")));
        c.close();
        c = scorecards.getScorecardGolfcourseData();
        assertEquals(2, c.getCount());
        c.close();
        // The search matches part of a name: "An" finds the golfer Ann and "Valley" finds the
        // club, each giving both cards, while "Bob" matches nothing.
        c = scorecards.getQueryScorecardGolfcourseData("An");
        assertEquals(2, c.getCount());
        c.close();
        c = scorecards.getQueryScorecardGolfcourseData("Valley");
        assertEquals(2, c.getCount());
        c.close();
        c = scorecards.getQueryScorecardGolfcourseData("Bob");
        assertEquals(0, c.getCount());
        c.close();
    }

    @Test
    public void aWrittenClubFileIsReadBack() throws Exception {
        java.io.File file = new java.io.File(context.getFilesDir(), "club.xml");
        // The club name and address hold an ampersand, quotes and angle brackets, so reading them
        // back unchanged shows the writer escapes XML special characters.
        Golfclub club = new Golfclub("Smith & Sons \"Links\"", "", "1 <High> Street", "555", "1.5", "2.5");
        List<Golfcourse> nines = java.util.Collections.singletonList(
                new Golfcourse("Smith & Sons", "Front & Back", 4, 4, 3, 5, 4, 4, 3, 4, 5, 1, 2, 3, 4, 5, 6, 7, 8, 9));
        // writeXmlFile is static and writes the club and its nines to the file before any reader
        // is made.
        GolfclubDataXmlRW.writeXmlFile(nines, file, club);

        GolfclubDataXmlRW xml = new GolfclubDataXmlRW(context);
        List<Golfclub> read = xml.decodeGolfclubFromFile(new java.io.FileInputStream(file));
        assertEquals(1, read.size());
        assertEquals("Smith & Sons \"Links\"", read.get(0).getClubName());
        assertEquals("1 <High> Street", read.get(0).getAddress());
        assertEquals("2.5", read.get(0).getLng());
        // the written courses carry no hdcp, so the reader drops them as it drops any such course
        assertTrue(xml.decodeGolfcourseFromFile(new java.io.FileInputStream(file), read.get(0).getClubName()).isEmpty());
    }
}
