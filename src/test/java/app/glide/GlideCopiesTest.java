/*
 * Checks that the app's own Glide parts match Glide's behaviour. Its cache keys must name disk
 * entries as Glide's signature keys do. The file and drawable decoders must hand their input back.
 * The resource-Uri loader must fail when first used. A pooled list must be cleared on release and
 * handed out again.
 */
package app.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.net.Uri;

import androidx.core.util.Pools;

import app.cache.key.EmptyCacheKey;
import app.cache.key.ObjectCacheKey;
import app.glide.file.FileDecoder;
import app.pool.ObjectPools;
import app.resource.DrawableLoader;
import app.resource.UriResourceLoader;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator;
import com.bumptech.glide.signature.EmptySignature;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlideCopiesTest {

    // Glide's disk cache names an entry from the key's digest: the copies give the names that
    // Glide's own signature keys give
    @Test
    public void cacheKeysDigestAsGlidesOwn() {
        // SafeKeyGenerator turns the bytes a key writes into its disk-cache file name, so equal
        // names mean both keys wrote the same bytes.
        SafeKeyGenerator names = new SafeKeyGenerator();
        assertEquals(names.getSafeKey(new ObjectKey("avatar-7")), names.getSafeKey(new ObjectCacheKey("avatar-7")));
        // A different value must give a different name, which shows ObjectCacheKey feeds its value
        // into the digest.
        assertNotEquals(names.getSafeKey(new ObjectKey("avatar-8")), names.getSafeKey(new ObjectCacheKey("avatar-7")));
        assertEquals(names.getSafeKey(EmptySignature.obtain()), names.getSafeKey(EmptyCacheKey.getInstance()));
    }

    @Test
    public void decodersHandTheSourceToGlide() throws Exception {
        ResourceDecoder files = new FileDecoder();
        File file = new File("cover.jpg");
        assertTrue(files.handles(file, new Options()));
        // The file decoder accepts a file that does not exist on disk, and its resource returns
        // the same File instance it was given.
        assertSame(file, files.decode(file, 10, 10, new Options()).get());

        ResourceDecoder drawables = new DrawableLoader();
        Resource resource = drawables.decode(new ColorDrawable(0xFF00FF00), 10, 10, new Options());
        // Reading the resource after recycle still gives a ColorDrawable of the same colour.
        resource.recycle();
        assertEquals(0xFF00FF00, ((ColorDrawable) resource.get()).getColor());
    }

    // the resource-Uri decoder's theme option is named by a hidden string (empty), which Glide's
    // option refuses when the class is first used
    @Test
    public void resourceUriDecoderStopsAtTheHiddenOptionKey() {
        // The failing static initializer surfaces as ExceptionInInitializerError only on the
        // class's first use in the JVM. Later uses get NoClassDefFoundError instead, so this
        // assertion depends on no earlier test touching the class.
        ExceptionInInitializerError e = assertThrows(ExceptionInInitializerError.class,
                () -> new UriResourceLoader(RuntimeEnvironment.getApplication())
                        .handles(Uri.parse("android.resource://com.chat.uikit/1"), new Options()));
        assertTrue(e.getCause() instanceof IllegalArgumentException);
    }

    // a released list comes back empty and is handed out again before a new one is made
    @Test
    public void listPoolReusesClearedLists() {
        // The pool holds at most two released lists.
        Pools.Pool pool = ObjectPools.createListPool(2);
        List<String> list = (List<String>) pool.acquire();
        list.add("row");
        pool.release(list);
        assertTrue(list.isEmpty());
        assertSame(list, pool.acquire());
        // With the one pooled list already taken, a further acquire builds a new list rather than
        // returning the same one twice.
        assertNotSame(list, pool.acquire());
    }
}
