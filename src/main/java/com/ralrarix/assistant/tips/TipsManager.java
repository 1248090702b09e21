package com.ralrarix.assistant.tips;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows and hides tips in a fragment's root view, one view per type, found again by its type tag.
 */
public final class TipsManager {

    private TipsManager() {
    }

    /**
     * Showing a type that already shows leaves it as it is. Does nothing before the fragment has
     * a view.
     */
    public static void show(Fragment fragment, TipsType type) {
        ViewGroup root = (ViewGroup) fragment.getView();
        if (root == null || root.findViewWithTag(type) != null) {
            return;
        }
        View tip = LayoutInflater.from(root.getContext()).inflate(type.layoutId, root, false);
        tip.setTag(type);
        root.addView(tip);
    }

    public static void hide(Fragment fragment, TipsType... types) {
        ViewGroup root = (ViewGroup) fragment.getView();
        if (root == null) {
            return;
        }
        for (TipsType type : types) {
            View tip = root.findViewWithTag(type);
            if (tip != null) {
                root.removeView(tip);
            }
        }
    }
}
