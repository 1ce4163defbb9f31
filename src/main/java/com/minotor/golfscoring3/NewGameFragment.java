/*
 * Collects the settings for a new round: a golf club from a spinner, a front-nine and a back-nine
 * course from that club, and up to four golfers picked through a shared dialog. Spinner and dialog
 * callbacks store the chosen row ids in fields. The OK button writes all of them to shared
 * preferences and then moves to the hole-scoring pager, unless no golfer was chosen. The club and
 * course adapters are opened in onCreate and closed in onDestroy, so they stay open across view
 * recreation. A club without courses sends the user to the course screen instead.
 */
package com.minotor.golfscoring3;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

public class NewGameFragment extends Fragment implements GolferRecyclerViewDialogFragment.GolferSelectedListener {

    private TextView golfer1TextView;
    private TextView golfer2TextView;
    private TextView golfer3TextView;
    private TextView golfer4TextView;
    private Spinner golfclubSpinner;
    private Spinner front9Spinner;
    private Spinner back9Spinner;
    private GolfclubsDBAdapter golfclubsDBHelper;
    private GolfcourseDBAdapter golfcourseDBHelper;
    /**
     * Club last picked in the club spinner; its courses fill both nine-hole spinners.
     */
    private GolfclubItem selectedGolfclubItem;
    private SharedPreferences pf;
    /**
     * Keys in the GOLFSCORING_INFO preferences under which createGame saves the chosen club and
     * course ids.
     */
    private static final String GOLFCLUBID = "OnGoingGolfclub";
    private static final String COURSEF9ID = "GolfcourseF9";
    private static final String COURSEB9ID = "GolfcourseB9";

    /**
     * Ids stay 0 until the matching spinner or dialog reports a choice. A golfer id of 0 means
     * that slot is empty, which is how the OK button detects that nobody was picked.
     */
    private long mGolfclubId = 0;
    private long mFront9Id = 0;
    private long mBack9Id = 0;
    private long golfer1Id = 0;
    private long golfer2Id = 0;
    private long golfer3Id = 0;
    private long golfer4Id = 0;
    /**
     * Backing lists for the spinners; each is cleared before reloading, so a reload never
     * duplicates entries.
     */
    private final List<GolfclubItem> golfclubsItemList = new ArrayList<>();
    private final List<GolfcourseItem> golfcourseItemList = new ArrayList<>();
    /**
     * Slot 1 to 4 that the next dialog pick fills. 0 means no slot, and onGolferSelected then
     * matches no case.
     */
    private int selectedGolferNumber = 0;


    /**
     * One dialog instance serves all four golfer fields; which slot a pick fills depends only on
     * selectedGolferNumber.
     */
    private final GolferRecyclerViewDialogFragment golferRecyclerViewDialogFragment = new GolferRecyclerViewDialogFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pf = getActivity().getSharedPreferences("GOLFSCORING_INFO", Context.MODE_PRIVATE);
        golfclubsDBHelper = new GolfclubsDBAdapter(getActivity());
        golfclubsDBHelper.open();
        golfcourseDBHelper = new GolfcourseDBAdapter(getActivity());
        golfcourseDBHelper.open();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.new_game_frag2, container, false);

        golfer1TextView = myView.findViewById(R.id.golfer1tv);
        golfer2TextView = myView.findViewById(R.id.golfer2tv);
        golfer3TextView = myView.findViewById(R.id.golfer3tv);
        golfer4TextView = myView.findViewById(R.id.golfer4tv);
        final TextView cancelGolfer1 = myView.findViewById(R.id.cancel_golfer1);
        final TextView cancelGolfer2 = myView.findViewById(R.id.cancel_golfer2);
        final TextView cancelGolfer3 = myView.findViewById(R.id.cancel_golfer3);
        final TextView cancelGolfer4 = myView.findViewById(R.id.cancel_golfer4);

        golfclubSpinner = myView.findViewById(R.id.golfclub_spinner);
        front9Spinner = myView.findViewById(R.id.front9_spinner);
        back9Spinner = myView.findViewById(R.id.back9_spinner);

        final Button okButton = myView.findViewById(R.id.ok_btn);
        final Button cancelButton = myView.findViewById(R.id.cancel_btn);

        loadGolfclubSpinnerData();
        golfclubSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the spinner's current item rather than using the callback position. The
                // club id is stored even when the club turns out to have no courses.
                selectedGolfclubItem = (GolfclubItem) golfclubSpinner.getSelectedItem();
                mGolfclubId = selectedGolfclubItem.getRowId();
                // With courses, both nine-hole spinners are refilled from this club. Without, the
                // screen is replaced by the course pager, the title changes and drawer entry 1 is
                // checked.
                if (isGolfcourseInGolfclub(selectedGolfclubItem)) {
                    loadGolfcourseSpinnerData(selectedGolfclubItem);
                } else {
                    Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.no_golfcourse_in_db_alert), Snackbar.LENGTH_LONG).show();
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    GolfclubCoursesViewPagerFragment fragment = new GolfclubCoursesViewPagerFragment();
                    fm.beginTransaction().replace(R.id.container, fragment).commit();
                    ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.title_golfcourse));
                    ((MainActivity) getActivity()).navigationView.getMenu().getItem(1).setChecked(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        front9Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                GolfcourseItem selectedGolfcourse = (GolfcourseItem) front9Spinner.getSelectedItem();
                // Front and back nine can name the same course, since both spinners offer the same
                // list and are read independently.
                mFront9Id = selectedGolfcourse.getRowId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        back9Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                GolfcourseItem selectedGolfcourse = (GolfcourseItem) back9Spinner.getSelectedItem();
                mBack9Id = selectedGolfcourse.getRowId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        golfer1TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onGolferSelected reads this number to decide which golfer field receives the
                // picked id.
                golferRecyclerViewDialogFragment.show(getActivity().getSupportFragmentManager(), "GOLFERPICKER");
                selectedGolferNumber = 1;
            }
        });
        golfer2TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                golferRecyclerViewDialogFragment.show(getActivity().getSupportFragmentManager(), "GOLFERPICKER");
                selectedGolferNumber = 2;
            }
        });
        golfer3TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                golferRecyclerViewDialogFragment.show(getActivity().getSupportFragmentManager(), "GOLFERPICKER");
                selectedGolferNumber = 3;
            }
        });
        golfer4TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                golferRecyclerViewDialogFragment.show(getActivity().getSupportFragmentManager(), "GOLFERPICKER");
                selectedGolferNumber = 4;
            }
        });
        cancelGolfer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing a slot restores its placeholder text and zeroes its id. It also resets
                // the pending slot, so a pick that arrives afterwards changes nothing.
                selectedGolferNumber = 0;
                golfer1TextView.setText(getString(R.string.golfer1));
                golfer1Id = 0;
            }
        });
        cancelGolfer2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedGolferNumber = 0;
                golfer2TextView.setText(getString(R.string.golfer2));
                golfer2Id = 0;
            }
        });
        cancelGolfer3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedGolferNumber = 0;
                golfer3TextView.setText(getString(R.string.golfer3));
                golfer3Id = 0;
            }
        });
        cancelGolfer4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedGolferNumber = 0;
                golfer4TextView.setText(getString(R.string.golfer4));
                golfer4Id = 0;
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves all current ids first, including zeros, and only then checks whether any
                // golfer is set. With none, a notice is shown and this screen stays.
                createGame();
                if (golfer1Id == 0 && golfer2Id == 0 && golfer3Id == 0 && golfer4Id == 0) {
                    Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.no_golfers_selected), Snackbar.LENGTH_LONG).show();
                } else {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    HoleScoringViewPagerFragment fragment = new HoleScoringViewPagerFragment();
                    // Replaces this screen with the scoring pager under a tag and marks drawer
                    // entry 4 as the current section.
                    fm.beginTransaction().replace(R.id.container, fragment, "HOLESCORINGVIEWPAGER").commit();
                    ((MainActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.title_hole_scoring));
                    ((MainActivity) getActivity()).navigationView.getMenu().getItem(4).setChecked(true);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                SplashFragment fragment = new SplashFragment();
                // Cancel saves nothing and returns to the splash screen, with the app name as
                // title.
                fm.beginTransaction().replace(R.id.container, fragment, "SPLASH").commit();
                ((MainActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
            }
        });

        return myView;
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
        if (golfclubsDBHelper != null) {
            golfclubsDBHelper.close();
        }
        if (golfcourseDBHelper != null) {
            golfcourseDBHelper.close();
        }
    }

    @Override
    public void onGolferSelected(long golferId) {
        // Routes the dialog's id to the slot recorded by the last tapped golfer field and looks up
        // the name shown there. With slot 0, no case matches and nothing changes.
        switch (selectedGolferNumber) {
            case 1:
                golfer1Id = golferId;
                golfer1TextView.setText(getGolferName(golferId));
                break;
            case 2:
                golfer2Id = golferId;
                golfer2TextView.setText(getGolferName(golferId));
                break;
            case 3:
                golfer3Id = golferId;
                golfer3TextView.setText(getGolferName(golferId));
                break;
            case 4:
                golfer4Id = golferId;
                golfer4TextView.setText(getGolferName(golferId));
                break;
        }
    }

    private void createGame() {
        // Each key is written through its own editor and apply, so these are seven separate
        // asynchronous saves. A 0 is stored for any course or golfer not chosen.
        pf.edit().putLong(GOLFCLUBID, mGolfclubId).apply();
        pf.edit().putLong(COURSEF9ID, mFront9Id).apply();
        pf.edit().putLong(COURSEB9ID, mBack9Id).apply();
        pf.edit().putLong("GOLFER1", golfer1Id).apply();
        pf.edit().putLong("GOLFER2", golfer2Id).apply();
        pf.edit().putLong("GOLFER3", golfer3Id).apply();
        pf.edit().putLong("GOLFER4", golfer4Id).apply();
    }

    private void loadGolfclubSpinnerData() {
        golfclubsItemList.clear();
        Cursor golfclubCursor = golfclubsDBHelper.getAllGolfclub();
        // Walks the rows with a counted loop; the isLast guard keeps the cursor from moving past
        // the final row. With three rows, it reads rows 0, 1 and 2 and moves twice.
        if (golfclubCursor.moveToFirst()) {
            for (int i = 0; i < golfclubCursor.getCount(); i++) {
                long rowId = golfclubCursor.getLong(golfclubCursor.getColumnIndexOrThrow("_id"));
                String golfclubName = golfclubCursor.getString(golfclubCursor.getColumnIndexOrThrow("golfclubname"));
                String address = golfclubCursor.getString(golfclubCursor.getColumnIndexOrThrow("address"));
                String imagePath = golfclubCursor.getString(golfclubCursor.getColumnIndexOrThrow("imagepath"));
                String telNumber = golfclubCursor.getString(golfclubCursor.getColumnIndexOrThrow("tel"));

                GolfclubItem golfclubItem = new GolfclubItem(rowId, golfclubName, imagePath, address, telNumber, " ", " ");
                golfclubsItemList.add(golfclubItem);
                if (!golfclubCursor.isLast()) {
                    golfclubCursor.moveToNext();
                }
            }
        } else {
            // An empty table still gets an adapter below, so the spinner shows no items.
            Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.no_golfclub_in_db_alert), Snackbar.LENGTH_LONG).show();
        }
        golfclubCursor.close();
        ArrayAdapter<GolfclubItem> dataAdapter = new ArrayAdapter<>(getActivity(), R.layout.myspinner, golfclubsItemList);
        dataAdapter.setDropDownViewResource(R.layout.myspinner);
        golfclubSpinner.setAdapter(dataAdapter);
    }

    /**
     * Checks only that the course query returns at least one row, and closes the cursor before
     * returning.
     */
    private boolean isGolfcourseInGolfclub(GolfclubItem golfclubItem) {
        Cursor golfcourseCursor = golfcourseDBHelper.getCourseOfGolfclub(golfclubItem.getRowId());
        boolean found = golfcourseCursor.moveToFirst();
        golfcourseCursor.close();
        return found;
    }

    /**
     * Runs the same course query again to build items, reading each course's nine columns p1 to p9
     * as ints.
     */
    private void loadGolfcourseSpinnerData(GolfclubItem golfclubItem) {
        golfcourseItemList.clear();
        Cursor golfcourseCursor = golfcourseDBHelper.getCourseOfGolfclub(golfclubItem.getRowId());
        if (golfcourseCursor.moveToFirst()) {
            for (int i = 0; i < golfcourseCursor.getCount(); i++) {
                long rowId = golfcourseCursor.getLong(golfcourseCursor.getColumnIndexOrThrow("_id"));
                String courseName = golfcourseCursor.getString(golfcourseCursor.getColumnIndexOrThrow("course"));
                Integer p1 = golfcourseCursor.getInt(golfcourseCursor.getColumnIndexOrThrow("p1"));
                Integer p2 = golfcourseCursor.getInt(golfcourseCursor.getColumnIndexOrThrow("p2"));
                Integer p3 = golfcourseCursor.getInt(golfcourseCursor.getColumnIndexOrThrow("p3"));
                Integer p4 = golfcourseCursor.getInt(golfcourseCursor.getColumnIndexOrThrow("p4"));
                Integer p5 = golfcourseCursor.getInt(golfcourseCursor.getColumnIndexOrThrow("p5"));
                Integer p6 = golfcourseCursor.getInt(golfcourseCursor.getColumnIndexOrThrow("p6"));
                Integer p7 = golfcourseCursor.getInt(golfcourseCursor.getColumnIndexOrThrow("p7"));
                Integer p8 = golfcourseCursor.getInt(golfcourseCursor.getColumnIndexOrThrow("p8"));
                Integer p9 = golfcourseCursor.getInt(golfcourseCursor.getColumnIndexOrThrow("p9"));
                GolfcourseItem golfcourseItem = new GolfcourseItem(rowId, golfclubItem, courseName, p1, p2, p3, p4, p5, p6, p7, p8, p9);
                golfcourseItemList.add(golfcourseItem);
                if (!golfcourseCursor.isLast()) {
                    golfcourseCursor.moveToNext();
                }
            }
        } else {
            Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.no_golfcourse_in_db_alert), Snackbar.LENGTH_LONG).show();
        }
        golfcourseCursor.close();
        ArrayAdapter<GolfcourseItem> dataAdapter = new ArrayAdapter<>(getActivity(), R.layout.myspinner, golfcourseItemList);
        dataAdapter.setDropDownViewResource(R.layout.myspinner);
        // Both spinners share one adapter over one list, so the front and back nine always offer
        // the same courses.
        front9Spinner.setAdapter(dataAdapter);
        back9Spinner.setAdapter(dataAdapter);
    }

    /**
     * Opens its own golfer adapter for each call and closes it before returning. Returns null when
     * the id is 0 or no cursor comes back.
     */
    private String getGolferName(long golferId) {
        GolfersDBAdapter dbHelper = new GolfersDBAdapter(getActivity());
        dbHelper.open();
        Cursor golferCursor = dbHelper.getGolfer(golferId);
        String golferName = null;
        if (golferCursor != null && golferId != 0) {
            golferName = golferCursor.getString(golferCursor.getColumnIndexOrThrow("golfername"));
        }
        if (golferCursor != null) {
            golferCursor.close();
        }
        dbHelper.close();
        return golferName;
    }
}
