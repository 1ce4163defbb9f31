package com.minotor.golfscoring3;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import androidx.appcompat.app.ActionBar;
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

/**
 * Shows one golfer's scorecards. Taps and long presses are detected through a gesture detector fed
 * by this item touch listener. A long press starts a contextual action mode for selecting and
 * deleting several scorecards.
 */
public class GolferScorecardRecyclerViewFragment extends Fragment implements RecyclerView.OnItemTouchListener, View.OnClickListener {

    /**
     * Implemented by the host activity, which receives the row id of the golfer whose scorecards
     * should be shared.
     */
    public interface ShareButtonClickedListener {
        void onShareButtonClicked(long golferRowId);
    }

    private ShareButtonClickedListener mShareButtonClickedListener;

    /**
     * Must match the key GolferScorecardViewPagerFragment uses when it builds this fragment's
     * arguments.
     */
    private static final String GOLFERID = "OnGoingGolfer";
    /**
     * 0 means no golfer; the share button then shows a snackbar instead of calling the listener.
     */
    private long mGolferId = 0;
    private RecyclerView recyclerView;
    private ScorecardRecyclerViewAdapter scorecardRecyclerViewAdapter;
    private FloatingActionButton shareFab;
    private ActionMode mActionMode;
    private ScorecardDBAdapter scorecardDBHelper;

    private GestureDetectorCompat gestureDetector;

    private List<ScorecardItem> scorecardItemList = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.with_sharefab_recyclerview_frag, container, false);

        // Arguments are required here; the pager adapter always sets them in getItem.
        mGolferId = getArguments().getLong(GOLFERID);

        recyclerView = view.findViewById(R.id.recycler_view);
        shareFab = view.findViewById(R.id.fab_share);

        setRecyclerViewLayoutManager();

        // The ItemTouchListener allows us to monitor all the touch events that are going to the RecyclerView
        // before its children receive them and it uses that information to dispatch events to our class.
        recyclerView.addOnItemTouchListener(this);

        // Gesture detector fed from onInterceptTouchEvent
        gestureDetector = new GestureDetectorCompat(getActivity(), new GolferRecyclerViewOnGestureListener());

        // open database.
        scorecardDBHelper = new ScorecardDBAdapter(getActivity());
        // The database must be open before fillData runs. It stays open until onDestroyView.
        scorecardDBHelper.open();

        // fill up scorecardItemList by DB Data
        fillData();

        // have an OptionsMenu in this fragment
        setHasOptionsMenu(true);

        // Keep the share button shown while the list scrolls.
        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                shareFab.show();
            }

            @Override
            public void onShow() {
                shareFab.show();
            }
        });

        // The cast happens when the view is created, so a host that does not implement the
        // interface fails here, before any share click.
        mShareButtonClickedListener = (ShareButtonClickedListener) getActivity();

        shareFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty-list check comes first. With no scorecards, that message wins even
                // when no golfer is set.
                if(scorecardItemList.size() > 0) {
                    if(mGolferId != 0) {
                        try {
                            mShareButtonClickedListener.onShareButtonClicked(mGolferId);
                        } catch(ClassCastException e) {
                            Log.e("share golfer scorecards", e.getMessage());
                            throw new ClassCastException(e.toString() + " must implement ShareButtonClickedListener");
                        }
                    } else {
                        Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.no_golfer_selected), Snackbar.LENGTH_LONG).show();
                    }
                } else {
                    Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.no_scorecards), Snackbar.LENGTH_LONG).show();
                }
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
    public void onPause() {
        super.onPause();
        // Leaving the screen ends selection. onDestroyActionMode then clears the selections and
        // shows the action bar again.
        if (mActionMode != null) {
            mActionMode.finish();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager swipe to another golfer also ends any selection in progress on this page.
        if (mActionMode != null && !isVisibleToUser) {
            mActionMode.finish();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the database that onCreateView opened for this view.
        if(scorecardDBHelper != null) {
            scorecardDBHelper.close();
        }
    }

    /**
     * Rebuilds the list from the database and always installs a new adapter, so any selection held
     * by the old adapter is dropped. It runs in onCreateView and again in onResume, so a first
     * display loads twice. On SQLException the rows read so far, possibly none, are still shown.
     * The cursor is always closed.
     */
    private void fillData() {

        Cursor c = null;

        // Clearing first keeps repeated reloads from duplicating rows.
        scorecardItemList.clear();

        try {
            c = scorecardDBHelper.getScorecardOfGolfer(mGolferId);
            if ((c != null) && (c.getCount() > 0)) {
                if (c.moveToFirst()) {
                    for (int i = 0; i < c.getCount(); i++) {
                        long _id = c.getLong(c.getColumnIndexOrThrow("_id"));
                        long golferid = c.getLong(c.getColumnIndexOrThrow("golferid"));
                        String cdate = c.getString(c.getColumnIndexOrThrow("date"));
                        long f9id = c.getLong(c.getColumnIndexOrThrow("f9_id"));
                        long b9id = c.getLong(c.getColumnIndexOrThrow("b9_id"));
                        Integer hc = c.getInt(c.getColumnIndexOrThrow("handicap"));
                        Integer sh1 = c.getInt(c.getColumnIndexOrThrow("s1"));
                        Integer sh2 = c.getInt(c.getColumnIndexOrThrow("s2"));
                        Integer sh3 = c.getInt(c.getColumnIndexOrThrow("s3"));
                        Integer sh4 = c.getInt(c.getColumnIndexOrThrow("s4"));
                        Integer sh5 = c.getInt(c.getColumnIndexOrThrow("s5"));
                        Integer sh6 = c.getInt(c.getColumnIndexOrThrow("s6"));
                        Integer sh7 = c.getInt(c.getColumnIndexOrThrow("s7"));
                        Integer sh8 = c.getInt(c.getColumnIndexOrThrow("s8"));
                        Integer sh9 = c.getInt(c.getColumnIndexOrThrow("s9"));
                        Integer sh10 = c.getInt(c.getColumnIndexOrThrow("s10"));
                        Integer sh11 = c.getInt(c.getColumnIndexOrThrow("s11"));
                        Integer sh12 = c.getInt(c.getColumnIndexOrThrow("s12"));
                        Integer sh13 = c.getInt(c.getColumnIndexOrThrow("s13"));
                        Integer sh14 = c.getInt(c.getColumnIndexOrThrow("s14"));
                        Integer sh15 = c.getInt(c.getColumnIndexOrThrow("s15"));
                        Integer sh16 = c.getInt(c.getColumnIndexOrThrow("s16"));
                        Integer sh17 = c.getInt(c.getColumnIndexOrThrow("s17"));
                        Integer sh18 = c.getInt(c.getColumnIndexOrThrow("s18"));

                        ScorecardItem newItem = new ScorecardItem(_id, golferid, hc, cdate, f9id, b9id,
                                                                  sh1, sh2, sh3, sh4, sh5,
                                                                  sh6, sh7, sh8, sh9, sh10,
                                                                  sh11, sh12, sh13, sh14, sh15,
                                                                  sh16, sh17, sh18);

                        scorecardItemList.add(newItem);

                        c.moveToNext();
                    }
                }
            }
        } catch (SQLException e) {
            Log.e("GolferScorecards", e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }

        // Runs even when the query failed or returned nothing, so the view then shows an empty
        // list.
        scorecardRecyclerViewAdapter = new ScorecardRecyclerViewAdapter(getActivity(), scorecardItemList);
        recyclerView.setAdapter(scorecardRecyclerViewAdapter);
    }

    /**
     * Keeps the first fully visible item in view when a layout manager already exists. On the
     * first call the position is 0.
     */
    private void setRecyclerViewLayoutManager() {
        int scrollPosition = 0;

        // If a layout manager has already been set, get current scroll position.
        if (recyclerView.getLayoutManager() != null) {
            scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.scrollToPosition(scrollPosition);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {

        // Only card taps count, and only while the action mode is active. Outside it, a tap
        // changes nothing.
        if (v.getId() == R.id.cv_container) {
            int pos = recyclerView.getChildAdapterPosition(v);
            if (mActionMode != null) {
                myToggleSelection(pos);
            }
        }
    }

    public int getOrientation() {
        return getResources().getConfiguration().orientation;
    }

    /**
     * Single taps are routed to onClick. Long presses start the action mode and select the pressed
     * card.
     */
    private class GolferRecyclerViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            View v = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
            if (v != null) {
                onClick(v);
            }
            // The super result does not consume the event.
            return super.onSingleTapConfirmed(motionEvent);
        }

        public void onLongPress(MotionEvent motionEvent) {
            View v = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

            // A second long press while selecting must not start another action mode.
            if (mActionMode != null) {
                return;
            }

            if (v == null) {
                return;
            }

            // Start the contextual action bar using the Activity's
            // startSupportActionMode.
            mActionMode = ((AppCompatActivity)getActivity())
                    .startSupportActionMode(mCallback);

            // Hide ActionBar
            ActionBar mActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            // The action bar is hidden while the contextual bar shows. It comes back in
            // onDestroyActionMode and after a delete.
            mActionBar.hide();

            int idx = recyclerView.getChildAdapterPosition(v);
            myToggleSelection(idx);

            super.onLongPress(motionEvent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refresh list data.
        super.onActivityResult(requestCode, resultCode, data);
        fillData();
    }

    /**
     * Callers only reach this with mActionMode set, since it updates the mode's title. For
     * example, with 3 items selected the title reads "3 " followed by the selected string.
     */
    private void myToggleSelection(int idx) {
        scorecardRecyclerViewAdapter.toggleSelection(idx);
        String title = scorecardRecyclerViewAdapter.getSelectedItemCount() + " " + getActivity().getResources().getString(R.string.selected);
        mActionMode.setTitle(title);
    }



    /**
     * Feeds every touch event to the gesture detector and never takes over the
     * dispatching, so the events still reach the child views.
     *
     * @param rv The RecyclerView which this listener is listening to.
     * @param e  The MotionEvent that describe the touch event.
     * @return always false.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Returning false never claims the gesture, so child views still receive every event.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    /**
     * Process a touch event as part of the RecyclerView's event dispatching mechanism.
     *
     * @param rv The RecyclerView which this listener is listening to.
     * @param e  The MotionEvent describing the touch event. All coordinates are in
     *           the RecyclerView's coordinate system.
     */
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    /**
     * Called when a child of RecyclerView does not want RecyclerView and its ancestors to
     * intercept touch events in
     * {@link #onInterceptTouchEvent(RecyclerView, MotionEvent)}.
     *
     * @param disallowIntercept True to disallow the RecyclerView to intercept any touch events
     *                          for the current gesture, false otherwise.
     */
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    /*=========== ActionMode ==============*/

    private final ActionMode.Callback mCallback = new ActionMode.Callback() {

        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.actions_menu, menu);

            MenuItem createGolfItem = menu.findItem(R.id.create_game);
            // This screen does not offer the create_game action, so its item is hidden.
            createGolfItem.setVisible(false);

            return true;
        }

        // Called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // False tells the framework the menu was not changed.
            return false; // Return false if nothing is done
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_delete:

                    // The confirmation dialog only appears when at least one scorecard is
                    // selected.
                    if(scorecardRecyclerViewAdapter.getSelectedItemCount() > 0) {
                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                                .setIcon(R.drawable.ic_warning_red_24dp)
                                .setTitle(getActivity().getString(R.string.alert))
                                .setMessage(getActivity().getString(R.string.delete_confirmation))
                                .setPositiveButton(getActivity().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Positions are turned into scorecard ids before fillData
                                        // replaces the list. The list is unchanged during the
                                        // loop, so each position still points at its original
                                        // item.
                                        List<Integer> selectedItemPositions = scorecardRecyclerViewAdapter.getSelectedItems();

                                        for (int j = 0; j < selectedItemPositions.size(); j++) {
                                            long scorecardId = scorecardRecyclerViewAdapter.getScorecardItem(selectedItemPositions.get(j)).getScorecardId();
                                            deleteScorecard(scorecardId);
                                        }

                                        // fillData comes before finish. onDestroyActionMode
                                        // therefore clears the selection on the new adapter, not
                                        // the discarded one. A pause may have ended the mode already.
                                        fillData();
                                        if (mActionMode != null) {
                                            mActionMode.finish();
                                        }
                                        scorecardRecyclerViewAdapter.notifyDataSetChanged();
                                        // showing fab
                                        shareFab.show();

                                        // Show ActionBar
                                        ActionBar mActionBar = ((MainActivity) getActivity()).getSupportActionBar();
                                        // This cast requires the host to be MainActivity, while
                                        // the other action bar calls only need AppCompatActivity.
                                        mActionBar.show();
                                    }
                                })
                                .setNegativeButton(getActivity().getString(R.string.cancel), null)
                                .show();
                    } else {
                        // display error message
                        Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.no_scorecard_selected), Snackbar.LENGTH_LONG).show();
                    }

                    // The delete item counts as handled even when nothing was selected and only
                    // the snackbar appeared.
                    return true;

                default:
                    break;
            }

            return false;
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Cleared so the next long press can start a new action mode.
            mActionMode = null;
            scorecardRecyclerViewAdapter.clearSelections();

            // Show ActionBar
            ActionBar mActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            mActionBar.show();
        }
    };

    /*=========== end of ActionMode ==============*/

    private void deleteScorecard(long rowId) {
        try {
            // Any exception is discarded, so the loop goes on with the remaining selected ids.
            scorecardDBHelper.deleteScorecard(rowId);
        } catch(Exception e) {

        }
    }
}
