/*
 * Shows a splash image and, when it is tapped, routes the user according to what the database
 * holds. The user goes to the golf club list when no club is stored, otherwise to the golfer list
 * when no golfer is stored, otherwise to a new game. Both database adapters are opened in onCreate
 * and closed in onDestroy, and the click handler uses them in between. Each branch replaces the
 * fragment in R.id.container and sets the action bar title of the hosting MainActivity.
 */
package com.minotor.golfscoring3;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;

/**
 * スプラッシュ画像をタップすると、DB の登録状況に応じて次の画面へ進む
 */
public class SplashFragment extends Fragment {

    protected static final String GOLFCLUBID = "OnGoingGolfclub";
    public static final String COURSEF9ID = "GolfcourseF9";
    public static final String COURSEB9ID =  "GolfcourseB9";

    private GolfclubsDBAdapter golfclubsDBHelper;
    private GolfersDBAdapter golfersDBHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // open database
        this.golfclubsDBHelper = new GolfclubsDBAdapter(getActivity());
        // Opening here pairs with the close calls in onDestroy, so both adapters stay open across
        // view recreation for as long as the fragment lives.
        this.golfclubsDBHelper.open();
        this.golfersDBHelper = new GolfersDBAdapter(getActivity());
        this.golfersDBHelper.open();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash, container, false);

        ImageView imageView = view.findViewById(R.id.image_splash);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clubs are checked before golfers, so when both tables are empty the user is sent
                // to the club list first.
                if(!golfclubsDBHelper.isGolfclubsInDB()){
                    // The snackbar is attached to the activity's content view, so it stays visible
                    // after this fragment is replaced.
                    Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content),
                            getString(R.string.no_golfclubs_in_db_alert), Snackbar.LENGTH_LONG);
                    snackbar.show();
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    GolfclubsRecyclerViewFragment golfclubRecyclerFrag = new GolfclubsRecyclerViewFragment();
                    // The casts that follow require the host activity to be MainActivity;
                    // navigation item 0 is checked to match the club list now shown.
                    fragmentManager.beginTransaction().replace(R.id.container, golfclubRecyclerFrag)
                            .commit();
                    ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.title_golfclub));
                    ((MainActivity) getActivity()).navigationView.getMenu().getItem(0).setChecked(true);

                } else if (!golfersDBHelper.isGolfersInDB()){
                    Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content),
                            getString(R.string.no_golfers_in_db_alert), Snackbar.LENGTH_LONG);
                    snackbar.show();
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    GolferRecyclerViewFragment golferRecyclerFrag = new GolferRecyclerViewFragment();
                    // As in the club branch, navigation item 2 is checked to match the golfer list
                    // now shown.
                    fragmentManager.beginTransaction().replace(R.id.container, golferRecyclerFrag)
                            .commit();
                    ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.title_golfer));
                    ((MainActivity) getActivity()).navigationView.getMenu().getItem(2).setChecked(true);
                } else {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    NewGameFragment newGameFragment = new NewGameFragment();
                    // The NEWGAME tag lets the fragment be found later through findFragmentByTag;
                    // unlike the other branches, this one checks no navigation item.
                    fm.beginTransaction().replace(R.id.container, newGameFragment, "NEWGAME").commit();
                    ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.new_game));
                }
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover the case where onCreate did not get as far as creating an adapter.
        if (golfclubsDBHelper != null) {
            golfclubsDBHelper.close();
        }
        if (golfersDBHelper != null) {
            golfersDBHelper.close();
        }
    }
}
