/*
 * Shows artist art as a circle: each non-null drawable set on this ImageView that is not already a
 * RoundedBitmapDrawable has its bitmap wrapped in a circular RoundedBitmapDrawable before display.
 */
package com.ralrarix.assistant.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MusicAvatarView extends ImageView {
    public MusicAvatarView(Context context) {
        super(context);
    }

    public MusicAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MusicAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // A drawable reaching this branch must be a BitmapDrawable, because its bitmap is read
        // through that cast. Rounded drawables and null pass through unchanged, so nothing is
        // wrapped twice.
        if (drawable != null && !(drawable instanceof RoundedBitmapDrawable)) {
            RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory.create(getContext().getResources(), ((BitmapDrawable) drawable).getBitmap());
            roundDrawable.setCircular(true);
            super.setImageDrawable(roundDrawable);
        } else {
            super.setImageDrawable(drawable);
        }
    }
}
