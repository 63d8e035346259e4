/*
 * Replaces a run of text with the same text on a filled rounded rectangle. getSize reserves the
 * measured text width plus the padding on each side, and draw fills that width from the line's top
 * to its bottom, then draws the text shifted right by the left padding. draw paints with the
 * caller's Paint, so it puts the text colour back before drawing the text.
 */
package com.chat.base.ui.components;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws its text on a rounded background of one colour, padded left and right.
 */
public class RoundBackgroundSpan extends ReplacementSpan {
    private final int bgColor;
    private final int radius;
    private final int padding;

    public RoundBackgroundSpan(int bgColor, int radius, int padding) {
        this.bgColor = bgColor;
        this.radius = radius;
        this.padding = padding;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // fm is left untouched, so the line keeps the font's own height. For example, text
        // measuring 40.4 px with padding 6 reserves 40 + 12 = 52 px.
        return Math.round(paint.measureText(text, start, end)) + 2 * padding;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int textColor = paint.getColor();
        paint.setColor(bgColor);
        RectF rect = new RectF(x, top, x + getSize(paint, text, start, end, null), bottom);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + padding, y, paint);
    }
}
