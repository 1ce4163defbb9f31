/*
 * Shows one swipeable page per golf club read from the database and remembers which club is on
 * screen. Each page is a GolfcourseRecyclerViewFragment given that club's row id. onCreate opens
 * the database helper that onCreateView uses to load the club list, and onDestroy closes it. The
 * selected club's row id is stored in the "GOLFSCORING_INFO" preferences. onCreateView reads it
 * back to open on that club's page, and the page-change listener writes it again on every swipe.
 */
package com.minotor.golfscoring3;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class GolfclubCoursesViewPagerFragment extends Fragment {
    /**
     * Key shared by the page argument Bundle and the stored preference, so both hold the same club
     * row id.
     */
    private static final String GOLFCLUBID = "OnGoingGolfclub";

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private GolfclubsDBAdapter golfclubDbHelper;
    /**
     * Backs the adapter: page i shows entry i, so it must be filled before the adapter is attached
     * or counted.
     */
    private List<GolfclubItem> golfclubItemList = new ArrayList<>();
    private Long mGolfclubId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        golfclubDbHelper = new GolfclubsDBAdapter(getActivity());
        golfclubDbHelper.open();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.golfclub_courses_main, container, false);

        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        // Loaded before setAdapter so getCount returns the real club count when the pager first
        // asks.
        golfclubItemList = getGolfclubList();
        mViewPager = rootView.findViewById(R.id.pager);

        mViewPager.setAdapter(mSectionsPagerAdapter);

        mViewPager.getAdapter().notifyDataSetChanged();
        mGolfclubId = getOnGoingGolfclubId();
        // Jumps to the stored club's page; the listener is added only afterwards, so this first
        // jump does not write the preference again.
        mViewPager.setCurrentItem(mSectionsPagerAdapter.getTargetPosition(mGolfclubId));

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position indexes golfclubItemList in the same order as the pages, so the saved
                // id is the club now shown.
                setOnGoingGolfclub(golfclubItemList.get(position).getRowId());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return rootView;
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

        if(golfclubDbHelper != null){
            golfclubDbHelper.close();
        }
    }

    /**
     * Reads every club row into a GolfclubItem in cursor order; a null or empty cursor yields an
     * empty list, and the finally block closes the cursor even when a column lookup throws.
     */
    private List<GolfclubItem> getGolfclubList(){
        List<GolfclubItem> tmpGolfclubItemList = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = golfclubDbHelper.getAllGolfclub();
            if(cursor != null && cursor.moveToFirst()){
                // Runs getCount times and advances after each row except the last, so each row is
                // read once.
                for(int i = 0; i < cursor.getCount(); i++) {
                    long rowId = cursor.getLong(
                            cursor.getColumnIndexOrThrow("_id"));
                    String golfclubName = cursor.getString(
                            cursor.getColumnIndexOrThrow("golfclubname"));
                    String address = cursor.getString(
                            cursor.getColumnIndexOrThrow("address"));
                    String tel = cursor.getString(
                            cursor.getColumnIndexOrThrow("tel"));
                    String lat = cursor.getString(
                            cursor.getColumnIndexOrThrow("lat"));
                    String lng = cursor.getString(
                            cursor.getColumnIndexOrThrow("lng"));
                    String imagePath = cursor.getString(
                            cursor.getColumnIndexOrThrow("imagepath"));
                    //add golfclub item
                    tmpGolfclubItemList.add(new GolfclubItem(rowId, golfclubName, imagePath,
                            address, tel, lat, lng));

                    if(!cursor.isLast()){
                        cursor.moveToNext();
                    }
                }
            }
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }

        return tmpGolfclubItemList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        super.onActivityResult(requestCode, resultCode, intent);
        // Because getItemPosition returns POSITION_NONE, this makes the pager drop and rebuild
        // every page from golfclubItemList as it stands; the list is not re-read from the database
        // here.
        mViewPager.getAdapter().notifyDataSetChanged();
        mSectionsPagerAdapter.notifyDataSetChanged();
    }

    private class SectionsPagerAdapter extends FragmentStatePagerAdapter {
        private SectionsPagerAdapter(FragmentManager fm){
            super(fm);
        }

        @Override
        public Fragment getItem(int position){
            GolfcourseRecyclerViewFragment golfcourseRecyclerViewFragment =
                    new GolfcourseRecyclerViewFragment();
            Bundle bundle = new Bundle();
            bundle.putLong(GOLFCLUBID, golfclubItemList.get(position).getRowId());
            golfcourseRecyclerViewFragment.setArguments(bundle);
            return golfcourseRecyclerViewFragment;
        }

        @Override
        public int getCount(){
            return golfclubItemList!=null ? golfclubItemList.size() : 0;
        }

        /**
         * Ignores the state the pager hands back, so pages are not restored from saved fragment
         * state but created again through getItem.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader){
        }

        // get target position
        public int getTargetPosition(Long golfclubId) {
            // Returns the index of the last entry whose row id equals golfclubId, or 0 when none
            // does; for row ids 3, 7, 9 and an id of 7 the result is 1.
            int position = 0;
            for(int i = 0; i < golfclubItemList.size(); i++) {
                if(golfclubItemList.get(i).getRowId() == golfclubId){
                    position = i;
                }
            }
            return position;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return golfclubItemList.get(position).getGolfclubname();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Reports every page as changed, which is what makes notifyDataSetChanged recreate all
            // pages.
            return PagerAdapter.POSITION_NONE;
        }
    }

    // save golfclubId on going
    private void setOnGoingGolfclub(long rowId){
        // apply writes asynchronously, so this returns before the value reaches storage.
        SharedPreferences pref = getActivity()
                .getSharedPreferences("GOLFSCORING_INFO",  Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(GOLFCLUBID, rowId);
        editor.apply();
    }

    // get on going golfclub
    private long getOnGoingGolfclubId(){
        SharedPreferences pref = getActivity()
                .getSharedPreferences("GOLFSCORING_INFO", Context.MODE_PRIVATE);
        // Defaults to 0 when nothing has been stored, which getTargetPosition maps to the first
        // page unless some club has row id 0.
        mGolfclubId = pref.getLong(GOLFCLUBID, 0);
        return mGolfclubId;
    }
}
