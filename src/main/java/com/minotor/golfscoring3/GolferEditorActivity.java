/*
 * Lets the user create or edit one golfer record. onCreate takes the row id from saved state or
 * the launching intent, opens GolfersDBAdapter and fills the fields from that row. saveState
 * writes the fields back by insert or update and then finishes. A gallery pick or camera shot
 * comes back through onActivityResult, which passes the bitmap to saveImage. saveImage scales it,
 * writes a JPEG into the directory from getThisAppGolferDir and getPhotoFile, and its returned
 * path goes into imageFilePath, which saveState stores. The adapter is opened in onCreate and
 * closed in onDestroy, and mRowId survives recreation through onSaveInstanceState.
 */
package com.minotor.golfscoring3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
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

/**
 * The GolferEditorActivity edits the data of a golfer (golfername, handicap, telefonnumber, image path).
 * It provides a Save-Button, Camera-Button and Select Image From Gallery TextView.
 * The back-arrow in the toolbar closes the editor.
 */

public class GolferEditorActivity extends AppCompatActivity {

  /**
   * Request codes that onActivityResult uses to tell a gallery pick (SELECT_IMAGE) from a camera
   * shot (PHOTO_REQUEST).
   */
  private static final int SELECT_IMAGE = 11;
  private static final int PHOTO_REQUEST = 22;
  private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
  private static final String GOLFCLUBID = "OnGoingGolfclub";
  private GolfersDBAdapter golferDbHelper;
  private EditText golfernameEditText ;
  private EditText hdcpEditText;
  private EditText telEditText;
  private TextView imagePathTextView;
  private FloatingActionButton fabCamera;
  /**
   * Row id of the golfer being edited; null means a new golfer, which makes saveState insert
   * rather than update.
   */
  private Long mRowId = null;
  private ImageView imageView;
  /**
   * Image path of the golfer: read from the row in populateFields, replaced by saveImage after a
   * pick or shot, and written to the database by saveState.
   */
  private String imageFilePath = null;
  private File photoFile;
  private File thisAppGolferDir;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.golfer_editor_main);

    Toolbar toolbar = findViewById(R.id.toolbar);
    if (toolbar != null) {
      toolbar.setTitle(R.string.golfer_editor);
      setSupportActionBar(toolbar);
    }
    if(getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    // A recreated activity takes its id from the bundle written by onSaveInstanceState, so
    // restored state wins over the launch intent.
    mRowId = (savedInstanceState == null) ? null : (Long) savedInstanceState.getSerializable
        ("_id");
    if(mRowId == null){
      Bundle extras = getIntent().getExtras();
      // Bundle.getLong returns 0 when the key is absent, so only a missing extras bundle leaves
      // mRowId null here.
      mRowId = extras != null ? extras.getLong("_id") : null;
    }
    golferDbHelper = new GolfersDBAdapter(this);
    // The adapter must be open before populateFields queries it below; onDestroy closes it.
    golferDbHelper.open();

    golfernameEditText = findViewById(R.id.golfername);
    hdcpEditText = findViewById(R.id.hdcp);
    telEditText = findViewById(R.id.tel);
    fabCamera = findViewById(R.id.fab_camera);
    imagePathTextView = findViewById(R.id.imagePath);
    FloatingActionButton floatingActionButton = findViewById(R.id.fab_save);
    imageView = findViewById(R.id.image);

    if (floatingActionButton != null) {
      floatingActionButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          saveState();
        }
      });
    }

    // Tapping either the path text or the image opens the gallery picker, and the result returns
    // to onActivityResult under SELECT_IMAGE.
    imagePathTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, SELECT_IMAGE);
      }
    });

    imageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, SELECT_IMAGE);
      }
    });


    fabCamera.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // No output Uri is passed, so the camera app returns only a small bitmap in the "data"
        // extra, which onActivityResult reads.
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(takePhotoIntent, PHOTO_REQUEST);
      }
    });

    // call the method for populating input fields
    try {
      populateFields();
    } catch (SQLException e) {
      e.printStackTrace();
    }

    // Remove empty files from the APP photo directory
    cleanPhotoDir();
  }

  /**
   * Method to fill the editable texviews with the data of the selected record
   */
  private void populateFields(){
    // With a row id, the golfer's columns are read by name from the first cursor row; without one,
    // all fields are blanked for a new entry.
    if(mRowId != null ){
      Cursor c = null;
      try {
        c = golferDbHelper.getGolfer(mRowId);
        if (c != null) {
          if (c.moveToFirst()) {
            String golfernameText = c.getString(c.getColumnIndexOrThrow("golfername"));
            String hdcpText = c.getString(c.getColumnIndexOrThrow("handicap"));
            String telText  = c.getString(c.getColumnIndexOrThrow("tel"));
            imageFilePath = c.getString(c.getColumnIndexOrThrow("imagepath"));
            golfernameEditText.setText(golfernameText);
            hdcpEditText.setText(hdcpText);
            telEditText.setText(telText);
            // load image from filepath
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A path that names no file, such as the NO_IMAGE_SELECTED placeholder that saveState
            // stores, fails exists() and shows the silhouette instead.
            File fileForCheck = new File(imageFilePath);
            if (fileForCheck.exists()) {
              // fixed size thumbnail
              int size = 240;
              // The sample factor from UtilityClass for a 240 by 240 target lets decodeFile skip
              // pixels, so a full-size photo is not loaded whole.
              options.inSampleSize = UtilityClass.calculateInSampleSize(size, size, imageFilePath);
              Bitmap b = BitmapFactory.decodeFile(imageFilePath, options);
              imageView.setImageBitmap(b);
            } else {
              // Below API 23 the vector drawable is built through VectorDrawableCompat; newer
              // versions load it directly with the theme.
              if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                imageView.setImageDrawable(VectorDrawableCompat.create(getResources(),
                    R.drawable.ic_person_gray_24dp, getTheme()));
              } else {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable
                    .ic_person_gray_24dp, getTheme()));
              }
            }

          }
        }
      }
      catch (SQLException s){
        Log.e(GolferEditorActivity.class.getSimpleName() , s.toString());
      }
      finally {
        // The cursor is closed whether reading succeeded or threw.
        if (c != null) {
          c.close();
          }
      }
    }
    else{
      imagePathTextView.setText(null);
      hdcpEditText.setText(null);
      telEditText.setText(null);
      golfernameEditText.setText(null);
    }
  }


  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.editor_menu, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
    switch (item.getItemId()) {
      // The toolbar's up arrow only finishes, so unsaved edits are dropped.
      case android.R.id.home:
        try {
          finish();
        } catch (Exception s) {
          s.printStackTrace();
        }
        return true;
      // The menu's save item runs the same path as the save button.
      case R.id.save:
        try {
          saveState();
        } catch (Exception s) {
          s.printStackTrace();
        }
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * Updates the golfer(row) identified by mRowId with the information from the editable views.
   * If the mRowId is null, the record is registered as a new golfer.
   */
  private void saveState(){
    // All fields are read first; an empty handicap becomes 0, e.g. "" gives 0 and "12" gives 12.
    String golfername  = golfernameEditText.getText().toString();
    Integer hdcp = (hdcpEditText.getText().toString().length() > 0) ? Integer.parseInt
        (hdcpEditText.getText().toString()) : 0;
    String tel = telEditText.getText().toString();
    // Without an image the placeholder string is stored and the user is told, but saving goes on.
    if(imageFilePath == null) {imageFilePath = "NO_IMAGE_SELECTED";
      Snackbar.make(findViewById(android.R.id.content), getString(R.string.no_image_selected),
          Snackbar.LENGTH_LONG).show();
    }

    // An empty name stops the save before any database call, so the editor stays open.
    if(golfername.length() == 0) {
      Snackbar.make(findViewById(android.R.id.content), getString(R.string.no_golfername),
          Snackbar.LENGTH_LONG).show();
      return;
    }

    if(mRowId == null){
      long id = 0;
      try {
        // The returned id is kept in mRowId; the Snackbar is shown just before finish() closes the
        // screen.
        id = golferDbHelper.insertGolfer( golfername, imageFilePath, hdcp, tel);
        mRowId = id;
        Snackbar.make(findViewById(android.R.id.content), getString(R.string.golfer_saved),
            Snackbar.LENGTH_LONG).show();
        // After adding the golfer finish the GolferEditor Activity
        finish();

      } catch (SQLException e) {
        e.printStackTrace();
      }

    } else {
      try {
          // An existing row is overwritten with every field, including the current imageFilePath.
          golferDbHelper.updateGolfer(mRowId, golfername, imageFilePath, hdcp, tel);
        Snackbar.make(findViewById(android.R.id.content), getString(R.string.golfer_updated),
            Snackbar.LENGTH_LONG).show();
        // After updating the golfer finish the GolferEditor Activity
        finish();
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The id is stored as Serializable, so a null id for a new golfer round-trips as null too.
    outState.putSerializable("_id", mRowId);
  }

  @Override
  public void onPause() {
    super.onPause();
      }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Closes the adapter that onCreate opened.
    if(golferDbHelper !=null) {
      golferDbHelper.close();
    }}


  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any result other than OK, including a cancelled pick or shot, only shows the cancel message
    // and leaves imageFilePath as it was.
    if (resultCode == RESULT_OK) {

      if (requestCode == SELECT_IMAGE) {
        if (data != null) {
          Uri selectedImage = data.getData();

          Bitmap bitmap = null;
          // Cleared first, so if getBitmap throws, the path stays null and saveState later stores
          // the placeholder.
          imageFilePath = null;
          try {
            // The picked image is copied into the app's own photo directory through saveImage, and
            // that copy's path is kept instead of the gallery Uri.
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
            imageFilePath = saveImage(bitmap);
            imageView.setImageBitmap(bitmap);
          } catch (IOException e) {
            e.printStackTrace();
            Snackbar.make(findViewById(android.R.id.content), getString(R.string.pick_image_failed),
                Snackbar.LENGTH_LONG).show();
          } catch (NullPointerException s) {
            s.printStackTrace();
            Snackbar.make(findViewById(android.R.id.content), getString(R.string.pick_image_failed),
                Snackbar.LENGTH_LONG).show();
          }
        }else {Snackbar.make(findViewById(android.R.id.content), getString(R.string.pick_image_failed),
            Snackbar.LENGTH_LONG).show();}
      }else if (requestCode == PHOTO_REQUEST) {
        // The following code shows how you can set the bitmap returned by the camera application to an
        // ImageView.
        if (data != null) {
          // Cleared first for the same reason as in the gallery branch.
          imageFilePath = null;
          try {
            Bundle extras = data.getExtras();
            // The camera bitmap sits under the "data" extra; a missing extras bundle throws and is
            // caught by the general catch below.
            Bitmap imageBitmap = (Bitmap) extras.get("data");
            imageFilePath = saveImage(imageBitmap);
            imageView.setImageBitmap(imageBitmap);
          } catch (Exception s) {
            s.printStackTrace();
            Snackbar.make(findViewById(android.R.id.content), getString(R.string.pick_image_failed),
                Snackbar.LENGTH_LONG).show();
          }
        } else {
          Snackbar.make(findViewById(android.R.id.content), getString(R.string.pick_image_failed),
            Snackbar.LENGTH_LONG).show();
        }
      }
    }
    else {
      Snackbar.make(findViewById(android.R.id.content), getString(R.string.cancel),
          Snackbar.LENGTH_LONG).show();
    }
  }

  /**
   * Stores the bitmap as JPEG in the app's golfer photo directory and scans it for Media Scanner Compatibility
   * @param finalBitmap the Bitmap object
   * @return bitmap path.
   */
  private String saveImage(Bitmap finalBitmap) {
    FileOutputStream fos = null;
    try {
      // getPhotoFile names the file after the golfer, so saving again for the same name overwrites
      // the earlier photo in place.
      File file = getPhotoFile();
      fos = new FileOutputStream(file);
      // scale the bitmap to the configured image resolution
      int requestWidth = Integer.parseInt(PreferenceManager
          .getDefaultSharedPreferences(this).getString("IMAGERESOLUTION", "768"));
      finalBitmap = UtilityClass.scaleBitmapAndKeepAspectRatio(finalBitmap, requestWidth,
          requestWidth);
      // JPEG quality 90 on the 0 to 100 scale.
      finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
      fos.flush();
      fos.close();
      // Do the following to call MediaScannerConnection class method scanFile() to scan the file and add the
      // file to the media database.
      MediaScannerConnection.scanFile(GolferEditorActivity.this, new String[]{file.getPath()}, new
          String[]{"image/jpeg"}, null);
      // The media scan runs asynchronously with no callback, so the path is returned without
      // waiting for it.
      Log.d("TAG", "File Saved::--->" + file.getAbsolutePath());

      return file.getAbsolutePath();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (NullPointerException s) {
      s.printStackTrace();
    } finally {
      // Closing again after a successful close does nothing.
      try {
        if (fos != null) fos.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    // An IOException or NullPointerException, e.g. from a null file returned by getPhotoFile, ends
    // here with an empty string rather than null.
    return "";
  }


  /**
   * Resolves the file path of a content Uri.
   */
  private String getRealPathFromURI(Activity activity, Uri contentUri) {
    // Queries the media provider's DATA column for the Uri and returns the first row's value, or
    // null when the query yields no row.
    Cursor c = null;
    try{
      String[] proj = {MediaStore.Images.Media.DATA};
      c = activity.getContentResolver().query(contentUri, proj, null, null, null);
      if (c != null && c.moveToFirst()){
        return c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
      }
    } finally {
      if (c != null) {
        c.close();
      }
    }
    return null;
  }

  private File getPhotoFile(){

    // getThisAppGolferDir also sets the thisAppGolferDir field that the next check reads.
    if (getThisAppGolferDir() != null) {
      if (thisAppGolferDir.exists()) {
        String filename;
        if (golfernameEditText.getText() != null && golfernameEditText.getText().length() > 0) {
          // Separator characters in the name become '_' so the name stays one file in the
          // directory; e.g. "A/B" gives Photo_A_B.jpg.
          filename = "Photo_" + golfernameEditText.getText().toString().replace(File.separatorChar, '_') + ".jpg";
        } else {
          // Without a name a yyyyMMddHHmmss timestamp in the default locale names the file.
          Locale aLocale = Locale.getDefault();
          filename = "Photo_" + new SimpleDateFormat("yyyyMMddHHmmss", aLocale).
              format(new Date()) + ".jpg";
        }
        photoFile = new File(thisAppGolferDir, filename);
        return photoFile;
      }
    }
    Snackbar.make(findViewById(android.R.id.content), getString(R.string.no_sdcard_mounted),
        Snackbar.LENGTH_LONG).show();
    return null;
  }

  private File getThisAppGolferDir(){
    // From Android 10 (Q) the directory is under the app-specific external files dir; older
    // versions use the shared external storage root, which must be mounted.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      thisAppGolferDir = new File(this.getExternalFilesDir(null), "com.minotor.golfscoring/golfer");
      if (!thisAppGolferDir.exists()) {
        thisAppGolferDir.mkdirs();
      }
      return thisAppGolferDir;
    } else {
      if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
        thisAppGolferDir = new File(Environment.getExternalStorageDirectory(), "com.minotor.golfscoring/golfer");
        if (!thisAppGolferDir.exists()) {
          thisAppGolferDir.mkdirs();

        }
        return thisAppGolferDir;
      }
    }
    Snackbar.make(findViewById(android.R.id.content), getString(R.string.no_sdcard_mounted),
        Snackbar.LENGTH_LONG).show();
    return null;
  }

  /**
   * Loads a scaled-down bitmap of the given image file.
   */
  private Bitmap getImageBitmap(File myDir, String imageFileName) {
    // The first decode with inJustDecodeBounds only reads sizes; the second, after the flag is
    // cleared, decodes pixels when the file exists and passes UtilityClass.isImageFileCheck.
    File imgFile = new File(myDir, imageFileName);
    final BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    // Calculate inSampleSize
    options.inSampleSize = UtilityClass.calculateInSampleSize(240, 240, imgFile.getAbsolutePath());
    Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
    options.inJustDecodeBounds = false;
    try {
      // Decode bitmap with inSampleSize set
      if (imgFile.exists() && UtilityClass.isImageFileCheck(imgFile)) {
        bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
      }
    } catch (OutOfMemoryError e) {
      Log.e(GolferEditorActivity.class.getSimpleName(), e.toString());
    }
    return bitmap;
  }

  /**
   * @param context, application context
   * @param contentUri, the Uri from the activty
   * @return the Path
   */
  private String getRealPathFromURI(Context context, Uri contentUri) {
    Cursor cursor = null;
    try {
      String[] proj = {MediaStore.Images.Media.DATA};
      cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
      int column_index = -1;
      if (cursor != null && cursor.moveToFirst()) {
        column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
      }

      return cursor.getString(column_index);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * Deletes the empty files from the app's golfer photo directory.
   */
  private void cleanPhotoDir() {
    // Zero-length files in the photo directory are deleted on each editor start; directories and
    // non-empty files are kept, and any exception is only printed.
    try {
      if (getThisAppGolferDir() != null) {
        File folder = getThisAppGolferDir();
        File[] files = folder.listFiles();
        for (File f : files) {
          // If the length of the file  == 0, then delete the file
          if (f.isFile() && f.length() == 0) {
            f.delete();
          }
        }
      }
    } catch (Exception s) {
        s.printStackTrace();
    }
  }
}
