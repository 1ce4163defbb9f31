/*
 * Shows and edits one golfer's 18-hole scorecard for today, played on a front-nine course and a
 * back-nine course. onCreateView takes the golfer id from the arguments and the two course ids
 * from the "GOLFSCORING_INFO" preferences. It also opens four database adapters and wires up the
 * 18 score boxes. onResume then fills the header and the boxes, either from today's stored card or
 * from each hole's par, and shows the total relative to par. The plus and minus buttons change the
 * focused box, and the save button or auto-save inserts the card once and updates it from then on
 * through mRowId.
 */
package com.minotor.golfscoring3;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link GolferScoringFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class GolferScoringFragment extends Fragment implements View.OnTouchListener, View.OnFocusChangeListener {

    /**
     * Argument key for the golfer id; the bundle from newInstance never holds it, so getLong falls
     * back to 0 unless a caller adds it.
     */
    private static final String GOLFERID= "OnGoingGolfer";
    /**
     * Keys of the two course ids in the "GOLFSCORING_INFO" preferences; a missing key reads as 0.
     */
    private static final String COURSEF9ID="GolfcourseF9";
    private static final String COURSEB9ID="GolfcourseB9";
    private Long mGolferId;
    private Long mCourseF9Id;
    private Long mCourseB9Id;
    private Long mGolfclubId;
    /**
     * Database id of today's card for this golfer and these courses, or null when none is stored
     * yet; saveScorecard inserts while it is null and updates once it is set.
     */
    private Long mRowId = null;
    private TextView txtGrossScore;
    private TextView txtGolfclub;
    private TextView txtGolfcourse;
    private ImageView imageViewPicture;
    private EditText s1EditText;
    private EditText s2EditText;
    private EditText s3EditText;
    private EditText s4EditText;
    private EditText s5EditText;
    private EditText s6EditText;
    private EditText s7EditText;
    private EditText s8EditText;
    private EditText s9EditText;
    private EditText s10EditText;
    private EditText s11EditText;
    private EditText s12EditText;
    private EditText s13EditText;
    private EditText s14EditText;
    private EditText s15EditText;
    private EditText s16EditText;
    private EditText s17EditText;
    private EditText s18EditText;
    private final List<EditText> editTextGroup = new ArrayList<>();
    private FloatingActionButton fabSave;
    private String golferImagePath;
    private String golfclubName;
    private String courseF9Name;
    private String courseB9Name;
    /**
     * Shared scratch list that getParValueList appends to and returns, so each caller clears it
     * before use to keep the nine values it reads at indexes 0 to 8.
     */
    private List<Integer> parValueList = new ArrayList<>();
    /**
     * Par totals of each nine, computed in onResume and subtracted from the gross score to show
     * the score relative to par.
     */
    private Integer parF9Value=0;
    private Integer parB9Value=0;
    private boolean autoSaveScore;
    /**
     * Tracks whether the save button is shown, so a tap on the top row can toggle it.
     */
    private boolean isFabVisible = true;
    /**
     * Read from the default preferences by getPreferences and used only when the view is created.
     */
    private boolean hideFab = true;

    private GolfclubsDBAdapter golfclubDBHelper;
    private GolfcourseDBAdapter golfcourseDBHelper;
    private GolfersDBAdapter golferDBHelper;
    private ScorecardDBAdapter scorecardDBHelper;

    // Required empty public constructor
    public GolferScoringFragment() {
    }
    // Instantiate the GolferScoringFragment with arguments.
    public static GolferScoringFragment newInstance() {
        // The bundle is empty, so getArguments is non-null in onCreateView and the golfer id reads
        // as 0 unless the caller puts one in first.
        GolferScoringFragment fragment = new GolferScoringFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.golfer_scoring_editor_main, container,false);
        if (getArguments() != null) {
            mGolferId = getArguments().getLong(GOLFERID);
        }
        // Must run before the save button's visibility is chosen below, since that choice reads
        // hideFab.
        getPreferences();

        // Each adapter is opened here and closed in onDestroyView, so they stay open for the whole
        // life of this view.
        scorecardDBHelper = new ScorecardDBAdapter(getActivity());
        scorecardDBHelper.open();
        golfclubDBHelper = new GolfclubsDBAdapter(getActivity());
        golfclubDBHelper.open();
        golfcourseDBHelper = new GolfcourseDBAdapter(getActivity());
        golfcourseDBHelper.open();
        golferDBHelper = new GolfersDBAdapter(getActivity());
        golferDBHelper.open();

        imageViewPicture = myView.findViewById(R.id.image);
        txtGrossScore = myView.findViewById(R.id.gross_score);
        txtGolfclub = myView.findViewById(R.id.golfclubName);
        txtGolfcourse = myView.findViewById(R.id.golfcoursename);
        s1EditText = myView.findViewById(R.id.s1_value);
        s2EditText = myView.findViewById(R.id.s2_value);
        s3EditText = myView.findViewById(R.id.s3_value);
        s4EditText = myView.findViewById(R.id.s4_value);
        s5EditText = myView.findViewById(R.id.s5_value);
        s6EditText = myView.findViewById(R.id.s6_value);
        s7EditText = myView.findViewById(R.id.s7_value);
        s8EditText = myView.findViewById(R.id.s8_value);
        s9EditText = myView.findViewById(R.id.s9_value);
        s10EditText = myView.findViewById(R.id.s10_value);
        s11EditText = myView.findViewById(R.id.s11_value);
        s12EditText = myView.findViewById(R.id.s12_value);
        s13EditText = myView.findViewById(R.id.s13_value);
        s14EditText = myView.findViewById(R.id.s14_value);
        s15EditText = myView.findViewById(R.id.s15_value);
        s16EditText = myView.findViewById(R.id.s16_value);
        s17EditText = myView.findViewById(R.id.s17_value);
        s18EditText = myView.findViewById(R.id.s18_value);
        ImageView plusButton = myView.findViewById(R.id.plusButton);
        ImageView minusButton = myView.findViewById(R.id.minusButton);
        fabSave = myView.findViewById(R.id.fab_save);
        RelativeLayout threeEdittextLayout = myView.findViewById(R.id.line1);

        // Index i holds hole i+1, with the front nine at 0 to 8 and the back nine at 9 to 17.
        // Every loop in this class relies on this order and on exactly 18 entries, so the boxes
        // of an earlier view of this fragment are dropped first.
        editTextGroup.clear();
        editTextGroup.add(s1EditText);
        editTextGroup.add(s2EditText);
        editTextGroup.add(s3EditText);
        editTextGroup.add(s4EditText);
        editTextGroup.add(s5EditText);
        editTextGroup.add(s6EditText);
        editTextGroup.add(s7EditText);
        editTextGroup.add(s8EditText);
        editTextGroup.add(s9EditText);
        editTextGroup.add(s10EditText);
        editTextGroup.add(s11EditText);
        editTextGroup.add(s12EditText);
        editTextGroup.add(s13EditText);
        editTextGroup.add(s14EditText);
        editTextGroup.add(s15EditText);
        editTextGroup.add(s16EditText);
        editTextGroup.add(s17EditText);
        editTextGroup.add(s18EditText);

        // Touching a box also attaches the focus listener that enlarges it, and schedules the soft
        // keyboard to be hidden; see onTouch.
        for (EditText editBox : editTextGroup) {
            editBox.setOnTouchListener(this);
        }

        SharedPreferences prefs = getActivity().getSharedPreferences("GOLFSCORING_INFO", Context.MODE_PRIVATE);
        // With no stored course, the id is 0 and the course lookups later work with that id.
        mCourseF9Id = prefs.getLong(COURSEF9ID, 0L);
        mCourseB9Id = prefs.getLong(COURSEB9ID, 0L);

        if (hideFab) {
            fabSave.hide();
            isFabVisible = false;
        } else {
            fabSave.show();
            isFabVisible = true;
        }
        // Keeps the soft keyboard hidden when the screen opens; scores are meant to be changed
        // with the plus and minus buttons.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // event listener for the +/- button
        plusButton.setOnClickListener(new View.OnClickListener() {
            // Adds one to the box that has focus, or puts 4 into it if it is empty; for example
            // "5" becomes "6". If no box has focus, no box changes, but the total is still
            // refreshed.
            @Override public void onClick(View v) {
                try {
                    // The focused view is compared by identity with each of the 18 boxes, so only
                    // a score box can be changed.
                    View viewEditableBase = (View) getActivity().getCurrentFocus();
                    for(int i=0; i<18; i++) {
                        if (viewEditableBase == editTextGroup.get(i)) {
                            if (editTextGroup.get(i).getText().length() != 0){
                                Integer score = Integer.valueOf(editTextGroup.get(i).getText().toString())+1;
                                editTextGroup.get(i).setText(String.valueOf(score));
                            } else {
                                editTextGroup.get(i).setText(String.valueOf(4));
                            }
                        }
                    }
                    // Every box must hold an integer here, because getGrossScore parses all 18; an
                    // empty or non-numeric box throws, and the catch below drops the rest of this
                    // click.
                    txtGrossScore.setText(String.valueOf(getGrossScore()-parF9Value-parB9Value));//score relative to par
                    if (autoSaveScore) {
                        saveScorecard();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // event listener for the +/- button
        minusButton.setOnClickListener(new View.OnClickListener() {
            // Mirrors the plus handler: subtracts one from the focused box, for example "5"
            // becomes "4", and also puts 4 into an empty box. Nothing keeps the score from going
            // to zero or below.
            @Override public void onClick(View v) {
                try {
                    View viewEditableBase = (View) getActivity().getCurrentFocus();
                    for (int i = 0; i < 18; i++) {
                        if (viewEditableBase == editTextGroup.get(i)) {
                            if (editTextGroup.get(i).getText().length() != 0){
                                Integer score = Integer.valueOf(editTextGroup.get(i).getText().toString())-1;
                                editTextGroup.get(i).setText(String.valueOf(score));
                            } else {
                                editTextGroup.get(i).setText(String.valueOf(4));
                            }
                        }
                    }
                    txtGrossScore.setText(String.valueOf(getGrossScore()-parF9Value-parB9Value));//score relative to par
                    if (autoSaveScore) {
                        saveScorecard();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        fabSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    saveScorecard();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Tapping the top row toggles the save button, whatever the preference set when the view
        // was created.
        threeEdittextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFabVisible) {
                    fabSave.hide();
                    isFabVisible = false;
                } else {
                    fabSave.show();
                    isFabVisible = true;
                }
            }
        });
        return myView;
    }
    @Override public void onResume() {
        super.onResume();
        // Fields come first, then the par totals, so the relative score below uses the boxes as
        // just loaded. With gross 76 and par 36 and 36, the label shows 4.
        populateFields();
        // Each call clears and refills parValueList, so the two totals are read one after the
        // other from the same list.
        parF9Value = getPar9hValue(mCourseF9Id);
        parB9Value = getPar9hValue(mCourseB9Id);
        txtGrossScore.setText(String.valueOf(getGrossScore()-parF9Value-parB9Value));//score relative to par
    }
    @Override public void onPause() {
        super.onPause();
    }
    @Override public void onDestroyView() {
        super.onDestroyView();
        // Closes the four adapters opened in onCreateView, which opens them again for a new view.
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

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    /**
     * When this fragment becomes visible to the user, any fixed orientation is lifted and the
     * system chooses it again.
     */
    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
    }

    /**
     * Loads the header (club, course names, golfer picture) and then the 18 scores, in two
     * separate try blocks. A failure in the header part is logged and does not stop the scores
     * from loading.
     */
    private void populateFields() {
        Cursor cursorGolfer = null;
        Cursor cursorF9=null;
        Cursor cursorB9=null;
        Cursor cursorGolfClub=null;

        try {
            cursorF9 = golfcourseDBHelper.getCourse(mCourseF9Id);
            cursorB9 = golfcourseDBHelper.getCourse(mCourseB9Id);
            // The golfer row supplies only the picture path here; the handicap is read separately
            // when saving.
            cursorGolfer = golferDBHelper.getGolfer(mGolferId);
            if (cursorGolfer != null) {
                if (cursorGolfer.moveToFirst()) {
                    golferImagePath = cursorGolfer.getString(cursorGolfer.getColumnIndexOrThrow("imagepath"));
                }
            }
            if (cursorF9 != null) {
                if(cursorF9.moveToFirst()){
                    courseF9Name=cursorF9.getString(cursorF9.getColumnIndexOrThrow("course"));
                    // The club id comes from the front-nine course row, so the club lookup below
                    // has to follow this read. If that row is missing, mGolfclubId keeps its
                    // earlier value.
                    mGolfclubId=cursorF9.getLong(cursorF9.getColumnIndexOrThrow("golfclubid"));
                }
            }
            cursorGolfClub = golfclubDBHelper.getGolfclub(mGolfclubId);
            if (cursorGolfClub!=null) {
                if (cursorGolfClub.moveToFirst()) {
                    golfclubName=cursorGolfClub.getString(cursorGolfClub.getColumnIndexOrThrow("golfclubname"));
                }
            }
            if (cursorB9 != null) {
                if(cursorB9.moveToFirst()){
                    courseB9Name=cursorB9.getString(cursorB9.getColumnIndexOrThrow("course"));
                }
            }
            txtGolfclub.setText(golfclubName);
            txtGolfcourse.setText(courseF9Name + "-" + courseB9Name);
            //show golfer picture if it exists
            if (golferImagePath != null && new File(golferImagePath).exists()) {
                imageViewPicture.setImageBitmap(getImageBitmap(new File(golferImagePath)));
            } else {
                // Below API level 23 the vector icon is built through VectorDrawableCompat; from
                // 23 on, the themed getDrawable call is used.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    imageViewPicture.setImageDrawable(VectorDrawableCompat.create(getActivity().getResources(), R.drawable.ic_person_gray_24dp, getActivity().getTheme()));
                } else {
                    imageViewPicture.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_person_gray_24dp, getActivity().getTheme()));
                }
            }
        } catch (SQLException e) {
            Log.e("GolferScoring", e.toString());
        } finally {
            // Every cursor opened above is closed here, even when a lookup throws.
            if (cursorGolfClub != null) {
                cursorGolfClub.close();
            }
            if (cursorGolfer != null) {
                cursorGolfer.close();
            }
            if (cursorF9 != null) {
                cursorF9.close();
            }
            if (cursorB9 != null) {
                cursorB9.close();
            }
        }
        // The date string uses the default date style and locale, the same expression as in
        // saveScorecard. A card is found again only while both calls produce the same text for the
        // day.
        String currDate = DateFormat.getDateInstance().format(new Date());
        Cursor cursor = null;
        try {
            // The card is matched on golfer, both nine-hole courses and today's date string; the
            // first row returned is used.
            cursor = scorecardDBHelper.getTargetScorecard(mGolferId, mCourseF9Id, mCourseB9Id, currDate);
            if (cursor != null && cursor.moveToFirst()) {
                // Keeping the row id makes the next save update this card instead of inserting a
                // second one for the same day.
                mRowId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                Integer hs1 = cursor.getInt(cursor.getColumnIndexOrThrow("s1"));
                Integer hs2 = cursor.getInt(cursor.getColumnIndexOrThrow("s2"));
                Integer hs3 = cursor.getInt(cursor.getColumnIndexOrThrow("s3"));
                Integer hs4 = cursor.getInt(cursor.getColumnIndexOrThrow("s4"));
                Integer hs5 = cursor.getInt(cursor.getColumnIndexOrThrow("s5"));
                Integer hs6 = cursor.getInt(cursor.getColumnIndexOrThrow("s6"));
                Integer hs7 = cursor.getInt(cursor.getColumnIndexOrThrow("s7"));
                Integer hs8 = cursor.getInt(cursor.getColumnIndexOrThrow("s8"));
                Integer hs9 = cursor.getInt(cursor.getColumnIndexOrThrow("s9"));
                Integer hs10 = cursor.getInt(cursor.getColumnIndexOrThrow("s10"));
                Integer hs11 = cursor.getInt(cursor.getColumnIndexOrThrow("s11"));
                Integer hs12 = cursor.getInt(cursor.getColumnIndexOrThrow("s12"));
                Integer hs13 = cursor.getInt(cursor.getColumnIndexOrThrow("s13"));
                Integer hs14 = cursor.getInt(cursor.getColumnIndexOrThrow("s14"));
                Integer hs15 = cursor.getInt(cursor.getColumnIndexOrThrow("s15"));
                Integer hs16 = cursor.getInt(cursor.getColumnIndexOrThrow("s16"));
                Integer hs17 = cursor.getInt(cursor.getColumnIndexOrThrow("s17"));
                Integer hs18 = cursor.getInt(cursor.getColumnIndexOrThrow("s18"));
                // Stored hole scores go into boxes 1 to 18 in order, replacing whatever the boxes
                // held before.
                s1EditText.setText(String.valueOf(hs1));
                s2EditText.setText(String.valueOf(hs2));
                s3EditText.setText(String.valueOf(hs3));
                s4EditText.setText(String.valueOf(hs4));
                s5EditText.setText(String.valueOf(hs5));
                s6EditText.setText(String.valueOf(hs6));
                s7EditText.setText(String.valueOf(hs7));
                s8EditText.setText(String.valueOf(hs8));
                s9EditText.setText(String.valueOf(hs9));
                s10EditText.setText(String.valueOf(hs10));
                s11EditText.setText(String.valueOf(hs11));
                s12EditText.setText(String.valueOf(hs12));
                s13EditText.setText(String.valueOf(hs13));
                s14EditText.setText(String.valueOf(hs14));
                s15EditText.setText(String.valueOf(hs15));
                s16EditText.setText(String.valueOf(hs16));
                s17EditText.setText(String.valueOf(hs17));
                s18EditText.setText(String.valueOf(hs18));
            } else {
                // No card for today: the next save inserts a new one.
                mRowId = null;
                //populate values with par(current course)
                parValueList.clear();
                // Boxes 0 to 8 take the front-nine pars; getParValueList must return at least nine
                // values, or get(i) throws.
                parValueList=getParValueList(mCourseF9Id);
                for (int i=0; i<9; i++) {
                    editTextGroup.get(i).setText(String.valueOf(parValueList.get(i)));
                }
                parValueList.clear();
                // Boxes 9 to 17 take the back-nine pars, read from the same list after clearing
                // it.
                parValueList=getParValueList(mCourseB9Id);
                for (int i=0; i<9; i++) {
                    editTextGroup.get(i+9).setText(String.valueOf(parValueList.get(i)));
                }

            }
        } catch (SQLException e) {
            Log.e("GolferScoring", e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Reads all 18 boxes, so each must hold an integer; a blank box throws NumberFormatException
     * before anything is written. The card is stored with the golfer's current handicap and
     * today's date string.
     */
    private void saveScorecard() {
        // May be null when the golfer row is missing; it is passed to the adapter as it is.
        Integer hdcp = getGolferHandicap(mGolferId);
        Integer hs1 = Integer.parseInt(s1EditText.getText().toString());
        Integer hs2 = Integer.parseInt(s2EditText.getText().toString());
        Integer hs3 = Integer.parseInt(s3EditText.getText().toString());
        Integer hs4 = Integer.parseInt(s4EditText.getText().toString());
        Integer hs5 = Integer.parseInt(s5EditText.getText().toString());
        Integer hs6 = Integer.parseInt(s6EditText.getText().toString());
        Integer hs7 = Integer.parseInt(s7EditText.getText().toString());
        Integer hs8 = Integer.parseInt(s8EditText.getText().toString());
        Integer hs9 = Integer.parseInt(s9EditText.getText().toString());
        Integer hs10 = Integer.parseInt(s10EditText.getText().toString());
        Integer hs11 = Integer.parseInt(s11EditText.getText().toString());
        Integer hs12 = Integer.parseInt(s12EditText.getText().toString());
        Integer hs13 = Integer.parseInt(s13EditText.getText().toString());
        Integer hs14= Integer.parseInt(s14EditText.getText().toString());
        Integer hs15= Integer.parseInt(s15EditText.getText().toString());
        Integer hs16 = Integer.parseInt(s16EditText.getText().toString());
        Integer hs17 = Integer.parseInt(s17EditText.getText().toString());
        Integer hs18 = Integer.parseInt(s18EditText.getText().toString());
        String currDate = DateFormat.getDateInstance().format(new Date());
        // The first save of the day inserts a card and keeps the id it returns. Later saves,
        // including each auto-save from the plus and minus buttons, update that row.
        if (mRowId == null) {
            mRowId = scorecardDBHelper.insertScorecard(mGolferId, hdcp, currDate, mCourseF9Id, mCourseB9Id, hs1, hs2, hs3, hs4, hs5, hs6, hs7, hs8, hs9,
                    hs10, hs11, hs12, hs13, hs14, hs15, hs16, hs17, hs18);
            Snackbar
                    .make(getActivity().findViewById(android.R.id.content), getString(R.string.score_saved), Snackbar.LENGTH_LONG)
                    .show();
        } else {
            scorecardDBHelper.updateScorecard(mRowId, mGolferId, hdcp, currDate, mCourseF9Id, mCourseB9Id, hs1, hs2, hs3, hs4, hs5, hs6, hs7, hs8,
                    hs9, hs10, hs11, hs12, hs13, hs14, hs15, hs16, hs17, hs18 );
            Snackbar
                    .make(getActivity().findViewById(android.R.id.content), getString(R.string.score_updated), Snackbar.LENGTH_LONG)
                    .show();
        }
    }
    /*
     * retrieves the bitmap from the golfer's picture  using imagepath
     */
    private Bitmap getImageBitmap(File mImagePath) {
        // Returns null when the file is missing, fails the image check, or cannot be decoded;
        // decode errors are caught and printed instead of thrown.
        Bitmap mBitmap = null;
        try {
            Bitmap resized = null;
            BitmapFactory.Options bitmapOptions= new BitmapFactory.Options();
            // The sample size is computed for a 240 by 240 target, so a large photo is decoded at
            // reduced size.
            bitmapOptions.inSampleSize = UtilityClass.calculateInSampleSize(240, 240, mImagePath.getPath());
            if (mImagePath.exists() && UtilityClass.isImageFileCheck(mImagePath)) {
                resized = BitmapFactory.decodeFile(mImagePath.getAbsolutePath(), bitmapOptions);
            }
            mBitmap = resized;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mBitmap;
    }
    /*
     * ---------------- Method to get the golfer's handicap
     */
    private Integer getGolferHandicap(long mGolferId) {
        Cursor cGolfer=null;
        Integer golferHdcp=null;
        GolfersDBAdapter golferHelper = new GolfersDBAdapter(getActivity());
        golferHelper.open();
        try {
            cGolfer=golferHelper.getGolfer(mGolferId);
            if(cGolfer!=null) {
                if(cGolfer.moveToFirst()) {
                    // The handicap column is read as text and parsed. Non-numeric text throws
                    // NumberFormatException, which only the SQLException catch below does not
                    // handle, so it reaches the caller.
                    golferHdcp = Integer.parseInt(cGolfer.getString(cGolfer.getColumnIndexOrThrow("handicap")));
                }
            }
        } catch (SQLException e) {
            Log.e("GolferScoring", e.toString());
        } finally {
            if (cGolfer!=null) {
                cGolfer.close();
            }
            golferHelper.close();
        }
        return (golferHdcp);
    }

    /**
     * Sums all 18 boxes; for example nine 4s and nine 5s give 81. Any empty or non-numeric box
     * makes parseInt throw.
     */
    private Integer getGrossScore() {
        Integer grossScore=0;
        for (int i=0; i<18; i++) {
            grossScore+=Integer.parseInt(editTextGroup.get(i).getText().toString());
        }
        return grossScore;
    }

    /**
     * Appends the nine hole pars, columns p1 to p9, of one course to the shared parValueList and
     * returns that same list. Callers clear it first, so the nine values land at indexes 0 to 8.
     */
    private List<Integer> getParValueList(long courseId) {

        // This local adapter shadows the field of the same name and is closed before returning.
        GolfcourseDBAdapter golfcourseDBHelper = new GolfcourseDBAdapter(getActivity());
        Cursor cursor=null;

        golfcourseDBHelper.open();
        try {
            cursor=golfcourseDBHelper.getCourse(courseId);
            if (cursor!=null) {

                Integer hp1=cursor.getInt(cursor.getColumnIndexOrThrow("p1"));
                Integer hp2=cursor.getInt(cursor.getColumnIndexOrThrow("p2"));
                Integer hp3=cursor.getInt(cursor.getColumnIndexOrThrow("p3"));
                Integer hp4=cursor.getInt(cursor.getColumnIndexOrThrow("p4"));
                Integer hp5=cursor.getInt(cursor.getColumnIndexOrThrow("p5"));
                Integer hp6=cursor.getInt(cursor.getColumnIndexOrThrow("p6"));
                Integer hp7=cursor.getInt(cursor.getColumnIndexOrThrow("p7"));
                Integer hp8=cursor.getInt(cursor.getColumnIndexOrThrow("p8"));
                Integer hp9=cursor.getInt(cursor.getColumnIndexOrThrow("p9"));

                parValueList.add(hp1);
                parValueList.add(hp2);
                parValueList.add(hp3);
                parValueList.add(hp4);
                parValueList.add(hp5);
                parValueList.add(hp6);
                parValueList.add(hp7);
                parValueList.add(hp8);
                parValueList.add(hp9);
            }
        } catch (SQLException e) {
            Log.e("GolferScoring", e.toString());
        } finally {
            if (cursor!=null) {
                cursor.close();
            }
        }
        golfcourseDBHelper.close();
        return parValueList;
    }
    /*
     * ---------------Get the 9 hole Par total value
     */
    private Integer getPar9hValue(long mCourseId) {
        Integer p9Value=0;
        // Cleared first because getParValueList appends to this same list rather than making a new
        // one.
        parValueList.clear();
        parValueList = getParValueList(mCourseId);
        for(int i=0; i<9; i++) {
            p9Value+=parValueList.get(i);
        }
        return (p9Value);
    }

    /**
     * Both settings default to true, so with no saved preference the scores auto-save and the save
     * button starts hidden.
     */
    private void getPreferences() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        autoSaveScore = settings.getBoolean("AUTOSAVESCORE", true);
        hideFab = settings.getBoolean("HIDEFAB", true);
    }

    /**
     * Registered on a box only once it has been touched. It enlarges the focused box to 1.8 times
     * its size and restores it when focus moves away.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            v.setScaleX(1.8f);
            v.setScaleY(1.8f);
        } else {
            v.setScaleX(1.0f);
            v.setScaleY(1.0f);
        }
    }

    /**
     * Returns false so the EditText still handles the touch and takes focus, which the plus and
     * minus buttons rely on through getCurrentFocus.
     */
    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        if (v instanceof EditText) {
            v.setOnFocusChangeListener(this);
            // The keyboard is hidden 100 ms later, after the touch itself has been handled, so the
            // box keeps focus without the keyboard staying open.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getRootView().getWindowToken(), 0);
                }
            }, 100);
        }
        return false;
    }
}
