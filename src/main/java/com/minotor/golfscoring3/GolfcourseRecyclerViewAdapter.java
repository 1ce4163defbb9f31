/*
 * Shows a club's courses, one row per GolfcourseItem with its name and its nine pars, and tracks a
 * multi-row selection by adapter position. toggleSelection and clearSelections change the
 * selection and notify the RecyclerView, so onBindViewHolder repaints each row's activated state.
 * getSelectedItems and getSelectedItemCount report the selection, and callers turn positions back
 * into items through getGolfcourseItem.
 */
package com.minotor.golfscoring3;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per course of a club: its name and its nine pars. Selected rows are shown activated.
 */
public class GolfcourseRecyclerViewAdapter extends RecyclerView.Adapter<GolfcourseRecyclerViewAdapter.GolfcourseListRowHolder>
{
	private final List<GolfcourseItem> golfcourseItemList;
	/**
	 * Holds only true entries keyed by adapter position, so size() is the selected count.
	 */
	private final SparseBooleanArray selectedItems = new SparseBooleanArray();

	public GolfcourseRecyclerViewAdapter(List<GolfcourseItem> golfcourseItemList)
	{
		this.golfcourseItemList = golfcourseItemList;
	}

	static class GolfcourseListRowHolder extends RecyclerView.ViewHolder
	{
		final TextView txtCoursename;
		final TextView txtPars;

		GolfcourseListRowHolder(View view)
		{
			super(view);
			txtCoursename = view.findViewById(R.id.golfcourseName);
			txtPars = view.findViewById(R.id.pars);
		}
	}

	@Override
	public int getItemCount()
	{
		return golfcourseItemList.size();
	}

	public GolfcourseItem getGolfcourseItem(int position)
	{
		return golfcourseItemList.get(position);
	}

	public void toggleSelection(int position)
	{
		// Deletes the key instead of storing false, so only selected positions stay in the array.
		if (selectedItems.get(position, false))
			selectedItems.delete(position);
		else
			selectedItems.put(position, true);
		// Rebinds only this row, which refreshes its activated state.
		notifyItemChanged(position);
	}

	public void clearSelections()
	{
		selectedItems.clear();
		// Any row may have been selected, so every row is rebound.
		notifyDataSetChanged();
	}

	public int getSelectedItemCount()
	{
		return selectedItems.size();
	}

	/**
	 * SparseBooleanArray keeps its keys sorted, so positions come back in ascending order.
	 */
	public List<Integer> getSelectedItems()
	{
		List<Integer> items = new ArrayList<>(selectedItems.size());
		for (int i = 0; i < selectedItems.size(); i++)
		{
			items.add(selectedItems.keyAt(i));
		}
		return items;
	}

	@Override
	public void onBindViewHolder(GolfcourseListRowHolder holder, int position)
	{
		GolfcourseItem golfcourseItem = golfcourseItemList.get(position);
		holder.txtCoursename.setText(golfcourseItem.getCourseName());
		StringBuilder pars = new StringBuilder();
		for (Integer par : golfcourseItem.getPars())
		{
			// For example, pars 4,3,5,4,4,3,4,5,4 become "4 3 5 4 4 3 4 5 4" once trim removes the
			// trailing space; a null par appears as "null".
			pars.append(par).append(' ');
		}
		holder.txtPars.setText(pars.toString().trim());
		// Set on every bind, because a recycled view still carries the activated state of the row
		// it showed before.
		holder.itemView.setActivated(selectedItems.get(position, false));
	}

	@Override
	public GolfcourseListRowHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
	{
		View inflatedView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.golfcourse_recyclerview_row, viewGroup, false);
		return new GolfcourseListRowHolder(inflatedView);
	}
}
