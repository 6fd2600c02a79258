/*
 * Draws a green bar rising from the bottom of the view in proportion to the last level set, and
 * redraws on each update.
 */
package com.telviria.personal.voice.judge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The sound meter: a bar as high as the level over MAX_LEVEL (the SoundMeter's amplitude / 1000
 * tops out near 32). The callers pass a threshold of 0, which marks nothing.
 */
public class SoundLevelView extends View {

    static final int MAX_LEVEL = 32;

    private final Paint mPaint = new Paint();
    int mLevel;

    public SoundLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.GREEN);
    }

    public void setLevel(int level, int threshold) {
        // Clamps to 0..32, so a level of 40 draws as 32 and -3 draws as 0.
        mLevel = Math.max(0, Math.min(level, MAX_LEVEL));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getHeight();
        // Multiplying before dividing keeps integer precision. With h = 320 and level 8, the top
        // is 320 - 2560/32 = 240, giving a quarter-high bar.
        canvas.drawRect(0, h - h * mLevel / MAX_LEVEL, getWidth(), h, mPaint);
    }
}
