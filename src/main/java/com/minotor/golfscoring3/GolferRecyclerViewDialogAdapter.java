/*
 * Lists golfers for a picker dialog. Each row shows a thumbnail, the golfer's name and handicap,
 * and a tap passes that row's GolferItem to the OnItemClickListener given to the constructor. The
 * thumbnail is decoded from the stored image path, scaled down for a 240 by 240 target, and a gray
 * person icon replaces it when the path is null or the file is missing.
 */
package com.minotor.golfscoring3;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

/**
 * The golfers offered by the golfer picker dialog; a tap hands the golfer to the listener.
 */
public class GolferRecyclerViewDialogAdapter extends RecyclerView.Adapter<GolferRecyclerViewDialogAdapter.GolferRowHolder> {

  public interface OnItemClickListener {
    void onItemClick(GolferItem item);
  }

  private final List<GolferItem> golferItemList;
  private final OnItemClickListener listener;

  public GolferRecyclerViewDialogAdapter(List<GolferItem> golferItemList, OnItemClickListener listener) {
    this.golferItemList = golferItemList;
    this.listener = listener;
  }

  static class GolferRowHolder extends RecyclerView.ViewHolder {
    final ImageView thumbnail;
    final TextView txtGolfername;
    final TextView txtHandicap;

    GolferRowHolder(View view) {
      super(view);
      thumbnail = view.findViewById(R.id.image);
      txtGolfername = view.findViewById(R.id.text_golfer);
      txtHandicap = view.findViewById(R.id.text_handicap);
    }
  }

  @Override
  public GolferRowHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    return new GolferRowHolder(LayoutInflater.from(viewGroup.getContext())
        .inflate(R.layout.golfer_recyclerview_row, viewGroup, false));
  }

  @Override
  public void onBindViewHolder(GolferRowHolder holder, int position) {
    final GolferItem golferItem = golferItemList.get(position);
    String imagePath = golferItem.getImagepath();
    // Tests for null before building the File, because the File constructor throws on a null path.
    if (imagePath != null && new File(imagePath).exists()) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      // The sample size from UtilityClass makes BitmapFactory decode a reduced bitmap instead of
      // the full photo.
      options.inSampleSize = UtilityClass.calculateInSampleSize(240, 240, imagePath);
      holder.thumbnail.setImageBitmap(BitmapFactory.decodeFile(imagePath, options));
    } else {
      // Set explicitly so that a recycled row never keeps another golfer's photo.
      holder.thumbnail.setImageResource(R.drawable.ic_person_gray_24dp);
    }
    holder.txtGolfername.setText(golferItem.getGolfername());
    holder.txtHandicap.setText(String.valueOf(golferItem.getHdcp()));
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Each bind installs a new listener around the final golferItem, so a recycled row always
        // reports the golfer it currently shows.
        listener.onItemClick(golferItem);
      }
    });
  }

  @Override
  public int getItemCount() {
    return golferItemList.size();
  }
}
