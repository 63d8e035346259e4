/*
 * Static helpers that place a drawable around one item's margin box and draw it onto a canvas.
 * Each one computes bounds from the item's layout edges, its margins and the drawable's intrinsic
 * size, then calls setBounds and draw.
 */
package app.recycler.decor;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Dibuja drawables extendidos por los márgenes del item (barra inferior, bordes).
 */
public abstract class DrawableMargins {

    public static void drawBottomSpanningMargins(
            Canvas canvas,
            Drawable drawable,
            View item,
            ViewGroup.MarginLayoutParams params) {
        // Widened by one intrinsic width on each side beyond the margins, covering the same
        // columns as strips from drawLeftEdge and drawRightEdge when they use a drawable of the
        // same width.
        int left = item.getLeft() - params.leftMargin - drawable.getIntrinsicWidth();
        int right = item.getRight() + params.rightMargin + drawable.getIntrinsicWidth();
        int top = item.getBottom() + params.bottomMargin;
        int bottom = top + drawable.getIntrinsicHeight();
        drawable.setBounds(left, top, right, bottom);
        drawable.draw(canvas);
    }

    public static void drawBottomBar(
            Canvas canvas,
            Drawable separator,
            View item,
            ViewGroup.MarginLayoutParams params) {
        // Spans the item plus its side margins, just below the bottom margin; e.g. an item from 10
        // to 110 with 8 px margins gives 2 to 118.
        int left = item.getLeft() - params.leftMargin;
        int right = item.getRight() + params.rightMargin;
        int top = item.getBottom() + params.bottomMargin;
        int bottom = top + separator.getIntrinsicHeight();
        separator.setBounds(left, top, right, bottom);
        separator.draw(canvas);
    }

    public static void drawLeftEdge(
            Canvas canvas,
            Drawable edge,
            View item,
            ViewGroup.MarginLayoutParams params) {
        // The strip sits just outside the left margin and reaches one intrinsic height above and
        // below the margin box, so it can meet bars drawn there.
        int top = item.getTop() - params.topMargin - edge.getIntrinsicHeight();
        int bottom = item.getBottom() + params.bottomMargin + edge.getIntrinsicHeight();
        int left = item.getLeft() - params.leftMargin - edge.getIntrinsicWidth();
        int right = left + edge.getIntrinsicWidth();
        edge.setBounds(left, top, right, bottom);
        edge.draw(canvas);
    }

    public static void drawRightEdge(
            Canvas canvas,
            Drawable edge,
            View item,
            ViewGroup.MarginLayoutParams params) {
        int top = item.getTop() - params.topMargin - edge.getIntrinsicHeight();
        int bottom = item.getBottom() + params.bottomMargin + edge.getIntrinsicHeight();
        // Starts right at the outer edge of the right margin.
        int left = item.getRight() + params.rightMargin;
        int right = left + edge.getIntrinsicWidth();
        edge.setBounds(left, top, right, bottom);
        edge.draw(canvas);
    }
}
