/*
 * Drives MainActivity as a user would under Robolectric. Fixtures seeds data through the app's
 * adapters. Screens are reached through the splash, the drawer, the options menu and the action
 * mode bar. Rows get real touch events, so the fragments' gesture handling runs. Tests then check
 * which fragment fills the container, what rows and dialogs show, what the game info file holds,
 * and, through count, what the database holds. Tests that must bring the activity back from an
 * editor or a pause build it with their own ActivityController.
 */
package com.minotor.golfscoring3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The jobs reached from MainActivity: splash, options menu, clubs, courses, golfers, new game, drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class MainFlowTest {

    /**
     * The fragment currently in the activity's container.
     */
    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static RecyclerView list(MainActivity activity) {
        return activity.findViewById(R.id.container).findViewById(R.id.recycler_view);
    }

    /**
     * Reads a text from the row laid out at this position. The layout manager returns null for a
     * row that is not laid out, so only visible rows can be read.
     */
    private static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }

    /**
     * Confirms the latest alert dialog with its positive button, then idles so work posted by the
     * confirmation runs before the result is checked.
     */
    private static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Fixtures.idle();
    }

    /**
     * Counts a table's rows straight from the database file, independent of what any list shows.
     */
    private static int count(String table) {
        android.database.sqlite.SQLiteDatabase db = Fixtures.database();
        android.database.Cursor c = db.rawQuery("select count(*) from " + table, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        db.close();
        return n;
    }

    @Test
    public void tappingTheSplashGoesToClubsThenGolfersThenTheNewGame() {
        // With an empty database, tapping the splash leads to the clubs list.
        MainActivity activity = Fixtures.start();
        activity.findViewById(R.id.image_splash).performClick();
        Fixtures.idle();
        assertTrue(shown(activity) instanceof GolfclubsRecyclerViewFragment);

        GolfclubsDBAdapter clubs = new GolfclubsDBAdapter(activity);
        clubs.open();
        Fixtures.course(clubs.insertGolfclub("Green Valley", "NO_IMAGE_SELECTED", "", "", "", ""), "East",
                Fixtures.EAST_PARS);
        clubs.close();
        // The drawer header's icon brings the splash back. Now that a club with a course exists
        // but no golfer, its next tap goes to the golfers list.
        activity.navigationView.getHeaderView(0).findViewById(R.id.nav_header_icon).performClick();
        Fixtures.idle();
        activity.findViewById(R.id.image_splash).performClick();
        Fixtures.idle();
        assertTrue(shown(activity) instanceof GolferRecyclerViewFragment);

        GolfersDBAdapter golfers = new GolfersDBAdapter(activity);
        golfers.open();
        golfers.insertGolfer("Ann", "NO_IMAGE_SELECTED", 10, "");
        golfers.close();
        // With a golfer added too, the splash opens the new game screen. The fragment shown is the
        // one tagged NEWGAME.
        activity.navigationView.getHeaderView(0).findViewById(R.id.nav_header_icon).performClick();
        Fixtures.idle();
        activity.findViewById(R.id.image_splash).performClick();
        Fixtures.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("NEWGAME") == shown(activity));
        assertEquals(activity.getString(R.string.new_game), activity.getSupportActionBar().getTitle());
    }

    @Test
    public void downloadedClubDataShowsInTheClubListAndTheCoursePages() {
        MainActivity activity = Fixtures.start();
        Fixtures.drawer(activity, R.id.golfclub);
        // tapOnScreen sends the touch through the window, so the tap reaches the button only if
        // the button is the view hit at that point.
        Fixtures.tapOnScreen(activity.findViewById(R.id.fab_download));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Fixtures.tapOnScreen(dialog.findViewById(R.id.cancelButton));
        assertTrue(!dialog.isShowing());

        // The options menu item opens the download dialog again. Its spinner offers two clubs, and
        // the second is chosen.
        shadowOf(activity).clickMenuItem(R.id.downloadGolfclubData);
        Fixtures.idle();
        dialog = ShadowDialog.getLatestDialog();
        Spinner clubs = dialog.findViewById(R.id.spinner_golfclubs);
        assertEquals(2, clubs.getCount());
        clubs.setSelection(1);
        Fixtures.tapOnScreen(dialog.findViewById(R.id.downloadButton));
        // After the download, the chosen club, Lakeside, is the first row of the clubs list.
        assertEquals("Lakeside", row(list(activity), 0, R.id.golfclubName));

        Fixtures.drawer(activity, R.id.golfcourse);
        ViewPager pager = activity.findViewById(R.id.pager);
        // Course pages are titled by club. Lakeside's page lists three courses, with Forest third.
        assertEquals("Lakeside", pager.getAdapter().getPageTitle(0));
        RecyclerView courses = Fixtures.page(pager, 0).findViewById(R.id.recycler_view);
        assertEquals(3, courses.getAdapter().getItemCount());
        assertEquals("Forest", row(courses, 2, R.id.golfcourseName));
    }

    @Test
    public void aClubAddedAfterTheBackupIsGoneAfterTheRestore() {
        Fixtures.game("Ann");
        MainActivity activity = Fixtures.start();
        // The backup is taken while Green Valley is the only club.
        shadowOf(activity).clickMenuItem(R.id.cloudBackup);
        GolfclubsDBAdapter clubs = new GolfclubsDBAdapter(activity);
        clubs.open();
        clubs.insertGolfclub("Lakeside", "NO_IMAGE_SELECTED", "", "", "", "");
        clubs.close();
        Fixtures.drawer(activity, R.id.golfclub);
        assertEquals(2, list(activity).getAdapter().getItemCount());

        // Restoring asks for confirmation and brings back the data as backed up, so the club added
        // afterwards is gone.
        shadowOf(activity).clickMenuItem(R.id.cloudRestore);
        yes();
        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertEquals("Green Valley", row(list(activity), 0, R.id.golfclubName));
    }

    @Test
    public void clubsAreAddedAndEditedInTheEditorAndDeletedWithTheirCoursesAndCards() {
        Fixtures f = Fixtures.game("Ann");
        // An all-zero card for Ann on today's date on East and West, to check that it goes when
        // their club is deleted.
        f.cards(new int[18]);
        // The test keeps its own controller so it can pause and resume the activity as returning
        // from the editor does.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Fixtures.drawer(activity, R.id.golfclub);
        Fixtures.tapOnScreen(activity.findViewById(R.id.fab_new));
        // Fixtures.started checks that the last started activity is the club editor and runs it
        // with that intent.
        GolfclubEditorActivity editor = Fixtures.started(activity, GolfclubEditorActivity.class);
        ((EditText) editor.findViewById(R.id.golfclubName)).setText("Lakeside");
        ((EditText) editor.findViewById(R.id.tel)).setText("555-0202");
        editor.findViewById(R.id.fab_save).performClick();
        assertTrue(editor.isFinishing());
        // After the pause and resume, the list shows the saved club as row 1, after Green Valley.
        controller.pause().resume();
        Fixtures.idle();
        assertEquals("Lakeside", row(list(activity), 1, R.id.golfclubName));

        // Tapping a row opens the editor filled with that club's data.
        Fixtures.tap(list(activity), 1);
        editor = Fixtures.started(activity, GolfclubEditorActivity.class);
        assertEquals("Lakeside", ((EditText) editor.findViewById(R.id.golfclubName)).getText().toString());
        ((EditText) editor.findViewById(R.id.golfclubName)).setText("Lakeside Links");
        editor.findViewById(R.id.fab_save).performClick();
        controller.pause().resume();
        Fixtures.idle();
        assertEquals("Lakeside Links", row(list(activity), 1, R.id.golfclubName));

        // A long press on Green Valley starts the action mode. Its delete, once confirmed, removes
        // the club, both its courses and Ann's card on them.
        Fixtures.longPress(list(activity), 0);
        Fixtures.action(activity, R.id.action_delete);
        yes();
        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertEquals("Lakeside Links", row(list(activity), 0, R.id.golfclubName));
        assertEquals(0, count("golfcourse"));
        assertNull(f.card(f.golfers[0]));
    }

    /**
     * The course list on the pager's current page.
     */
    private static RecyclerView courses(MainActivity activity) {
        ViewPager pager = activity.findViewById(R.id.pager);
        return Fixtures.page(pager, pager.getCurrentItem()).findViewById(R.id.recycler_view);
    }

    @Test
    public void twoCoursesSelectedMakeTheNinesOfTheGameAndSelectedCoursesAreDeleted() {
        Fixtures f = Fixtures.game("Ann");
        // North is added after East and West, so the rows read East, West, North.
        long north = Fixtures.course(f.clubId, "North", Fixtures.EAST_PARS);
        MainActivity activity = Fixtures.start();
        Fixtures.drawer(activity, R.id.golfcourse);
        // North is picked first by the long press, then East by the tap. The first course picked
        // becomes the front nine.
        Fixtures.longPress(courses(activity), 2);
        Fixtures.tap(courses(activity), 0);
        Fixtures.action(activity, R.id.create_game);
        assertEquals(activity.getString(R.string.golfcourse_set),
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(north, Fixtures.gameInfo().getLong("GolfcourseF9", 0));
        assertEquals(f.eastId, Fixtures.gameInfo().getLong("GolfcourseB9", 0));

        // Deleting West leaves East and North, with North in row 1.
        Fixtures.longPress(courses(activity), 1);
        Fixtures.action(activity, R.id.action_delete);
        yes();
        assertEquals(2, courses(activity).getAdapter().getItemCount());
        assertEquals("North", row(courses(activity), 1, R.id.golfcourseName));
        assertEquals(2, count("golfcourse"));
    }

    @Test
    public void theCoursesLeftSelectedMakeTheNinesAndAHoldBelowTheRowsSelectsNone() {
        Fixtures f = Fixtures.game("Ann");
        long north = Fixtures.course(f.clubId, "North", Fixtures.EAST_PARS);
        MainActivity activity = Fixtures.start();
        Fixtures.drawer(activity, R.id.golfcourse);
        // A long press below the last row selects nothing, and the action bar stays showing.
        Fixtures.longPressBelowTheRows(courses(activity));
        assertTrue(activity.getSupportActionBar().isShowing());

        Fixtures.longPress(courses(activity), 0);
        Fixtures.tap(courses(activity), 1);
        Fixtures.tap(courses(activity), 2);
        // Tapping East again drops it, leaving West and North in the order they were picked.
        Fixtures.tap(courses(activity), 0);
        Fixtures.action(activity, R.id.create_game);
        assertEquals(f.westId, Fixtures.gameInfo().getLong("GolfcourseF9", 0));
        assertEquals(north, Fixtures.gameInfo().getLong("GolfcourseB9", 0));
    }

    @Test
    public void golfersSelectedBeforeAPauseMakeTheGameAfterIt() {
        Fixtures f = Fixtures.game("Ann", "Bob", "Cid");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Fixtures.drawer(activity, R.id.golfer);
        // Cid is picked first, then Ann.
        Fixtures.longPress(list(activity), 2);
        Fixtures.tap(list(activity), 0);
        // The selection made before the pause still makes the game after the resume.
        controller.pause().resume();
        Fixtures.idle();
        Fixtures.action(activity, R.id.create_game);
        assertEquals(f.golfers[2], Fixtures.gameInfo().getLong("GOLFER1", 0));
        assertEquals(f.golfers[0], Fixtures.gameInfo().getLong("GOLFER2", 0));
        // GOLFER3 reads 0 rather than the -1 default, so the slot that Fixtures gave Cid is
        // written as 0, not removed.
        assertEquals(0, Fixtures.gameInfo().getLong("GOLFER3", -1));
    }

    @Test
    public void golfersAreAddedEditedChosenForTheGameAndDeleted() {
        Fixtures f = Fixtures.game("Ann", "Bob", "Cid");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Fixtures.drawer(activity, R.id.golfer);
        // The new golfer, Dan, goes to row 3, after Ann, Bob and Cid.
        activity.findViewById(R.id.fab_new).performClick();
        GolferEditorActivity editor = Fixtures.started(activity, GolferEditorActivity.class);
        ((EditText) editor.findViewById(R.id.golfername)).setText("Dan");
        ((EditText) editor.findViewById(R.id.hdcp)).setText("18");
        ((EditText) editor.findViewById(R.id.tel)).setText("555-0303");
        editor.findViewById(R.id.fab_save).performClick();
        assertTrue(editor.isFinishing());
        controller.pause().resume();
        Fixtures.idle();
        assertEquals("Dan", row(list(activity), 3, R.id.text_golfer));

        // Tapping Dan's row opens the editor with the phone number just saved.
        Fixtures.tap(list(activity), 3);
        editor = Fixtures.started(activity, GolferEditorActivity.class);
        assertEquals("555-0303", ((EditText) editor.findViewById(R.id.tel)).getText().toString());
        ((EditText) editor.findViewById(R.id.hdcp)).setText("12");
        editor.findViewById(R.id.fab_save).performClick();
        controller.pause().resume();
        Fixtures.idle();
        assertEquals("12", row(list(activity), 3, R.id.text_handicap));

        // Dan is picked by the long press, then Bob by the tap, so they fill GOLFER1 and GOLFER2.
        Fixtures.longPress(list(activity), 3);
        Fixtures.tap(list(activity), 1);
        Fixtures.action(activity, R.id.create_game);
        long dan = Fixtures.gameInfo().getLong("GOLFER1", 0);
        assertEquals(f.golfers[1], Fixtures.gameInfo().getLong("GOLFER2", 0));
        assertEquals(0, Fixtures.gameInfo().getLong("GOLFER3", 0));

        // Deleting Dan, who is in the game, also empties his slot: GOLFER1 becomes 0, and his row
        // is gone from the database.
        Fixtures.longPress(list(activity), 3);
        Fixtures.action(activity, R.id.action_delete);
        yes();
        assertEquals(3, list(activity).getAdapter().getItemCount());
        assertEquals(0, Fixtures.gameInfo().getLong("GOLFER1", 0));
        GolfersDBAdapter golfers = new GolfersDBAdapter(activity);
        golfers.open();
        assertTrue(!golfers.isGolferExisted(dan));
        golfers.close();
    }

    @Test
    public void aGameMadeAfterAGolferIsDeletedKeepsNoGolferOfTheOldGame() {
        Fixtures.game("Ann", "Bob", "Cid", "Dan");
        MainActivity activity = Fixtures.start();
        Fixtures.drawer(activity, R.id.golfer);
        // Ann is deleted. The next long press on row 0 picks Bob alone for the new game.
        Fixtures.longPress(list(activity), 0);
        Fixtures.action(activity, R.id.action_delete);
        yes();
        Fixtures.longPress(list(activity), 0);
        Fixtures.action(activity, R.id.create_game);
        // Slots 2 to 4 read 0, not the -1 default, so the new game writes empty slots and keeps
        // none of Bob's old partners.
        for (int slot = 2; slot <= 4; slot++) {
            assertEquals(0, Fixtures.gameInfo().getLong("GOLFER" + slot, -1));
        }
    }

    @Test
    // real decoding, as the README's start draws the app
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aGolfersSavedPhotoShowsInTheListAndTheEditor() throws Exception {
        Fixtures f = Fixtures.game("Ann");
        // A blank 300 by 300 PNG in the app's files folder becomes Ann's image path.
        java.io.File photo = new java.io.File(Fixtures.context().getFilesDir(), "ann.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(300, 300, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        GolfersDBAdapter golfers = new GolfersDBAdapter(Fixtures.context());
        golfers.open();
        golfers.updateGolfer(f.golfers[0], "Ann", photo.getPath(), 10, "");
        golfers.close();
        MainActivity activity = Fixtures.start();
        Fixtures.drawer(activity, R.id.golfer);
        android.widget.ImageView thumbnail = list(activity).getLayoutManager().findViewByPosition(0).findViewById(R.id.image);
        // The thumbnail loads in the background, so this polls for up to 5 seconds (100 × 50 ms).
        for (int i = 0; i < 100 && !(thumbnail.getDrawable() instanceof android.graphics.drawable.BitmapDrawable); i++) {
            Thread.sleep(50);
            Fixtures.idle();
        }
        assertTrue(thumbnail.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        Fixtures.tap(list(activity), 0);
        GolferEditorActivity editor = Fixtures.started(activity, GolferEditorActivity.class);
        // The editor opened from Ann's row shows the same photo.
        assertTrue(((android.widget.ImageView) editor.findViewById(R.id.image)).getDrawable()
                instanceof android.graphics.drawable.BitmapDrawable);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRecycledRowShowsNoPhotoOfTheRowItShowedBefore() throws Exception {
        java.io.File photo = new java.io.File(Fixtures.context().getFilesDir(), "photo.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(300, 300, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // A bare parent for inflating rows outside any RecyclerView.
        android.widget.FrameLayout parent = new android.widget.FrameLayout(Fixtures.context());
        GolferRecyclerViewAdapter golfers = new GolferRecyclerViewAdapter(Fixtures.context(), java.util.Arrays.asList(
                new GolferItem(1, "Ann", photo.getPath(), 10, ""), new GolferItem(2, "Bob", photo.getPath(), 12, "")));
        // One holder is bound to different items, as recycling does.
        GolferRecyclerViewAdapter.GolferListRowHolder golferRow = golfers.onCreateViewHolder(parent, 0);
        golfers.onBindViewHolder(golferRow, 0);
        for (int i = 0; i < 100 && !(golferRow.thumbnail.getDrawable() instanceof android.graphics.drawable.BitmapDrawable); i++) {
            Thread.sleep(50);
            Fixtures.idle();
        }
        assertTrue(golferRow.thumbnail.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        // Rebinding to Bob removes Ann's picture at once, before Bob's own picture from the same
        // file has loaded.
        golfers.onBindViewHolder(golferRow, 1);
        assertTrue(!(golferRow.thumbnail.getDrawable() instanceof android.graphics.drawable.BitmapDrawable));

        GolfclubsRecyclerViewAdapter clubs = new GolfclubsRecyclerViewAdapter(Fixtures.context(), java.util.Arrays.asList(
                new GolfclubItem(1, "Green Valley", photo.getPath(), "", "", "", ""),
                new GolfclubItem(2, "Lakeside", "NO_IMAGE_SELECTED", "", "", "", "")));
        GolfclubsRecyclerViewAdapter.GolfclubListRowHolder clubRow = clubs.onCreateViewHolder(parent, 0);
        // The row is bound to Green Valley, whose photo starts loading, then rebound at once to
        // Lakeside, which has no image.
        clubs.onBindViewHolder(clubRow, 0);
        clubs.onBindViewHolder(clubRow, 1);
        // Two seconds (40 × 50 ms) give the Green Valley load time to finish. Its bitmap must not
        // land on the row that now shows Lakeside.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            Fixtures.idle();
        }
        assertTrue(!(((android.widget.ImageView) clubRow.itemView.findViewById(R.id.image)).getDrawable()
                instanceof android.graphics.drawable.BitmapDrawable));
    }

    /**
     * Taps a golfer slot, which opens the GOLFERPICKER dialog fragment, then taps the row at this
     * position of its list.
     */
    private static void pickGolfer(MainActivity activity, int slot, int position) {
        activity.findViewById(slot).performClick();
        Fixtures.idle();
        androidx.fragment.app.DialogFragment picker = (androidx.fragment.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("GOLFERPICKER");
        RecyclerView golfers = picker.getView().findViewById(R.id.golfer_recycler_view);
        golfers.getLayoutManager().findViewByPosition(position).performClick();
        Fixtures.idle();
    }

    @Test
    public void aNewGameWithItsClubNinesAndGolfersOpensHoleScoring() {
        Fixtures f = Fixtures.game("Ann", "Bob");
        // Clearing the game info leaves no game set up, while clubs, courses and golfers exist, so
        // the splash opens the new game screen.
        Fixtures.gameInfo().edit().clear().commit();
        MainActivity activity = Fixtures.start();
        activity.findViewById(R.id.image_splash).performClick();
        Fixtures.idle();
        ((Spinner) activity.findViewById(R.id.front9_spinner)).setSelection(1);
        ((Spinner) activity.findViewById(R.id.back9_spinner)).setSelection(0);
        Fixtures.idle();
        // Bob, in picker row 1, goes to the first slot and Ann to the second.
        pickGolfer(activity, R.id.golfer1tv, 1);
        pickGolfer(activity, R.id.golfer2tv, 0);
        assertEquals("Bob", ((TextView) activity.findViewById(R.id.golfer1tv)).getText().toString());
        activity.findViewById(R.id.ok_btn).performClick();
        Fixtures.idle();

        assertTrue(shown(activity) instanceof HoleScoringViewPagerFragment);
        // Front-nine spinner position 1 was West and back-nine position 0 was East.
        assertEquals(f.westId, Fixtures.gameInfo().getLong("GolfcourseF9", 0));
        assertEquals(f.eastId, Fixtures.gameInfo().getLong("GolfcourseB9", 0));
        assertEquals(f.golfers[1], Fixtures.gameInfo().getLong("GOLFER1", 0));
        assertEquals(f.golfers[0], Fixtures.gameInfo().getLong("GOLFER2", 0));
        assertEquals(0, Fixtures.gameInfo().getLong("GOLFER3", 0));
    }

    private static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void theDrawerSendsToTheScreenThatSetsUpWhatAGameLacks() {
        MainActivity activity = Fixtures.start();
        // With no data at all, golfer scoring leads to the golfers list.
        Fixtures.drawer(activity, R.id.golfer_scoring);
        assertTrue(shown(activity) instanceof GolferRecyclerViewFragment);

        // The game is written under the running activity. The drawer actions read it when tapped.
        Fixtures f = Fixtures.game("Ann");
        Fixtures.gameInfo().edit().remove("GolfcourseF9").commit();
        // Without a front nine, hole scoring shows an alert and opens the club courses pager.
        Fixtures.drawer(activity, R.id.hole_scoring);
        assertEquals(activity.getString(R.string.no_golfcourse_selected), alert());
        assertTrue(shown(activity) instanceof GolfclubCoursesViewPagerFragment);

        Fixtures.gameInfo().edit().putLong("GolfcourseF9", f.eastId).commit();
        // With one golfer in the game, skins alerts about the number of golfers and shows the
        // golfers list.
        Fixtures.drawer(activity, R.id.skins);
        assertEquals(activity.getString(R.string.golfer_numbers_alert), alert());
        assertTrue(shown(activity) instanceof GolferRecyclerViewFragment);

        // Filling a second slot, with Ann again, gets past that check. With no cards for today,
        // skins alerts and sends to hole scoring.
        Fixtures.gameInfo().edit().putLong("GOLFER2", f.golfers[0]).commit();
        Fixtures.drawer(activity, R.id.skins);
        assertEquals(activity.getString(R.string.no_scorecards), alert());
        assertTrue(shown(activity) instanceof HoleScoringViewPagerFragment);
    }

    @Test
    public void golferScorecardPagesExpandDeleteAndShareTheGolfersReport() throws Exception {
        Fixtures f = Fixtures.game("Ann", "Bob");
        f.cards(GamesTest.ANN, GamesTest.BOB);
        ScorecardDBAdapter db = new ScorecardDBAdapter(Fixtures.context());
        db.open();
        // A second card for Ann, dated on the day of Date(0) and formatted like the Fixtures
        // cards, so it is never today's.
        db.insertScorecard(f.golfers[0], 10, java.text.DateFormat.getDateInstance().format(new java.util.Date(0)),
                f.eastId, f.westId, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5);
        db.close();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity activity = Fixtures.start();
        Fixtures.drawer(activity, R.id.golfer_scorecard);
        ViewPager pager = activity.findViewById(R.id.pager);
        // There is one page per golfer, titled by name, and Ann's page lists both her cards.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Ann", pager.getAdapter().getPageTitle(0));
        android.view.View page = Fixtures.page(pager, 0);
        RecyclerView cards = page.findViewById(R.id.recycler_view);
        assertEquals(2, cards.getAdapter().getItemCount());
        Fixtures.longPress(cards, 0);
        Fixtures.action(activity, R.id.action_delete);
        yes();
        // The list is looked up again after the delete before it is counted.
        cards = page.findViewById(R.id.recycler_view);
        assertEquals(1, cards.getAdapter().getItemCount());
        android.view.View card = cards.getLayoutManager().findViewByPosition(0);
        card.findViewById(R.id.expandButton).performClick();
        Fixtures.idle();
        assertEquals(android.view.View.VISIBLE, card.findViewById(R.id.score_detail_layout).getVisibility());

        page.findViewById(R.id.fab_share).performClick();
        // The golfer report is written in the background, and the viewer is started last, after
        // the share chooser.
        Intent view = Fixtures.startedAfterTheReport(activity);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().getPath(), view.getData().getPath().matches(".*/GolferScorecard_\\d{4}-\\d\\d-\\d\\d\\.pdf"));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser shares the same file that the viewer opens.
        assertEquals(view.getData(), share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void eachCardOpensByItsOwnButtonAndADeleteConfirmedAfterAPauseKeepsTheScreen() {
        Fixtures f = Fixtures.game("Ann");
        f.cards(GamesTest.ANN);
        ScorecardDBAdapter db = new ScorecardDBAdapter(Fixtures.context());
        db.open();
        db.insertScorecard(f.golfers[0], 10, java.text.DateFormat.getDateInstance().format(new java.util.Date(0)),
                f.eastId, f.westId, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5);
        db.close();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Fixtures.drawer(activity, R.id.golfer_scorecard);
        RecyclerView cards = Fixtures.page((ViewPager) activity.findViewById(R.id.pager), 0).findViewById(R.id.recycler_view);
        // Each card's expand button opens that card's own detail.
        for (int position = 0; position < 2; position++) {
            android.view.View card = cards.getLayoutManager().findViewByPosition(position);
            card.findViewById(R.id.expandButton).performClick();
            assertEquals(android.view.View.VISIBLE, card.findViewById(R.id.score_detail_layout).getVisibility());
        }

        Fixtures.longPress(cards, 0);
        Fixtures.action(activity, R.id.action_delete);
        // The activity pauses and resumes while the delete confirmation is open. Confirming
        // afterwards must keep the screen, and the action bar shows again.
        controller.pause().resume();
        Fixtures.idle();
        yes();
        assertTrue(activity.getSupportActionBar().isShowing());
    }

    @Test
    public void aReportWithNoPdfViewerSaysSo() throws Exception {
        Fixtures.game("Ann").cards(GamesTest.ANN);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity activity = Fixtures.start();
        // the system's share chooser is there; no PDF viewer is
        android.content.pm.ResolveInfo chooser = new android.content.pm.ResolveInfo();
        // Only the chooser resolves. No activity is registered for viewing the PDF.
        chooser.activityInfo = new android.content.pm.ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "Chooser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);
        // With activity checking on, Robolectric throws ActivityNotFoundException for intents that
        // nothing resolves, so opening the viewer fails.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true);
        Fixtures.drawer(activity, R.id.golfer_scorecard);
        Fixtures.page((ViewPager) activity.findViewById(R.id.pager), 0).findViewById(R.id.fab_share).performClick();
        TextView message = null;
        // The report is written in the background, so this polls for up to 10 seconds for the
        // snackbar.
        for (int i = 0; i < 200 && message == null; i++) {
            Thread.sleep(50);
            Fixtures.idle();
            message = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        }
        assertEquals(activity.getString(R.string.no_pdf_reader), message.getText().toString());
    }

    @Test
    public void backPressedTwiceLeaves() {
        MainActivity activity = Fixtures.start();
        // The first back press does not finish the activity; the second one does.
        activity.onBackPressed();
        Fixtures.idle();
        assertTrue(!activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
