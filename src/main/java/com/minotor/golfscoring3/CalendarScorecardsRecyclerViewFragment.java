/*
 * Shows a calendar above a list of every golfer's scorecards stored for one day. onCreateView sets
 * selectedDate to today's date, then registers a listener that rewrites selectedDate for each
 * tapped day and calls fillData. fillData queries ScorecardDBAdapter with that string, turns each
 * row into a ScorecardItem and hands the list to a new ScorecardRecyclerViewAdapter. The
 * recyclerView must be bound in onCreateView before fillData runs, since fillData ends by setting
 * its adapter.
 */
package com.minotor.golfscoring3;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * A calendar, and under it every golfer's scorecards of the chosen day (today at first).
 * Scorecards store their date as DateFormat.getDateInstance() writes it, so the chosen day is
 * written the same way to find them.
 */
public class CalendarScorecardsRecyclerViewFragment extends Fragment {
    /**
     * Refilled in place by fillData and cleared first, so a newly chosen day never keeps the
     * previous day's items.
     */
    private final List<ScorecardItem> scorecardItemList = new ArrayList<>();
    private RecyclerView recyclerView;
    private String selectedDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calendar_scorecards_frag, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        CalendarView calendarView = view.findViewById(R.id.calendar_view);
        // Set before the first fillData call, so the list first shows today's scorecards without
        // any tap.
        selectedDate = DateFormat.getDateInstance().format(new Date());
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                // CalendarView reports the month zero-based, as GregorianCalendar takes it, so
                // month 0 is January and the values pass through unchanged.
                selectedDate = DateFormat.getDateInstance().format(
                        new GregorianCalendar(year, month, dayOfMonth).getTime());
                fillData();
            }
        });
        fillData();
        return view;
    }

    /**
     * Reloads the chosen day's scorecards and shows them in a new adapter.
     */
    private void fillData() {
        scorecardItemList.clear();
        ScorecardDBAdapter scorecardDBHelper = new ScorecardDBAdapter(getActivity());
        scorecardDBHelper.open();
        Cursor c = scorecardDBHelper.getScorecardSelectedDate(selectedDate);
        try {
            while (c.moveToNext()) {
                Integer[] s = new Integer[18];
                for (int i = 0; i < 18; i++) {
                    // Builds each column name from the loop index: i = 0 reads "s1" and i = 17
                    // reads "s18", so s[i] holds hole i+1.
                    s[i] = c.getInt(c.getColumnIndexOrThrow("s" + (i + 1)));
                }
                scorecardItemList.add(new ScorecardItem(c.getLong(c.getColumnIndexOrThrow("_id")),
                        c.getLong(c.getColumnIndexOrThrow("golferid")),
                        c.getInt(c.getColumnIndexOrThrow("handicap")),
                        c.getString(c.getColumnIndexOrThrow("date")),
                        c.getLong(c.getColumnIndexOrThrow("f9_id")),
                        c.getLong(c.getColumnIndexOrThrow("b9_id")),
                        s[0], s[1], s[2], s[3], s[4], s[5], s[6], s[7], s[8],
                        s[9], s[10], s[11], s[12], s[13], s[14], s[15], s[16], s[17]));
            }
        } finally {
            // Inside finally, so the cursor and the database are released even when
            // getColumnIndexOrThrow throws on a missing column.
            c.close();
            scorecardDBHelper.close();
        }
        // A new adapter is created on every reload instead of notifying an existing one.
        recyclerView.setAdapter(new ScorecardRecyclerViewAdapter(getActivity(), scorecardItemList));
    }
}
