/*
 * Shows a full-screen black panel on which each touch-down starts a new path and each move extends
 * the latest one, so every stroke stays visible as a yellow line. The activity owns the paint and
 * the list of paths, and the inner panel fills that list from touch events and redraws all of it
 * after each event.
 */
package com.telviria.personal.voice.judge;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;

/** The drawing board the judge offers: each finger stroke leaves a line. */
public class DrawImage extends Activity {

    /**
     * Grows by one path per touch-down and is never cleared, so every stroke of the session is
     * redrawn on each frame.
     */
    private final ArrayList<Path> _graphics = new ArrayList<Path>();
    private final Paint mPaint = new Paint();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because Android only accepts window features requested
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mPaint.setColor(Color.YELLOW);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(8);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setAntiAlias(true);
        setContentView(new DrawingPanel(this));
    }

    class DrawingPanel extends View {

        DrawingPanel(Context context) {
            super(context);
            setBackgroundColor(Color.BLACK);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Path path = new Path();
                path.moveTo(event.getX(), event.getY());
                _graphics.add(path);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE && !_graphics.isEmpty()) {
                // A move with no earlier touch-down finds the list empty and is ignored, instead
                // of failing on index -1.
                _graphics.get(_graphics.size() - 1).lineTo(event.getX(), event.getY());
            }
            invalidate();
            // Returning true claims the gesture; without it the panel would get the down event but
            // none of the moves that follow.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            for (Path path : _graphics) {
                canvas.drawPath(path, mPaint);
            }
        }
    }
}
