package com.ralrarix.assistant.music;

import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Slides the search bar out while scrolling down and animates it back in on a quick scroll up.
 */
final class SearchScrollListener extends RecyclerView.OnScrollListener {

    private final int searchBarHeight;
    final View searchView;
    final SoundFragment fragment;

    SearchScrollListener(SoundFragment fragment, int searchBarHeight, View searchView) {
        this.fragment = fragment;
        this.searchBarHeight = searchBarHeight;
        this.searchView = searchView;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Downward scrolling moves the bar up by the distance scrolled, clamped at
        // searchBarHeight. With a height of 180, a total of 100 gives -100 and a total of 250
        // gives -180.
        fragment.totalScrollY += dy;
        if (dy > 0 && fragment.totalScrollY <= searchBarHeight) {
            searchView.setTranslationY(-fragment.totalScrollY);
        } else if (fragment.totalScrollY > searchBarHeight) {
            searchView.setTranslationY(-searchBarHeight);
        }
        // hiddenScrollY adds up consecutive upward scrolling. Any dy of 0 or more resets it.
        if (dy < 0) {
            fragment.hiddenScrollY += dy;
        } else {
            fragment.hiddenScrollY = 0;
        }
        // More than 40 px of continuous upward scrolling brings the bar back. The total restarts
        // at 0, and a single 300 ms animation runs from where the bar is to 0.
        if (dy < 0 & fragment.hiddenScrollY < -40) {
            fragment.totalScrollY = 0;
            if (fragment.translationAnimator == null) {
                fragment.translationAnimator = ObjectAnimator.ofFloat(searchView, "translationY", searchView.getTranslationY(), 0);
                fragment.translationAnimator.setDuration(300);
                fragment.translationAnimator.start();
            } else {
                // Once that animation has finished, further upward scrolling only holds the bar at
                // 0.
                if (!fragment.translationAnimator.isRunning()) {
                    searchView.setTranslationY(0);
                }
            }
        } else {
            // Cancelled and cleared on every other scroll, so the next upward burst animates again.
            if (fragment.translationAnimator != null) {
                fragment.translationAnimator.cancel();
            }
            fragment.translationAnimator = null;
        }
    }
}
