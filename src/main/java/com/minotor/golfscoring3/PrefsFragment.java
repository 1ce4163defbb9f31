package com.minotor.golfscoring3;

import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Public fields mirror the preference switches. They are refreshed whenever any preference
 * changes.
 */
public class PrefsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener{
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
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Every field is re-read whatever key changed. Each default applies while its key is
        // absent.
        autoSaveScores = prefs.getBoolean("AUTOSAVESCORE", true);
        pairFixed = prefs.getBoolean("PAIRFIXED", false);
        flippingBird = prefs.getBoolean("FLIPPINGBIRD", true);
        handicapSkin = prefs.getBoolean("HANDICAPSKIN", false);
        doubleAfterTie = prefs.getBoolean("DOUBLEPOINTSAFTERTIE", false);
        noFlippingBothBird = prefs.getBoolean("NOFLIPPINGBOTHBIRD", true);
        weightedExplosion = prefs.getBoolean("WEIGHTEDEXPLOSION", false);
    }
}
