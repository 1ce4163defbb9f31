/*
 * Shows eighteen skins-scoring pages in a swipeable pager, with one HoleNewSkinsFragment per hole.
 * The inner adapter builds each page and passes it a one-based hole number, derived from the
 * zero-based page position, as a fragment argument. When a page becomes selected, the listener
 * fetches that page's fragment and asks it to recompute points and refill its data, so each page
 * is refreshed on arrival. Pages are rebuilt rather than restored, because every item reports no
 * fixed position.
 */
package com.minotor.golfscoring3;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class HoleSkinsViewPagerFragment extends Fragment {
    private ViewPager mViewPager;
    /**
     * Argument key under which each page receives its hole number.
     */
    private static final String HOLEID = "OnGoingHole";
    private static final int NUM_PAGES = 18;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.hole_scoring_viewpager_main, container, false);

        FragmentManager fm = getChildFragmentManager();
        HoleSkinsViewPagerFragment.SectionsPagerAdapter mSectionsPagerAdapter = new HoleSkinsViewPagerFragment.SectionsPagerAdapter(fm);
        mViewPager = myView.findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Keeps one page on each side of the current one alive, so a neighbour may already exist
        // when it is selected.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.getAdapter().notifyDataSetChanged();

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                try {
                    // For a position that already has a live page, the state adapter hands back
                    // that page instead of building a new one, so the refresh below acts on the
                    // fragment being shown.
                    HoleNewSkinsFragment fragment =(HoleNewSkinsFragment) mViewPager.getAdapter().instantiateItem(mViewPager, position);
                    if (fragment!=null) {
                        // Both calls take the page's own hole, which prev and next may have moved
                        // from position+1, so its labels and data stay for one hole.
                        fragment.cummulatePoints(fragment.hole_no);
                        fragment.fillData(fragment.hole_no);
                    }
                } catch (NullPointerException e) {
                    Log.e("NPE_PageSelected", e.toString());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        return myView;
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
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            Activity myActivity = getActivity();
            if (myActivity != null) {
                // While this pager is visible, the activity may rotate freely.
                myActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
    }

    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            HoleNewSkinsFragment fragment = new HoleNewSkinsFragment();
            Bundle args = new Bundle();
            // Page position is zero-based and holes are one-based: position 0 gets hole 1 and
            // position 17 gets hole 18.
            args.putInt(HOLEID, position+1);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is the localized label with the hole number appended; for example,
            // position 4 gives the label followed by 5.
            return getResources().getString(R.string.hole_label)+String.valueOf(position+1);
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            // Saved page state is ignored; pages are recreated fresh
        }

        @Override
        public int getItemPosition (Object object)
        {
            // Every page counts as gone on each data change, so the notifyDataSetChanged in
            // onCreateView, and any later one, rebuilds all live pages through getItem.
            return POSITION_NONE;
        }

    }

}
