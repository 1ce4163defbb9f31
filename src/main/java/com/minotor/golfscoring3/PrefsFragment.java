/*
 * Loads the preference screen from an XML resource in onCreate, leaving onCreatePreferences empty,
 * and exposes the stored switches as seven public booleans. Listening runs only between onResume
 * and onPause, so changes made while paused reach the fields on the next resume.
 */
package com.minotor.golfscoring3;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

/**
 * Public fields mirror the preference switches. They are read when the fragment resumes and
 * refreshed whenever any preference changes.
 */
public class PrefsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener{
    public boolean autoSaveScores;
    public boolean pairFixed;
    public boolean flippingBird;
    public boolean handicapSkin;
    public boolean doubleAfterTie;
    public boolean noFlippingBothBird;
    public boolean weightedExplosion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }
    @Override
    public void onResume() {
        super.onResume();
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        // The fields start from the stored settings, not only from the next change.
        onSharedPreferenceChanged(getPreferenceManager().getSharedPreferences(), null);
    }
    @Override
    public void onPause() {
        super.onPause();
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        autoSaveScores = prefs.getBoolean("AUTOSAVESCORE", true);
        pairFixed = prefs.getBoolean("PAIRFIXED", false);
        flippingBird = prefs.getBoolean("FLIPPINGBIRD", true);
        handicapSkin = prefs.getBoolean("HANDICAPSKIN", false);
        doubleAfterTie = prefs.getBoolean("DOUBLEPOINTSAFTERTIE", false);
        noFlippingBothBird = prefs.getBoolean("NOFLIPPINGBOTHBIRD", true);
        weightedExplosion = prefs.getBoolean("WEIGHTEDEXPLOSION", false);
    }
}
