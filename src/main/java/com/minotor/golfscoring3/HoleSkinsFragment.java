/*
 * Scores a skins betting game for up to four golfers over 18 holes, shows one hole at a time, and
 * exports the round as a PDF. onCreateView loads the two nines, golfers, pars, stroke indexes and
 * today's scores through the database adapters. It then runs skinProcess or skinProcessEveryPair
 * hole by hole to fill pointsValues. cummulatePoints totals those points up to the shown hole and
 * multiplies them by the bet, and fillData copies everything into the views. The floating button
 * writes the report with iText and hands it to viewer and share intents.
 */
package com.minotor.golfscoring3;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * onCreate must run before onCreateView, because onCreateView reads mPrefs and the game options
 * that onCreate sets. All game state lives in instance fields that onCreateView fills and that the
 * click handlers and the bet dialog update afterwards; the processing methods share the score,
 * points and rollover arrays rather than passing them around.
 */
public class HoleSkinsFragment extends Fragment {

    /**
     * Argument key for the hole to open on, expected from 1 to 18 because onCreateView indexes
     * parValue18List with hole_no - 1.
     */
    private static final String HOLEID = "OnGoingHole";
    /**
     * Keys in GOLFSCORING_INFO holding the row ids of the front-nine and back-nine courses; a
     * stored or missing value reads as 0, which stops getScoreValues from loading any scores.
     */
    private static final String COURSEF9ID = "GolfcourseF9";
    private static final String COURSEB9ID = "GolfcourseB9";
    /**
     * Static, so the date in the name is formatted once, when the class is initialised, and keeps
     * that value for the life of the process; every export in that time goes to the same path and
     * replaces the earlier report.
     */
    private static final String skinsFilePath = Environment.getExternalStorageDirectory()
            + File.separator + "com.minotor.golfscoring"
            + File.separator + "skins_"
            + new SimpleDateFormat("yyyy-MM-dd").format(new Date())
            + ".pdf";
    /**
     * Static and so shared by every instance; reassigned from bfChinese in each onCreateView and
     * used for every paragraph and cell of the PDF.
     */
    private static Font fontChinese;
    /**
     * Raw strokes, one row per golfer in golferItemList order and one column per hole at index
     * hole - 1; rows past the golfer count and holes without a scorecard stay 0.
     */
    private Integer[][] scoreValues = new Integer[][]{
            {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
            {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
            {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
            {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0}};
    /**
     * Strokes after the handicap allowance, laid out like scoreValues; written only when
     * handicapSkin is on, otherwise it keeps its zero fill, which is what the adjusted score views
     * then show.
     */
    private final Integer[][] adjustedScoreValues = new Integer[][]{
            {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
            {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
            {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
            {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0}};
    /**
     * Points won (positive) or lost (negative) per golfer per hole; in both scoring modes each
     * processed hole's column sums to zero across the golfers in the list.
     */
    private final Integer[][] pointsValues = new Integer[][]{
            {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
            {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
            {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
            {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0}};
    /**
     * Running points and money up to the shown hole, rebuilt from zero by every call to
     * cummulatePoints.
     */
    private final Integer[] cumm_pointsValues = new Integer[]{0,0,0,0};
    private final Integer[] amounts = new Integer[]{0,0,0,0};
    /**
     * Up to four golfers taken from preference slots GOLFER1 to GOLFER4; its size, not the slot
     * number, bounds the scoring and totalling loops.
     */
    private List<GolferItem> golferItemList = new ArrayList<>();
    /**
     * Shared buffer that getScoresList appends to and returns; it has to be empty before each call
     * or two golfers' scores would run together in one list.
     */
    private List<Integer> scoresList = new ArrayList<>();
    /**
     * Picker of the most recent bet dialog; the OK listener reads its value when the button is
     * pressed.
     */
    private NumberPicker mNumberPicker;
    /**
     * Hole on screen, from 1 to 18; the previous and next buttons wrap between 1 and 18.
     */
    private Integer hole_no=1;
    /**
     * Reused buffer that getParValueList clears and refills on every call, so callers copy values
     * out before the next call.
     */
    private final List<Integer> parValue9List = new ArrayList<>();
    /**
     * Eighteen pars, front nine at indexes 0 to 8 and back nine at 9 to 17.
     */
    private final List<Integer> parValue18List = new ArrayList<>();
    /**
     * Stroke indexes exactly as stored for each nine; the PDF HDCP row prints these, while the
     * scoring uses the scaled courseHandicapArray.
     */
    private final List<Integer> courseF9HandicapList = new ArrayList<>();
    private final List<Integer> courseB9HandicapList = new ArrayList<>();
    /**
     * Game options; getPreferences overwrites these initial values in onCreate, using the same
     * values as its fallbacks.
     */
    private boolean everyPairSkinsGame=false;
    private boolean doubleBirdie=true;
    private boolean tripleEagle=true;
    private boolean cummTie=true;
    private boolean handicapSkin=false;
    /**
     * Stays true only while every stored stroke index on both nines is 9 or less; nothing sets it
     * back to true once cleared.
     */
    private boolean courseHandicapAdjustRequired=true;
    /**
     * Per-golfer check boxes; onCreateView disables and clears all four, and skinProcess clears
     * those of the listed golfers again on every hole.
     */
    private final CheckBox checkBoxArray[]=new CheckBox[4];
    /**
     * Per hole, true when the lowest score was tied; written by skinProcess and read backwards by
     * later holes to collect the skins carried from a run of ties.
     */
    private final Boolean gameRolloverArray[]=new Boolean[]{false,false,false,false,false,false,false,
            false,false,false,false,false,false,false,false,false,false,false};
    /**
     * Per-hole skin value set by skinProcess from the lowest score: 3 for eagle or better when
     * tripleEagle is on, 2 for birdie or better when doubleBirdie is on, else 1.
     */
    private final Integer skinsRolloverArray[]=new Integer[]{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    /**
     * Scratch accumulator inside skinProcess; both of its branches reset it to 0 before returning,
     * so no sum leaks into the next hole.
     */
    private Integer rolloverCumm=0;
    private TextView hdcpvalueTextView;
    private TextView holeTextView;
    private TextView parTextView;
    /**
     * Stroke index for holes 1 to 18 at index hole - 1, after the scaling in
     * getGolfcourseHandicapArray; a lower number means the hole receives handicap strokes first.
     */
    private Integer[] courseHandicapArray=new Integer[]{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    private TextView rolloverTextView;
    private TextView betTextView;
    private TextView score1TextView;
    private TextView score2TextView;
    private TextView score3TextView;
    private TextView score4TextView;
    private TextView score1aTextView;
    private TextView score2aTextView;
    private TextView score3aTextView;
    private TextView score4aTextView;
    private TextView points1TextView;
    private TextView points2TextView;
    private TextView points3TextView;
    private TextView points4TextView;
    private TextView cumm1TextView;
    private TextView cumm2TextView;
    private TextView cumm3TextView;
    private TextView cumm4TextView;
    private TextView amount1TextView;
    private TextView amount2TextView;
    private TextView amount3TextView;
    private TextView amount4TextView;
    /**
     * Money per point, from 1 to 100 through the dialog, stored in GOLFSCORING_INFO under BETVALUE
     * with a default of 1.
     */
    private Integer bet=1;
    private long mCourseF9Id;
    private long mCourseB9Id;
    /**
     * Today's date in the device's default date format; passed to the scorecard lookup to pick
     * today's cards.
     */
    private String mToday;
    /**
     * Points to GOLFSCORING_INFO; assigned in onCreate and again in saveBetValue2Prefs.
     */
    private SharedPreferences mPrefs;
    /**
     * Request code passed with the storage permission request.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    private FloatingActionButton fab_pdf;
    /**
     * Tracks the button's visibility so a tap on the table can toggle it; onCreateView sets it
     * from the HIDEFAB preference.
     */
    private boolean isFabVisible = true;
    private boolean hideFab = false;
    /**
     * Base font for the PDF; stays unset if createFont throws.
     */
    private BaseFont bfChinese;

    /**
     * Creates the fragment with the starting hole stored under HOLEID; newHole should be between 1
     * and 18, since onCreateView indexes the par list with it.
     */
    public static HoleSkinsFragment newInstance(final int newHole){
        final HoleSkinsFragment fragment = new HoleSkinsFragment();
        final Bundle args = new Bundle();
        args.putInt(HOLEID, newHole); //current hole
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getPreferences reads the default preferences, while mPrefs is the app's own
        // GOLFSCORING_INFO file; onCreateView reads from both, so each has to be ready before the
        // view is built.
        getPreferences();
        mPrefs = getActivity().getSharedPreferences("GOLFSCORING_INFO", Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        final View rootView = inflater.inflate(R.layout.hole_skins_main, container, false);
        if (getArguments() != null) {
            // With no arguments the fragment opens on hole 1.
            hole_no = getArguments().getInt(HOLEID);
        }

        // If the font cannot be created, the stack trace is printed and the view still loads;
        // bfChinese then keeps whatever it held before.
        try {
            bfChinese = BaseFont.createFont("STSongStd-Light","UniGB-UCS2-H",false);
        }
        catch (final DocumentException e){
            e.printStackTrace();
        }
        catch (final IOException e){
            e.printStackTrace();
        }
        // Rebuilt for each view so the shared static font wraps this instance's base font.
        fontChinese = new Font(bfChinese, 12.0f, Font.NORMAL, BaseColor.DARK_GRAY);

        // Formatted with the default locale and passed to the scorecard lookup as the date of the
        // round.
        mToday = DateFormat.getDateInstance().format(new Date());
        // A missing key yields 0, which getScoreValues treats as no course chosen.
        mCourseF9Id = mPrefs.getLong(COURSEF9ID,0);
        mCourseB9Id = mPrefs.getLong(COURSEB9ID,0);
        // Reads golfer ids through mPrefs, so it must come after onCreate.
        golferItemList = getGolferItemList();

        final TextView golfclubTextView = rootView.findViewById(R.id.golfclub);
        final TextView courseF9TextView = rootView.findViewById(R.id.coursef9);
        final TextView courseB9TextView = rootView.findViewById(R.id.courseb9);
        betTextView = rootView.findViewById(R.id.bet);
        final TextView betLabelTextView = rootView.findViewById(R.id.betLabel);
        hdcpvalueTextView = rootView.findViewById(R.id.hdcpvalue);
        holeTextView = rootView.findViewById(R.id.hole);
        parTextView = rootView.findViewById(R.id.parvalue);
        rolloverTextView = rootView.findViewById(R.id.msg);
        checkBoxArray[0] = rootView.findViewById(R.id.group1);
        checkBoxArray[1] = rootView.findViewById(R.id.group2);
        checkBoxArray[2] = rootView.findViewById(R.id.group3);
        checkBoxArray[3] = rootView.findViewById(R.id.group4);
        final TextView golferView1 = rootView.findViewById(R.id.golfer1);
        final TextView golferView2 = rootView.findViewById(R.id.golfer2);
        final TextView golferView3 = rootView.findViewById(R.id.golfer3);
        final TextView golferView4 = rootView.findViewById(R.id.golfer4);
        score1TextView = rootView.findViewById(R.id.score1);
        score2TextView = rootView.findViewById(R.id.score2);
        score3TextView = rootView.findViewById(R.id.score3);
        score4TextView = rootView.findViewById(R.id.score4);
        score1aTextView = rootView.findViewById(R.id.score1a);
        score2aTextView = rootView.findViewById(R.id.score2a);
        score3aTextView = rootView.findViewById(R.id.score3a);
        score4aTextView = rootView.findViewById(R.id.score4a);
        points1TextView = rootView.findViewById(R.id.points1);
        points2TextView = rootView.findViewById(R.id.points2);
        points3TextView = rootView.findViewById(R.id.points3);
        points4TextView = rootView.findViewById(R.id.points4);
        cumm1TextView = rootView.findViewById(R.id.cumm_points1);
        cumm2TextView = rootView.findViewById(R.id.cumm_points2);
        cumm3TextView = rootView.findViewById(R.id.cumm_points3);
        cumm4TextView = rootView.findViewById(R.id.cumm_points4);
        amount1TextView = rootView.findViewById(R.id.amount1);
        amount2TextView = rootView.findViewById(R.id.amount2);
        amount3TextView = rootView.findViewById(R.id.amount3);
        amount4TextView = rootView.findViewById(R.id.amount4);


        final ImageView prevButton = rootView.findViewById(R.id.prevButton);
        final ImageView nextButton = rootView.findViewById(R.id.nextButton);
        fab_pdf = rootView.findViewById(R.id.fab_pdf);
        final TableLayout skinsMainTableLayout = rootView.findViewById(R.id.skins_page);
        final ImageView penNormalImageView = rootView.findViewById(R.id.pen_normal);
        final ImageView penHandicapImageView = rootView.findViewById(R.id.pen_handicap);

        // The club is found through the front nine's course row.
        golfclubTextView.setText(getGolfclubName(getGolfclubId(mCourseF9Id)));
        courseF9TextView.setText(getGolfcourseName(mCourseF9Id));
        courseB9TextView.setText(getGolfcourseName(mCourseB9Id));
        // Call once per view: the method appends to the two nine-hole lists and can only clear
        // courseHandicapAdjustRequired.
        courseHandicapArray = getGolfcourseHandicapArray(mCourseF9Id,mCourseB9Id);
        // Greys out the pen icon of the scoring mode that is not in use.
        if(handicapSkin){
            penNormalImageView.setColorFilter(Color.argb(255, 150, 150, 150));
        }
        else{
            penHandicapImageView.setColorFilter(Color.argb(255, 150, 150, 150));
        }

        for(int i = 0;i < 4;i++){
            checkBoxArray[i].setEnabled(false);
            checkBoxArray[i].setChecked(false);
        }
        // At least one golfer must be set, because index 0 is read without a size check, unlike
        // the three views below. Each label joins name and handicap with an underscore, so a
        // golfer with handicap 12 appears as name_12.
        golferView1.setText(golferItemList.get(0).getGolfername() + "_" + golferItemList.get(0).getHdcp());

        if(golferItemList.size() >= 2){
            golferView2.setText(golferItemList.get(1).getGolfername() + "_" + golferItemList.get(1).getHdcp());
        }

        if(golferItemList.size() >= 3){
            golferView3.setText(golferItemList.get(2).getGolfername() + "_" + golferItemList.get(2).getHdcp());
        }

        if(golferItemList.size() >= 4){
            golferView4.setText(golferItemList.get(3).getGolfername() + "_" + golferItemList.get(3).getHdcp());
        }
        // getParValueList refills the same list on every call, so each pass re-reads the nine pars
        // and keeps element i. The front nine goes first, putting holes 1 to 9 at indexes 0 to 8
        // and holes 10 to 18 at 9 to 17. Each course must return nine pars or get(i) throws.
        for(int i = 0;i < 9;i++){
            parValue18List.add(getParValueList(mCourseF9Id).get(i));
        }
        for(int i = 0;i < 9;i++){
            parValue18List.add(getParValueList(mCourseB9Id).get(i));
        }
        // Scores must be loaded before any hole is processed, since both processing methods read
        // scoreValues.
        scoreValues = getScoreValues();
        // Needs betTextView, which is looked up above.
        getBetValueFromPrefs();

        // Starts all 4 x 18 cells at 0; the processing below writes only the rows of golfers in
        // the list.
        for(int i = 0;i < 4;i++){
            for(int j = 0;j < 18;j++){
                pointsValues[i][j]=0;
            }
        }
        // Processes all 18 holes in ascending order so pointsValues is complete for the PDF
        // totals. The order matters because skinProcess for hole h reads the rollover flags of the
        // holes before h.
        for(int i = 1;i < 19;i++){
            if (everyPairSkinsGame) {
                skinProcessEveryPair(i);
            }
            else {
                skinProcess(i);
            }
        }
        // The full pass leaves the rollover label and check boxes reflecting hole 18. This call
        // and the loop below process holes again from 1 up to hole_no, so the last hole processed,
        // and therefore the label, is the one on screen.
        if (everyPairSkinsGame) {
            skinProcessEveryPair(1);
        }
        else {
            skinProcess(1);
        }
        holeTextView.setText(hole_no.toString());
        // parValue18List must hold 18 entries by now, since hole_no - 1 indexes it.
        parTextView.setText(parValue18List.get(hole_no - 1).toString());

        for (int i = 1; i < hole_no + 1; i++){
            if (everyPairSkinsGame) {
                skinProcessEveryPair(i);
            }
            else {
                skinProcess(i);
            }
        }
        // Totals and money cover holes 1 to hole_no only, so they change as the user steps through
        // the holes.
        cummulatePoints(hole_no);
        fillData(hole_no);

        // The HIDEFAB preference sets the button's starting state; isFabVisible mirrors it for the
        // table toggle below.
        if(hideFab) {
            fab_pdf.hide();
            isFabVisible = false;
        }
        else {
            fab_pdf.show();
            isFabVisible = true;
        }

        // Steps back one hole, wrapping from 1 to 18, then reprocesses holes 1 to the new hole so
        // the rollover label ends on it, and refreshes totals and views. Any exception is only
        // printed, which leaves the views as they were at the moment it was thrown.
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                try{
                    if(hole_no > 1){
                        --hole_no;
                    }
                    else if(hole_no == 1)
                    {
                        hole_no = 18;
                    }
                    holeTextView.setText(hole_no.toString());
                    parTextView.setText(parValue18List.get(hole_no - 1).toString());
                    for (int i = 1; i < hole_no + 1; i++) {
                        if (everyPairSkinsGame) {
                            skinProcessEveryPair(i);
                        }
                        else {
                            skinProcess(i);
                        }
                    }
                    cummulatePoints(hole_no);
                    fillData(hole_no);
                }
                catch(final Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Same as the previous-hole handler but forwards, wrapping from 18 to 1; from hole 18 it
        // moves to hole 1 and reprocesses only that hole.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                try{
                    if(hole_no < 18){
                        ++hole_no;
                    }
                    else if(hole_no == 18)
                    {
                        hole_no = 1;
                    }
                    holeTextView.setText(hole_no.toString());
                    parTextView.setText(parValue18List.get(hole_no - 1).toString());
                    for (int i = 1; i < hole_no + 1; i++){
                        if (everyPairSkinsGame) {
                            skinProcessEveryPair(i);
                        }
                        else {
                            skinProcess(i);
                        }
                    }
                    cummulatePoints(hole_no);
                    fillData(hole_no);
                }
                catch(final Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Tapping either the bet value or its label opens the same picker dialog.
        betTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                betInputDialog(v);
            }
        });

        betLabelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                betInputDialog(v);
            }
        });

        // Writes and opens the report. When no installed app can view a PDF, startActivity throws
        // ActivityNotFoundException; it is logged and shown as a snackbar, and the share chooser
        // that follows the viewer is then not reached.
        fab_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {
                    shareSkinsReportWrapper();
                }
                catch (final ActivityNotFoundException e){
                    Log.e("HoleSkinsFragment",getResources().getString(R.string.no_pdf_reader));
                    // The snackbar is anchored to the activity's content view.
                    Snackbar.make(getActivity().findViewById(android.R.id.content),
                            getString(R.string.no_pdf_reader),
                            Snackbar.LENGTH_LONG).show();
                }
            }
        });

        // Tapping the table toggles the floating button between shown and hidden.
        skinsMainTableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (isFabVisible) {
                    fab_pdf.hide();
                    isFabVisible = false;
                }
                else {
                    fab_pdf.show();
                    isFabVisible = true;
                }
            }
        });

        return rootView;
    }

    /**
     * Runs the export only when WRITE_EXTERNAL_STORAGE is already granted; otherwise this call
     * only asks for the permission and writes nothing.
     */
    private void shareSkinsReportWrapper() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Ask through a dialog first, then request the permission
                showMessageOKCancel("You need to allow write external storage",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                ActivityCompat.requestPermissions(getActivity(),
                                        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        REQUEST_CODE_ASK_PERMISSIONS);
                            }
                        });
            } else {
                // In this branch the request goes straight to the system dialog, without the
                // explanatory message.
                ActivityCompat.requestPermissions(getActivity(),
                        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_CODE_ASK_PERMISSIONS);
            }
        }
        else {
            shareSkinsReport();
        }
    }

    /**
     * Platform AlertDialog whose OK button runs okListener and whose Cancel button only dismisses
     * it.
     */
    private void showMessageOKCancel(final String message,
                                     final DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Writes the PDF, then, if the file exists, launches two intents in turn: a viewer and a share
     * chooser. The authority string must match the FileProvider declared for the app, and the file
     * must lie under its configured paths, or getUriForFile throws IllegalArgumentException. The
     * grant flags let the receiving app open the content URI.
     */
    private void shareSkinsReport(){
        skinsPDFWriter(skinsFilePath);
        final File file = new File(skinsFilePath);
        if (file.exists()) {
            final Intent intentPDFView = new Intent(Intent.ACTION_VIEW);
            intentPDFView.setDataAndType(FileProvider.getUriForFile(getActivity(), "com.minotor.golfscoring3.provider", file), "application/pdf");
            intentPDFView.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            startActivity(intentPDFView);
        }
        if (file.exists()) {
            final Intent intentShareFile = new Intent(Intent.ACTION_SEND);

            intentShareFile.setType("application/pdf");
            intentShareFile.putExtra(Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(getActivity(), "com.minotor.golfscoring3.provider", file));

            intentShareFile.putExtra(Intent.EXTRA_SUBJECT,
                    "Sharing File...");
            intentShareFile.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.title_skins));
            intentShareFile.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);


            startActivity(Intent.createChooser(intentShareFile, "Share File"));
        }
    }

    /**
     * Shows a picker limited to 1 to 100 and starting at the current bet. On OK the bet is kept,
     * shown and saved, then totals are recomputed for the current hole; Cancel changes nothing.
     * Because cummulatePoints re-reads the bet from preferences, the save must come first; apply()
     * updates the in-memory preferences at once, so the new value is what gets read.
     */
    private void betInputDialog(final View tgt){

        final View inflatedNumberPicker = View.inflate(getActivity(), R.layout.number_picker_dialog, null);
        mNumberPicker = inflatedNumberPicker.findViewById(R.id.numberPicker1);
        mNumberPicker.setMaxValue(100);
        mNumberPicker.setMinValue(1);
        mNumberPicker.setValue(bet);

        new androidx.appcompat.app.AlertDialog.Builder(tgt.getContext())
                .setTitle(getResources().getString(R.string.bet_label))
                .setView(inflatedNumberPicker)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int whichButton) {
                        bet = mNumberPicker.getValue();
                        betTextView.setText(String.valueOf(bet));
                        saveBetValue2Prefs(bet);
                        cummulatePoints(hole_no);
                        fillData(hole_no);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int whichButton) {
                    }
                })
                .create()
                .show();
    }

    /**
     * Reads BETVALUE with a default of 1 and shows it; it needs betTextView, so it can only run
     * once onCreateView has found the views.
     */
    private void getBetValueFromPrefs(){
        bet = mPrefs.getInt("BETVALUE",1);
        betTextView.setText(String.valueOf(bet));
    }

    /**
     * Saved with apply(), which writes to disk in the background; the parameter hides the field of
     * the same name.
     */
    private void saveBetValue2Prefs(final Integer bet){
        mPrefs = getActivity().getSharedPreferences("GOLFSCORING_INFO", Context.MODE_PRIVATE);
        mPrefs.edit().putInt("BETVALUE",bet).apply();
    }

    /**
     * Looks up a club name by row id. It returns null when the adapter returns no cursor or a
     * SQLException occurs, which is only logged. The adapter is opened before the query and closed
     * after it.
     */
    private String getGolfclubName(final long id) {
        final GolfclubsDBAdapter golfclubsDBAdapter = new GolfclubsDBAdapter(getActivity());
        golfclubsDBAdapter.open();
        String golfclubName = null;
        Cursor c = null;
        try {
            c = golfclubsDBAdapter.getGolfclub(id);
            if (c != null) {
                golfclubName = c.getString(c.getColumnIndexOrThrow("golfclubname"));
            }
        }
        catch (final SQLException e) {
            Log.e("HoleSkins", e.toString());
        }
        finally {
            if (c != null) {
                c.close();
            }
        }
        golfclubsDBAdapter.close();

        return golfclubName;
    }

    /**
     * Course name by row id, with the same null and error handling as getGolfclubName.
     */
    private String getGolfcourseName(final long id) {
        final GolfcourseDBAdapter golfcourseDBAdapter = new GolfcourseDBAdapter(getActivity());
        golfcourseDBAdapter.open();
        String courseName = null;
        Cursor c = null;
        try {
            c = golfcourseDBAdapter.getCourse(id);
            if (c != null) {
                courseName = c.getString(c.getColumnIndexOrThrow("course"));
            }
        }
        catch (final SQLException e) {
            Log.e("HoleSkins", e.toString());
        }
        finally {
            if (c != null) {
                c.close();
            }
        }
        golfcourseDBAdapter.close();

        return courseName;
    }

    /**
     * Club id stored on a course row; 0 when the course row cannot be read.
     */
    private long getGolfclubId(final long courseId){
        final GolfcourseDBAdapter golfcourseDBAdapter = new GolfcourseDBAdapter(getActivity());
        golfcourseDBAdapter.open();
        long clubId = 0;
        Cursor c = null;
        try {
            c = golfcourseDBAdapter.getCourse(courseId);
            if  (c != null) {
                clubId = c.getLong(c.getColumnIndexOrThrow("golfclubid"));
            }
        }
        catch (final SQLException e){
            Log.e("HoleSkins", e.toString());
        }
        finally {
            if (c != null) {
                c.close();
            }
        }
        golfcourseDBAdapter.close();

        return clubId;
    }

    /**
     * Reads stroke indexes h1 to h9 of the front course into courseF9HandicapList and, only when
     * the front cursor exists, those of the back course into courseB9HandicapList, then builds the
     * 18-entry array from them. If any value on either nine is above 9, both nines are used as
     * stored; otherwise each nine is taken as ranked 1 to 9 and spread over 1 to 18.
     */
    private Integer[] getGolfcourseHandicapArray(final long id1,final long id2){
        final GolfcourseDBAdapter golfcourseDBAdapter = new GolfcourseDBAdapter(getActivity());
        golfcourseDBAdapter.open();

        Cursor c = null;
        Cursor d = null;

        try {
            c = golfcourseDBAdapter.getCourse(id1);
            if (c != null) {
                final Integer h1 = c.getInt(c.getColumnIndexOrThrow("h1"));
                final Integer h2 = c.getInt(c.getColumnIndexOrThrow("h2"));
                final Integer h3 = c.getInt(c.getColumnIndexOrThrow("h3"));
                final Integer h4 = c.getInt(c.getColumnIndexOrThrow("h4"));
                final Integer h5 = c.getInt(c.getColumnIndexOrThrow("h5"));
                final Integer h6 = c.getInt(c.getColumnIndexOrThrow("h6"));
                final Integer h7 = c.getInt(c.getColumnIndexOrThrow("h7"));
                final Integer h8 = c.getInt(c.getColumnIndexOrThrow("h8"));
                final Integer h9 = c.getInt(c.getColumnIndexOrThrow("h9"));
                courseF9HandicapList.add(h1);
                courseF9HandicapList.add(h2);
                courseF9HandicapList.add(h3);
                courseF9HandicapList.add(h4);
                courseF9HandicapList.add(h5);
                courseF9HandicapList.add(h6);
                courseF9HandicapList.add(h7);
                courseF9HandicapList.add(h8);
                courseF9HandicapList.add(h9);

                // Both courses must return a row, because the loops below read nine entries from
                // each list.
                d = golfcourseDBAdapter.getCourse(id2);
                if  (d != null){
                    final Integer h1b = d.getInt(d.getColumnIndexOrThrow("h1"));
                    final Integer h2b = d.getInt(d.getColumnIndexOrThrow("h2"));
                    final Integer h3b = d.getInt(d.getColumnIndexOrThrow("h3"));
                    final Integer h4b = d.getInt(d.getColumnIndexOrThrow("h4"));
                    final Integer h5b = d.getInt(d.getColumnIndexOrThrow("h5"));
                    final Integer h6b = d.getInt(d.getColumnIndexOrThrow("h6"));
                    final Integer h7b = d.getInt(d.getColumnIndexOrThrow("h7"));
                    final Integer h8b = d.getInt(d.getColumnIndexOrThrow("h8"));
                    final Integer h9b = d.getInt(d.getColumnIndexOrThrow("h9"));
                    courseB9HandicapList.add(h1b);
                    courseB9HandicapList.add(h2b);
                    courseB9HandicapList.add(h3b);
                    courseB9HandicapList.add(h4b);
                    courseB9HandicapList.add(h5b);
                    courseB9HandicapList.add(h6b);
                    courseB9HandicapList.add(h7b);
                    courseB9HandicapList.add(h8b);
                    courseB9HandicapList.add(h9b);
                }
            }
        }
        catch (final SQLException e){
            Log.e("HoleSkins", e.toString());
        }
        finally {
            if (c != null) {
                c.close();
            }
            if (d != null){
                d.close();
            }
        }

        //if both nine-hole lists only use values up to 9, spread them over 18 holes:
        //   front nine to odd values, back nine to even values
        for(int i=0;i<9;i++){
            // One value above 9 on either nine is enough to turn the scaling off.
            if(courseF9HandicapList.get(i) > 9)
            {
                courseHandicapAdjustRequired = false;
                break;
            }
        }
        for(int i=0;i<9;i++){
            if(courseB9HandicapList.get(i) > 9)
            {
                courseHandicapAdjustRequired = false;
                break;
            }
        }
        // Example: a front-nine stroke index of 3 becomes 5 and a back-nine index of 3 becomes 6,
        // so the front holes take the odd ranks 1 to 17 and the back holes the even ranks 2 to 18.
        if(courseHandicapAdjustRequired) {
            for (int i = 0; i < 9; i++) {
                courseHandicapArray[i] = courseF9HandicapList.get(i) * 2 - 1;
                courseHandicapArray[i + 9] = courseB9HandicapList.get(i) * 2;
            }
        }
        else{
            // With any value above 9, both nines are copied unchanged into the array.
            for (int i = 0; i < 9; i++) {
                courseHandicapArray[i] = courseF9HandicapList.get(i);
                courseHandicapArray[i + 9] = courseB9HandicapList.get(i);
            }
        }
        golfcourseDBAdapter.close();

        return courseHandicapArray;
    }

    /**
     * Returns the shared parValue9List itself, cleared and refilled with pars p1 to p9 of the
     * course; it comes back empty if the course row cannot be read. The next call overwrites it,
     * so a caller must take what it needs first.
     */
    private List<Integer> getParValueList(final long id){
        parValue9List.clear();
        final GolfcourseDBAdapter golfcourseDBAdapter = new GolfcourseDBAdapter(getActivity());
        golfcourseDBAdapter.open();
        Cursor c = null;
        try {
            c = golfcourseDBAdapter.getCourse(id);
            if (c != null) {
                final Integer p1 = c.getInt(c.getColumnIndexOrThrow("p1"));
                final Integer p2 = c.getInt(c.getColumnIndexOrThrow("p2"));
                final Integer p3 = c.getInt(c.getColumnIndexOrThrow("p3"));
                final Integer p4 = c.getInt(c.getColumnIndexOrThrow("p4"));
                final Integer p5 = c.getInt(c.getColumnIndexOrThrow("p5"));
                final Integer p6 = c.getInt(c.getColumnIndexOrThrow("p6"));
                final Integer p7 = c.getInt(c.getColumnIndexOrThrow("p7"));
                final Integer p8 = c.getInt(c.getColumnIndexOrThrow("p8"));
                final Integer p9 = c.getInt(c.getColumnIndexOrThrow("p9"));
                parValue9List.add(p1);
                parValue9List.add(p2);
                parValue9List.add(p3);
                parValue9List.add(p4);
                parValue9List.add(p5);
                parValue9List.add(p6);
                parValue9List.add(p7);
                parValue9List.add(p8);
                parValue9List.add(p9);
            }
        }
        catch (final SQLException e){
            Log.e("HoleSkins", e.toString());
        }
        finally {
            if (c != null) {
                c.close();
            }
        }
        golfcourseDBAdapter.close();

        return parValue9List;
    }

    /**
     * Builds the golfer list from preference slots GOLFER1 to GOLFER4, skipping slots that hold 0.
     * Gaps close up: with only slots 1 and 3 set, those golfers become indexes 0 and 1. An entry
     * is null when getGolfer finds no row for its id.
     */
    private List<GolferItem> getGolferItemList() {
        final List<GolferItem> golferItemList = new ArrayList<>();
        golferItemList.clear();

        final GolfersDBAdapter golfersDBAdapter = new GolfersDBAdapter(getActivity());
        final long id1 = mPrefs.getLong("GOLFER1",0);
        final long id2 = mPrefs.getLong("GOLFER2",0);
        final long id3 = mPrefs.getLong("GOLFER3",0);
        final long id4 = mPrefs.getLong("GOLFER4",0);
        golfersDBAdapter.open();

        if(id1 != 0){
            golferItemList.add(getGolfer(id1));
        }
        if(id2 != 0){
            golferItemList.add(getGolfer(id2));
        }
        if(id3 != 0){
            golferItemList.add(getGolfer(id3));
        }
        if(id4 != 0){
            golferItemList.add(getGolfer(id4));
        }
        golfersDBAdapter.close();

        return golferItemList;
    }

    /**
     * Loads one golfer by id into a GolferItem from the first row of the cursor; returns null when
     * there is no row or a SQLException occurs.
     */
    private GolferItem getGolfer(final long id){
        final GolfersDBAdapter golfersDBAdapter = new GolfersDBAdapter(getActivity());
        golfersDBAdapter.open();

        GolferItem golferItem = null;
        long rowId;
        String golferName;
        String imagePath;
        Integer handicap;
        String telnumber;

        Cursor c = null;
        try {
            c = golfersDBAdapter.getGolfer(id);
            // moveToFirst returns false on an empty cursor, which leads to the else branch.
            if ((c != null) && c.moveToFirst()) {
                rowId = c.getLong(c.getColumnIndexOrThrow("_id"));
                golferName = c.getString(c.getColumnIndexOrThrow("golfername"));
                imagePath = c.getString(c.getColumnIndexOrThrow("imagepath"));
                handicap = c.getInt(c.getColumnIndexOrThrow("handicap"));
                telnumber = c.getString(c.getColumnIndexOrThrow("tel"));
                golferItem = new GolferItem(rowId, golferName, imagePath, handicap, telnumber);
            } else {
                rolloverTextView.setText("null_golfer");
            }
        } catch (final SQLException e) {
            Log.e("HoleSkins", e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        golfersDBAdapter.close();

        return golferItem;
    }

    /**
     * Zeroes all 4 x 18 cells, then, when at least two golfers and both nines are set, fills row i
     * from golfer i's scorecard for today. It writes into and returns the existing scoreValues
     * array.
     */
    private Integer[][]getScoreValues(){
        for(int i = 0;i < 4;i++){
            for(int j = 0;j < 18;j++){
                scoreValues[i][j]=0;
            }
        }
        scoresList.clear();

        //load today's scores once at least two golfers and both nines are set
        if((golferItemList.size() >= 2)
                &&(mCourseF9Id != 0)
                &&(mCourseB9Id != 0)){
            for(int i=0;i<golferItemList.size();i++){

                // getScoresList appends to scoresList, so clearing it before the loop and after
                // each golfer keeps every golfer's 18 values separate.
                scoresList = getScoresList(golferItemList.get(i).getRowId(),mCourseF9Id,mCourseB9Id,mToday);
                // Reads the 18 entries of the golfer's scorecard row for today on these two nines;
                // a golfer without one keeps the zeroes.
                for(int j=0;j<scoresList.size();j++){
                    scoreValues[i][j]=scoresList.get(j);
                }
                scoresList.clear();
            }
        }

        return scoreValues;
    }

    /**
     * Looks up one golfer's scorecard for the given two nines and date and appends s1 to s18 to
     * scoresList in hole order; only the first row is used. With no row nothing is appended and
     * the rollover label shows the no-scorecards message.
     */
    private List<Integer> getScoresList(final long rowId, final long id1, final long id2, final String date_selected){

        Integer s1;
        Integer s2;
        Integer s3;
        Integer s4;
        Integer s5;
        Integer s6;
        Integer s7;
        Integer s8;
        Integer s9;
        Integer s10;
        Integer s11;
        Integer s12;
        Integer s13;
        Integer s14;
        Integer s15;
        Integer s16;
        Integer s17;
        Integer s18;
        final ScorecardDBAdapter scorecardDBAdapter = new ScorecardDBAdapter(getActivity());
        scorecardDBAdapter.open();

        Cursor c = null;
        try {
            c = scorecardDBAdapter.getTargetScorecard(rowId,id1,id2,date_selected);
            // An empty cursor makes moveToFirst return false, which leads to the else branch.
            if ((c != null)&&(c.moveToFirst())) {
                s1 = c.getInt(c.getColumnIndexOrThrow("s1"));
                s2 = c.getInt(c.getColumnIndexOrThrow("s2"));
                s3 = c.getInt(c.getColumnIndexOrThrow("s3"));
                s4 = c.getInt(c.getColumnIndexOrThrow("s4"));
                s5 = c.getInt(c.getColumnIndexOrThrow("s5"));
                s6 = c.getInt(c.getColumnIndexOrThrow("s6"));
                s7 = c.getInt(c.getColumnIndexOrThrow("s7"));
                s8 = c.getInt(c.getColumnIndexOrThrow("s8"));
                s9 = c.getInt(c.getColumnIndexOrThrow("s9"));
                s10 = c.getInt(c.getColumnIndexOrThrow("s10"));
                s11 = c.getInt(c.getColumnIndexOrThrow("s11"));
                s12 = c.getInt(c.getColumnIndexOrThrow("s12"));
                s13 = c.getInt(c.getColumnIndexOrThrow("s13"));
                s14 = c.getInt(c.getColumnIndexOrThrow("s14"));
                s15 = c.getInt(c.getColumnIndexOrThrow("s15"));
                s16 = c.getInt(c.getColumnIndexOrThrow("s16"));
                s17 = c.getInt(c.getColumnIndexOrThrow("s17"));
                s18 = c.getInt(c.getColumnIndexOrThrow("s18"));
                scoresList.add(s1);
                scoresList.add(s2);
                scoresList.add(s3);
                scoresList.add(s4);
                scoresList.add(s5);
                scoresList.add(s6);
                scoresList.add(s7);
                scoresList.add(s8);
                scoresList.add(s9);
                scoresList.add(s10);
                scoresList.add(s11);
                scoresList.add(s12);
                scoresList.add(s13);
                scoresList.add(s14);
                scoresList.add(s15);
                scoresList.add(s16);
                scoresList.add(s17);
                scoresList.add(s18);
            }
            else {
                rolloverTextView.setText(getString(R.string.no_scorecards));
            }
        }
        catch (final SQLException e) {
            Log.e("HoleSkins", e.toString());
        }
        finally {
            if (c != null) {
                c.close();
            }

        }
        scorecardDBAdapter.close();

        return scoresList;
    }

    /**
     * Every-pair variant: each pair of golfers plays its own match on the hole, so a golfer's
     * points are the sum of wins minus losses against each of the others. It sets the mode label,
     * picks raw or handicap-adjusted scores, and writes this hole's column of pointsValues. It
     * reads no rollover state, so holes can be processed in any order.
     */
    private void skinProcessEveryPair(final Integer holeNo){

        if (handicapSkin){
            rolloverTextView.setText(getResources().getString(R.string.every_pair_skins)
                    + " - " + getResources().getString(R.string.handicap_skin));
        }
        else {
            rolloverTextView.setText(getResources().getString(R.string.every_pair_skins));
        }

        Integer lowestHdcp;
        final Integer scoreIndex[] = new Integer[]{0,0,0,0};
        final Integer points[] = new Integer[]{0,0,0,0};

        //Use fresh value array if handicap skins option is selected otherwise use regular value array
        for (int i = 0; i < golferItemList.size(); i++) {
            // A golfer with no scorecard has 0 here and so beats every real score, counting as
            // eagle or better on any par of 2 or more.
            scoreIndex[i] = scoreValues[i][holeNo - 1];
        }

        // Strokes are given relative to the lowest handicap in the group, so that golfer plays off
        // zero.
        lowestHdcp = golferItemList.get(0).getHdcp();
        for (int i = 1; i < golferItemList.size(); i++) {
            if (golferItemList.get(i).getHdcp() < lowestHdcp) {
                lowestHdcp = golferItemList.get(i).getHdcp();
            }
            else{
                //do nothing
            }
        }

        //if handicap skin game is being played
        if (handicapSkin) {

            // For each golfer the allowance is d = handicap - lowest. Holes whose stroke index is
            // at most d lose one stroke; when d is above 18, holes whose index is at most d - 18
            // lose two instead. Example: d = 20 takes two strokes on the holes ranked 1 and 2 and
            // one on ranks 3 to 18; d = 5 takes one on ranks 1 to 5 and none elsewhere. The whole
            // table is recomputed on every call.
            for (int i = 0; i < golferItemList.size(); i++) {
                for (int j = 0; j < 18; j++) {
                    if (courseHandicapArray[j] <= (golferItemList.get(i).getHdcp()-lowestHdcp)) {
                        if ((golferItemList.get(i).getHdcp()-lowestHdcp) > 18) {
                            if (courseHandicapArray[j] <= (golferItemList.get(i).getHdcp()-lowestHdcp-18)){
                                adjustedScoreValues[i][j] = scoreValues[i][j] - 2;
                            }
                            else
                            {
                                adjustedScoreValues[i][j] = scoreValues[i][j] - 1;
                            }
                        }
                        else if (courseHandicapArray[j] <= (golferItemList.get(i).getHdcp()-lowestHdcp)){
                            adjustedScoreValues[i][j] = scoreValues[i][j] - 1;
                        }
                        else
                        {
                            adjustedScoreValues[i][j] = scoreValues[i][j];
                        }
                    }
                    else
                    {
                        adjustedScoreValues[i][j] = scoreValues[i][j];
                    }
                }
            }

            // In handicap mode the comparisons and the birdie and eagle checks below all use the
            // adjusted scores.
            for (int i = 0; i < golferItemList.size(); i++) {
                scoreIndex[i] = adjustedScoreValues[i][holeNo - 1];
            }
        }
        else
        {
            //do nothing
        }

        //compare every pair of golfers; the winner of a pair takes the points from the loser
        for (int i = 0;i<golferItemList.size();i++){

            // Each pair i < j is compared once. The lower score wins 1 point from the other, or 3
            // if the winner is eagle or better and tripleEagle is on, cut to 2 when the loser also
            // made birdie or better and doubleBirdie is on, or 2 if the winner is only birdie or
            // better and doubleBirdie is on. Equal scores exchange nothing.
            for (int j=1+i;j<golferItemList.size();j++){

                // Example with par 4, scores 2, 3, 5, 5 and both options on: golfer 0 takes 2 from
                // golfer 1 and 3 from each of golfers 2 and 3, ending +8; golfer 1 takes 2 from
                // each of golfers 2 and 3, ending +2; golfers 2 and 3 tie with each other and end
                // at -5 each, so the total is zero.
                if (scoreIndex[i] < scoreIndex[j]){

                    if ( checkEagle(scoreIndex[i],holeNo) && tripleEagle) {

                        if (checkBirdie(scoreIndex[j],holeNo) && doubleBirdie) {
                            points[i] = points[i] + 2;
                            points[j] = points[j] - 2;
                        }
                        else {
                            points[i] = points[i] + 3;
                            points[j] = points[j] - 3;
                        }
                    }
                    else {

                        if (checkBirdie(scoreIndex[i],holeNo) && doubleBirdie) {
                            points[i] = points[i] + 2;
                            points[j] = points[j] - 2;
                        }
                        else {
                            points[i] = points[i] + 1;
                            points[j] = points[j] - 1;
                        }
                    }
                }
                else if (scoreIndex[i] > scoreIndex[j]){
                    // Mirror of the case above with golfer j as the winner.
                    if (checkEagle(scoreIndex[j],holeNo) && tripleEagle) {

                        if (checkBirdie(scoreIndex[i],holeNo) && doubleBirdie) {
                            points[i] = points[i] - 2;
                            points[j] = points[j] + 2;
                        }
                        else {
                            points[i] = points[i] - 3;
                            points[j] = points[j] + 3;
                        }
                    }
                    else {

                        if (checkBirdie(scoreIndex[j],holeNo) && doubleBirdie) {
                            points[i] = points[i] - 2;
                            points[j] = points[j] + 2;
                        }
                        else {
                            points[i] = points[i] - 1;
                            points[j] = points[j] + 1;
                        }
                    }
                }
            }
        }
        // Only golfers in the list get a value; the other rows keep what they held.
        for (int i = 0; i < golferItemList.size(); i++) {
            pointsValues[i][holeNo - 1] = points[i];
        }
    }

    /**
     * True for birdie or better, one or more under par; for example 3 on a par 4 gives -1.
     */
    private boolean checkBirdie(final Integer score,final Integer holeNo){
        return (score - parValue18List.get(holeNo - 1)) <= -1;
    }

    /**
     * True for two or more under par, so every eagle also passes checkBirdie.
     */
    private boolean checkEagle(final Integer score,final Integer holeNo){
        return (score - parValue18List.get(holeNo - 1)) <= -2;
    }

    /**
     * Classic skins for one hole: the single lowest score wins the hole's skins from every other
     * golfer, and a tie carries them forward. It relies on gameRolloverArray and
     * skinsRolloverArray already holding the results of earlier holes, so holes must be processed
     * in ascending order from 1. It writes the hole's rollover flag, skin value and pointsValues
     * column and updates the rollover label.
     */
    private void skinProcess(final Integer holeNo){

        final Integer scoreIndex[] = new Integer[]{0,0,0,0};
        final Integer zero=0;

        for (int i = 0; i < golferItemList.size(); i++) {
            checkBoxArray[i].setChecked(false);
        }
        // Reset first so a rerun of the hole starts clean: the flag is only set to true further
        // down, while the skin value is always reassigned.
        gameRolloverArray[holeNo - 1] = false;
        skinsRolloverArray[holeNo - 1] = zero;

        //Use fresh value array if handicap skins option is selected otherwise use regular value array
        for(int i = 0;i < golferItemList.size();i++){
            // A golfer with no scorecard has 0 here and so wins or ties the hole.
            scoreIndex[i] = scoreValues[i][holeNo - 1];
        }

        // Same relative handicap as in skinProcessEveryPair, and the block below applies the same
        // stroke allowance.
        Integer lowestHdcp = golferItemList.get(0).getHdcp();
        for (int i = 1; i < golferItemList.size(); i++){
            if (golferItemList.get(i).getHdcp() < lowestHdcp) {
                lowestHdcp = golferItemList.get(i).getHdcp();
            }
            else
            {
                //do nothing
            }
        }

        //if handicap skin game is being played
        if (handicapSkin) {

            for (int i = 0; i < golferItemList.size(); i++) {
                for (int j = 0; j < 18; j++) {
                    if (courseHandicapArray[j] <= (golferItemList.get(i).getHdcp()-lowestHdcp)) {
                        if ((golferItemList.get(i).getHdcp()-lowestHdcp) > 18) {
                            if (courseHandicapArray[j] <= (golferItemList.get(i).getHdcp()-lowestHdcp-18)){
                                adjustedScoreValues[i][j] = scoreValues[i][j] - 2;
                            }
                            else
                            {
                                adjustedScoreValues[i][j] = scoreValues[i][j] - 1;
                            }
                        }
                        else if (courseHandicapArray[j] <= (golferItemList.get(i).getHdcp()-lowestHdcp)){
                            adjustedScoreValues[i][j] = scoreValues[i][j] - 1;
                        }
                        else
                        {
                            adjustedScoreValues[i][j] = scoreValues[i][j];
                        }
                    }
                    else
                    {
                        adjustedScoreValues[i][j] = scoreValues[i][j];
                    }
                }
            }

            // Only the shown hole's column is read, although all 18 holes were adjusted.
            for (int i = 0; i < golferItemList.size(); i++) {
                scoreIndex[i] = adjustedScoreValues[i][holeNo - 1];
            }
        }
        else
        {
            //do nothing
        }

        //find lowest score of the four
        Integer lowestScore = scoreIndex[0];
        // Strict < keeps the earliest golfer among equal lowest scores; ties are detected
        // separately below.
        Integer lowestScoreIndex = zero;
        for(int i=1;i<golferItemList.size();i++){
            if(scoreIndex[i] < lowestScore)
            {
                lowestScore = scoreIndex[i];
                lowestScoreIndex = i;
            }
            else
            {
                //do nothing
            }
        }

        //For rollover decision factor
        final Integer par = parValue18List.get(holeNo - 1);
        // diff is the winning score relative to par: -2 or less marks both eagle and birdie, -1
        // only birdie.
        final Integer diff = lowestScore - par;
        boolean eagle=false;
        boolean birdie=false;
        if(diff <= -2){
            eagle = true;
            birdie = true;
        }
        else if(diff == -1){
            birdie = true;
        }
        else
        {
            //do nothing
        }

        // Example: a lowest score of 2 on a par 4 gives 3 with tripleEagle on; with tripleEagle
        // off but doubleBirdie on it gives 2, because the eagle also counts as a birdie; with both
        // off it gives 1.
        if (eagle && tripleEagle) {
            skinsRolloverArray[holeNo - 1] = 3;
        }
        else if(birdie && doubleBirdie) {
            skinsRolloverArray[holeNo - 1] = 2;
        }
        else
        {
            skinsRolloverArray[holeNo - 1] = 1;
        }

        //It is game rollover if there is a tie
        for (int i = 0; i < golferItemList.size(); i++) {
            // Any other golfer equal to the lowest makes the hole a tie; the label set here is
            // replaced a few lines down by the carried total.
            if (i != lowestScoreIndex) {
                if (lowestScore == scoreIndex[i]) {
                    gameRolloverArray[holeNo - 1] = true;
                    rolloverTextView.setText("Game Rollover");
                    break;
                }
                else
                {
                    //do nothing
                }
            }
            else
            {
                //do nothing
            }
        }

        //fill points cells and rollover text
        if(gameRolloverArray[holeNo - 1] == true){
            // A tied hole pays nobody, so its whole column is zero.
            for(int i = 0;i < golferItemList.size();i++) {
                pointsValues[i][holeNo - 1] = 0;
            }
            // Walks back from the previous hole while holes were tied, adding their skin values,
            // and stops at the first untied hole. Example: holes 2 and 3 tied worth 1 each and
            // hole 4 tied worth 2 shows 4 on the label at hole 4.
            for(int i = holeNo - 2;i>=0;i--){
                if(gameRolloverArray[i] == true){
                    rolloverCumm = rolloverCumm + skinsRolloverArray[i];

                }
                else
                {
                    break;
                }
            }
            // This hole's own value is added after the carried ones.
            rolloverCumm = rolloverCumm + skinsRolloverArray[holeNo - 1];

            if (handicapSkin){
                rolloverTextView.setText(rolloverCumm.toString()
                        + " - " + getResources().getString(R.string.handicap_skin));
            }
            else {
                rolloverTextView.setText(rolloverCumm.toString());
            }
            rolloverCumm = 0;
        }
        else {
            //add up the skins carried over from the preceding tied holes
            for(int i = holeNo - 2;i>=0;i--){
                if(gameRolloverArray[i] == true){
                    rolloverCumm = rolloverCumm + skinsRolloverArray[i];

                }
                else {
                    break;
                }
            }
            // With cummTie on, the winner collects the carried skins plus this hole's; with it
            // off, the carried skins are dropped and only this hole's value counts.
            if (cummTie){
                rolloverCumm = rolloverCumm + skinsRolloverArray[holeNo - 1];
            }
            else {
                rolloverCumm = skinsRolloverArray[holeNo - 1];
            }

            if (handicapSkin){
                rolloverTextView.setText(rolloverCumm.toString()
                        + " - " + getResources().getString(R.string.handicap_skin));
            }
            else {
                rolloverTextView.setText(rolloverCumm.toString());
            }

            //fill the points value
            for(int i = 0;i < golferItemList.size();i++){
                // The winner receives rolloverCumm from each other golfer. Example: four golfers,
                // holes 3 and 4 tied worth 1 and 2, hole 5 won with a birdie worth 2 and cummTie
                // on: rolloverCumm is 5, the winner gets +15 and the others -5 each; with cummTie
                // off it is 2, giving +6 and -2.
                if(i == lowestScoreIndex) {
                    pointsValues[i][holeNo - 1] = (golferItemList.size() - 1) * rolloverCumm;
                }
                else
                {
                    pointsValues[i][holeNo - 1] = rolloverCumm * -1;
                }
            }

            //Reset rollover cumm
            rolloverCumm = 0;
        }
    }

    /**
     * Re-reads the bet from preferences, zeroes the totals of the golfers in the list, then sums
     * their points for holes 1 to currentHole and multiplies by the bet. Example: points +3 and -1
     * on holes 1 and 2 with bet 5 give a total of 2 and an amount of 10 at hole 2. It only
     * computes; fillData shows the result.
     */
    public void cummulatePoints(final Integer currentHole){
        getBetValueFromPrefs();
        final Integer zero=0;

        for(int j = 0; j < golferItemList.size();j++){
            amounts[j]=zero;
            cumm_pointsValues[j]=zero;
        }
        //Calculate cumm value
        for(int i = 0;i < golferItemList.size();i++){
            for(int j = 0;j < currentHole;j++){
                cumm_pointsValues[i] += pointsValues[i][j];
            }
            // The amount is negative for a golfer who is behind on points.
            amounts[i]=cumm_pointsValues[i] * bet;
        }
    }

    /**
     * Copies the shown hole's values into the views and should follow cummulatePoints for the same
     * hole, whose totals it shows. All four golfer slots are written, so absent golfers show 0.
     * Scores below par turn red and the rest blue; in handicap mode only the adjusted views are
     * coloured, otherwise only the raw ones.
     */
    public void fillData(final Integer holeNo){
        betTextView.setText(String.valueOf(bet));
        // Shows the scaled stroke index from courseHandicapArray, not the stored one.
        hdcpvalueTextView.setText(String.valueOf(courseHandicapArray[holeNo - 1]));

        score1TextView.setText(scoreValues[0][holeNo - 1].toString());
        score2TextView.setText(scoreValues[1][holeNo - 1].toString());
        score3TextView.setText(scoreValues[2][holeNo - 1].toString());
        score4TextView.setText(scoreValues[3][holeNo - 1].toString());
        score1aTextView.setText(adjustedScoreValues[0][holeNo - 1].toString());
        score2aTextView.setText(adjustedScoreValues[1][holeNo - 1].toString());
        score3aTextView.setText(adjustedScoreValues[2][holeNo - 1].toString());
        score4aTextView.setText(adjustedScoreValues[3][holeNo - 1].toString());

        if (handicapSkin){
            // Par itself counts as blue; only strictly lower scores turn red.
            if (adjustedScoreValues[0][holeNo - 1] < parValue18List.get(holeNo - 1)) {
                score1aTextView.setTextColor(Color.RED);
            } else {
                score1aTextView.setTextColor(Color.BLUE);
            }
            if (adjustedScoreValues[1][holeNo - 1] < parValue18List.get(holeNo - 1)) {
                score2aTextView.setTextColor(Color.RED);
            } else {
                score2aTextView.setTextColor(Color.BLUE);
            }
            if (adjustedScoreValues[2][holeNo - 1] < parValue18List.get(holeNo - 1)) {
                score3aTextView.setTextColor(Color.RED);
            } else {
                score3aTextView.setTextColor(Color.BLUE);
            }
            if (adjustedScoreValues[3][holeNo - 1] < parValue18List.get(holeNo - 1)) {
                score4aTextView.setTextColor(Color.RED);
            } else {
                score4aTextView.setTextColor(Color.BLUE);
            }
        } else {
            if (scoreValues[0][holeNo - 1] < parValue18List.get(holeNo - 1)) {
                score1TextView.setTextColor(Color.RED);
            } else {
                score1TextView.setTextColor(Color.BLUE);
            }
            if (scoreValues[1][holeNo - 1] < parValue18List.get(holeNo - 1)) {
                score2TextView.setTextColor(Color.RED);
            } else {
                score2TextView.setTextColor(Color.BLUE);
            }
            if (scoreValues[2][holeNo - 1] < parValue18List.get(holeNo - 1)) {
                score3TextView.setTextColor(Color.RED);
            } else {
                score3TextView.setTextColor(Color.BLUE);
            }
            if (scoreValues[3][holeNo - 1] < parValue18List.get(holeNo - 1)) {
                score4TextView.setTextColor(Color.RED);
            } else {
                score4TextView.setTextColor(Color.BLUE);
            }
        }

        points1TextView.setText(pointsValues[0][holeNo - 1].toString());
        points2TextView.setText(pointsValues[1][holeNo - 1].toString());
        points3TextView.setText(pointsValues[2][holeNo - 1].toString());
        points4TextView.setText(pointsValues[3][holeNo - 1].toString());
        cumm1TextView.setText(cumm_pointsValues[0].toString());
        cumm2TextView.setText(cumm_pointsValues[1].toString());
        cumm3TextView.setText(cumm_pointsValues[2].toString());
        cumm4TextView.setText(cumm_pointsValues[3].toString());

        amount1TextView.setText(amounts[0].toString());
        amount2TextView.setText(amounts[1].toString());
        amount3TextView.setText(amounts[2].toString());
        amount4TextView.setText(amounts[3].toString());
    }

    /**
     * Reads the game options from the default preferences; each key falls back to the value given
     * in its call when unset.
     */
    private void getPreferences() {

        final SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        //here, retrieve user preferences;
        everyPairSkinsGame =  defaultPrefs.getBoolean("SKINSGAMETYPE",false);
        doubleBirdie =  defaultPrefs.getBoolean("DOUBLEBIRD",true);
        tripleEagle =  defaultPrefs.getBoolean("TRIPLEEAGLE",true);
        cummTie =  defaultPrefs.getBoolean("CUMMULATETIE",true);
        handicapSkin =  defaultPrefs.getBoolean("HANDICAPSKIN",false);
        hideFab =  defaultPrefs.getBoolean("HIDEFAB",false);
    }

    /**
     * Writes the report to filenameFullPath: a landscape A4 page with 2-point margins, a centred
     * title, the date and a club-course line, then the plain or handicap table. DocumentException
     * and IOException are only printed; if the file cannot be opened, for example because its
     * folder does not exist, nothing new is written.
     */
    private void skinsPDFWriter(final String filenameFullPath){

        try {
            final Document document = new Document(PageSize.A4.rotate(), 2, 2, 2, 2);

            Locale locale;
            // Opening the stream replaces any earlier report at the same path.
            final PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(filenameFullPath));
            document.open();
            document.addTitle(getResources().getString(R.string.title_skins));
            document.addAuthor("scorecard-app.example");
            document.addSubject(getResources().getString(R.string.title_skins));

            final String titleRead = getResources().getString(R.string.title_skins);
            final Paragraph preamble = new Paragraph();
            preamble.setAlignment(Element.ALIGN_CENTER);
            preamble.add(new Paragraph(titleRead,fontChinese));
            addEmptyLine(preamble, 1);
            // The date line uses the device locale, in year/month/day order.
            locale = getResources().getConfiguration().locale;
            @SuppressLint("SimpleDateFormat") final SimpleDateFormat sdfwriter = new SimpleDateFormat("yyyy/MM/dd",locale);
            final String todayinform = sdfwriter.format(new Date());
            preamble.add(new Paragraph(todayinform, fontChinese));
            addEmptyLine(preamble, 1);

            preamble.add(new Paragraph(getGolfclubName(getGolfclubId(mCourseF9Id))+ "-"
                    + getGolfcourseName(mCourseF9Id) + "-"
                    + getGolfcourseName(mCourseB9Id), fontChinese));
            addEmptyLine(preamble, 1);

            document.add(preamble);

            final Paragraph cellContent = new Paragraph();
            cellContent.setFont(fontChinese);
            if (handicapSkin) {
                createHandicapSkinsTable(cellContent);
            }
            else {
                createSkinsTable(cellContent);
            }
            document.add(cellContent);


            // Closing the document finishes writing the PDF; an exception before this point leaves
            // it incomplete.
            document.close();

        }
        catch(final DocumentException e){
            System.err.println(e.getMessage());
        }
        catch(final IOException e2){
            System.err.println(e2.getMessage());
        }
    }

    /**
     * Appends number paragraphs, each holding a single space, as blank lines; 0 adds none.
     */
    private static void addEmptyLine(final Paragraph paragraph, final int number){
        for (int i = 0; i< number;i++){
            paragraph.add(new Paragraph(" "));
        }
    }

    /**
     * Builds a 23-column table: golfer, row label, holes 1 to 9, front total, holes 10 to 18, back
     * total and grand total. The rows are the header, a par row, then for each golfer a score row
     * and a points row, each of 23 cells. Score cells are tinted by getColor from score minus par.
     */
    private void createSkinsTable(final Paragraph paragraph) throws BadElementException{

        final PdfPTable table = new PdfPTable(23);
        table.setHorizontalAlignment(Element.ALIGN_CENTER);
        PdfPCell cell;
        String score;
        Integer scoreInt;
        Integer parInt;

        try {
            // The width array needs exactly 23 entries to match the column count; otherwise
            // setWidths throws, the exception is printed and the columns keep equal widths.
            final float[] columnWidths = {3f, 3f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 2f, 1f, 1f, 1f, 1f, 1f,1f,1f,1f,1f,2f,2f};
            table.setWidths(columnWidths);
        } catch (final DocumentException e) {
            e.printStackTrace();
        }
        cell = new PdfPCell(new Phrase(getResources().getString(R.string.title_golfer), fontChinese));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        // The golfer column hides the border between the header and par rows, and each name cell
        // hides its bottom border to join the blank cell below, so each golfer reads as one block.
        cell.setBorderWidthBottom(0f);
        table.addCell(cell);

        cell = new PdfPCell(new Phrase("Hole", fontChinese));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);

        for (int i=1;i<10;i++){
            cell = new PdfPCell((new Phrase(String.valueOf(i), fontChinese)));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);
        }

        cell = new PdfPCell((new Phrase(getResources().getString(R.string.front9), fontChinese)));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);


        for (int i=1;i<10;i++){
            cell = new PdfPCell((new Phrase(String.valueOf(i + 9), fontChinese)));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);
        }

        cell = new PdfPCell((new Phrase(getResources().getString(R.string.back9), fontChinese)));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);

        cell = new PdfPCell((new Phrase(getResources().getString(R.string.total), fontChinese)));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);

        // The first row repeats at the top of each page.
        table.setHeaderRows(1);
        table.setHorizontalAlignment(Element.ALIGN_CENTER);

        //calculate front9 sum and back9 sum
        Integer sumParF9 = 0;
        Integer sumParB9 = 0;
        Integer sumPar18 = 0;

        for (int i=0;i<9;i++) {
            sumParF9 = sumParF9 + parValue18List.get(i);
        }
        for (int i=0;i<9;i++) {
            sumParB9 = sumParB9 + parValue18List.get(i + 9);
        }
        sumPar18 = sumParF9 + sumParB9;

        cell = new PdfPCell((new Phrase("", fontChinese)));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setBorderWidthTop(0f);
        table.addCell(cell);

        cell = new PdfPCell((new Phrase("Par", fontChinese)));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);

        for (int i=0;i<9;i++){
            score = String.valueOf(parValue18List.get(i));

            cell = new PdfPCell((new Phrase(score, fontChinese)));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);

        }

        cell = new PdfPCell((new Phrase(String.valueOf(sumParF9), fontChinese)));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);

        for (int i=0;i<9;i++){
            score = String.valueOf(parValue18List.get(i+9));

            cell = new PdfPCell((new Phrase(score, fontChinese)));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);

        }

        cell = new PdfPCell((new Phrase(String.valueOf(sumParB9), fontChinese)));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);

        cell = new PdfPCell((new Phrase(String.valueOf(sumPar18), fontChinese)));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);

        // Totals use raw scores; a hole without a card adds 0.
        for (int j=0;j<golferItemList.size();j++){

            //sum of front nine and back nine scores
            Integer sumScoreF9 = 0;
            Integer sumScoreB9 = 0;
            Integer sumScore18 = 0;

            for (int i=0;i<9;i++) {
                sumScoreF9 = sumScoreF9 + scoreValues[j][i];
            }
            for (int i=0;i<9;i++) {
                sumScoreB9 = sumScoreB9 + scoreValues[j][i + 9];
            }
            sumScore18 = sumScoreF9 + sumScoreB9;

            cell = new PdfPCell((new Phrase(golferItemList.get(j).getGolfername(), fontChinese)));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setBorderWidthBottom(0f);
            table.addCell(cell);

            cell = new PdfPCell((new Phrase("Score", fontChinese)));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);

            for (int i=0;i<9;i++){
                score = String.valueOf(scoreValues[j][i]);
                scoreInt = scoreValues[j][i];
                parInt = parValue18List.get(i);

                cell = new PdfPCell((new Phrase(score, fontChinese)));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                // Example: 5 on a par 4 gives a difference of 1, which selects that entry in
                // getColor.
                cell.setBackgroundColor(getColor(scoreInt,parInt));
                table.addCell(cell);

            }

            cell = new PdfPCell((new Phrase(String.valueOf(sumScoreF9), fontChinese)));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);

            for (int i=0;i<9;i++){
                score = String.valueOf(scoreValues[j][i+9]);
                scoreInt = scoreValues[j][i+9];
                parInt = parValue18List.get(i+9);

                cell = new PdfPCell((new Phrase(score, fontChinese)));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setBackgroundColor(getColor(scoreInt,parInt));
                table.addCell(cell);

            }

            cell = new PdfPCell((new Phrase(String.valueOf(sumScoreB9), fontChinese)));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);

            cell = new PdfPCell((new Phrase(String.valueOf(sumScore18), fontChinese)));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);

            //sum of front nine and back nine points
            Integer sumPointsF9 = 0;
            Integer sumPointsB9 = 0;
            Integer sumPoints18 = 0;

            for (int i=0;i<9;i++) {
                sumPointsF9 = sumPointsF9 + pointsValues[j][i];
            }
            for (int i=0;i<9;i++) {
                sumPointsB9 = sumPointsB9 + pointsValues[j][i + 9];
            }

            sumPoints18 = sumPointsF9 + sumPointsB9;

            // Blank cell under the name; its top border is removed so it joins the name cell.
            cell = new PdfPCell((new Phrase("", fontChinese)));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setBorderWidthTop(0f);
            table.addCell(cell);

            cell = new PdfPCell((new Phrase("Points", fontChinese)));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);

            for (int i=0;i<9;i++){
                score = String.valueOf(pointsValues[j][i]);

                cell = new PdfPCell((new Phrase(score, fontChinese)));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                table.addCell(cell);

            }

            cell = new PdfPCell((new Phrase(String.valueOf(sumPointsF9), fontChinese)));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);

            for (int i=0;i<9;i++){
                score = String.valueOf(pointsValues[j][i+9]);

                cell = new PdfPCell((new Phrase(score, fontChinese)));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                table.addCell(cell);

            }

            cell = new PdfPCell((new Phrase(String.valueOf(sumPointsB9), fontChinese)));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);

            cell = new PdfPCell((new Phrase(String.valueOf(sumPoints18), fontChinese)));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);
        }

        paragraph.add(table);

    }

    /**
     * Same layout as createSkinsTable, with a wider name column that also shows the handicap, an
     * extra HDCP row, and a third row per golfer for adjusted scores, summed and tinted the same
     * way.
     */
    private void createHandicapSkinsTable(final Paragraph paragraph) throws BadElementException{

        final PdfPTable table = new PdfPTable(23);
        table.setHorizontalAlignment(Element.ALIGN_CENTER);
        PdfPCell cell;
        String score;
        Integer scoreInt;
        Integer parInt;
        try {
            final float[] columnWidths = {4f, 3f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 2f, 1f, 1f, 1f, 1f, 1f,1f,1f,1f,1f,2f,2f};
            table.setWidths(columnWidths);
        } catch (final DocumentException e) {
            e.printStackTrace();
        }
        cell = new PdfPCell(new Phrase(getResources().getString(R.string.title_golfer), fontChinese));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setBorderWidthBottom(0f);
        table.addCell(cell);

        cell = new PdfPCell(new Phrase("Hole", fontChinese));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);

        for (int i=1;i<10;i++){
            cell = new PdfPCell((new Phrase(String.valueOf(i), fontChinese)));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);
        }

        cell = new PdfPCell((new Phrase(getResources().getString(R.string.front9), fontChinese)));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);


        for (int i=1;i<10;i++){
            cell = new PdfPCell((new Phrase(String.valueOf(i + 9), fontChinese)));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);
        }

        cell = new PdfPCell((new Phrase(getResources().getString(R.string.back9), fontChinese)));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);

        cell = new PdfPCell((new Phrase(getResources().getString(R.string.total), fontChinese)));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);

        table.setHeaderRows(1);
        table.setHorizontalAlignment(Element.ALIGN_CENTER);

        //calculate front9 sum and back9 sum
        Integer sumParF9 = 0;
        Integer sumParB9 = 0;
        Integer sumPar18 = 0;

        for (int i=0;i<9;i++) {
            sumParF9 = sumParF9 + parValue18List.get(i);
        }
        for (int i=0;i<9;i++) {
            sumParB9 = sumParB9 + parValue18List.get(i + 9);
        }
        sumPar18 = sumParF9 + sumParB9;

        // With both top and bottom borders removed, this blank cell links the header, par and HDCP
        // rows in the golfer column.
        cell = new PdfPCell((new Phrase("", fontChinese)));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setBorderWidthTop(0f);
        cell.setBorderWidthBottom(0f);
        table.addCell(cell);

        cell = new PdfPCell((new Phrase("Par", fontChinese)));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);

        for (int i=0;i<9;i++){
            score = String.valueOf(parValue18List.get(i));

            cell = new PdfPCell((new Phrase(score, fontChinese)));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);

        }

        cell = new PdfPCell((new Phrase(String.valueOf(sumParF9), fontChinese)));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);

        for (int i=0;i<9;i++){
            score = String.valueOf(parValue18List.get(i+9));

            cell = new PdfPCell((new Phrase(score, fontChinese)));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);

        }

        cell = new PdfPCell((new Phrase(String.valueOf(sumParB9), fontChinese)));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);

        cell = new PdfPCell((new Phrase(String.valueOf(sumPar18), fontChinese)));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);


        cell = new PdfPCell((new Phrase("", fontChinese)));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setBorderWidthTop(0f);
        table.addCell(cell);

        // The HDCP row prints the stroke indexes as stored, before any scaling, with blank cells
        // in the three total columns to keep 23 cells per row.
        cell = new PdfPCell((new Phrase("HDCP", fontChinese)));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);

        for (int i=0;i<9;i++){
            score = String.valueOf(courseF9HandicapList.get(i));

            cell = new PdfPCell((new Phrase(score, fontChinese)));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);

        }

        cell = new PdfPCell((new Phrase("", fontChinese)));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);

        for (int i=0;i<9;i++){
            score = String.valueOf(courseB9HandicapList.get(i));

            cell = new PdfPCell((new Phrase(score, fontChinese)));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);

        }

        cell = new PdfPCell((new Phrase("", fontChinese)));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);

        cell = new PdfPCell((new Phrase("", fontChinese)));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);

        for (int j=0;j<golferItemList.size();j++){

            //sum of front nine and back nine scores
            Integer sumScoreF9 = 0;
            Integer sumScoreB9 = 0;
            Integer sumScore18 = 0;

            for (int i=0;i<9;i++) {
                sumScoreF9 = sumScoreF9 + scoreValues[j][i];
            }
            for (int i=0;i<9;i++) {
                sumScoreB9 = sumScoreB9 + scoreValues[j][i + 9];
            }
            sumScore18 = sumScoreF9 + sumScoreB9;

            cell = new PdfPCell((new Phrase(golferItemList.get(j).getGolfername()
                    + "_" + golferItemList.get(j).getHdcp(), fontChinese)));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setBorderWidthBottom(0f);
            table.addCell(cell);

            cell = new PdfPCell((new Phrase("Score", fontChinese)));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);

            for (int i=0;i<9;i++){
                score = String.valueOf(scoreValues[j][i]);
                scoreInt = scoreValues[j][i];
                parInt = parValue18List.get(i);

                cell = new PdfPCell((new Phrase(score, fontChinese)));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setBackgroundColor(getColor(scoreInt,parInt));
                table.addCell(cell);

            }

            cell = new PdfPCell((new Phrase(String.valueOf(sumScoreF9), fontChinese)));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);

            for (int i=0;i<9;i++){
                score = String.valueOf(scoreValues[j][i+9]);
                scoreInt = scoreValues[j][i+9];
                parInt = parValue18List.get(i+9);

                cell = new PdfPCell((new Phrase(score, fontChinese)));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setBackgroundColor(getColor(scoreInt,parInt));
                table.addCell(cell);

            }

            cell = new PdfPCell((new Phrase(String.valueOf(sumScoreB9), fontChinese)));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);

            cell = new PdfPCell((new Phrase(String.valueOf(sumScore18), fontChinese)));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);

            //sum of front nine and back nine adjusted scores
            Integer sumAdjustedF9 = 0;
            Integer sumAdjustedB9 = 0;
            Integer sumAdjusted18 = 0;

            // Adjusted totals come from adjustedScoreValues, which the processing passes fill when
            // handicap mode is on, the only mode that builds this table.
            for (int i=0;i<9;i++) {
                sumAdjustedF9 = sumAdjustedF9 + adjustedScoreValues[j][i];
            }
            for (int i=0;i<9;i++) {
                sumAdjustedB9 = sumAdjustedB9 + adjustedScoreValues[j][i + 9];
            }
            sumAdjusted18 = sumAdjustedF9 + sumAdjustedB9;

            cell = new PdfPCell((new Phrase("", fontChinese)));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setBorderWidthTop(0f);
            cell.setBorderWidthBottom(0f);
            table.addCell(cell);

            cell = new PdfPCell((new Phrase("Score_a", fontChinese)));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);

            for (int i=0;i<9;i++){
                score = String.valueOf(adjustedScoreValues[j][i]);
                scoreInt = adjustedScoreValues[j][i];
                parInt = parValue18List.get(i);

                cell = new PdfPCell((new Phrase(score, fontChinese)));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setBackgroundColor(getColor(scoreInt,parInt));
                table.addCell(cell);

            }

            cell = new PdfPCell((new Phrase(String.valueOf(sumAdjustedF9), fontChinese)));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);

            for (int i=0;i<9;i++){
                score = String.valueOf(adjustedScoreValues[j][i+9]);
                scoreInt = adjustedScoreValues[j][i+9];
                parInt = parValue18List.get(i+9);

                cell = new PdfPCell((new Phrase(score, fontChinese)));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setBackgroundColor(getColor(scoreInt,parInt));
                table.addCell(cell);

            }

            cell = new PdfPCell((new Phrase(String.valueOf(sumAdjustedB9), fontChinese)));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);

            cell = new PdfPCell((new Phrase(String.valueOf(sumAdjusted18), fontChinese)));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);

            //sum of front nine and back nine points
            Integer sumPointsF9 = 0;
            Integer sumPointsB9 = 0;
            Integer sumPoints18 = 0;

            for (int i=0;i<9;i++) {
                sumPointsF9 = sumPointsF9 + pointsValues[j][i];
            }
            for (int i=0;i<9;i++) {
                sumPointsB9 = sumPointsB9 + pointsValues[j][i + 9];
            }
            sumPoints18 = sumPointsF9 + sumPointsB9;

            cell = new PdfPCell((new Phrase("", fontChinese)));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setBorderWidthTop(0f);
            table.addCell(cell);

            cell = new PdfPCell((new Phrase("Points", fontChinese)));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);

            for (int i=0;i<9;i++){
                score = String.valueOf(pointsValues[j][i]);

                cell = new PdfPCell((new Phrase(score, fontChinese)));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                table.addCell(cell);

            }

            cell = new PdfPCell((new Phrase(String.valueOf(sumPointsF9), fontChinese)));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);

            for (int i=0;i<9;i++){
                score = String.valueOf(pointsValues[j][i+9]);

                cell = new PdfPCell((new Phrase(score, fontChinese)));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                table.addCell(cell);

            }

            cell = new PdfPCell((new Phrase(String.valueOf(sumPointsB9), fontChinese)));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);

            cell = new PdfPCell((new Phrase(String.valueOf(sumPoints18), fontChinese)));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);

        }

        paragraph.add(table);

    }

    /**
     * Maps score minus par to a cell background. Differences -6 to -3 share one colour, -2 and -1
     * each have their own, 0 is white, 1, 2 and 3 each have their own, 4 to 10 share one colour,
     * and any other difference falls back to white. Example: a missing card on a par 4 gives 0 - 4
     * = -4, the same colour as -3.
     */
    private BaseColor getColor(final Integer scoreInt,final Integer parInt){
        BaseColor cellBaseColor;
        final Integer diff = scoreInt - parInt;

        switch (diff){
            case -6:
                cellBaseColor = new BaseColor(0x00, 0x99, 0x99);
                break;
            case -5:
                cellBaseColor = new BaseColor(0x00, 0x99, 0x99);
                break;
            case -4:
                cellBaseColor = new BaseColor(0x00, 0x99, 0x99);
                break;
            case -3:
                cellBaseColor = new BaseColor(0x00, 0x99, 0x99);
                break;
            case -2:
                cellBaseColor = new BaseColor(0x00, 0xCC, 0xCC);
                break;
            case -1:
                cellBaseColor = new BaseColor(0x00, 0xFF, 0xFF);
                break;
            case 0:
                cellBaseColor = new BaseColor(0xFF, 0xFF, 0xFF);
                break;
            case 1:
                cellBaseColor = new BaseColor(0xFF, 0xCC, 0x99);
                break;
            case 2:
                cellBaseColor = new BaseColor(0xFF, 0xB2, 0x66);
                break;
            case 3:
                cellBaseColor = new BaseColor(0xFF, 0x99, 0x33);
                break;
            case 4:
                cellBaseColor = new BaseColor(0xCC, 0x66, 0x00);
                break;
            case 5:
                cellBaseColor = new BaseColor(0xCC, 0x66, 0x00);
                break;
            case 6:
                cellBaseColor = new BaseColor(0xCC, 0x66, 0x00);
                break;
            case 7:
                cellBaseColor = new BaseColor(0xCC, 0x66, 0x00);
                break;
            case 8:
                cellBaseColor = new BaseColor(0xCC, 0x66, 0x00);
                break;
            case 9:
                cellBaseColor = new BaseColor(0xCC, 0x66, 0x00);
                break;
            case 10:
                cellBaseColor = new BaseColor(0xCC, 0x66, 0x00);
                break;
            default:
                cellBaseColor = new BaseColor(0xFF, 0xFF, 0xFF);
                break;
        }

        return cellBaseColor;
    }


}
