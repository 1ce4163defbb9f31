package com.minotor.golfscoring3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * The privacy policy: what the app stores on the device, and that it sends nothing itself.
 */
public class PrivacyPolicyFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.help_page, container, false);
        ((TextView) view.findViewById(R.id.help_text)).setText(R.string.privacy_policy_text);
        return view;
    }
}
