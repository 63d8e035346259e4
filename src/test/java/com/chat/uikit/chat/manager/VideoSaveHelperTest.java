/*
 * Tests the video-save helper against Robolectric's content resolver. A stub provider is
 * registered under the media store authority and answers each insert with row 1, and an output
 * stream registered for that row captures whatever the helper writes. The helper reports its
 * result only by toast, so each call is followed by a wait for one; the tests then check the toast
 * text and, in the copy case, the saved bytes.
 */
package com.chat.uikit.chat.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.chat.uikit.R;
import com.xinbida.wukongim.entity.WKMsg;
import com.xinbida.wukongim.msgmodel.WKTextContent;
import com.xinbida.wukongim.msgmodel.WKVideoContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VideoSaveHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The media store: it takes each new row as row 1. */
    public static class Album extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, 1);
        }
    }

    /**
     * Waits up to 300 times 10 ms, idling the main looper each time; if no toast appears, the
     * following assertion fails.
     */
    private static void awaitToast() throws InterruptedException {
        for (int i = 0; i < 300 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static WKMsg message(WKVideoContent video) {
        WKMsg msg = new WKMsg();
        // nanoTime keeps each built message's clientMsgNO distinct.
        msg.clientMsgNO = "save-" + System.nanoTime();
        // Every built message gets type 5, including the one later given text content, so only the
        // content's class tells the cases apart.
        msg.type = 5;
        msg.baseContentMsgModel = video;
        return msg;
    }

    @Test
    public void aLocalVideoIsCopiedIntoTheAlbum() throws Exception {
        File clip = File.createTempFile("clip", ".mp4");
        byte[] bytes = {1, 2, 3, 4, 5};
        Files.write(clip.toPath(), bytes);
        WKVideoContent video = new WKVideoContent();
        video.localPath = clip.getPath();
        // The provider must be registered before the save so the helper's insert reaches it.
        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        shadowOf(app.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1), saved);

        VideoSaveHelper.INSTANCE.saveVideoMessage(app, message(video));
        awaitToast();

        assertEquals(app.getString(R.string.tip_video_saved_to_album), ShadowToast.getTextOfLatestToast());
        // The five bytes in the temp file arrive unchanged in the captured stream.
        assertArrayEquals(bytes, saved.toByteArray());
    }

    @Test
    public void aVideoWithoutFileOrUrlOrANonVideoIsNotSaved() throws Exception {
        // With neither a local path nor a URL, the helper reports the file as not found.
        VideoSaveHelper.INSTANCE.saveVideoMessage(app, message(new WKVideoContent()));
        awaitToast();
        assertEquals(app.getString(R.string.tip_video_file_not_found), ShadowToast.getTextOfLatestToast());

        // Clears the previous toast; otherwise awaitToast would return at once on the old one.
        ShadowToast.reset();
        WKMsg text = message(null);
        text.baseContentMsgModel = new WKTextContent();
        // Content that is not a video ends in the save-failed toast.
        VideoSaveHelper.INSTANCE.saveVideoMessage(app, text);
        awaitToast();
        assertEquals(app.getString(R.string.tip_video_save_failed), ShadowToast.getTextOfLatestToast());
    }
}
