/*
 * Builds an 18-page swipeable pager. The view inflates the shared pager layout. An adapter backed
 * by the child fragment manager makes a HoleLasvegasFragment for each page and passes it the
 * one-based hole number. Each page title joins the hole label with that same number.
 */
package com.minotor.golfscoring3;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Shows one HoleLasvegasFragment per hole in a ViewPager. Page position p is hole p+1.
 */
public class HoleLasvegasViewPagerFragment extends Fragment {
    private static final int NUM_PAGES = 18;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.hole_scoring_viewpager_main, container, false);
        ViewPager mViewPager = myView.findViewById(R.id.pager);
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than to the activity's.
        mViewPager.setAdapter(new SectionsPagerAdapter(getChildFragmentManager()));
        return myView;
    }

    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return HoleLasvegasFragment.newInstance(position + 1);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 gives the label followed by 1, and position 17 gives the label followed
            // by 18.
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
