/*
 * Hosts the two-page about screen in a ViewPager, reusing the hole_scoring_viewpager_main layout.
 * SectionsPagerAdapter gives position 0 a HelpFragment, which shows the help_text string, and any
 * other position a PrivacyPolicyFragment. Page titles are chosen by the same test.
 */
package com.minotor.golfscoring3;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The about screen: a help page on how the screens follow one another, then the privacy policy.
 */
public class HelpsViewPagerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hole_scoring_viewpager_main, container, false);
        ViewPager viewPager = view.findViewById(R.id.pager);
        viewPager.setAdapter(new SectionsPagerAdapter(getChildFragmentManager()));
        return view;
    }

    /**
     * The help text page.
     */
    public static class HelpFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.help_page, container, false);
            ((TextView) view.findViewById(R.id.help_text)).setText(R.string.help_text);
            return view;
        }
    }

    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Only positions 0 and 1 are requested while getCount returns 2; every non-zero
            // position gets the privacy policy.
            return position == 0 ? new HelpFragment() : new PrivacyPolicyFragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Calls getString on the enclosing fragment, which is why the adapter is an inner
            // class and not static.
            return getString(position == 0 ? R.string.title_help : R.string.title_privacy_policy);
        }

        @Override
        public int getCount() {
            // Must stay in step with getItem and getPageTitle, which only tell 0 apart from any
            // other position.
            return 2;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            // Saved page state is ignored; pages are recreated fresh
        }
    }
}
