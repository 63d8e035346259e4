/*
 * Exercises the video-pick screen: open() grants a permission and registers a gallery activity so
 * that the screen's pick intent resolves, then launches the screen for a channel. pick() answers
 * the screen's pending startActivityForResult with a file Uri. The success test primes
 * Robolectric's shadow MediaMetadataRetriever with a duration and a frame for each candidate copy
 * path, then inspects the stored video message. The failure test covers a file with no frame and a
 * cancelled pick; both end in a toast and leave no message for the channel.
 */
package com.chat.uikit.chat.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.uikit.R;
import com.xinbida.wukongim.db.MsgDbManager;
import com.xinbida.wukongim.entity.WKMsg;
import com.xinbida.wukongim.msgmodel.WKVideoContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class VideoCaptureActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the screen for a channel with the (hidden) media permission granted and a gallery app present. */
    private VideoCaptureActivity open(String channel) {
        shadowOf(app).grantPermissions(StringDecoder.xorDecode(""));
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "gallery.Pick";
        // Registering this ResolveInfo makes the shadow package manager report a handler for the
        // intent action.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(StringDecoder.xorDecode("")), gallery);
        return Robolectric.buildActivity(VideoCaptureActivity.class,
                new Intent(app, VideoCaptureActivity.class).putExtra(StringDecoder.xorDecode(""), channel)).setup().get();
    }

    private static void pick(VideoCaptureActivity activity, File picked) {
        // This takes the most recent startActivityForResult request, and receiveResult needs that
        // same intent to route the result back to the screen. If the screen started nothing, the
        // call returns null and .intent throws a NullPointerException.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    @Test
    public void aPickedVideoIsCopiedMeasuredAndSentWithItsCover() throws Exception {
        String channel = UUID.randomUUID().toString();
        File picked = File.createTempFile("picked", ".mp4");
        // The file holds 2048 zero bytes, and the stored message's size is expected to equal
        // exactly this length.
        Files.write(picked.toPath(), new byte[2048]);
        VideoCaptureActivity activity = open(channel);

        // the copy is named after the clock (its prefix and suffix are hidden): the shadowed
        // retriever knows a 75.4 s video with a frame under each name of the next few seconds
        long now = System.currentTimeMillis();
        Bitmap frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // There are 5000 entries, one per millisecond from now. Each is an absolute path under the
        // cache dir, because the shadow retriever looks up metadata by the exact path string given
        // as its data source.
        for (long t = now; t < now + 5000; t++) {
            String name = new File(app.getCacheDir(), String.valueOf(t)).getAbsolutePath();
            // The duration is 75400 ms, and the message is expected to carry 75 whole seconds.
            ShadowMediaMetadataRetriever.addMetadata(name, MediaMetadataRetriever.METADATA_KEY_DURATION, "75400");
            ShadowMediaMetadataRetriever.addFrame(name, 0, frame);
        }
        pick(activity, picked);

        assertTrue(activity.isFinishing());
        // the channel type is read under the same (hidden, empty) key as the id, so it reads 0
        List<WKMsg> sent = MsgDbManager.getInstance().queryWithChannel(channel, (byte) 0);
        assertEquals(1, sent.size());
        WKVideoContent video = (WKVideoContent) sent.get(0).baseContentMsgModel;
        // The content was cast to WKVideoContent above, and the message type must be 5.
        assertEquals(5, sent.get(0).type);
        // The copy sits directly in the app cache dir rather than beside the picked temp file.
        assertEquals(app.getCacheDir(), new File(video.localPath).getParentFile());
        assertEquals(75, video.second);
        assertEquals(2048, video.size);
        // A non-empty cover file shows that the 8x8 frame was written out as the cover.
        assertTrue(new File(video.coverLocalPath).length() > 0);
    }

    @Test
    public void aVideoWithoutAFrameOrAPickThatFailsIsNotSent() throws Exception {
        String channel = UUID.randomUUID().toString();
        File picked = File.createTempFile("noframe", ".mp4");
        // No metadata or frame is registered for any path in this test, so cover extraction has
        // nothing to return.
        Files.write(picked.toPath(), new byte[16]);
        VideoCaptureActivity activity = open(channel);
        pick(activity, picked);
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.video_cover_failed), ShadowToast.getTextOfLatestToast());

        // A second screen opens for the same channel. The earlier toast stays latest until a new
        // one replaces it, so the assertion below reads the cancel's toast.
        VideoCaptureActivity cancelled = open(channel);
        Intent request = shadowOf(cancelled).getNextStartedActivityForResult().intent;
        // A cancelled pick comes back with no data intent at all.
        shadowOf(cancelled).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.video_select_failed), ShadowToast.getTextOfLatestToast());
        // Because the channel is a fresh random UUID, messages from other tests cannot fill this
        // query, and both failures must leave it empty.
        assertTrue(MsgDbManager.getInstance().queryWithChannel(channel, (byte) 0).isEmpty());
    }
}
