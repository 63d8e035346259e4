/*
 * Samples the recorder's amplitude every 100 ms while recording and draws the latest values as a
 * centered row of pill-shaped bars. startRecording seeds the deque with zeros and posts a
 * repeating task on the main looper. Each run scales one reading into the deque, drops the oldest
 * and invalidates so onDraw redraws. stopRecording, also called on detach, ends the loop and
 * flattens the bars.
 */
package com.chat.uikit.view.voice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayDeque;

/**
 * Draws the most recent microphone levels as a centered row of rounded bars.
 */
public class VoiceRecordWaveView extends View {
    private static final int BAR_COUNT = 18;
    private static final long SAMPLE_INTERVAL_MS = 100L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Holds exactly BAR_COUNT values in the range 0 to 1, oldest first: every reset refills it
     * with zeros, and addAmplitude trims it back after each append.
     */
    private final ArrayDeque<Float> amplitudes = new ArrayDeque<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final float density;
    private boolean recording;

    private final Runnable sampleTask = new Runnable() {
        @Override
        public void run() {
            // A run that still fires after recording was turned off does nothing and does not
            // repost itself.
            if (!recording) return;
            addAmplitude(AudioRecordManager.getInstance().getAmplitude());
            invalidate();
            handler.postDelayed(this, SAMPLE_INTERVAL_MS);
        }
    };

    public VoiceRecordWaveView(Context context) {
        this(context, null);
    }

    public VoiceRecordWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.FILL);
        resetAmplitudes();
    }

    private void addAmplitude(float amplitude) {
        // Readings are boosted 2.5 times and clamped, so 0.3 becomes 0.75 while 0.5 (1.25) is
        // capped at 1.
        float value = amplitude * 2.5f;
        if (value > 1f) value = 1f;
        if (value < 0f) value = 0f;
        amplitudes.addLast(value);
        while (amplitudes.size() > BAR_COUNT) {
            amplitudes.removeFirst();
        }
    }

    private void resetAmplitudes() {
        amplitudes.clear();
        for (int i = 0; i < BAR_COUNT; i++) {
            amplitudes.add(0f);
        }
    }

    public void startRecording() {
        if (recording) return;
        recording = true;
        resetAmplitudes();
        handler.post(sampleTask);
    }

    public void stopRecording() {
        recording = false;
        handler.removeCallbacks(sampleTask);
        resetAmplitudes();
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopRecording();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With density 2, bars and gaps are 8 px each, so 18 bars span 18*8 + 17*8 = 280 px; in a
        // 400 px wide view the row starts at x = 60.
        float barWidth = 4f * density;
        float gap = 4f * density;
        float minHeight = 6f * density;
        float maxHeight = getHeight();
        float totalWidth = BAR_COUNT * barWidth + (BAR_COUNT - 1) * gap;
        float startX = (getWidth() - totalWidth) / 2f;
        float centerY = getHeight() / 2f;
        int index = 0;
        for (Float amplitude : amplitudes) {
            // A zero level still shows a minHeight bar; in a 100 px tall view at density 2, an
            // amplitude of 0.5 gives 12 + 0.5 * 88 = 56 px, centered on the middle line.
            float height = minHeight + amplitude * (maxHeight - minHeight);
            float left = startX + index * (barWidth + gap);
            rect.set(left, centerY - height / 2f, left + barWidth, centerY + height / 2f);
            canvas.drawRoundRect(rect, barWidth / 2f, barWidth / 2f, paint);
            index++;
        }
    }
}
