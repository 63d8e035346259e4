/*
 * Forwards each click on its view to the panel's onPlayClick, so the handling stays in the panel.
 */
package app.cast.media;

import android.view.View;

final class PlayClickListener implements View.OnClickListener {

    final CastControlPanel controller;

    PlayClickListener(CastControlPanel controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        controller.onPlayClick(view);
    }
}
