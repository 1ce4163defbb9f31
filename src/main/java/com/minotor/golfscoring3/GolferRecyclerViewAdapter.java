package com.minotor.golfscoring3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * GolferRecyclerViewAdapter class extends from a RecyclerView adapter with a ViewHolder
 */

public class GolferRecyclerViewAdapter extends RecyclerView.Adapter<GolferRecyclerViewAdapter.GolferListRowHolder> {
  // Tag for LogCat
  private static final String TAG = "Golfer recycler view";
  private List<GolferItem> golferItemList;
  private Context mContext;
  /**
   * Selection is keyed by adapter position, not by row id, and holds only positions that are
   * currently selected.
   */
  private SparseBooleanArray selectedItems;

  /**
   * The constructor takes the golfer list shown in the recyclerview; the list must not be null.
   */
  public GolferRecyclerViewAdapter(Context mContext, List<GolferItem> golferItemList ) {
    // A null list is rejected here, so getItemCount never has to check for it.
    if (golferItemList == null) {
      throw new IllegalArgumentException("modelData must not be null");
    }
    this.golferItemList = golferItemList;
    this.mContext = mContext;
    this.selectedItems = new SparseBooleanArray();
  }

  @Override
  public int getItemCount() {
    return golferItemList.size();
  }


  public GolferItem getGolferItem(int position) {
    return golferItemList.get(position);
  }


  /**
   * Toggle the state of an item between selected and normal
   */
  public void toggleSelection(int pos) {
    // Deleting instead of storing false keeps getSelectedItemCount equal to the number of selected
    // rows.
    if (selectedItems.get(pos, false)) {
      selectedItems.delete(pos);
    } else {
      selectedItems.put(pos, true);
    }
    // Only the toggled row is rebound, which refreshes its activated state.
    notifyItemChanged(pos);
  }

  /**
   * Clear selected items
   */
  public void clearSelections() {
    selectedItems.clear();
    notifyDataSetChanged();
  }

  /**
   * Count selected items
   */
  public int getSelectedItemCount() {
    return selectedItems.size();
  }

  /**
   * This getter method return a List including all selected locations
   * @return List
   */
  public List<Integer> getSelectedItems() {
    List<Integer> items =
        new ArrayList<>(selectedItems.size());
    // Keys come out in ascending position order because SparseBooleanArray keeps them sorted.
    for (int i = 0; i < selectedItems.size(); i++) {
      items.add(selectedItems.keyAt(i));
    }
    return items;
  }

  @Override
  public void onBindViewHolder(GolferListRowHolder holder, int position) {
    GolferItem golferItem = golferItemList.get(position);

    // get and image from storage and show it in an ImageView within this holder.
    String imagePath = golferItem.getImagepath();
    // A decode still running for this recycled view is cancelled, so it cannot overwrite this row.
    if (holder.thumbnail.getDrawable() instanceof DownloadedDrawable
        && ((DownloadedDrawable) holder.thumbnail.getDrawable()).getBitmapDownloaderTask() != null) {
      ((DownloadedDrawable) holder.thumbnail.getDrawable()).getBitmapDownloaderTask().cancel(true);
    }
    if(imagePath != null) {
      File file = new File(imagePath );

      // Retrieve the dimensions of the users screen and divide by two to calculate a max size
      DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
      // Integer division happens before rounding. A 1080 by 1920 screen gives 540 and 960, so
      // maxSize is 540.
      int tempSize = Math.round(metrics.widthPixels / 2);
      int tempSize2 = Math.round(metrics.heightPixels / 2);
      int maxSize; // Final size
      if (tempSize < tempSize2) {
        maxSize = tempSize;
      } else {
        maxSize = tempSize2;
      }
      // Modify the height and width of the ImageView in code so all photos have an square layout.

      holder.thumbnail.getLayoutParams().height = maxSize;
      holder.thumbnail.getLayoutParams().width = maxSize;

      if (file.exists()) {
        // Load the golfer image into the imageview by executing the BitmapLoader AsyncTask class
        try {
          BitmapLoaderAsyncTask task = new BitmapLoaderAsyncTask(holder.thumbnail);
          DownloadedDrawable downloadedDrawable
              = new DownloadedDrawable(task);
          // The local task variable still holds the task, so the weak reference cannot be empty
          // here. The drawable is shown until the decode ends.
          holder.thumbnail.setImageDrawable(downloadedDrawable);
          downloadedDrawable.getBitmapDownloaderTask().execute(file);

        } catch (OutOfMemoryError e) {
          Log.e(TAG, e.toString());
        }
      } else {
        // vector compat image
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
          holder.thumbnail.setImageDrawable(VectorDrawableCompat.create(mContext.getResources(),
            R.drawable.ic_person_gray_24dp, mContext.getTheme()));
        } else {
          holder.thumbnail.setImageDrawable(mContext.getResources().getDrawable(R.drawable
              .ic_person_gray_24dp, mContext.getTheme()));
        }
      }
    }
    else {
      // The golfer has no imageFilePath, use the silouette
      // display a drawable with a person silhouette.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        holder.thumbnail.setImageDrawable(VectorDrawableCompat.create(mContext.getResources(),
            R.drawable.ic_person_gray_24dp, mContext.getTheme()));
      } else {
        holder.thumbnail.setImageDrawable(mContext.getResources().getDrawable(R.drawable
            .ic_person_gray_24dp, mContext.getTheme()));
      }
    }

    holder.txtGolfername.setText(golferItem.getGolfername());
    holder.txtHandicap.setText(String.valueOf(golferItem.getHdcp()));

    // The activated state drives the row's selected look each time the row is rebound.
    holder.itemView.setActivated(selectedItems.get(position, false));

  }


  @Override
  public GolferListRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    View view = LayoutInflater.from(viewGroup.getContext())
        .inflate(R.layout.golfer_recyclerview_row, viewGroup, false);
    return new GolferListRowHolder(view);
  }

  /**
   * To reduce the amount of memory used. Used in the BitmapLoaderASyncTask
   *
   * @param reqWidth  Fixed size width
   * @param reqHeight Fixed size height
   * @return inSampleSize
   */
  private static int calculateInSampleSize(int reqWidth, int reqHeight, String pathName) {
    // Raw height and width of image
    final BitmapFactory.Options options = new BitmapFactory.Options();
    // A bounds-only decode fills outWidth and outHeight without allocating pixels.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(pathName, options);
    final int height = options.outHeight;
    final int width = options.outWidth;
    // The smaller ratio is taken so neither side drops below the request. For example, 3000 by
    // 2000 at 768 gives min(3, 2) = 2. A result of 0 for small images acts like 1 in
    // BitmapFactory.
    return Math.min(width / reqWidth, height / reqHeight);
  }



  /**
   * Async task for loading the images from the SD card.
   * Use Asynctask to do load the images from the SD card in the background.
   */
  private class BitmapLoaderAsyncTask extends AsyncTask<File, Void, Bitmap> {
    /**
     * Held weakly so a pending task does not keep a discarded row view in memory.
     */
    private final WeakReference<ImageView> imageViewReference;


    public BitmapLoaderAsyncTask(ImageView imageView) {
      imageViewReference = new WeakReference<ImageView>(imageView);
    }

    @Override
    protected Bitmap doInBackground(File... file) {
      Bitmap bm = null;
      try {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Calculates and set the sample size.
        int requestWidth = Integer.parseInt(PreferenceManager
            .getDefaultSharedPreferences(mContext).getString("IMAGERESOLUTION", "768"));
        // Runs on a background thread, including the preferences read.
        options.inSampleSize = calculateInSampleSize(requestWidth, requestWidth, file[0].getPath());
        // Decode bitmap with inSampleSize set
        bm = BitmapFactory.decodeFile(file[0].getPath(), options);
      } catch (OutOfMemoryError e) {
        Log.e(TAG, e.toString());
      }
      return bm;
    }

    /**
     * The system calls this to perform work in the UI thread and delivers
     * the result from doInBackground()
     */
    @Override
    protected void onPostExecute(Bitmap bitmap) {
      // A failed or out-of-memory decode returns null and leaves whatever the view showed before.
      if (bitmap != null) {
        final ImageView imageView = imageViewReference.get();
        if (imageView != null) {
          imageView.setImageBitmap(bitmap);
        }
      }
    }

    /**
     * Runs on the UI thread before doInBackground(Params...).
     */
    @Override
    protected void onPreExecute() {

    }
  }

  /**
   * Green placeholder drawable holding a weak reference to its bitmap loader task.
   */
  static class DownloadedDrawable extends ColorDrawable {
    /**
     * Held weakly so the drawable does not keep a finished task alive.
     */
    private final WeakReference<BitmapLoaderAsyncTask> bitmapDownloaderTaskReference;

    public DownloadedDrawable(BitmapLoaderAsyncTask bitmapDownloaderTask) {
      super(Color.GREEN);
      bitmapDownloaderTaskReference =
          new WeakReference<BitmapLoaderAsyncTask>(bitmapDownloaderTask);
    }

    public BitmapLoaderAsyncTask getBitmapDownloaderTask() {
      return bitmapDownloaderTaskReference.get();
    }
  }

  public static class GolferListRowHolder extends RecyclerView.ViewHolder {

    final ImageView thumbnail;
    final TextView txtGolfername;
    final TextView txtHandicap;

    GolferListRowHolder(View view) {
      super(view);

      thumbnail = view.findViewById(R.id.image);
      txtGolfername = view.findViewById(R.id.text_golfer);
      txtHandicap = view.findViewById(R.id.text_handicap);
    }
  }

}
