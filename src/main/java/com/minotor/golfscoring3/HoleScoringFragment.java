/*
 * Shows and records one hole's strokes for up to four golfers in a round played over a front-nine
 * and back-nine course pair. onCreate reads the hole number, the preferences and the chosen
 * golfers, and opens the database adapters. onCreateView then wires the views and calls
 * populateFields, which fills in names, par and any stored strokes and then saves them. Each save
 * loads today's scorecard row for every golfer, replaces only this hole's column, and updates or
 * inserts the row. getGrossScore then sums holes 1 through this one into the gross views and
 * golferGSArray. The plus and minus buttons change whichever score field has focus, and they save
 * at once when auto-save is on.
 */
package com.minotor.golfscoring3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HoleScoringFragment extends Fragment implements View.OnTouchListener, View.OnFocusChangeListener {

    /**
     * Argument key under which newInstance stores the hole number that onCreate reads back.
     */
    private static final String HOLEID = "OnGoingHole";

    /**
     * Keys in the GOLFSCORING_INFO preferences holding the front-nine and back-nine course row
     * ids; getLong returns 0 when a key is unset.
     */
    private static final String COURSEF9ID = "GolfcourseF9";
    private static final String COURSEB9ID = "GolfcourseB9";
    /**
     * 1-based hole number, 1 to 18, defaulting to 1 without arguments; it picks the score column
     * (hole 7 maps to s7) and the par entry.
     */
    private Integer mHoleId = 1;
    private Long mCourseF9Id;
    private Long mCourseB9Id;
    private TextView txtGolfclub;
    private TextView txtGolfcourse;
    private TextView txtPar;

    /**
     * Loaded from AUTOSAVESCORE with a default of true; when set, each plus or minus press writes
     * the scorecard immediately.
     */
    private boolean autoSaveScore;
    /**
     * Parallel view lists: index i in each list is the row of golferList.get(i), filled in
     * onCreateView.
     */
    private final List<EditText> scoreEditTextGroup = new ArrayList<>();
    private final List<TextView> grossScoreTextViewGroup = new ArrayList<>();
    private final List<TextView> golferTextViewGroup = new ArrayList<>();
    private Long mGolfclubId;
    private String golfclubName;
    private String courseF9Name;
    private String courseB9Name;
    /**
     * Holds the nine par values of one course at a time; getParValueList appends to this same
     * list, so populateFields clears it before each call.
     */
    private List<Integer> parValueList = new ArrayList<>();
    /**
     * Scorecard column names s1 to s18; index t is the column of hole t + 1.
     */
    private final List<String> scoreKeyList = new ArrayList<>();
    private ScorecardDBAdapter scorecardDBHelper;
    /**
     * Last computed gross total per golfer row; it outlives view rebuilds so onResume can show it
     * without a query.
     */
    private final Integer[]  golferGSArray = {0, 0, 0, 0};
    /**
     * Scratch buffer for one golfer's 18 hole scores, refilled for every golfer in saveScorecard
     * before being written.
     */
    private final Integer[] scoresArray = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Loaded from HIDEFAB with a default of true, so the save button shows only when that
     * preference is false.
     */
    private boolean hideFab = true;
    private GolfersDBAdapter golferDBHelper;
    private GolfclubsDBAdapter golfclubDBHelper;
    private GolfcourseDBAdapter golfcourseDBHelper;
    /**
     * Golfers chosen for the round in slot order, with empty slots skipped; its size (0 to 4)
     * decides how many rows are active.
     */
    private List<GolferItem> golferList = new ArrayList<>();

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param holeId id of ongoing hole.
     * @return A new instance of fragment HoleScoringFragment.
     */

    public static HoleScoringFragment newInstance(int holeId) {
        HoleScoringFragment fragment = new HoleScoringFragment();
        Bundle args = new Bundle();
        args.putInt(HOLEID, holeId);
        fragment.setArguments(args);
        return fragment;
    }

    public HoleScoringFragment() {
        // Required empty public constructor
    }

    /**
     * Reads the hole, the preferences and the golfers, and opens four adapters that onDestroy
     * closes; golferList must be loaded here because onCreateView uses its size.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mHoleId = getArguments().getInt(HOLEID);
        }
        getPreferences();
        scorecardDBHelper = new ScorecardDBAdapter(getActivity());
        scorecardDBHelper.open();
        golfclubDBHelper = new GolfclubsDBAdapter(getActivity());
        golfclubDBHelper.open();
        golfcourseDBHelper = new GolfcourseDBAdapter(getActivity());
        golfcourseDBHelper.open();
        golferDBHelper = new GolfersDBAdapter(getActivity());
        golferDBHelper.open();
        golferList = getGolferList();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View scoringView = inflater.inflate(R.layout.hole_scoring_editor_main, container, false);
        txtGolfclub = scoringView.findViewById(R.id.golfclubName);
        txtGolfcourse = scoringView.findViewById(R.id.golfcoursename);
        txtPar = scoringView.findViewById(R.id.par_hole);
        EditText scoreGolfer1 = scoringView.findViewById(R.id.golfer1_score);
        EditText scoreGolfer2 = scoringView.findViewById(R.id.golfer2_score);
        EditText scoreGolfer3 = scoringView.findViewById(R.id.golfer3_score);
        EditText scoreGolfer4 = scoringView.findViewById(R.id.golfer4_score);
        TextView grossScoreGolfer1 = scoringView.findViewById(R.id.golfer1_cumm_score);
        TextView grossScoreGolfer2 = scoringView.findViewById(R.id.golfer2_cumm_score);
        TextView grossScoreGolfer3 = scoringView.findViewById(R.id.golfer3_cumm_score);
        TextView grossScoreGolfer4 = scoringView.findViewById(R.id.golfer4_cumm_score);
        TextView golferName1 = scoringView.findViewById(R.id.golfer1);
        TextView golferName2 = scoringView.findViewById(R.id.golfer2);
        TextView golferName3 = scoringView.findViewById(R.id.golfer3);
        TextView golferName4 = scoringView.findViewById(R.id.golfer4);
        ImageButton plusButton = scoringView.findViewById(R.id.plusButton);
        ImageButton minusButton = scoringView.findViewById(R.id.minusButton);
        final FloatingActionButton saveFab = scoringView.findViewById(R.id.fab_save);

        // The views of an earlier view of this fragment are dropped: index i is golfer i's row.
        scoreEditTextGroup.clear();
        grossScoreTextViewGroup.clear();
        golferTextViewGroup.clear();
        scoreEditTextGroup.add(scoreGolfer1);
        scoreEditTextGroup.add(scoreGolfer2);
        scoreEditTextGroup.add(scoreGolfer3);
        scoreEditTextGroup.add(scoreGolfer4);

        // Each score field gets its input type reset and becomes selectable; onTouch also hides
        // the keyboard, so scores are meant to change through the plus and minus buttons.
        for (int i = 0; i < 4; i++) {
            disableSoftKeyboard(scoreEditTextGroup.get(i));
        }

        grossScoreTextViewGroup.add(grossScoreGolfer1);
        grossScoreTextViewGroup.add(grossScoreGolfer2);
        grossScoreTextViewGroup.add(grossScoreGolfer3);
        grossScoreTextViewGroup.add(grossScoreGolfer4);

        golferTextViewGroup.add(golferName1);
        golferTextViewGroup.add(golferName2);
        golferTextViewGroup.add(golferName3);
        golferTextViewGroup.add(golferName4);

        // Fills the column names used by every scorecard read and write; these must exist before
        // populateFields runs below.
        scoreKeyList.add("s1");
        scoreKeyList.add("s2");
        scoreKeyList.add("s3");
        scoreKeyList.add("s4");
        scoreKeyList.add("s5");
        scoreKeyList.add("s6");
        scoreKeyList.add("s7");
        scoreKeyList.add("s8");
        scoreKeyList.add("s9");
        scoreKeyList.add("s10");
        scoreKeyList.add("s11");
        scoreKeyList.add("s12");
        scoreKeyList.add("s13");
        scoreKeyList.add("s14");
        scoreKeyList.add("s15");
        scoreKeyList.add("s16");
        scoreKeyList.add("s17");
        scoreKeyList.add("s18");

        // Clears the shared score buffer so no values carry over from an earlier view.
        for (int sa = 0; sa < 18; sa++) {
            scoresArray[sa] = 0;
        }

        // Hide the score fields of unused golfer slots
        for (int i = 4; i > golferList.size(); i--) {
            // Worked example: with two golfers, i runs 4 then 3, disabling and hiding rows at
            // indices 3 and 2.
            scoreEditTextGroup.get(i - 1).setEnabled(false);
            grossScoreTextViewGroup.get(i - 1).setEnabled(false);
            scoreEditTextGroup.get(i - 1).setVisibility(View.INVISIBLE);
            grossScoreTextViewGroup.get(i - 1).setVisibility(View.INVISIBLE);
        }

        for (EditText scoreEditText: scoreEditTextGroup) {
            // The fragment itself handles touches, which attaches the focus-zoom listener and
            // hides the keyboard.
            scoreEditText.setOnTouchListener(this); // implements on TouchListener
        }

        // Course ids are read before populateFields, which needs them for every course and
        // scorecard query.
        SharedPreferences crntScoringP = getActivity().getSharedPreferences("GOLFSCORING_INFO", 0);
        mCourseF9Id = crntScoringP.getLong(COURSEF9ID, 0);
        mCourseB9Id = crntScoringP.getLong(COURSEB9ID, 0);
        if (hideFab) {
            saveFab.hide();
        } else {
            saveFab.show();
        }
        // Runs only after all views, column keys and course ids are set, because it fills them and
        // then saves.
        populateFields(mHoleId);
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Only the field that has focus changes; if none of the four has focus, no
                    // text changes but auto-save still runs.
                    View currentFocus = getActivity().getCurrentFocus();
                    for (int i = 0; i < 4; i++) {
                        if (currentFocus == scoreEditTextGroup.get(i)) {
                            // A filled field goes up by one, for example "5" becomes "6"; an empty
                            // field starts at 4.
                            if (scoreEditTextGroup.get(i).getText().length() != 0) {
                                Integer score = Integer.valueOf(scoreEditTextGroup.get(i).getText().toString());
                                scoreEditTextGroup.get(i).setText(String.valueOf(score + 1));
                            } else {
                                scoreEditTextGroup.get(i).setText(String.valueOf(4));
                            }
                        }
                    }
                    if (autoSaveScore) {
                        saveScorecard(mHoleId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    View currentFocus = getActivity().getCurrentFocus();
                    for (int i = 0; i < 4; i++) {
                        if (currentFocus == scoreEditTextGroup.get(i)) {
                            if (scoreEditTextGroup.get(i).getText().length() != 0) {
                                Integer score = Integer.valueOf(scoreEditTextGroup.get(i).getText().toString());
                                // Goes down by one, for example "5" becomes "4"; an empty field is
                                // also set to 4, and there is no lower limit here.
                                scoreEditTextGroup.get(i).setText(String.valueOf(score - 1));
                            } else {
                                scoreEditTextGroup.get(i).setText(String.valueOf(4));
                            }
                        }
                    }
                    if (autoSaveScore) {
                        saveScorecard(mHoleId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Manual save, used when auto-save is off; errors, including a non-numeric field, are
        // printed rather than thrown.
        saveFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    saveScorecard(mHoleId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return scoringView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Redraws the cached gross totals, since the text views may belong to a newly created view.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateGrossScore();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Closes the adapters opened in onCreate; the null checks cover a destroy that happens before
     * they were created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (golferDBHelper != null) {
            golferDBHelper.close();
        }
        if (scorecardDBHelper != null) {
            scorecardDBHelper.close();
        }
        if (golfcourseDBHelper != null) {
            golfcourseDBHelper.close();
        }
        if (golfclubDBHelper != null) {
            golfclubDBHelper.close();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Whenever this page becomes visible to the user, any orientation request the activity made is
     * cleared back to unspecified.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Activity parentActivity = getActivity();
            if (parentActivity != null) {
                parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
    }

    /**
     * Fills every label and score field for the hole, then calls saveScorecard so that each golfer
     * has a row for today and the gross totals are refreshed.
     */
    private void populateFields(Integer holeId) {
        Cursor golfclubCursor = null;
        Cursor courseF9Cursor = null;
        Cursor courseB9Cursor = null;

        try {
            // Ids are 0 when the preferences lack them; a missing row leaves the matching name
            // null.
            courseF9Cursor = golfcourseDBHelper.getCourse(mCourseF9Id);
            courseB9Cursor = golfcourseDBHelper.getCourse(mCourseB9Id);
            if (courseF9Cursor != null) {
                if (courseF9Cursor.moveToFirst()){
                    courseF9Name = courseF9Cursor.getString(courseF9Cursor.getColumnIndexOrThrow("course"));
                    // The club is found only through the front-nine course's golfclubid column.
                    mGolfclubId = courseF9Cursor.getLong(courseF9Cursor.getColumnIndexOrThrow("golfclubid"));
                }
            }
            if (courseB9Cursor != null) {
                if (courseB9Cursor.moveToFirst()) {
                    courseB9Name = courseB9Cursor.getString(courseB9Cursor.getColumnIndexOrThrow("course"));
                }
            }
            golfclubCursor = golfclubDBHelper.getGolfclub(mGolfclubId);
            if (golfclubCursor != null) {
                if (golfclubCursor.moveToFirst()) {
                    golfclubName = golfclubCursor.getString(golfclubCursor.getColumnIndexOrThrow("golfclubname"));
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (golfclubCursor != null) {
                golfclubCursor.close();
            }
            if (courseF9Cursor != null) {
                courseF9Cursor.close();
            }
            if (courseB9Cursor != null) {
                courseB9Cursor.close();
            }
        }

        // Golfer index i maps to name view i, and rows beyond golferList.size() were hidden in
        // onCreateView.
        for (int i = 0; i < golferList.size(); i++) {
            golferTextViewGroup.get(i).setText(golferList.get(i).getGolfername());
        }

        // A scorecard is keyed by golfer, course pair and today's date formatted in the default
        // locale, so the same format must be used on every lookup.
        for (int i = 0; i < golferList.size(); i++) {
            DateFormat df = DateFormat.getDateInstance();
            Date date = new Date();
            String crntDate = df.format(date);
            Cursor teScCardCursor = null;
            Integer scoreTE;
            try {
                teScCardCursor = scorecardDBHelper.getTargetScorecard(golferList.get(i).getRowId(), mCourseF9Id, mCourseB9Id, crntDate);
                if (teScCardCursor != null) {
                    if (teScCardCursor.moveToFirst()) {
                        // Shows the stored value for this hole only, for example hole 12 reads
                        // column s12; with no row the field keeps its current text.
                        scoreTE = teScCardCursor.getInt(teScCardCursor.getColumnIndexOrThrow(scoreKeyList.get(holeId - 1)));
                        scoreEditTextGroup.get(i).setText(String.valueOf(scoreTE));
                    }

                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (teScCardCursor != null) {
                    teScCardCursor.close();
                }
            }
        }

        txtGolfclub.setText(golfclubName);
        Integer courseF9Par = 0;
        Integer courseB9Par = 0;

        parValueList.clear();
        parValueList = getParValueList(mCourseF9Id);
        // Sums the nine front-nine pars for the course label.
        for (int i = 0; i < 9; i++) {
            courseF9Par += parValueList.get(i);
        }
        if (holeId >= 1 && holeId <= 9) {
            // Holes 1 to 9 take their par from the front-nine list, at index holeId - 1.
            txtPar.setText(getResources().getString(R.string.par_label) + " " + String.valueOf(parValueList.get(holeId - 1)));
        }
        parValueList.clear();
        parValueList = getParValueList(mCourseB9Id);
        for (int i = 0; i < 9; i++) {
            courseB9Par += parValueList.get(i);
        }
        if (holeId >= 10 && holeId <= 18) {
            // Holes 10 to 18 index the back-nine list, for example hole 12 uses index 2.
            txtPar.setText(getResources().getString(R.string.par_label) + " " + String.valueOf(parValueList.get(holeId - 10)));
        }

        // Builds a label such as courseF9Name-36/courseB9Name-35 from each nine's name and par
        // total.
        txtGolfcourse.setText(courseF9Name  + "-" + courseF9Par + "/" + courseB9Name + "-" + courseB9Par);

        // Saving here creates today's row for a golfer who has none yet and fills the gross
        // totals.
        saveScorecard(holeId);
    }

    /**
     * Writes each active field into column holeId of that golfer's scorecard for today, then
     * recomputes the gross totals up to this hole.
     */
    private void saveScorecard(Integer holeId) {

        for (int i = 0; i < golferList.size(); i++)
        {
            Integer hcp = getGolferHandicap(golferList.get(i).getRowId());
            // The text must parse as an integer; an empty field throws NumberFormatException out
            // of this method.
            Integer score = Integer.parseInt(scoreEditTextGroup.get(i).getText().toString());
            DateFormat df2 = DateFormat.getDateInstance();
            Date date2 = new Date();
            String crntDate2 = df2.format(date2);
            Cursor teScCardCursor = null;
            try
            {
                DateFormat df = DateFormat.getDateInstance();
                Date date = new Date();
                String crntDate = df.format(date);
                teScCardCursor = scorecardDBHelper.getTargetScorecard(golferList.get(i).getRowId(), mCourseF9Id, mCourseB9Id, crntDate);
                if (teScCardCursor != null && teScCardCursor.moveToFirst()) {
                    // Copies all 18 stored holes first, so updating the row keeps the other holes'
                    // scores.
                    for (int t = 0; t < 18; t++) {
                        Integer scoreTE;
                        scoreTE = teScCardCursor.getInt(teScCardCursor.getColumnIndexOrThrow(scoreKeyList.get(t)));
                        scoresArray[t] = scoreTE;
                    }
                    long sId = teScCardCursor.getLong(teScCardCursor.getColumnIndexOrThrow("_id"));
                    // Overwrites only this hole, for example hole 5 goes to index 4.
                    scoresArray[holeId - 1] = score;
                    scorecardDBHelper.updateScorecard(sId, golferList.get(i).getRowId(), hcp, crntDate2,
                            mCourseF9Id, mCourseB9Id, scoresArray[0], scoresArray[1], scoresArray[2], scoresArray[3], scoresArray[4], scoresArray[5],
                            scoresArray[6], scoresArray[7], scoresArray[8], scoresArray[9], scoresArray[10], scoresArray[11],
                            scoresArray[12], scoresArray[13], scoresArray[14], scoresArray[15], scoresArray[16], scoresArray[17]);
                } else {
                    // With no row for today, every other hole starts at 0 and a new row is
                    // inserted with the golfer's current handicap.
                    for (int t = 0; t < 18; t++){
                        scoresArray[t] = 0;
                    }
                    scoresArray[holeId - 1] = score;
                    scorecardDBHelper.insertScorecard(golferList.get(i).getRowId(), hcp, crntDate2, mCourseF9Id, mCourseB9Id,
                            scoresArray[0], scoresArray[1], scoresArray[2], scoresArray[3], scoresArray[4], scoresArray[5],
                            scoresArray[6], scoresArray[7], scoresArray[8], scoresArray[9], scoresArray[10], scoresArray[11],
                            scoresArray[12], scoresArray[13], scoresArray[14], scoresArray[15], scoresArray[16], scoresArray[17]);
                }
            }
            catch (SQLException e) {
                e.printStackTrace();
            }
            finally {
                if (teScCardCursor != null) {
                    teScCardCursor.close();
                }
            }
        }
        // Totals cover holes 1 through holeId, so the gross shows the score so far.
        getGrossScore(holeId);
    }

    /**
     * Reads the handicap column as text and parses it; returns null when there is no golfer row.
     */
    private Integer getGolferHandicap(long rowId) {
        Integer hcp=null;
        Cursor golferCursor = null;
        try {
            golferCursor = golferDBHelper.getGolfer(rowId);
            if (golferCursor != null) {
                if (golferCursor.moveToFirst()) {
                    hcp = Integer.parseInt(golferCursor.getString(golferCursor.getColumnIndexOrThrow("handicap")));
                }
            }
        }
        catch (SQLException e){
            e.printStackTrace();
        }
        finally {
            if (golferCursor != null) {
                golferCursor.close();
            }
        }
        return hcp;
    }

    /**
     * For each golfer, sums columns s1 up to s{holeCount} of today's scorecard, stores the total
     * in golferGSArray and shows it in the gross view.
     */
    public void getGrossScore(Integer holeCount)    {
        Cursor grossScoreCursor = null;
        for (int i = 0; i < golferList.size(); i++) {
            Integer gs = 0;
            DateFormat df = DateFormat.getDateInstance();
            Date date = new Date();
            String crntDate = df.format(date);
            try {
                grossScoreCursor = scorecardDBHelper.getTargetScorecard(golferList.get(i).getRowId(),mCourseF9Id, mCourseB9Id, crntDate);
                if (grossScoreCursor != null) {
                    if (grossScoreCursor.moveToFirst()) {
                        // Worked example: holeCount 3 with s1 = 4, s2 = 5 and s3 = 3 gives 12;
                        // with no row the total stays 0.
                        for (int j = 0; j < holeCount; j++) {
                            Integer score = grossScoreCursor.getInt(grossScoreCursor.getColumnIndexOrThrow(scoreKeyList.get(j)));
                            gs += score;
                        }
                    }
                }
                golferGSArray[i] = gs;
            } catch (SQLException e) {
                e.printStackTrace();
            }
            finally {
                if (grossScoreCursor != null) {
                    grossScoreCursor.close();
                }
            }
            grossScoreTextViewGroup.get(i).setText(String.valueOf(gs));
        }
    }

    /**
     * Appends the p1 to p9 par columns of the course row to parValueList and returns that same
     * list, so callers clear it first; with a null cursor nothing is appended.
     */
    private List<Integer> getParValueList(long cRowId) {
        Cursor golfcourseCursor = null;
        try {
            golfcourseCursor = golfcourseDBHelper.getCourse(cRowId);
            if (golfcourseCursor != null) {
                Integer p1 = golfcourseCursor.getInt(golfcourseCursor.getColumnIndexOrThrow("p1"));
                Integer p2 = golfcourseCursor.getInt(golfcourseCursor.getColumnIndexOrThrow("p2"));
                Integer p3 = golfcourseCursor.getInt(golfcourseCursor.getColumnIndexOrThrow("p3"));
                Integer p4 = golfcourseCursor.getInt(golfcourseCursor.getColumnIndexOrThrow("p4"));
                Integer p5 = golfcourseCursor.getInt(golfcourseCursor.getColumnIndexOrThrow("p5"));
                Integer p6 = golfcourseCursor.getInt(golfcourseCursor.getColumnIndexOrThrow("p6"));
                Integer p7 = golfcourseCursor.getInt(golfcourseCursor.getColumnIndexOrThrow("p7"));
                Integer p8 = golfcourseCursor.getInt(golfcourseCursor.getColumnIndexOrThrow("p8"));
                Integer p9 = golfcourseCursor.getInt(golfcourseCursor.getColumnIndexOrThrow("p9"));
                parValueList.add(p1);
                parValueList.add(p2);
                parValueList.add(p3);
                parValueList.add(p4);
                parValueList.add(p5);
                parValueList.add(p6);
                parValueList.add(p7);
                parValueList.add(p8);
                parValueList.add(p9);
            }
        } catch (SQLException e){
            e.printStackTrace();
        } finally {
            if (golfcourseCursor != null) {
                golfcourseCursor.close();
            }
        }
        return parValueList;
    }

    /**
     * Both flags default to true when the user has never set them.
     */
    private void getPreferences() {
        SharedPreferences sharePreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        autoSaveScore = sharePreferences.getBoolean("AUTOSAVESCORE", true);
        hideFab = sharePreferences.getBoolean("HIDEFAB", true);
    }

    /**
     * The focused score field is drawn 1.8 times larger so the user can see which golfer the plus
     * and minus buttons will change.
     */
    @Override
    public void onFocusChange(View view, boolean focused) {
        if (focused){
            view.setScaleX(1.8f);
            view.setScaleY(1.8f);
        } else{
            view.setScaleX(1.0f);
            view.setScaleY(1.0f);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        if (v instanceof EditText) {
            v.setOnFocusChangeListener(this);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //hide soft keyboard
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getRootView().getWindowToken(),0);
                }
            }, 100);
        }
        // Returns false so the EditText still handles the touch and takes focus, which the plus
        // and minus buttons depend on.
        return false;
    }

    /**
     * Sets the field's raw input type to text and makes its text selectable.
     */
    private static void disableSoftKeyboard(EditText editText) {
        editText.setRawInputType(InputType.TYPE_CLASS_TEXT);
        editText.setTextIsSelectable(true);
    }

    /**
     * Builds the golfer list from preference keys GOLFER1 to GOLFER4 in GOLFSCORING_INFO.
     */
    private List<GolferItem> getGolferList() {
        List<GolferItem> golferItems = new ArrayList<>();
        golferItems.clear();

        Cursor golferCursor = null;
        long golferId;
        SharedPreferences crntScoringP = getActivity().getSharedPreferences("GOLFSCORING_INFO", 0);
        for (int i = 0; i < 4;) {
            // The counter is incremented before use, so the keys read are GOLFER1 through GOLFER4.
            i++;
            golferId = crntScoringP.getLong("GOLFER" + i, 0);
            // An id of 0 marks an empty slot and is skipped, so with slots 1 and 3 filled the list
            // holds two golfers at indices 0 and 1.
            if (golferId != 0) {
                try {
                    golferCursor = golferDBHelper.getGolfer(golferId);
                    if (golferCursor != null) {
                        if (golferCursor.moveToFirst()) {
                            String golfername;
                            String tel;
                            String imagePath;
                            Integer handicap;

                            golfername = golferCursor.getString(golferCursor.getColumnIndexOrThrow("golfername"));
                            handicap = golferCursor.getInt(golferCursor.getColumnIndexOrThrow("handicap"));
                            tel = golferCursor.getString(golferCursor.getColumnIndexOrThrow("tel"));
                            imagePath = golferCursor.getString(golferCursor.getColumnIndexOrThrow("imagepath"));
                            golferItems.add(new GolferItem(golferId, golfername, imagePath, handicap, tel));
                        }
                    }
                } finally {
                    if (golferCursor != null) {
                        golferCursor.close();
                    }
                }
            }
        }
        return golferItems;
    }

    /**
     * Writes the cached totals into all four gross views, including hidden ones, whose totals stay
     * 0 if never computed.
     */
    private void updateGrossScore() {
        for (int i = 0; i < 4; i++) {
            grossScoreTextViewGroup.get(i).setText(String.valueOf(golferGSArray[i]));
        }
    }
}
