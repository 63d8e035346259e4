package cast.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.net.Uri;

import cast.device.CastReceiverSession;
import cast.device.CastServiceStandIn;

import com.google.android.gms.cast.CastDevices;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.google.android.gms.common.images.WebImage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CastNotificationJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        CastServiceStandIn.uninstall();
    }

    // Mirroring a cast session into a media session and its notification: the session listener
    // that the start registers builds a MediaNotificationManager for the started session. Its
    // class's cast logger is made with a hidden (empty) tag, which the cast library refuses, so
    // the class cannot load and the job stops there, before any media session, status listener,
    // command handling or notification.
    @Test
    public void sessionStartStopsAtTheMediaNotificationLoggersHiddenTag() {
        CastOptions options = new CastOptions.Builder()
                .setCastMediaOptions(new CastMediaOptions.Builder()
                        .setNotificationOptions(new NotificationOptions.Builder().build())
                        .build())
                .build();
        CastServiceStandIn.StandInSessionManager sessions = CastServiceStandIn.install(app, options);
        CastSessionNotifications.register(app);

        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        metadata.putString(MediaMetadata.KEY_TITLE, "Clip");
        metadata.addImage(new WebImage(Uri.parse("http://127.0.0.1:1/clip.png")));
        CastReceiverSession client = new CastReceiverSession();
        client.load(new MediaInfo.Builder("clip").setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType("video/mp4").setStreamDuration(60_000).setMetadata(metadata).build());
        try {
            sessions.connect(CastDevices.create("device-1", "Living room", "TV"), client);
            fail("the media notification's log tag is hidden");
        } catch (LinkageError stopped) {
            assertTrue(causes(stopped).contains("The log tag cannot be null or empty"));
        }
        // the session itself was started and still reports the media
        assertEquals(client, sessions.getCurrentCastSession().getRemoteMediaClient());
        assertEquals("Clip", client.getMediaInfo().getMetadata().getString(MediaMetadata.KEY_TITLE));
    }

    // the first load fails with the logger's error; later loads in this JVM name the class only
    private static String causes(Throwable t) {
        StringBuilder all = new StringBuilder();
        for (; t != null; t = t.getCause()) {
            all.append(t).append('\n');
        }
        return all.toString();
    }
}
