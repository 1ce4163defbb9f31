/*
 * Lists every golfer in a grid and opens the golfer editor on a tap or from the add button. A long
 * press enters a selection mode whose menu either deletes the selected golfers with their photos
 * and scorecards, or stores their row ids as GOLFER1 to GOLFER4 in shared preferences for a new
 * game. Touch events reach a gesture detector through the RecyclerView item-touch hook, which
 * turns taps and long presses into onClick and action-mode calls. Selection is tracked twice: by
 * position in selectedGolferList, in tap order, and inside the adapter, which fillData rebuilds
 * from that list.
 */
package com.minotor.golfscoring3;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of all golfers. Tapping a card opens the golfer editor; a long press
 * starts a contextual action mode for deleting golfers or selecting them for a game.
 */
public class GolferRecyclerViewFragment extends Fragment implements RecyclerView.OnItemTouchListener,
                                                                    View.OnClickListener{


    private RecyclerView recyclerView;
    private GolfersDBAdapter golferDBHelper;
    private ScorecardDBAdapter scorecardDBHelper;
    private GolferRecyclerViewAdapter golferRecyclerViewAdapter;
    /**
     * Adapter positions, not row ids, in the order they were selected; a position is added on its
     * first tap and removed on the next. The create_game action reads ids through this list, so
     * its order decides which GOLFER key each golfer gets.
     */
    private final List<Integer> selectedGolferList = new ArrayList<>();
    private final List<GolferItem> golferItemList = new ArrayList<>();

    /**
     * Non-null only while the selection mode is on; onClick and fillData test it, and
     * onDestroyActionMode sets it back to null.
     */
    private ActionMode mActionMode;
    private FloatingActionButton fabNew;

    private GestureDetectorCompat gestureDetector;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.with_fab_recyclerview_frag, container, false);

        recyclerView = view.findViewById(R.id.recycler_view);

        setRecyclerViewLayoutManager(); //GridLayoutManager

        // The fragment intercepts touches so the gesture detector sees every event;
        // gestureDetector is assigned on the next line, before any touch can arrive.
        recyclerView.addOnItemTouchListener(this);

        gestureDetector = new GestureDetectorCompat(getActivity(), new GolferRecyclerViewOnGestureListener());

        // Opened before fillData, which queries it.
        golferDBHelper = new GolfersDBAdapter(getActivity());
        golferDBHelper.open();

        fillData();

        setHasOptionsMenu(true);

        // fabNew is assigned a few lines below; these callbacks run only once the user scrolls, by
        // which time it is set.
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
            public void onClick(View view) {
                // No _id extra is passed, unlike a tap on a card, so the editor starts without a
                // golfer record.
                Intent intent = new Intent(getActivity(), GolferEditorActivity.class);

                getActivity().startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Clears any of the four game slots that holds the deleted golfer's id, 0 meaning an empty
     * slot. Example: if GOLFER2 holds 7 and row 7 is deleted, GOLFER2 becomes 0 and the other
     * slots are left alone. Each slot is checked on its own, so an id stored in two slots clears
     * both.
     */
    private void resetSelectedGolferId(long rowId) {
        SharedPreferences customSharedPreference = getActivity().getSharedPreferences("GOLFSCORING_INFO", Context.MODE_PRIVATE);
        long golfer1 = customSharedPreference.getLong("GOLFER1",0); // 0 if there is no value set
        long golfer2 = customSharedPreference.getLong("GOLFER2",0); // 0 if there is no value set
        long golfer3 = customSharedPreference.getLong("GOLFER3", 0); // 0 if there is no value set
        long golfer4 = customSharedPreference.getLong("GOLFER4", 0); // 0 if there is no value set

        if (rowId == golfer1)
            customSharedPreference.edit().putLong("GOLFER1", 0).apply();
        if (rowId == golfer2)
            customSharedPreference.edit().putLong("GOLFER2", 0).apply();
        if (rowId == golfer3)
            customSharedPreference.edit().putLong("GOLFER3", 0).apply();
        if (rowId == golfer4)
            customSharedPreference.edit().putLong("GOLFER4", 0).apply();

    }

    // Called after fragment has been added to activity
    @Override
    public void onCreate (Bundle bundle) {
        super.onCreate(bundle);

        // For database operations
        scorecardDBHelper = new ScorecardDBAdapter(getActivity());
        // The scorecard adapter is open from onCreate to onDestroy. The golfer adapter is opened
        // in onCreateView and closed in onDestroyView.
        scorecardDBHelper.open();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads after returning from the editor so added or changed golfers appear.
        fillData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (golferDBHelper != null)
            golferDBHelper.close();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (scorecardDBHelper != null)
            scorecardDBHelper.close();
    }

    /**
     * Rebuilds the golfer list, layout manager and adapter from a fresh query. A null or empty
     * cursor leaves the grid empty. An SQLException is logged, and the rows read before it are
     * still shown. The cursor is closed in every case.
     */
    private void fillData() {

        golferItemList.clear();

        // Get all of the golfers, select all rows

        Cursor cursor = null;
        try {
            cursor = golferDBHelper.getAllGolfer();

            if (cursor != null && cursor.moveToFirst()) {
                // Loop through all golfers
                for (int i = 0; i < cursor.getCount(); i++) {
                    long rowId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                    String golferName = cursor.getString(cursor.getColumnIndexOrThrow("golfername"));
                    String imagePath = cursor.getString(cursor.getColumnIndexOrThrow("imagepath"));
                    Integer handicap = cursor.getInt(cursor.getColumnIndexOrThrow("handicap"));
                    String tel = cursor.getString(cursor.getColumnIndexOrThrow("tel"));

                    GolferItem golferItem = new GolferItem(rowId, golferName, imagePath, handicap, tel);
                    // Add golfer details to the array list
                    golferItemList.add(golferItem);

                    cursor.moveToNext();
                }
            }
        } catch (SQLException e) {
            Log.e("GolferRecyclerView",e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }

        setRecyclerViewLayoutManager(); //// GridLayoutManager

        golferRecyclerViewAdapter = new GolferRecyclerViewAdapter(getActivity(), golferItemList);
        // A reload while selecting keeps the selection that the action mode shows.
        if (mActionMode != null) {
            for (int position : selectedGolferList) {
                golferRecyclerViewAdapter.toggleSelection(position);
            }
        }
        recyclerView.setAdapter(golferRecyclerViewAdapter);
    }

    @Override
    public void onClick(View view) {
        // Only taps on a card container count; any other view found under the finger is ignored.
        if (view.getId() == R.id.cv_container) {
            int columnId = recyclerView.getChildAdapterPosition(view); // adapter position of the tapped card
            // In selection mode a tap toggles the card: the adapter flips its highlight and the
            // title count. The loop below removes the position from selectedGolferList if it is
            // there, otherwise it is added. Example: with [2, 5], tapping position 5 leaves [2];
            // tapping 4 then gives [2, 4].
            if (mActionMode != null) {
                myToggleSelection(columnId);
                boolean mValid = true;
                for (int i = 0; i < selectedGolferList.size(); i++) {
                    if (columnId == selectedGolferList.get(i)) {
                        selectedGolferList.remove(i);
                        mValid = false;
                    }
                }
                // Not selected before, so add it
                if (mValid) {
                    selectedGolferList.add(columnId);
                }
            } else {
                Intent intent = new Intent(getActivity(), GolferEditorActivity.class);

                // Passes the golfer's row id so the editor opens that record.
                intent.putExtra("_id", golferItemList.get(columnId).getRowId());
                getActivity().startActivity(intent);

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on any result, whatever the request or result code.
        fillData();
    }

    private class GolferRecyclerViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Fires once the detector has ruled out a double tap, then routes the card under the
         * finger to onClick.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (view != null) {
                onClick(view);
            }

            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            View view = recyclerView.findChildViewUnder(e.getX(), e.getY());

            // A long press during an existing selection mode is ignored, as is one over empty
            // space.
            if (mActionMode != null) {
                return;
            }

            if (view == null) {
                return;
            }

            // Start the contextual action bar using mCallback
            selectedGolferList.clear();
            // mActionMode has to be set before myToggleSelection runs, because that method writes
            // the count into its title.
            mActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(mCallback);
            ((AppCompatActivity)getActivity()).getSupportActionBar().hide();

            // first item has been selected
            int columnId = recyclerView.getChildAdapterPosition(view);
            myToggleSelection(columnId);
            // The long-pressed card becomes the first entry in a freshly cleared selection list.
            selectedGolferList.add(columnId);

            super.onLongPress(e);
        }
    }

    /**
     * Any exception is ignored, so the delete loop goes on with the remaining steps and golfers.
     */
    private void deleteGolfer(long rowId){
        try{
            golferDBHelper.deleteGolfer(rowId);
        }catch(Exception e){

        }
    }

    /**
     * Removes the golfer's scorecards; failures are ignored in the same way as in deleteGolfer.
     */
    private void deleteGolferScorecard(long rowId){
        try{
            scorecardDBHelper.deleteGolferScorecard(rowId);

        }catch(Exception e){

        }
    }

    /**
     * Drives the selection mode: it builds the menu from actions_menu, handles delete and create
     * game, and on exit resets the selection state.
     */
    private final ActionMode.Callback mCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.actions_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_delete:
                    // Both actions need at least one card selected in the adapter; otherwise a
                    // snackbar is shown and the mode stays open.
                    if (golferRecyclerViewAdapter.getSelectedItemCount() > 0) {
                        new AlertDialog.Builder(getActivity())
                                .setIcon(R.drawable.ic_warning_red_24dp)
                                .setTitle(getActivity().getString(R.string.alert))
                                .setMessage(getActivity().getString(R.string.delete_confirmation))
                                .setPositiveButton(getActivity().getString(R.string.yes),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // For each selected position, the photo file, the
                                                // scorecards and the golfer row are deleted in that
                                                // order, then any game slot holding the id is
                                                // cleared. The positions refer to the adapter built
                                                // before deletion, which is still attached while the
                                                // loop runs.
                                                List<Integer> selectedListDeletion = golferRecyclerViewAdapter.getSelectedItems();
                                                for (int ii = 0; ii < selectedListDeletion.size(); ii++) {
                                                    long rowId = golferRecyclerViewAdapter.getGolferItem(selectedListDeletion.get(ii)).getRowId();
                                                    // Delete the image file
                                                    deleteGolferPhoto(golferRecyclerViewAdapter.getGolferItem(selectedListDeletion.get(ii)));
                                                    // Delete the scorecards that are associated with the golfer being deleted
                                                    deleteGolferScorecard(rowId);
                                                    deleteGolfer(rowId);
                                                    // Reset the selected golfer
                                                    resetSelectedGolferId(rowId);
                                                }
                                                // fillData runs while mActionMode is still set, so
                                                // it reapplies the old positions to the new adapter.
                                                // finish then calls onDestroyActionMode, which
                                                // clears those selections and sets mActionMode to
                                                // null.
                                                fillData();
                                                mActionMode.finish();
                                                golferRecyclerViewAdapter.notifyDataSetChanged();
                                                // The scroll listener may have hidden the button, so
                                                // it is shown again once the list has changed.
                                                if (fabNew.getVisibility() == View.INVISIBLE || fabNew.getVisibility() == View.GONE) {
                                                    fabNew.show();
                                                }
                                                ((MainActivity)getActivity()).getSupportActionBar().show();
                                            }

                                        }).setNegativeButton(getActivity().getString(R.string.cancel), null).show();
                    } else {
                        // Display snackbar
                        Snackbar.make(getActivity().findViewById(android.R.id.content),
                                getString(R.string.no_golfers_selected), Snackbar.LENGTH_LONG)
                                .show();
                    }
                    return true;
                // Store the selected golfers in the shared preferences for a new game
                case R.id.create_game:
                    if (golferRecyclerViewAdapter.getSelectedItemCount() > 0) {
                        List<Integer> selectedCreateGamesList = golferRecyclerViewAdapter.getSelectedItems();

                        // Save golfer number and id to preference list.
                        SharedPreferences customSharedPreference = getActivity().getSharedPreferences(
                                "GOLFSCORING_INFO", Context.MODE_PRIVATE);
                        // First initialise all golfers to 0 in the shared preferences
                        for (int i = 0;i < 4;i++) {
                            // GOLFER1 to GOLFER4 are set to 0 before the selection is written,
                            // however many golfers the table holds.
                            customSharedPreference.edit().putLong("GOLFER" + String.valueOf(i + 1), 0).apply();
                        }
                        // Now write the id to shared preferences for each selected golfer
                        int iGolfer = 1;
                        // Ids are written in tap order from selectedGolferList, starting at
                        // GOLFER1. Example: selecting position 3 then position 0 stores position
                        // 3's row id in GOLFER1 and position 0's in GOLFER2, while GOLFER3 and
                        // GOLFER4 keep the 0 written above.
                        for (int ii = 0;ii < selectedGolferList.size();ii++) {

                            int golferColumnNumber = selectedGolferList.get(ii);
                            long rowId = golferRecyclerViewAdapter.getGolferItem(golferColumnNumber).getRowId();

                           customSharedPreference.edit().putLong("GOLFER" + String.valueOf(iGolfer), rowId).apply();
                           iGolfer++;
                        }

                        // The count shown comes from the adapter's selection, not from
                        // selectedGolferList.
                        String msg = getActivity().getResources().getString(R.string.golfers_selected) + " " + String.valueOf(selectedCreateGamesList.size());

                        alertDialogue(msg);

                        mActionMode.finish();
                        ((AppCompatActivity)getActivity()).getSupportActionBar().show();
                    } else {
                    // Display snackbar
                    Snackbar.make(getActivity().findViewById(android.R.id.content),
                            getString(R.string.no_golfers_selected), Snackbar.LENGTH_LONG)
                            .show();
                    }
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs both on finish and when the user closes the mode, so either way the adapter's
            // highlights are cleared and the action bar comes back.
            mActionMode = null;
            golferRecyclerViewAdapter.clearSelections();
            ((AppCompatActivity)getActivity()).getSupportActionBar().show();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    /**
     * Keeps the first fully visible position across rebuilds. Landscape gets three columns; any
     * other orientation, including undefined, gets two.
     */
    private void setRecyclerViewLayoutManager() {
        int scrollPosition = 0;

        // If a layout manager has already been set, get current scroll position.
        if (recyclerView.getLayoutManager() != null) {
            scrollPosition = ((GridLayoutManager) recyclerView.getLayoutManager())
                    .findFirstCompletelyVisibleItemPosition();
        }

        GridLayoutManager gridLayoutManager;
        if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        } else {
            gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        }

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.scrollToPosition(scrollPosition);
    }

    private int getOrientation() {
        return getResources().getConfiguration().orientation;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        // lets the gesture detector know when a tap event has occurred
        gestureDetector.onTouchEvent(event);
        // Returning false leaves scrolling and child handling to the RecyclerView; the detector
        // only observes the events.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    /**
     * Needs an active mActionMode, whose title then shows the adapter's selection count, for
     * example "3 selected".
     */
    private void myToggleSelection(int idx) {
        golferRecyclerViewAdapter.toggleSelection(idx);
        String title= String.valueOf(golferRecyclerViewAdapter.getSelectedItemCount()) + " " + getActivity().getResources().getString(R.string.selected);
        mActionMode.setTitle(title);
    }

    /**
     * Not cancelable, so only the OK button closes it.
     */
    private void alertDialogue(String message) {
        new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setMessage(message)
                .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * The result of delete is not checked, so a missing file is passed over. A null image path
     * makes the File constructor throw NullPointerException, which is caught and printed.
     */
    private void deleteGolferPhoto(GolferItem golferItemDeets) {
        // Delete the image file
        try {
            File fdelete = new File(golferItemDeets.getImagepath());
            fdelete.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
