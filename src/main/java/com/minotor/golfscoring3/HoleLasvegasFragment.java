/*
 * Builds one hole's page of a four-golfer Las Vegas game. onCreateView reads the four golfer ids
 * and the front and back nine course ids from "GOLFSCORING_INFO". It loads the names, each
 * golfer's scorecard for today on those nines and the 18 pars, and reads the scoring options from
 * the default shared preferences. The static methods do the scoring without Android state: teams
 * fixes the pairing for a hole, teamNumbers and teamNumber build the two team numbers, and
 * gamePoints scores all 18 holes in order so a tie can affect the next hole. The page then shows
 * this hole's team numbers, scores and points, plus each golfer's points summed from hole 1.
 */
package com.minotor.golfscoring3;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.DateFormat;
import java.util.Date;

/**
 * One hole of a Las Vegas game for the four golfers of GOLFER1..GOLFER4, scored from today's
 * scorecards on the chosen nines. Two teams of two play each hole; a team's number is its two
 * scores side by side, and the team with the lower number wins the difference from each golfer of
 * the other team.
 */
public class HoleLasvegasFragment extends Fragment {
    /**
     * Argument key for the 1-based hole number. It must be 1..18, because the code reads pars[hole
     * - 1] and scores[g][hole - 1].
     */
    private static final String HOLEID = "OnGoingHole";
    private static final String COURSEF9ID = "GolfcourseF9";
    private static final String COURSEB9ID = "GolfcourseB9";
    private static final int[] NAME_IDS = {R.id.lv_name1, R.id.lv_name2, R.id.lv_name3, R.id.lv_name4};
    private static final int[] SCORE_IDS = {R.id.lv_score1, R.id.lv_score2, R.id.lv_score3, R.id.lv_score4};
    private static final int[] POINTS_IDS = {R.id.lv_points1, R.id.lv_points2, R.id.lv_points3, R.id.lv_points4};
    private static final int[] CUMM_IDS = {R.id.lv_cumm1, R.id.lv_cumm2, R.id.lv_cumm3, R.id.lv_cumm4};

    /**
     * holeId is the 1-based hole, 1..18, stored as given.
     */
    public static HoleLasvegasFragment newInstance(int holeId) {
        HoleLasvegasFragment fragment = new HoleLasvegasFragment();
        Bundle args = new Bundle();
        args.putInt(HOLEID, holeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hole_lasvegas_main, container, false);
        int hole = getArguments().getInt(HOLEID);
        SharedPreferences game = getActivity().getSharedPreferences("GOLFSCORING_INFO", Context.MODE_PRIVATE);
        SharedPreferences rules = PreferenceManager.getDefaultSharedPreferences(getActivity());
        long courseF9Id = game.getLong(COURSEF9ID, 0);
        long courseB9Id = game.getLong(COURSEB9ID, 0);
        String today = DateFormat.getDateInstance().format(new Date());

        String[] names = new String[4];
        int[][] scores = new int[4][18];
        int[] pars = new int[18];
        GolfersDBAdapter golfersDBHelper = new GolfersDBAdapter(getActivity());
        ScorecardDBAdapter scorecardDBHelper = new ScorecardDBAdapter(getActivity());
        GolfcourseDBAdapter golfcourseDBHelper = new GolfcourseDBAdapter(getActivity());
        golfersDBHelper.open();
        scorecardDBHelper.open();
        golfcourseDBHelper.open();
        try {
            for (int g = 0; g < 4; g++) {
                long golferId = game.getLong("GOLFER" + (g + 1), 0);
                Cursor golfer = golfersDBHelper.getGolfer(golferId);
                // An id with no golfer row, including an empty slot read as 0, shows an empty
                // name.
                names[g] = golfer.getCount() > 0 ? golfer.getString(golfer.getColumnIndexOrThrow("golfername")) : "";
                golfer.close();
                // If no scorecard is found, that golfer's 18 scores stay 0, which gamePoints
                // treats as holes not yet played.
                Cursor card = scorecardDBHelper.getTargetScorecard(golferId, courseF9Id, courseB9Id, today);
                if (card.moveToFirst()) {
                    for (int h = 0; h < 18; h++) {
                        // Columns s1..s18 go to indexes 0..17, front nine first.
                        scores[g][h] = card.getInt(card.getColumnIndexOrThrow("s" + (h + 1)));
                    }
                }
                card.close();
            }
            for (int nine = 0; nine < 2; nine++) {
                Cursor course = golfcourseDBHelper.getCourse(nine == 0 ? courseF9Id : courseB9Id);
                // The front nine fills pars[0..8] and the back nine pars[9..17]; for example,
                // back-nine hole 3 is pars[11]. A missing course leaves its pars at 0, and then no
                // score counts as a birdie.
                for (int h = 0; h < 9 && course.getCount() > 0; h++) {
                    pars[nine * 9 + h] = course.getInt(course.getColumnIndexOrThrow("p" + (h + 1)));
                }
                course.close();
            }
        } finally {
            // Closed in finally, so all three adapters are released even if a column lookup
            // throws.
            golfersDBHelper.close();
            scorecardDBHelper.close();
            golfcourseDBHelper.close();
        }

        boolean pairFixed = rules.getBoolean("PAIRFIXED", false);
        boolean weightedExplosion = rules.getBoolean("WEIGHTEDEXPLOSION", false);
        // Points are computed for the whole round, not only this hole, because a tie doubles the
        // next hole and the cumulative column needs the earlier holes.
        int[][] points = gamePoints(scores, pars, pairFixed, rules.getBoolean("FLIPPINGBIRD", true),
                rules.getBoolean("NOFLIPPINGBOTHBIRD", true), rules.getBoolean("DOUBLEPOINTSAFTERTIE", false),
                weightedExplosion);
        // Maps display slots to golfers: slots 0 and 1 are the first team, slots 2 and 3 the
        // second.
        int[] order = teams(hole, pairFixed);
        int[] numbers = teamNumbers(scores, pars, hole, pairFixed, rules.getBoolean("FLIPPINGBIRD", true),
                rules.getBoolean("NOFLIPPINGBOTHBIRD", true), weightedExplosion);

        ((TextView) view.findViewById(R.id.lv_hole)).setText(String.valueOf(hole));
        ((TextView) view.findViewById(R.id.lv_par)).setText(String.valueOf(pars[hole - 1]));
        ((TextView) view.findViewById(R.id.team1_number)).setText(String.valueOf(numbers[0]));
        ((TextView) view.findViewById(R.id.team2_number)).setText(String.valueOf(numbers[1]));
        for (int slot = 0; slot < 4; slot++) {
            int g = order[slot];
            int cumm = 0;
            // Adds up holes 1 through the current hole; for hole 3 that is points[g][0] +
            // points[g][1] + points[g][2].
            for (int h = 0; h < hole; h++) {
                cumm += points[g][h];
            }
            ((TextView) view.findViewById(NAME_IDS[slot])).setText(names[g]);
            ((TextView) view.findViewById(SCORE_IDS[slot])).setText(String.valueOf(scores[g][hole - 1]));
            ((TextView) view.findViewById(POINTS_IDS[slot])).setText(String.valueOf(points[g][hole - 1]));
            ((TextView) view.findViewById(CUMM_IDS[slot])).setText(String.valueOf(cumm));
        }
        return view;
    }

    /**
     * The golfers (0..3) of the hole's two teams, first team first. Fixed pairs play 1+2 against
     * 3+4 throughout; otherwise partners change every six holes: 1+2 v 3+4, 1+3 v 2+4, 1+4 v 2+3.
     */
    static int[] teams(int hole, boolean pairFixed) {
        // Example: hole 8 without fixed pairs returns {0, 2, 1, 3}, so golfers 1 and 3 play
        // golfers 2 and 4.
        if (pairFixed || hole <= 6) {
            return new int[]{0, 1, 2, 3};
        } else if (hole <= 12) {
            return new int[]{0, 2, 1, 3};
        }
        return new int[]{0, 3, 1, 2};
    }

    /**
     * Two scores side by side, the lower first; a flipped number puts the higher first. A score
     * of 10 or more goes first under the weighted explosion rule.
     */
    static int teamNumber(int a, int b, boolean flipped, boolean weightedExplosion) {
        int low = Math.min(a, b);
        int high = Math.max(a, b);
        boolean highFirst = flipped || (weightedExplosion && high >= 10);
        // Built as text and then parsed. Scores 4 and 5 give 45, or 54 when flipped. Under
        // weighted explosion, 4 and 10 give 104 instead of 410. A 0 for a missing score gives
        // "05", which is 5.
        return Integer.parseInt(highFirst ? "" + high + low : "" + low + high);
    }

    /**
     * Both team numbers of a hole, after any birdie flip.
     */
    static int[] teamNumbers(int[][] scores, int[] pars, int hole, boolean pairFixed, boolean flippingBird,
                             boolean noFlippingBothBird, boolean weightedExplosion) {
        int[] t = teams(hole, pairFixed);
        int h = hole - 1;
        // Any score below par counts, so an eagle also triggers a flip.
        boolean bird1 = isBirdie(scores[t[0]][h], pars[h]) || isBirdie(scores[t[1]][h], pars[h]);
        boolean bird2 = isBirdie(scores[t[2]][h], pars[h]) || isBirdie(scores[t[3]][h], pars[h]);
        // No flip happens when flipping is off, or when both teams birdied and noFlippingBothBird
        // is set. Otherwise a team's number is flipped when the other team birdied; for example,
        // team 1 scoring 4 and 6 against a team 2 birdie gives 64 instead of 46.
        boolean noFlip = !flippingBird || (bird1 && bird2 && noFlippingBothBird);
        return new int[]{
                teamNumber(scores[t[0]][h], scores[t[1]][h], !noFlip && bird2, weightedExplosion),
                teamNumber(scores[t[2]][h], scores[t[3]][h], !noFlip && bird1, weightedExplosion)};
    }

    private static boolean isBirdie(int score, int par) {
        // The score > 0 test keeps a missing score (0) from counting as a birdie.
        return score > 0 && score < par;
    }

    /**
     * Each golfer's points on each of the 18 holes. A hole where any golfer has no score (0)
     * gives no points and is no tie.
     */
    static int[][] gamePoints(int[][] scores, int[] pars, boolean pairFixed, boolean flippingBird,
                              boolean noFlippingBothBird, boolean doubleAfterTie, boolean weightedExplosion) {
        int[][] points = new int[4][18];
        boolean previousTie = false;
        for (int hole = 1; hole <= 18; hole++) {
            int h = hole - 1;
            // A hole missing any score gives no points and also clears previousTie, so doubling
            // never carries across an unplayed hole.
            if (scores[0][h] == 0 || scores[1][h] == 0 || scores[2][h] == 0 || scores[3][h] == 0) {
                previousTie = false;
                continue;
            }
            int[] t = teams(hole, pairFixed);
            int[] numbers = teamNumbers(scores, pars, hole, pairFixed, flippingBird, noFlippingBothBird,
                    weightedExplosion);
            // Example: numbers 45 and 56 give 11, or 22 when doubling is on and the previous hole
            // tied. A tie gives 0.
            int difference = Math.abs(numbers[0] - numbers[1]) * (doubleAfterTie && previousTie ? 2 : 1);
            // Updated after the difference is computed, so a tie doubles only the next hole. Ties
            // in a row still double by 2 only, never 4.
            previousTie = numbers[0] == numbers[1];
            // The lower number wins. On a tie the sign is -1, but the difference is 0, so nobody
            // gains.
            int sign = numbers[0] < numbers[1] ? 1 : -1;
            points[t[0]][h] = points[t[1]][h] = sign * difference;
            // Both partners of each team get the same amount with opposite signs, so the four
            // points on a hole always add up to 0.
            points[t[2]][h] = points[t[3]][h] = -sign * difference;
        }
        return points;
    }
}
