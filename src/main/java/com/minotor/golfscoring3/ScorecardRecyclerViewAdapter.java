/*
 * Shows saved golf rounds as RecyclerView rows, one scorecard per row, with front-nine, back-nine,
 * gross and net totals, par for each hole and a colored marker on each hole's score against its
 * par. For each row onBindViewHolder reads the eighteen scores from its ScorecardItem, then
 * fetches par values, the golfer's name and the course and club names through the private lookup
 * helpers, each of which opens its own database adapter and closes it before returning. The six
 * list fields are scratch space that every bind clears and refills, so they only ever hold the row
 * currently being bound. Row selection is a SparseBooleanArray keyed by adapter position, changed
 * by toggleSelection and clearSelections and read back through getSelectedItemCount and
 * getSelectedItems.
 */
package com.minotor.golfscoring3;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Build;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds each ScorecardItem to an inflated scorecard row and tracks which rows are selected; all
 * binding, database reads and click handling run on the thread RecyclerView calls the adapter
 * from.
 */
public class ScorecardRecyclerViewAdapter  extends RecyclerView.Adapter<ScorecardRecyclerViewAdapter.ScorecardListRowHolder> {

    /**
     * After construction this is the caller's own list, not a copy, so getItemCount and
     * getScorecardItem always see its current contents and any change to it needs a notify call.
     */
    private List<ScorecardItem> scorecardItemList = new ArrayList<>();

    /**
     * Selected positions; only true entries are ever stored because toggleSelection deletes a key
     * on deselect, so size() equals the number of selected rows.
     */
    private SparseBooleanArray selectedItems;
    private Context mContext;

    /**
     * Par of holes 1 to 9 and of holes 10 to 18 for the row being bound; each bind clears them and
     * then replaces them with new lists from getParValueList, which is why these two are not
     * final.
     */
    private List<Integer> parF9ValueList = new ArrayList<>();
    private List<Integer> parB9ValueList = new ArrayList<>();
    /**
     * Scores and their matching text cells for the row being bound, where index 0 is hole 1 in the
     * front lists and hole 10 in the back lists; they are shared by every bind, so their contents
     * only mean something during one onBindViewHolder call.
     */
    private final List<Integer> scoreF9ValueList = new ArrayList<>();
    private final List<Integer> scoreB9ValueList = new ArrayList<>();
    private final List<TextView> scoreF9TextViewList = new ArrayList<>();
    private final List<TextView> scoreB9TextViewList = new ArrayList<>();

    /**
     * Needs a non-null item list; the context is kept for database access and for loading the
     * arrow drawables in the click listener.
     */
    public ScorecardRecyclerViewAdapter(Context context, List<ScorecardItem> modelData) {
        // Lets AppCompat load vector drawables from resources on older platforms, which the expand
        // and collapse arrow icons use.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // A null list is refused here because getItemCount calls size() on it as soon as the
        // RecyclerView lays out.
        if (null == modelData) {
            throw new IllegalArgumentException("modelData must not be null");
        }

        scorecardItemList = modelData;
        mContext = context;
        selectedItems = new SparseBooleanArray();
    }

    /**
     * Holds the row's views so binding never searches the view tree again; the numbered fields
     * txtS1 to txtS18 and txtP1 to txtP18 are the per-hole score and par cells.
     */
    public static class ScorecardListRowHolder extends RecyclerView.ViewHolder {
        final TextView txtGolfername;
        final TextView txtGolfclub;
        final TextView txtCourseF9;
        final TextView txtCourseB9;

        final TextView txtHandicap;
        final TextView txtDate;
        final TextView txtB9Score;
        final TextView txtF9Score;
        final TextView txtRank;
        final TextView txtGrossScore;
        final TextView txtNetScore;
        final TextView txtB9Par;
        final TextView txtF9Par;
        final TextView txtTotalPar;

        final ImageButton expandButton;
        final LinearLayout scoreDetailLayout;

        final TextView txtS1;
        final TextView txtS2;
        final TextView txtS3;
        final TextView txtS4;
        final TextView txtS5;
        final TextView txtS6;
        final TextView txtS7;
        final TextView txtS8;
        final TextView txtS9;
        final TextView txtS10;
        final TextView txtS11;
        final TextView txtS12;
        final TextView txtS13;
        final TextView txtS14;
        final TextView txtS15;
        final TextView txtS16;
        final TextView txtS17;
        final TextView txtS18;

        final TextView txtP1;
        final TextView txtP2;
        final TextView txtP3;
        final TextView txtP4;
        final TextView txtP5;
        final TextView txtP6;
        final TextView txtP7;
        final TextView txtP8;
        final TextView txtP9;
        final TextView txtP10;
        final TextView txtP11;
        final TextView txtP12;
        final TextView txtP13;
        final TextView txtP14;
        final TextView txtP15;
        final TextView txtP16;
        final TextView txtP17;
        final TextView txtP18;

        /**
         * Every child view is looked up once, when the row is inflated; ids score1 to score18 and
         * par1 to par18 map in order onto the numbered fields, so hole n's score is txtSn and its
         * par is txtPn.
         */
        ScorecardListRowHolder(View itemView) {
            super(itemView);

            txtGolfername = itemView.findViewById(R.id.text_golfer);
            txtGolfclub = itemView.findViewById(R.id.text_golfclub);
            txtCourseF9 = itemView.findViewById(R.id.text_coursef9);
            txtCourseB9 = itemView.findViewById(R.id.text_courseb9);
            txtHandicap = itemView.findViewById(R.id.text_handicap);
            txtDate = itemView.findViewById(R.id.text_date);
            txtB9Score = itemView.findViewById(R.id.text_b9_score);
            txtF9Score = itemView.findViewById(R.id.text_f9_score);
            txtRank = itemView.findViewById(R.id.text_rank);
            txtGrossScore = itemView.findViewById(R.id.text_gross_score);
            txtNetScore = itemView.findViewById(R.id.text_net_score);
            txtB9Par = itemView.findViewById(R.id.text_b9_par);
            txtF9Par = itemView.findViewById(R.id.text_f9_par);
            txtTotalPar = itemView.findViewById(R.id.text_total_par);

            expandButton = itemView.findViewById(R.id.expandButton);
            scoreDetailLayout = itemView.findViewById(R.id.score_detail_layout);

            txtS1 = itemView.findViewById(R.id.score1);
            txtS2 = itemView.findViewById(R.id.score2);
            txtS3 = itemView.findViewById(R.id.score3);
            txtS4 = itemView.findViewById(R.id.score4);
            txtS5 = itemView.findViewById(R.id.score5);
            txtS6 = itemView.findViewById(R.id.score6);
            txtS7 = itemView.findViewById(R.id.score7);
            txtS8 = itemView.findViewById(R.id.score8);
            txtS9 = itemView.findViewById(R.id.score9);
            txtS10 = itemView.findViewById(R.id.score10);
            txtS11 = itemView.findViewById(R.id.score11);
            txtS12 = itemView.findViewById(R.id.score12);
            txtS13 = itemView.findViewById(R.id.score13);
            txtS14 = itemView.findViewById(R.id.score14);
            txtS15 = itemView.findViewById(R.id.score15);
            txtS16 = itemView.findViewById(R.id.score16);
            txtS17 = itemView.findViewById(R.id.score17);
            txtS18 = itemView.findViewById(R.id.score18);

            txtP1 = itemView.findViewById(R.id.par1);
            txtP2 = itemView.findViewById(R.id.par2);
            txtP3 = itemView.findViewById(R.id.par3);
            txtP4 = itemView.findViewById(R.id.par4);
            txtP5 = itemView.findViewById(R.id.par5);
            txtP6 = itemView.findViewById(R.id.par6);
            txtP7 = itemView.findViewById(R.id.par7);
            txtP8 = itemView.findViewById(R.id.par8);
            txtP9 = itemView.findViewById(R.id.par9);
            txtP10 = itemView.findViewById(R.id.par10);
            txtP11 = itemView.findViewById(R.id.par11);
            txtP12 = itemView.findViewById(R.id.par12);
            txtP13 = itemView.findViewById(R.id.par13);
            txtP14 = itemView.findViewById(R.id.par14);
            txtP15 = itemView.findViewById(R.id.par15);
            txtP16 = itemView.findViewById(R.id.par16);
            txtP17 = itemView.findViewById(R.id.par17);
            txtP18 = itemView.findViewById(R.id.par18);
        }
    }

    @NonNull
    @Override
    public ScorecardRecyclerViewAdapter.ScorecardListRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)  {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row's layout params be resolved against it.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.scorecard_recyclerview_row, parent, false);
        return new ScorecardListRowHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ScorecardRecyclerViewAdapter.ScorecardListRowHolder holder, final int position) {
        ScorecardItem scorecardItem;
        // Clears the shared scratch lists first so this bind does not append to the previous row's
        // entries; every index-based read below assumes each list holds exactly nine items.
        parF9ValueList.clear();
        parB9ValueList.clear();
        scoreF9ValueList.clear();
        scoreB9ValueList.clear();
        scoreF9TextViewList.clear();
        scoreB9TextViewList.clear();

        // Every value shown comes from this item or from database lookups keyed by its golfer and
        // course ids.
        scorecardItem = scorecardItemList.get(position);
        long rowGolferId = scorecardItem.getGolferId();
        Integer rowHandicap = scorecardItem.getHandicap();
        String rowDate = scorecardItem.getDated();

        long rowCourseF9Id = scorecardItem.getCourseF9Id();
        long rowCourseB9Id = scorecardItem.getCourseB9Id();

        Integer rowS1 = scorecardItem.getS1();
        Integer rowS2 = scorecardItem.getS2();
        Integer rowS3 = scorecardItem.getS3();
        Integer rowS4 = scorecardItem.getS4();
        Integer rowS5 = scorecardItem.getS5();
        Integer rowS6 = scorecardItem.getS6();
        Integer rowS7 = scorecardItem.getS7();
        Integer rowS8 = scorecardItem.getS8();
        Integer rowS9 = scorecardItem.getS9();
        Integer rowS10 = scorecardItem.getS10();
        Integer rowS11 = scorecardItem.getS11();
        Integer rowS12 = scorecardItem.getS12();
        Integer rowS13 = scorecardItem.getS13();
        Integer rowS14 = scorecardItem.getS14();
        Integer rowS15 = scorecardItem.getS15();
        Integer rowS16 = scorecardItem.getS16();
        Integer rowS17 = scorecardItem.getS17();
        Integer rowS18 = scorecardItem.getS18();

        // Holes 1 to 9 go to the front list and 10 to 18 to the back list in hole order, so index
        // i pairs a score with par entry i and text cell i of the matching lists.
        scoreF9ValueList.add(rowS1);
        scoreF9ValueList.add(rowS2);
        scoreF9ValueList.add(rowS3);
        scoreF9ValueList.add(rowS4);
        scoreF9ValueList.add(rowS5);
        scoreF9ValueList.add(rowS6);
        scoreF9ValueList.add(rowS7);
        scoreF9ValueList.add(rowS8);
        scoreF9ValueList.add(rowS9);

        scoreB9ValueList.add(rowS10);
        scoreB9ValueList.add(rowS11);
        scoreB9ValueList.add(rowS12);
        scoreB9ValueList.add(rowS13);
        scoreB9ValueList.add(rowS14);
        scoreB9ValueList.add(rowS15);
        scoreB9ValueList.add(rowS16);
        scoreB9ValueList.add(rowS17);
        scoreB9ValueList.add(rowS18);

        scoreF9TextViewList.add(holder.txtS1);
        scoreF9TextViewList.add(holder.txtS2);
        scoreF9TextViewList.add(holder.txtS3);
        scoreF9TextViewList.add(holder.txtS4);
        scoreF9TextViewList.add(holder.txtS5);
        scoreF9TextViewList.add(holder.txtS6);
        scoreF9TextViewList.add(holder.txtS7);
        scoreF9TextViewList.add(holder.txtS8);
        scoreF9TextViewList.add(holder.txtS9);

        scoreB9TextViewList.add(holder.txtS10);
        scoreB9TextViewList.add(holder.txtS11);
        scoreB9TextViewList.add(holder.txtS12);
        scoreB9TextViewList.add(holder.txtS13);
        scoreB9TextViewList.add(holder.txtS14);
        scoreB9TextViewList.add(holder.txtS15);
        scoreB9TextViewList.add(holder.txtS16);
        scoreB9TextViewList.add(holder.txtS17);
        scoreB9TextViewList.add(holder.txtS18);

        // Nine-hole totals and their sum; for example a front nine of 40 and a back nine of 42
        // give a gross score of 82.
        Integer rowF9Score = rowS1 + rowS2 + rowS3 + rowS4 + rowS5 + rowS6 +
                        rowS7 + rowS8 + rowS9;
        Integer rowB9Score = rowS10 + rowS11 + rowS12 + rowS13 + rowS14 + rowS15 +
                        rowS16 + rowS17 + rowS18;
        Integer rowGrossScore = rowF9Score + rowB9Score;

        Integer rowF9Par = 0;
        Integer rowB9Par = 0;

        // Precondition: both course ids must find a course row, because the loop below and the par
        // cells read nine entries from each list, and getParValueList returns an empty list for id
        // 0 or when no row matches.
        parF9ValueList = getParValueList(rowCourseF9Id);
        parB9ValueList = getParValueList(rowCourseB9Id);

        // Adds the nine par values of each course; for example nine holes of par 4 except two par
        // 3s and two par 5s total 36.
        for (int i=0; i<9; i++) {
            rowF9Par = rowF9Par + parF9ValueList.get(i);
            rowB9Par = rowB9Par + parB9ValueList.get(i);
        }
        Integer rowTotalPar = rowF9Par + rowB9Par;

        holder.txtF9Par.setText(String.valueOf(rowF9Par));
        holder.txtB9Par.setText(String.valueOf(rowB9Par));
        holder.txtTotalPar.setText(String.valueOf(rowTotalPar));

        // Each of the lookups here, together with the two par reads above, opens and closes its
        // own database adapter, so one bind runs eight separate queries.
        holder.txtGolfername.setText(getGolferName(rowGolferId));
        holder.txtHandicap.setText(String.valueOf(getGolferHandicap(rowGolferId)));

        // The club shown is the one that owns the front-nine course; the back-nine course's club
        // is never looked up.
        long myGolfclubId = getGolfclubId(rowCourseF9Id);

        holder.txtGolfclub.setText(getGolfclubName(myGolfclubId));
        holder.txtCourseF9.setText(getGolfcourseName(rowCourseF9Id));
        holder.txtCourseB9.setText(getGolfcourseName(rowCourseB9Id));
        holder.txtHandicap.setText(String.valueOf(rowHandicap));
        holder.txtDate.setText(rowDate);
        holder.txtF9Score.setText(String.valueOf(rowF9Score));
        holder.txtB9Score.setText(String.valueOf(rowB9Score));
        holder.txtGrossScore.setText(String.valueOf(rowGrossScore));
        // Net is gross minus the handicap stored on the scorecard, for example a gross of 82 with
        // a handicap of 12 shows 70.
        holder.txtNetScore.setText(String.valueOf(rowGrossScore-rowHandicap));


        holder.txtS1.setText(String.valueOf(rowS1));
        holder.txtS2.setText(String.valueOf(rowS2));
        holder.txtS3.setText(String.valueOf(rowS3));
        holder.txtS4.setText(String.valueOf(rowS4));
        holder.txtS5.setText(String.valueOf(rowS5));
        holder.txtS6.setText(String.valueOf(rowS6));
        holder.txtS7.setText(String.valueOf(rowS7));
        holder.txtS8.setText(String.valueOf(rowS8));
        holder.txtS9.setText(String.valueOf(rowS9));
        holder.txtS10.setText(String.valueOf(rowS10));
        holder.txtS11.setText(String.valueOf(rowS11));
        holder.txtS12.setText(String.valueOf(rowS12));
        holder.txtS13.setText(String.valueOf(rowS13));
        holder.txtS14.setText(String.valueOf(rowS14));
        holder.txtS15.setText(String.valueOf(rowS15));
        holder.txtS16.setText(String.valueOf(rowS16));
        holder.txtS17.setText(String.valueOf(rowS17));
        holder.txtS18.setText(String.valueOf(rowS18));

        // Par cells 1 to 9 come from the front-nine course and cells 10 to 18 from the back-nine
        // course, both read from index 0 to 8.
        holder.txtP1.setText(String.valueOf(parF9ValueList.get(0)));
        holder.txtP2.setText(String.valueOf(parF9ValueList.get(1)));
        holder.txtP3.setText(String.valueOf(parF9ValueList.get(2)));
        holder.txtP4.setText(String.valueOf(parF9ValueList.get(3)));
        holder.txtP5.setText(String.valueOf(parF9ValueList.get(4)));
        holder.txtP6.setText(String.valueOf(parF9ValueList.get(5)));
        holder.txtP7.setText(String.valueOf(parF9ValueList.get(6)));
        holder.txtP8.setText(String.valueOf(parF9ValueList.get(7)));
        holder.txtP9.setText(String.valueOf(parF9ValueList.get(8)));

        holder.txtP10.setText(String.valueOf(parB9ValueList.get(0)));
        holder.txtP11.setText(String.valueOf(parB9ValueList.get(1)));
        holder.txtP12.setText(String.valueOf(parB9ValueList.get(2)));
        holder.txtP13.setText(String.valueOf(parB9ValueList.get(3)));
        holder.txtP14.setText(String.valueOf(parB9ValueList.get(4)));
        holder.txtP15.setText(String.valueOf(parB9ValueList.get(5)));
        holder.txtP16.setText(String.valueOf(parB9ValueList.get(6)));
        holder.txtP17.setText(String.valueOf(parB9ValueList.get(7)));
        holder.txtP18.setText(String.valueOf(parB9ValueList.get(8)));

        // Activated state mirrors selection so the row can show a selected look; it is set on
        // every bind because holders are reused for other positions.
        holder.itemView.setActivated(selectedItems.get(position, false));
        // The rank is the 1-based list position, so it reflects whatever order the caller gave the
        // items in.
        int rank = position + 1;
        holder.txtRank.setText(String.valueOf(rank));

        // Starts all eighteen cells blank so a recycled holder never keeps a marker from the row
        // it showed before.
        for (int i=0; i<9; i++) {
            scoreF9TextViewList.get(i).setBackgroundResource(R.drawable.blank);
            scoreB9TextViewList.get(i).setBackgroundResource(R.drawable.blank);
        }

        // Mark each hole's score by its difference to par
        for (int i=0; i<9; i++) {
            // Difference to par picks the marker: score 3 on a par 4 gives -1 and a birdie, 6 on a
            // par 4 gives 2 and a double bogey, 8 on a par 4 gives 4 and the plus-four marker. A
            // score of 0 is treated as unplayed: it fails the zero checks on the under-par
            // branches and falls through to blank.
            Integer diffPar = scoreF9ValueList.get(i) - parF9ValueList.get(i);
            if (diffPar <= -3 && scoreF9ValueList.get(i) != 0) {
                scoreF9TextViewList.get(i).setBackgroundResource(R.drawable.double_eagle);
            } else if (diffPar == -2 && scoreF9ValueList.get(i) != 0) {
                scoreF9TextViewList.get(i).setBackgroundResource(R.drawable.eagle);
            } else if (diffPar == -1 && scoreF9ValueList.get(i) != 0) {
                scoreF9TextViewList.get(i).setBackgroundResource(R.drawable.birdie);
            } else if (diffPar == 1) {
                scoreF9TextViewList.get(i).setBackgroundResource(R.drawable.bogey);
            } else if (diffPar == 2) {
                scoreF9TextViewList.get(i).setBackgroundResource(R.drawable.double_bogey);
            } else if (diffPar == 3) {
                scoreF9TextViewList.get(i).setBackgroundResource(R.drawable.triple_bogey);
            } else if (diffPar >= 4) {
                scoreF9TextViewList.get(i).setBackgroundResource(R.drawable.plus4_bogey);
            } else if (scoreF9ValueList.get(i) == 0) {
                scoreF9TextViewList.get(i).setBackgroundResource(R.drawable.blank);
            } else {
                scoreF9TextViewList.get(i).setBackgroundResource(R.drawable.blank);
            }
        }

        for (int i=0; i<9; i++) {
            // Same mapping as the front nine, applied with the back-nine course's par values to
            // cells 10 to 18.
            Integer diffPar = scoreB9ValueList.get(i) - parB9ValueList.get(i);
            if (diffPar <= -3 && scoreB9ValueList.get(i) != 0) {
                scoreB9TextViewList.get(i).setBackgroundResource(R.drawable.double_eagle);
            } else if (diffPar == -2) {
                scoreB9TextViewList.get(i).setBackgroundResource(R.drawable.eagle);
            } else if (diffPar == -1) {
                scoreB9TextViewList.get(i).setBackgroundResource(R.drawable.birdie);
            } else if (diffPar == 1) {
                scoreB9TextViewList.get(i).setBackgroundResource(R.drawable.bogey);
            } else if (diffPar == 2) {
                scoreB9TextViewList.get(i).setBackgroundResource(R.drawable.double_bogey);
            } else if (diffPar == 3) {
                scoreB9TextViewList.get(i).setBackgroundResource(R.drawable.triple_bogey);
            } else if (diffPar >= 4) {
                scoreB9TextViewList.get(i).setBackgroundResource(R.drawable.plus4_bogey);
            } else if (scoreB9ValueList.get(i) == 0) {
                scoreB9TextViewList.get(i).setBackgroundResource(R.drawable.blank);
            } else {
                scoreB9TextViewList.get(i).setBackgroundResource(R.drawable.blank);
            }
        }

        // The listener captures this holder, so it toggles the detail panel of the row that was
        // clicked, from that panel's own state.
        holder.expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel's visibility is the toggle state itself: anything other than VISIBLE
                // counts as collapsed, so the first tap on a row expands it.
                if (holder.scoreDetailLayout.getVisibility() != View.VISIBLE) {
                    // Below Marshmallow the panel is shown at once and the up arrow is built with
                    // VectorDrawableCompat; from Marshmallow on UtilityClass.expand changes the
                    // panel and the themed two-argument getDrawable loads the arrow.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        holder.scoreDetailLayout.setVisibility(View.VISIBLE);
                        holder.expandButton.setImageDrawable(VectorDrawableCompat.create
                                (mContext.getResources(), R.drawable.ic_keyboard_arrow_up_black_24dp,
                                        mContext.getTheme() ));
                    } else {
                        UtilityClass.expand(holder.scoreDetailLayout);
                        holder.expandButton.setImageDrawable(mContext.getResources().getDrawable
                                (R.drawable.ic_keyboard_arrow_up_black_24dp, mContext.getTheme()) );
                    }
                } else {
                    // Mirrors the expand branch: the panel is hidden, directly or through
                    // UtilityClass.collapse, and the icon switches to the down arrow.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        holder.scoreDetailLayout.setVisibility(View.GONE);
                        holder.expandButton.setImageDrawable(VectorDrawableCompat.create
                                (mContext.getResources(), R.drawable.ic_keyboard_arrow_down_black_24dp,
                                        mContext.getTheme() ));
                    } else {
                        UtilityClass.collapse(holder.scoreDetailLayout);
                        holder.expandButton.setImageDrawable(mContext.getResources().getDrawable
                                (R.drawable.ic_keyboard_arrow_down_black_24dp, mContext.getTheme()) );
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the caller's list directly, so the count changes as soon as that list does.
        return scorecardItemList.size();
    }

    /**
     * Returns the item at an adapter position; a position outside the list throws from List.get.
     */
    public ScorecardItem getScorecardItem(int position) {
        return scorecardItemList.get(position);
    }

    /**
     * Flips one position's selection and rebinds only that row, which refreshes its activated
     * state in onBindViewHolder.
     */
    public void toggleSelection(int pos) {
        if (selectedItems.get(pos, false)) {
            // Deleting instead of storing false keeps getSelectedItemCount equal to the number of
            // selected rows.
            selectedItems.delete(pos);
        } else {
            selectedItems.put(pos, true);
        }
        notifyItemChanged(pos);
    }

    /**
     * Rebinds every row because any of them may have been shown as activated.
     */
    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * Copies the selected positions into a new list; SparseBooleanArray keeps its keys sorted, so
     * positions come out ascending, for example selecting 5 and then 2 returns 2 followed by 5.
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    /**
     * Reads the golfer's handicap column as text and parses it to an int; returns null for id 0,
     * when no row matches, or when the query throws SQLException, which is logged.
     */
    private Integer getGolferHandicap(long golferId) {
        Integer returnValue = null;
        // Each call opens a new adapter and closes it after the cursor is released.
        GolfersDBAdapter myGolferDbAdapter = new GolfersDBAdapter(mContext);
        myGolferDbAdapter.open();
        Cursor cursor = null;
        try {
            if (golferId != 0) {
                cursor = myGolferDbAdapter.getGolfer(golferId);
                if (cursor != null && cursor.moveToFirst()) {
                    int index2 = cursor.getColumnIndexOrThrow("handicap");
                    returnValue = Integer.parseInt(cursor.getString(index2));
                }
            }
        } catch (SQLException e) {
            Log.e("ScorecardRecyclerView", e.toString());
        } finally {
            // The cursor is closed in finally so it is released whichever way the try block ends.
            if (cursor != null) {
                cursor.close();
            }
        }
        myGolferDbAdapter.close();
        return returnValue;
    }

    /**
     * Returns the golfername column for the golfer, or null for id 0 or when no row matches; a
     * SQLException is printed as a stack trace and also leaves the result null.
     */
    private String getGolferName(long golferId) {
        String returnValue = null;
        GolfersDBAdapter myGolferDbAdapter = new GolfersDBAdapter(mContext);
        myGolferDbAdapter.open();
        Cursor cursor = null;
        try {
            if (golferId != 0) {
                cursor = myGolferDbAdapter.getGolfer(golferId);
                if (cursor != null && cursor.moveToFirst()) {
                    int index2 = cursor.getColumnIndexOrThrow("golfername");
                    returnValue = cursor.getString(index2);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        myGolferDbAdapter.close();
        return returnValue;
    }

    /**
     * Returns the course column of the course row, or null for id 0, when no row matches, or after
     * a logged SQLException.
     */
    private String getGolfcourseName(long golfCourseId) {
        String returnValue = null;
        GolfcourseDBAdapter myGolfcourseDbAdapter = new GolfcourseDBAdapter(mContext);
        myGolfcourseDbAdapter.open();
        Cursor cursor = null;
        try {
            if (golfCourseId != 0) {
                cursor = myGolfcourseDbAdapter.getCourse(golfCourseId);
                if (cursor != null && cursor.moveToFirst()) {
                    int index2 = cursor.getColumnIndexOrThrow("course");
                    returnValue = cursor.getString(index2);
                }
            }
        } catch (SQLException e) {
            Log.e("ScorecardRecyclerView", e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        myGolfcourseDbAdapter.close();
        return returnValue;
    }

    /**
     * Returns the golfclubname column for the club, or null for id 0, when the query gives no
     * cursor, or after a logged SQLException.
     */
    private String getGolfclubName(long golfclubId) {
        String returnValue = null;
        GolfclubsDBAdapter myGolfclubDbAdapter = new GolfclubsDBAdapter(mContext);
        myGolfclubDbAdapter.open();
        Cursor cursor = null;
        try {
            if (golfclubId != 0) {
                cursor = myGolfclubDbAdapter.getGolfclub(golfclubId);
                if (cursor != null) {
                    int index2 = cursor.getColumnIndexOrThrow("golfclubname");
                    returnValue = cursor.getString(index2);
                }
            }
        } catch (SQLException e) {
            Log.e("ScorecardRecyclerView", e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        myGolfclubDbAdapter.close();
        return returnValue;
    }

    /**
     * Returns the par columns p1 to p9 of the course row in hole order, or an empty list for id 0,
     * when no row matches, or after a logged SQLException; onBindViewHolder reads nine entries, so
     * it depends on a row being found.
     */
    private List<Integer> getParValueList(long golfcourseId) {
        List<Integer> IntegerList = new ArrayList<>();
        IntegerList.clear();

        GolfcourseDBAdapter myGolfcourseDbAdapter = new GolfcourseDBAdapter(mContext);
        myGolfcourseDbAdapter.open();
        Cursor cursor = null;
        try {
            if (golfcourseId != 0) {
                cursor = myGolfcourseDbAdapter.getCourse(golfcourseId);
                if (cursor != null && cursor.moveToFirst()) {
                    int index2 = cursor.getColumnIndexOrThrow("p1");
                    Integer p1 = cursor.getInt(index2);
                    index2 = cursor.getColumnIndexOrThrow("p2");
                    Integer p2 = cursor.getInt(index2);
                    index2 = cursor.getColumnIndexOrThrow("p3");
                    Integer p3 = cursor.getInt(index2);
                    index2 = cursor.getColumnIndexOrThrow("p4");
                    Integer p4 = cursor.getInt(index2);
                    index2 = cursor.getColumnIndexOrThrow("p5");
                    Integer p5 = cursor.getInt(index2);
                    index2 = cursor.getColumnIndexOrThrow("p6");
                    Integer p6 = cursor.getInt(index2);
                    index2 = cursor.getColumnIndexOrThrow("p7");
                    Integer p7 = cursor.getInt(index2);
                    index2 = cursor.getColumnIndexOrThrow("p8");
                    Integer p8 = cursor.getInt(index2);
                    index2 = cursor.getColumnIndexOrThrow("p9");
                    Integer p9 = cursor.getInt(index2);
                    IntegerList.add(p1);
                    IntegerList.add(p2);
                    IntegerList.add(p3);
                    IntegerList.add(p4);
                    IntegerList.add(p5);
                    IntegerList.add(p6);
                    IntegerList.add(p7);
                    IntegerList.add(p8);
                    IntegerList.add(p9);
                }
            }
        } catch (SQLException e) {
            Log.e("ScorecardRecyclerView", e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        myGolfcourseDbAdapter.close();
        return IntegerList;
    }

    /**
     * Returns the golfclubid of the course row, or 0 for id 0, when no row matches, or after a
     * logged SQLException; a 0 result then makes getGolfclubName return null.
     */
    private long getGolfclubId(long golfcourseId) {
        //  Get the golfcourse properties
        long returnValue = 0;

        GolfcourseDBAdapter myGolfcourseDbAdapter = new GolfcourseDBAdapter(mContext);
        myGolfcourseDbAdapter.open();
        Cursor cursor = null;
        try {
            if (golfcourseId != 0) {
                cursor = myGolfcourseDbAdapter.getCourse(golfcourseId);
                if (cursor != null && cursor.moveToFirst()) {
                    int index2 = cursor.getColumnIndexOrThrow("golfclubid");
                    returnValue = cursor.getLong(index2);
                }
            }
        } catch (SQLException e) {
            Log.e("ScorecardRecyclerView", e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        myGolfcourseDbAdapter.close();
        return returnValue;
    }
}
