/*
 * Binds a list of golf club items to rows showing name, telephone and a square thumbnail, and
 * tracks which positions are selected. Thumbnails of existing files are decoded on AsyncTasks.
 * While a decode runs, the view shows a green DownloadedDrawable that refers to its task weakly,
 * so a later bind of the same recycled view can find and cancel it. Each task subsamples according
 * to the IMAGERESOLUTION preference and sets the bitmap only if its view still exists. Rows with
 * no path or a missing file get the image-frame drawable.
 */
package com.minotor.golfscoring3;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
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

public class GolfclubsRecyclerViewAdapter extends RecyclerView.Adapter<GolfclubsRecyclerViewAdapter.GolfclubListRowHolder>
{
	private List<GolfclubItem> golfclubItemList;
	private Context mContext;
	private static final String TAG = "Golfclubs recycler view";
	/**
	 * Holds only true entries, keyed by adapter position, so size() equals the number of selected
	 * rows.
	 */
	private SparseBooleanArray selectedItems;

	/**
	 * A null list is rejected at once, since getItemCount and binding read it without checks.
	 */
	public GolfclubsRecyclerViewAdapter(Context mContext, List<GolfclubItem> golfclubItemList)
	{
        if (golfclubItemList == null)
            throw new IllegalArgumentException("modelData must not be null");

        this.golfclubItemList = golfclubItemList;
		this.mContext = mContext;
        selectedItems = new SparseBooleanArray();
    }

	@Override
	public int getItemCount()
	{
		return golfclubItemList.size();
	}

	public GolfclubItem getGolfclubItem(int position)
	{
		return golfclubItemList.get(position);
	}

    public void toggleSelection(int position)
    {
        // Deletes instead of storing false, so the count and list of selections see only selected
        // positions; notifyItemChanged rebinds the row to update its activated state.
        if (selectedItems.get(position, false))
            selectedItems.delete(position);
        else
        	selectedItems.put(position, true);
        notifyItemChanged(position);
    }

    public void clearSelections()
    {
        selectedItems.clear();
        // Rebinds every row, since any of them may have been shown as activated.
        notifyDataSetChanged();
    }

    public int getSelectedItemCount()
    {
        return selectedItems.size();
    }

    public List<Integer> getSelectedItems()
    {
        // SparseBooleanArray keeps its keys sorted, so the positions come back in ascending order.
        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++)
        {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }
	
	@Override
	public void onBindViewHolder(GolfclubListRowHolder holder, int position) 
	{
		GolfclubItem golfclubItem = golfclubItemList.get(position);
		String imagePath = golfclubItem.getImagePath();
		// A decode still running for this recycled view is cancelled, so it cannot overwrite this row.
		if (holder.thumbnail.getDrawable() instanceof DownloadedDrawable
				&& ((DownloadedDrawable) holder.thumbnail.getDrawable()).getBitmapDownloaderTask() != null) {
			((DownloadedDrawable) holder.thumbnail.getDrawable()).getBitmapDownloaderTask().cancel(true);
		}
		if(imagePath != null)
		{
            File imageFile = new File(imagePath);
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            // square thumbnail of half the smaller screen dimension
            int size;
            if (dm.widthPixels < dm.heightPixels)
            {
				// The halving is integer division, so a 1080x1920 screen gives 540 and Math.round
				// receives an already whole value.
				size = Math.round(dm.widthPixels / 2);
			}
			else
				{
					size = Math.round(dm.heightPixels / 2);
				}

            // now set the height
            holder.thumbnail.getLayoutParams().height = size;

            // now set the width
			holder.thumbnail.getLayoutParams().width = size;

			if(imageFile.exists())
			{
				// put the bitmaps asynchronously
			    try 
			    {
					// The local bmpLoaderTask keeps the task reachable until execute runs; the
					// drawable, shown until the decode ends, holds it only weakly.
					BitmapLoaderAsyncTask bmpLoaderTask = new BitmapLoaderAsyncTask(holder.thumbnail);
				    final DownloadedDrawable downloadedDrawable = new DownloadedDrawable(bmpLoaderTask);
					holder.thumbnail.setImageDrawable(downloadedDrawable);
					downloadedDrawable.getBitmapDownloaderTask().execute(imageFile);
			    }
			    catch(OutOfMemoryError e) 
			      {
						Log.e(TAG, e.toString());
			      }
			}
            else
			{
				if (android.os.Build.VERSION.SDK_INT < 23) {
					holder.thumbnail.setImageDrawable(VectorDrawableCompat.create(mContext.getResources(), R.drawable.imageframe, mContext.getTheme()));
				} else {
					holder.thumbnail.setImageDrawable(mContext.getResources().getDrawable(R.drawable.imageframe, mContext.getTheme()));
				}
			}
			}
		else
		{
			if (android.os.Build.VERSION.SDK_INT < 23) {
				holder.thumbnail.setImageDrawable(VectorDrawableCompat.create(mContext.getResources(), R.drawable.imageframe, mContext.getTheme()));
			} else {
				holder.thumbnail.setImageDrawable(mContext.getResources().getDrawable(R.drawable.imageframe, mContext.getTheme()));
			}
		}
		holder.txtGolfclubname.setText(golfclubItem.getGolfclubname());
		holder.txtTelephone.setText(golfclubItem.getTel());
        // Set on every bind because the view may be recycled from a row with a different selection
        // state.
        holder.itemView.setActivated(selectedItems.get(position, false));
    }

	@Override
	public GolfclubListRowHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) 
	{
		View inflatedView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.golfclub_recyclerview_row, viewGroup, false);
		return new GolfclubListRowHolder(inflatedView);
	}

	/**
	 * Decodes one file off the main thread and sets the bitmap only if its ImageView is still
	 * reachable.
	 */
	private class BitmapLoaderAsyncTask extends AsyncTask<File, Void, Bitmap>
	{
	    private final WeakReference<ImageView> imageViewReference;

	    public BitmapLoaderAsyncTask(ImageView imageView) 
	    {
	        // Use a WeakReference to ensure the ImageView can be garbage collected
	    	imageViewReference = new WeakReference<ImageView>(imageView);
	    }

	    // Decode image in background.
	    @Override
	    protected Bitmap doInBackground(File... params)
	    {
			Bitmap bitmap =null;
			try
		    {
			    BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
					SharedPreferences indSettings = PreferenceManager.getDefaultSharedPreferences(mContext);
			    int photoResolution = Integer.parseInt(indSettings.getString("IMAGERESOLUTION", "768"));
			    // Subsamples toward a square of the preferred resolution, read as a string with
			    // default 768.
			    bmpFactoryOptions.inSampleSize = calculateInSampleSize(photoResolution, photoResolution, params[0].getPath());
				bitmap = BitmapFactory.decodeFile(params[0].getPath(), bmpFactoryOptions);
		    } catch(OutOfMemoryError e) 
		    	{
		    		Log.e(TAG, e.toString());
		    	}
		    return bitmap;
	    }

	    @Override
	    protected void onPreExecute()
	    {
			//do nothing yet
	    }

	    // Once complete, see if ImageView is still around and set bitmap.
	    @Override
	    protected void onPostExecute(Bitmap bitmap)
	    {
			// A cancelled task never reaches onPostExecute because AsyncTask calls onCancelled
			// instead, so a newer bind that cancelled it keeps its own image.
			if(bitmap != null)
			{
		        final ImageView imageView = imageViewReference.get();
		        if (imageView != null) 
		        {
		            imageView.setImageBitmap(bitmap);
		        }
			}
	    }
	}

	/**
	 * Placeholder through which onBindViewHolder finds the task currently loading into a view.
	 */
	static class DownloadedDrawable extends ColorDrawable
	{
	    private final WeakReference<BitmapLoaderAsyncTask> bitmapDownloaderTaskReference;

	    public DownloadedDrawable(BitmapLoaderAsyncTask bitmapDownloaderTask)
	    {
	        // Solid green is what the thumbnail shows until the decode finishes.
	        super(Color.GREEN);
			bitmapDownloaderTaskReference = new WeakReference<BitmapLoaderAsyncTask>(bitmapDownloaderTask);
	    }

	    public BitmapLoaderAsyncTask getBitmapDownloaderTask() 
	    {
	        return bitmapDownloaderTaskReference.get();
	    }
	}

	/**
	 * Reads only the image bounds, divides each dimension by its target and takes the smaller
	 * quotient; a 4000x3000 file with target 768 gives min(5, 3) = 3. An image smaller than the
	 * target gives 0, which BitmapFactory treats like 1, meaning no subsampling.
	 */
	private static int calculateInSampleSize(int targetWidth, int targetHeight, String imageFilePath) 
	{
	    // First decode with inJustDecodeBounds=true to check dimensions
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(imageFilePath, options);

	    // Raw height and width of image
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    return Math.min(width/targetWidth, height/targetHeight);
	}

	/**
	 * Caches the three row views looked up once when the row is inflated.
	 */
	public static class GolfclubListRowHolder extends RecyclerView.ViewHolder
	{
		final TextView txtGolfclubname;
		final TextView txtTelephone;
		private final ImageView thumbnail;

		GolfclubListRowHolder(View view)
		{
			super(view);
			this.thumbnail = view.findViewById(R.id.image);
			this.txtGolfclubname = view.findViewById(R.id.golfclubName);
			this.txtTelephone = view.findViewById(R.id.tel);
		}
	}
}
