/*
 * Shows the stored golf clubs as a grid of cards and lets the user open one in the editor, add a
 * new one, or import a club and its courses from bundled XML assets. A long press starts an action
 * mode where taps toggle selection, and the delete action removes each selected club's photo,
 * scorecards, courses, database row and any saved preference that points at it. fillData is the
 * single refresh path: it rebuilds golfclubItemList from the clubs table and installs a fresh
 * adapter, and it runs on view creation, resume, activity result and after deletes. mGolfclubId
 * and inputStream2 are shared state that carry values between the download dialog's steps, so
 * their order of calls matters.
 */
package com.minotor.golfscoring3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Touch input reaches items through onInterceptTouchEvent and the gesture detector, whose
 * confirmed single taps are routed into this class's onClick.
 */
public class GolfclubsRecyclerViewFragment extends Fragment implements RecyclerView.OnItemTouchListener, View.OnClickListener{
	/**
	 * Keys in the "GOLFSCORING_INFO" preferences, where 0 is written to mean that nothing is
	 * selected.
	 */
	private static final String GOLFCLUBID = "OnGoingGolfclub";
	private static final String COURSEF9ID = "GolfcourseF9";
    private static final String COURSEB9ID = "GolfcourseB9";
	/**
	 * Shared scratch value: resetSelectedGolfcourseId loads the stored club id into it, and
	 * saveGolfclub2DB stores the inserted row id here for saveGolfcourse2DB to use as the courses'
	 * club id.
	 */
	private long mGolfclubId;
    /**
     * Asset that lists the selectable data files; each entry's file name plus ".xml" is opened as
     * a second asset.
     */
    private static final String golfclubsListXmlFile = "GolfclubsXmlFiles.xml";
    /**
     * Final and cleared in place by fillData; adapter positions index into it, and onClick reads
     * row ids from it by position.
     */
    private final List<GolfclubItem> golfclubItemList = new ArrayList<>();
	private List<GolfclubXmlFile> golfclubsFileList = new ArrayList<>();
    private List<Golfclub> golfclubList = new ArrayList<>();
    private List<Golfcourse> golfcourseList = new ArrayList<>();
    private Golfclub selectedGolfclub = null;
	private GolfclubsDBAdapter golfclubsDBHelper;
	private GolfcourseDBAdapter golfcourseDBHelper;
	private GolfclubsRecyclerViewAdapter golfclubsRecyclerViewAdapter;
    private RecyclerView recyclerView;
    private GestureDetectorCompat gestureDetector;
	private ActionMode mActionMode;
    private FloatingActionButton fabNew;
    private FloatingActionButton fabDownload;
    private InputStream inputStream1;
    /**
     * Opened when a file is chosen; the same stream object is decoded for clubs at selection and
     * again for courses at download, which is why it is wrapped in ResetOnCloseInputStream.
     */
    private InputStream inputStream2;
    private AssetManager am;
    private GolfclubDataXmlRW golfclubDataXmlRW;


	/**
	 * While the mode is active the support action bar stays hidden; this callback restores it when
	 * the mode ends.
	 */
	private final ActionMode.Callback mCallback = new ActionMode.Callback() {
		@Override
		public void onDestroyActionMode(ActionMode mode) {
			mActionMode = null;
			golfclubsRecyclerViewAdapter.clearSelections();
			((AppCompatActivity)getActivity()).getSupportActionBar().show();
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			MenuInflater inflater = mode.getMenuInflater();
			inflater.inflate(R.menu.actions_menu, menu);
			// The shared actions menu also holds create_game, which is hidden here, so
			// action_delete is the only item this callback handles.
			menu.findItem(R.id.create_game).setVisible(false);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Returning false tells the framework the menu was not changed.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			switch (item.getItemId()){
				case R.id.action_delete: {
                    // With nothing selected, no dialog opens and a snackbar says so instead.
                    if(golfclubsRecyclerViewAdapter.getSelectedItemCount() > 0) {
                        new AlertDialog.Builder(getActivity())
                                .setIcon(R.drawable.ic_warning_red_24dp)
                                .setTitle(getActivity().getString(R.string.alert))
                                .setMessage(getActivity().getString(R.string.delete_confirmation))
                                .setPositiveButton(getActivity().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Order per club matters: scorecards go before courses
                                        // because deleteGolfclubScorecard finds course ids by
                                        // reading course rows, which deleteGolfclubCourses
                                        // removes.
                                        List<Integer> list = golfclubsRecyclerViewAdapter.getSelectedItems();
                                        for (int i = 0; i < list.size(); i++) {
                                            long golfclubId = golfclubsRecyclerViewAdapter.getGolfclubItem(list.get(i)).getRowId();
                                            deleteGolfclubPhoto(golfclubsRecyclerViewAdapter.getGolfclubItem(list.get(i)));
                                            deleteGolfclubScorecard(golfclubId);
                                            deleteGolfclubCourses(golfclubId);
                                            deleteGolfclub(golfclubId);
                                            // Clears the saved club and course preferences when
                                            // the deleted club is the one stored as ongoing.
                                            resetSelectedGolfcourseId(golfclubId);
                                        }
                                        // fillData replaces golfclubsRecyclerViewAdapter with a
                                        // new instance, so the later clearSelections and
                                        // notifyDataSetChanged act on the new adapter.
                                        fillData();
                                        // finish() triggers onDestroyActionMode, which clears the
                                        // selections and sets mActionMode to null, so it must come
                                        // after the selected list has been fully used. A pause
                                        // may have ended the mode already.
                                        if (mActionMode != null) {
                                            mActionMode.finish();
                                        }
                                        golfclubsRecyclerViewAdapter.notifyDataSetChanged();
                                        // The scroll listener may have hidden the buttons, and
                                        // with fewer rows there may be no scroll left to show them
                                        // again.
                                        if (fabNew.getVisibility() == View.INVISIBLE || fabNew.getVisibility() == View.GONE) {
                                            fabNew.show();
                                            fabDownload.show();
                                        }
                                        ((MainActivity) getActivity()).getSupportActionBar().show();
                                    }
                                })
                                .setNegativeButton(getActivity().getString(R.string.cancel), null)
                                .show();
                    }else{
                        Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.no_golfclub_selected), Snackbar.LENGTH_SHORT).show();
                    }
				}
                break;

				default:
					return false;
			}
			// Reports the delete action as handled; any other item falls to default and returns
			// false.
			return true;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // This adapter is opened once per fragment instance and closed in onDestroy. The clubs
        // adapter is opened per view in onCreateView and closed in onDestroyView.
        golfcourseDBHelper = new GolfcourseDBAdapter(getActivity());
        // Kept open for the fragment's lifetime because both delete and download use it.
        golfcourseDBHelper.open();
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.with_2fab_recyclerview_frag, container, false);
		recyclerView = rootView.findViewById(R.id.recycler_view);
		fabNew = rootView.findViewById(R.id.fab_new);
		fabDownload = rootView.findViewById(R.id.fab_download);
        // Needs recyclerView found first; it also runs inside fillData, so the call here only sets
        // an initial grid.
        setRecyclerViewLayoutManager();
		recyclerView.addOnItemTouchListener(this);
        gestureDetector = new GestureDetectorCompat(getActivity(), new GolfclubRecyclerViewOnGestureListener());
		golfclubsDBHelper = new GolfclubsDBAdapter(getActivity());
		// Must be open before fillData on the next line, which queries it.
		golfclubsDBHelper.open();
		fillData();
		setHasOptionsMenu(true);

        // Hides both buttons when HidingScrollListener calls onHide and shows them on onShow.
        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                fabNew.hide();
                fabDownload.hide();
            }

            @Override
            public void onShow() {
                fabNew.show();
                fabDownload.show();
            }
        });
        fabNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started with no "_id" extra, unlike the tap path in onClick, which passes the
                // club's row id.
                Intent intent = new Intent(getActivity(), GolfclubEditorActivity.class);
                getActivity().startActivity(intent);
            }
        });
        fabDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadDialog();
            }
        });
		return rootView;
	}


	@Override
	public void onResume() {
		super.onResume();
		// Reloads on return so rows changed in the editor show up.
		fillData();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ending the mode here is why the delete dialog checks mActionMode for null before
		// finishing it.
		if(mActionMode != null){
			mActionMode.finish();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Ends selection when the page is hidden from the user.
		if (mActionMode != null && !isVisibleToUser) {
			mActionMode.finish();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (golfclubsDBHelper != null) {
			// Paired with the open in onCreateView, since a new view opens a new clubs adapter.
			golfclubsDBHelper.close();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (golfcourseDBHelper != null) {
			golfcourseDBHelper.close();
		}
	}

        /**
         * Example: stored club 5 and deleting club 5 writes 0 to all three keys; deleting club 7
         * leaves them unchanged.
         */
        private void resetSelectedGolfcourseId(long golfclubId){
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("GOLFSCORING_INFO", Context.MODE_PRIVATE);
            // Overwrites the shared mGolfclubId as a side effect; a missing key reads as 0.
            mGolfclubId = sharedPreferences.getLong(GOLFCLUBID,0);
            if(mGolfclubId == golfclubId){
                sharedPreferences.edit().putLong(GOLFCLUBID,0).apply();
                sharedPreferences.edit().putLong(COURSEF9ID,0).apply();
                sharedPreferences.edit().putLong(COURSEB9ID,0).apply();
            }
        }


	/**
	 * An empty table leaves an empty list, and an adapter is still installed; an SQLException is
	 * logged and keeps whatever rows were read before it.
	 */
	private void fillData(){
		golfclubItemList.clear();
		Cursor cursor = null;

        int golfclubId;
        String golfclubName;
        String imagePath;
        String address;
        String tel;
        String lat;
        String lng;

		try {
			cursor = golfclubsDBHelper.getAllGolfclub();

			if (cursor != null && cursor.moveToFirst() ) {
				// Runs getCount times and steps the cursor after each row, reading from the first
				// row onward.
				for (int i=0;i<cursor.getCount();i++){
					golfclubId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
					golfclubName = cursor.getString(cursor.getColumnIndexOrThrow("golfclubname"));
					imagePath = cursor.getString(cursor.getColumnIndexOrThrow("imagepath"));
					address = cursor.getString(cursor.getColumnIndexOrThrow("address"));
					tel = cursor.getString(cursor.getColumnIndexOrThrow("tel"));
					lat = cursor.getString(cursor.getColumnIndexOrThrow("lat"));
					lng = cursor.getString(cursor.getColumnIndexOrThrow("lng"));

					GolfclubItem golfclubItem = new GolfclubItem(golfclubId, golfclubName, imagePath, address, tel, lat, lng);
					golfclubItemList.add(golfclubItem);
					cursor.moveToNext();
				}
			}
		} catch (SQLException e) {
			Log.e("GolfclubRecyclerView", e.toString());
		}finally {
			if(cursor != null){
				cursor.close();
			}
		}
		// Rebuilt every refresh so the column count follows the current orientation, with the
		// scroll position carried over.
		setRecyclerViewLayoutManager();
		// A new adapter starts with no selections, so any earlier selection state is dropped.
		golfclubsRecyclerViewAdapter = new GolfclubsRecyclerViewAdapter(getActivity(), golfclubItemList);
		recyclerView.setAdapter(golfclubsRecyclerViewAdapter);
	}

    @Override
    public void onClick(View view) {

        // Only card containers react; with an action mode active a tap toggles selection,
        // otherwise it opens the editor for that row.
        if (view.getId() == R.id.cv_container) {
            int i = recyclerView.getChildAdapterPosition(view);
            if (mActionMode != null) {
                myToggleSelection(i);
            }else{
                Intent intent = new Intent(getActivity(), GolfclubEditorActivity.class);
                intent.putExtra("_id", golfclubItemList.get(i).getRowId());
                getActivity().startActivity(intent);
            }
        }
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refreshes the grid whenever any started activity returns.
		fillData();
	}

	/**
	 * Exceptions are ignored so the delete loop goes on with the next steps and clubs.
	 */
	private void deleteGolfclub(long rowId){
		try {
			golfclubsDBHelper.deleteGolfclub(rowId);
		} catch (Exception e) {
		}
	}

	private void deleteGolfclubCourses(long rowId){
		try {
			golfcourseDBHelper.deleteCourses(rowId);
		} catch (Exception e) {
		}
	}

	/**
	 * Looks up the club's course ids first, then deletes scorecards per course id; the helper is
	 * opened per call and closed in finally even if a delete throws.
	 */
	private void deleteGolfclubScorecard(long clubId){
		List<Long> courseId = getCourseId(clubId);
		ScorecardDBAdapter scorecardDBHelper = new ScorecardDBAdapter(getActivity());
		scorecardDBHelper.open();
		try{
			// With no courses nothing is deleted, but the helper is still opened and closed.
			if(courseId.size() > 0){
				for (Long id : courseId) {
					scorecardDBHelper.deleteGolfclubScorecard(id);
				}
			}
		}finally {
			scorecardDBHelper.close();
		}
	}

    /**
     * Scans every course row and filters in Java. Example: rows (1, club 3), (2, club 4), (3, club
     * 3) with club id 3 give [1, 3].
     */
    private List<Long> getCourseId(long golfclubId){
        List<Long> list = new ArrayList<>();
        Cursor cursor = golfcourseDBHelper.getAllCourse();
        if( cursor != null ){
            try {
                if(cursor.moveToFirst()){
                    for(int i = 0;i<cursor.getCount();i++){
                        long courseId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                        long checkId = cursor.getLong(cursor.getColumnIndexOrThrow("golfclubid"));
                        if(checkId == golfclubId){
                            list.add(courseId);
                        }
                        // The loop runs getCount times, so the guard stops the cursor from
                        // stepping past the final row.
                        if(!cursor.isLast()){
                            cursor.moveToNext();
                        }
                    }
                }
            }finally {
                cursor.close();
            }
        }
        return list;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

	/**
	 * Three columns in landscape and two otherwise; the cast holds because this method is the only
	 * code shown that sets a layout manager.
	 */
	private void setRecyclerViewLayoutManager() {
        int scrollPosition = 0;
        // If a layout manager has already been set, get current scroll position.
        if (recyclerView.getLayoutManager() != null) {
            scrollPosition = ((GridLayoutManager) recyclerView.getLayoutManager())
                    .findFirstCompletelyVisibleItemPosition();
        }
        GridLayoutManager gridLayoutManager;

        if(getOrientation() == Configuration.ORIENTATION_LANDSCAPE){
            gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        }else{
            gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        }
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.scrollToPosition(scrollPosition);
    }

    private int getOrientation() {
        final Configuration configuration = getResources().getConfiguration();
        return configuration.orientation;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
        // Every event is fed to the detector and false is returned, so the RecyclerView keeps its
        // normal scrolling and child handling.
        gestureDetector.onTouchEvent(motionEvent);
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {

    }

    private class GolfclubRecyclerViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Null when the tap lands between cards, in which case nothing happens.
            View view = recyclerView.findChildViewUnder(e.getX(),e.getY());
            if(view != null) {
                onClick(view);
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            View view = recyclerView.findChildViewUnder(e.getX(),e.getY());
            // A long press during an active mode does nothing; further selection is done with
            // single taps.
            if(mActionMode != null){
                return;
            }
            if (view == null) {
                return;
            }
            // The action bar is hidden for the mode and shown again in onDestroyActionMode.
            mActionMode = ((AppCompatActivity)getActivity()).startSupportActionMode(mCallback);
            ((AppCompatActivity)getActivity()).getSupportActionBar().hide();

            int i = recyclerView.getChildAdapterPosition(view);
            // The pressed card becomes the first selection, so the title starts as "1 " plus the
            // selected string.
            myToggleSelection(i);
            super.onLongPress(e);
        }
    }
	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean b) {
		// not used
	}

	/**
	 * Needs mActionMode set: onClick calls this only with a mode active, and onLongPress starts
	 * one first. Selecting two cards gives "2 " plus the selected string.
	 */
	private void myToggleSelection(int idx) {
		golfclubsRecyclerViewAdapter.toggleSelection(idx);
		String title = String.valueOf(golfclubsRecyclerViewAdapter.getSelectedItemCount()) + " " + getActivity().getResources().getString(R.string.selected);
		mActionMode.setTitle(title);
	}

    /**
     * The first spinner lists data files from the index asset; picking one decodes its clubs into
     * the second spinner; download inserts the chosen club and its courses and refreshes this
     * list.
     */
    private void downloadDialog(){
        final Dialog downloadDialog = new Dialog(getActivity());
        downloadDialog.setTitle(getResources().getString(R.string.downloadGolfclubData));
        downloadDialog.setContentView(R.layout.download_golfcourse);

        final Spinner golfclubsFileSpinner = downloadDialog.findViewById(R.id.spinner_golfclubsfile);
        final Spinner golfclubSpinner = downloadDialog.findViewById(R.id.spinner_golfclubs);
        Button cancelButton = downloadDialog.findViewById(R.id.cancelButton);
        Button downloadButton = downloadDialog.findViewById(R.id.downloadButton);

        golfclubsFileList.clear();

        am = getActivity().getAssets();
        golfclubDataXmlRW = new GolfclubDataXmlRW(getActivity());

        try {
            // On failure the stack trace is printed and inputStream1 keeps its earlier value, null
            // on first use.
            inputStream1 = am.open(golfclubsListXmlFile);
        } catch (IOException e) {
            e.printStackTrace();
        }

        golfclubsFileList = getGolfclubsFileList(inputStream1);

        ArrayAdapter<GolfclubXmlFile> golfclubXmlFileAdapter = new ArrayAdapter<>(getActivity(),R.layout.myspinner,golfclubsFileList);
        golfclubXmlFileAdapter.setDropDownViewResource(R.layout.myspinner);
        golfclubsFileSpinner.setAdapter(golfclubXmlFileAdapter);

        golfclubList.clear();

        // Spinner also reports its initial selection, so the club spinner fills when the dialog is
        // first laid out.
        golfclubsFileSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    InputStream inputStream = am.open(((GolfclubXmlFile) golfclubsFileSpinner.getSelectedItem()).getFileName() + ".xml");
                    inputStream2 = new ResetOnCloseInputStream(inputStream);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // If opening fails, the previous inputStream2, if any, is decoded again.
                if(inputStream2 != null) {
                    golfclubList = getGolfclubList(inputStream2);
                }

                ArrayAdapter<Golfclub> golfclubAdapter = new ArrayAdapter<>(getActivity(), R.layout.myspinner, golfclubList);
                golfclubAdapter.setDropDownViewResource(R.layout.myspinner);
                golfclubSpinner.setAdapter(golfclubAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Closes both asset streams when the dialog is cancelled.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadDialog.dismiss();
                try {
                    inputStream1.close();
                    inputStream2.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	selectedGolfclub = (Golfclub) golfclubSpinner.getSelectedItem();
            	// Courses are decoded from the same inputStream2 used to list the clubs, keeping
            	// only those for the chosen club name.
            	golfcourseList = getGolfcourseList(inputStream2,selectedGolfclub.getClubName());

                // Must come before saveGolfcourse2DB, which reads the new club id from
                // mGolfclubId.
                saveGolfclub2DB(selectedGolfclub);
                saveGolfcourse2DB(golfcourseList);

                downloadDialog.dismiss();

                FragmentManager fm = getActivity().getSupportFragmentManager();
                Fragment golfclubsRecyclerViewFragment = GolfclubsRecyclerViewFragment.this;

                // When this fragment is the visible one, detach then attach rebuilds its view, and
                // onCreateView runs fillData again.
                if(getVisibleFragment() != null && getVisibleFragment().equals(golfclubsRecyclerViewFragment)){
                    fm.beginTransaction().detach(golfclubsRecyclerViewFragment).commit();
                    fm.beginTransaction().attach(golfclubsRecyclerViewFragment).commit();
                }else {
                    // Shows this list in the main container, then sets the
                    // title and checks the first drawer item to match.
                    fm.beginTransaction()
                            .replace(R.id.container, golfclubsRecyclerViewFragment)
                            .commit();

                    if(((MainActivity)getActivity()).getSupportActionBar() != null) {
                        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.title_golfclub));
                    }
                    ((MainActivity)getActivity()).navigationView.getMenu().getItem(0).setChecked(true);
                }
            }
        });

        downloadDialog.show();
    }

    /**
     * Returns the first fragment in the manager whose user-visible hint is true, or null if there
     * is none.
     */
    private Fragment getVisibleFragment(){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for(Fragment fragment : fragments){
            if(fragment != null && fragment.getUserVisibleHint())
                return fragment;
        }
        return null;
    }

    /**
     * The old list is cleared, then the field is replaced by the decoder's list, and the same
     * object is returned.
     */
    private List<GolfclubXmlFile> getGolfclubsFileList(InputStream inputStream) {
        golfclubsFileList.clear();
        return golfclubsFileList = golfclubDataXmlRW.decodeGolfclubsXmlFileList(inputStream);
    }

    private List<Golfclub> getGolfclubList(InputStream inputStream) {
        golfclubList.clear();
        return golfclubList = golfclubDataXmlRW.decodeGolfclubFromFile(inputStream);
    }

    private List<Golfcourse> getGolfcourseList(InputStream inputStream, String clubName){
    	golfcourseList.clear();
    	return golfcourseList = golfclubDataXmlRW.decodeGolfcourseFromFile(inputStream, clubName);
    }

    /**
     * Stores the club that game setup treats as ongoing; course keys are left unchanged.
     */
    private void setOnGoingGolfclub(long golfclubId){
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("GOLFSCORING_INFO", Context.MODE_PRIVATE);
        sharedPreferences.edit().putLong(GOLFCLUBID,golfclubId).apply();
	}

    /**
     * setOnGoingGolfclub is in finally, so it also runs after a failed insert, using whatever
     * mGolfclubId held.
     */
    private void saveGolfclub2DB(Golfclub golfclub){
        try {
            mGolfclubId = golfclubsDBHelper.insertGolfclub(
                    golfclub.getClubName(),
                    golfclub.getImagePath(),
                    golfclub.getAddress(),
                    golfclub.getTel(),
                    golfclub.getLat(),
                    golfclub.getLng()
            );
        } catch (SQLException e) {
            Log.e("SQL", e.toString());
        }finally {
            setOnGoingGolfclub(mGolfclubId);
        }
    }

    /**
     * Each course is inserted under mGolfclubId with its nine P values and nine H values, followed
     * by 18 empty strings.
     */
    private void saveGolfcourse2DB(List<Golfcourse> golfcourseList){
        try {
        	// The first SQLException stops the loop, and any courses after it are not inserted.
        	for(int i = 0;i < golfcourseList.size();i++) {
                golfcourseDBHelper.insertCourse(
                        mGolfclubId,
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
                        "", "", "", "", "",
                        "", "", "", "", "",
                        "", "", "", "", "",
                        "", "", "");
        	}
        } catch (SQLException e) {
            Log.e("SQL", e.toString());
        }
    }

    /**
     * The boolean from delete is ignored; a null image path makes the File constructor throw,
     * which is caught and printed.
     */
    private void deleteGolfclubPhoto(GolfclubItem golfclubItem){
        try {
            File file = new File(golfclubItem.getImagePath());
            file.delete();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
