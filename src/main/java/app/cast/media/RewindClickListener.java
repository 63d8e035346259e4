/*
 * Forwards each click on its view to the panel's onRewindClick, so the handling stays in the
 * panel.
 */
package app.cast.media;

import android.view.View;

final class RewindClickListener implements View.OnClickListener {

    final CastControlPanel controller;

    RewindClickListener(CastControlPanel controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        controller.onRewindClick(view);
    }
}
