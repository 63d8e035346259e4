/*
 * Data class grouping a bounds Rect with preview and picture sizes.
 */
package app.geometry

import android.graphics.Rect
import android.util.Size

data class ImageGeometry(
    val bounds: Rect,
    val previewSize: Size,
    val pictureSize: Size
)
