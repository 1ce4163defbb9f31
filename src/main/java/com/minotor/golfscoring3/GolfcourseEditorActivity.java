/*
 * Creates or edits one nine-hole course row of a club. onCreate reads the intent extras, opens a
 * GolfcourseDBAdapter that stays open until onDestroy, binds the name field and nine par and nine
 * stroke-index fields, then calls populateFields to fill them for an existing row. saveState runs
 * from both the floating save button and the menu save item. It checks the name and all 18
 * numbers, inserts or updates the row, then finishes. The lat and lng values cannot be edited
 * here; populateFields copies them into latLng and saveState writes them back unchanged.
 */
package com.minotor.golfscoring3;

import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

/**
 * Edits one nine-hole course of a club: its name, and the par and stroke index of each hole.
 * Started with the club id ("GOLFCLUBID"), "New" or "Edit" ("NEWOREDITFLAG") and, on Edit, the
 * course row id ("_id").
 */
public class GolfcourseEditorActivity extends AppCompatActivity
{
	/**
	 * Entry i is the par field of hole i+1. The order must match HDCP_IDS and the p1..p9 columns,
	 * because the same index is used for all three.
	 */
	private static final int[] PAR_IDS = {R.id.par1, R.id.par2, R.id.par3, R.id.par4, R.id.par5,
			R.id.par6, R.id.par7, R.id.par8, R.id.par9};
	private static final int[] HDCP_IDS = {R.id.hdcp1, R.id.hdcp2, R.id.hdcp3, R.id.hdcp4, R.id.hdcp5,
			R.id.hdcp6, R.id.hdcp7, R.id.hdcp8, R.id.hdcp9};

	private final EditText[] parEditTexts = new EditText[9];
	private final EditText[] hdcpEditTexts = new EditText[9];
	private EditText golfcourseNameEditText;
	private GolfcourseDBAdapter golfcourseDbHelper;
	private long mGolfclubId;
	/**
	 * Stays null for a new course and holds a row id on Edit. saveState uses it to choose
	 * insertCourse or updateCourse and stores the id returned by an insert.
	 */
	private Long mRowId = null;
	/**
	 * lat1..lat9 then lng1..lng9 of the edited row, kept as they are; a new course gets "".
	 */
	private final String[] latLng = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.golfcourse_editor_main);

		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.golfcourse_editor);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		Bundle extras = getIntent().getExtras();
		mGolfclubId = extras.getLong("GOLFCLUBID");
		// Any other flag value, including a missing one, leaves mRowId null, so the screen opens
		// empty as a new course.
		if ("Edit".equals(extras.getString("NEWOREDITFLAG")))
		{
			mRowId = extras.getLong("_id");
		}

		golfcourseDbHelper = new GolfcourseDBAdapter(this);
		golfcourseDbHelper.open();

		golfcourseNameEditText = findViewById(R.id.golfcourseName);
		for (int i = 0; i < 9; i++)
		{
			parEditTexts[i] = findViewById(PAR_IDS[i]);
			hdcpEditTexts[i] = findViewById(HDCP_IDS[i]);
		}
		FloatingActionButton saveButton = findViewById(R.id.fab_save);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				saveState();
			}
		});
		populateFields();
	}

	private void populateFields()
	{
		// A new course has nothing to load; the fields stay empty and latLng keeps its "" entries.
		if (mRowId == null)
		{
			return;
		}
		Cursor course = null;
		try
		{
			course = golfcourseDbHelper.getCourse(mRowId);
			// If the id matches no row, the fields stay empty, and a later save still goes through
			// updateCourse with that id.
			if (course.getCount() > 0)
			{
				golfcourseNameEditText.setText(course.getString(course.getColumnIndexOrThrow(GolfcourseDBAdapter.KEY_COURSE)));
				for (int i = 0; i < 9; i++)
				{
					parEditTexts[i].setText(course.getString(course.getColumnIndexOrThrow("p" + (i + 1))));
					hdcpEditTexts[i].setText(course.getString(course.getColumnIndexOrThrow("h" + (i + 1))));
					// For hole i+1, lat goes to index i and lng to index i+9. For example, hole 3
					// keeps lat3 at index 2 and lng3 at index 11, the same layout saveState passes
					// on as l[0..17].
					latLng[i] = course.getString(course.getColumnIndexOrThrow("lat" + (i + 1)));
					latLng[i + 9] = course.getString(course.getColumnIndexOrThrow("lng" + (i + 1)));
				}
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (course != null)
			{
				course.close();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.editor_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				finish();
				return true;
			case R.id.save:
				saveState();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void saveState()
	{
		String golfcourseNameText = golfcourseNameEditText.getText().toString();
		// An empty name shows a message and returns before anything is parsed or written.
		if (golfcourseNameText.length() == 0)
		{
			Snackbar.make(findViewById(android.R.id.content), getString(R.string.no_golfcoursename), Snackbar.LENGTH_LONG).show();
			return;
		}
		Integer[] p = new Integer[9];
		Integer[] h = new Integer[9];
		try
		{
			for (int i = 0; i < 9; i++)
			{
				// Integer.valueOf throws on blank or non-numeric text, so one bad field among the
				// 18 cancels the whole save. Values are not range checked, so 0 or a negative par
				// is accepted.
				p[i] = Integer.valueOf(parEditTexts[i].getText().toString());
				h[i] = Integer.valueOf(hdcpEditTexts[i].getText().toString());
			}
		}
		catch (NumberFormatException e)
		{
			Snackbar.make(findViewById(android.R.id.content), getString(R.string.no_par_or_hdcp), Snackbar.LENGTH_LONG).show();
			return;
		}
		String[] l = latLng;
		try
		{
			if (mRowId == null)
			{
				// Keeps the id returned by insertCourse in mRowId.
				mRowId = golfcourseDbHelper.insertCourse(mGolfclubId, golfcourseNameText,
						p[0], p[1], p[2], p[3], p[4], p[5], p[6], p[7], p[8],
						h[0], h[1], h[2], h[3], h[4], h[5], h[6], h[7], h[8],
						l[0], l[1], l[2], l[3], l[4], l[5], l[6], l[7], l[8],
						l[9], l[10], l[11], l[12], l[13], l[14], l[15], l[16], l[17]);
				Snackbar.make(findViewById(android.R.id.content), getString(R.string.saved), Snackbar.LENGTH_LONG).show();
			}
			else
			{
				golfcourseDbHelper.updateCourse(mRowId, mGolfclubId, golfcourseNameText,
						p[0], p[1], p[2], p[3], p[4], p[5], p[6], p[7], p[8],
						h[0], h[1], h[2], h[3], h[4], h[5], h[6], h[7], h[8],
						l[0], l[1], l[2], l[3], l[4], l[5], l[6], l[7], l[8],
						l[9], l[10], l[11], l[12], l[13], l[14], l[15], l[16], l[17]);
				Snackbar.make(findViewById(android.R.id.content), getString(R.string.golfcourse_updated), Snackbar.LENGTH_LONG).show();
			}
			// Reached only when the insert or update did not throw SQLException. After an
			// exception the stack trace is printed and the screen stays open with the entered
			// values.
			finish();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Closes the adapter opened in onCreate, which every load and save of this screen used.
		golfcourseDbHelper.close();
	}
}
