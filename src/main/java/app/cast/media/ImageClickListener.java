/*
 * Forwards each click to the panel's onImageClick after casting the view to ImageView, so it suits
 * ImageView instances only.
 */
package app.cast.media;

import android.view.View;
import android.widget.ImageView;

final class ImageClickListener implements View.OnClickListener {

    final CastControlPanel controller;

    ImageClickListener(CastControlPanel controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        controller.onImageClick((ImageView) view);
    }
}
