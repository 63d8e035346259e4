/*
 * Draws a file transfer's progress ring with a glyph inside it, from two values that setState sets
 * together and then repaints. onDraw works in a square of the smaller side. It draws a faint full
 * circle, then an arc clockwise from twelve o'clock covering the percent. PAUSED and FAILED show a
 * triangle; every other state shows two bars. A click listener is adapted onto the view's own
 * click handling.
 */
package com.chat.base.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.chat.base.net.ud.FileTransferTask;

/**
 * The progress ring over a message's file while it is sent or fetched: an arc for the progress,
 * a bar pair while it runs (tap to pause), a triangle while paused or failed (tap to go on).
 */
public class TusCircularProgressView extends View {

    public interface OnTusProgressClickListener {
        void onClick();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progressColor = Color.WHITE;
    private FileTransferTask.State state = FileTransferTask.State.PENDING;
    private int progress;

    public TusCircularProgressView(Context context) {
        super(context);
    }

    public TusCircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public void setState(FileTransferTask.State state, int progress) {
        this.state = state;
        // Clamped to 0–100 so the arc never sweeps backwards or past a full circle; for example,
        // 130 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public FileTransferTask.State getState() {
        return state;
    }

    public int getProgress() {
        return progress;
    }

    public void setOnTusProgressClickListener(OnTusProgressClickListener listener) {
        // A null listener clears the click handler instead of wrapping null.
        setOnClickListener(listener == null ? null : v -> listener.onClick());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = getResources().getDisplayMetrics().density * 3;
        float size = Math.min(getWidth(), getHeight());
        // Inset by the stroke width so the 3dp line stays inside the square.
        oval.set(stroke, stroke, size - stroke, size - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        // The track behind the arc is the same colour at alpha 80 of 255.
        paint.setColor(Color.argb(80, Color.red(progressColor), Color.green(progressColor), Color.blue(progressColor)));
        canvas.drawOval(oval, paint);
        paint.setColor(progressColor);
        // Starts at -90°, the top. For example, progress 25 sweeps 90° to three o'clock.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
        paint.setStyle(Paint.Style.FILL);
        // c is the centre and m a sixth of the side; both glyphs are sized from these.
        float c = size / 2, m = size / 6;
        if (state == FileTransferTask.State.PAUSED || state == FileTransferTask.State.FAILED) {
            android.graphics.Path path = new android.graphics.Path();
            // A right-pointing triangle whose back edge sits m/2 left of centre and whose tip is m
            // to the right.
            path.moveTo(c - m / 2, c - m);
            path.lineTo(c + m, c);
            path.lineTo(c - m / 2, c + m);
            path.close();
            canvas.drawPath(path, paint);
        } else {
            // Two bars, each 2m tall and 2m/3 wide, with a 2m/3 gap around the centre.
            canvas.drawRect(c - m, c - m, c - m / 3, c + m, paint);
            canvas.drawRect(c + m / 3, c - m, c + m, c + m, paint);
        }
    }
}
