package com.minotor.golfscoring3;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.DateFormat;
import java.util.Date;

/**
 * Test data written through the app's own adapters, and MainActivity driven as a user drives it.
 */
final class Fixtures {
    static final int[] EAST_PARS = {4, 4, 3, 5, 4, 4, 3, 4, 5};
    static final int[] WEST_PARS = {5, 4, 4, 3, 4, 5, 4, 3, 4};
    long clubId;
    long eastId;
    long westId;
    final long[] golfers = new long[4];

    private Fixtures() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A club with two courses and the given golfers, set up as the game in GOLFSCORING_INFO.
     */
    static Fixtures game(String... names) {
        Fixtures f = new Fixtures();
        GolfclubsDBAdapter clubs = new GolfclubsDBAdapter(context());
        clubs.open();
        f.clubId = clubs.insertGolfclub("Green Valley", "NO_IMAGE_SELECTED", "1 Valley Road", "555", "", "");
        clubs.close();
        f.eastId = course(f.clubId, "East", EAST_PARS);
        f.westId = course(f.clubId, "West", WEST_PARS);
        GolfersDBAdapter golferDb = new GolfersDBAdapter(context());
        golferDb.open();
        SharedPreferences.Editor game = gameInfo().edit()
                .putLong("OnGoingGolfclub", f.clubId).putLong("GolfcourseF9", f.eastId).putLong("GolfcourseB9", f.westId);
        for (int i = 0; i < names.length; i++) {
            f.golfers[i] = golferDb.insertGolfer(names[i], "NO_IMAGE_SELECTED", 10 + i, "");
            game.putLong("GOLFER" + (i + 1), f.golfers[i]);
        }
        game.commit();
        golferDb.close();
        return f;
    }

    static long course(long clubId, String name, int[] p) {
        GolfcourseDBAdapter db = new GolfcourseDBAdapter(context());
        db.open();
        long id = db.insertCourse(clubId, name, p[0], p[1], p[2], p[3], p[4], p[5], p[6], p[7], p[8],
                1, 2, 3, 4, 5, 6, 7, 8, 9, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
        db.close();
        return id;
    }

    /**
     * The app's database file, opened directly.
     */
    static android.database.sqlite.SQLiteDatabase database() {
        return android.database.sqlite.SQLiteDatabase.openDatabase(
                context().getDatabasePath(AbstractDBAdapter.DATABASE_NAME).getPath(), null, 0);
    }

    /**
     * The day turns for the cards that match (all, for a null where): they are yesterday's.
     */
    static void dateYesterday(String where, String... args) {
        android.content.ContentValues yesterday = new android.content.ContentValues();
        yesterday.put("date", "yesterday");
        android.database.sqlite.SQLiteDatabase db = database();
        db.update("scorecard", yesterday, where, args);
        db.close();
    }

    static SharedPreferences gameInfo() {
        return context().getSharedPreferences("GOLFSCORING_INFO", 0);
    }

    static String today() {
        return DateFormat.getDateInstance().format(new Date());
    }

    /**
     * Today's card of the golfer on this game's nines, as 18 scores; null when there is none.
     */
    int[] card(long golferId) {
        ScorecardDBAdapter db = new ScorecardDBAdapter(context());
        db.open();
        Cursor c = db.getTargetScorecard(golferId, eastId, westId, today());
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            int[] s = new int[18];
            for (int i = 0; i < 18; i++) {
                s[i] = c.getInt(c.getColumnIndexOrThrow("s" + (i + 1)));
            }
            return c.getCount() == 1 ? s : null;
        } finally {
            c.close();
            db.close();
        }
    }

    /**
     * Today's card for each golfer with the given scores.
     */
    void cards(int[]... scores) {
        ScorecardDBAdapter db = new ScorecardDBAdapter(context());
        db.open();
        for (int g = 0; g < scores.length; g++) {
            int[] s = scores[g];
            db.insertScorecard(golfers[g], 10, today(), eastId, westId, s[0], s[1], s[2], s[3], s[4], s[5], s[6],
                    s[7], s[8], s[9], s[10], s[11], s[12], s[13], s[14], s[15], s[16], s[17]);
        }
        db.close();
    }

    static MainActivity start() {
        // FileProvider keeps its roots for the process; Robolectric gives each test new folders.
        try {
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The view of the pager's page at this position.
     */
    static android.view.View page(androidx.viewpager.widget.ViewPager pager, int position) {
        return ((androidx.fragment.app.Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    /**
     * Touches a field: it takes the focus. Robolectric's activity reports its current focus only
     * as a test sets it.
     */
    static void focus(MainActivity activity, android.view.View field) {
        field.requestFocus();
        shadowOf(activity).setCurrentFocus(field);
    }

    /**
     * A finger's tap on the row at this position of a list whose fragment reads gestures.
     */
    static void tap(androidx.recyclerview.widget.RecyclerView list, int position) {
        touch(list.getLayoutManager().findViewByPosition(position), 0.5f, 0);
    }

    /**
     * A finger held on the row at this position.
     */
    static void longPress(androidx.recyclerview.widget.RecyclerView list, int position) {
        touch(list.getLayoutManager().findViewByPosition(position), 0.5f, 1000);
    }

    /**
     * A finger held at the foot of the list, below its rows.
     */
    static void longPressBelowTheRows(androidx.recyclerview.widget.RecyclerView list) {
        touch(list, 0.98f, 1000);
    }

    /**
     * A finger's tap on the screen at the middle of this view: the view's window decides which
     * view gets it.
     */
    static void tapOnScreen(android.view.View view) {
        touch(view, 0.5f, 0);
    }

    private static void touch(android.view.View view, float down, long holdMillis) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() * down;
        android.view.View window = view.getRootView();
        long now = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(holdMillis));
        long up = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, up, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
    }

    /**
     * Taps a drawer item.
     */
    static void drawer(MainActivity activity, int itemId) {
        activity.navigationView.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /**
     * Taps an item of the action mode's bar.
     */
    static void action(MainActivity activity, int itemId) {
        java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>();
        views.add(activity.getWindow().getDecorView());
        while (!views.isEmpty()) {
            android.view.View v = views.poll();
            if (v instanceof androidx.appcompat.view.menu.ActionMenuItemView
                    && ((androidx.appcompat.view.menu.ActionMenuItemView) v).getItemData().getItemId() == itemId) {
                v.performClick();
                idle();
                return;
            }
            if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                    views.add(((android.view.ViewGroup) v).getChildAt(i));
                }
            }
        }
        throw new AssertionError("no action item " + itemId);
    }

    /**
     * The last activity started once a report written in the background is handed on.
     */
    static android.content.Intent startedAfterTheReport(android.app.Activity activity) throws InterruptedException {
        android.content.Intent started = null;
        for (int i = 0; i < 200 && started == null; i++) {
            Thread.sleep(50);
            idle();
            started = shadowOf(activity).getNextStartedActivity();
        }
        return started;
    }

    /**
     * The activity that the given one started last, with the intent it was given, running.
     */
    static <T extends android.app.Activity> T started(android.app.Activity activity, Class<T> type) {
        android.content.Intent intent = shadowOf(activity).getNextStartedActivity();
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
