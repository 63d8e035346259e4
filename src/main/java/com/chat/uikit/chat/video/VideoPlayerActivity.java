/*
 * Plays a local video file whose path comes from the intent, with standard media controls and a
 * close button. A missing path, a file that does not exist or a playback error each show the same
 * toast and close the screen.
 */
package com.chat.uikit.chat.video;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import apkmanager.stringen.v1.StringDecoder;

import app.ids.ViewIds;
import app.ids.ResourceIds;
import app.ids.StringRes;

import app.util3.ToastHelper;

import java.io.File;

public class VideoPlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.activityVideoPlayer);

        String localPath = getIntent().getStringExtra(StringDecoder._se_v1("").intern());
        // The file is checked before the VideoView is set up, so a bad path fails at once instead
        // of through the error listener.
        if (TextUtils.isEmpty(localPath) || !new File(localPath).exists()) {
            ToastHelper.getInstance().showToast(getString(StringRes.videoPlayFailed));
            finish();
            return;
        }

        VideoView videoView = findViewById(ViewIds.videoView);
        findViewById(ViewIds.closeButton).setOnClickListener(this::onCloseClick);

        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoPath(localPath);
        // Playback starts by itself as soon as the player has prepared the file.
        videoView.setOnPreparedListener(mp -> videoView.start());
        videoView.setOnErrorListener((mp, what, extra) -> onPlaybackError(mp, what, extra));
        videoView.requestFocus();
    }

    /**
     * Returning true marks the error as handled, so VideoView shows no error dialog of its own and
     * the toast is all the user sees.
     */
    private boolean onPlaybackError(MediaPlayer mp, int what, int extra) {
        ToastHelper.getInstance().showToast(getString(StringRes.videoPlayFailed));
        finish();
        return true;
    }

    private void onCloseClick(View v) {
        finish();
    }
}
