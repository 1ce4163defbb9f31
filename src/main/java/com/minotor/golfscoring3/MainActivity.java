/*
 * Hosts the app's only screen: a navigation drawer swaps fragments for clubs, courses, golfers,
 * scoring, scorecards, calendar, skins, Las Vegas, settings and help into one container. Before
 * the scoring and game screens open, it checks the database and the club, course and golfer ids
 * saved in the GOLFSCORING_INFO preferences. The toolbar menu imports a club and its courses from
 * XML assets, copies the database file to and from a folder on external storage, and builds a PDF
 * report of one golfer's scorecards. The four long-lived database adapters are opened in onCreate
 * and closed in onDestroy. The PDF helpers open short-lived adapters of their own, and an
 * AsyncTask writes the report before it is shared and opened.
 */
package com.minotor.golfscoring3;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.navigation.NavigationView;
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
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements three callbacks. The drawer item callback does the screen switching. The scorecard
 * list's share callback starts a report for a golfer id. The scorecard pager's page callback
 * records which golfer is being shown, for the share menu item.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        GolferScorecardRecyclerViewFragment.ShareButtonClickedListener, GolferScorecardViewPagerFragment.OnGolferPageChangedListener {
    /**
     * Log tag for the messages logged when no PDF viewer can be found.
     */
    private static final String TAG = "Golfscoringfree";
    NavigationView navigationView;
    /**
     * Asset that indexes the importable club files. The name of each entry, with ".xml" appended,
     * is itself an asset holding clubs and their courses.
     */
    private static final String golfclubsListXmlFile = "GolfclubsXmlFiles.xml";
    /**
     * Keys inside the GOLFSCORING_INFO preferences. The first holds the ongoing club id, which
     * this class writes after an import. The other two hold the front-nine and back-nine course
     * ids, which are read before the scoring and game screens open.
     */
    private static final String GOLFCLUBID = "OnGoingGolfclub";
    private static final String COURSEF9ID = "GolfcourseF9";
    private static final String COURSEB9ID = "GolfcourseB9";
    /**
     * Static, so the one font built in onCreate serves every phrase and cell of the PDF: 12
     * points, normal weight, dark grey.
     */
    private static Font fontChinese;
    private DrawerLayout drawer;
    /**
     * Each screen is one fragment instance created with the activity and reused on every replace,
     * so the drawer always swaps among these same objects.
     */
    private final GolfclubsRecyclerViewFragment golfclubsRecyclerViewFragment = new GolfclubsRecyclerViewFragment();
    private final GolfclubCoursesViewPagerFragment golfclubCoursesViewPagerFragment = new GolfclubCoursesViewPagerFragment();
    private final GolferRecyclerViewFragment golferRecyclerViewFragment = new GolferRecyclerViewFragment();
    private final GolferScoringViewPagerFragment golferScoringViewPagerFragment = new GolferScoringViewPagerFragment();
    private final HoleScoringViewPagerFragment holeScoringViewPagerFragment = new HoleScoringViewPagerFragment();
    private final GolferScorecardViewPagerFragment golferScorecardViewPagerFragment = new GolferScorecardViewPagerFragment();
    private final CalendarScorecardsRecyclerViewFragment calendarScorecardsRecyclerViewFragment = new CalendarScorecardsRecyclerViewFragment();
    private final HoleSkinsViewPagerFragment holeSkinsViewPagerFragment = new HoleSkinsViewPagerFragment();
    private final HoleLasvegasViewPagerFragment holeLasvegasViewPagerFragment = new HoleLasvegasViewPagerFragment();
    private final HelpsViewPagerFragment helpsViewPagerFragment = new HelpsViewPagerFragment();
    private final PrefsFragment prefsFragment = new PrefsFragment();
    private final SplashFragment splashFragment = new SplashFragment();
    private final PrivacyPolicyFragment privacyPolicyFragment = new PrivacyPolicyFragment();
    /**
     * Opened in onCreate and closed in onDestroy. A database restore also closes and reopens them,
     * so no connection points at the old file while it is overwritten.
     */
    private GolfclubsDBAdapter golfclubsDBHelper;
    private GolfcourseDBAdapter golfcourseDBHelper;
    private GolfersDBAdapter golfersDBHelper;
    private ScorecardDBAdapter scorecardDBHelper;
    /**
     * Set from preferences by getSelectedGolfcourseAndGolferId, and from the insert result after
     * an import. saveGolfcourse2DB writes it into every imported course row as the owning club.
     */
    private long mGolfclubId;
    /**
     * The selected front-nine and back-nine course ids, where zero means none is selected. They
     * are reloaded from preferences before each scoring-screen check.
     */
    private long mCourseF9Id = 0;
    private long mCourseB9Id = 0;
    /**
     * The four player slots, where zero marks an empty slot. getSelectedGolferCount counts the
     * non-zero ones, and the game screens test each slot separately.
     */
    private long golfer1Id = 0;
    private long golfer2Id = 0;
    private long golfer3Id = 0;
    private long golfer4Id = 0;
    /**
     * Golfer id of the page now shown in the scorecard pager. It is written by onGolferPageChanged
     * and read by the share menu item, and stays 0 until a page change arrives.
     */
    private static long mGolferId;
    /**
     * Arms the double-press exit in onBackPressed. A runnable posted on each press clears it after
     * two seconds.
     */
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * Lists behind the import dialog: the available XML files, the clubs in the chosen file and
     * the courses of the chosen club. The helpers below replace each field with the parser's
     * returned list rather than refilling it.
     */
    private List<GolfclubXmlFile> golfclubsFileList = new ArrayList<>();
    private List<Golfclub> golfclubList = new ArrayList<>();
    private List<Golfcourse> golfcourseList = new ArrayList<>();
    private Golfclub selectedGolfclub = null;
    private Toolbar toolbar;
    /**
     * inputStream1 reads the index asset. inputStream2 reads the currently chosen club file and is
     * consumed twice: once for clubs when a file is picked, and once for courses when Download is
     * pressed.
     */
    private InputStream inputStream1;
    private InputStream inputStream2;
    /**
     * Base font for CJK text in the PDF. It stays null if creation in onCreate throws.
     */
    private BaseFont bfChinese;
    /**
     * Created along with the activity, using it as context. It parses the asset XML into file,
     * club and course lists for the import dialog.
     */
    private final GolfclubDataXmlRW golfclubDataXmlRW = new GolfclubDataXmlRW(this);
    private AssetManager am;
    private final FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * Tag of the fragment this class last placed in the container.
     */
    private String tagString = "";
    /**
     * The report being produced. createGolferReport sets it just before the task starts, and the
     * task reads it both when writing and when sharing and opening.
     */
    private File golferPdfFile;
    /**
     * Ties the storage permission request to its answer in onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    /**
     * Sets up ads, the toolbar, the four database adapters, the PDF font, the drawer toggle and
     * the navigation listener, in that order. On a fresh start it then shows the splash screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Starts the ads SDK with an empty completion callback, so the banner request below goes
        // out without waiting for initialisation to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // These adapters stay open for the activity's lifetime. They back the existence checks in
        // onNavigationItemSelected and the import and restore actions.
        golfclubsDBHelper = new GolfclubsDBAdapter(this);
        golfclubsDBHelper.open();
        golfcourseDBHelper = new GolfcourseDBAdapter(this);
        golfcourseDBHelper.open();
        golfersDBHelper = new GolfersDBAdapter(this);
        golfersDBHelper.open();
        scorecardDBHelper = new ScorecardDBAdapter(this);
        scorecardDBHelper.open();

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Asks iText for the named font with the given CMap encoding, not embedded in the PDF.
        // Either exception is only printed, which leaves bfChinese null.
        try {
            bfChinese = BaseFont.createFont("STSongStd-Light", "UniGB-UCS2-H", BaseFont.NOT_EMBEDDED);
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Built once from bfChinese. It must come after the try block above, because it uses the
        // base font that block produced.
        fontChinese = new Font(bfChinese, 12, Font.NORMAL, BaseColor.DARK_GRAY);

        drawer = findViewById(R.id.drawer_layout);
        // Ties the drawer to the toolbar's navigation icon. syncState draws the icon to match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // On recreation the fragment manager puts back the container's fragment by itself, so the
        // splash screen is added only when there is no saved state.
        if (savedInstanceState == null) {
            // on first time display the splash fragment
            fragmentManager.beginTransaction()
                    .replace(R.id.container, splashFragment, "SPLASH")
                    .commit();
            tagString = "SPLASH";
            getSupportActionBar().setTitle(getString(R.string.app_name));
            // Drawer item 0 is the entry checked for both the splash screen and the club list
            // throughout this class.
            navigationView.getMenu().getItem(0).setChecked(true);
        }

        // Fills the header's name label and makes the header icon a shortcut home. Tapping it
        // shows the splash screen, closes the drawer and resets the title, but leaves the checked
        // drawer item as it was.
        ImageView imageView = navigationView.getHeaderView(0).findViewById(R.id.nav_header_icon);
        TextView textView = navigationView.getHeaderView(0).findViewById(R.id.app_name_version);
        textView.setText(getResources().getString(R.string.app_name) + " - 3.4.4");
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentManager.beginTransaction()
                        .replace(R.id.container, splashFragment, "SPLASH")
                        .commit();
                drawer.closeDrawer(GravityCompat.START);
                tagString = "SPLASH";
                getSupportActionBar().setTitle(getString(R.string.app_name));
            }
        });
    }

    /**
     * Runs on every start, but requests storage access only when both read and write are
     * ungranted. With either one already granted, no request is made here.
     */
    @Override
    public void onStart() {
        super.onStart();
        if ((ActivityCompat.checkSelfPermission(MainActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) &&
                (ActivityCompat.checkSelfPermission(MainActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            startRWStoragePermissionRequest();
        }
    }

    /**
     * Asks for write and read together under one request code. The answer arrives in
     * onRequestPermissionsResult, which may call this again.
     */
    private void startRWStoragePermissionRequest() {
        ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                REQUEST_CODE_ASK_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Asks again when either of the two results is not granted, but only while the system
        // still offers the dialog for a denial the user may reconsider. A result array shorter
        // than two, as when the request is interrupted, ends the cycle.
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
            if (grantResults.length >= 2 && !(grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED)
                    && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                startRWStoragePermissionRequest();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Closes each adapter opened in onCreate. The null checks cover an activity destroyed before
     * its adapters were created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (golfcourseDBHelper != null) {
            golfcourseDBHelper.close();
        }
        if (golfclubsDBHelper != null) {
            golfclubsDBHelper.close();
        }
        if (golfersDBHelper != null) {
            golfersDBHelper.close();
        }
        if (scorecardDBHelper != null) {
            scorecardDBHelper.close();
        }
    }

    /**
     * An open drawer takes the first back press. Otherwise the default back handling runs only if
     * another press came within the last 2000 ms. Each press re-arms the flag, shows the exit hint
     * and posts a reset. Example: presses at 0 s and 1.5 s leave the screen on the second press,
     * while presses at 0 s and 2.5 s only show the hint twice.
     */
    @Override
    public void onBackPressed() {
        drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
            }
            this.doubleBackToExitPressedOnce = true;
            Snackbar.make(this.findViewById(android.R.id.content), getString(R.string.confirm_exit),
                    Snackbar.LENGTH_LONG).show();
            // The flag is cleared 2000 ms later on the main looper, so the second press must land
            // inside that window.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    /**
     * Inflates the toolbar menu with the share-report entry hidden. Returning true lets the menu
     * be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        MenuItem item = menu.findItem(R.id.shareGolferReport);
        item.setVisible(false);

        return true;
    }

    /**
     * Dispatches the toolbar menu: import, backup, restore after confirmation, and the golfer
     * report. Each handled item returns true, and anything else goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.downloadGolfclubData) {
            downloadDialog();
            return true;
        }
        if (id == R.id.cloudBackup) {
            // Copies the database file into the db folder on external storage, then reports
            // success in a snackbar.
            backupDB2SD();
            return true;
        }
        if (id == R.id.cloudRestore) {
            // A restore replaces the whole database, so it runs only after the user confirms in
            // this dialog. Cancel just closes the dialog.
            AlertDialog.Builder cloudRestoreAlert = new AlertDialog.Builder(MainActivity.this);
            cloudRestoreAlert.setIcon(R.drawable.ic_warning_red_24dp);
            cloudRestoreAlert.setTitle(getString(R.string.alert));
            cloudRestoreAlert.setMessage(getString(R.string.restore_confirmation));
            cloudRestoreAlert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    restoreDBFromSD();
                    // After the restore the club list is shown again so it reloads from the
                    // restored data. A visible club list is detached and attached to rebuild its
                    // view, and any other visible fragment is replaced by it. When no fragment is
                    // visible, the screen is left unchanged.
                    if (getVisibleFragment() != null) {
                        if (getVisibleFragment().equals(golfclubsRecyclerViewFragment)) {
                            fragmentManager.beginTransaction().detach(golfclubsRecyclerViewFragment).commit();
                            fragmentManager.beginTransaction().attach(golfclubsRecyclerViewFragment).commit();
                        } else {
                            fragmentManager.beginTransaction()
                                    .replace(R.id.container, golfclubsRecyclerViewFragment)
                                    .commit();
                            getSupportActionBar().setTitle(getString(R.string.title_golfclub));
                            navigationView.getMenu().getItem(0).setChecked(true);
                        }
                    }
                }
            });
            cloudRestoreAlert.setNegativeButton(getString(R.string.cancel), null);
            cloudRestoreAlert.show();
            return true;
        }
        // Uses the golfer id recorded from the scorecard pager. A zero id ends in the no-golfer
        // snackbar inside createGolferReport.
        if (id == R.id.shareGolferReport) {
            try {
                createGolferReportWrapper(mGolferId);
            } catch (ActivityNotFoundException anfe) {
                Log.e(TAG, getResources().getString(R.string.no_pdf_reader));
                Snackbar.make(this.findViewById(android.R.id.content),
                        getString(R.string.no_pdf_reader), Snackbar.LENGTH_LONG).show();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps each drawer item to a screen. Plain screens are shown directly. The scoring and game
     * screens first check that golfers and clubs exist and that the saved course and golfer ids
     * still point at rows. On a failed check they alert the user and show the screen where the
     * missing choice is made.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        FragmentManager fragmentManager = getSupportFragmentManager();

        switch (item.getItemId()) {
            case R.id.golfclub:
                fragmentManager.beginTransaction()
                        .replace(R.id.container, golfclubsRecyclerViewFragment, "GOLFCLUBGRIDVIEW")
                        .commit();
                tagString = "GOLFCLUBGRIDVIEW";
                getSupportActionBar().setTitle(getResources().getString(R.string.title_golfclub));
                break;
            // The course pager needs at least one club in the database. Otherwise the shared
            // fallback shows the club list with a hint.
            case R.id.golfcourse:
                if (golfclubsDBHelper.isGolfclubsInDB()) {
                    fragmentManager.beginTransaction()
                            .replace(R.id.container, golfclubCoursesViewPagerFragment, "GOLFCLUBCOURSESGRIDVIEW")
                            .commit();
                    tagString = "GOLFCLUBCOURSESGRIDVIEW";
                    getSupportActionBar().setTitle(getResources().getString(R.string.title_golfcourse));
                } else {
                    noGolfclubsInDBAlertWrapper();
                }
                break;
            case R.id.golfer:
                fragmentManager.beginTransaction()
                        .replace(R.id.container, golferRecyclerViewFragment, "GOLFERGRIDVIEW")
                        .commit();
                tagString = "GOLFERGRIDVIEW";
                getSupportActionBar().setTitle(getResources().getString(R.string.title_golfer));
                break;
            // Golfers are checked before clubs, so when both tables are empty only the golfers
            // hint appears.
            case R.id.golfer_scoring:
                if (!golfersDBHelper.isGolfersInDB()) {
                    noGolfersInDBAlertWrapper();
                } else if (!golfclubsDBHelper.isGolfclubsInDB()) {
                    noGolfclubsInDBAlertWrapper();
                } else {
                    // Reloads the course and golfer ids from preferences, so the checks below see
                    // the latest selection rather than stale fields.
                    getSelectedGolfcourseAndGolferId();
                    // Scoring opens when both course ids are set and exist, and at least one slot
                    // holds an existing golfer. Example: courses 3 and 4 exist, GOLFER1 is 0 and
                    // GOLFER2 is 7, a golfer that exists, so the screen opens.
                    if (mCourseF9Id != 0 && mCourseB9Id != 0 && isGolfcourseInDB(mCourseF9Id) && isGolfcourseInDB(mCourseB9Id)
                            && ((golfer1Id != 0 && isGolferInDB(golfer1Id)) || (golfer2Id != 0 && isGolferInDB(golfer2Id)) ||
                            (golfer3Id != 0 && isGolferInDB(golfer3Id)) || (golfer4Id != 0 && isGolferInDB(golfer4Id)))) {
                        fragmentManager.beginTransaction()
                                .replace(R.id.container, golferScoringViewPagerFragment, "GOLFERSCORINGVIEWPAGER")
                                .commit();
                        tagString = "GOLFERSCORINGVIEWPAGER";
                        getSupportActionBar().setTitle(getResources().getString(R.string.title_scoring));
                    } else if (mCourseB9Id != 0 && mCourseF9Id != 0) {
                        alertDialogue(getResources().getString(R.string.no_golfers_selected));
                        fragmentManager.beginTransaction()
                                .replace(R.id.container, golferRecyclerViewFragment, "GOLFERGRIDVIEW")
                                .commit();
                        tagString = "GOLFERGRIDVIEW";
                        getSupportActionBar().setTitle(getResources().getString(R.string.title_golfer));
                        // Returning true at the end makes the navigation view check the tapped
                        // item. This call, posted 300 ms later, moves the check to item 2, the
                        // golfer list actually on screen.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                navigationView.getMenu().getItem(2).setChecked(true);
                            }
                        }, 300);
                    } else {
                        alertDialogue(getResources().getString(R.string.no_golfcourse_selected));
                        fragmentManager.beginTransaction()
                                .replace(R.id.container, golfclubCoursesViewPagerFragment, "GOLFCLUBCOURSESGRIDVIEW")
                                .commit();
                        tagString = "GOLFCLUBCOURSESGRIDVIEW";
                        getSupportActionBar().setTitle(getResources().getString(R.string.title_golfcourse));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                navigationView.getMenu().getItem(1).setChecked(true);
                            }
                        }, 300);
                    }
                }
                break;
            // Same checks and fallbacks as golfer scoring; only the screen opened on success
            // differs.
            case R.id.hole_scoring:
                if (!golfersDBHelper.isGolfersInDB()) {
                    noGolfersInDBAlertWrapper();
                } else if (!golfclubsDBHelper.isGolfclubsInDB()) {
                    noGolfclubsInDBAlertWrapper();
                } else {
                    getSelectedGolfcourseAndGolferId();
                    if (mCourseF9Id != 0 && mCourseB9Id != 0 && isGolfcourseInDB(mCourseF9Id) && isGolfcourseInDB(mCourseB9Id)
                            && ((golfer1Id != 0 && isGolferInDB(golfer1Id)) || (golfer2Id != 0 && isGolferInDB(golfer2Id)) ||
                            (golfer3Id != 0 && isGolferInDB(golfer3Id)) || (golfer4Id != 0 && isGolferInDB(golfer4Id)))) {
                        fragmentManager.beginTransaction()
                                .replace(R.id.container, holeScoringViewPagerFragment, "HOLESCORINGVIEWPAGER")
                                .commit();
                        tagString = "HOLESCORINGVIEWPAGER";
                        getSupportActionBar().setTitle(getResources().getString(R.string.title_hole_scoring));
                    } else if (mCourseB9Id != 0 && mCourseF9Id != 0) {
                        alertDialogue(getResources().getString(R.string.no_golfers_selected));
                        fragmentManager.beginTransaction()
                                .replace(R.id.container, golferRecyclerViewFragment, "GOLFERGRIDVIEW")
                                .commit();
                        tagString = "GOLFERGRIDVIEW";
                        getSupportActionBar().setTitle(getResources().getString(R.string.title_golfer));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                navigationView.getMenu().getItem(2).setChecked(true);
                            }
                        }, 300);
                    } else {
                        alertDialogue(getResources().getString(R.string.no_golfcourse_selected));
                        fragmentManager.beginTransaction()
                                .replace(R.id.container, golfclubCoursesViewPagerFragment, "GOLFCLUBCOURSESGRIDVIEW")
                                .commit();
                        tagString = "GOLFCLUBCOURSESGRIDVIEW";
                        getSupportActionBar().setTitle(getResources().getString(R.string.title_golfcourse));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                navigationView.getMenu().getItem(1).setChecked(true);
                            }
                        }, 300);
                    }
                }
                break;
            // The scorecard pager needs golfers in the database, but neither clubs nor a course
            // selection.
            case R.id.golfer_scorecard:
                if (golfersDBHelper.isGolfersInDB()) {
                    fragmentManager.beginTransaction()
                            .replace(R.id.container, golferScorecardViewPagerFragment, "GOLFERSCORECARDVIEWPAGER")
                            .commit();
                    tagString = "GOLFERSCORECARDVIEWPAGER";
                    getSupportActionBar().setTitle(getResources().getString(R.string.title_golfer_scorecard));
                } else {
                    noGolfersInDBAlertWrapper();
                }
                break;
            case R.id.scorecard_calendar:
                fragmentManager.beginTransaction()
                        .replace(R.id.container, calendarScorecardsRecyclerViewFragment, "CALENDARVIEWSCORECARDRECYCLERVIEW")
                        .commit();
                tagString = "CALENDARVIEWSCORECARDRECYCLERVIEW";
                getSupportActionBar().setTitle(getResources().getString(R.string.title_calendar_scorecard));
                break;
            // Skins needs both courses valid, at least two filled slots with every filled slot
            // naming an existing golfer, and a scorecard for today on the selected courses for
            // each filled slot.
            case R.id.skins:
                if (!golfersDBHelper.isGolfersInDB()) {
                    noGolfersInDBAlertWrapper();
                } else if (!golfclubsDBHelper.isGolfclubsInDB()) {
                    noGolfclubsInDBAlertWrapper();
                } else {
                    getSelectedGolfcourseAndGolferId();
                    if (mCourseF9Id != 0 && mCourseB9Id != 0 && isGolfcourseInDB(mCourseF9Id) && isGolfcourseInDB(mCourseB9Id)) {
                        // getSelectedGolferCount reloads preferences and counts non-zero slots.
                        // Example: slots 5, 0, 9, 0 give a count of 2, and the zero slots pass
                        // both the existence test and the scorecard test through their zero
                        // checks.
                        if (getSelectedGolferCount() >= 2 && (golfer1Id == 0 || isGolferInDB(golfer1Id)) && (golfer2Id == 0 || isGolferInDB(golfer2Id)) &&
                                (golfer3Id == 0 || isGolferInDB(golfer3Id)) && (golfer4Id == 0 || isGolferInDB(golfer4Id))) {
                            if ((golfer1Id == 0 || isSelectedGolfersScorecardInDB(golfer1Id)) && (golfer2Id == 0 || isSelectedGolfersScorecardInDB(golfer2Id)) &&
                                    (golfer3Id == 0 || isSelectedGolfersScorecardInDB(golfer3Id)) && (golfer4Id == 0 || isSelectedGolfersScorecardInDB(golfer4Id))) {
                                fragmentManager.beginTransaction()
                                        .replace(R.id.container, holeSkinsViewPagerFragment, "SKINS")
                                        .commit();
                                tagString = "SKINS";
                                // Sets the title through the toolbar, which setSupportActionBar
                                // made the action bar in onCreate.
                                toolbar.setTitle(getResources().getString(R.string.title_skins));
                            } else {
                                // Some filled slot has no scorecard for today, so hole scoring is
                                // shown and drawer item 4 is checked after the delay.
                                alertDialogue(getResources().getString(R.string.no_scorecards));
                                fragmentManager.beginTransaction()
                                        .replace(R.id.container, holeScoringViewPagerFragment, "HOLESCORINGVIEWPAGER")
                                        .commit();
                                tagString = "HOLESCORINGVIEWPAGER";
                                getSupportActionBar().setTitle(getResources().getString(R.string.title_hole_scoring));
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        navigationView.getMenu().getItem(4).setChecked(true);
                                    }
                                }, 300);
                            }
                        } else {
                            // Fewer than two golfers are selected, or a filled slot names a golfer
                            // whose row is gone, so the golfer list is shown.
                            alertDialogue(getResources().getString(R.string.golfer_numbers_alert));
                            fragmentManager.beginTransaction()
                                    .replace(R.id.container, golferRecyclerViewFragment, "GOLFERGRIDVIEW")
                                    .commit();
                            tagString = "GOLFERGRIDVIEW";
                            getSupportActionBar().setTitle(getResources().getString(R.string.title_golfer));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    navigationView.getMenu().getItem(2).setChecked(true);
                                }
                            }, 300);
                        }
                    } else {
                        alertDialogue(getResources().getString(R.string.no_golfcourse_selected));
                        fragmentManager.beginTransaction()
                                .replace(R.id.container, golfclubCoursesViewPagerFragment, "GOLFCLUBCOURSESGRIDVIEW")
                                .commit();
                        tagString = "GOLFCLUBCOURSESGRIDVIEW";
                        getSupportActionBar().setTitle(getResources().getString(R.string.title_golfcourse));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                navigationView.getMenu().getItem(1).setChecked(true);
                            }
                        }, 300);
                    }
                }
                break;
            // Las Vegas checks the courses first, then requires all four slots to be filled with
            // existing golfers. Because every slot is non-zero by the third test, its zero checks
            // never pass, and each of the four golfers needs a scorecard for today.
            case R.id.lasvegas:
                if (!golfersDBHelper.isGolfersInDB()) {
                    noGolfersInDBAlertWrapper();
                } else if (!golfclubsDBHelper.isGolfclubsInDB()) {
                    noGolfclubsInDBAlertWrapper();
                } else {
                    getSelectedGolfcourseAndGolferId();
                    // Any zero course id, or one with no row, sends the user to the course pager.
                    if (mCourseF9Id == 0 || mCourseB9Id == 0 || !isGolfcourseInDB(mCourseF9Id) || !isGolfcourseInDB(mCourseB9Id)) {
                        alertDialogue(getResources().getString(R.string.no_golfcourse_selected));
                        fragmentManager.beginTransaction()
                                .replace(R.id.container, golfclubCoursesViewPagerFragment, "GOLFCLUBCOURSESGRIDVIEW")
                                .commit();
                        tagString = "GOLFCLUBCOURSESGRIDVIEW";
                        getSupportActionBar().setTitle(getResources().getString(R.string.title_golfcourse));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                navigationView.getMenu().getItem(1).setChecked(true);
                            }
                        }, 300);
                    } else if (golfer1Id == 0 || !isGolferInDB(golfer1Id) || golfer2Id == 0 || !isGolferInDB(golfer2Id) ||
                            golfer3Id == 0 || !isGolferInDB(golfer3Id) || golfer4Id == 0 || !isGolferInDB(golfer4Id)) {
                        // A single empty or stale slot out of four fails the test above. Example:
                        // slots 5, 7, 9, 0 produce the golfer-count alert and the golfer list.
                        alertDialogue(getResources().getString(R.string.golfer_numbers_alert));
                        fragmentManager.beginTransaction()
                                .replace(R.id.container, golferRecyclerViewFragment, "GOLFERGRIDVIEW")
                                .commit();
                        tagString = "GOLFERGRIDVIEW";
                        getSupportActionBar().setTitle(getResources().getString(R.string.title_golfer));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                navigationView.getMenu().getItem(2).setChecked(true);
                            }
                        }, 300);
                    } else if ((golfer1Id == 0 || isSelectedGolfersScorecardInDB(golfer1Id)) && (golfer2Id == 0 || isSelectedGolfersScorecardInDB(golfer2Id)) &&
                            (golfer3Id == 0 || isSelectedGolfersScorecardInDB(golfer3Id)) && (golfer4Id == 0 || isSelectedGolfersScorecardInDB(golfer4Id))) {
                        fragmentManager.beginTransaction()
                                .replace(R.id.container, holeLasvegasViewPagerFragment, "LASVEGAS")
                                .commit();
                        tagString = "LASVEGAS";
                        getSupportActionBar().setTitle(getResources().getString(R.string.title_lasvegas));
                    } else {
                        alertDialogue(getResources().getString(R.string.no_scorecards));
                        fragmentManager.beginTransaction()
                                .replace(R.id.container, holeScoringViewPagerFragment, "HOLESCORINGVIEWPAGER")
                                .commit();
                        tagString = "HOLESCORINGVIEWPAGER";
                        getSupportActionBar().setTitle(getResources().getString(R.string.title_hole_scoring));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                navigationView.getMenu().getItem(4).setChecked(true);
                            }
                        }, 300);
                    }
                }
                break;
            case R.id.settings:
                fragmentManager.beginTransaction()
                        .replace(R.id.container, prefsFragment, "SETTINGS")
                        .commit();
                tagString = "SETTINGS";
                getSupportActionBar().setTitle(getResources().getString(R.string.title_settings));
                break;
            case R.id.about:
                fragmentManager.beginTransaction()
                        .replace(R.id.container, helpsViewPagerFragment, "ABOUT")
                        .commit();
                tagString = "ABOUT";
                getSupportActionBar().setTitle(getResources().getString(R.string.title_about));
                break;
            default:
        }

        // Closes the drawer for every item, including those that ended in an alert. Returning true
        // also marks the tapped item as checked.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Asks the scorecard adapter whether the golfer has a scorecard on the currently loaded front
     * and back course ids for today. Today is formatted with DateFormat's default style and
     * locale. The course fields must already be loaded by getSelectedGolfcourseAndGolferId.
     */
    private boolean isSelectedGolfersScorecardInDB(long golferId) {
        boolean scoreCardInDb = false;
        DateFormat df = DateFormat.getDateInstance();
        String dateNow = df.format((new Date()));

        scoreCardInDb = scorecardDBHelper.isGolferScorecardInDB(golferId, mCourseF9Id, mCourseB9Id, dateNow);
        return scoreCardInDb;
    }

    /**
     * Reloads the selection first, so the count and the golfer fields both reflect preferences at
     * call time. The result ranges from 0 to 4.
     */
    private int getSelectedGolferCount() {
        int golferNum = 0;
        getSelectedGolfcourseAndGolferId();
        if (golfer1Id != 0) {
            ++golferNum;
        }
        if (golfer2Id != 0) {
            ++golferNum;
        }
        if (golfer3Id != 0) {
            ++golferNum;
        }
        if (golfer4Id != 0) {
            ++golferNum;
        }
        return golferNum;
    }

    /**
     * Fallback when no clubs exist: a snackbar, the club list, and a delayed check on item 0 that
     * overrides the item the navigation view checks on return.
     */
    private void noGolfclubsInDBAlertWrapper() {
        Snackbar.make(this.findViewById(android.R.id.content), getString(R.string.no_golfclubs_in_db_alert),
                Snackbar.LENGTH_LONG).show();
        fragmentManager.beginTransaction()
                .replace(R.id.container, golfclubsRecyclerViewFragment, "GOLFCLUBGRIDVIEW")
                .commit();
        tagString = "GOLFCLUBGRIDVIEW";
        getSupportActionBar().setTitle(getResources().getString(R.string.title_golfclub));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                navigationView.getMenu().getItem(0).setChecked(true);
            }
        }, 300);
    }

    /**
     * Fallback when no golfers exist: a snackbar, the golfer list, and a delayed check on item 2,
     * for the same reason as the club fallback.
     */
    private void noGolfersInDBAlertWrapper() {
        Snackbar.make(this.findViewById(android.R.id.content), getString(R.string.no_golfers_in_db_alert),
                Snackbar.LENGTH_LONG).show();
        fragmentManager.beginTransaction()
                .replace(R.id.container, golferRecyclerViewFragment, "GOLFERGRIDVIEW")
                .commit();
        tagString = "GOLFERGRIDVIEW";
        getSupportActionBar().setTitle(getResources().getString(R.string.title_golfer));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                navigationView.getMenu().getItem(2).setChecked(true);
            }
        }, 300);
    }

    /**
     * Thin wrappers over the long-lived adapters. They reject ids that are still saved in
     * preferences but whose rows no longer exist.
     */
    private boolean isGolfcourseInDB(long id) {
        return golfcourseDBHelper.isGolfcourseExisted(id);
    }

    private boolean isGolferInDB(long golferId) {
        return golfersDBHelper.isGolferExisted(golferId);
    }

    /**
     * Shows an OK and Cancel dialog. OK runs the given listener, and Cancel only dismisses.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null).create().show();
    }

    /**
     * Builds the import dialog. The file spinner lists club files from the index asset. Picking a
     * file parses it into the club spinner. Download parses the chosen club's courses from the
     * same stream, saves club and courses, and shows the club list.
     */
    private void downloadDialog() {
        final Dialog downloadDialog = new Dialog(this);
        downloadDialog.setTitle(getResources().getString(R.string.downloadGolfclubData));
        downloadDialog.setContentView(R.layout.download_golfcourse);
        final Spinner golfclubsFileSpinner = downloadDialog.findViewById(R.id.spinner_golfclubsfile);
        final Spinner golfclubSpinner = downloadDialog.findViewById(R.id.spinner_golfclubs);
        Button buttonCancel = downloadDialog.findViewById(R.id.cancelButton);
        Button buttonDownload = downloadDialog.findViewById(R.id.downloadButton);
        // load golfclubs xml file list in spinner
        golfclubsFileList.clear();
        // If the index asset fails to open, the error is only printed and inputStream1 keeps its
        // earlier value.
        am = getAssets();
        try {
            inputStream1 = am.open(golfclubsListXmlFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        golfclubsFileList = getGolfclubsFileList(inputStream1);
        ArrayAdapter<GolfclubXmlFile> clubsAdapter = new ArrayAdapter<>(this, R.layout.myspinner, golfclubsFileList);
        clubsAdapter.setDropDownViewResource(R.layout.myspinner);
        golfclubsFileSpinner.setAdapter(clubsAdapter);
        // load default selected golfclubs in spinner
        golfclubList.clear();
        // Spinner also reports its initial selection through this listener, so the club spinner
        // fills as soon as the dialog lays out, without a user pick.
        golfclubsFileSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // get input stream
                try {
                    // The asset name is the selected entry's file name plus ".xml". The stream is
                    // kept in a field because the Download handler reads it again.
                    InputStream input_stream2 = am.open(((GolfclubXmlFile) golfclubsFileSpinner.getSelectedItem())
                            .getFileName() + ".xml");
                    inputStream2 = new ResetOnCloseInputStream(input_stream2);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // With no stream, the adapter below gets the list cleared before this listener was
                // set, so the club spinner stays empty.
                if (inputStream2 != null) {
                    golfclubList = getGolfclubList(inputStream2);
                }
                ArrayAdapter<Golfclub> clubAdapter = new ArrayAdapter<Golfclub>(MainActivity.this,
                        R.layout.myspinner, golfclubList);
                clubAdapter.setDropDownViewResource(R.layout.myspinner);
                golfclubSpinner.setAdapter(clubAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Cancel button: dismiss the dialog and close the streams
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadDialog.dismiss();
                try {
                    inputStream1.close();
                    inputStream2.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        // The order matters here: saveGolfclub2DB stores the new club id in mGolfclubId, and
        // saveGolfcourse2DB then writes that id into each course row.
        buttonDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedGolfclub = (Golfclub) golfclubSpinner.getSelectedItem();
                // Reads the courses from inputStream2, the stream of the file picked in the first
                // spinner, keeping those that belong to the selected club's name.
                golfcourseList = getGolfcourseList(inputStream2, selectedGolfclub.getClubName());
                saveGolfclub2DB(selectedGolfclub);
                saveGolfcourse2DB(golfcourseList);
                downloadDialog.dismiss();
                // Same refresh as after a restore. A visible club list is rebuilt, and any other
                // visible fragment is replaced by the club list with item 0 checked.
                if (getVisibleFragment() != null) {
                    if (getVisibleFragment().equals(golfclubsRecyclerViewFragment)) {
                        fragmentManager.beginTransaction().detach(golfclubsRecyclerViewFragment).commit();
                        fragmentManager.beginTransaction().attach(golfclubsRecyclerViewFragment).commit();
                    } else {
                        fragmentManager.beginTransaction()
                                .replace(R.id.container, golfclubsRecyclerViewFragment)
                                .commit();
                        navigationView.getMenu().getItem(0).setChecked(true);
                        toolbar.setTitle(getString(R.string.title_golfclub));
                    }
                }
            }
        });
        downloadDialog.show();
    }

    /**
     * Returns the first non-null fragment in the manager whose user-visible hint is set, or null
     * when there is none. The import and restore refreshes run only for a non-null result.
     */
    private Fragment getVisibleFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.getUserVisibleHint()) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Each of these three helpers clears the old list and then replaces the field with the
     * parser's result. The field and the returned value are therefore one list object.
     */
    private List<GolfclubXmlFile> getGolfclubsFileList(InputStream is) {
        golfclubsFileList.clear();
        golfclubsFileList = golfclubDataXmlRW.decodeGolfclubsXmlFileList(is);
        return golfclubsFileList;
    }

    private List<Golfclub> getGolfclubList(InputStream is) {
        golfclubList.clear();
        golfclubList = golfclubDataXmlRW.decodeGolfclubFromFile(is);
        return golfclubList;
    }

    private List<Golfcourse> getGolfcourseList(InputStream is, String clubName) {
        golfcourseList.clear();
        golfcourseList = golfclubDataXmlRW.decodeGolfcourseFromFile(is, clubName);
        return golfcourseList;
    }

    /**
     * Inserts the club and records its id as the ongoing club in preferences. The finally block
     * runs even after a SQLException, and then stores whatever mGolfclubId held before the call.
     */
    private void saveGolfclub2DB(Golfclub golfclub) {
        try {
            mGolfclubId = golfclubsDBHelper.insertGolfclub(golfclub.getClubName(),
                    golfclub.getImagePath(), golfclub.getAddress(),
                    golfclub.getTel(), golfclub.getLat(), golfclub.getLng());
        } catch (SQLException e) {
            Log.e("SQL", e.toString());
        } finally {
            setOnGoingGolfclub(mGolfclubId);
        }
    }

    /**
     * Inserts each parsed course under mGolfclubId with its nine P values and nine H values; the
     * run of empty strings fills the remaining insertCourse parameters. A SQLException ends the
     * loop and is logged, and courses inserted before it remain.
     */
    private void saveGolfcourse2DB(List<Golfcourse> golfcourseList) {
        try {
            for (int i = 0; i < golfcourseList.size(); i++) {
                golfcourseDBHelper.insertCourse(mGolfclubId,
                        golfcourseList.get(i).getCourseName(),
                        golfcourseList.get(i).getP1(),
                        golfcourseList.get(i).getP2(),
                        golfcourseList.get(i).getP3(),
                        golfcourseList.get(i).getP4(),
                        golfcourseList.get(i).getP5(),
                        golfcourseList.get(i).getP6(),
                        golfcourseList.get(i).getP7(),
                        golfcourseList.get(i).getP8(),
                        golfcourseList.get(i).getP9(),
                        golfcourseList.get(i).getH1(),
                        golfcourseList.get(i).getH2(),
                        golfcourseList.get(i).getH3(),
                        golfcourseList.get(i).getH4(),
                        golfcourseList.get(i).getH5(),
                        golfcourseList.get(i).getH6(),
                        golfcourseList.get(i).getH7(),
                        golfcourseList.get(i).getH8(),
                        golfcourseList.get(i).getH9(),
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "");
            }
        } catch (SQLException e) {
            Log.e("SQL", e.toString());
        }
    }

    /**
     * Writes the club id to the GOLFSCORING_INFO preferences that getSelectedGolfcourseAndGolferId
     * reads. apply saves it asynchronously.
     */
    private void setOnGoingGolfclub(long id) {
        SharedPreferences preferences = getSharedPreferences("GOLFSCORING_INFO",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(GOLFCLUBID, id).apply();
    }

    /**
     * Copies the live database file to golfscoringDBBackup.db in the db folder, overwriting any
     * earlier backup. No copy and no message happen if the database file is absent. Any exception
     * is only logged, so failures show no snackbar.
     */
    private void backupDB2SD() {
        try {
            File sd = getThisAppDbDir();
            boolean success = true;

            // getThisAppDbDir already creates the folder, so this mkdir is reached only if that
            // earlier creation did not succeed.
            if (!sd.exists()) {
                success = sd.mkdir();
            }
            if (success) {
                // getDatabasePath resolves the shared database name to the app's private database
                // file.
                File data = getDatabasePath(AbstractDBAdapter.DATABASE_NAME);
                File backupDB = new File(sd, "golfscoringDBBackup.db");

                if (data.exists()) {
                    FileChannel src = new FileInputStream(data).getChannel();
                    FileChannel dst = new FileOutputStream(backupDB).getChannel();
                    // transferFrom copies src.size() bytes starting at position 0 of the
                    // destination file. Both channels are closed even when the copy fails.
                    try {
                        dst.transferFrom(src, 0, src.size());
                    } finally {
                        src.close();
                        dst.close();
                    }
                    Snackbar.make(this.findViewById(android.R.id.content), getString(R.string.backup_success),
                            Snackbar.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            Log.e("BackupDB", e.toString());
        }
    }

    /**
     * Replaces the live database file with golfscoringDBBackup.db from the db folder. A missing
     * backup shows the backup_db_no snackbar. A missing folder shows nothing, and exceptions are
     * only logged.
     */
    private void restoreDBFromSD() {
        try {
            File sd = getThisAppDbDir();

            if (sd.exists()) {
                File data = getDatabasePath(AbstractDBAdapter.DATABASE_NAME);
                File backupDB = new File(sd, "golfscoringDBBackup.db");

                if (backupDB.exists()) {
                    // The activity's connections are closed while the file is replaced, then
                    // opened again on the restored file.
                    golfcourseDBHelper.close();
                    golfclubsDBHelper.close();
                    golfersDBHelper.close();
                    scorecardDBHelper.close();
                    try {
                        FileChannel src = new FileInputStream(backupDB).getChannel();
                        FileChannel dst = new FileOutputStream(data).getChannel();
                        try {
                            dst.transferFrom(src, 0, src.size());
                        } finally {
                            src.close();
                            dst.close();
                        }
                    } finally {
                        golfcourseDBHelper.open();
                        golfclubsDBHelper.open();
                        golfersDBHelper.open();
                        scorecardDBHelper.open();
                    }
                    // Reached only when the copy and the reopen finished without throwing, because
                    // any exception jumps to the catch below.
                    Snackbar.make(this.findViewById(android.R.id.content),
                            getString(R.string.restore_success), Snackbar.LENGTH_LONG).show();
                } else {
                    Snackbar.make(this.findViewById(android.R.id.content),
                            getString(R.string.backup_db_no), Snackbar.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            Log.e("RestoreDB", e.toString());
        }
    }

    /**
     * Writing the report requires both storage permissions. Otherwise the permissions are
     * requested, and the user must start the report again once they are granted.
     */
    private void createGolferReportWrapper(long golferId) {
        if ((ActivityCompat.checkSelfPermission(MainActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                (ActivityCompat.checkSelfPermission(MainActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            createGolferReport(golferId);
        } else {
            startRWStoragePermissionRequest();
        }
    }

    /**
     * A null file means no storage folder was available, and getPdfFile has already shown that
     * message. The background task starts only for a non-zero golfer id.
     */
    private void createGolferReport(long golferId) {
        golferPdfFile = getPdfFile();
        if (golferPdfFile != null) {
            if (golferId != 0) {
                new WritePdfAsyncTask(this).execute(golferId);
            } else {
                Snackbar.make(this.findViewById(android.R.id.content),
                        getString(R.string.no_golfer_selected), Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Opens the PDF in a viewer through a FileProvider content URI. The authority string must
     * match the provider the app declares, and the flags let the viewer read that URI. A missing
     * viewer is logged and shown in a snackbar.
     */
    private void openGolferPdfReport(File pdfFile) {
        if (pdfFile.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = FileProvider.getUriForFile(this,
                    "com.minotor.golfscoring3.provider", pdfFile);
            intent.setDataAndType(uri, "application/pdf");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                Log.e(TAG, getResources().getString(R.string.no_pdf_reader));
                Snackbar.make(this.findViewById(android.R.id.content),
                        getString(R.string.no_pdf_reader), Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Offers the PDF to other apps through a chooser. It builds the same FileProvider URI, with
     * the same grant flags, as the viewer intent.
     */
    private void shareGolferPdfReport(File pdfFile) {
        if (pdfFile.exists()) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("application/pdf");
            Uri uri = FileProvider.getUriForFile(this,
                    "com.minotor.golfscoring3.provider", pdfFile);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing File...");
            shareIntent.putExtra(Intent.EXTRA_TEXT, this.getResources().getString(R.string.title_scorecard));
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, "Share File"));
        }
    }

    /**
     * Writes the report to golferPdfFile: a title and the golfer's name, centred and separated by
     * blank lines, then the scorecard table. Document and I/O errors are logged and printed. close
     * is reached only on the path without an exception.
     */
    private void golferPDFWriter(long golferId) {
        try {
            // rotate turns A4 to landscape so the wide table fits. Each of the four margins is 2
            // points.
            Document document = new Document(PageSize.A4.rotate(), 2.0f, 2.0f, 2.0f, 2.0f);
            PdfWriter.getInstance(document, new FileOutputStream(golferPdfFile.getAbsoluteFile()));
            document.open();
            document.addTitle(getResources().getString(R.string.title_scorecard));
            document.addAuthor("scorecards.example");
            // The golfer's name is looked up twice: once for the document metadata, once for the
            // heading.
            document.addSubject(getGolferName(golferId));
            String golferName = getGolferName(golferId);
            Paragraph preface = new Paragraph();
            preface.setAlignment(Element.ALIGN_CENTER);
            preface.add(new Paragraph(this.getResources().getString(R.string.title_scorecard), fontChinese));
            addEmptyLine(preface, 1);
            preface.add(new Paragraph(golferName, fontChinese));
            addEmptyLine(preface, 2);
            document.add(preface);
            // The table goes inside a paragraph that carries the CJK font, and that paragraph is
            // added to the document.
            Paragraph dummy = new Paragraph();
            dummy.setFont(fontChinese);
            createGolferTable(dummy, golferId);
            document.add(dummy);
            document.close();
        } catch (DocumentException ede) {
            Log.e("WritePDF", ede.toString());
            System.err.println(ede.getMessage());
        } catch (IOException ioe) {
            Log.e("WritePDF", ioe.toString());
            System.err.println(ioe.getMessage());
        }
    }

    /**
     * Opens a separate adapter for this lookup and reads the golfername column from the cursor as
     * returned. It closes both cursor and adapter, and returns null for id 0 or a null cursor.
     */
    private String getGolferName(long golferId) {
        GolfersDBAdapter golfersDBAdapter = new GolfersDBAdapter(MainActivity.this);
        Cursor golferCursor;
        String GOLFERNAME = null;

        golfersDBAdapter.open();
        golferCursor = golfersDBAdapter.getGolfer(golferId);
        if (golferCursor != null && golferId != 0) {
            GOLFERNAME = golferCursor.getString(golferCursor
                    .getColumnIndexOrThrow("golfername"));
        }
        if (golferCursor != null) {
            golferCursor.close();
        }
        golfersDBAdapter.close();
        return GOLFERNAME;
    }

    /**
     * add empty line
     */
    private static void addEmptyLine(Paragraph paragraph, int number) {
        // Appends one single-space paragraph per requested line. A count of zero or less adds
        // nothing.
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }

    /**
     * Builds the 27-column table: one header row, then two rows for each scorecard in the golfer's
     * cursor. The first row of a pair holds date, club, each hole's par and the par totals. The
     * second holds the course names, scores coloured against par, nine-hole totals, gross, net,
     * handicap and a rank.
     */
    private void createGolferTable(Paragraph paragraph, long golferId) throws BadElementException {
        PdfPTable table = new PdfPTable(27);
        PdfPCell c;

        table.setHorizontalAlignment(Element.ALIGN_CENTER);

        // table design
        try {
            // table with 27 columns
            table.setWidths(new float[]{6, 8, 3, 1, 1, 1, 1, 1, 1, 1, 1, 1,
                    2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2});
        } catch (DocumentException e) {
            e.printStackTrace();
        }

        c = new PdfPCell(new Phrase(this.getResources().getString(R.string.dated), fontChinese));
        c.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(c);
        c = new PdfPCell(new Phrase(this.getResources().getString(R.string.title_golfclub), fontChinese));
        c.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(c);
        // Header cells in column order: date, club, "Hole", 1 to 9, front label, 10 to 18, back
        // label, gross, net, handicap, rank.
        c = new PdfPCell(new Phrase("Hole", fontChinese));
        c.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(c);
        for (int i = 1; i < 10; i++) {
            c = new PdfPCell(new Phrase(String.valueOf(i), fontChinese));
            c.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(c);
        }
        c = new PdfPCell(new Phrase(this.getResources().getString(R.string.front9), fontChinese));
        c.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(c);
        for (int j = 1; j < 10; j++) {
            c = new PdfPCell(new Phrase(String.valueOf(j + 9), fontChinese));
            c.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(c);
        }
        c = new PdfPCell(new Phrase(this.getResources().getString(R.string.back9), fontChinese));
        c.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(c);
        c = new PdfPCell(new Phrase(this.getResources().getString(R.string.gross), fontChinese));
        c.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(c);
        c = new PdfPCell(new Phrase(this.getResources().getString(R.string.net), fontChinese));
        c.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(c);
        c = new PdfPCell(new Phrase(this.getResources().getString(R.string.handicap), fontChinese));
        c.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(c);
        c = new PdfPCell(new Phrase(this.getResources().getString(R.string.rank), fontChinese));
        c.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(c);
        // Marks the first row as a header, which PdfPTable repeats at the top of each page the
        // table spans.
        table.setHeaderRows(1);
        table.setHorizontalAlignment(Element.ALIGN_CENTER);

        // table items
        Integer SCORE1 = 0;
        Integer SCORE2 = 0;
        Integer SCORE3 = 0;
        Integer SCORE4 = 0;
        Integer SCORE5 = 0;
        Integer SCORE6 = 0;
        Integer SCORE7 = 0;
        Integer SCORE8 = 0;
        Integer SCORE9 = 0;
        Integer SCORE10 = 0;
        Integer SCORE11 = 0;
        Integer SCORE12 = 0;
        Integer SCORE13 = 0;
        Integer SCORE14 = 0;
        Integer SCORE15 = 0;
        Integer SCORE16 = 0;
        Integer SCORE17 = 0;
        Integer SCORE18 = 0;
        Integer F9SCORE = 0;
        Integer B9SCORE = 0;
        Integer GROSS = 0;
        Integer NET = 0;
        Integer HCP = 0;
        Cursor golferScorecardCursor = getGolferScorecardCursor(golferId);
        // A null or empty cursor leaves the table with its header row only.
        if (golferScorecardCursor != null && golferScorecardCursor.moveToFirst()) {
            for (int i = 0; i < golferScorecardCursor.getCount(); i++) {
                SCORE1 = golferScorecardCursor.getInt(golferScorecardCursor
                        .getColumnIndexOrThrow("s1"));
                SCORE2 = golferScorecardCursor.getInt(golferScorecardCursor
                        .getColumnIndexOrThrow("s2"));
                SCORE3 = golferScorecardCursor.getInt(golferScorecardCursor
                        .getColumnIndexOrThrow("s3"));
                SCORE4 = golferScorecardCursor.getInt(golferScorecardCursor
                        .getColumnIndexOrThrow("s4"));
                SCORE5 = golferScorecardCursor.getInt(golferScorecardCursor
                        .getColumnIndexOrThrow("s5"));
                SCORE6 = golferScorecardCursor.getInt(golferScorecardCursor
                        .getColumnIndexOrThrow("s6"));
                SCORE7 = golferScorecardCursor.getInt(golferScorecardCursor
                        .getColumnIndexOrThrow("s7"));
                SCORE8 = golferScorecardCursor.getInt(golferScorecardCursor
                        .getColumnIndexOrThrow("s8"));
                SCORE9 = golferScorecardCursor.getInt(golferScorecardCursor
                        .getColumnIndexOrThrow("s9"));
                SCORE10 = golferScorecardCursor.getInt(golferScorecardCursor
                        .getColumnIndexOrThrow("s10"));
                SCORE11 = golferScorecardCursor.getInt(golferScorecardCursor
                        .getColumnIndexOrThrow("s11"));
                SCORE12 = golferScorecardCursor.getInt(golferScorecardCursor
                        .getColumnIndexOrThrow("s12"));
                SCORE13 = golferScorecardCursor.getInt(golferScorecardCursor
                        .getColumnIndexOrThrow("s13"));
                SCORE14 = golferScorecardCursor.getInt(golferScorecardCursor
                        .getColumnIndexOrThrow("s14"));
                SCORE15 = golferScorecardCursor.getInt(golferScorecardCursor
                        .getColumnIndexOrThrow("s15"));
                SCORE16 = golferScorecardCursor.getInt(golferScorecardCursor
                        .getColumnIndexOrThrow("s16"));
                SCORE17 = golferScorecardCursor.getInt(golferScorecardCursor
                        .getColumnIndexOrThrow("s17"));
                SCORE18 = golferScorecardCursor.getInt(golferScorecardCursor
                        .getColumnIndexOrThrow("s18"));
                // Example: front-nine scores 5,4,3,6,4,5,3,4,5 add up to 39. With a back nine of
                // 41, gross is 80, and a handicap of 12 gives net 68.
                F9SCORE = SCORE1 + SCORE2 + SCORE3 + SCORE4 + SCORE5 + SCORE6 +
                        SCORE7 + SCORE8 + SCORE9;
                B9SCORE = SCORE10 + SCORE11 + SCORE12 + SCORE13 + SCORE14 + SCORE15 +
                        SCORE16 + SCORE17 + SCORE18;
                GROSS = F9SCORE + B9SCORE;
                HCP = golferScorecardCursor.getInt(golferScorecardCursor
                        .getColumnIndexOrThrow("handicap"));
                NET = GROSS - HCP;
                long f9Id = golferScorecardCursor.getLong(golferScorecardCursor
                        .getColumnIndexOrThrow("f9_id"));
                long b9Id = golferScorecardCursor.getLong(golferScorecardCursor
                        .getColumnIndexOrThrow("b9_id"));
                String date = golferScorecardCursor.getString(golferScorecardCursor
                        .getColumnIndexOrThrow("date"));
                PdfPCell pdfCell;
                // The club name is taken from the club that owns the front-nine course.
                String golfclub = getGolfclubName(getGolfclubId(f9Id));
                Integer F9PAR = 0;
                Integer B9PAR = 0;
                Integer PAR = 0;
                // Sums the nine pars of each course. Example: pars 4,4,3,5,4,4,3,4,5 give 36, and
                // two such nines give 72. Each getParValueList call opens an adapter and reads the
                // course row again.
                for (int j = 0; j < 9; j++) {
                    F9PAR += getParValueList(f9Id).get(j);
                    B9PAR += getParValueList(b9Id).get(j);
                }
                PAR = F9PAR + B9PAR;
                // PdfTable
                /** First row - date, club, F9 and B9 pars */
                pdfCell = new PdfPCell(new Phrase(date, fontChinese));
                pdfCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                pdfCell.setBorderWidthBottom(0.0f);
                table.addCell(pdfCell);
                pdfCell = new PdfPCell(new Phrase(golfclub, fontChinese));
                pdfCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                pdfCell.setBorderWidthBottom(0.0f);
                table.addCell(pdfCell);
                pdfCell = new PdfPCell(new Phrase("Par", fontChinese));
                pdfCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                table.addCell(pdfCell);
                for (int k = 0; k < 9; k++) {
                    pdfCell = new PdfPCell(new Phrase(String.valueOf(getParValueList(f9Id).get(k)), fontChinese));
                    pdfCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    table.addCell(pdfCell);
                }
                pdfCell = new PdfPCell(new Phrase(String.valueOf(F9PAR), fontChinese));
                pdfCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                table.addCell(pdfCell);
                /** B9 pars */
                for (int l = 0; l < 9; l++) {
                    pdfCell = new PdfPCell(new Phrase(String.valueOf(getParValueList(b9Id).get(l)), fontChinese));
                    pdfCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    table.addCell(pdfCell);
                }
                pdfCell = new PdfPCell(new Phrase(String.valueOf(B9PAR), fontChinese));
                pdfCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                table.addCell(pdfCell);
                /** All pars */
                pdfCell = new PdfPCell(new Phrase(String.valueOf(PAR), fontChinese));
                pdfCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                table.addCell(pdfCell);
                /** Empty cells */
                pdfCell = new PdfPCell(new Phrase("", fontChinese));
                pdfCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                pdfCell.setBorderWidthBottom(0.0f);
                table.addCell(pdfCell);
                pdfCell = new PdfPCell(new Phrase("", fontChinese));
                pdfCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                pdfCell.setBorderWidthBottom(0.0f);
                table.addCell(pdfCell);
                pdfCell = new PdfPCell(new Phrase("", fontChinese));
                pdfCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                pdfCell.setBorderWidthBottom(0.0f);
                table.addCell(pdfCell);
                pdfCell = new PdfPCell(new Phrase("", fontChinese));
                pdfCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                pdfCell.setBorderWidthTop(0.0f);
                table.addCell(pdfCell);
                /** Front 9 course, back 9 course */
                pdfCell = new PdfPCell(new Phrase(
                        getGolfcourseName(f9Id) + "-" + getGolfcourseName(b9Id), fontChinese));
                pdfCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                pdfCell.setBorderWidthTop(0.0f);
                table.addCell(pdfCell);
                pdfCell = new PdfPCell(new Phrase("Score", fontChinese));
                pdfCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                table.addCell(pdfCell);
                /** f9 all golfer scores */
                pdfCell = new PdfPCell(new Phrase(String.valueOf(SCORE1), fontChinese));
                pdfCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                pdfCell.setBackgroundColor(getColor(SCORE1, (getParValueList(f9Id).get(0))));
                table.addCell(pdfCell);
                pdfCell = new PdfPCell(new Phrase(String.valueOf(SCORE2), fontChinese));
                pdfCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                pdfCell.setBackgroundColor(getColor(SCORE2, (getParValueList(f9Id).get(1))));
                table.addCell(pdfCell);
                pdfCell = new PdfPCell(new Phrase(String.valueOf(SCORE3), fontChinese));
                pdfCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                pdfCell.setBackgroundColor(getColor(SCORE3, (getParValueList(f9Id).get(2))));
                table.addCell(pdfCell);
                pdfCell = new PdfPCell(new Phrase(String.valueOf(SCORE4), fontChinese));
                pdfCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                pdfCell.setBackgroundColor(getColor(SCORE4, (getParValueList(f9Id).get(3))));
                table.addCell(pdfCell);
                pdfCell = new PdfPCell(new Phrase(String.valueOf(SCORE5), fontChinese));
                pdfCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                pdfCell.setBackgroundColor(getColor(SCORE5, (getParValueList(f9Id).get(4))));
                table.addCell(pdfCell);
                pdfCell = new PdfPCell(new Phrase(String.valueOf(SCORE6), fontChinese));
                pdfCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                pdfCell.setBackgroundColor(getColor(SCORE6, (getParValueList(f9Id).get(5))));
                table.addCell(pdfCell);
                pdfCell = new PdfPCell(new Phrase(String.valueOf(SCORE7), fontChinese));
                pdfCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                pdfCell.setBackgroundColor(getColor(SCORE7, (getParValueList(f9Id).get(6))));
                table.addCell(pdfCell);
                pdfCell = new PdfPCell(new Phrase(String.valueOf(SCORE8), fontChinese));
                pdfCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                pdfCell.setBackgroundColor(getColor(SCORE8, (getParValueList(f9Id).get(7))));
                table.addCell(pdfCell);
                pdfCell = new PdfPCell(new Phrase(String.valueOf(SCORE9), fontChinese));
                pdfCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                pdfCell.setBackgroundColor(getColor(SCORE9, (getParValueList(f9Id).get(8))));
                table.addCell(pdfCell);
                /** F9 total score */
                pdfCell = new PdfPCell(new Phrase(String.valueOf(F9SCORE), fontChinese));
                pdfCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                table.addCell(pdfCell);
                /** b9 all golfer scores */
                pdfCell = new PdfPCell(new Phrase(String.valueOf(SCORE10), fontChinese));
                pdfCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                pdfCell.setBackgroundColor(getColor(SCORE10, (getParValueList(b9Id).get(0))));
                table.addCell(pdfCell);
                pdfCell = new PdfPCell(new Phrase(String.valueOf(SCORE11), fontChinese));
                pdfCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                pdfCell.setBackgroundColor(getColor(SCORE11, (getParValueList(b9Id).get(1))));
                table.addCell(pdfCell);
                pdfCell = new PdfPCell(new Phrase(String.valueOf(SCORE12), fontChinese));
                pdfCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                pdfCell.setBackgroundColor(getColor(SCORE12, (getParValueList(b9Id).get(2))));
                table.addCell(pdfCell);
                pdfCell = new PdfPCell(new Phrase(String.valueOf(SCORE13), fontChinese));
                pdfCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                pdfCell.setBackgroundColor(getColor(SCORE13, (getParValueList(b9Id).get(3))));
                table.addCell(pdfCell);
                pdfCell = new PdfPCell(new Phrase(String.valueOf(SCORE14), fontChinese));
                pdfCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                pdfCell.setBackgroundColor(getColor(SCORE14, (getParValueList(b9Id).get(4))));
                table.addCell(pdfCell);
                pdfCell = new PdfPCell(new Phrase(String.valueOf(SCORE15), fontChinese));
                pdfCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                pdfCell.setBackgroundColor(getColor(SCORE15, (getParValueList(b9Id).get(5))));
                table.addCell(pdfCell);
                pdfCell = new PdfPCell(new Phrase(String.valueOf(SCORE16), fontChinese));
                pdfCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                pdfCell.setBackgroundColor(getColor(SCORE16, (getParValueList(b9Id).get(6))));
                table.addCell(pdfCell);
                pdfCell = new PdfPCell(new Phrase(String.valueOf(SCORE17), fontChinese));
                pdfCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                pdfCell.setBackgroundColor(getColor(SCORE17, (getParValueList(b9Id).get(7))));
                table.addCell(pdfCell);
                pdfCell = new PdfPCell(new Phrase(String.valueOf(SCORE18), fontChinese));
                pdfCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                pdfCell.setBackgroundColor(getColor(SCORE18, (getParValueList(b9Id).get(8))));
                table.addCell(pdfCell);
                /** B9 total score */
                pdfCell = new PdfPCell(new Phrase(String.valueOf(B9SCORE), fontChinese));
                pdfCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                table.addCell(pdfCell);
                /** All scores - gross */
                pdfCell = new PdfPCell(new Phrase(String.valueOf(GROSS), fontChinese));
                pdfCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                table.addCell(pdfCell);
                /** All scores - net */
                pdfCell = new PdfPCell(new Phrase(String.valueOf(NET), fontChinese));
                pdfCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                pdfCell.setBorderWidthTop(0.0f);
                table.addCell(pdfCell);
                /** All scores - handicap */
                pdfCell = new PdfPCell(new Phrase(String.valueOf(HCP), fontChinese));
                pdfCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                pdfCell.setBorderWidthTop(0.0f);
                table.addCell(pdfCell);
                /** Rank */
                pdfCell = new PdfPCell(new Phrase(String.valueOf(i + 1), fontChinese));
                pdfCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                pdfCell.setBorderWidthTop(0.0f);
                table.addCell(pdfCell);
                // Moves to the next scorecard. The loop runs getCount times, starting from the
                // first row.
                golferScorecardCursor.moveToNext();
            }
        }
        if (golferScorecardCursor != null) {
            golferScorecardCursor.close();
        }
        paragraph.add(table);
    }

    /**
     * Opens a fresh adapter and returns its cursor, leaving the adapter open so the cursor can
     * still be read. createGolferTable closes the cursor when it is done.
     */
    private Cursor getGolferScorecardCursor(long golferId) {
        ScorecardDBAdapter scorecardDBHelper = new ScorecardDBAdapter(this);
        scorecardDBHelper.open();
        return scorecardDBHelper.getScorecardOfGolferByGrossScore(golferId);
    }

    /**
     * Looks up the club name with its own adapter, reading the golfclubname column from the cursor
     * as returned. Returns null when the cursor is null.
     */
    private String getGolfclubName(long golfclubId) {
        GolfclubsDBAdapter golfclubsDBHelper = new GolfclubsDBAdapter(MainActivity.this);
        Cursor golfclubC;
        String golfclubName = null;

        golfclubsDBHelper.open();
        golfclubC = golfclubsDBHelper.getGolfclub(golfclubId);
        if (golfclubC != null) {
            golfclubName = golfclubC.getString(golfclubC
                    .getColumnIndexOrThrow("golfclubname"));
            golfclubC.close();
        }
        golfclubsDBHelper.close();
        return golfclubName;
    }

    /**
     * Maps a course id to its owning club through the golfclubid column. Returns 0 when no cursor
     * comes back.
     */
    private long getGolfclubId(long golfcourseId) {
        GolfcourseDBAdapter golfcourseDBHelper = new GolfcourseDBAdapter(MainActivity.this);
        Cursor golfCourseC;
        long golfclubId = 0;

        golfcourseDBHelper.open();
        golfCourseC = golfcourseDBHelper.getCourse(golfcourseId);
        if (golfCourseC != null) {
            golfclubId = golfCourseC.getLong(golfCourseC
                    .getColumnIndexOrThrow("golfclubid"));
            golfCourseC.close();
        }
        golfcourseDBHelper.close();
        return golfclubId;
    }

    /**
     * Returns the nine values p1 to p9 of a course, in hole order. The list is empty when the id
     * is 0 or no row is found. An adapter is opened and closed on every call.
     */
    private List<Integer> getParValueList(long courseId) {
        List<Integer> parValueList = new ArrayList<>();
        parValueList.clear();
        GolfcourseDBAdapter golfcourseDBAdapter = new GolfcourseDBAdapter(MainActivity.this);
        Cursor golfcourseCursor = null;

        golfcourseDBAdapter.open();
        if (courseId != 0) {
            golfcourseCursor = golfcourseDBAdapter.getCourse(courseId);
            if (golfcourseCursor != null && golfcourseCursor.moveToFirst()) {
                Integer p1 = golfcourseCursor.getInt(golfcourseCursor
                        .getColumnIndexOrThrow("p1"));
                Integer p2 = golfcourseCursor.getInt(golfcourseCursor
                        .getColumnIndexOrThrow("p2"));
                Integer p3 = golfcourseCursor.getInt(golfcourseCursor
                        .getColumnIndexOrThrow("p3"));
                Integer p4 = golfcourseCursor.getInt(golfcourseCursor
                        .getColumnIndexOrThrow("p4"));
                Integer p5 = golfcourseCursor.getInt(golfcourseCursor
                        .getColumnIndexOrThrow("p5"));
                Integer p6 = golfcourseCursor.getInt(golfcourseCursor
                        .getColumnIndexOrThrow("p6"));
                Integer p7 = golfcourseCursor.getInt(golfcourseCursor
                        .getColumnIndexOrThrow("p7"));
                Integer p8 = golfcourseCursor.getInt(golfcourseCursor
                        .getColumnIndexOrThrow("p8"));
                Integer p9 = golfcourseCursor.getInt(golfcourseCursor
                        .getColumnIndexOrThrow("p9"));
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
        }
        if (golfcourseCursor != null) {
            golfcourseCursor.close();
        }
        golfcourseDBAdapter.close();
        return parValueList;
    }

    /**
     * Picks a cell colour from score minus par. Three to six under share the darkest teal; two and
     * one under get lighter teals; par is white. One to three over get deepening oranges, and four
     * to ten over share the darkest shade. Any other difference falls to white. Example: 6 on a
     * par 4 gives 2, which is (255,178,102).
     */
    private BaseColor getColor(Integer score, Integer par) {
        BaseColor c;
        switch (score - par) {
            case -6:
                c = new BaseColor(0, 153, 153);
                break;
            case -5:
                c = new BaseColor(0, 153, 153);
                break;
            case -4:
                c = new BaseColor(0, 153, 153);
                break;
            case -3:
                c = new BaseColor(0, 153, 153);
                break;
            case -2:
                c = new BaseColor(0, 204, 204);
                break;
            case -1:
                c = new BaseColor(0, 255, 255);
                break;
            case 0:
                c = new BaseColor(255, 255, 255);
                break;
            case 1:
                c = new BaseColor(255, 204, 153);
                break;
            case 2:
                c = new BaseColor(255, 178, 102);
                break;
            case 3:
                c = new BaseColor(255, 153, 51);
                break;
            case 4:
                c = new BaseColor(204, 102, 0);
                break;
            case 5:
                c = new BaseColor(204, 102, 0);
                break;
            case 6:
                c = new BaseColor(204, 102, 0);
                break;
            case 7:
                c = new BaseColor(204, 102, 0);
                break;
            case 8:
                c = new BaseColor(204, 102, 0);
                break;
            case 9:
                c = new BaseColor(204, 102, 0);
                break;
            case 10:
                c = new BaseColor(204, 102, 0);
                break;
            default:
                c = new BaseColor(255, 255, 255);
                break;
        }
        return c;
    }

    /**
     * Returns the course column of the course row, or null when no row is found.
     */
    private String getGolfcourseName(long golfcourseId) {
        GolfcourseDBAdapter golfcourseDBAdapter = new GolfcourseDBAdapter(MainActivity.this);
        Cursor golfcourseCursor;
        String courseName = null;

        golfcourseDBAdapter.open();
        golfcourseCursor = golfcourseDBAdapter.getCourse(golfcourseId);
        if (golfcourseCursor != null && golfcourseCursor.moveToFirst()) {
            courseName = golfcourseCursor.getString(golfcourseCursor
                    .getColumnIndexOrThrow("course"));
        }
        if (golfcourseCursor != null) {
            golfcourseCursor.close();
        }
        golfcourseDBAdapter.close();
        return courseName;
    }

    /**
     * Called by the scorecard pager on each page change. It stores the shown golfer in the static
     * field that the share menu item reads.
     */
    @Override
    public void onGolferPageChanged(long id) {
        MainActivity.mGolferId = id;
    }

    /**
     * Loads the ongoing club, both course ids and the four golfer slots from GOLFSCORING_INFO,
     * each defaulting to 0 when absent. Every check in onNavigationItemSelected reads these fields
     * right after this call.
     */
    private void getSelectedGolfcourseAndGolferId() {
        SharedPreferences preferences = getSharedPreferences("GOLFSCORING_INFO",
                Context.MODE_PRIVATE);
        mGolfclubId = preferences.getLong(GOLFCLUBID, 0);
        mCourseF9Id = preferences.getLong(COURSEF9ID, 0);
        mCourseB9Id = preferences.getLong(COURSEB9ID, 0);
        golfer1Id = preferences.getLong("GOLFER1", 0);
        golfer2Id = preferences.getLong("GOLFER2", 0);
        golfer3Id = preferences.getLong("GOLFER3", 0);
        golfer4Id = preferences.getLong("GOLFER4", 0);
    }

    /**
     * A non-cancellable message with a single OK button, so neither back nor a tap outside can
     * close it.
     */
    private void alertDialogue(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this)
                .setCancelable(false)
                .setMessage(message)
                .setNeutralButton(
                        "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int arg1) {
                                dialog.dismiss();
                            }
                        });
        builder.show();
    }

    /**
     * Writes the report off the main thread. onPreExecute and onPostExecute run on the main thread
     * before and after doInBackground. The task uses golferPdfFile, which createGolferReport sets
     * just before execute.
     */
    private class WritePdfAsyncTask extends AsyncTask<Long, String, Void> {

        private Context context;
        private ProgressDialog pd;

        WritePdfAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Indeterminate and non-cancellable, so it covers the screen until onPostExecute
            // dismisses it.
            pd = new ProgressDialog(context);
            pd.setTitle(getResources().getString(R.string.please_wait));
            pd.setMessage(getResources().getString(R.string.write_pdf_file));
            pd.setCancelable(false);
            pd.setIndeterminate(true);
            pd.show();
        }

        @Override
        protected Void doInBackground(Long... params) {
            // Only the first id passed to execute is used.
            golferPDFWriter(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // When the file exists, the share chooser starts first and then the viewer. If no file
            // exists, neither starts, but the progress dialog is still dismissed.
            if (golferPdfFile.exists()) {
                shareGolferPdfReport(golferPdfFile);
                openGolferPdfReport(golferPdfFile);
            }
            if (pd != null) {
                pd.dismiss();
            }
        }
    }

    /**
     * Entry point for the scorecard list's share button. It goes through the same permission check
     * as the share menu item.
     */
    @Override
    public void onShareButtonClicked(long golferId) {
        try {
            createGolferReportWrapper(golferId);
        } catch (ActivityNotFoundException anfe) {
            Log.e("ShareGolferReport", getResources().getString(R.string.no_pdf_reader));
            Snackbar.make(this.findViewById(android.R.id.content), getString(R.string.no_pdf_reader),
                    Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Names the report GolferScorecard_ followed by today's date as yyyy-MM-dd. All reports made
     * on one day share that name, so a later one overwrites the earlier. Returns null, after a
     * snackbar, when no storage folder is available.
     */
    private File getPdfFile() {
        File pdfFile;
        String reportDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        String reportFile = "GolferScorecard_" + reportDate + ".pdf";

        if (getThisAppPdfDir() != null) {
            pdfFile = new File(getThisAppPdfDir(), reportFile);
        } else { // no sdcard found
            Snackbar.make(this.findViewById(android.R.id.content), getString(R.string.no_sdcard_mounted),
                    Snackbar.LENGTH_LONG).show();
            pdfFile = null;
        }
        return pdfFile;
    }

    /**
     * On API 29 and above, uses the app-specific external files folder. Below that, uses the
     * external storage root when media is mounted, and returns null otherwise. A fixed pdf
     * subfolder is created when missing, and a failed mkdirs is not reported.
     */
    private File getThisAppPdfDir() {
        File sdRootDir;
        File sdSubDir;
        String sdState = Environment.getExternalStorageState();

        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.Q) { // check SDK >= 29
            sdRootDir = getExternalFilesDir(null);
            sdSubDir = new File(sdRootDir, "com.minotor.golfscoring/pdf");
            if (!sdSubDir.exists()) {
                sdSubDir.mkdirs();
            }
        } else if (Environment.MEDIA_MOUNTED.equals(sdState)) {
            sdRootDir = Environment.getExternalStorageDirectory();
            sdSubDir = new File(sdRootDir, "com.minotor.golfscoring/pdf");
            if (!sdSubDir.exists()) {
                sdSubDir.mkdirs();
            }
        } else {
            sdSubDir = null;
        }
        return sdSubDir;
    }

    /**
     * Makes the same choice as getThisAppPdfDir, with a db subfolder. Backup and restore both read
     * and write golfscoringDBBackup.db inside it.
     */
    private File getThisAppDbDir() {
        File sdRootDir;
        File sdSubDir;
        String sdState = Environment.getExternalStorageState();

        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.Q) { // check SDK >= 29
            sdRootDir = getExternalFilesDir(null);
            sdSubDir = new File(sdRootDir, "com.minotor.golfscoring/db");
            if (!sdSubDir.exists()) {
                sdSubDir.mkdirs();
            }
        } else if (Environment.MEDIA_MOUNTED.equals(sdState)) {
            sdRootDir = Environment.getExternalStorageDirectory();
            sdSubDir = new File(sdRootDir, "com.minotor.golfscoring/db");
            if (!sdSubDir.exists()) {
                sdSubDir.mkdirs();
            }
        } else { // no sdcard found
            sdSubDir = null;
        }
        return sdSubDir;
    }
}
