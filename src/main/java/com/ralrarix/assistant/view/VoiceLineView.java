package com.ralrarix.assistant.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ralrarix.assistant.R;

/**
 * Shows the recorder's volume as a row of bars, tallest in the middle. AudioRecorder's volume
 * reaches about 42 for a full-scale signal.
 */
public class VoiceLineView extends View {
    private static final int BARS = 21;
    private static final float MAX_VOLUME = 42f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int volume;

    public VoiceLineView(Context context) {
        this(context, null);
    }

    public VoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.color_3));
    }

    public void setVolume(int volume) {
        this.volume = volume;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float step = getWidth() / (float) BARS;
        float centerY = getHeight() / 2f;
        float level = Math.max(0f, Math.min(1f, volume / MAX_VOLUME));
        for (int i = 0; i < BARS; i++) {
            // Bars fall off toward both ends; a silent take still shows a flat line.
            float shape = 1f - Math.abs(i - BARS / 2) / (float) (BARS / 2 + 1);
            float half = Math.max(1f, centerY * level * shape);
            canvas.drawRect(i * step + step / 4, centerY - half, i * step + step * 3 / 4, centerY + half, paint);
        }
    }
}
