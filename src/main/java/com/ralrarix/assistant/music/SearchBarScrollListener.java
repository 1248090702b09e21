/*
 * Keeps the search bar's offset in step with list scrolling, storing scrollY, upScrollDistance and
 * translateAnimator in the CategoryMusicFragment so they last across onScrolled calls.
 */
package com.ralrarix.assistant.music;

import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

// Moves the search bar out while scrolling down and slides it back after a short upward scroll.
final class SearchBarScrollListener extends RecyclerView.OnScrollListener {
    final CategoryMusicFragment fragment;
    final int searchBarHeight;
    final View searchLayout;

    SearchBarScrollListener(CategoryMusicFragment fragment, int searchBarHeight, View searchLayout) {
        this.fragment = fragment;
        this.searchBarHeight = searchBarHeight;
        this.searchLayout = searchLayout;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        this.fragment.scrollY += dy;
        // With a 180 px bar, scrolling down 50 from 0 moves the bar to -50; once scrollY passes
        // 180 the bar stays clamped at -180, even while scrolling up.
        if ((dy > 0) && (this.fragment.scrollY <= this.searchBarHeight)) {
            this.searchLayout.setTranslationY(-this.fragment.scrollY);
        } else if (this.fragment.scrollY > this.searchBarHeight) {
            this.searchLayout.setTranslationY(-this.searchBarHeight);
        }
        // Upward deltas add up and any non-negative delta restarts the count, so only an unbroken
        // upward scroll reveals the bar.
        if (dy < 0) {
            this.fragment.upScrollDistance += dy;
        } else {
            this.fragment.upScrollDistance = 0;
        }
        // Once the upward total passes 40 px (for example, -15 three times), scrollY restarts at 0
        // so the next downward scroll hides the bar from its top. One animator runs per reveal,
        // and once it has finished the bar is set straight to 0.
        if ((dy < 0) & (this.fragment.upScrollDistance < -40)) {
            this.fragment.scrollY = 0;
            if (this.fragment.translateAnimator == null) {
                this.fragment.translateAnimator = ObjectAnimator.ofFloat(this.searchLayout, "translationY", -this.searchBarHeight + 10, 0.0F);
                this.fragment.translateAnimator.setDuration(300L);
                this.fragment.translateAnimator.start();
            } else if (!this.fragment.translateAnimator.isRunning()) {
                this.searchLayout.setTranslationY(0.0F);
            }
        } else {
            this.fragment.translateAnimator = null;
        }
    }
}
