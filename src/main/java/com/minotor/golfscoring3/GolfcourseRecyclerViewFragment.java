/*
 * Lists the golf courses of one golf club as cards in a RecyclerView and lets the user add, edit
 * or delete courses, or pick two of them for scoring. fillData reads the courses into
 * golfcourseItemList and sets a fresh adapter each time the view is created or resumed, or a
 * result arrives, and setRecyclerViewLayoutManager keeps the scroll place across each rebuild.
 * Touches on the list go to a gesture detector: a long press starts a contextual action mode, and
 * a single tap either opens the editor or, while that mode is on, toggles a row. Selections are
 * kept both in the adapter and in selectedCourseList, whose tap order decides the front and back
 * nine saved to shared preferences. The action mode has to exist before any toggle, because
 * myToggleSelection writes its title.
 */
package com.minotor.golfscoring3;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

public class GolfcourseRecyclerViewFragment extends Fragment implements RecyclerView.OnItemTouchListener, View.OnClickListener {

    /**
     * This one key is used twice: to read the club ID from the fragment arguments and to store the
     * chosen club in the scoring preferences.
     */
    private static final String GOLFCLUBID = "OnGoingGolfclub";         // For Key to share between fragments
    /**
     * Preference keys for the row IDs of the courses played as front nine and back nine.
     */
    private static final String COURSEF9ID = "GolfcourseF9";
    private static final String COURSEB9ID = "GolfcourseB9";
    /**
     * Stays 0 until onCreateView reads the arguments. Every query and editor intent uses it.
     */
    private long mGolfclubId = 0;

    private GolfcourseDBAdapter golfcourseDBHelper;

    private RecyclerView recyclerView;
    private GolfcourseRecyclerViewAdapter golfcourseRecyclerViewAdapter;
    String[] imagePath;
    private FloatingActionButton fabNew;
    private GestureDetectorCompat gestureDetector;

    /**
     * Adapter positions of the selected rows, in the order they were tapped. The adapter keeps its
     * own selection set, so the two must be changed together.
     */
    private final List<Integer> selectedCourseList = new ArrayList<>();
    /**
     * The same list object is cleared and refilled on every refresh and handed to each new
     * adapter.
     */
    private final List<GolfcourseItem> golfcourseItemList = new ArrayList<>();
    /**
     * Null whenever no contextual mode is running. Several handlers test it to choose between
     * selecting and editing.
     */
    private ActionMode mActionMode;


    //Event Listener
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        //This method will be called when a child of RecyclerView does not want RecyclerView and its
        //ancestors to intercept touch events.
    }

    // Pass the touch event detected on RecyclerView View to gestureDetector to determine which gesture it is
    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        // The detector only watches the events. Returning false leaves scrolling and normal touch
        // handling to the RecyclerView.
        this.gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The arguments bundle must be present, since getArguments() is dereferenced with no
        // check. If the key is absent, getLong falls back to 0.
        View view = inflater.inflate(R.layout.with_fab_recyclerview_frag, container, false);
        mGolfclubId = getArguments().getLong(GOLFCLUBID);                  // Get Golfclub ID passed from parent activity
        recyclerView = view.findViewById(R.id.recycler_view);
        setRecyclerViewLayoutManager();
        recyclerView.addOnItemTouchListener(this);
        // Taps and long presses are recognised here. The listener added just above feeds it every
        // intercepted event.
        this.gestureDetector = new GestureDetectorCompat(getActivity(),
                new GolfclubRecyclerViewOnGestureListener());

        golfcourseDBHelper = new GolfcourseDBAdapter(getActivity());
        // The course database stays open until onDestroy, so fillData and the delete helpers can
        // use it without reopening it. The list is filled here and again in onResume, which means
        // the first display loads it twice.
        golfcourseDBHelper.open();
        fillData();
        setHasOptionsMenu(true);

        // fabNew is only assigned further down, but these callbacks read the field when a scroll
        // happens, and by then onCreateView has already returned.
        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                fabNew.hide();
            }

            @Override
            public void onShow() {
                fabNew.show();
            }
        });

        fabNew = view.findViewById(R.id.fab_new);
        fabNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new course gets only the club ID and the "New" flag. The edit path in onClick
                // also sends the row's _id.
                Intent addNewRecord = new Intent(getActivity(), GolfcourseEditorActivity.class);
                addNewRecord.putExtra("GOLFCLUBID", mGolfclubId);
                addNewRecord.putExtra("NEWOREDITFLAG", "New");
                getActivity().startActivity(addNewRecord);
            }
        });


        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        fillData();
    }

    @Override
    public void onPause(){
        super.onPause();
        // Ending the mode on pause makes onDestroyActionMode clear the adapter's selections, so a
        // half-finished multi-select does not outlive the screen.
        if (mActionMode != null) {
            mActionMode.finish();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Ending the mode when the fragment is reported as hidden, so its bar does not stay over
        // another page.
        if (mActionMode != null && !isVisibleToUser) {
            mActionMode.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (golfcourseDBHelper != null) {
            // Closes the connection opened in onCreateView.
            golfcourseDBHelper.close();
        }
    }

    private void fillData() {
        // Cleared first so rows are not appended twice. If the cursor is empty, the list stays
        // empty and an empty adapter is set.
        golfcourseItemList.clear();         //Refresh golfcourseItemList
        Cursor cursor = null;
        try {
            cursor = golfcourseDBHelper.getCourseOfGolfclub(mGolfclubId);
            if (cursor != null && cursor.moveToFirst()) {
                // Walks exactly getCount() rows, moving one row forward at the end of each pass.
                // On a SQLException the list keeps only the rows read before it.
                for (int i = 0; i < cursor.getCount(); i++) {
                    long rowId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                    String golfcourseName = cursor.getString(cursor.getColumnIndexOrThrow("course"));
                    Integer p1 = cursor.getInt(cursor.getColumnIndexOrThrow("p1"));
                    Integer p2 = cursor.getInt(cursor.getColumnIndexOrThrow("p2"));
                    Integer p3 = cursor.getInt(cursor.getColumnIndexOrThrow("p3"));
                    Integer p4 = cursor.getInt(cursor.getColumnIndexOrThrow("p4"));
                    Integer p5 = cursor.getInt(cursor.getColumnIndexOrThrow("p5"));
                    Integer p6 = cursor.getInt(cursor.getColumnIndexOrThrow("p6"));
                    Integer p7 = cursor.getInt(cursor.getColumnIndexOrThrow("p7"));
                    Integer p8 = cursor.getInt(cursor.getColumnIndexOrThrow("p8"));
                    Integer p9 = cursor.getInt(cursor.getColumnIndexOrThrow("p9"));
                    // The club is looked up again for every course row, and each look-up opens its
                    // own golfclubs connection. getGolfclub returns null when the club row is
                    // missing.
                    GolfcourseItem golfcourseItem = new GolfcourseItem(rowId, getGolfclub(mGolfclubId),
                            golfcourseName, p1, p2, p3, p4, p5, p6, p7, p8, p9);
                    golfcourseItemList.add(golfcourseItem);
                    cursor.moveToNext();
                }
            }
        } catch (SQLException ex) {
            Log.e("GolfcourseRecyclerView", ex.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The layout manager is replaced before the new adapter goes in, so the list comes back at
        // the row that was visible before.
        setRecyclerViewLayoutManager();
        // A new adapter starts with no selections, which is why the delete path calls this before
        // finishing the action mode.
        golfcourseRecyclerViewAdapter = new GolfcourseRecyclerViewAdapter(golfcourseItemList);
        recyclerView.setAdapter(golfcourseRecyclerViewAdapter);
    }

    @Override
    public void onClick(View view) {
        // Only views whose ID is cv_container react, which are the row cards returned by
        // findChildViewUnder.
        if (view.getId() == R.id.cv_container) {
            int iPosition = recyclerView.getChildAdapterPosition(view);
            if (mActionMode != null) {
                // While the mode is active a tap toggles the row rather than opening the editor.
                myToggleSelection(iPosition);

                //  At the following block, make same number of entries in List as in Adapter selectedItems
                //  iPosition should be added to selectedCourseList only when it is not existing in selectedCourseList yet
                boolean toBeAdded = true;                // Initially assume this course is not selected yet.
                // If the position is already in the list it is removed, which deselects it. The
                // flag then stops it from being added back.
                for (int i = 0; i < selectedCourseList.size(); i++) {
                    if (iPosition == selectedCourseList.get(i)) {    // If this course is already selected => To De-select
                        selectedCourseList.remove(i);
                        toBeAdded = false;
                    }
                }
                if (toBeAdded) {
                    // The list keeps the selected positions in tap order. Index 0 becomes the
                    // front nine and index 1 the back nine when a game is created with two.
                    selectedCourseList.add(iPosition);
                }
            } else {    // Edit Golfcourse
                // With no action mode, a tap opens the editor for that row, sending its database
                // _id, the club ID and the "Edit" flag.
                Intent editRecord = new Intent(getActivity(), GolfcourseEditorActivity.class);
                editRecord.putExtra("_id", golfcourseItemList.get(iPosition).getRowId());
                editRecord.putExtra("GOLFCLUBID", mGolfclubId);
                editRecord.putExtra("NEWOREDITFLAG", "Edit");
                getActivity().startActivity(editRecord);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        // Reloads the list from the database after any returned result, so edits made elsewhere
        // show up.
        fillData();
    }

    private void deleteGolfcourse(long rowId) {
        try {
            // Any failure is only logged. The delete loop then goes on to the next selected row.
            golfcourseDBHelper.deleteCourse(rowId);
        } catch (Exception ex) {
            Log.e("GolfcourseRecyclerView", ex.toString());
        }
    }

    private void deleteGolfcourseScorecard(long rowId) {
        // Opens its own scorecard connection for each call and always closes it in finally, even
        // when the delete throws.
        ScorecardDBAdapter scorecardDBAdapter = new ScorecardDBAdapter(getActivity());
        scorecardDBAdapter.open();
        try {
            // Receives the course row ID from the delete loop.
            scorecardDBAdapter.deleteGolfclubScorecard(rowId);
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            scorecardDBAdapter.close();
        }
    }

    // Click & LongClick Listener (Inner class)
    private class GolfclubRecyclerViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public void onLongPress(MotionEvent e) {
            // A null view means the press landed between rows or below the last one.
            View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (mActionMode != null || view == null) {
                // Do nothing if Action Mode is already called or no row is under the finger
                return;
            } else {                        // Action mode with multi-select
                // Starts each new multi-select with an empty tap-order list, matching the fresh
                // selection state of the adapter.
                selectedCourseList.clear();
                // mActionMode is assigned before myToggleSelection runs, because that method sets
                // the mode's title. The action bar is hidden so that only the contextual bar
                // shows.
                mActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(mCallback);
                ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
                // Example: a long press on the third card gives position 2. That row is selected,
                // and 2 is stored as the first entry in tap order.
                int i = recyclerView.getChildAdapterPosition(view);
                myToggleSelection(i);
                selectedCourseList.add(i);
            }
            super.onLongPress(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Fires only once the double-tap timeout has passed, so a tap reaches onClick once.
            View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (view != null) {
                onClick(view);
            }
            return super.onSingleTapConfirmed(e);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    private void setRecyclerViewLayoutManager() {
        // Starts from the top when no layout manager has been set yet.
        int scrollPosition = 0;

        // If a layout manager has already been set, get current scroll position.
        if (recyclerView.getLayoutManager() != null) {
            // Takes the first fully visible row. If rows 4 onward are on screen, the new manager
            // scrolls to 4.
            scrollPosition = ((LinearLayoutManager)recyclerView.getLayoutManager())
                    .findFirstCompletelyVisibleItemPosition();
        }

        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.scrollToPosition(scrollPosition);
    }

    public int getOrientation() {
        // Returns the orientation constant from the current Configuration.
        return getResources().getConfiguration().orientation;
    }

    //    Action Mode
    private final ActionMode.Callback mCallback = new ActionMode.Callback() {
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_delete:
                    // The count comes from the adapter's own selection set, not from
                    // selectedCourseList.
                    if (golfcourseRecyclerViewAdapter.getSelectedItemCount() > 0){
                        new AlertDialog.Builder(getActivity())
                                .setIcon(R.drawable.ic_warning_red_24dp)
                                .setTitle(getActivity().getString(R.string.alert))
                                .setMessage(getActivity().getString(R.string.delete_confirmation))
                                .setPositiveButton(getActivity().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The positions refer to the adapter that existed before
                                        // this refresh, so every row ID is read before fillData
                                        // replaces it.
                                        List<Integer> selectedItemPositions = golfcourseRecyclerViewAdapter.getSelectedItems();
                                        for (int i = 0; i < selectedItemPositions.size(); i++) {
                                            long rowId = golfcourseRecyclerViewAdapter.getGolfcourseItem(selectedItemPositions.get(i)).getRowId();
                                            deleteGolfcourseScorecard(rowId);   // Delete scorecard along with course
                                            deleteGolfcourse(rowId);
                                        }
                                        // fillData builds a new adapter before the action mode
                                        // finishes, so onDestroyActionMode clears selections on
                                        // that new adapter. A pause may have ended the mode already.
                                        fillData();
                                        if (mActionMode != null) {
                                            mActionMode.finish();
                                        }
                                        // fillData has already set a new adapter by this point.
                                        // The button and the action bar are then brought back, as
                                        // neither may have been shown again by scrolling or by the
                                        // mode's end.
                                        golfcourseRecyclerViewAdapter.notifyDataSetChanged();
                                        fabNew.show();
                                        ((MainActivity) getActivity()).getSupportActionBar().show();
                                    }
                                })
                                .setNegativeButton(getActivity().getString(R.string.cancel), null)
                                .show();
                    } else {
                        // Nothing is selected, so a message is shown instead of the dialog.
                        Snackbar.make(getActivity().findViewById(android.R.id.content),
                                getString(R.string.no_golfcourse_selected), Snackbar.LENGTH_LONG).show();
                    }
                    return true;

                case R.id.create_game:
                    if (golfcourseRecyclerViewAdapter.getSelectedItemCount() > 0) {
                        // A game needs exactly two courses. Any other count brings up the
                        // select-two prompt.
                        if (golfcourseRecyclerViewAdapter.getSelectedItems().size() == 2) {
                            // The first and second tapped rows become front and back nine.
                            // Example: taps on positions 3 and then 1 make row 3 the front nine
                            // and row 1 the back nine.
                            long frontNineRowId = golfcourseRecyclerViewAdapter.getGolfcourseItem(selectedCourseList.get(0)).getRowId();
                            long backNineRowId = golfcourseRecyclerViewAdapter.getGolfcourseItem(selectedCourseList.get(1)).getRowId();
                            // The club ID is taken from the front-nine course's GolfclubItem. Both
                            // selected courses come from the same club, since fillData builds
                            // every item from mGolfclubId.
                            long golfclubRowId = golfcourseRecyclerViewAdapter.getGolfcourseItem(selectedCourseList.get(0)).getGolfclub().getRowId();
                            // Save golfcourse info to use for scoring
                            SharedPreferences sharedPref = getActivity().getSharedPreferences(
                                    "GOLFSCORING_INFO", Context.MODE_PRIVATE);
                            // Three separate edits, each applied on its own, store the club and
                            // the two course row IDs under the keys defined at the top.
                            sharedPref.edit().putLong(GOLFCLUBID, golfclubRowId).apply();
                            sharedPref.edit().putLong(COURSEF9ID, frontNineRowId).apply();
                            sharedPref.edit().putLong(COURSEB9ID, backNineRowId).apply();

                            // alert that golfcourse is set for scoring
                            alertDialogue(getActivity().getResources().getString(R.string.golfcourse_set));
                            // Finishing the mode makes onDestroyActionMode clear the selections.
                            mActionMode.finish();
                            ((AppCompatActivity) getActivity()).getSupportActionBar().show();
                        } else {
                            alertDialogue(getActivity().getResources().getString(R.string.select_2_course));
                        }
                    } else {
                        Snackbar.make(getActivity().findViewById(android.R.id.content),
                                getString(R.string.no_golfcourse_selected), Snackbar.LENGTH_LONG).show();
                    }
                    return true;

                default:
                    // Returning false tells the mode that this click was not handled here.
                    return false;
            }
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.actions_menu, menu);
            // Returning true lets the mode start with the actions menu inflated.
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // False means the menu was not changed, so it is left as inflated.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Reset first, so that taps go back to opening the editor.
            mActionMode = null;
            golfcourseRecyclerViewAdapter.clearSelections();        // UI, Data clean
            ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        }
    };

    private void myToggleSelection(int idx) {
        golfcourseRecyclerViewAdapter.toggleSelection(idx);
        // The title is the selected count followed by the selected string, for example 2 plus a
        // space plus that string.
        String title = golfcourseRecyclerViewAdapter.getSelectedItemCount()
                + " " + getActivity().getResources().getString(R.string.selected);
        // Needs a running action mode, or this line has no object to call setTitle on.
        mActionMode.setTitle(title);
    }

    private GolfclubItem getGolfclub(long ID) {
        GolfclubsDBAdapter golfclubsDBAdapter = new GolfclubsDBAdapter(getActivity());
        GolfclubItem golfclubItem = null;
        golfclubsDBAdapter.open();
        Cursor cursor = null;
        try {
            cursor = golfclubsDBAdapter.getGolfclub(ID);        //Get golfclub with ID
            // If the club row is missing, null is returned and the course items carry no club.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String golfclubName = cursor.getString(cursor.getColumnIndexOrThrow("golfclubname"));
                String address = cursor.getString(cursor.getColumnIndexOrThrow("address"));
                String tel = cursor.getString(cursor.getColumnIndexOrThrow("tel"));
                String imagePath = cursor.getString(cursor.getColumnIndexOrThrow("imagepath"));
                String lat = cursor.getString(cursor.getColumnIndexOrThrow("lat"));
                String lng = cursor.getString(cursor.getColumnIndexOrThrow("lng"));
                golfclubItem = new GolfclubItem(ID, golfclubName,imagePath, address, tel, lat, lng);
            }
        } finally {
            // The cursor is closed even if reading a column throws. The golfclubs adapter is
            // closed only after the finally block.
            if (cursor!=null) {
                cursor.close();
            }
        }
        golfclubsDBAdapter.close();
        return golfclubItem;
    }

    private void alertDialogue(String msg) {
        // Cannot be cancelled, so the dialog stays up until OK is pressed.
        new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setMessage(msg)
                .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }


}
