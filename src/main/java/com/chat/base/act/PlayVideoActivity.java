package com.chat.base.act;

import android.app.Activity;
import android.os.Bundle;
import android.widget.VideoView;

/**
 * The full-screen video player that a VideoPlayMessage opens.
 */
public class PlayVideoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new VideoView(this));
    }
}
