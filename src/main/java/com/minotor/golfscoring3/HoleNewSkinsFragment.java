/*
 * Computes and displays a skins golf game for up to four golfers: it loads today's scorecards, the
 * pars and the per-hole stroke indexes of the chosen front and back nines from local databases,
 * scores each hole, and shows one hole's scores, points, running totals and money amounts.
 * onCreateView fills the shared arrays, then runs one of four per-hole scoring methods, picked by
 * the options read in getPreferences, over the holes in ascending order. Each scoring method
 * writes pointsValues, and the single-winner ones also write the per-hole carry arrays that later
 * holes read. cummulatePoints sums points up to the shown hole and multiplies them by the bet, and
 * fillData copies the arrays into the views; the previous and next arrows wrap between holes 1 and
 * 18 and rescore holes 1 to the new hole. The floating button checks the storage permission, then
 * an AsyncTask writes an 18-hole PDF table and hands the file to share and view intents.
 */
package com.minotor.golfscoring3;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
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

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * A fragment showing the skins game results for a single hole.
 */
public class HoleNewSkinsFragment extends Fragment {

    /**
     * Keys in the GOLFSCORING_INFO preferences holding the row ids of the selected back-nine and
     * front-nine courses. Both are read with a default of 0, and getScoreValues loads no scores
     * while either id is 0.
     */
    private static final String COURSEB9ID = "GolfcourseB9";
    private static final String COURSEF9ID = "GolfcourseF9";

    /**
     * The fragment argument holding the hole number.
     */
    private static final String HOLEID = "OnGoingHole";

    /**
     * Views of the hole header. betTextView also opens the bet dialog when tapped.
     * rolloverTextView is rewritten by the scoring methods and by the loaders when a golfer or
     * scorecard is missing, so it shows the text of whichever of them ran last.
     */
    private TextView betTextView;
    private TextView hdcpvalueTextView;
    private TextView holeTextView;
    private TextView parTextView;
    private TextView rolloverTextView;
    /**
     * One checkbox per golfer row. onCreateView disables and unchecks all four, and the
     * single-winner scoring methods only uncheck them again.
     */
    private final CheckBox[] checkBoxArray = new CheckBox[4];
    /**
     * Score views for rows 1 to 4. fillData writes all four rows even when fewer golfers are
     * loaded, so the extra rows show the zeroes left in the arrays.
     */
    private TextView score1TextView;
    private TextView score2TextView;
    private TextView score3TextView;
    private TextView score4TextView;

    /**
     * Per-hole points views. Their text colours also give fillData the plain colour for scores
     * that are not under par.
     */
    private TextView points1TextView;
    private TextView points2TextView;
    private TextView points3TextView;
    private TextView points4TextView;

    /**
     * Running points from hole 1 through the shown hole, copied from cumm_pointsValues.
     */
    private TextView cumm1TextView;
    private TextView cumm2TextView;
    private TextView cumm3TextView;
    private TextView cumm4TextView;

    /**
     * Money per golfer, copied from amounts, which holds the running points times the bet.
     */
    private TextView amount1TextView;
    private TextView amount2TextView;
    private TextView amount3TextView;
    private TextView amount4TextView;

    /**
     * Gross strokes indexed [golfer row][hole - 1], with rows in golferItemList order.
     * getScoreValues zeroes this array and refills it in place, so a golfer without a card, or a
     * row past the golfer count, keeps 0 for every hole.
     */
    private Integer[][] scoreValues = new Integer[][]{{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}};

    /**
     * Scores with handicap strokes taken off, relative to the lowest handicap in the group. Only
     * skinProcess and skinProcessEveryPair fill it, and only when handicapSkin is set; they fill
     * all 18 holes but read just the hole being scored.
     */
    private final Integer[][] adjustedScoreValues = new Integer[][]{{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}};

    /**
     * Points won (positive) or lost (negative) on each hole, indexed like scoreValues. Each
     * scoring call overwrites one hole column, and cummulatePoints and both PDF tables sum it.
     */
    private final Integer[][] pointsValues = new Integer[][]{{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}};
    /**
     * Per golfer row, the sum of pointsValues over holes 1 to the shown hole. cummulatePoints
     * resets only the rows below the golfer count.
     */
    private final Integer[] cumm_pointsValues = new Integer[]{0, 0, 0, 0};
    /**
     * Per golfer row, cumm_pointsValues times bet, rebuilt by cummulatePoints.
     */
    private final Integer[] amounts = new Integer[]{0, 0, 0, 0};
    /**
     * True at hole - 1 when a single-winner method found no outright winner on that hole, so that
     * hole's skin carries forward. The carry loops walk back through consecutive true entries.
     */
    private final Boolean[] gameRolloverArray = new Boolean[]{false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false};
    /**
     * Skin value of each hole for the single-winner methods: 3 when the winning score is an eagle
     * or better and tripleEagle is on, 2 for a birdie with doubleBirdie on, and 1 otherwise. Tied
     * holes keep their value so it can be added to the next won hole.
     */
    private final Integer[] skinsRolloverArray = new Integer[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Accumulator for carried skins. The carry loops add onto it, so skinProcess sets it back to 0
     * at the end of each call and handicapSkinProcess sets it to 0 before summing.
     */
    private Integer rolloverCumm = 0;
    /**
     * Stroke index per hole at position hole - 1, as built by getGolfcourseHandicapArray. A hole
     * gives a handicap stroke when its index is at most the handicap difference, so holes with
     * lower indexes give strokes first.
     */
    private Integer[] courseHandicapArray = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Picker inside the bet dialog, kept as a field so the dialog's OK handler can read the chosen
     * value.
     */
    private NumberPicker mNumberPicker;
    /**
     * bet is the money per point, loaded from the BETVALUE preference. hole_no is the shown hole
     * and must stay in 1 to 18, because it indexes parValue18List and the per-hole arrays at
     * hole_no - 1.
     */
    Integer bet = 1, hole_no = 1;
    /**
     * Golfers from the GOLFER1 to GOLFER4 preference slots that hold a non-zero id, in slot order.
     * Its size bounds every per-golfer loop.
     */
    private List<GolferItem> golferItemList = new ArrayList<>();
    /**
     * Scratch list reused by getParValueList, which clears it and returns this same object, so a
     * caller must copy the values out before the next call.
     */
    private final List<Integer> parValue9List = new ArrayList<>();
    /**
     * Par of holes 1 to 18, front nine then back nine, indexed hole - 1. onCreateView fills it
     * once by appending, and the scoring, display and PDF code read it.
     */
    private final List<Integer> parValue18List = new ArrayList<>();
    /**
     * Shared buffer that getScoresList appends to and returns; getScoreValues clears it between
     * golfers.
     */
    private List<Integer> scoresList = new ArrayList<>();
    /**
     * Stroke index values for the front and back nines, exactly as stored for the courses and
     * before any conversion. The handicap PDF table prints these raw values.
     */
    private final List<Integer> courseF9HandicapList = new ArrayList<>();
    private final List<Integer> courseB9HandicapList = new ArrayList<>();
    private SharedPreferences mPrefs;

    /**
     * Game options loaded by getPreferences from the default shared preferences. The initial
     * values here are replaced in onCreate, before any scoring runs.
     */
    private boolean everyPairSkinsGame = false;
    private boolean doubleBirdie = true;
    private boolean tripleEagle = true;
    private boolean cummTie = true;
    private boolean handicapSkin = false;
    /**
     * Stays true only while every stored stroke index seen is 9 or less. In that case
     * getGolfcourseHandicapArray treats the values as per-nine ranks and spreads them over 1 to
     * 18.
     */
    private boolean courseHandicapAdjustRequired = true;
    /**
     * Today's date, formatted by the default DateFormat for the current locale; it is passed as
     * the date key when looking up scorecards.
     */
    private String mToday;
    /**
     * Course row ids read from preferences in onCreateView; each is 0 when not set.
     */
    private long mCourseF9Id;
    private long mCourseB9Id;
    /**
     * Font for all PDF text, rebuilt on each onCreateView. fontChinese is static, so every
     * instance of the fragment shares the one built last.
     */
    private BaseFont bfChinese;
    private static Font fontChinese;
    /**
     * PDF target chosen by createSkinsReport and checked again in WritePdfAsyncTask.onPostExecute
     * after writing.
     */
    private File skinsPdfFile;
    private FloatingActionButton fab_pdf;
    /**
     * Request code passed with the storage permission request.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    /**
     * Current visibility of fab_pdf, flipped by taps on the skins table.
     */
    private boolean isFabVisible = true;
    /**
     * Value of the HIDEFAB preference; it decides whether fab_pdf starts hidden.
     */
    private boolean hideFab = false;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public HoleNewSkinsFragment() {
    }

    /**
     * Creates the fragment with the hole to show stored under HOLEID. onCreateView copies that
     * value into hole_no; without arguments, hole_no keeps its initial value of 1.
     */
    public static HoleNewSkinsFragment newInstance(int newHole) {
        HoleNewSkinsFragment fragment = new HoleNewSkinsFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(HOLEID, newHole);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Loads the game options first, then opens the GOLFSCORING_INFO preferences. mPrefs must be
     * set here because onCreateView reads the course ids, golfer ids and bet from it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPreferences();
        mPrefs = getActivity().getSharedPreferences("GOLFSCORING_INFO", Context.MODE_PRIVATE);
    }

    /**
     * Builds the view and does all loading and scoring on the main thread. Preference and database
     * reads fill the golfer list, pars, stroke indexes and scores. The chosen scoring method then
     * runs for all 18 holes so pointsValues is complete for the PDF, and holes 1 to hole_no are
     * scored again before the shown hole is summed and displayed. It also wires the arrow, bet,
     * PDF and table click handlers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.hole_new_skins_main, container, false);

        TextView golfClubTextView;
        TextView courseF9TextView;
        TextView courseB9TextView;
        TextView betLabelTextView;
        TextView golfer1TextView;
        TextView golfer2TextView;
        TextView golfer3TextView;
        TextView golfer4TextView;
        ImageView prevButton;
        ImageView nextButton;
        TableLayout skinsTableLayout;
        ImageView penNormalImageView;

        // Bundle.getInt returns 0 when the key is absent, and hole_no must be in 1 to 18 for the
        // par and array lookups below.
        if (getArguments() != null) {
            hole_no = getArguments().getInt(HOLEID);
        }

        // Creates the base font for the PDF from an iText font name and encoding. A failure is
        // only printed, and the Font below is still built from whatever bfChinese then holds.
        try {
            bfChinese = BaseFont.createFont("STSongStd-Light", "UniGB-UCS2-H", false);
        } catch (DocumentException | IOException e) {
            e.printStackTrace();
        }
        // Size 12, normal weight, dark grey; both PDF tables use it for every title, paragraph and
        // cell.
        fontChinese = new Font(bfChinese, 12, Font.NORMAL, BaseColor.DARK_GRAY);

        // The date string must be set before getScoreValues, which passes it to the scorecard
        // query.
        mToday = DateFormat.getDateInstance().format(new Date());
        mCourseF9Id = mPrefs.getLong(COURSEF9ID, 0);
        mCourseB9Id = mPrefs.getLong(COURSEB9ID, 0);

        // The golfer list is loaded before anything that sizes its loops by it. Golfer 1 is read
        // without a check below, so at least one golfer slot must be set or get(0) throws
        // IndexOutOfBoundsException.
        golferItemList = getGolferItemList();

        golfClubTextView = rootView.findViewById(R.id.golfclub);
        courseF9TextView = rootView.findViewById(R.id.coursef9);
        courseB9TextView = rootView.findViewById(R.id.courseb9);

        betTextView = rootView.findViewById(R.id.bet);
        betLabelTextView = rootView.findViewById(R.id.betLabel);
        hdcpvalueTextView = rootView.findViewById(R.id.hdcpvalue);
        holeTextView = rootView.findViewById(R.id.hole);
        parTextView = rootView.findViewById(R.id.parvalue);
        rolloverTextView = rootView.findViewById(R.id.msg);


        checkBoxArray[0] = rootView.findViewById(R.id.group1);
        checkBoxArray[1] = rootView.findViewById(R.id.group2);
        checkBoxArray[2] = rootView.findViewById(R.id.group3);
        checkBoxArray[3] = rootView.findViewById(R.id.group4);

        golfer1TextView = rootView.findViewById(R.id.golfer1);
        golfer2TextView = rootView.findViewById(R.id.golfer2);
        golfer3TextView = rootView.findViewById(R.id.golfer3);
        golfer4TextView = rootView.findViewById(R.id.golfer4);

        score1TextView = rootView.findViewById(R.id.score1);
        score2TextView = rootView.findViewById(R.id.score2);
        score3TextView = rootView.findViewById(R.id.score3);
        score4TextView = rootView.findViewById(R.id.score4);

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
        prevButton = rootView.findViewById(R.id.prevButton);
        nextButton = rootView.findViewById(R.id.nextButton);
        fab_pdf = rootView.findViewById(R.id.fab_pdf);
        skinsTableLayout = rootView.findViewById(R.id.skins_page);
        penNormalImageView = rootView.findViewById(R.id.pen_normal);

        // The club name is looked up through the club id stored on the front-nine course row.
        golfClubTextView.setText(getGolfclubName(getGolfclubId(mCourseF9Id)));
        courseF9TextView.setText(getGolfcourseName(mCourseF9Id));
        courseB9TextView.setText(getGolfcourseName(mCourseB9Id));
        // Besides the 18-hole index, this call fills courseF9HandicapList and
        // courseB9HandicapList, which the handicap PDF table reads later.
        courseHandicapArray = getGolfcourseHandicapArray(mCourseF9Id, mCourseB9Id);

        // The checkboxes are display-only here: all four rows are disabled and cleared.
        for (int i = 0; i < 4; i++) {
            checkBoxArray[i].setEnabled(false);
            checkBoxArray[i].setChecked(false);
        }

        // Each label is the golfer's name and handicap joined by an underscore. Rows beyond the
        // golfer count keep the text from the layout.
        golfer1TextView.setText(golferItemList.get(0).getGolfername() + "_" + golferItemList.get(0).getHdcp());

        if (golferItemList.size() >= 2)
            golfer2TextView.setText(golferItemList.get(1).getGolfername() + "_" + golferItemList.get(1).getHdcp());

        if (golferItemList.size() >= 3)
            golfer3TextView.setText(golferItemList.get(2).getGolfername() + "_" + golferItemList.get(2).getHdcp());

        if (golferItemList.size() >= 4)
            golfer4TextView.setText(golferItemList.get(3).getGolfername() + "_" + golferItemList.get(3).getHdcp());

        // Each iteration calls getParValueList again, which reloads the nine pars into the shared
        // parValue9List; get(i) copies one value out before the next call clears the list. The two
        // loops put the front nine at indexes 0-8 and the back nine at 9-17. A course row without
        // pars leaves the list empty, and get(i) then throws.
        for (int i = 0; i < 9; i++) { // set front 9 parValue18List for 18 holes' game
            parValue18List.add(getParValueList(mCourseF9Id).get(i));
        }

        for (int i = 0; i < 9; i++) { // set back 9 parValue18List for 18 holes' game
            parValue18List.add(getParValueList(mCourseB9Id).get(i));
        }

        // getScoreValues refills the scoreValues array in place and returns it, so this assignment
        // keeps the same object.
        scoreValues = getScoreValues();

        // betTextView must already be bound, because this call also writes the bet into that view.
        getBetValueFromPrefs();

        // Clears every hole's points, so a column that the scoring below does not write reads 0.
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 18; j++) {
                pointsValues[i][j] = 0;
            }
        }

        // Scores holes 1 to 18 in ascending order. The single-winner methods read the carry flags
        // of earlier holes, so their carried totals depend on this order. The full pass also
        // leaves pointsValues complete for the PDF tables.
        for (int i = 1; i < 19; i++) {    //Processing for 18 holes and fetch data for current hole
            if (everyPairSkinsGame) {
                if (handicapSkin)
                    handicapSkinProcessEveryPair(i);
                else
                    skinProcessEveryPair(i);
            } else {
                if (handicapSkin)
                    handicapSkinProcess(i);
                else
                    skinProcess(i);
            }
        }

        if (everyPairSkinsGame) {
            if (handicapSkin)
                handicapSkinProcessEveryPair(1);
            else
                skinProcessEveryPair(1);
        } else {
            if (handicapSkin)
                skinProcessEveryPair(1);
            else
                skinProcess(1);
        }

        // hole_no - 1 indexes the 18-entry par list, so a hole_no outside 1 to 18 throws here.
        holeTextView.setText(hole_no.toString());
        parTextView.setText(parValue18List.get(hole_no - 1).toString());

        // Scores holes 1 to hole_no again, so the last method to run is the one for the shown
        // hole. rolloverTextView then holds that hole's text instead of the text left by hole 18.
        for (int i = 1; i < hole_no + 1; i++) {    //Processing holes up to the current hole
            if (everyPairSkinsGame) {
                if (handicapSkin)
                    handicapSkinProcessEveryPair(i);
                else
                    skinProcessEveryPair(i);
            } else {
                if (handicapSkin)
                    handicapSkinProcess(i);
                else
                    skinProcess(i);
            }
        }

        // cummulatePoints must run before fillData, which only copies cumm_pointsValues and
        // amounts into the views.
        cummulatePoints(hole_no);
        fillData(hole_no);

        // The button's starting visibility follows the HIDEFAB option, and isFabVisible records it
        // for the table-tap toggle.
        if (hideFab) {
            fab_pdf.hide();
            isFabVisible = false;
        } else {
            fab_pdf.show();
            isFabVisible = true;
        }

        // Moves back one hole, wrapping from 1 to 18, then rescores holes 1 to the new hole in
        // order before summing and redrawing. For example, a tap at hole 1 scores all 18 holes and
        // shows hole 18.
        prevButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (hole_no > 1){
                        hole_no--;
                    } else if (hole_no == 1) {
                        hole_no = 18;
                    }

                    holeTextView.setText(hole_no.toString());
                    parTextView.setText(parValue18List.get(hole_no - 1).toString());

                    // Uses the same dispatch as the initial pass, through skinProcessHole.
                    for (int i = 1; i < hole_no + 1; i++) {
                        skinProcessHole(i);
                    }

                    cummulatePoints(hole_no);
                    fillData(hole_no);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Moves forward one hole, wrapping from 18 to 1. After a tap on hole 18, the loop below
        // scores only hole 1.
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (hole_no < 18){
                        hole_no ++;
                    } else if (hole_no == 18) {
                        hole_no = 1;
                    }

                    holeTextView.setText(hole_no.toString());
                    parTextView.setText(parValue18List.get(hole_no - 1).toString());

                    for (int i = 1; i < hole_no + 1; i++) {
                        skinProcessHole(i);
                    }

                    cummulatePoints(hole_no);
                    fillData(hole_no);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The bet value and its label both open the same bet dialog.
        betTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                betInputDialog(v);
            }
        });

        betLabelTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                betInputDialog(v);
            }
        });

        // Starts the permission check and the PDF export. An ActivityNotFoundException thrown
        // during this call is logged and reported in a snackbar.
        fab_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    createSkinsReportWrapper();
                } catch (ActivityNotFoundException anfe) {
                    Log.e("HoleSkinsFragment", getResources().getString(R.string.no_pdf_reader));
                    Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.no_pdf_reader), Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
            }
        });

        // Tapping the skins table flips the PDF button between shown and hidden, with isFabVisible
        // holding the state.
        skinsTableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFabVisible) {
                    fab_pdf.hide();
                    isFabVisible = false;
                } else {
                    fab_pdf.show();
                    isFabVisible = true;
                }
            }
        });

        return rootView;

    }

    /**
     * Scores one hole with the method that the game type and HANDICAPSKIN select.
     */
    private void skinProcessHole(int hole) {
        // Holes must be passed in ascending order starting at 1, because the single-winner methods
        // add up the carry flags of earlier holes as they stand at the time of the call.
        if (everyPairSkinsGame) {
            if (handicapSkin)
                handicapSkinProcessEveryPair(hole);
            else
                skinProcessEveryPair(hole);
        } else {
            if (handicapSkin)
                handicapSkinProcess(hole);
            else
                skinProcess(hole);
        }
    }

    /**
     * Writes the report only when WRITE_EXTERNAL_STORAGE is already granted. Otherwise it asks for
     * the permission and returns: through an OK/Cancel explanation dialog when
     * shouldShowRequestPermissionRationale is false, and directly when it is true. Only a later
     * tap made after the grant reaches createSkinsReport.
     */
    private void createSkinsReportWrapper() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    WRITE_EXTERNAL_STORAGE)) {
                showMessageOKCancel("You need to allow write external storage",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(getActivity(),
                                        new String[]{WRITE_EXTERNAL_STORAGE},
                                        REQUEST_CODE_ASK_PERMISSIONS);
                            }
                        }
                );
                return;
            }
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{WRITE_EXTERNAL_STORAGE},
                    REQUEST_CODE_ASK_PERMISSIONS);
            return;
        }
        createSkinsReport();
    }

    /**
     * Plain message dialog: OK runs okListener, and Cancel, which has no listener, only closes it.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * getPdfFile shows a snackbar and returns null when no storage directory is available, and
     * then nothing is written. Otherwise the absolute path goes to a background task.
     */
    private void createSkinsReport() {
        skinsPdfFile = getPdfFile();
        if (skinsPdfFile != null) {
            new WritePdfAsyncTask(getActivity()).execute(skinsPdfFile.getAbsolutePath());
        }
    }

    /**
     * Writes the PDF off the main thread behind a non-cancellable progress dialog, then shares and
     * opens the file on the main thread. It reads the fragment's fields and resources, so the
     * fragment must still be attached while it runs.
     */
    private class WritePdfAsyncTask extends AsyncTask<String, Void, Void> {

        private ProgressDialog pd;
        private Context context;

        WritePdfAsyncTask(Context context) {
            this.context = context;
        }

        /**
         * The dialog is shown before doInBackground starts and blocks interaction until
         * onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(this.context);
            pd.setTitle(getResources().getString(R.string.please_wait));
            pd.setMessage(getResources().getString(R.string.write_pdf_file));
            pd.setCancelable(false);
            pd.setIndeterminate(true);
            pd.show();
        }

        /**
         * Only the first path is used. skinsPDFWriter catches its own document and IO errors, so
         * this method returns null either way.
         */
        @Override
        protected Void doInBackground(String... path) {
            skinsPDFWriter(path[0]);
            return null;
        }

        /**
         * The file exists only if writing got far enough to create it. In that case the share
         * chooser starts first and the viewer second; the dialog is dismissed whether or not the
         * file exists.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            if (skinsPdfFile.exists()) {
                shareSkinsPdfReport(skinsPdfFile);
                openSkinsPdfReport(skinsPdfFile);
            }
            if (pd != null) {
                pd.dismiss();
            }
        }
    }

    /**
     * Opens the PDF through a FileProvider content URI with read and write grants. startActivity
     * throws ActivityNotFoundException when no installed app handles application/pdf.
     */
    private void openSkinsPdfReport(File skinsPdf) {
        if (skinsPdf.exists()) {
            Intent openFileIntent = new Intent(Intent.ACTION_VIEW);
            Uri pathUri =
                    FileProvider.getUriForFile(getActivity(),
                            "com.minotor.golfscoring3.provider",
                            skinsPdf);
            openFileIntent.setDataAndType(pathUri, "application/pdf");
            openFileIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(openFileIntent);
        }
    }

    /**
     * Sends the same FileProvider URI as an EXTRA_STREAM attachment through a chooser, with the
     * skins title as the message text.
     */
    private void shareSkinsPdfReport(File skinsPdf) {
        if (skinsPdf.exists()) {
            Intent shareFileIntent = new Intent(Intent.ACTION_SEND);
            shareFileIntent.setType("application/pdf");
            Uri pathUri =
                    FileProvider.getUriForFile(getActivity(),
                            "com.minotor.golfscoring3.provider",
                            skinsPdf);
            shareFileIntent.putExtra(Intent.EXTRA_STREAM, pathUri);
            shareFileIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing File...");
            shareFileIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.title_skins));
            shareFileIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareFileIntent, "Share File"));
        }
    }

    /**
     * Shows a number picker limited to 1..100 and preset to the current bet. OK stores the value,
     * saves it and recomputes the totals for the shown hole; Cancel changes nothing.
     * cummulatePoints rereads BETVALUE, and SharedPreferences.apply updates the in-memory values
     * at once, so the new bet is the one used.
     */
    private void betInputDialog(View v) {
        View vNumber = View.inflate(getActivity(), R.layout.number_picker_dialog, null);
        mNumberPicker = vNumber.findViewById(R.id.numberPicker1);
        mNumberPicker.setMaxValue(100);
        mNumberPicker.setMinValue(1);
        mNumberPicker.setValue(bet);
        androidx.appcompat.app.AlertDialog okDialog = new androidx.appcompat.app.AlertDialog.Builder(v.getContext())
                .setTitle(getResources().getString(R.string.bet_label))
                .setView(vNumber)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        bet = mNumberPicker.getValue();
                        betTextView.setText(String.valueOf(bet));
                        saveBetValue2Prefs(bet);
                        cummulatePoints(hole_no);
                        fillData(hole_no);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
        okDialog.show();
    }

    /**
     * Reads BETVALUE into bet, defaulting to 1, and writes it to betTextView, so that view must
     * already be bound.
     */
    private void getBetValueFromPrefs() {
        Integer betValue;
        betValue = mPrefs.getInt("BETVALUE", 1);
        bet = betValue;
        betTextView.setText(String.valueOf(betValue));
    }

    /**
     * Reopens the same preferences file and saves the bet with apply, which writes to disk
     * asynchronously.
     */
    private void saveBetValue2Prefs(Integer value) {
        mPrefs = getActivity().getSharedPreferences("GOLFSCORING_INFO", Context.MODE_PRIVATE);
        mPrefs.edit()
                .putInt("BETVALUE", value)
                .apply();
    }

    /**
     * Reads golfclubname from the cursor returned for the id. Returns null when the adapter gives
     * no cursor or the query throws SQLException. The cursor is closed in finally, and the adapter
     * after it.
     */
    private String getGolfclubName(long golfclubId) {
        String golfclubName = null;
        GolfclubsDBAdapter golfclubsDBAdapter = new GolfclubsDBAdapter(getActivity());
        golfclubsDBAdapter.open();

        Cursor golfcursor = null;

        try {
            golfcursor = golfclubsDBAdapter.getGolfclub(golfclubId);
            if (golfcursor != null) {
                golfclubName = golfcursor.getString(golfcursor.getColumnIndexOrThrow("golfclubname"));
            }
        } catch (SQLException e) {
            Log.e("HoleSkins", e.toString());
        } finally {
            if (golfcursor != null) {
                golfcursor.close();
            }
        }

        golfclubsDBAdapter.close();
        return golfclubName;
    }

    /**
     * Same pattern as getGolfclubName, reading the course column of a course row; returns null
     * when the row is unavailable.
     */
    private String getGolfcourseName(long golfcourseId) {
        String golfcourseName = null;
        GolfcourseDBAdapter courseDBAdapter;
        courseDBAdapter = new GolfcourseDBAdapter(getActivity());
        courseDBAdapter.open();

        Cursor courseCursor = null;

        try {
            courseCursor = courseDBAdapter.getCourse(golfcourseId);
            if (courseCursor != null) {
                golfcourseName = courseCursor.getString(courseCursor.getColumnIndexOrThrow("course"));
            }
        } catch (SQLException e) {
            Log.e("HoleSkins", e.toString());
        } finally {
            if (courseCursor != null) {
                courseCursor.close();
            }
        }

        courseDBAdapter.close();
        return golfcourseName;
    }

    /**
     * Reads the golfclubid column of the course row. Returns 0 when no cursor comes back or
     * SQLException is thrown.
     */
    private long getGolfclubId(long golfcourseId) {
        long golfclubId = 0;
        GolfcourseDBAdapter courseDBAdapter;
        courseDBAdapter = new GolfcourseDBAdapter(getActivity());
        courseDBAdapter.open();

        Cursor courseCursor = null;

        try {
            courseCursor = courseDBAdapter.getCourse(golfcourseId);
            if (courseCursor != null) {
                golfclubId = courseCursor.getLong(courseCursor.getColumnIndexOrThrow("golfclubid"));
            }
        } catch (SQLException e) {
            Log.e("HoleSkins", e.toString());
        } finally {
            if (courseCursor != null) {
                courseCursor.close();
            }
        }

        courseDBAdapter.close();
        return golfclubId;
    }

    /**
     * Loads the nine stroke index values h1..h9 of each course into the two lists, reading the
     * back nine only when a front-nine cursor was returned, and builds the 18-hole index. If every
     * stored value in both nines is 9 or less, the values are treated as ranks within a nine and
     * interleaved: front rank r becomes 2r - 1 and back rank r becomes 2r. So front rank 1 gives
     * 1, back rank 1 gives 2 and back rank 9 gives 18. Otherwise the values are copied unchanged.
     * Both lists must hold nine values, or get(i) throws.
     */
    private Integer[] getGolfcourseHandicapArray(long golfcourseF9Id, long golfcourseB9Id) {
        Integer hdcp1, hdcp2, hdcp3, hdcp4, hdcp5, hdcp6, hdcp7, hdcp8, hdcp9;

        GolfcourseDBAdapter courseDBAdapter;
        courseDBAdapter = new GolfcourseDBAdapter(getActivity());
        courseDBAdapter.open();

        Cursor courseCursor = null;
        Cursor courseB9Cursor = null;

        try {
            courseCursor = courseDBAdapter.getCourse(golfcourseF9Id);
            if (courseCursor != null) {
                hdcp1 = courseCursor.getInt(courseCursor.getColumnIndexOrThrow("h1"));
                hdcp2 = courseCursor.getInt(courseCursor.getColumnIndexOrThrow("h2"));
                hdcp3 = courseCursor.getInt(courseCursor.getColumnIndexOrThrow("h3"));
                hdcp4 = courseCursor.getInt(courseCursor.getColumnIndexOrThrow("h4"));
                hdcp5 = courseCursor.getInt(courseCursor.getColumnIndexOrThrow("h5"));
                hdcp6 = courseCursor.getInt(courseCursor.getColumnIndexOrThrow("h6"));
                hdcp7 = courseCursor.getInt(courseCursor.getColumnIndexOrThrow("h7"));
                hdcp8 = courseCursor.getInt(courseCursor.getColumnIndexOrThrow("h8"));
                hdcp9 = courseCursor.getInt(courseCursor.getColumnIndexOrThrow("h9"));

                courseF9HandicapList.add(hdcp1);
                courseF9HandicapList.add(hdcp2);
                courseF9HandicapList.add(hdcp3);
                courseF9HandicapList.add(hdcp4);
                courseF9HandicapList.add(hdcp5);
                courseF9HandicapList.add(hdcp6);
                courseF9HandicapList.add(hdcp7);
                courseF9HandicapList.add(hdcp8);
                courseF9HandicapList.add(hdcp9);

                courseB9Cursor = courseDBAdapter.getCourse(golfcourseB9Id);
                if (courseB9Cursor != null) {
                    hdcp1 = courseB9Cursor.getInt(courseB9Cursor.getColumnIndexOrThrow("h1"));
                    hdcp2 = courseB9Cursor.getInt(courseB9Cursor.getColumnIndexOrThrow("h2"));
                    hdcp3 = courseB9Cursor.getInt(courseB9Cursor.getColumnIndexOrThrow("h3"));
                    hdcp4 = courseB9Cursor.getInt(courseB9Cursor.getColumnIndexOrThrow("h4"));
                    hdcp5 = courseB9Cursor.getInt(courseB9Cursor.getColumnIndexOrThrow("h5"));
                    hdcp6 = courseB9Cursor.getInt(courseB9Cursor.getColumnIndexOrThrow("h6"));
                    hdcp7 = courseB9Cursor.getInt(courseB9Cursor.getColumnIndexOrThrow("h7"));
                    hdcp8 = courseB9Cursor.getInt(courseB9Cursor.getColumnIndexOrThrow("h8"));
                    hdcp9 = courseB9Cursor.getInt(courseB9Cursor.getColumnIndexOrThrow("h9"));

                    courseB9HandicapList.add(hdcp1);
                    courseB9HandicapList.add(hdcp2);
                    courseB9HandicapList.add(hdcp3);
                    courseB9HandicapList.add(hdcp4);
                    courseB9HandicapList.add(hdcp5);
                    courseB9HandicapList.add(hdcp6);
                    courseB9HandicapList.add(hdcp7);
                    courseB9HandicapList.add(hdcp8);
                    courseB9HandicapList.add(hdcp9);
                }
            }
        } catch (SQLException e) {
            Log.e("HoleSkins", e.toString());
        } finally {
            if (courseCursor != null) {
                courseCursor.close();
            }

            if (courseB9Cursor != null) {
                courseB9Cursor.close();
            }
        }

        // A single value above 9 in either nine turns off the conversion for both nines.
        for (int i = 0; i < 9; i++) {
            if (courseF9HandicapList.get(i) > 9) {
                courseHandicapAdjustRequired = false;
                break;
            }
        }

        for (int i = 0; i < 9; i++) {
            if (courseB9HandicapList.get(i) > 9) {
                courseHandicapAdjustRequired = false;
                break;
            }
        }

        if (courseHandicapAdjustRequired) {
            for (int i = 0; i < 9; i++) {
                courseHandicapArray[i] = (courseF9HandicapList.get(i) * 2) - 1;
            }
            for (int i = 0; i < 9; i++) {
                courseHandicapArray[i + 9] = (courseB9HandicapList.get(i) * 2);
            }
        } else {
            for (int i = 0; i < 9; i++) {
                courseHandicapArray[i] = courseF9HandicapList.get(i);
            }
            for (int i = 0; i < 9; i++) {
                courseHandicapArray[i + 9] = courseB9HandicapList.get(i);
            }
        }

        courseDBAdapter.close();

        return courseHandicapArray;
    }

    /**
     * Clears parValue9List and refills it with p1..p9 of the course row. Returns that shared list,
     * which is empty when the adapter returns no cursor or SQLException is thrown.
     */
    private List<Integer> getParValueList(long golfcourseId) {
        parValue9List.clear();
        Integer parValue1, parValue2, parValue3, parValue4, parValue5, parValue6, parValue7, parValue8, parValue9;

        GolfcourseDBAdapter courseDBAdapter;
        courseDBAdapter = new GolfcourseDBAdapter(getActivity());
        courseDBAdapter.open();

        Cursor courseCursor = null;

        try {
            courseCursor = courseDBAdapter.getCourse(golfcourseId);
            if (courseCursor != null) {
                parValue1 = courseCursor.getInt(courseCursor.getColumnIndexOrThrow("p1"));
                parValue2 = courseCursor.getInt(courseCursor.getColumnIndexOrThrow("p2"));
                parValue3 = courseCursor.getInt(courseCursor.getColumnIndexOrThrow("p3"));
                parValue4 = courseCursor.getInt(courseCursor.getColumnIndexOrThrow("p4"));
                parValue5 = courseCursor.getInt(courseCursor.getColumnIndexOrThrow("p5"));
                parValue6 = courseCursor.getInt(courseCursor.getColumnIndexOrThrow("p6"));
                parValue7 = courseCursor.getInt(courseCursor.getColumnIndexOrThrow("p7"));
                parValue8 = courseCursor.getInt(courseCursor.getColumnIndexOrThrow("p8"));
                parValue9 = courseCursor.getInt(courseCursor.getColumnIndexOrThrow("p9"));

                parValue9List.add(parValue1);
                parValue9List.add(parValue2);
                parValue9List.add(parValue3);
                parValue9List.add(parValue4);
                parValue9List.add(parValue5);
                parValue9List.add(parValue6);
                parValue9List.add(parValue7);
                parValue9List.add(parValue8);
                parValue9List.add(parValue9);
            }
        } catch (SQLException e) {
            Log.e("HoleSkins", e.toString());
        } finally {
            if (courseCursor != null) {
                courseCursor.close();
            }
        }

        courseDBAdapter.close();
        return parValue9List;
    }

    /**
     * Builds the golfer list from the GOLFER1 to GOLFER4 slots, skipping slots that hold 0, so
     * positions close up. For example, with GOLFER1=5, GOLFER2=0 and GOLFER3=7, the list holds
     * golfers 5 and 7, and golfer 7 is shown and scored in row 2. Each golfer is loaded through
     * getGolfer.
     */
    private List<GolferItem> getGolferItemList() {
        GolferItem golferItem;
        List<GolferItem> golferlist = new ArrayList<>();
        golferlist.clear();

        GolfersDBAdapter dbHelper = new GolfersDBAdapter(getActivity());

        long golfer1Id = mPrefs.getLong("GOLFER1", 0);
        long golfer2Id = mPrefs.getLong("GOLFER2", 0);
        long golfer3Id = mPrefs.getLong("GOLFER3", 0);
        long golfer4Id = mPrefs.getLong("GOLFER4", 0);

        dbHelper.open();

        if (golfer1Id != 0) {
            golferItem = getGolfer(golfer1Id);
            golferlist.add(golferItem);
        }

        if (golfer2Id != 0) {
            golferItem = getGolfer(golfer2Id);
            golferlist.add(golferItem);
        }


        if (golfer3Id != 0) {
            golferItem = getGolfer(golfer3Id);
            golferlist.add(golferItem);
        }

        if (golfer4Id != 0) {
            golferItem = getGolfer(golfer4Id);
            golferlist.add(golferItem);
        }
        dbHelper.close();

        return golferlist;
    }

    /**
     * Returns a GolferItem built from the first row for the id. When no row is found it returns
     * null and shows the no-golfers message in rolloverTextView.
     */
    private GolferItem getGolfer(long rowId) {
        String golfername, imagepath, tel;

        Integer handicap;
        long golferId;
        GolferItem golferItem = null;

        GolfersDBAdapter dbHelper = new GolfersDBAdapter(getActivity());
        dbHelper.open();

        Cursor golfercursor = null;

        try {
            golfercursor = dbHelper.getGolfer(rowId);
            if (golfercursor != null && golfercursor.moveToFirst()) {
                golferId = golfercursor.getLong(golfercursor.getColumnIndexOrThrow("_id"));
                golfername = golfercursor.getString(golfercursor.getColumnIndexOrThrow("golfername"));
                imagepath = golfercursor.getString(golfercursor.getColumnIndexOrThrow("imagepath"));
                handicap = golfercursor.getInt(golfercursor.getColumnIndexOrThrow("handicap"));
                tel = golfercursor.getString(golfercursor.getColumnIndexOrThrow("tel"));
                golferItem = new GolferItem(golferId, golfername, imagepath, handicap, tel);
            } else {
                rolloverTextView.setText(getString(R.string.no_golfers_selected));
            }
        } catch (SQLException e) {
            Log.e("HoleSkins", e.toString());
        } finally {
            if (golfercursor != null) {
                golfercursor.close();
            }
        }

        dbHelper.close();
        return golferItem;
    }

    /**
     * Zeroes all four rows of 18 holes before loading. A golfer without a card, a row past the
     * golfer count, or a call with fewer than two golfers or an unset nine therefore leaves
     * zeroes. Row i takes golfer i of golferItemList.
     */
    private Integer[][] getScoreValues() {
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 18; j++) {
                scoreValues[i][j] = 0;
            }
        }

        scoresList.clear();

        if (golferItemList.size() >= 2 &&    //only with at least two golfers and both nines selected
                mCourseF9Id != 0 &&
                mCourseB9Id != 0) {
            for (int i = 0; i < golferItemList.size(); i++) {
                // getScoresList appends to the shared scoresList and returns it, so the list must
                // be empty before each golfer. The clear after the copy keeps golfer i's scores
                // from being read for golfer i + 1. A golfer without a card today keeps the zeroes.
                scoresList = getScoresList(
                        golferItemList.get(i).getRowId(),
                        mCourseF9Id,
                        mCourseB9Id,
                        mToday);
                for (int j = 0; j < scoresList.size(); j++) {
                    scoreValues[i][j] = scoresList.get(j);
                }
                scoresList.clear();
            }
        }

        return scoreValues;
    }

    /**
     * Fetches the first scorecard matching the golfer row id, both course ids and the date string.
     * It appends the card's s1..s18 columns, in hole order, to the shared scoresList and returns
     * that list. With no matching card it appends nothing and shows the no-scorecards message.
     */
    private List<Integer> getScoresList(long golfId, long course_F9Id, long course_B9Id, String date) {
        Integer score1, score2, score3, score4, score5, score6, score7, score8, score9,
                score10, score11, score12, score13, score14, score15, score16, score17, score18;

        ScorecardDBAdapter dbHelper = new ScorecardDBAdapter(getActivity());
        dbHelper.open();

        Cursor scoreCursor = null;

        try {
            scoreCursor = dbHelper.getTargetScorecard(golfId, course_F9Id, course_B9Id, date);

            if (scoreCursor != null && scoreCursor.moveToFirst()) {
                score1 = scoreCursor.getInt(scoreCursor.getColumnIndexOrThrow("s1"));
                score2 = scoreCursor.getInt(scoreCursor.getColumnIndexOrThrow("s2"));
                score3 = scoreCursor.getInt(scoreCursor.getColumnIndexOrThrow("s3"));
                score4 = scoreCursor.getInt(scoreCursor.getColumnIndexOrThrow("s4"));
                score5 = scoreCursor.getInt(scoreCursor.getColumnIndexOrThrow("s5"));
                score6 = scoreCursor.getInt(scoreCursor.getColumnIndexOrThrow("s6"));
                score7 = scoreCursor.getInt(scoreCursor.getColumnIndexOrThrow("s7"));
                score8 = scoreCursor.getInt(scoreCursor.getColumnIndexOrThrow("s8"));
                score9 = scoreCursor.getInt(scoreCursor.getColumnIndexOrThrow("s9"));
                score10 = scoreCursor.getInt(scoreCursor.getColumnIndexOrThrow("s10"));
                score11 = scoreCursor.getInt(scoreCursor.getColumnIndexOrThrow("s11"));
                score12 = scoreCursor.getInt(scoreCursor.getColumnIndexOrThrow("s12"));
                score13 = scoreCursor.getInt(scoreCursor.getColumnIndexOrThrow("s13"));
                score14 = scoreCursor.getInt(scoreCursor.getColumnIndexOrThrow("s14"));
                score15 = scoreCursor.getInt(scoreCursor.getColumnIndexOrThrow("s15"));
                score16 = scoreCursor.getInt(scoreCursor.getColumnIndexOrThrow("s16"));
                score17 = scoreCursor.getInt(scoreCursor.getColumnIndexOrThrow("s17"));
                score18 = scoreCursor.getInt(scoreCursor.getColumnIndexOrThrow("s18"));

                scoresList.add(score1);
                scoresList.add(score2);
                scoresList.add(score3);
                scoresList.add(score4);
                scoresList.add(score5);
                scoresList.add(score6);
                scoresList.add(score7);
                scoresList.add(score8);
                scoresList.add(score9);
                scoresList.add(score10);
                scoresList.add(score11);
                scoresList.add(score12);
                scoresList.add(score13);
                scoresList.add(score14);
                scoresList.add(score15);
                scoresList.add(score16);
                scoresList.add(score17);
                scoresList.add(score18);
            } else {
                rolloverTextView.setText(getString(R.string.no_scorecards));
            }
        } catch (SQLException e) {
            Log.e("HoleSkins", e.toString());
        } finally {
            if (scoreCursor != null) {
                scoreCursor.close();
            }
        }

        dbHelper.close();
        return scoresList;
    }

    /**
     * Every-pair skins: each pair of golfers is compared on this hole, and the lower score takes
     * points from the higher. The winner takes 1 point, or 2 when under par with doubleBirdie on,
     * or 3 when two or more under with tripleEagle on. An eagle against a birdie takes only 2 when
     * doubleBirdie is on. Ties give nothing, and nothing carries. With handicapSkin set, net
     * scores are compared.
     */
    private void skinProcessEveryPair(Integer hole_no) {

        // The banner names only the game type; it shows no skin count because this mode carries
        // nothing.
        if (handicapSkin) {
            rolloverTextView.setText(getResources().getString(R.string.every_pair_skins)
                    + " - "
                    + getResources().getString(R.string.handicap_skin));
        } else {
            rolloverTextView.setText(getResources().getString(R.string.every_pair_skins));
        }

        // Entries past the golfer count stay 0 and are never compared.
        Integer[] okScoreArray = {0, 0, 0, 0};
        Integer[] pointArray = {0, 0, 0, 0};    //Stores data for a certain hole at first.

        for (int i = 0; i < golferItemList.size(); i++) {
            // Row i's gross score on this hole; it is replaced below by the adjusted score when
            // handicapSkin is set.
            okScoreArray[i] = scoreValues[i][hole_no - 1];
        }

        //find the lowest handicap golfer
        Integer lowestHdcpValue= golferItemList.get(0).getHdcp();
        // The lowest handicap in the group is the base: with handicapSkin, each golfer's strokes
        // come from the difference to it.
        for (int j = 1; j < golferItemList.size(); j++) {
            if (golferItemList.get(j).getHdcp() < lowestHdcpValue) {
                lowestHdcpValue= golferItemList.get(j).getHdcp();
            }
        }

        //On handicap skins, deduct adjusted score based on lower handicap golfer.
        if (handicapSkin) {
            // Takes strokes off every hole for each golfer, based on d = handicap - lowest
            // handicap. A hole with index at most d loses one stroke; when d is above 18, holes
            // with index at most d - 18 lose two. For example, with d = 20, index 2 loses two and
            // index 3 loses one; with d = 5, index 5 loses one and index 6 none. The
            // lowest-handicap golfer has d = 0 and keeps gross scores whenever all indexes are at
            // least 1.
            for (int j = 0; j < golferItemList.size(); j++) {
                for (int k = 0; k < 18; k++) {
                    if (courseHandicapArray[k] <= (golferItemList.get(j).getHdcp() - lowestHdcpValue)) {
                        if ((golferItemList.get(j).getHdcp() - lowestHdcpValue) > 18) {
                            if (courseHandicapArray[k] <= (golferItemList.get(j).getHdcp() - lowestHdcpValue - 18)) {
                                adjustedScoreValues[j][k] = scoreValues[j][k] - 2;
                            } else {
                                adjustedScoreValues[j][k] = scoreValues[j][k] - 1;
                            }
                        } else if (courseHandicapArray[k] <= (golferItemList.get(j).getHdcp() - lowestHdcpValue)) {
                            adjustedScoreValues[j][k] = scoreValues[j][k] - 1;
                        } else {
                            adjustedScoreValues[j][k] = scoreValues[j][k];
                        }
                    } else {
                        adjustedScoreValues[j][k] = scoreValues[j][k];
                    }
                }
            }
            // Only this hole's adjusted scores replace the gross ones, both for the comparison and
            // for the birdie and eagle tests.
            for (int i = 0; i < golferItemList.size(); i++) {
                okScoreArray[i] = adjustedScoreValues[i][hole_no - 1];
            }
        }

        // Each unordered pair is visited once (j > i), and every branch adds to one golfer what it
        // takes from the other. With par 4 and scores 3, 4 and 5, row 0 takes 2 from each of the
        // others and row 1 takes 1 from row 2, giving +4, -1 and -3, which sum to 0.
        for (int i = 0; i < golferItemList.size(); i++) {
            for (int j = i + 1; j < golferItemList.size(); j++) {
                if (okScoreArray[i] < okScoreArray[j]) {    //golfer[i] beats golfer[j]
                    if (checkEagle(okScoreArray[i], hole_no) && tripleEagle) {    //when golfer[i] makes eagle
                        if (checkBirdie(okScoreArray[j], hole_no) && doubleBirdie) {
                            //when golfer[j] makes birdie on the hole.
                            pointArray[i] = pointArray[i] + 2;
                            pointArray[j] = pointArray[j] - 2;
                        } else {
                            pointArray[i] = pointArray[i] + 3;
                            pointArray[j] = pointArray[j] - 3;
                        }
                    } else if (checkBirdie(okScoreArray[i], hole_no) && doubleBirdie) {
                        //when golfer[i] makes birdie on the hole.
                        pointArray[i] = pointArray[i] + 2;
                        pointArray[j] = pointArray[j] - 2;
                    } else {
                        pointArray[i] = pointArray[i] + 1;
                        pointArray[j] = pointArray[j] - 1;
                    }
                } else if (okScoreArray[i] > okScoreArray[j]) {    //golfer[j] beats golfer[i]
                    if (checkEagle(okScoreArray[j], hole_no) && tripleEagle) {    //when golfer[j] makes eagle on the hole.
                        if (checkBirdie(okScoreArray[i], hole_no) && doubleBirdie) {
                            //when golfer[i] makes birdie.
                            pointArray[i] = pointArray[i] - 2;
                            pointArray[j] = pointArray[j] + 2;
                        } else {
                            pointArray[i] = pointArray[i] - 3;
                            pointArray[j] = pointArray[j] + 3;
                        }
                    } else if (checkBirdie(okScoreArray[j], hole_no) && doubleBirdie) {
                        //when golfer[j] makes birdie on the hole.
                        pointArray[i] = pointArray[i] - 2;
                        pointArray[j] = pointArray[j] + 2;
                    } else {
                        pointArray[i] = pointArray[i] - 1;
                        pointArray[j] = pointArray[j] + 1;
                    }
                }
            }
        }
        // Writes this hole's column; rows past the golfer count are left as they were.
        for (int i = 0; i < golferItemList.size(); i++) {
            pointsValues[i][hole_no - 1] = pointArray[i];
        }
    }

    /**
     * True when the score is at least one under the hole's par, so an eagle also passes, which is
     * why callers test for an eagle first. A score of 0, as kept for a golfer without a card, is
     * under par and passes as well.
     */
    private boolean checkBirdie(Integer score, Integer hole_no) {
        boolean isBirdie;
        Integer netScore = score - parValue18List.get(hole_no - 1);
        isBirdie = netScore <= -1;
        return isBirdie;
    }

    /**
     * True when the score is at least two under par: a 3 on a par 5 gives -2 and passes, while a 3
     * on a par 4 gives -1 and does not.
     */
    private boolean checkEagle(Integer score, Integer hole_no) {
        boolean isEagle;
        Integer netScore = score - parValue18List.get(hole_no - 1);
        isEagle = netScore <= -2;
        return isEagle;
    }

    /**
     * Every-pair skins with handicap strokes. For each pair, the hole's stroke index is compared
     * with the absolute handicap difference; when the index is at most that difference, the
     * higher-handicap golfer's score counts one lower in the comparison. The birdie and eagle
     * tests use gross scores, and one stroke at most is given, whatever the difference. Example:
     * handicaps 10 and 16, index 4, both score 5; the stroke makes it 5 against 4, so the golfer
     * with 16 takes 1 point.
     */
    private void handicapSkinProcessEveryPair(Integer hole_no) {    //every pair + handicap skin calculation

        if (handicapSkin) {
            rolloverTextView.setText(getResources().getString(R.string.every_pair_skins)
                    + " - "
                    + getResources().getString(R.string.handicap_skin));
        } else {
            rolloverTextView.setText(getResources().getString(R.string.every_pair_skins));
        }

        Integer[] okScoreArray = {0, 0, 0, 0};
        Integer[] pointArray = {0, 0, 0, 0};

        for (int i = 0; i < golferItemList.size(); i++) {
            // Gross scores are stored as they are; each comparison below applies the handicap
            // stroke itself.
            okScoreArray[i] = scoreValues[i][hole_no - 1];
        }

        for (int i = 0; i < golferItemList.size(); i++) {
            for (int j = i + 1; j < golferItemList.size(); j++) {

                int relativeHdcp = Math.abs(golferItemList.get(i).getHdcp() - golferItemList.get(j).getHdcp());

                if (courseHandicapArray[hole_no - 1] <= relativeHdcp) {    //a handicap stroke applies on this hole
                    if (golferItemList.get(i).getHdcp() < golferItemList.get(j).getHdcp()) {    //golfer[j] receives the stroke
                        // Row j's score counts one lower here, so row i wins only with a lead of
                        // two gross strokes. A one-stroke gross lead is a net tie and gives no
                        // points.
                        if (okScoreArray[i] < okScoreArray[j] - 1) {
                            if (checkEagle(okScoreArray[i], hole_no) && tripleEagle) {
                                if (checkBirdie(okScoreArray[j], hole_no) && doubleBirdie) {   //double points if i make eagle and j make birdie
                                    pointArray[i] = pointArray[i] + 2;
                                    pointArray[j] = pointArray[j] - 2;
                                } else {
                                    pointArray[i] = pointArray[i] + 3;
                                    pointArray[j] = pointArray[j] - 3;
                                }
                            } else if (checkBirdie(okScoreArray[i], hole_no) && doubleBirdie) {//double points if i make birdie
                                pointArray[i] = pointArray[i] + 2;
                                pointArray[j] = pointArray[j] - 2;
                            } else {    //normal points
                                pointArray[i] = pointArray[i] + 1;
                                pointArray[j] = pointArray[j] - 1;
                            }

                        } else if (okScoreArray[i] > okScoreArray[j] - 1) {
                            if (checkEagle(okScoreArray[j], hole_no) && tripleEagle) {
                                if (checkBirdie(okScoreArray[i], hole_no) && doubleBirdie) {   //double points if j make eagle and i make birdie
                                    pointArray[i] = pointArray[i] - 2;
                                    pointArray[j] = pointArray[j] + 2;
                                } else {
                                    pointArray[i] = pointArray[i] - 3;
                                    pointArray[j] = pointArray[j] + 3;
                                }
                            } else if (checkBirdie(okScoreArray[j], hole_no) && doubleBirdie) {//double points if j make birdie
                                pointArray[i] = pointArray[i] - 2;
                                pointArray[j] = pointArray[j] + 2;
                            } else {    //normal points
                                pointArray[i] = pointArray[i] - 1;
                                pointArray[j] = pointArray[j] + 1;
                            }

                        }
                    } else if (golferItemList.get(i).getHdcp() > golferItemList.get(j).getHdcp()) {    //golfer[i] receives the stroke
                        // Row i's score counts one lower here. Equal net scores, where row i is
                        // one stroke behind on gross, pass neither test and give no points.
                        if (okScoreArray[i] - 1 < okScoreArray[j]) {
                            if (checkEagle(okScoreArray[i], hole_no) && tripleEagle) {
                                if (checkBirdie(okScoreArray[j], hole_no) && doubleBirdie) {   //double points if i make eagle and j make birdie
                                    pointArray[i] = pointArray[i] + 2;
                                    pointArray[j] = pointArray[j] - 2;
                                } else {
                                    pointArray[i] = pointArray[i] + 3;
                                    pointArray[j] = pointArray[j] - 3;
                                }
                            } else if (checkBirdie(okScoreArray[i], hole_no) && doubleBirdie) {//double points if i make birdie
                                pointArray[i] = pointArray[i] + 2;
                                pointArray[j] = pointArray[j] - 2;
                            } else {    //normal points
                                pointArray[i] = pointArray[i] + 1;
                                pointArray[j] = pointArray[j] - 1;
                            }
                        } else if ((okScoreArray[i] - 1) > okScoreArray[j]) {
                            if (checkEagle(okScoreArray[j], hole_no) && tripleEagle) {
                                if (checkBirdie(okScoreArray[i], hole_no) && doubleBirdie) {   //double points if j make eagle and i make birdie
                                    pointArray[i] = pointArray[i] - 2;
                                    pointArray[j] = pointArray[j] + 2;
                                } else {
                                    pointArray[i] = pointArray[i] - 3;
                                    pointArray[j] = pointArray[j] + 3;
                                }
                            } else if (checkBirdie(okScoreArray[j], hole_no) && doubleBirdie) {//double points if j make birdie
                                pointArray[i] = pointArray[i] - 2;
                                pointArray[j] = pointArray[j] + 2;
                            } else {    //normal points
                                pointArray[i] = pointArray[i] - 1;
                                pointArray[j] = pointArray[j] + 1;
                            }
                        }
                    }
                } else {    //no handicap stroke on this hole
                    // Without a stroke the gross scores decide, as in skinProcessEveryPair, and
                    // equal scores give nothing.
                    if (okScoreArray[i] < okScoreArray[j]) {
                        if (checkEagle(okScoreArray[i], hole_no) && tripleEagle) {
                            if (checkBirdie(okScoreArray[j], hole_no) && doubleBirdie) {   //double points if i make eagle and j make birdie
                                pointArray[i] = pointArray[i] + 2;
                                pointArray[j] = pointArray[j] - 2;
                            } else {
                                pointArray[i] = pointArray[i] + 3;
                                pointArray[j] = pointArray[j] - 3;
                            }
                        } else if (checkBirdie(okScoreArray[i], hole_no) && doubleBirdie) {//double points if i make birdie
                            pointArray[i] = pointArray[i] + 2;
                            pointArray[j] = pointArray[j] - 2;
                        } else {    //normal points
                            pointArray[i] = pointArray[i] + 1;
                            pointArray[j] = pointArray[j] - 1;
                        }

                    } else if (okScoreArray[i] > okScoreArray[j]) {
                        if (checkEagle(okScoreArray[j], hole_no) && tripleEagle) {
                            if (checkBirdie(okScoreArray[i], hole_no) && doubleBirdie) {   //double points if j make eagle and i make birdie
                                pointArray[i] = pointArray[i] - 2;
                                pointArray[j] = pointArray[j] + 2;
                            } else {
                                pointArray[i] = pointArray[i] - 3;
                                pointArray[j] = pointArray[j] + 3;
                            }
                        } else if (checkBirdie(okScoreArray[j], hole_no) && doubleBirdie) {//double points if j make birdie
                            pointArray[i] = pointArray[i] - 2;
                            pointArray[j] = pointArray[j] + 2;
                        } else {    //normal points
                            pointArray[i] = pointArray[i] - 1;
                            pointArray[j] = pointArray[j] + 1;
                        }
                    }
                }
            }
        }

        for (int i = 0; i < golferItemList.size(); i++) {
            pointsValues[i][hole_no - 1] = pointArray[i];
        }
    }

    /**
     * Single-winner skins with handicap strokes judged against the leader. The leader is the
     * golfer with the lowest gross score, with ties going to the higher handicap. The leader is
     * compared with golfers on the same score and, if still alone, with higher-handicap golfers
     * one stroke behind; one stroke applies when the hole's index is at most their handicap
     * difference. A net tie marks the hole as rolled over and pays nothing. Otherwise the leader
     * collects this hole's skin value, plus any carried values, from each other golfer.
     */
    private void handicapSkinProcess(Integer hole_no) {

        Integer[] okScoreArray = {0, 0, 0, 0};
        int winner = 0;
        int rollover = 0;
        boolean eagle = false;
        boolean birdie = false;

        final Integer defaultPoints = 0;

        // Clears this hole's points, carry flag and skin value first, so a rescore starts from
        // nothing.
        for (int i = 0; i < golferItemList.size(); i++) {
            checkBoxArray[i].setChecked(false);
            pointsValues[i][hole_no - 1] = defaultPoints;
        }

        gameRolloverArray[hole_no - 1] = false;
        skinsRolloverArray[hole_no - 1] = defaultPoints;

        for (int i = 0; i < golferItemList.size(); i++) {
            okScoreArray[i] = scoreValues[i][hole_no - 1];
        }

        //Find the game leader with lowest score
        for (int i = 0; i < golferItemList.size(); i++) {
            // A strictly lower gross score takes the lead, and on equal gross a strictly higher
            // handicap does. Among tied golfers the lead therefore sits with the highest handicap,
            // or with the earliest row when handicaps are equal.
            if (okScoreArray[i] < okScoreArray[winner]) {
                winner = i;
            } else if (okScoreArray[i].equals(okScoreArray[winner])) { //in case of tied score, compare hdcp.
                if (golferItemList.get(i).getHdcp() > golferItemList.get(winner).getHdcp()) {
                    winner = i;
                }
            }
        }

        //Leader compete with others holding the same score
        for (int i = 0; i < golferItemList.size(); i++) {

            // Because of the tie-break above, a golfer on the same gross score never has a higher
            // handicap than the leader. With a stroke on this hole, the leader's net score beats
            // that of a lower-handicap rival. With no stroke, or with equal handicaps and indexes
            // of at least 1, equal scores set rollover to 1. Example: leader handicap 18, rival
            // 12, index 5, which is at most 6; the leader keeps the hole.
            int relativeHdcp = Math.abs(golferItemList.get(winner).getHdcp() - golferItemList.get(i).getHdcp());

            if (i != winner && okScoreArray[i] - okScoreArray[winner] == 0) {
                // Once a tie is found, the remaining golfers are not examined, so the hole stays
                // rolled over.
                if (rollover != 0) {
                    break;
                }
                if (courseHandicapArray[hole_no - 1] <= relativeHdcp) { //a handicap stroke applies on this hole
                    if (golferItemList.get(winner).getHdcp() < golferItemList.get(i).getHdcp()) {
                        if (okScoreArray[winner] > okScoreArray[i] - 1) { //compare scores
                            winner = i;
                            rollover = 0;
                        } else if (okScoreArray[winner] < okScoreArray[i] - 1) {
                            rollover = 0;
                        } else if (okScoreArray[winner] == okScoreArray[i] - 1) {
                            rollover = 1;
                        }

                    } else if (golferItemList.get(winner).getHdcp() > golferItemList.get(i).getHdcp()) {
                        if ((okScoreArray[winner] - 1) > okScoreArray[i]) {
                            winner = i;
                            rollover = 0;
                        } else if ((okScoreArray[winner] - 1) < okScoreArray[i]) {
                            rollover = 0;
                        } else if (okScoreArray[winner] - 1 == okScoreArray[i]) {
                            rollover = 1;
                        }
                    }
                } else {    //compare when no handicap strokes at all.
                    if (okScoreArray[winner] > okScoreArray[i]) {
                        winner = i;
                        rollover = 0;
                    } else if (okScoreArray[winner] < okScoreArray[i]) {
                        rollover = 0;
                    } else if (okScoreArray[winner] == okScoreArray[i]) {
                        rollover = 1;
                    }
                }
            }
        }

        //Leader compete with others one stroke behind who hold a higher handicap
        if (rollover == 0) {
            // Runs only while the leader is still alone. The handicap condition holds only for
            // golfers whose handicap is at least the leader's. Such a golfer one stroke behind
            // ties the leader on net when the hole's index is at most the difference, and the hole
            // rolls over. Example: leader scores 4 with handicap 8, rival scores 5 with handicap
            // 14, index 3, which is at most 6; 4 against 5 - 1 is a tie.
            for (int i = 0; i < golferItemList.size(); i++) {

                int relativeHdcp = Math.abs(golferItemList.get(winner).getHdcp() - golferItemList.get(i).getHdcp());

                if (i != winner && okScoreArray[i] - okScoreArray[winner] == 1
                        && golferItemList.get(i).getHdcp() - golferItemList.get(winner).getHdcp() >= relativeHdcp) {
                    if (rollover != 0) {
                        break;
                    }
                    if (courseHandicapArray[hole_no - 1] <= relativeHdcp) {
                        if (golferItemList.get(winner).getHdcp() < golferItemList.get(i).getHdcp()) {
                            if (okScoreArray[winner] > okScoreArray[i] - 1) { //compare scores
                                winner = i;
                                rollover = 0;
                            } else if (okScoreArray[winner] < okScoreArray[i] - 1) {
                                rollover = 0;
                            } else if (okScoreArray[winner] == okScoreArray[i] - 1) {
                                rollover = 1;
                            }

                        } else if (golferItemList.get(winner).getHdcp() > golferItemList.get(i).getHdcp()) {
                            if ((okScoreArray[winner] - 1) > okScoreArray[i]) {
                                winner = i;
                                rollover = 0;
                            } else if ((okScoreArray[winner] - 1) < okScoreArray[i]) {
                                rollover = 0;
                            } else if (okScoreArray[winner] - 1 == okScoreArray[i]) {
                                rollover = 1;
                            }
                        }

                    } else {    //compare when no handicap strokes at all.
                        if (okScoreArray[winner] > okScoreArray[i]) {
                            winner = i;
                            rollover = 0;
                        } else if (okScoreArray[winner] < okScoreArray[i]) {
                            rollover = 0;
                        } else if (okScoreArray[winner] == okScoreArray[i]) {
                            rollover = 1;
                        }
                    }
                }
            }
        }

        // Birdie and eagle are judged on the leader's gross score against par.
        eagle = (okScoreArray[winner] - parValue18List.get(hole_no - 1)) <= -2;
        birdie = (okScoreArray[winner] - parValue18List.get(hole_no - 1)) <= -1;

        if (eagle && tripleEagle) { //Check Eagle rollover and triple
            skinsRolloverArray[hole_no - 1] = 3;
        } else if (birdie && doubleBirdie) {    //Check birdie rollover and double
            skinsRolloverArray[hole_no - 1] = 2;
        } else {
            skinsRolloverArray[hole_no - 1] = 1;
        }

        if (rollover != 0) {    //rollover happens
            gameRolloverArray[hole_no - 1] = true;
            rolloverTextView.setText(getString(R.string.game_rollover));
        } else {
            gameRolloverArray[hole_no - 1] = false;
        }

        // On a rollover nobody is paid. The banner shows the running carry: the values of the
        // consecutive rolled-over holes just before this one, plus this hole's value.
        if (rollover != 0) {
            rolloverCumm = 0;
            for (int i = 0; i < golferItemList.size(); i++) {
                pointsValues[i][hole_no - 1] = 0;
            }
            // Walks back from the previous hole and stops at the first hole that was won, so only
            // an unbroken run of ties counts.
            for (int j = hole_no - 1; j >= 1; j--) {
                if (gameRolloverArray[j - 1]) {
                    rolloverCumm = rolloverCumm + skinsRolloverArray[j - 1];
                } else {
                    break;
                }
            }

            // This hole's value is added last, so a first tie right after a won hole shows just
            // its own value.
            rolloverCumm = rolloverCumm + skinsRolloverArray[hole_no - 1];
            if (handicapSkin) {
                rolloverTextView.setText(rolloverCumm.toString() + " - " + getResources().getString(R.string.handicap_skin));
            } else {
                rolloverTextView.setText(rolloverCumm.toString());
            }

        } else {
            // On a win, the carry from the unbroken run of tied holes before this one is added to
            // this hole's value when cummTie is on, and dropped otherwise. Example with four
            // golfers: holes 3 (value 1) and 4 (value 2) tied and hole 5 won at par (value 1), so
            // 1 + 2 + 1 = 4. The winner gets 3 × 4 = 12 and each other golfer gets -4.
            rolloverCumm = 0;
            for (int k = hole_no - 1; k >= 1; k--) {
                if (gameRolloverArray[k - 1]) {
                    rolloverCumm = rolloverCumm + skinsRolloverArray[k - 1];
                } else {
                    break;
                }
            }

            if (cummTie) {
                rolloverCumm = rolloverCumm + skinsRolloverArray[hole_no - 1];
            } else {
                rolloverCumm = skinsRolloverArray[hole_no - 1];
            }

            if (handicapSkin) {
                rolloverTextView.setText(rolloverCumm.toString() + " - " + getResources().getString(R.string.handicap_skin));
            } else {
                rolloverTextView.setText(rolloverCumm.toString());
            }

            //get point values for four players
            for (int i = 0; i < golferItemList.size(); i++) {
                // The winner's gain is the number of other golfers times the total, so the hole's
                // points sum to 0.
                if (i == winner) {
                    pointsValues[i][hole_no - 1] = (golferItemList.size() - 1) * rolloverCumm;
                } else {
                    pointsValues[i][hole_no - 1] = rolloverCumm * -1;
                }
            }
        }

    }

    /**
     * Single-winner skins: the lowest score wins the hole's skin value plus any carried values,
     * and the hole rolls over when another golfer equals that score. With handicapSkin set, the
     * scores are first reduced by the strokes each golfer gets against the lowest handicap, as in
     * skinProcessEveryPair. The birdie and eagle tests then use those net scores.
     */
    private void skinProcess(Integer hole_no) {

        Integer[] okScoreArray = {0, 0, 0, 0};
        int winner = 0;
        boolean eagle = false;
        boolean birdie = false;

        // Only this hole's carry state is reset here; both branches below overwrite this hole's
        // points.
        for (int i = 0; i < golferItemList.size(); i++) {
            checkBoxArray[i].setChecked(false);
        }

        gameRolloverArray[hole_no - 1] = false;
        skinsRolloverArray[hole_no - 1] = 0;

        for (int i = 0; i < golferItemList.size(); i++) {
            okScoreArray[i] = scoreValues[i][hole_no - 1];
        }

        // The lowest handicap in the group is the base for the stroke calculation.
        Integer lowestHdcpValue = golferItemList.get(0).getHdcp();    //find the lowest hdcp.
        for (int i = 1; i < golferItemList.size(); i++) {
            if (golferItemList.get(i).getHdcp() < lowestHdcpValue) {
                lowestHdcpValue = golferItemList.get(i).getHdcp();
            }
        }

        //On handicap skins, deduct adjusted score based on lower handicap golfer.
        if (handicapSkin) {
            // Same stroke rule as in skinProcessEveryPair, with d = handicap - lowest: one stroke
            // on holes with index at most d, and two on holes with index at most d - 18 when d is
            // above 18. Adjusted values are rebuilt for all 18 holes, although only this hole's
            // values are read.
            for (int i = 0; i < golferItemList.size(); i++) {
                for (int j = 0; j < 18; j++) {
                    if (courseHandicapArray[j] <= (golferItemList.get(i).getHdcp() - lowestHdcpValue)) {
                        if ((golferItemList.get(i).getHdcp() - lowestHdcpValue) > 18) {
                            if (courseHandicapArray[j] <= (golferItemList.get(i).getHdcp() - lowestHdcpValue - 18)) {
                                adjustedScoreValues[i][j] = scoreValues[i][j] - 2;
                            } else {
                                adjustedScoreValues[i][j] = scoreValues[i][j] - 1;
                            }
                        } else if (courseHandicapArray[j] <= (golferItemList.get(i).getHdcp() - lowestHdcpValue)) {
                            adjustedScoreValues[i][j] = scoreValues[i][j] - 1;
                        } else {
                            adjustedScoreValues[i][j] = scoreValues[i][j];
                        }
                    } else {
                        adjustedScoreValues[i][j] = scoreValues[i][j];
                    }
                }
            }
            for (int i = 0; i < golferItemList.size(); i++) {
                okScoreArray[i] = adjustedScoreValues[i][hole_no - 1];
            }
        }

        //find the golfer with the lowest score
        for (int i = 1; i < golferItemList.size(); i++) {
            // The strict comparison keeps the earliest row among equal lowest scores; the tie
            // itself is detected below.
            if (okScoreArray[i] < okScoreArray[winner]) winner = i;
        }

        // On a handicap skin these tests use the net score, so a gross par with one stroke can
        // count as a birdie.
        eagle = (okScoreArray[winner] - parValue18List.get(hole_no - 1)) <= -2;
        birdie = (okScoreArray[winner] - parValue18List.get(hole_no - 1)) <= -1;

        if (eagle && tripleEagle) { //Check Eagle rollover and triple
            skinsRolloverArray[hole_no - 1] = 3;
        } else if (birdie && doubleBirdie) {    //Check birdie rollover and double
            skinsRolloverArray[hole_no - 1] = 2;
        } else {
            skinsRolloverArray[hole_no - 1] = 1;
        }

        //Check rollovers.
        for (int i = 0; i < golferItemList.size(); i++) {
            // One other golfer on the winning score is enough to roll the hole over.
            if (i == winner) {
                continue;
            }
            if (okScoreArray[winner] == okScoreArray[i]) {
                gameRolloverArray[hole_no - 1] = true;
                rolloverTextView.setText("Game Rollover");
                break;
            }
        }

        // Rolled over: nobody is paid, and the banner shows the carry, which is the values of the
        // unbroken run of tied holes just before this one plus this hole's value. The field is
        // reset to 0 afterwards because the loops add onto it.
        if (gameRolloverArray[hole_no - 1]) {
            for (int i = 0; i < golferItemList.size(); i++) {
                pointsValues[i][hole_no - 1] = 0;
            }

            for (int j = hole_no - 1; j >= 1; j--) {
                if (gameRolloverArray[j - 1]) {
                    rolloverCumm = rolloverCumm + skinsRolloverArray[j - 1];
                } else {
                    break;
                }
            }

            rolloverCumm = rolloverCumm + skinsRolloverArray[hole_no - 1];
            if (handicapSkin) {
                rolloverTextView.setText(rolloverCumm.toString() + " - " + getResources().getString(R.string.handicap_skin));
            } else {
                rolloverTextView.setText(rolloverCumm.toString());
            }
            rolloverCumm = 0;

        } else {
            // Won hole: when cummTie is on, the values of the unbroken run of earlier tied holes
            // are added to this hole's value; otherwise only this hole's value is paid. Example
            // with three golfers: hole 6 tied at a birdie (2) and hole 7 won at par (1), so the
            // winner gets 2 × 3 = 6 and each of the others gets -3.
            for (int k = hole_no - 1; k >= 1; k--) {
                if (gameRolloverArray[k - 1]) {
                    rolloverCumm = rolloverCumm + skinsRolloverArray[k - 1];
                } else {
                    break;
                }
            }
            if (cummTie) {
                rolloverCumm = rolloverCumm + skinsRolloverArray[hole_no - 1];
            } else {
                rolloverCumm = skinsRolloverArray[hole_no - 1];
            }

            if (handicapSkin) {
                rolloverTextView.setText(rolloverCumm.toString() + " - " + getResources().getString(R.string.handicap_skin));
            } else {
                rolloverTextView.setText(rolloverCumm.toString());
            }

            //get point values for four players
            for (int i = 0; i < golferItemList.size(); i++) {
                if (i == winner) {
                    pointsValues[i][hole_no - 1] = (golferItemList.size() - 1) * rolloverCumm;
                } else {
                    pointsValues[i][hole_no - 1] = rolloverCumm * -1;
                }
            }
            // Resetting here keeps this hole's total out of the next call's sum.
            rolloverCumm = 0;
        }
        
    }

    /**
     * Rereads the bet from preferences, then for each golfer sums pointsValues over holes 1 to
     * hole_no and multiplies the sum by the bet. Example: hole_no 3 with points 2, -1 and 0 and a
     * bet of 5 gives 1 point and an amount of 5.
     */
    public void cummulatePoints(Integer hole_no) {
        // Rereading keeps bet in step with the value the bet dialog saved.
        getBetValueFromPrefs();
        for (int i = 0; i < golferItemList.size(); i++) {
            amounts[i] = 0;
            cumm_pointsValues[i] = 0;
        }

        for (int i = 0; i < golferItemList.size(); i++) {
            for (int j = 0; j < hole_no; j++) {
                cumm_pointsValues[i] = cumm_pointsValues[i] + pointsValues[i][j];
            }
            amounts[i] = cumm_pointsValues[i] * bet;
        }
    }

    /**
     * Writes the given hole's stroke index, all four rows of scores and points, and the running
     * totals. Rows past the golfer count show the zeroes in the arrays.
     */
    public void fillData(Integer hole) {
        //Fill in required info.
        betTextView.setText(String.valueOf(bet));
        // Shows the converted 1-18 index from courseHandicapArray, not the stored per-nine value.
        hdcpvalueTextView.setText(String.valueOf(courseHandicapArray[hole - 1]));

        score1TextView.setText(scoreValues[0][hole - 1].toString());
        score2TextView.setText(scoreValues[1][hole - 1].toString());
        score3TextView.setText(scoreValues[2][hole - 1].toString());
        score4TextView.setText(scoreValues[3][hole - 1].toString());

        // Scores under par are shown in red, the others in the plain colour of the row's points.
        if (scoreValues[0][hole - 1] < parValue18List.get(hole - 1)) {
            // A score of 0, kept for a golfer without a card, is also under par and is shown in
            // red.
            score1TextView.setTextColor(getResources().getColor(R.color.red));
        } else {
            score1TextView.setTextColor(points1TextView.getTextColors());
        }
        if (scoreValues[1][hole - 1] < parValue18List.get(hole - 1)) {
            score2TextView.setTextColor(getResources().getColor(R.color.red));
        } else {
            score2TextView.setTextColor(points2TextView.getTextColors());
        }
        if (scoreValues[2][hole - 1] < parValue18List.get(hole - 1)) {
            score3TextView.setTextColor(getResources().getColor(R.color.red));
        } else {
            score3TextView.setTextColor(points3TextView.getTextColors());
        }
        if (scoreValues[3][hole - 1] < parValue18List.get(hole - 1)) {
            score4TextView.setTextColor(getResources().getColor(R.color.red));
        } else {
            score4TextView.setTextColor(points4TextView.getTextColors());
        }

        points1TextView.setText(pointsValues[0][hole - 1].toString());
        points2TextView.setText(pointsValues[1][hole - 1].toString());
        points3TextView.setText(pointsValues[2][hole - 1].toString());
        points4TextView.setText(pointsValues[3][hole - 1].toString());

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
     * Reads the game options from the default shared preferences. The defaults are a single-winner
     * game, birdie doubling, eagle tripling, carried ties, no handicap strokes and a visible PDF
     * button. Runs from onCreate, before any scoring reads the flags.
     */
    private void getPreferences() {

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        everyPairSkinsGame = sharedPrefs.getBoolean("SKINSGAMETYPE", false);
        doubleBirdie = sharedPrefs.getBoolean("DOUBLEBIRD", true);
        tripleEagle = sharedPrefs.getBoolean("TRIPLEEAGLE", true);
        cummTie = sharedPrefs.getBoolean("CUMMULATETIE", true);
        handicapSkin = sharedPrefs.getBoolean("HANDICAPSKIN", false);
        hideFab = sharedPrefs.getBoolean("HIDEFAB", false);

    }

    /**
     * Writes the report to path as a landscape A4 document with 2-point margins. A centred preface
     * holds the title, today's date as yyyy/MM/dd in the configuration locale, and the club and
     * course names; the table chosen by handicapSkin follows. Document and IO errors are printed
     * to standard error. The name lookups here query the database on the background thread.
     */
    private void skinsPDFWriter(String path) {

        try {
            Document document = new Document(PageSize.A4.rotate(), 2, 2, 2, 2);
            PdfWriter.getInstance(document, new FileOutputStream(path));
            document.open();
            document.addTitle(getResources().getString(R.string.title_skins));
            document.addAuthor("golfapp.example");
            document.addSubject(getResources().getString(R.string.title_skins));

            String titleString = getResources().getString(R.string.title_skins);

            Paragraph preface = new Paragraph();

            preface.setAlignment(Paragraph.ALIGN_CENTER);

            preface.add(new Paragraph(titleString, fontChinese));
            addEmptyLine(preface, 1);

            //get current locale
            Locale currentLocale = getResources().getConfiguration().locale;

            // The date shown is the day the report is written, formatted independently of mToday.
            preface.add(new Paragraph(new SimpleDateFormat("yyyy/MM/dd", currentLocale).format(new Date()), fontChinese));
            addEmptyLine(preface, 1);

            String subject = getGolfclubName(getGolfclubId(mCourseF9Id)) + "-" +
                    getGolfcourseName(mCourseF9Id) + "-" +
                    getGolfcourseName(mCourseB9Id);

            preface.add(new Paragraph(subject, fontChinese));
            addEmptyLine(preface, 1);

            // Add to document
            document.add(preface);

            // The table goes inside a paragraph that carries the shared font, and that paragraph
            // is added after the preface.
            Paragraph paragraph = new Paragraph();
            paragraph.setFont(fontChinese);

            if (handicapSkin) {
                createHandicapSkinsTable(paragraph);
            } else {
                createSkinsTable(paragraph);
            }

            document.add(paragraph);
            document.close();

        } catch (DocumentException | IOException de) {
            System.err.println(de.getMessage());
        }
    }

    /**
     * Adds the given number of paragraphs, each holding a single space and producing one blank
     * line.
     */
    private static void addEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }

    /**
     * Builds a 23-column table: golfer, row label, holes 1-9, front total, holes 10-18, back total
     * and grand total. PdfPTable fills cells left to right and wraps every 23 cells, so each row
     * below adds exactly 23 cells. The rows are a header, a par row, and then, for each golfer, a
     * score row coloured by getColor and a points row summed from pointsValues.
     */
    private void createSkinsTable(Paragraph paragraph) throws BadElementException {

        PdfPTable table = new PdfPTable(23);
        table.setHorizontalAlignment(PdfPTable.ALIGN_CENTER);

        try {

            // Twenty-three relative widths, one per column: wide golfer and label columns, narrow
            // hole columns and double-width total columns. The count must match the 23 columns
            // given to the constructor.
            float[] columnWidths = {3f, 3f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 2f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 2f, 2f};
            table.setWidths(columnWidths);

        } catch (DocumentException de) {
            de.printStackTrace();
        }

        PdfPCell golfercell = new PdfPCell(new Phrase(getResources().getString(R.string.title_golfer), fontChinese));
        golfercell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        // The golfer heading has no bottom border, and the blank cell under it in the par row has
        // no top border, so the two read as one cell.
        golfercell.setBorderWidthBottom(0f);
        table.addCell(golfercell);

        PdfPCell pcellHole1 = new PdfPCell(new Phrase("Hole", fontChinese));
        pcellHole1.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);

        table.addCell(pcellHole1);

        for (int i = 1; i < 10; i++) {
            PdfPCell pcell = new PdfPCell(new Phrase(String.valueOf(i), fontChinese));
            pcell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            table.addCell(pcell);
        }

        PdfPCell cell = new PdfPCell(new Phrase(getResources().getString(R.string.front9), fontChinese));
        cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        table.addCell(cell);

        for (int i = 1; i < 10; i++) {
            PdfPCell temproundcell = new PdfPCell(new Phrase(String.valueOf(i + 9), fontChinese));
            temproundcell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            table.addCell(temproundcell);
        }

        PdfPCell back9cell = new PdfPCell(new Phrase(getResources().getString(R.string.back9), fontChinese));
        back9cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        table.addCell(back9cell);

        PdfPCell totalcell = new PdfPCell(new Phrase(getResources().getString(R.string.total), fontChinese));
        totalcell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        table.addCell(totalcell);

        // Marks the first row as a header, which iText repeats when the table breaks across pages.
        table.setHeaderRows(1);

        table.setHorizontalAlignment(PdfPTable.ALIGN_CENTER);

        Integer totalpar, totalParFront9, totalParBack9, totalscore, totalScoreFront9, totalScoreBack9,
                totalpoints, totalPointsFront9, totalPointsBack9;

        // Par totals come from parValue18List: indexes 0-8 for the front nine and 9-17 for the
        // back nine.
        totalParFront9 = 0;
        totalParBack9 = 0;
        totalpar = 0;

        for (int i = 0; i < 9; i++) {
            totalParFront9 = totalParFront9 + parValue18List.get(i);
        }
        for (int i = 0; i < 9; i++) {
            totalParBack9 = totalParBack9 + parValue18List.get(i + 9);
        }
        totalpar = totalParFront9 + totalParBack9;

        PdfPCell parcell = new PdfPCell(new Phrase("", fontChinese));
        parcell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        parcell.setBorderWidthTop(0f);
        table.addCell(parcell);

        PdfPCell parcell2 = new PdfPCell(new Phrase("Par", fontChinese));
        parcell2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        table.addCell(parcell2);

        for (int i = 0; i < 9; i++) {    //par for front 9
            PdfPCell partempcell = new PdfPCell(new Phrase(String.valueOf(parValue18List.get(i)), fontChinese));
            partempcell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            table.addCell(partempcell);
        }

        PdfPCell parcell9 = new PdfPCell(new Phrase(String.valueOf(totalParFront9), fontChinese));
        parcell9.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        table.addCell(parcell9);

        for (int i = 0; i < 9; i++) {    //par for back 9
            PdfPCell parTempcell2 = new PdfPCell(new Phrase(String.valueOf(parValue18List.get(i + 9)), fontChinese));
            parTempcell2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            table.addCell(parTempcell2);
        }

        PdfPCell parTotal = new PdfPCell(new Phrase(String.valueOf(totalParBack9), fontChinese));
        parTotal.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        table.addCell(parTotal);

        PdfPCell parTotal2 = new PdfPCell(new Phrase(String.valueOf(totalpar), fontChinese));
        parTotal2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        table.addCell(parTotal2);

        // For each golfer: a name cell and a Score row, then a blank-label Points row. The name
        // cell's missing bottom border and the blank cell's missing top border join the two rows.
        for (int i = 0; i < golferItemList.size(); i++) {
            totalScoreFront9 = 0;
            totalScoreBack9 = 0;
            totalscore = 0;
            totalPointsFront9 = 0;
            totalPointsBack9 = 0;
            totalpoints = 0;

            // A single pass sums both nines, using j for the front and j + 9 for the back.
            for (int j = 0; j < 9; j++) {
                totalScoreFront9 = totalScoreFront9 + scoreValues[i][j];
                totalScoreBack9 = totalScoreBack9 + scoreValues[i][j + 9];
            }
            totalscore = totalScoreFront9 + totalScoreBack9;

            PdfPCell temprowcell = new PdfPCell(new Phrase(golferItemList.get(i).getGolfername(), fontChinese));
            temprowcell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            temprowcell.setBorderWidthBottom(0f);
            table.addCell(temprowcell);

            PdfPCell temprowcell2 = new PdfPCell(new Phrase("Score", fontChinese));
            temprowcell2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            table.addCell(temprowcell2);

            for (int k = 0; k < 9; k++) {
                PdfPCell tempcell = new PdfPCell(new Phrase(String.valueOf(scoreValues[i][k]), fontChinese));
                tempcell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
                // The background comes from the score minus the par for that hole; score and par
                // use the same hole index.
                BaseColor color = getColor(scoreValues[i][k], parValue18List.get(k));
                tempcell.setBackgroundColor(color);
                table.addCell(tempcell);
            }

            // The front-nine total sits between hole 9 and hole 10, matching the header.
            PdfPCell tempcell3 = new PdfPCell(new Phrase(String.valueOf(totalScoreFront9), fontChinese));
            tempcell3.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            table.addCell(tempcell3);

            for (int k = 9; k < 18; k++) {
                PdfPCell tempcell2 = new PdfPCell(new Phrase(String.valueOf(scoreValues[i][k]), fontChinese));
                tempcell2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
                BaseColor color = getColor(scoreValues[i][k], parValue18List.get(k));
                tempcell2.setBackgroundColor(color);
                table.addCell(tempcell2);
            }

            PdfPCell tempcell4 = new PdfPCell(new Phrase(String.valueOf(totalScoreBack9), fontChinese));
            tempcell4.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            table.addCell(tempcell4);

            PdfPCell tempcell5 = new PdfPCell(new Phrase(String.valueOf(totalscore), fontChinese));
            tempcell5.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            table.addCell(tempcell5);

            // Points totals use all 18 holes of pointsValues, as left by the last scoring of each
            // hole.
            for (int l = 0; l < 9; l++) {    //Prepare front 9 and back 9 point totals for golferItemList[i]
                totalPointsFront9 = totalPointsFront9 + pointsValues[i][l];
                totalPointsBack9 = totalPointsBack9 + pointsValues[i][l + 9];
            }
            totalpoints = totalPointsFront9 + totalPointsBack9;

            PdfPCell temppointscell = new PdfPCell(new Phrase("", fontChinese));
            temppointscell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            temppointscell.setBorderWidthTop(0f);
            table.addCell(temppointscell);

            PdfPCell temppointscell2 = new PdfPCell(new Phrase("Points", fontChinese));
            temppointscell2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            table.addCell(temppointscell2);

            for (int n = 0; n < 9; n++) {
                PdfPCell points_tcell = new PdfPCell(new Phrase(String.valueOf(pointsValues[i][n]), fontChinese));
                points_tcell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
                table.addCell(points_tcell);
            }

            PdfPCell temppointscell3 = new PdfPCell(new Phrase(String.valueOf(totalPointsFront9), fontChinese));
            temppointscell3.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            table.addCell(temppointscell3);

            for (int m = 9; m < 18; m++) {
                PdfPCell points_tcell2 = new PdfPCell(new Phrase(String.valueOf(pointsValues[i][m]), fontChinese));
                points_tcell2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
                table.addCell(points_tcell2);
            }

            PdfPCell temppointscell4 = new PdfPCell(new Phrase(String.valueOf(totalPointsBack9), fontChinese));
            temppointscell4.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            table.addCell(temppointscell4);

            PdfPCell temppointscell5 = new PdfPCell(new Phrase(String.valueOf(totalpoints), fontChinese));
            temppointscell5.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            table.addCell(temppointscell5);
        }
            
        paragraph.add(table);
    }

    /**
     * Same layout as createSkinsTable, with a wider golfer column, golfer labels that carry the
     * handicap, and an extra HDCP row after the par row. The HDCP row prints the stored per-nine
     * values from courseF9HandicapList and courseB9HandicapList, not the converted 18-hole
     * indexes. It leaves its three total cells blank, so it still adds 23 cells.
     */
    private void createHandicapSkinsTable(Paragraph paragraph) throws BadElementException {

        PdfPTable table = new PdfPTable(23);
        table.setHorizontalAlignment(PdfPTable.ALIGN_CENTER);

        try {

            float[] columnWidths = {4f, 3f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 2f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 2f, 2f};
            table.setWidths(columnWidths);

        } catch (DocumentException de) {
            de.printStackTrace();
        }

        PdfPCell golfercell = new PdfPCell(new Phrase(getResources().getString(R.string.title_golfer), fontChinese));
        golfercell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        golfercell.setBorderWidthBottom(0f);
        table.addCell(golfercell);

        PdfPCell pcellHole1 = new PdfPCell(new Phrase("Hole", fontChinese));
        pcellHole1.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);

        table.addCell(pcellHole1);

        for (int i = 1; i < 10; i++) {
            PdfPCell pcell = new PdfPCell(new Phrase(String.valueOf(i), fontChinese));
            pcell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            table.addCell(pcell);
        }

        PdfPCell cell = new PdfPCell(new Phrase(getResources().getString(R.string.front9), fontChinese));
        cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        table.addCell(cell);

        for (int i = 1; i < 10; i++) {
            PdfPCell temproundcell = new PdfPCell(new Phrase(String.valueOf(i + 9), fontChinese));
            temproundcell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            table.addCell(temproundcell);
        }

        PdfPCell back9cell = new PdfPCell(new Phrase(getResources().getString(R.string.back9), fontChinese));
        back9cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        table.addCell(back9cell);

        PdfPCell totalcell = new PdfPCell(new Phrase(getResources().getString(R.string.total), fontChinese));
        totalcell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        table.addCell(totalcell);

        table.setHeaderRows(1);

        table.setHorizontalAlignment(PdfPTable.ALIGN_CENTER);

        Integer totalpar, totalParFront9, totalParBack9, totalscore, totalScoreFront9, totalScoreBack9,
                totalpoints, totalPointsFront9, totalPointsBack9;

        totalParFront9 = 0;
        totalParBack9 = 0;
        totalpar = 0;

        for (int i = 0; i < 9; i++) {
            totalParFront9 = totalParFront9 + parValue18List.get(i);
        }

        for (int i = 0; i < 9; i++) {
            totalParBack9 = totalParBack9 + parValue18List.get(i + 9);
        }

        totalpar = totalParFront9 + totalParBack9;

        // This blank cell drops both its top and bottom borders, so the golfer heading, par and
        // HDCP rows form one block in the first column.
        PdfPCell parcell = new PdfPCell(new Phrase("", fontChinese));
        parcell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        parcell.setBorderWidthTop(0f);
        parcell.setBorderWidthBottom(0f);
        table.addCell(parcell);

        PdfPCell parcell2 = new PdfPCell(new Phrase("Par", fontChinese));
        parcell2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        table.addCell(parcell2);

        for (int i = 0; i < 9; i++) {    //par for front 9
            PdfPCell partempcell = new PdfPCell(new Phrase(String.valueOf(parValue18List.get(i)), fontChinese));
            partempcell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            table.addCell(partempcell);
        }

        PdfPCell parcell9 = new PdfPCell(new Phrase(String.valueOf(totalParFront9), fontChinese));
        parcell9.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        table.addCell(parcell9);

        for (int i = 0; i < 9; i++) {    //par for back 9
            PdfPCell parTempcell2 = new PdfPCell(new Phrase(String.valueOf(parValue18List.get(i + 9)), fontChinese));
            parTempcell2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            table.addCell(parTempcell2);
        }

        PdfPCell parTotal = new PdfPCell(new Phrase(String.valueOf(totalParBack9), fontChinese));
        parTotal.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        table.addCell(parTotal);

        PdfPCell parTotal2 = new PdfPCell(new Phrase(String.valueOf(totalpar), fontChinese));
        parTotal2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        table.addCell(parTotal2);

        // The HDCP row's first cell has no top border, so it joins the blank cell above it.
        PdfPCell hdcpcell = new PdfPCell(new Phrase("", fontChinese));
        hdcpcell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        hdcpcell.setBorderWidthTop(0f);
        table.addCell(hdcpcell);

        PdfPCell hdcpcell2 = new PdfPCell(new Phrase("HDCP", fontChinese));
        hdcpcell2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        table.addCell(hdcpcell2);

        for (int i = 0; i < 9; i++) {    //hdcp for front 9
            PdfPCell hdcptempcell = new PdfPCell(new Phrase(String.valueOf(courseF9HandicapList.get(i)), fontChinese));
            hdcptempcell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            table.addCell(hdcptempcell);
        }

        // Blank cell in the front-total column keeps the HDCP row aligned with the header.
        PdfPCell hdcpcell9 = new PdfPCell(new Phrase("", fontChinese));
        hdcpcell9.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        table.addCell(hdcpcell9);

        for (int i = 0; i < 9; i++) {    //hdcp for back 9
            PdfPCell hdcpTempcell2 = new PdfPCell(new Phrase(String.valueOf(courseB9HandicapList.get(i)), fontChinese));
            hdcpTempcell2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            table.addCell(hdcpTempcell2);
        }

        PdfPCell hdcpTotal = new PdfPCell(new Phrase("", fontChinese));
        hdcpTotal.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        table.addCell(hdcpTotal);

        PdfPCell hdcpTotal2 = new PdfPCell(new Phrase("", fontChinese));
        hdcpTotal2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        table.addCell(hdcpTotal2);

        for (int i = 0; i < golferItemList.size(); i++) {
            totalScoreFront9 = 0;
            totalScoreBack9 = 0;
            totalscore = 0;
            totalPointsFront9 = 0;
            totalPointsBack9 = 0;
            totalpoints = 0;

            for (int j = 0; j < 9; j++) {
                totalScoreFront9 = totalScoreFront9 + scoreValues[i][j];
                totalScoreBack9 = totalScoreBack9 + scoreValues[i][j + 9];
            }

            totalscore = totalScoreFront9 + totalScoreBack9;

            // The golfer label is name_handicap, as in the on-screen labels.
            PdfPCell temprowcell = new PdfPCell(new Phrase(golferItemList.get(i).getGolfername() +
                    "_" + golferItemList.get(i).getHdcp(), fontChinese));
            temprowcell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            temprowcell.setBorderWidthBottom(0f);
            table.addCell(temprowcell);

            PdfPCell temprowcell2 = new PdfPCell(new Phrase("Score", fontChinese));
            temprowcell2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            table.addCell(temprowcell2);

            for (int k = 0; k < 9; k++) {
                PdfPCell tempcell = new PdfPCell(new Phrase(String.valueOf(scoreValues[i][k]), fontChinese));
                tempcell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
                BaseColor color = getColor(scoreValues[i][k], parValue18List.get(k));
                tempcell.setBackgroundColor(color);
                table.addCell(tempcell);
            }

            PdfPCell tempcell3 = new PdfPCell(new Phrase(String.valueOf(totalScoreFront9), fontChinese));
            tempcell3.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            table.addCell(tempcell3);

            for (int k = 9; k < 18; k++) {
                PdfPCell tempcell2 = new PdfPCell(new Phrase(String.valueOf(scoreValues[i][k]), fontChinese));
                tempcell2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
                BaseColor color = getColor(scoreValues[i][k], parValue18List.get(k));
                tempcell2.setBackgroundColor(color);
                table.addCell(tempcell2);
            }

            PdfPCell tempcell4 = new PdfPCell(new Phrase(String.valueOf(totalScoreBack9), fontChinese));
            tempcell4.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            table.addCell(tempcell4);

            PdfPCell tempcell5 = new PdfPCell(new Phrase(String.valueOf(totalscore), fontChinese));
            tempcell5.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            table.addCell(tempcell5);

            for (int l = 0; l < 9; l++) {    //Prepare front 9 and back 9 point totals for golferItemList[i]
                totalPointsFront9 = totalPointsFront9 + pointsValues[i][l];
                totalPointsBack9 = totalPointsBack9 + pointsValues[i][l + 9];
            }

            totalpoints = totalPointsFront9 + totalPointsBack9;

            PdfPCell temppointscell = new PdfPCell(new Phrase("", fontChinese));
            temppointscell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            temppointscell.setBorderWidthTop(0f);
            table.addCell(temppointscell);

            PdfPCell temppointscell2 = new PdfPCell(new Phrase("Points", fontChinese));
            temppointscell2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            table.addCell(temppointscell2);

            for (int n = 0; n < 9; n++) {
                PdfPCell points_tcell = new PdfPCell(new Phrase(String.valueOf(pointsValues[i][n]), fontChinese));
                points_tcell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
                table.addCell(points_tcell);
            }

            PdfPCell temppointscell3 = new PdfPCell(new Phrase(String.valueOf(totalPointsFront9), fontChinese));
            temppointscell3.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            table.addCell(temppointscell3);

            for (int m = 9; m < 18; m++) {
                PdfPCell points_tcell2 = new PdfPCell(new Phrase(String.valueOf(pointsValues[i][m]), fontChinese));
                points_tcell2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
                table.addCell(points_tcell2);
            }

            PdfPCell temppointscell4 = new PdfPCell(new Phrase(String.valueOf(totalPointsBack9), fontChinese));
            temppointscell4.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            table.addCell(temppointscell4);

            PdfPCell temppointscell5 = new PdfPCell(new Phrase(String.valueOf(totalpoints), fontChinese));
            temppointscell5.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            table.addCell(temppointscell5);
        }

        paragraph.add(table);
    }

    /**
     * Maps the score minus par to a cell background. Values from -6 to -3 share one colour, and -2
     * and -1 each have their own; 0 and anything outside -6 to 10 share the par colour. Values 1,
     * 2 and 3 each have their own colour, and 4 to 10 share one. A score of 0, left for a golfer
     * without a card, on a par 4 gives -4 and takes the -6 to -3 colour. The 00 components are
     * octal literals equal to 0.
     */
    private BaseColor getColor(Integer score, Integer parvalue) {
        BaseColor color;
        //Set color on hole result
        switch (score - parvalue) {
            case -6:
                color = new BaseColor(00, 153, 153);
                break;

            case -5:
                color = new BaseColor(00, 153, 153);
                break;

            case -4:
                color = new BaseColor(00, 153, 153);
                break;

            case -3:
                color = new BaseColor(00, 153, 153);
                break;

            case -2:
                color = new BaseColor(00, 204, 204);
                break;

            case -1:
                color = new BaseColor(00, 255, 255);
                break;

            case 0:
                color = new BaseColor(255, 255, 255);
                break;

            case 1:
                color = new BaseColor(255, 204, 153);
                break;

            case 2:
                color = new BaseColor(255, 178, 102);
                break;

            case 3:
                color = new BaseColor(255, 153, 51);
                break;

            case 4:
                color = new BaseColor(204, 102, 00);
                break;

            case 5:
                color = new BaseColor(204, 102, 00);
                break;

            case 6:
                color = new BaseColor(204, 102, 00);
                break;

            case 7:
                color = new BaseColor(204, 102, 00);
                break;

            case 8:
                color = new BaseColor(204, 102, 00);
                break;

            case 9:
                color = new BaseColor(204, 102, 00);
                break;

            case 10:
                color = new BaseColor(204, 102, 00);
                break;

            default:
                color = new BaseColor(255, 255, 255);
                break;
        }
        return color;
    }

    /**
     * Names the file Skins_ followed by today's date as yyyy-MM-dd, so all exports made on the
     * same day use one path and the new FileOutputStream overwrites the earlier file. Returns
     * null, after showing a snackbar, when no directory is available.
     */
    private File getPdfFile() {

        String fileName = "Skins_" + new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()) + ".pdf";

        // getThisAppPdfDir runs twice here, once for the test and once for the path; each call may
        // create the folder.
        if (getThisAppPdfDir() != null) {
            return new File(getThisAppPdfDir(), fileName);
        } else {
            Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.no_sdcard_mounted), Snackbar.LENGTH_LONG);
            snackbar.show();
            return null;
        }
    }

    /**
     * On API 29 and later, uses a com.minotor.golfscoring/pdf folder inside the app's external
     * files directory. On earlier versions it uses the same folder under the external storage
     * root, but only when storage is mounted, and returns null otherwise. Missing folders are
     * created on each call.
     */
    private File getThisAppPdfDir() {
        File EXTERNAL_PDF_FILES_DIR;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            EXTERNAL_PDF_FILES_DIR = new File(getActivity().getExternalFilesDir(null), "com.minotor.golfscoring/pdf");
            if (!EXTERNAL_PDF_FILES_DIR.exists()) {
                EXTERNAL_PDF_FILES_DIR.mkdirs();
            }
        } else if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            EXTERNAL_PDF_FILES_DIR = new File(Environment.getExternalStorageDirectory(), "com.minotor.golfscoring/pdf");
            if (!EXTERNAL_PDF_FILES_DIR.exists()) {
                EXTERNAL_PDF_FILES_DIR.mkdirs();
            }
        } else {
            return null;
        }
        return EXTERNAL_PDF_FILES_DIR;
    }
}
