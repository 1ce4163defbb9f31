/*
 * Robolectric tests that drive MainActivity through its drawer into the golfer, hole, settings and
 * calendar screens, press the plus, minus and save buttons, and check both what the views show and
 * the scorecards read back. Most tests follow the same order: Fixtures.game sets up the golfers
 * before the activity starts, a screen is opened through the drawer, a score field is focused, and
 * only then is a button clicked, because the buttons act on the focused field. The returned
 * Fixtures object reads each golfer's stored card, or null when none exists. The last tests call
 * UtilityClass and HidingScrollListener directly, with no activity.
 */
package com.minotor.golfscoring3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ScoringTest {

    @Test
    public void golferPagesSaveOneCardPerGolferAndLaterSavesChangeIt() {
        // Two golfers should give two pager pages, titled by golfer name in the order given here.
        Fixtures f = Fixtures.game("Ann", "Bob");
        MainActivity activity = Fixtures.start();
        Fixtures.drawer(activity, R.id.golfer_scoring);
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Bob", pager.getAdapter().getPageTitle(1));

        View page = Fixtures.page(pager, 0);
        EditText hole1 = page.findViewById(R.id.s1_value);
        // Plus and minus act on whichever field has focus, so focusing comes first.
        Fixtures.focus(activity, hole1);
        page.findViewById(R.id.plusButton).performClick();
        // One plus on an empty first hole is expected to store 5 and to save the whole card, so
        // the last hole already holds the value at index 8 of WEST_PARS.
        int[] ann = f.card(f.golfers[0]);
        assertEquals(5, ann[0]);
        assertEquals(Fixtures.WEST_PARS[8], ann[17]);
        page.findViewById(R.id.minusButton).performClick();
        page.findViewById(R.id.minusButton).performClick();
        // Two minus clicks from 5 give 5 - 2 = 3.
        assertEquals(3, f.card(f.golfers[0])[0]);
        // par 4 + 3 strokes on the first: one under par overall
        assertEquals("-1", ((TextView) page.findViewById(R.id.gross_score)).getText().toString());

        pager.setCurrentItem(1);
        Fixtures.idle();
        View bobPage = Fixtures.page(pager, 1);
        // Bob's page is found by index 1 after the pager moves, and his last hole, s18, is
        // focused.
        Fixtures.focus(activity, bobPage.findViewById(R.id.s18_value));
        bobPage.findViewById(R.id.plusButton).performClick();
        assertEquals(5, f.card(f.golfers[1])[17]);
        // Saving Bob's card leaves Ann's first hole at 3, so each golfer keeps a separate card.
        assertEquals(3, f.card(f.golfers[0])[0]);
    }

    /**
     * The fragment's view is destroyed and made again while the fragment itself is kept.
     */
    private static View newViewOf(androidx.fragment.app.Fragment fragment) {
        // Each commitNow runs its transaction at once, so when the attach returns the fragment has
        // a fresh view and the old page view is gone.
        fragment.getParentFragmentManager().beginTransaction().detach(fragment).commitNow();
        fragment.getParentFragmentManager().beginTransaction().attach(fragment).commitNow();
        Fixtures.idle();
        return fragment.getView();
    }

    @Test
    public void aGolferPageScoresWithItsNewViewAndStartsANewCardOnANewDay() {
        Fixtures f = Fixtures.game("Ann");
        // The controller is kept so the test can later run pause and resume on the same activity.
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Fixtures.drawer(activity, R.id.golfer_scoring);
        ViewPager pager = activity.findViewById(R.id.pager);
        // The page fragment is fetched from the adapter and given a new view, so the later clicks
        // check that scoring works on the rebuilt view.
        View page = newViewOf((androidx.fragment.app.Fragment) pager.getAdapter().instantiateItem(pager, 0));
        Fixtures.focus(activity, page.findViewById(R.id.s1_value));
        page.findViewById(R.id.plusButton).performClick();
        assertEquals("5", ((TextView) page.findViewById(R.id.s1_value)).getText().toString());
        assertEquals(5, f.card(f.golfers[0])[0]);

        // the next day: the card saved is yesterday's
        Fixtures.dateYesterday(null);
        // Pausing and resuming runs the activity's lifecycle callbacks after the date change, so
        // the page can see the new day.
        controller.pause().resume();
        Fixtures.idle();
        Fixtures.focus(activity, page.findViewById(R.id.s2_value));
        page.findViewById(R.id.plusButton).performClick();
        // Today's new card reads 4 on hole 1 and 5 on hole 2 after a single plus on hole 2.
        assertArrayEquals(new int[]{4, 5}, java.util.Arrays.copyOf(f.card(f.golfers[0]), 2));
        android.database.sqlite.SQLiteDatabase db = Fixtures.database();
        // The card kept under the old date still holds the first day's 5 on hole 1, with 4 on hole
        // 2.
        android.database.Cursor old = db.rawQuery("select s1, s2 from scorecard where date = 'yesterday'", null);
        assertEquals(1, old.getCount());
        old.moveToFirst();
        assertEquals(5, old.getInt(0));
        assertEquals(4, old.getInt(1));
        old.close();
        db.close();
    }

    @Test
    public void aGolferPageWithNoGolferShowsTheSilhouette() {
        Fixtures.game("Ann");
        MainActivity activity = Fixtures.start();
        // The golfer page is created through newInstance and placed straight into the container
        // instead of the pager.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, GolferScoringFragment.newInstance()).commitNow();
        Fixtures.idle();
        // A non-null drawable in the image view means a picture is shown even with no golfer.
        assertNotNull(((android.widget.ImageView) activity.findViewById(R.id.image)).getDrawable());
    }

    @Test
    public void withAutosaveSwitchedOffInSettingsAPlusIsStoredOnlyBySave() {
        Fixtures f = Fixtures.game("Ann");
        MainActivity activity = Fixtures.start();
        Fixtures.drawer(activity, R.id.settings);
        PrefsFragment prefs = (PrefsFragment) activity.getSupportFragmentManager().findFragmentByTag("SETTINGS");
        ((androidx.preference.SwitchPreferenceCompat) prefs.findPreference("AUTOSAVESCORE")).performClick();
        assertEquals(false, prefs.autoSaveScores);
        Fixtures.drawer(activity, R.id.golfer_scoring);
        View page = Fixtures.page((ViewPager) activity.findViewById(R.id.pager), 0);
        Fixtures.focus(activity, page.findViewById(R.id.s2_value));
        page.findViewById(R.id.plusButton).performClick();
        // With autosave off the plus changes only the field, so no card has been stored yet.
        assertNull(f.card(f.golfers[0]));
        page.findViewById(R.id.fab_save).performClick();
        // The save button writes the field's 5 into hole 2, at index 1.
        assertEquals(5, f.card(f.golfers[0])[1]);
    }

    @Test
    public void holeScoresUpdateEachGolfersCardAndShowRunningTotals() {
        Fixtures f = Fixtures.game("Ann", "Bob");
        // Ann's card is given in full. Bob has 5 on every hole, so his hole 2 can be lowered.
        f.cards(new int[]{4, 4, 3, 5, 4, 4, 3, 4, 5, 5, 4, 4, 3, 4, 5, 4, 3, 4},
                new int[]{5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5});
        MainActivity activity = Fixtures.start();
        Fixtures.drawer(activity, R.id.hole_scoring);
        ViewPager pager = activity.findViewById(R.id.pager);
        // The hole pager has one page per hole, 18 in all, titled from "Hole 1".
        assertEquals(18, pager.getAdapter().getCount());
        assertEquals("Hole 2", pager.getAdapter().getPageTitle(1));
        pager.setCurrentItem(1);
        Fixtures.idle();
        View page = Fixtures.page(pager, 1);
        assertEquals("Par 4", ((TextView) page.findViewById(R.id.par_hole)).getText().toString());
        // golfer1_score shows Ann's stored hole 2 score, 4.
        assertEquals("4", ((TextView) page.findViewById(R.id.golfer1_score)).getText().toString());

        Fixtures.focus(activity, page.findViewById(R.id.golfer2_score));
        page.findViewById(R.id.minusButton).performClick();
        assertEquals(4, f.card(f.golfers[1])[1]);
        assertEquals(5, f.card(f.golfers[1])[0]);
        // The running totals count up to the current hole: Ann 4 + 4 = 8 and Bob 5 + (5 - 1) = 9.
        assertEquals("8", ((TextView) page.findViewById(R.id.golfer1_cumm_score)).getText().toString());
        assertEquals("9", ((TextView) page.findViewById(R.id.golfer2_cumm_score)).getText().toString());
        // Changing Bob's hole leaves every value on Ann's card as it was.
        assertArrayEquals(new int[]{4, 4, 3, 5, 4, 4, 3, 4, 5, 5, 4, 4, 3, 4, 5, 4, 3, 4}, f.card(f.golfers[0]));
    }

    @Test
    public void aHolePageScoresWithItsNewView() {
        Fixtures f = Fixtures.game("Ann");
        MainActivity activity = Fixtures.start();
        Fixtures.drawer(activity, R.id.hole_scoring);
        ViewPager pager = activity.findViewById(R.id.pager);
        View page = newViewOf((androidx.fragment.app.Fragment) pager.getAdapter().instantiateItem(pager, 0));
        Fixtures.focus(activity, page.findViewById(R.id.golfer1_score));
        page.findViewById(R.id.plusButton).performClick();
        // On a hole page a plus on an empty score is expected to give 1, not the 5 seen on golfer
        // pages, and the total follows it.
        assertEquals("1", ((TextView) page.findViewById(R.id.golfer1_score)).getText().toString());
        assertEquals(1, f.card(f.golfers[0])[0]);
        assertEquals("1", ((TextView) page.findViewById(R.id.golfer1_cumm_score)).getText().toString());
    }

    @Test
    public void holePagesStartTodaysCardsWithZeroes() {
        Fixtures f = Fixtures.game("Ann");
        MainActivity activity = Fixtures.start();
        Fixtures.drawer(activity, R.id.hole_scoring);
        // Opening hole scoring alone should store today's card with 0 on hole 1, with no click.
        assertEquals(0, f.card(f.golfers[0])[0]);
        assertEquals("Hole 1", ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getPageTitle(0));
    }

    @Test
    public void calendarListsTheChosenDaysCardsAndNoneForAnotherDay() {
        Fixtures f = Fixtures.game("Ann", "Bob");
        // Two all-zero cards are saved, so today lists both golfers.
        f.cards(new int[18], new int[18]);
        MainActivity activity = Fixtures.start();
        Fixtures.drawer(activity, R.id.scorecard_calendar);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Ann", ((TextView) row.findViewById(R.id.text_golfer)).getText().toString());
        assertEquals("Green Valley", ((TextView) row.findViewById(R.id.text_golfclub)).getText().toString());

        CalendarView calendar = activity.findViewById(R.id.calendar_view);
        // The date listener is private inside the view's delegate, so it is read by reflection and
        // called directly to act as if a day was picked.
        CalendarView.OnDateChangeListener listener = ReflectionHelpers.getField(
                ReflectionHelpers.getField(calendar, "mDelegate"), "mOnDateChangeListener");
        Calendar other = Calendar.getInstance();
        // Calendar.MONTH is zero-based, the same as the month CalendarView passes to its listener,
        // so the value is handed over unchanged.
        other.add(Calendar.DAY_OF_MONTH, -1);
        listener.onSelectedDayChange(calendar, other.get(Calendar.YEAR), other.get(Calendar.MONTH),
                other.get(Calendar.DAY_OF_MONTH));
        // No cards exist for the day before, so the list becomes empty.
        assertEquals(0, list.getAdapter().getItemCount());
        Calendar today = Calendar.getInstance();
        listener.onSelectedDayChange(calendar, today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                today.get(Calendar.DAY_OF_MONTH));
        // Picking today again brings both cards back.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void photoHelpersCopeWithMissingFilesAndKeepTheAspectRatio() {
        // A path with no image file is expected to give a sample size of 1 and to fail the image
        // check.
        assertEquals(1, UtilityClass.calculateInSampleSize(240, 240, "NO_IMAGE_SELECTED"));
        assertEquals(false, UtilityClass.isImageFileCheck(new java.io.File("NO_IMAGE_SELECTED")));
        // A 2000 by 1000 bitmap fit into 768 by 768 is limited by its width: 768 wide, and 1000 ×
        // 768 / 2000 = 384 high.
        Bitmap scaled = UtilityClass.scaleBitmapAndKeepAspectRatio(
                Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888), 768, 768);
        assertEquals(768, scaled.getWidth());
        assertEquals(384, scaled.getHeight());
    }

    @Test
    public void scrollingDownHidesAndScrollingUpShows() {
        final StringBuilder calls = new StringBuilder();
        HidingScrollListener listener = new HidingScrollListener() {
            @Override
            public void onHide() {
                calls.append("hide ");
            }

            @Override
            public void onShow() {
                calls.append("show ");
            }
        };
        // A downward scroll of 12 should call onHide, then an upward scroll of -3 should call
        // onShow. The null view is passed because the listener is not expected to use it.
        listener.onScrolled(null, 0, 12);
        listener.onScrolled(null, 0, -3);
        assertEquals("hide show ", calls.toString());
    }
}
