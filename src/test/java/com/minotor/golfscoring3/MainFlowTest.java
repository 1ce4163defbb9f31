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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The jobs reached from MainActivity: splash, options menu, clubs, courses, golfers, new game, drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class MainFlowTest {

    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static RecyclerView list(MainActivity activity) {
        return activity.findViewById(R.id.container).findViewById(R.id.recycler_view);
    }

    private static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }

    private static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Fixtures.idle();
    }

    private static <T extends android.app.Activity> T started(MainActivity activity, Class<T> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static int count(String table) {
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                Fixtures.context().getDatabasePath(AbstractDBAdapter.DATABASE_NAME).getPath(), null, 0);
        android.database.Cursor c = db.rawQuery("select count(*) from " + table, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        db.close();
        return n;
    }

    @Test
    public void tappingTheSplashGoesToClubsThenGolfersThenTheNewGame() {
        MainActivity activity = Fixtures.start();
        activity.findViewById(R.id.image_splash).performClick();
        Fixtures.idle();
        assertTrue(shown(activity) instanceof GolfclubsRecyclerViewFragment);

        GolfclubsDBAdapter clubs = new GolfclubsDBAdapter(activity);
        clubs.open();
        Fixtures.course(clubs.insertGolfclub("Green Valley", "NO_IMAGE_SELECTED", "", "", "", ""), "East",
                Fixtures.EAST_PARS);
        clubs.close();
        activity.navigationView.getHeaderView(0).findViewById(R.id.nav_header_icon).performClick();
        Fixtures.idle();
        activity.findViewById(R.id.image_splash).performClick();
        Fixtures.idle();
        assertTrue(shown(activity) instanceof GolferRecyclerViewFragment);

        GolfersDBAdapter golfers = new GolfersDBAdapter(activity);
        golfers.open();
        golfers.insertGolfer("Ann", "NO_IMAGE_SELECTED", 10, "");
        golfers.close();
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
        shadowOf(activity).clickMenuItem(R.id.downloadGolfclubData);
        Fixtures.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner clubs = dialog.findViewById(R.id.spinner_golfclubs);
        assertEquals(2, clubs.getCount());
        clubs.setSelection(1);
        dialog.findViewById(R.id.downloadButton).performClick();
        Fixtures.idle();
        assertEquals("Lakeside", row(list(activity), 0, R.id.golfclubName));

        Fixtures.drawer(activity, R.id.golfcourse);
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals("Lakeside", pager.getAdapter().getPageTitle(0));
        RecyclerView courses = Fixtures.page(pager, 0).findViewById(R.id.recycler_view);
        assertEquals(3, courses.getAdapter().getItemCount());
        assertEquals("Forest", row(courses, 2, R.id.golfcourseName));
    }

    @Test
    public void aClubAddedAfterTheBackupIsGoneAfterTheRestore() {
        Fixtures.game("Ann");
        MainActivity activity = Fixtures.start();
        shadowOf(activity).clickMenuItem(R.id.cloudBackup);
        GolfclubsDBAdapter clubs = new GolfclubsDBAdapter(activity);
        clubs.open();
        clubs.insertGolfclub("Lakeside", "NO_IMAGE_SELECTED", "", "", "", "");
        clubs.close();
        Fixtures.drawer(activity, R.id.golfclub);
        assertEquals(2, list(activity).getAdapter().getItemCount());

        shadowOf(activity).clickMenuItem(R.id.cloudRestore);
        yes();
        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertEquals("Green Valley", row(list(activity), 0, R.id.golfclubName));
    }

    @Test
    public void clubsAreAddedAndEditedInTheEditorAndDeletedWithTheirCoursesAndCards() {
        Fixtures f = Fixtures.game("Ann");
        f.cards(new int[18]);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Fixtures.drawer(activity, R.id.golfclub);
        activity.findViewById(R.id.fab_new).performClick();
        GolfclubEditorActivity editor = started(activity, GolfclubEditorActivity.class);
        ((EditText) editor.findViewById(R.id.golfclubName)).setText("Lakeside");
        ((EditText) editor.findViewById(R.id.tel)).setText("555-0202");
        editor.findViewById(R.id.fab_save).performClick();
        assertTrue(editor.isFinishing());
        controller.pause().resume();
        Fixtures.idle();
        assertEquals("Lakeside", row(list(activity), 1, R.id.golfclubName));

        Fixtures.tap(list(activity), 1);
        editor = started(activity, GolfclubEditorActivity.class);
        assertEquals("Lakeside", ((EditText) editor.findViewById(R.id.golfclubName)).getText().toString());
        ((EditText) editor.findViewById(R.id.golfclubName)).setText("Lakeside Links");
        editor.findViewById(R.id.fab_save).performClick();
        controller.pause().resume();
        Fixtures.idle();
        assertEquals("Lakeside Links", row(list(activity), 1, R.id.golfclubName));

        Fixtures.longPress(list(activity), 0);
        Fixtures.action(activity, R.id.action_delete);
        yes();
        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertEquals("Lakeside Links", row(list(activity), 0, R.id.golfclubName));
        assertEquals(0, count("golfcourse"));
        assertNull(f.card(f.golfers[0]));
    }
}
