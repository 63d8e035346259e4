/*
 * Describes one media attachment by kind, file path, thumbnail path and duration.
 */
package com.chat.uikit.moments.entity;

public class MomentMedia {
    public String kind;
    public String path;
    public String thumb_path;
    public int duration;
}
