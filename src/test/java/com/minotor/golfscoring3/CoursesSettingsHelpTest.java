/*
 * Drives the app's activities under Robolectric to check the course screens, the settings page and
 * the about pages from the user's side. The course tests open the course list from the drawer and
 * start the editor by tapping the add button or a row. They fill and save the editor, then cycle
 * the main activity through pause and resume and read the list back, sometimes checking the
 * database through GolfcourseDBAdapter as well. Shared helpers fill the editor's nine par and
 * index fields and look up the list and row text of the pager page now shown.
 */
package com.minotor.golfscoring3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CoursesSettingsHelpTest {

    /**
     * pars and indexes must each hold at least nine space-separated tokens, or the loop runs past
     * the split array. A token such as "x" is typed in as given, so invalid input can be tested.
     */
    private static void fill(GolfcourseEditorActivity editor, String name, String pars, String indexes) {
        ((EditText) editor.findViewById(R.id.golfcourseName)).setText(name);
        String[] p = pars.split(" ");
        String[] h = indexes.split(" ");
        int[] parIds = {R.id.par1, R.id.par2, R.id.par3, R.id.par4, R.id.par5, R.id.par6, R.id.par7, R.id.par8, R.id.par9};
        int[] hdcpIds = {R.id.hdcp1, R.id.hdcp2, R.id.hdcp3, R.id.hdcp4, R.id.hdcp5, R.id.hdcp6, R.id.hdcp7, R.id.hdcp8, R.id.hdcp9};
        for (int i = 0; i < 9; i++) {
            ((EditText) editor.findViewById(parIds[i])).setText(p[i]);
            ((EditText) editor.findViewById(hdcpIds[i])).setText(h[i]);
        }
    }

    private static RecyclerView courseList(MainActivity activity) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // Looks inside the page currently shown, so the result depends on the pager's current
        // item.
        return Fixtures.page(pager, pager.getCurrentItem()).findViewById(R.id.recycler_view);
    }

    private static String rowText(RecyclerView list, int position, int id) {
        // findViewByPosition returns null for a row that is not laid out, so this only reads rows
        // already on screen.
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }

    @Test
    public void aNewCourseWithItsParsAndIndexesShowsInItsClubsList() {
        Fixtures f = Fixtures.game("Ann");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Fixtures.drawer(activity, R.id.golfcourse);
        courseList(activity).getRootView().findViewById(R.id.fab_new).performClick();
        GolfcourseEditorActivity editor = Fixtures.started(activity, GolfcourseEditorActivity.class);
        fill(editor, "North", "3 4 5 4 4 3 5 4 4", "9 1 3 5 7 2 4 6 8");
        editor.findViewById(R.id.fab_save).performClick();
        // A finishing editor is the sign that the course passed its checks and was saved.
        assertEquals(true, editor.isFinishing());

        controller.pause().resume();
        Fixtures.idle();
        RecyclerView list = courseList(activity);
        // Three rows means the club's two courses plus the new one, which sits last at position 2.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("North", rowText(list, 2, R.id.golfcourseName));
        assertEquals("3 4 5 4 4 3 5 4 4", rowText(list, 2, R.id.pars));
        GolfcourseDBAdapter db = new GolfcourseDBAdapter(activity);
        db.open();
        android.database.Cursor c = db.getCourseOfGolfclub(f.clubId);
        c.moveToLast();
        // moveToLast picks the newest course: its h1 is the first index typed, 9, and its lat1 is
        // saved empty.
        assertEquals(9, c.getInt(c.getColumnIndexOrThrow("h1")));
        assertEquals("", c.getString(c.getColumnIndexOrThrow("lat1")));
        c.close();
        db.close();
    }

    @Test
    public void anEditedCourseShowsItsChange() {
        Fixtures.game("Ann");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Fixtures.drawer(activity, R.id.golfcourse);
        Fixtures.tap(courseList(activity), 1);
        GolfcourseEditorActivity editor = Fixtures.started(activity, GolfcourseEditorActivity.class);
        assertEquals("West", ((EditText) editor.findViewById(R.id.golfcourseName)).getText().toString());
        // The second course's first par is 5 before the edit. Only par1 changes, so the other
        // eight pars show unchanged in the row.
        assertEquals("5", ((EditText) editor.findViewById(R.id.par1)).getText().toString());
        ((EditText) editor.findViewById(R.id.golfcourseName)).setText("West Links");
        ((EditText) editor.findViewById(R.id.par1)).setText("4");
        editor.findViewById(R.id.fab_save).performClick();

        controller.pause().resume();
        Fixtures.idle();
        RecyclerView list = courseList(activity);
        // Still two rows, because saving an edit changes the row in place rather than adding one.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("West Links", rowText(list, 1, R.id.golfcourseName));
        assertEquals("4 4 4 3 4 5 4 3 4", rowText(list, 1, R.id.pars));
    }

    @Test
    public void aCourseNeedsANameAndEveryParAndIndex() {
        Fixtures f = Fixtures.game("Ann");
        // Starting the editor directly with a club id and the New flag skips the list, so the row
        // count can be compared before and after.
        Intent intent = new Intent(Fixtures.context(), GolfcourseEditorActivity.class)
                .putExtra("GOLFCLUBID", f.clubId).putExtra("NEWOREDITFLAG", "New");
        GolfcourseEditorActivity editor = Robolectric.buildActivity(GolfcourseEditorActivity.class, intent).setup().get();
        // The first save has every field empty; the second has a name and valid indexes but a
        // non-number ninth par.
        editor.findViewById(R.id.fab_save).performClick();
        fill(editor, "South", "4 4 4 4 4 4 4 4 x", "1 2 3 4 5 6 7 8 9");
        editor.findViewById(R.id.fab_save).performClick();
        assertEquals(false, editor.isFinishing());
        GolfcourseDBAdapter db = new GolfcourseDBAdapter(editor);
        db.open();
        // Two courses remain, so neither rejected save wrote a row.
        assertEquals(2, db.getCourseOfGolfclub(f.clubId).getCount());
        db.close();
    }

    @Test
    public void settingsShowEverySwitchWithTheDefaultsTheCodeReads() {
        MainActivity activity = Fixtures.start();
        Fixtures.drawer(activity, R.id.settings);
        PrefsFragment prefs = (PrefsFragment) activity.getSupportFragmentManager().findFragmentByTag("SETTINGS");
        for (String key : new String[]{"AUTOSAVESCORE", "HIDEFAB", "IMAGERESOLUTION", "SKINSGAMETYPE", "DOUBLEBIRD",
                "TRIPLEEAGLE", "CUMMULATETIE", "HANDICAPSKIN", "PAIRFIXED", "FLIPPINGBIRD", "DOUBLEPOINTSAFTERTIE",
                "NOFLIPPINGBOTHBIRD", "WEIGHTEDEXPLOSION"}) {
            assertNotNull(key, prefs.findPreference(key));
        }
        // The image resolution default is written to the default shared preferences as the string
        // 768.
        assertEquals("768", android.preference.PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("IMAGERESOLUTION", null));
        assertEquals(true, prefs.autoSaveScores);
        assertEquals(true, prefs.flippingBird);
    }

    @Test
    public void aboutPagesThroughHelpAndPrivacyPolicy() {
        MainActivity activity = Fixtures.start();
        Fixtures.drawer(activity, R.id.about);
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Privacy policy", pager.getAdapter().getPageTitle(1));
        pager.setCurrentItem(1);
        Fixtures.idle();
        TextView policy = Fixtures.page(pager, 1).findViewById(R.id.help_text);
        assertEquals(activity.getString(R.string.privacy_policy_text), policy.getText().toString());
        assertEquals(activity.getString(R.string.help_text),
                ((TextView) Fixtures.page(pager, 0).findViewById(R.id.help_text)).getText().toString());

        // Going to settings and back replaces the pager, so it is looked up again before the help
        // page is checked once more.
        Fixtures.drawer(activity, R.id.settings);
        Fixtures.drawer(activity, R.id.about);
        pager = activity.findViewById(R.id.pager);
        assertEquals(activity.getString(R.string.help_text),
                ((TextView) Fixtures.page(pager, 0).findViewById(R.id.help_text)).getText().toString());
    }
}
