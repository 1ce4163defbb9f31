/*
 * Shows one page per golfer from the golfers database, each page a
 * GolferScorecardRecyclerViewFragment that gets the golfer's row id in its arguments. The database
 * helper opens in onCreate and closes in onDestroy, so getGolferList only works between them.
 * onCreateView loads golferItemList before setting the pager's adapter. The adapter and the page
 * listener both index that list by position, so a page position always maps to the same golfer. On
 * each page change, the hosting activity gets the golfer's row id; onAttach requires that activity
 * to implement OnGolferPageChangedListener.
 */
package com.minotor.golfscoring3;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class GolferScorecardViewPagerFragment extends Fragment {

    public interface OnGolferPageChangedListener {
        void onGolferPageChanged(long golferRowId);
    }

    private OnGolferPageChangedListener mGolferPageChangedListener;

    /**
     * Must match the key the page fragment reads with getLong, or each page would read the Bundle
     * default of 0 and show no golfer.
     */
    private static final String GOLFERID = "OnGoingGolfer";
    private ViewPager mViewPager;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private GolfersDBAdapter golfersDbHelper;

    /**
     * Starts empty, so getCount returns 0 until onCreateView replaces it with the loaded list.
     */
    private List<GolferItem> golferItemList = new ArrayList<>();

    public GolferScorecardViewPagerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        golfersDbHelper = new GolfersDBAdapter(getActivity());
        golfersDbHelper.open();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.golfer_scorecard_viewpager_main, container, false);

        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());

        golferItemList = getGolferList();

        mViewPager = view.findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // The adapter reads golferItemList on demand, so this refresh makes the pager take its
        // count from the list loaded just above.
        mViewPager.getAdapter().notifyDataSetChanged();

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // onAttach sets the listener before onCreateView runs, so it is set by the time a
                // page can be selected.
                mGolferPageChangedListener.onGolferPageChanged(golferItemList.get(position).getRowId());
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Tied to the fragment's lifetime rather than its view, so the helper stays open when the
        // view is torn down and rebuilt.
        if(golfersDbHelper != null) {
            golfersDbHelper.close();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if(isVisibleToUser){
            Activity activity = getActivity();

            if(activity != null) {
                // Each time this fragment becomes visible, the device may choose the screen
                // orientation again.
                activity.setRequestedOrientation(SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
    }


    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Example: if position 2 holds a golfer with row id 7, the page receives 7 under
            // GOLFERID and loads that golfer's scorecards.
            Fragment fragm = new GolferScorecardRecyclerViewFragment();
            Bundle args = new Bundle();
            args.putLong(GOLFERID, golferItemList.get(position).getRowId());
            fragm.setArguments(args);

            return fragm;
        }

        @Override
        public int getCount() {
            if (golferItemList != null) {
                return golferItemList.size();
            } else {
                return 0;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return golferItemList.get(position).getGolfername();
        }

        /**
         * Returning POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, so pages
         * reload their data instead of being reused.
         */
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) { }
    }

    private List<GolferItem> getGolferList() {
        Cursor cursor = null;

        List<GolferItem> retVal = new ArrayList<>();

        try {
            cursor = golfersDbHelper.getAllGolfer();

            // moveToFirst returns false for an empty cursor, so an empty table yields an empty
            // list.
            if ((cursor != null) && (cursor.moveToFirst())) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    long rowid = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                    String golfername = cursor.getString(cursor.getColumnIndexOrThrow("golfername"));
                    Integer handicap = cursor.getInt(cursor.getColumnIndexOrThrow("handicap"));
                    String golferteltemp = cursor.getString(cursor.getColumnIndexOrThrow("tel"));
                    String gImagePath = cursor.getString(cursor.getColumnIndexOrThrow("imagepath"));

                    GolferItem gitem = new GolferItem(rowid, golfername, gImagePath, handicap, golferteltemp);
                    retVal.add(gitem);

                    // Keeps the cursor on the last row instead of moving past it; the loop count
                    // alone ends the loop.
                    if (!cursor.isLast()) {
                        cursor.moveToNext();
                    }
                }
            }
        } finally {
            // Runs even when getColumnIndexOrThrow throws for a missing column, so the cursor is
            // always closed.
            if(cursor != null) {
                cursor.close();
            }
        }

        return retVal;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        mViewPager.getAdapter().notifyDataSetChanged();
        mSectionsPagerAdapter.notifyDataSetChanged();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Falls back to getActivity when the context passed in is not an Activity.
        Activity activity = getActivity();

        if (context instanceof Activity) {
            activity = (Activity) context;
        }

        try {
            // A host that does not implement the interface fails here, when the fragment attaches,
            // instead of later on a page change.
            mGolferPageChangedListener = (OnGolferPageChangedListener) activity;
        } catch(ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnGolferPageChangedListener");
        }
    }
}
