/*
 * Binds a position fixed at construction to a view and passes it, with the view, to the panel's
 * onTimedClick on every click.
 */
package app.cast.media;

import android.view.View;

final class TimedClickListener implements View.OnClickListener {

    final CastControlPanel controller;
    final long position;

    TimedClickListener(CastControlPanel controller, long position) {
        this.controller = controller;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        long position = this.position;
        controller.onTimedClick(view, position);
    }
}
