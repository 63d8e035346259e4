/*
 * Exercises the MediaSaver, DateHelper and SoundPlayer singletons under Robolectric. The tests
 * cover saving bitmaps and folders under the app's storage, recognising GIFs and measuring files,
 * appending text, relative date wording, and loading then replaying a raw sound. Two tests expect
 * an exception where the helper's own format or mode string gives no usable value.
 */
package app.util3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.SoundPool;

import apkmanager.stringen.v1.StringDecoder;
import app.ids.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MediaDateSoundTest {

    @Test
    public void mediaSaverWritesJpegsAndFoldersUnderTheAppsFilesDir() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        MediaSaver saver = MediaSaver.getInstance();
        // Each call names its folder, so the returned path's parent is that folder, and the 4x3
        // bitmap yields a file that is not empty.
        String path = saver.saveBitmapAsJpeg("pics", Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888));
        File saved = new File(path);
        assertTrue(saved.isFile());
        assertEquals("pics", saved.getParentFile().getName());
        assertTrue(saved.length() > 0);
        String other = saver.saveBitmapAsJpeg("shots", Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888));
        assertEquals("shots", new File(other).getParentFile().getName());

        String sub = saver.getAppSubDirectory("crash");
        // The path is the external files dir, then a separator string, then the name, and the call
        // also creates the directory.
        assertEquals(app.getExternalFilesDir(null).getAbsolutePath() + StringDecoder.xorDecode("") + "crash", sub);
        assertTrue(new File(sub).isDirectory());
    }

    @Test
    public void gifsAreKnownByHeaderAndTrailer() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File gif = new File(dir, "a.gif");
        File notGif = new File(dir, "b.gif");
        try (FileOutputStream out = new FileOutputStream(gif)) {
            // These 12 bytes start with the GIF89a header and end with the ';' trailer; the second
            // file lacks the trailer, so only the first counts as a GIF.
            out.write("GIF89a-body;".getBytes());
        }
        try (FileOutputStream out = new FileOutputStream(notGif)) {
            out.write("GIF89a-body".getBytes());
        }
        MediaSaver saver = MediaSaver.getInstance();
        assertTrue(saver.isGifFile(gif.getPath()));
        assertFalse(saver.isGifFile(notGif.getPath()));
        // A missing file is neither a GIF nor an error, and its size reads as 0.
        assertFalse(saver.isGifFile(new File(dir, "missing").getPath()));
        assertEquals(12, saver.getFileSize(gif.getPath()));
        assertEquals(0, saver.getFileSize(new File(dir, "missing").getPath()));
    }

    @Test
    public void appendToFileStopsAtItsHiddenFileMode() {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "log.txt");
        try {
            // Neither callback may run, because the exception is thrown synchronously from the
            // call itself.
            MediaSaver.getInstance().appendToFile("line", file.getPath(), new MediaSaver.SaveCallback() {
                public void onSuccess() { fail(); }
                public void onError() { fail(); }
            });
            fail();
        } catch (IllegalArgumentException expected) {
            // new RandomAccessFile(file, "") : the mode is a hidden string
        }
    }

    @Test
    public void dateHelperSaysHowLongAgo() {
        DateHelper dates = DateHelper.getInstance();
        long now = dates.nowSeconds();
        // Five minutes and ten seconds back rounds down to whole minutes, thirty seconds back
        // reads as Just now, and two hours back falls outside the minute range and gives an empty
        // string.
        assertEquals("5 minutes ago", dates.formatMinutesAgo(now - 5 * 60 - 10));
        assertEquals("Just now", dates.formatMinutesAgo(now - 30));
        assertEquals("", dates.formatMinutesAgo(now - 2 * 3600));

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // On the first of a month, yesterday lies in the previous month and the expected text is
        // empty, so the expectation branches on whether both dates share a month.
        boolean sameMonth = yesterday.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH);
        // the date patterns are hidden strings and format to ""; only the "yesterday" word shows
        assertEquals(sameMonth ? "Yesterday" : "", dates.formatRelativeDay(yesterday.getTimeInMillis()));
        assertEquals("", dates.formatRelativeDay(System.currentTimeMillis()));

        long t = System.currentTimeMillis();
        assertTrue(dates.isWithinOneDay(t, t + 1000));
        // One second apart is within a day; 25 hours apart is not.
        assertFalse(dates.isWithinOneDay(t, t + 25 * 3600 * 1000L));
    }

    @Test
    public void amPmStopsAtItsHiddenHourPattern() {
        try {
            DateHelper.getInstance().getAmPm(System.currentTimeMillis());
            fail();
        } catch (NumberFormatException expected) {
            // Integer.parseInt of the hour formatted with the hidden pattern ""
        }
    }

    @Test
    public void soundPlayerLoadsTheRawSoundOnceAndPlaysIt() {
        SoundPlayer player = SoundPlayer.getInstance();
        // The play is seen only after the shadow pool reports the load as done.
        player.playFirst(R.raw.message_sound);
        // soundPool is a private field, read here by reflection.
        SoundPool pool = ReflectionHelpers.getField(player, "soundPool");
        shadowOf(pool).notifyResourceLoaded(R.raw.message_sound, true);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.message_sound));
        shadowOf(pool).clearPlayed();
        // The second call plays the sound that is already loaded, with no new load notification.
        player.playFirst(R.raw.message_sound);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.message_sound));
    }
}
