/*
 * Edits one golf club record. onCreate gets the row id from saved state or from the launching
 * intent, and opens the database adapter. It then wires the pick, camera and save controls, fills
 * the fields from the stored row, and deletes zero-length files from the photo directory. Picking
 * or capturing an image goes through onActivityResult, which writes a rescaled JPEG via saveImage
 * and keeps its absolute path in imageFilePath. saveState inserts a new row when mRowId is null,
 * otherwise it updates the existing row, in both cases with "0" for lat and lng, and finishes on
 * success. The adapter stays open until onDestroy.
 */
package com.minotor.golfscoring3;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GolfclubEditorActivity extends AppCompatActivity 
{
	private EditText golfclubNameEditText;
	private EditText addressEditText;
	private EditText telEditText;
	private TextView imagePathTextView;
	private ImageView imageView;
	private FloatingActionButton fabCamera;

	private GolfclubsDBAdapter golfclubDbHelper;
	/**
	 * Id of the row being edited; null means a new club, which makes saveState insert instead of
	 * update.
	 */
	private Long mRowId = null;
	
	private static final String GOLFCLUBID = "OnGoingGolfclub";
	private static final String TAG = "Golfscoring";

	/**
	 * Request codes that let onActivityResult tell a gallery pick from a camera capture.
	 */
	private static final int SELECT_IMAGE = 11;
	private static final int PHOTO_REQUEST = 22;

	/**
	 * Absolute path of the shown image, read from the row in populateFields or returned by
	 * saveImage; null means nothing chosen yet, which saveState replaces with a marker string
	 * before saving.
	 */
	private String imageFilePath = null;
	/**
	 * Last file named by getPhotoFile; saveImage writes its JPEG there.
	 */
	private File photoFile;
	/**
	 * Assigned as a side effect of getThisAppGolfclubDir, so getPhotoFile calls that method before
	 * reading this field.
	 */
	private File thisAppGolfclubDir;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.golfclub_editor_main);

	   // Find the toolbar view inside the activity layout
       	Toolbar toolbar = findViewById(R.id.toolbar);
        // Sets the Toolbar to act as the ActionBar for this Activity window.
        // Make sure the toolbar exists in the activity and is not null
        if (toolbar != null) {
            toolbar.setTitle(R.string.golfclub_editor);
            setSupportActionBar(toolbar);
        }
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        
	    // An id kept by onSaveInstanceState takes precedence over the intent extra, so a recreated
	    // activity keeps editing the same row.
	    mRowId = (savedInstanceState == null) ? null :
	        (Long) savedInstanceState.getSerializable(GolfclubsDBAdapter.KEY_ROWID);
	    if (mRowId == null) 
	    {
	        Bundle extras = getIntent().getExtras();
	        mRowId = extras != null ? extras.getLong(GolfclubsDBAdapter.KEY_ROWID) 
	                : null;
	    }
		// setup the database adapter
		golfclubDbHelper = new GolfclubsDBAdapter(this);
		// Opened here and closed only in onDestroy; populateFields and saveState both need it
		// open.
		golfclubDbHelper.open();

	    golfclubNameEditText = findViewById(R.id.golfclubName);
	    addressEditText = findViewById(R.id.address);
	    telEditText = findViewById(R.id.tel);
		fabCamera = findViewById(R.id.fab_camera);
	    imagePathTextView = findViewById(R.id.imagePath);
	    FloatingActionButton saveButton = findViewById(R.id.fab_save);
		imageView = findViewById(R.id.image);

		if(saveButton != null){
			saveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					saveState();
				}
			});
		}

	   	// pick photo from list
        imagePathTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The picked image comes back as a content URI in onActivityResult under
                // SELECT_IMAGE.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, SELECT_IMAGE);
            }
        });

		// pick photo from list
		imageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, SELECT_IMAGE);
			}
		});

		// start a photo with camera
        fabCamera.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With no output URI given, the camera app returns only a small bitmap in the
                // "data" extra, which onActivityResult reads.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent,PHOTO_REQUEST);
            }
        });

       //populate fields from database
	    try 
	    {
			// Must run after the views are looked up above, since it writes into them.
			populateFields();
		}
	    catch (IOException e) 
	    {
			e.printStackTrace();
		}
		// Runs on every start and removes zero-length files, such as one left when a JPEG write
		// fails after the file was opened.
		cleanPhotoDir();
	}

	/**
	 * Loads the row for mRowId into the text fields and shows its image subsampled toward 240x240.
	 * When the stored path is not an existing file, as with the no-image marker, it shows the gray
	 * placeholder instead. With no row id it blanks the fields.
	 */
	private void populateFields() throws IOException 
	{
	    if (mRowId != null) 
	    {
			Cursor golfclub = null;
	    	try 
	    	{
	    		golfclub = golfclubDbHelper.getGolfclub(mRowId);
	    	    if (golfclub != null && golfclub.moveToFirst()) 
	    	    {
	    	    	String golfclubName = golfclub.getString(golfclub.getColumnIndexOrThrow(GolfclubsDBAdapter.KEY_GOLFCLUBNAME));
	    	    	String address = golfclub.getString(golfclub.getColumnIndexOrThrow(GolfclubsDBAdapter.KEY_ADDRESS));
	    			String tel = golfclub.getString(golfclub.getColumnIndexOrThrow(GolfclubsDBAdapter.KEY_TEL));
					imageFilePath = golfclub.getString(golfclub.getColumnIndexOrThrow(GolfclubsDBAdapter.KEY_IMAGEPATH));
					
	    	    	golfclubNameEditText.setText(golfclubName);
	    	    	addressEditText.setText(address);
	    	    	telEditText.setText(tel);

	                BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
	                bmpFactoryOptions.inSampleSize = UtilityClass.calculateInSampleSize(240, 240, imageFilePath);

                    if (new File(imageFilePath).exists())
                    {
                        Bitmap bm = BitmapFactory.decodeFile(imageFilePath, bmpFactoryOptions);
                        imageView.setImageBitmap(bm);
                    }
                    else
                        {
                            // Below API 23 the vector placeholder is built through
                            // VectorDrawableCompat; from 23 on the platform getDrawable with the
                            // theme is used.
                            if (android.os.Build.VERSION.SDK_INT < 23) {
                                imageView.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_photo_gray_24dp, getTheme()));
                            } else {
                                imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_photo_gray_24dp, getTheme()));
                            }
                        }
				}
	    	} 
	    	catch (SQLException e) 
	    	{
	    		Log.e("GolfclubEditor", e.toString());
	    	} finally 
	    	  		{
	    				// Closed in finally so the cursor is released even after an SQLException
	    				// or a failed column lookup.
	    				if (golfclub != null) 
	    	  		    {
	    					golfclub.close();
	    	  		    }
					}
	    	} 
	    	else 
	    	  	{
					// set all fields empty
					imagePathTextView.setText(null);
					addressEditText.setText(null);
					telEditText.setText(null);
					golfclubNameEditText.setText(null);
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
       // Home, the up arrow enabled in onCreate, finishes without saving; save runs the same
       // saveState as the floating button.
       switch (item.getItemId())
       {
          case android.R.id.home:
        	try 
        	{
				finish();
			}
            catch (Exception e)
        	{
				e.printStackTrace();
			}
            return true;
          case R.id.save:
              try
              {
                  saveState();
              }
              catch (Exception e) 
              {
            	  e.printStackTrace();
              }
              return true;
        }
        return super.onOptionsItemSelected(item);
    }

	/**
	 * Reads the three fields and rejects an empty name with a snackbar, leaving the activity open.
	 * Otherwise it inserts or updates and then finishes. An SQLException is only printed, and the
	 * activity then stays open.
	 */
	private void saveState() 
	{
	    String golfclubNameText = golfclubNameEditText.getText().toString();
	    String addressText = addressEditText.getText().toString();
	    String telText = telEditText.getText().toString();

		// mark that no image was chosen
        if (imageFilePath == null)
        {
            // The marker is assigned before the name check, so it stays in the field even when
            // this call returns early for an empty name.
            imageFilePath = "NO_IMAGE_SELECTED";
			Snackbar.make(findViewById(android.R.id.content), getString(R.string.no_image_selected), Snackbar.LENGTH_LONG).show();
		}

		if (golfclubNameText.length() == 0)
		{
			Snackbar.make(findViewById(android.R.id.content), getString(R.string.no_golfclubname), Snackbar.LENGTH_LONG).show();
			return;
		}

	    if (mRowId == null) 
	    {
			try
			{
				// insert returns the new row id, which becomes mRowId.
				mRowId = golfclubDbHelper.insertGolfclub(golfclubNameText, imageFilePath, addressText, telText, "0", "0");
				Snackbar.make(findViewById(android.R.id.content), getString(R.string.saved), Snackbar.LENGTH_LONG).show();
				finish();
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
	    } 
	    else 
	    	{
				try
				{
					golfclubDbHelper.updateGolfclub(mRowId, golfclubNameText, imageFilePath, addressText, telText, "0", "0");
					Snackbar.make(findViewById(android.R.id.content), getString(R.string.golfclub_updated), Snackbar.LENGTH_LONG).show();
					finish();
				}
				catch (SQLException e)
				{
					e.printStackTrace();
				}
	    	}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
	    super.onSaveInstanceState(outState);
	    // Stored as Serializable so that a null id for a new club also survives recreation.
	    outState.putSerializable(GolfclubsDBAdapter.KEY_ROWID, mRowId);
	}

	@Override
	public void onPause() 
	{
	    super.onPause();
	}

	@Override
	public void onResume() 
	{
		super.onResume();
	}

    @Override
    public void onDestroy()
    {
    	super.onDestroy();
    	// Releases the adapter opened in onCreate.
    	if (golfclubDbHelper != null)
    		golfclubDbHelper.close();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture leaves the current image and path untouched.
        if (resultCode != RESULT_CANCELED)
        {
            if (requestCode == SELECT_IMAGE)
            {
				if (data != null)
				{
					Uri selectedImageUri = data.getData();
					// Cleared first so that a failed load leaves null instead of the old path;
					// saveState then stores the no-image marker.
					imageFilePath = null;
					try
					{
						// The full-size picked bitmap is shown as is, while saveImage writes a
						// rescaled copy.
						Bitmap selectedImageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
						imageFilePath = saveImage(selectedImageBitmap);
						imageView.setImageBitmap(selectedImageBitmap);
					}
					catch (IOException e)
					{
						e.printStackTrace();
						Snackbar.make(findViewById(android.R.id.content), getString(R.string.pick_image_failed), Snackbar.LENGTH_LONG).show();
					}
					catch (NullPointerException e)
					{
						e.printStackTrace();
						Snackbar.make(findViewById(android.R.id.content), getString(R.string.pick_image_failed), Snackbar.LENGTH_LONG).show();
					}
				}

            }

            if (requestCode == PHOTO_REQUEST)
            {
				if(data != null)
				{
					imageFilePath = null;
					try
					{
						// Missing extras throw here and land in the catch below, which shows the
						// failure snackbar.
						Bitmap partyPhoto = (Bitmap) data.getExtras().get("data");
						imageFilePath = saveImage(partyPhoto);
						imageView.setImageBitmap(partyPhoto);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						Snackbar.make(findViewById(android.R.id.content), getString(R.string.pick_image_failed), Snackbar.LENGTH_LONG).show();
					}
				}
            }
        }
    }

    /**
     * Writes the bitmap into the file from getPhotoFile as a JPEG. Both bounds passed to
     * UtilityClass.scaleBitmapAndKeepAspectRatio are the IMAGERESOLUTION preference, which is
     * stored as a string and defaults to 768. It then asks the media scanner to index the file and
     * returns its absolute path. On IOException or NullPointerException, such as when getPhotoFile
     * returns null, it returns an empty string, which the caller stores as the path.
     */
    private String saveImage(Bitmap finalBitmap)
    {
		OutputStream out = null;
		try
		{
			// save image to directory
			File imgFile = getPhotoFile();
			out = new FileOutputStream(imgFile);
			SharedPreferences indSettings = PreferenceManager.getDefaultSharedPreferences(this);
			int photoResolution = Integer.parseInt(indSettings.getString("IMAGERESOLUTION", "768"));		
	        Bitmap scaledPhotoBitmap = UtilityClass.scaleBitmapAndKeepAspectRatio(finalBitmap, photoResolution, photoResolution);
			// Quality 90 on the 0 to 100 scale.
			scaledPhotoBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();

			// Tell the media scanner about the new file so that it is immediately available to the user.
			MediaScannerConnection.scanFile(this,
					new String[] { imgFile.getPath() }, new String[] { "image/jpeg" }, null);
			Log.d("TAG", "File Saved::--->" + imgFile.getAbsolutePath());
			return imgFile.getAbsolutePath();
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		} catch (NullPointerException e)
		  		{
					e.printStackTrace();
		  		}
		finally
		{
			// Closing again after a successful close does nothing.
			try
			{
				if (out != null) out.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return "";
	}

	private String getRealPathFromURI(Activity context, Uri contentUri)
	{
		Cursor cursor = null;
		try
		{ 
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
			if(cursor == null || !cursor.moveToFirst())
				return null;
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			return cursor.getString(column_index);
		} 
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}

	// get the bitmap
	private Bitmap getImageBitmap(String imageUrl)
	{
		Bitmap bitmap = null;
		File imgFile = new  File(imageUrl);
		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		bmpFactoryOptions.inSampleSize = UtilityClass.calculateInSampleSize(240, 240, imageFilePath);

		try
		{
			if(imgFile.exists())
				bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), bmpFactoryOptions);
		}
		catch (Exception e)
		{
			Log.e(TAG, e.toString());
		}
		return bitmap;
	}

	/**
	 * Names the file after the club name with path separators replaced by underscores, so
	 * "North/South" becomes Photo_North_South.jpg and a later save under the same name overwrites
	 * it. An empty name falls back to Photo_yyyyMMddHHmmss.jpg in the default locale. Returns null
	 * and shows a snackbar when no directory exists.
	 */
	private File getPhotoFile()
	{
        if(getThisAppGolfclubDir() != null)
        if(thisAppGolfclubDir.exists())
        {
            // first check for golfclub name
            String photoFileName;
            if (golfclubNameEditText.getText() != null && golfclubNameEditText.getText().length() > 0)
                photoFileName = "Photo_" + golfclubNameEditText.getText().toString().replace(File.separatorChar, '_') + ".jpg";
                else // just use timestamp
                    {
                        Locale locale = Locale.getDefault();
                        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", locale).format(new Date());
                        photoFileName = "Photo_" + timeStamp + ".jpg";
                    }
            photoFile = new File(thisAppGolfclubDir, photoFileName);
            return photoFile;
        }
        else
        {
            Snackbar.make(findViewById(android.R.id.content), getString(R.string.no_sdcard_mounted), Snackbar.LENGTH_LONG).show();
            return null;
        }
        else
            {
                Snackbar.make(findViewById(android.R.id.content), getString(R.string.no_sdcard_mounted), Snackbar.LENGTH_LONG).show();
                return null;
            }
	}
	
	/**
	 * From Android 10 it uses the app-specific external files directory, which needs no mount
	 * check; below that it requires mounted shared storage and uses a folder under its root.
	 * getPhotoFile re-checks exists() afterwards, since mkdirs can fail.
	 */
	private File getThisAppGolfclubDir()
	{
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q)
        {
            thisAppGolfclubDir = new File(this.getExternalFilesDir(null), "com.minotor.golfscoring/golfclub");
            if (!thisAppGolfclubDir.exists())
                thisAppGolfclubDir.mkdirs();
            return thisAppGolfclubDir;
        }

        if  (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {

                thisAppGolfclubDir = new File(Environment.getExternalStorageDirectory(), "com.minotor.golfscoring/golfclub");
                if (!thisAppGolfclubDir.exists()) {
                    thisAppGolfclubDir.mkdirs();
                }
                return thisAppGolfclubDir;
        }
        Snackbar.make(findViewById(android.R.id.content), getString(R.string.no_sdcard_mounted), Snackbar.LENGTH_LONG).show();
		return null;
	}

	// delete empty photo files left in the app's golfclub directory
	private void cleanPhotoDir()
	{
        try
            {
                if(getThisAppGolfclubDir() != null) {
                    // listFiles returns null when the path is not a readable directory; the loop
                    // then throws and the catch below absorbs it.
                    File[] photoDirFiles = getThisAppGolfclubDir().listFiles();
                    for (File fileToBeDeleted : photoDirFiles) {
                        if (fileToBeDeleted.isFile() && (fileToBeDeleted.length() == 0))
                            fileToBeDeleted.delete();
                    }
                }
            }
               catch (Exception e)
                   {
                        e.printStackTrace();
                   }
	}
}
