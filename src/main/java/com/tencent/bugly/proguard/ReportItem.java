/*
 * Holds one oversized-bitmap finding as an immutable value, with equality built for
 * de-duplication: two findings of the same bitmap in the same view match whatever their time.
 */
package com.tencent.bugly.proguard;

import java.util.Objects;

/** One oversized bitmap found in a view tree: where it is shown, the view's size and the bitmap's. */
public class ReportItem {
    public final String activityName;
    public final String viewResource;
    public final String viewTag;
    public final String rootName;
    public final int viewWidth;
    public final int viewHeight;
    /** Which drawable of the view: its converter's kind (background or content). */
    public final int type;
    public final int bitmapHeight;
    public final int bitmapWidth;
    public final long bitmapBytes;
    public final String message;
    /**
     * When the finding was made; equals and hashCode both ignore it.
     */
    public final long time;

    /**
     * Stores the arguments as given, without checking any of them.
     */
    public ReportItem(String activityName, String viewResource, String viewTag, String rootName, int viewWidth,
            int viewHeight, int type, int bitmapHeight, int bitmapWidth, long bitmapBytes, String message, long time) {
        this.activityName = activityName;
        this.viewResource = viewResource;
        this.viewTag = viewTag;
        this.rootName = rootName;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.type = type;
        this.bitmapHeight = bitmapHeight;
        this.bitmapWidth = bitmapWidth;
        this.bitmapBytes = bitmapBytes;
        this.message = message;
        this.time = time;
    }

    /** The same bitmap in the same view, found again (the time aside). */
    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null, so equals(null) is false.
        if (!(o instanceof ReportItem)) {
            return false;
        }
        ReportItem other = (ReportItem) o;
        // Example: two findings alike in every field but time, say 1000 and 5000, are equal, so a
        // set of them keeps only the first.
        return viewWidth == other.viewWidth && viewHeight == other.viewHeight && type == other.type
                && bitmapHeight == other.bitmapHeight && bitmapWidth == other.bitmapWidth
                && bitmapBytes == other.bitmapBytes && Objects.equals(activityName, other.activityName)
                && Objects.equals(viewResource, other.viewResource) && Objects.equals(viewTag, other.viewTag)
                && Objects.equals(rootName, other.rootName) && Objects.equals(message, other.message);
    }

    @Override
    public int hashCode() {
        // Leaves out message as well as time; equal items still hash alike, and items that differ
        // only in message share a hash.
        return Objects.hash(activityName, viewResource, viewTag, rootName, viewWidth, viewHeight, type,
                bitmapHeight, bitmapWidth, bitmapBytes);
    }
}
