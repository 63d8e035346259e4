/*
 * Builds and shows a horizontal action bar in a PopupWindow beside an anchor view, for acting on
 * one moment. showMenu lays out a like toggle and a comment item, then optional pin and delete
 * items separated by thin dividers, and wires each item to dismiss the popup before calling the
 * matching listener method. The bar is measured before it is shown, so it can be placed to the
 * left of the anchor and centred on it vertically.
 */
package com.chat.uikit.moments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecoder;

import app.ids.DrawableIds;
import app.ids.StringRes;

public abstract class MomentPopupMenu {

    /**
     * Receives the chosen action after the popup has closed; showMenu accepts a null listener, in
     * which case a click only closes the popup.
     */
    public interface MenuActionListener {
        void onLikeToggle();

        void onComment();

        void onDelete();

        void onPin();
    }

    /**
     * Scales by the screen density, and the cast drops the fraction, e.g. 14dp at a density of
     * 2.625 gives 36.75 and so 36 pixels.
     */
    private static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Makes a bar 1dp wide that fills the row's height, so inside the horizontal menu it reads as
     * a vertical separator, with 14dp either side and 2dp above and below.
     */
    private static View createDivider(Context context) {
        View divider = new View(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dpToPx(context, 1), ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(dpToPx(context, 14), dpToPx(context, 2), dpToPx(context, 14), dpToPx(context, 2));
        divider.setLayoutParams(lp);
        divider.setBackgroundColor(Color.parseColor(StringDecoder._se_v1("").intern()));
        return divider;
    }

    public static void showMenu(Context context, View anchorView, boolean isLiked,
                                boolean canDelete, boolean canPin, MenuActionListener listener) {
        LinearLayout menuLayout = new LinearLayout(context);
        menuLayout.setOrientation(LinearLayout.HORIZONTAL);
        menuLayout.setGravity(Gravity.CENTER_VERTICAL);
        menuLayout.setBackgroundResource(DrawableIds.popupMenuBackground);
        int ph = dpToPx(context, 14);
        int pv = dpToPx(context, 10);
        menuLayout.setPadding(ph, pv, ph, pv);

        LinearLayout likeLayout = new LinearLayout(context);
        likeLayout.setOrientation(LinearLayout.HORIZONTAL);
        likeLayout.setGravity(Gravity.CENTER_VERTICAL);

        TextView tvLikeIcon = new TextView(context);
        // The icon's text and colour both follow isLiked, and the label below swaps between the
        // unlike and like strings, so the one item toggles.
        tvLikeIcon.setText(isLiked ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern());
        tvLikeIcon.setTextColor(isLiked ? Color.parseColor(StringDecoder._se_v1("").intern()) : Color.WHITE);
        tvLikeIcon.setTextSize(16f);

        TextView tvLikeText = new TextView(context);
        tvLikeText.setText(isLiked ? context.getString(StringRes.momentUnlike) : context.getString(StringRes.momentLike));
        tvLikeText.setTextColor(Color.WHITE);
        tvLikeText.setTextSize(14f);
        tvLikeText.setPadding(dpToPx(context, 6), 0, 0, 0);

        likeLayout.addView(tvLikeIcon);
        likeLayout.addView(tvLikeText);
        menuLayout.addView(likeLayout);

        menuLayout.addView(createDivider(context));

        LinearLayout commentLayout = new LinearLayout(context);
        commentLayout.setOrientation(LinearLayout.HORIZONTAL);
        commentLayout.setGravity(Gravity.CENTER_VERTICAL);

        ImageView ivCommentIcon = new ImageView(context);
        ivCommentIcon.setImageResource(DrawableIds.commentIcon);

        TextView tvCommentText = new TextView(context);
        tvCommentText.setText(StringRes.momentComment);
        tvCommentText.setTextColor(Color.WHITE);
        tvCommentText.setTextSize(14f);
        tvCommentText.setPadding(dpToPx(context, 6), 0, 0, 0);

        commentLayout.addView(ivCommentIcon);
        commentLayout.addView(tvCommentText);
        menuLayout.addView(commentLayout);

        // lets the click handlers dismiss the popup that is created afterwards
        final PopupWindow[] popupRef = new PopupWindow[1];

        // Optional items follow comment in the order pin then delete, each with its own leading
        // divider, so the bar never ends in a divider.
        if (canPin) {
            menuLayout.addView(createDivider(context));
            TextView tvPin = new TextView(context);
            tvPin.setText(StringRes.momentPin);
            tvPin.setTextColor(Color.WHITE);
            tvPin.setTextSize(14f);
            menuLayout.addView(tvPin);
            // The handler reads popupRef at click time, by which point it holds the popup assigned
            // further down.
            tvPin.setOnClickListener(v -> {
                popupRef[0].dismiss();
                if (listener != null) listener.onPin();
            });
        }

        if (canDelete) {
            menuLayout.addView(createDivider(context));
            TextView tvDelete = new TextView(context);
            tvDelete.setText(StringRes.delete);
            tvDelete.setTextColor(Color.WHITE);
            tvDelete.setTextSize(14f);
            menuLayout.addView(tvDelete);
            tvDelete.setOnClickListener(v -> {
                popupRef[0].dismiss();
                if (listener != null) listener.onDelete();
            });
        }

        likeLayout.setOnClickListener(v -> {
            popupRef[0].dismiss();
            if (listener != null) listener.onLikeToggle();
        });

        commentLayout.setOnClickListener(v -> {
            popupRef[0].dismiss();
            if (listener != null) listener.onComment();
        });

        // The popup is focusable and sized to its content; the transparent background together
        // with outside touches lets a tap outside close it.
        PopupWindow popup = new PopupWindow(menuLayout,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        popupRef[0] = popup;

        // UNSPECIFIED specs give the content's natural size before anything is shown, which the
        // offsets below need.
        menuLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupWidth = menuLayout.getMeasuredWidth();
        int popupHeight = menuLayout.getMeasuredHeight();

        // The anchor must already be laid out, or its height is 0 and the bar centres on the
        // anchor's bottom edge instead.
        int anchorHeight = anchorView.getHeight();
        // Offsets are relative to the anchor's bottom-left corner: xOff puts the bar's right edge
        // 8dp left of the anchor, and yOff lifts it so the centres line up, e.g. an anchor of 40px
        // and a bar of 100px give yOff -20 - 50 = -70, so the bar spans from 30px above the
        // anchor's top to 70px below it, centred at 20px.
        int xOff = -popupWidth - dpToPx(context, 8);
        int yOff = -anchorHeight / 2 - popupHeight / 2;

        popup.showAsDropDown(anchorView, xOff, yOff);
    }
}
