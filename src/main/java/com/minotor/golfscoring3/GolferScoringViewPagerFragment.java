/*
 * Shows one swipeable page per golfer of the current game. loadGolfers reads golfer ids from the
 * GOLFER1..GOLFER4 keys of the "GOLFSCORING_INFO" preferences, looks each one up through
 * GolfersDBAdapter and keeps a GolferItem for every id that is found. SectionsPagerAdapter then
 * builds one GolferScoringFragment per item, passing the golfer's row id, and uses the golfer's
 * name as the page title. loadGolfers runs before the adapter is set, since getCount, getItem and
 * getPageTitle all read the list.
 */
package com.minotor.golfscoring3;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one GolferScoringFragment per golfer of the game: the filled GOLFER1..GOLFER4 slots whose
 * golfer still exists, in slot order.
 */
public class GolferScoringViewPagerFragment extends Fragment {
    /**
     * Must match the key GolferScoringFragment reads from its arguments.
     */
    private static final String GOLFERID = "OnGoingGolfer";
    /**
     * Page i shows element i. The list is cleared and refilled each time the view is created.
     */
    private final List<GolferItem> golferItemList = new ArrayList<>();

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.hole_scoring_viewpager_main, container, false);
        loadGolfers();
        ViewPager mViewPager = myView.findViewById(R.id.pager);
        mViewPager.setAdapter(new SectionsPagerAdapter(getChildFragmentManager()));
        return myView;
    }

    private void loadGolfers() {
        golferItemList.clear();
        SharedPreferences crntScoringP = getActivity().getSharedPreferences("GOLFSCORING_INFO", 0);
        GolfersDBAdapter golfersDBHelper = new GolfersDBAdapter(getActivity());
        golfersDBHelper.open();
        for (int i = 1; i <= 4; i++) {
            long golferId = crntScoringP.getLong("GOLFER" + i, 0);
            // 0 is the default for a key that was never written, so it marks an empty slot.
            if (golferId == 0) {
                continue;
            }
            Cursor cursor = golfersDBHelper.getGolfer(golferId);
            // getGolfer has already moved to the row, so its columns can be read directly. An id
            // with no row is skipped and later golfers move up one page; for example, if GOLFER2's
            // row is gone, GOLFER3 appears on the second page.
            if (cursor.getCount() > 0) {
                golferItemList.add(new GolferItem(golferId,
                        cursor.getString(cursor.getColumnIndexOrThrow("golfername")),
                        cursor.getString(cursor.getColumnIndexOrThrow("imagepath")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("handicap")),
                        cursor.getString(cursor.getColumnIndexOrThrow("tel"))));
            }
            cursor.close();
        }
        golfersDBHelper.close();
    }

    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            GolferScoringFragment fragment = GolferScoringFragment.newInstance();
            // Adds the golfer's row id to the new page's arguments before the pager attaches the
            // fragment.
            fragment.getArguments().putLong(GOLFERID, golferItemList.get(position).getRowId());
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return golferItemList.get(position).getGolfername();
        }

        @Override
        public int getCount() {
            return golferItemList.size();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            // Saved page state is ignored; pages are recreated fresh
        }
    }
}
