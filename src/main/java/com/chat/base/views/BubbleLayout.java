/*
 * Rebuilds a message bubble's GradientDrawable background whenever one of its inputs changes: the
 * run position and side from setStyle, an optional colour, a border width and the selected state.
 * Each setter except setShadowRadius stores its value and calls redraw. redraw gets a fresh shape
 * from createBackground, then lays the border and the selected colour over it. createBackground is
 * static, so other code can get the same shape without a view. The shadow is only the view's
 * elevation.
 */
package com.chat.base.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.chat.base.msgitem.WKChatIteMsgFromType;
import com.chat.base.msgitem.WKMsgBgType;
import com.chat.uikit.R;

/**
 * A message bubble: its corners follow the bubble's place in a run of one sender's messages (the
 * sender's side is squared where it joins a neighbour), its colour the side, unless a provider
 * sets its own colours, border and shadow.
 */
public class BubbleLayout extends LinearLayout {
    private static final float RADIUS_DP = 12f;
    private static final float JOINED_RADIUS_DP = 4f;

    private int normalColorRes;
    private int selectedColorRes;
    /**
     * -1 means no border; only values above zero add a stroke.
     */
    private int borderSize = -1;
    private WKMsgBgType bgType = WKMsgBgType.SINGLE;
    private WKChatIteMsgFromType fromType = WKChatIteMsgFromType.RECEIVED;

    public BubbleLayout(Context context) {
        super(context);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyle(WKMsgBgType bgType, WKChatIteMsgFromType fromType, int contentType) {
        this.bgType = bgType;
        this.fromType = fromType;
        redraw();
    }

    public void setBubbleNormalColor(int colorRes) {
        normalColorRes = colorRes;
        redraw();
    }

    public void setBubbleSelectedColor(int colorRes) {
        selectedColorRes = colorRes;
        redraw();
    }

    public void setBubbleBorderSize(int size) {
        borderSize = size;
        redraw();
    }

    public void setShadowRadius(float radius) {
        setElevation(radius);
    }

    private void redraw() {
        // A normalColorRes of 0, the default, makes createBackground use the side's own colour.
        GradientDrawable drawable = createBackground(getContext(), bgType, fromType, normalColorRes);
        if (borderSize > 0) {
            drawable.setStroke(borderSize, ContextCompat.getColor(getContext(), R.color.wk_bubble_border));
        }
        // The selected colour replaces the fill only when one has been set; otherwise a selected
        // bubble keeps its normal fill.
        if (isSelected() && selectedColorRes != 0) {
            drawable.setColor(ContextCompat.getColor(getContext(), selectedColorRes));
        }
        setBackground(drawable);
    }

    @Override
    public void setSelected(boolean selected) {
        // The super call comes first so that isSelected() inside redraw already sees the new
        // value.
        super.setSelected(selected);
        redraw();
    }

    /** The bubble shape for a place in a run and a side, in the given colour (0: the side's own). */
    public static GradientDrawable createBackground(Context context, WKMsgBgType bgType, WKChatIteMsgFromType fromType, int colorRes) {
        float density = context.getResources().getDisplayMetrics().density;
        float round = RADIUS_DP * density;
        float joined = JOINED_RADIUS_DP * density;
        // A bubble joined to one above it (CENTER or BOTTOM) gets the small top radius, and one
        // joined below it (CENTER or TOP) the small bottom radius; SINGLE keeps 12dp on every
        // corner.
        float top = bgType == WKMsgBgType.CENTER || bgType == WKMsgBgType.BOTTOM ? joined : round;
        float bottom = bgType == WKMsgBgType.CENTER || bgType == WKMsgBgType.TOP ? joined : round;
        // Only the sender's side takes the joined radii: the right corners for sent bubbles, the
        // left for received. For example, a sent TOP bubble at density 2 gets top-left 24,
        // top-right 24, bottom-right 8 and bottom-left 24 px.
        boolean send = fromType == WKChatIteMsgFromType.SEND;
        float topLeft = send ? round : top;
        float topRight = send ? top : round;
        float bottomRight = send ? bottom : round;
        float bottomLeft = send ? round : bottom;
        GradientDrawable drawable = new GradientDrawable();
        // setCornerRadii takes x,y pairs clockwise from the top-left, so each corner's radius is
        // given twice to make a circular arc.
        drawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft});
        int res = colorRes != 0 ? colorRes : send ? R.color.wk_bubble_send : R.color.wk_bubble_receive;
        drawable.setColor(ContextCompat.getColor(context, res));
        return drawable;
    }
}
