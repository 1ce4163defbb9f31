/*
 * Exercises the skins and Las Vegas game screens. The earlier tests seed a club, two nines and
 * today's cards through Fixtures, start MainActivity and open a game from the drawer. They then
 * change settings, the bet or a card's date, and read the texts of one hole's page. The last tests
 * call HoleLasvegasFragment's static scoring methods directly with score tables built by hand. The
 * front nine is always East and the back nine West, so hole n's par is Fixtures.EAST_PARS[n - 1]
 * up to hole 9.
 */
package com.minotor.golfscoring3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {
    /**
     * Ann's and Bob's eighteen scores. Against the East pars, Ann wins hole 1 (4 to 5) and ties
     * hole 2. On hole 3, a par 3, she makes 2 to Bob's 3. On the par-5 hole 4 she makes 3 to Bob's
     * 5.
     */
    static final int[] ANN = {4, 4, 2, 3, 4, 4, 3, 4, 5, 5, 4, 4, 3, 4, 5, 4, 3, 4};
    static final int[] BOB = {5, 4, 3, 5, 4, 4, 3, 4, 5, 5, 4, 4, 3, 4, 5, 4, 3, 4};

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Opens a game's screen from the drawer and returns the page of this hole.
     */
    private static View page(MainActivity activity, int drawerItem, int hole) {
        // Opening the screen from the drawer again each time builds a fresh pager, so its pages
        // are made after any setting or data change.
        Fixtures.drawer(activity, drawerItem);
        ViewPager pager = activity.findViewById(R.id.pager);
        // Pager positions start at zero, so hole 3 is position 2. Smooth scrolling is off, and the
        // idle lets the pager create that page before its view is read.
        pager.setCurrentItem(hole - 1, false);
        Fixtures.idle();
        return Fixtures.page(pager, hole - 1);
    }

    /**
     * Writes a page's skins as "points1 points2 / running1 running2", so one string checks a
     * hole's points and the totals so far. For example, "3 -3 / 4 -4" means golfer 1 won 3 on this
     * hole and 4 overall, and golfer 2 holds the negatives.
     */
    private static String skins(View page) {
        return text(page, R.id.points1) + " " + text(page, R.id.points2) + " / "
                + text(page, R.id.cumm_points1) + " " + text(page, R.id.cumm_points2);
    }

    /**
     * The game options such as DOUBLEBIRD and HANDICAPSKIN live in the app's default preferences,
     * not in the GOLFSCORING_INFO file that Fixtures.gameInfo reads.
     */
    private static SharedPreferences settings() {
        return PreferenceManager.getDefaultSharedPreferences(Fixtures.context());
    }

    @Test
    public void skinsPagesShowEachHolesPointsSummedHoleByHoleAndStepWithPrevNext() {
        Fixtures.game("Ann", "Bob").cards(ANN, BOB);
        MainActivity activity = Fixtures.start();
        View page = page(activity, R.id.skins, 3);
        assertEquals("3", text(page, R.id.hole));
        assertEquals("3", text(page, R.id.parvalue));
        assertEquals("2", text(page, R.id.score1));
        // a tie on hole 2 carries over: 1 + a birdie's 2
        assertEquals("3 -3 / 4 -4", skins(page));
        // The amount is the running total times the bet, and the bet is 1 until one is picked: 4 ×
        // 1.
        assertEquals("4", text(page, R.id.amount1));
        TextView annsScore = page.findViewById(R.id.score1);
        int plain = ((TextView) page.findViewById(R.id.points1)).getCurrentTextColor();
        // Ann's 2 on the par 3 is under par and shows red.
        assertEquals(activity.getColor(R.color.red), annsScore.getCurrentTextColor());
        // Next and prev change which hole this same page view shows, so the view read at hole 3 is
        // the one read afterwards.
        page.findViewById(R.id.nextButton).performClick();
        assertEquals("4", text(page, R.id.hole));
        // On hole 4, Ann's 3 on the par 5 is two under and worth 3, so the total goes from 4 to 7.
        assertEquals("3 -3 / 7 -7", skins(page));
        page.findViewById(R.id.prevButton).performClick();
        page.findViewById(R.id.prevButton).performClick();
        // Going back two holes lands on hole 2, the tie: no points, and the total is still hole
        // 1's single point.
        assertEquals("0 0 / 1 -1", skins(page));
        // Ann's 4 on the par 4
        assertEquals(plain, annsScore.getCurrentTextColor());
    }

    @Test
    public void skinsPagesMadeAfterAGolfersCardIsNoLongerTodaysShowHisScoresAsNone() {
        Fixtures f = Fixtures.game("Ann", "Bob");
        f.cards(ANN, BOB);
        MainActivity activity = Fixtures.start();
        Fixtures.drawer(activity, R.id.skins);
        // the day turns while the skins pages are open: Bob's card is yesterday's
        Fixtures.dateYesterday("golferid = ?", String.valueOf(f.golfers[1]));
        ViewPager pager = activity.findViewById(R.id.pager);
        // Position 5 (hole 6) is far from the first page, so its view is made only now, after the
        // date change. It finds Ann's card for today, but Bob's card no longer matches today and
        // his score reads 0.
        pager.setCurrentItem(5, false);
        Fixtures.idle();
        View page = Fixtures.page(pager, 5);
        assertEquals(String.valueOf(ANN[5]), text(page, R.id.score1));
        assertEquals("0", text(page, R.id.score2));
    }

    @Test
    public void aPageMovedByNextShowsItsOwnHolesLabelsAndDataWhenSwipedBackTo() {
        Fixtures.game("Ann", "Bob").cards(ANN, BOB);
        MainActivity activity = Fixtures.start();
        View page = page(activity, R.id.skins, 1);
        // Next turns page 0 to hole 2 in place.
        page.findViewById(R.id.nextButton).performClick();
        ViewPager pager = activity.findViewById(R.id.pager);
        // Swiping to page 1 and back must not rebuild page 0 as hole 1. It keeps showing hole 2's
        // number and skins.
        pager.setCurrentItem(1);
        Fixtures.idle();
        pager.setCurrentItem(0);
        Fixtures.idle();
        assertEquals("2", text(page, R.id.hole));
        assertEquals("0 0 / 1 -1", skins(page));
    }

    @Test
    public void theSkinsPdfButtonShowsAsTheSettingsSwitchSaysBeforeAndAfterSettingsOpen() {
        Fixtures.game("Ann", "Bob").cards(ANN, BOB);
        MainActivity activity = Fixtures.start();
        View page = page(activity, R.id.skins, 1);
        // The PDF button shows under the default settings.
        assertEquals(View.VISIBLE, page.findViewById(R.id.fab_pdf).getVisibility());
        Fixtures.drawer(activity, R.id.settings);
        PrefsFragment prefs = (PrefsFragment) activity.getSupportFragmentManager().findFragmentByTag("SETTINGS");
        // The HIDEFAB switch is off, which matches the shown button.
        assertTrue(!((androidx.preference.SwitchPreferenceCompat) prefs.findPreference("HIDEFAB")).isChecked());
        page = page(activity, R.id.skins, 1);
        // A second of idle lets any delayed visibility change run before the button is checked
        // again, after the settings screen was shown.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, page.findViewById(R.id.fab_pdf).getVisibility());
    }

    @Test
    public void theBetPickedIsKeptAndMultipliesTheAmounts() {
        Fixtures.game("Ann", "Bob").cards(ANN, BOB);
        MainActivity activity = Fixtures.start();
        View page = page(activity, R.id.skins, 3);
        page.findViewById(R.id.bet).performClick();
        // The bet button opens a dialog with a number picker. Confirming 5 stores BETVALUE in the
        // game info, and hole 3's total of 4 becomes 20 for Ann and -20 for Bob.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.numberPicker1)).setValue(5);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Fixtures.idle();
        assertEquals(5, Fixtures.gameInfo().getInt("BETVALUE", 1));
        assertEquals("5", text(page, R.id.bet));
        assertEquals("20", text(page, R.id.amount1));
        assertEquals("-20", text(page, R.id.amount2));
    }

    @Test
    public void theSkinsVariantsInSettingsChangeTheScoring() {
        Fixtures.game("Ann", "Bob").cards(ANN, BOB);
        MainActivity activity = Fixtures.start();
        // Each key is tried alone. The settings are cleared before the key is written, so every
        // other option falls back to its default, as in the first test.
        String[] keys = {"DOUBLEBIRD", "TRIPLEEAGLE", "CUMMULATETIE", "SKINSGAMETYPE", "HANDICAPSKIN"};
        boolean[] values = {false, false, false, true, true};
        // the points of holes 3 and 4 with their running totals
        String[] expected = {"2 -2 / 3 -3|3 -3 / 6 -6", "3 -3 / 4 -4|2 -2 / 6 -6", "2 -2 / 3 -3|3 -3 / 6 -6",
                "2 -2 / 3 -3|3 -3 / 6 -6", "4 -4 / 4 -4|3 -3 / 7 -7"};
        // The defaults give "3 -3 / 4 -4|3 -3 / 7 -7". With DOUBLEBIRD off, the birdie hole is 1
        // plus the carried 1, giving 2. With TRIPLEEAGLE off, the eagle gives 2, so the total
        // reaches 6. With CUMMULATETIE off, or SKINSGAMETYPE on, the tie carries nothing and the
        // birdie's 2 stands alone, giving 1 + 0 + 2 = 3.
        for (int k = 0; k < keys.length; k++) {
            Fixtures.drawer(activity, R.id.settings);
            settings().edit().clear().putBoolean(keys[k], values[k]).commit();
            // Both holes are read from skins screens opened after the commit, so their pages are
            // built with the new setting.
            assertEquals(keys[k], expected[k], skins(page(activity, R.id.skins, 3)) + "|" + skins(page(activity, R.id.skins, 4)));
        }
    }

    @Test
    public void withHandicapSkinsPrevAndNextScoreAHoleAsSwipingToItDoes() {
        Fixtures f = Fixtures.game("Ann", "Bob");
        f.cards(ANN, BOB);
        GolfersDBAdapter golfers = new GolfersDBAdapter(Fixtures.context());
        golfers.open();
        // Bob's handicap is raised to 30 before the activity starts, while Ann keeps the 10 that
        // Fixtures gave her.
        golfers.updateGolfer(f.golfers[1], "Bob", "NO_IMAGE_SELECTED", 30, "");
        golfers.close();
        settings().edit().putBoolean("HANDICAPSKIN", true).commit();
        MainActivity activity = Fixtures.start();
        View page = page(activity, R.id.skins, 1);
        // This is hole 1 as built when the pager first shows it. Going next and then back must
        // score hole 1 the same way, handicaps included.
        String swiped = skins(page);
        page.findViewById(R.id.nextButton).performClick();
        page.findViewById(R.id.prevButton).performClick();
        assertEquals("1", text(page, R.id.hole));
        assertEquals(swiped, skins(page));
    }

    @Test
    public void theSkinsPdfIsWrittenAndHandedToShareAndView() throws Exception {
        Fixtures.game("Ann", "Bob").cards(ANN, BOB);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity activity = Fixtures.start();
        View page = page(activity, R.id.skins, 1);
        page.findViewById(R.id.fab_pdf).performClick();
        // The report is written in the background, so this polls for up to 10 seconds (200 × 50
        // ms) for the last started activity.
        Intent view = Fixtures.startedAfterTheReport(activity);
        // the viewer is started last, after the share chooser
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the send intent. Its stream extra is a content URI under the app's
        // FileProvider authority.
        Uri stream = share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.minotor.golfscoring3.provider", stream.getAuthority());
        // The file name is Skins_ followed by a year-month-day date and .pdf.
        assertTrue(stream.getPath(), stream.getPath().matches(".*/Skins_\\d{4}-\\d\\d-\\d\\d\\.pdf"));
        assertEquals(stream, view.getData());
        // The URI's last segment names the file inside com.minotor.golfscoring/pdf in the app's
        // external files folder.
        File pdf = new File(activity.getExternalFilesDir(null), "com.minotor.golfscoring/pdf/" + stream.getLastPathSegment());
        byte[] head = new byte[4];
        try (java.io.FileInputStream in = new java.io.FileInputStream(pdf)) {
            in.read(head);
        }
        // A PDF file begins with "%PDF", so the first four bytes show that a PDF was written.
        assertEquals("%PDF", new String(head));
    }

    @Test
    public void lasVegasPagesShowTeamsNumbersAndPointsSummedHoleByHole() {
        // Scores are given only for holes 1, 2, 3 and 7. The zeros mark holes with no score.
        Fixtures.game("Ann", "Bob", "Cid", "Dan").cards(
                new int[]{4, 5, 3, 0, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                new int[]{5, 5, 4, 0, 0, 0, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                new int[]{5, 4, 3, 0, 0, 0, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                new int[]{6, 5, 4, 0, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        MainActivity activity = Fixtures.start();
        View page = page(activity, R.id.lasvegas, 1);
        // 45 against 56: Ann and Bob win 11 each
        assertEquals("45", text(page, R.id.team1_number));
        assertEquals("56", text(page, R.id.team2_number));
        assertEquals("Ann Bob Cid Dan", text(page, R.id.lv_name1) + " " + text(page, R.id.lv_name2) + " "
                + text(page, R.id.lv_name3) + " " + text(page, R.id.lv_name4));
        assertEquals("11 11 -11 -11", text(page, R.id.lv_points1) + " " + text(page, R.id.lv_points2) + " "
                + text(page, R.id.lv_points3) + " " + text(page, R.id.lv_points4));

        page = page(activity, R.id.lasvegas, 3);
        // hole 3 (par 3): 34 against 34, a tie; hole 2: 55 against 45, -10
        assertEquals("0", text(page, R.id.lv_points1));
        // Running totals: 11 from hole 1, -10 from hole 2 and 0 from hole 3 give Ann 1 and Cid -1.
        assertEquals("1", text(page, R.id.lv_cumm1));
        assertEquals("-1", text(page, R.id.lv_cumm3));

        page = page(activity, R.id.lasvegas, 7);
        // partners change: Ann and Cid 46 against Bob and Dan 45
        assertEquals("Ann Cid", text(page, R.id.lv_name1) + " " + text(page, R.id.lv_name2));
        // On hole 7, 46 loses to 45 by 1, so Ann and Cid get -1 each.
        assertEquals("-1 -1 1 1", text(page, R.id.lv_points1) + " " + text(page, R.id.lv_points2) + " "
                + text(page, R.id.lv_points3) + " " + text(page, R.id.lv_points4));

        Fixtures.drawer(activity, R.id.settings);
        // With fixed pairs, hole 7 keeps the first partners: Ann's 4 and Bob's 5 give 45, and
        // Cid's 6 and Dan's 4 give 46.
        settings().edit().putBoolean("PAIRFIXED", true).putBoolean("DOUBLEPOINTSAFTERTIE", true).commit();
        page = page(activity, R.id.lasvegas, 7);
        assertEquals("Ann Bob", text(page, R.id.lv_name1) + " " + text(page, R.id.lv_name2));
        assertEquals("45", text(page, R.id.team1_number));
        assertEquals("46", text(page, R.id.team2_number));
    }

    /**
     * All par 4s, so a 3 is a birdie on any hole.
     */
    private static final int[] PARS = {4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4};

    /**
     * Builds a score table for four golfers, indexed [golfer][hole], with only hole 1 played.
     * Every other hole stays 0, meaning no score.
     */
    private static int[][] holeOne(int a, int b, int c, int d) {
        int[][] scores = new int[4][18];
        scores[0][0] = a;
        scores[1][0] = b;
        scores[2][0] = c;
        scores[3][0] = d;
        return scores;
    }

    @Test
    public void lasVegasTeamsChangeEverySixHolesUnlessPairsAreFixed() {
        // Partners change every six holes. On holes 1 to 6, golfer 0 pairs with golfer 1; on 7 to
        // 12 with golfer 2; on 13 to 18 with golfer 3. With fixed pairs, even hole 18 pairs 0 with
        // 1.
        assertArrayEquals(new int[]{0, 1, 2, 3}, HoleLasvegasFragment.teams(6, false));
        assertArrayEquals(new int[]{0, 2, 1, 3}, HoleLasvegasFragment.teams(7, false));
        assertArrayEquals(new int[]{0, 3, 1, 2}, HoleLasvegasFragment.teams(13, false));
        assertArrayEquals(new int[]{0, 1, 2, 3}, HoleLasvegasFragment.teams(18, true));
    }

    @Test
    public void lasVegasNumbersPutTheLowerScoreFirstUnlessExplodedOrFlipped() {
        // A team number is the two scores written side by side, not added: 5 and 4 give 45, and 10
        // and 4 give 410. Either flag puts the higher score first, giving 104 and 54.
        assertEquals(45, HoleLasvegasFragment.teamNumber(5, 4, false, false));
        assertEquals(55, HoleLasvegasFragment.teamNumber(5, 5, false, false));
        assertEquals(410, HoleLasvegasFragment.teamNumber(10, 4, false, false));
        assertEquals(104, HoleLasvegasFragment.teamNumber(4, 10, false, true));
        assertEquals(54, HoleLasvegasFragment.teamNumber(4, 5, true, false));
    }

    @Test
    public void aBirdieFlipsTheOtherTeamsNumberButNotWhenBothTeamsHaveOne() {
        // Ann's birdie: the other team's 45 becomes 54
        assertArrayEquals(new int[]{35, 54}, HoleLasvegasFragment.teamNumbers(holeOne(3, 5, 4, 5), PARS, 1,
                false, true, true, false));
        // With the fifth argument false, the birdie flips nothing and Cid and Dan stay at 45.
        assertArrayEquals(new int[]{35, 45}, HoleLasvegasFragment.teamNumbers(holeOne(3, 5, 4, 5), PARS, 1,
                false, false, true, false));
        // A birdie on each team (Ann's 3 and Cid's 3) means no flip.
        assertArrayEquals(new int[]{35, 35}, HoleLasvegasFragment.teamNumbers(holeOne(3, 5, 3, 5), PARS, 1,
                false, true, true, false));
        // With the sixth argument false, both numbers come out higher score first, as 53.
        assertArrayEquals(new int[]{53, 53}, HoleLasvegasFragment.teamNumbers(holeOne(3, 5, 3, 5), PARS, 1,
                false, true, false, false));
    }

    @Test
    public void theLowerNumberWinsTheDifferenceATieGivesNoneAndTheHoleAfterATieMayCountDouble() {
        // 45 against 56: Ann and Bob win 11 each and Cid and Dan lose 11. The result is indexed
        // [golfer][hole].
        int[][] scores = holeOne(4, 5, 5, 6);
        int[][] points = HoleLasvegasFragment.gamePoints(scores, PARS, false, true, true, false, false);
        assertArrayEquals(new int[]{11, 11, -11, -11}, new int[]{points[0][0], points[1][0], points[2][0], points[3][0]});

        // Hole 1 is a 45–45 tie, and holes 2 and 4 are each 55 against 45.
        scores = holeOne(4, 5, 4, 5);
        for (int g = 0; g < 4; g++) {
            scores[g][1] = new int[]{5, 5, 4, 5}[g];
            scores[g][3] = new int[]{5, 5, 4, 5}[g];
        }
        // hole 3 has no scores: no points and no tie, so hole 4 is not doubled
        points = HoleLasvegasFragment.gamePoints(scores, PARS, false, true, true, true, false);
        assertEquals(0, points[0][0]);
        // With the sixth argument true, hole 2 follows the tie and counts double: 55 − 45 = 10, so
        // Ann gets -20.
        assertEquals(-20, points[0][1]);
        assertEquals(0, points[0][2]);
        assertEquals(-10, points[0][3]);
        // With the sixth argument false, the same hole counts once: -10.
        points = HoleLasvegasFragment.gamePoints(scores, PARS, false, true, true, false, false);
        assertEquals(-10, points[0][1]);
    }
}
