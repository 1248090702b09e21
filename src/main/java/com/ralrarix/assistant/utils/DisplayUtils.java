package com.ralrarix.assistant.utils;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Screen sizes, dp conversion and views built from layouts.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /**
     * Rounds to the nearest pixel: 15dp at density 3 is 45px, 7.5dp at density 1.5 is 11px.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static View inflate(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    /**
     * A dialog builder whose content is the given layout; callers look its views up on the dialog
     * once it is shown.
     */
    public static AlertDialog.Builder createDialogBuilder(int layoutId, Context context) {
        return new AlertDialog.Builder(context).setView(inflate(context, layoutId));
    }
}
