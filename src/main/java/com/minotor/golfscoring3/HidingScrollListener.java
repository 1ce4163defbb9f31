package com.minotor.golfscoring3;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onHide when the list scrolls down and onShow when it scrolls up, so a screen can hide its
 * floating buttons while the user reads further down.
 */
public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy > 0) {
            onHide();
        } else if (dy < 0) {
            onShow();
        }
    }

    public abstract void onHide();

    public abstract void onShow();
}
