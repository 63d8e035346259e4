/*
 * Plays a moment's first video. It picks the first media entry whose kind matches a decoded value,
 * shows a downloading toast and asks MomentApiModel to download that entry's path. On success it
 * opens VideoPlayerActivity with the local file path as an extra, and on failure it shows the
 * error message. Both callbacks go through runOnUiThread before touching the UI.
 */
package chat.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.uikit.chat.video.VideoPlayerActivity;
import com.chat.uikit.moments.entity.Moment;
import com.chat.uikit.moments.entity.MomentMedia;

import app.ids.StringRes;

import app.util3.ToastHelper;

import app.moments.MomentApiModel;

import java.io.File;

public abstract class MomentVideoUtils {

    /**
     * Find the first video in a moment, download it, and open the player.
     */
    public static void playFirstVideo(Activity activity, Moment moment) {
        // A null moment, a null media list or an empty list returns without any toast.
        if (moment == null || moment.media == null || moment.media.isEmpty()) return;

        MomentMedia video = null;
        for (MomentMedia media : moment.media) {
            // The constant is on the left, so a null kind compares as false instead of throwing.
            // The loop stops at the first match.
            if (StringDecoder._se_v1("").intern().equals(media.kind)) {
                video = media;
                break;
            }
        }
        // A matching entry with an empty or null path also returns silently, before the
        // downloading toast.
        if (video == null || TextUtils.isEmpty(video.path)) return;

        ToastHelper.getInstance().showInfo(activity.getString(StringRes.downloading));
        MomentApiModel.getInstance().downloadFile(video.path, new MomentApiModel.DownloadCallback() {
            @Override
            public void onDownloaded(File file) {
                activity.runOnUiThread(() -> {
                    Intent intent = new Intent(activity, VideoPlayerActivity.class);
                    intent.putExtra(StringDecoder._se_v1("").intern(), file.getAbsolutePath());
                    activity.startActivity(intent);
                });
            }
            @Override
            public void onError(String errorMessage) {
                activity.runOnUiThread(() -> ToastHelper.getInstance().showError(errorMessage));
            }
        });
    }
}
