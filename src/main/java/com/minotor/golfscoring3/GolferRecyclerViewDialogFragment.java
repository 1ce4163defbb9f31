/*
 * Shows every golfer row from the golfers table as a grid in a dialog. A tap hands that golfer's
 * row id to the fragment tagged NEWGAME and closes the dialog. onCreate opens the database adapter
 * before onCreateView runs, so the first fillData call can query it, and onDestroy closes it.
 * fillData rebuilds the shared golferItemList, the layout manager and a fresh adapter each time it
 * runs: on view creation, on every resume and on a configuration change.
 */
package com.minotor.golfscoring3;

import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog that shows all golfers in a grid and reports the picked golfer
 * to the fragment tagged "NEWGAME".
 */
public class GolferRecyclerViewDialogFragment extends DialogFragment {

    private RecyclerView recyclerView;
    /**
     * Reused across reloads; fillData clears it first so rows are not doubled when it runs again
     * on resume.
     */
    private final List<GolferItem> golferItemList = new ArrayList<>();

    GolfersDBAdapter golfersDBHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.golfer_rv_dialog_frag, container, false);
        // A window feature has to be requested before the dialog's content is shown, so it is done
        // here while the view is being built.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        recyclerView = view.findViewById(R.id.golfer_recycler_view);

        fillData();

        setHasOptionsMenu(true);

        return view;
    }

    // Called after fragment has been added to activity
    @Override
    public void onCreate (Bundle bundle) {
        super.onCreate(bundle);

        // For database operations
        golfersDBHelper = new GolfersDBAdapter(getActivity());
        golfersDBHelper.open();
    }

    @Override
    public void onResume() {
        super.onResume();
        fillData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (golfersDBHelper != null)
            golfersDBHelper.close();
    }

    private void fillData() {

        golferItemList.clear();

        // Get all of the golfers, select all rows

        Cursor cursor;
        cursor = golfersDBHelper.getAllGolfer();

        if (cursor != null) {
            try {
                // An empty table leaves moveToFirst false, so the list stays empty and the grid
                // shows no cards; otherwise the loop runs getCount times, moving one row per pass.
                if (cursor.moveToFirst()) {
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

            } catch (Exception e) {

                // Any failure while reading stops the loop; rows read before it stay in the list
                // and the grid is still built below.
                Log.e("IconPicker", e.toString());

            } finally {
                // Closed whether or not reading failed.
                cursor.close();
            }
        }

        setRecyclerViewLayoutManager();

        // A new adapter is created on each reload so the grid reflects the freshly read list.
        recyclerView.setAdapter(new GolferRecyclerViewDialogAdapter(golferItemList, new GolferRecyclerViewDialogAdapter.OnItemClickListener() {
            @Override public void onItemClick(GolferItem item) {
                // The fragment tagged NEWGAME must exist and implement GolferSelectedListener,
                // because the cast and the call assume both.
                GolferSelectedListener listener = (GolferSelectedListener) getActivity().getSupportFragmentManager().findFragmentByTag("NEWGAME");
                listener.onGolferSelected(item.getRowId());
                // Dismissed only after the listener has received the id.
                GolferRecyclerViewDialogFragment.this.dismiss();
            }
        }));

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // redisplay icon grid with the correct number of columns for portrait or landscape
        fillData();
    }

    private void setRecyclerViewLayoutManager() {
        int scrollPosition = 0;

        // If a layout manager has already been set, get current scroll position.
        if (recyclerView.getLayoutManager() != null) {
            // Remembered so rebuilding the layout manager does not jump the grid back to the top.
            scrollPosition = ((GridLayoutManager) recyclerView.getLayoutManager())
                    .findFirstCompletelyVisibleItemPosition();
        }

        GridLayoutManager gridLayoutManager;
        // Portrait gets two columns; any other orientation, including undefined, gets three.
        if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        } else {
            gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        }
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.scrollToPosition(scrollPosition);
    }

    private int getOrientation() {
        return getActivity().getResources().getConfiguration().orientation;
    }

    /**
     * Implemented by the fragment that opens this dialog; it receives the _id of the tapped golfer
     * row.
     */
    public interface GolferSelectedListener {
        void onGolferSelected(long golferId);
    }
}
