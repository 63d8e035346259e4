/*
 * Forwards each click on its view to the panel's onStopClick, so the handling stays in the panel.
 */
package app.cast.media;

import android.view.View;

final class StopClickListener implements View.OnClickListener {

    final CastControlPanel controller;

    StopClickListener(CastControlPanel controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        controller.onStopClick(view);
    }
}
