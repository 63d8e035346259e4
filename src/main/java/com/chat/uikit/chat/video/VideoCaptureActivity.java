/*
 * Lets the user pick a video and sends it as a video message to the channel named in the intent.
 * onCreate checks two permissions and opens the picker at once if both are granted; otherwise it
 * requests them, and onRequestPermissionsResult continues the flow. onActivityResult copies the
 * picked video into the cache directory, reads its duration and cover from that copy, and builds
 * the message. It then sends the message through MessageSender. The activity never sets a content
 * view and finishes itself once the message is sent or when a step fails or is refused.
 */
package com.chat.uikit.chat.video;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import apkmanager.stringen.v1.StringDecoder;

import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKChannel;
import com.xinbida.wukongim.entity.WKMsg;
import com.xinbida.wukongim.msgmodel.WKVideoContent;

import app.ids.StringRes;

import app.util3.DialogManager;
import app.util3.ToastHelper;
import utils.VideoUtils;

import app.chat.send.MessageSender;

import dialog.Defaults;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.bootstrap.CommonStringIds;

public class VideoCaptureActivity extends AppCompatActivity {

    /**
     * Separate request codes tell the picker result apart from the permission result.
     */
    private static final int REQ_PICK_VIDEO = 1001;
    private static final int REQ_PERMISSIONS = 1002;

    private String channelId;
    private int channelType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        channelId = getIntent().getStringExtra(StringDecoder._se_v1("").intern());
        channelType = getIntent().getIntExtra(StringDecoder._se_v1("").intern(), 0);
        // Without a channel id there is nowhere to send, so the activity closes before asking for
        // anything.
        if (TextUtils.isEmpty(channelId)) {
            finish();
            return;
        }

        String perm = StringDecoder._se_v1("").intern();
        boolean firstGranted = ContextCompat.checkSelfPermission(this, perm) == PackageManager.PERMISSION_GRANTED;
        String perm2 = StringDecoder._se_v1("").intern();
        // The request is skipped only when both permissions are already granted.
        if (firstGranted && ContextCompat.checkSelfPermission(this, perm2) == PackageManager.PERMISSION_GRANTED) {
            pickVideo();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{perm, perm2}, REQ_PERMISSIONS);
        }
    }

    private void pickVideo() {
        Intent intent = new Intent(StringDecoder._se_v1("").intern());
        // If no installed app handles the picker intent, the user gets a toast and the activity
        // finishes instead of launching nothing.
        if (intent.resolveActivity(getPackageManager()) == null) {
            ToastHelper.getInstance().showToast(getString(StringRes.noVideoPicker));
            finish();
            return;
        }
        startActivityForResult(intent, REQ_PICK_VIDEO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String logTag = StringDecoder._se_v1("").intern();
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQ_PICK_VIDEO) {
            return;
        }
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            ToastHelper.getInstance().showToast(getString(StringRes.videoSelectFailed));
            finish();
            return;
        }

        Uri sourceUri = data.getData();
        // The current time in milliseconds sits between a fixed prefix and suffix, so picks made
        // in different milliseconds get different cache files.
        File localFile = new File(getCacheDir(), StringDecoder._se_v1("").intern() + System.currentTimeMillis() + StringDecoder._se_v1("").intern());
        try {
            // VideoUtils works on file paths, so the content Uri is first copied to a local file.
            copyUriToFile(sourceUri, localFile);
        } catch (IOException e) {
            ToastHelper.getInstance().showToast(getString(StringRes.videoSelectFailed));
            finish();
            return;
        }

        long durationSec = 0;
        try {
            // The duration is divided by 1000 with integer division, for example 12500 becomes 12.
            // If reading it fails, the error is logged and the duration stays 0, and sending
            // continues.
            durationSec = VideoUtils.getInstance().getVideoDuration(localFile.getAbsolutePath()) / 1000L;
        } catch (Exception e) {
            Log.e(logTag, StringDecoder._se_v1("").intern() + e.getClass().getSimpleName(), e);
        }
        String coverPath = null;
        try {
            coverPath = VideoUtils.getInstance().getVideoCover(localFile.getAbsolutePath());
        } catch (Exception e) {
            Log.e(logTag, StringDecoder._se_v1("").intern() + e.getClass().getSimpleName(), e);
        }
        // A missing cover is fatal: the copied file is deleted before the activity exits.
        if (TextUtils.isEmpty(coverPath)) {
            localFile.delete();
            ToastHelper.getInstance().showToast(getString(StringRes.videoCoverFailed));
            finish();
            return;
        }
        if (TextUtils.isEmpty(coverPath)) {
            localFile.delete();
            ToastHelper.getInstance().showToast(getString(StringRes.videoCoverFailed));
            finish();
            return;
        }

        WKVideoContent videoContent = new WKVideoContent();
        videoContent.localPath = localFile.getAbsolutePath();
        videoContent.coverLocalPath = coverPath;
        videoContent.second = durationSec;
        // The size is the byte length of the local copy.
        videoContent.size = localFile.length();

        WKMsg msg = new WKMsg();
        msg.channelID = channelId;
        msg.channelType = (byte) channelType;
        msg.type = 5;
        msg.baseContentMsgModel = videoContent;

        // The cached channel is used when present; otherwise a bare WKChannel with only the id and
        // type is created, so the message always carries channel info.
        WKChannel wkChannel = WKIM.getInstance().getChannelManager().getChannel(channelId, (byte) channelType);
        if (wkChannel == null) {
            wkChannel = new WKChannel(channelId, (byte) channelType);
        }
        msg.setChannelInfo(wkChannel);

        MessageSender.getInstance().sendWithDefaults(msg);
        finish();
    }

    /**
     * Streams the Uri's content into dest in 8 KB chunks. A null stream from the resolver becomes
     * an IOException, so the caller shows its failure toast. Both streams are closed in finally,
     * and any errors while closing are ignored.
     */
    private void copyUriToFile(Uri uri, File dest) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException(StringDecoder._se_v1("").intern());
        }
        OutputStream out = new FileOutputStream(dest);
        byte[] buf = new byte[8192];
        int n;
        try {
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            try {
                out.close();
            } catch (IOException ignored) {
            }
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQ_PERMISSIONS) {
            return;
        }
        // Access counts as granted only if exactly two results come back and both are granted. An
        // empty array, as after a cancelled request, counts as refused.
        boolean ok = grantResults.length == 2
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED;
        if (ok) {
            pickVideo();
            return;
        }
        DialogManager.getInstance().showDialog(this,
                getString(CommonStringIds.tips),
                getString(StringRes.videoPermissionTip),
                false,
                getString(CommonStringIds.cancel),
                getString(CommonStringIds.confirm),
                0,
                Defaults.NONE,
                which -> {
                    // Button 1 opens this app's settings page
                    if (which == 1) {
                        Intent localIntent = new Intent(StringDecoder._se_v1("").intern());
                        localIntent.setData(Uri.parse(StringDecoder._se_v1("").intern() + getPackageName()));
                        startActivity(localIntent);
                    }
                    // The activity finishes after either button, so after granting access in
                    // settings the user has to open this screen again.
                    finish();
                });
    }
}
