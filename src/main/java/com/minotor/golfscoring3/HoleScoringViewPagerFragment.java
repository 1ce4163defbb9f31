/*
 * Hosts 18 HoleScoringFragment pages, one per hole, and refreshes a page each time it is selected.
 * onCreateView inflates the shared pager layout and attaches an adapter that builds each page with
 * its one-based hole number. It also keeps one page alive on each side and registers a listener.
 * On selection, the listener fetches that page's fragment and asks it to recompute its score for
 * the hole.
 */
package com.minotor.golfscoring3;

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

/**
 * Shows one HoleScoringFragment per hole in a ViewPager. Page position p is hole p+1, so
 * positions 0..17 are holes 1..18.
 */
public class HoleScoringViewPagerFragment extends Fragment {
    private static final int NUM_PAGES = 18;
    /**
     * Kept as a field so the page listener can reach the pager and its adapter.
     */
    private ViewPager mViewPager;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.hole_scoring_viewpager_main, container, false);

        mViewPager = myView.findViewById(R.id.pager);
        mViewPager.setAdapter(new SectionsPagerAdapter(getChildFragmentManager()));
        // With one neighbour kept alive on each side, a page is often built before the user
        // reaches it, which is why selection triggers a refresh.
        mViewPager.setOffscreenPageLimit(1);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // instantiateItem returns the fragment the adapter already holds for the position
                // when there is one, so the refresh reaches the page on screen.
                try {
                    // The totals of the page shown count the holes saved on other pages since it
                    // was built.
                    HoleScoringFragment fragment = (HoleScoringFragment) mViewPager.getAdapter().instantiateItem(mViewPager, position);
                    // Position 4 refreshes hole 5.
                    fragment.getGrossScore(position + 1);
                } catch (NullPointerException e) {
                    Log.e("NPE_PageSelected", e.toString());
                }
            }
        });
        return myView;
    }

    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return HoleScoringFragment.newInstance(position + 1);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getResources().getString(R.string.hole_label) + String.valueOf(position + 1);
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            // Saved page state is ignored; pages are recreated fresh
        }
    }
}
