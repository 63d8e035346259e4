/*
 * Forwards each click, with the clicked view, to the panel's onForwardClick, so the handling stays
 * in the panel.
 */
package app.cast.media;

import android.view.View;

final class ForwardClickListener implements View.OnClickListener {

    final CastControlPanel controller;

    ForwardClickListener(CastControlPanel controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        controller.onForwardClick(view);
    }
}
