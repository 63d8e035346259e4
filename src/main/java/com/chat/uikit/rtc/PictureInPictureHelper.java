/*
 * Supplies a fresh, unconfigured picture-in-picture parameters builder on every call.
 */
package com.chat.uikit.rtc;

import android.app.PictureInPictureParams;

public abstract class PictureInPictureHelper {
    public static PictureInPictureParams.Builder createPipParamsBuilder() {
        return new PictureInPictureParams.Builder();
    }
}
