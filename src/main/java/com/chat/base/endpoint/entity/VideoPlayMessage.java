package com.chat.base.endpoint.entity;

import android.app.Activity;
import android.view.View;

/**
 * Asks for a video to be played full screen, with a shared-element transition from a view.
 */
public class VideoPlayMessage {
    public Activity activity;
    public View sharedView;
    public String videoUrl;
    public String videoTitle;
    public String videoCover;

    public VideoPlayMessage(Activity activity, View sharedView, String videoUrl, String videoTitle, String videoCover) {
        this.activity = activity;
        this.sharedView = sharedView;
        this.videoUrl = videoUrl;
        this.videoTitle = videoTitle;
        this.videoCover = videoCover;
    }
}
