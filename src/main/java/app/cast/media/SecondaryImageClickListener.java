/*
 * Forwards each click to the panel's onSecondaryImageClick after casting the view to ImageView, so
 * it suits ImageView instances only.
 */
package app.cast.media;

import android.view.View;
import android.widget.ImageView;

final class SecondaryImageClickListener implements View.OnClickListener {

    final CastControlPanel controller;

    SecondaryImageClickListener(CastControlPanel controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        controller.onSecondaryImageClick((ImageView) view);
    }
}
