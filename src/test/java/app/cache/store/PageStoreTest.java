/*
 * Exercises the PageStore that PageStoreFactory builds. The database-backed store throws
 * StringIndexOutOfBoundsException on its first read, and null paths and pages are rejected with
 * NullPointerException. The store from newEmpty answers null for a path it was never given.
 */
package app.cache.store;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;

import app.common.PageEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageStoreTest {

    @Test
    public void theSqlStoreStopsAtItsHiddenDatabaseName() {
        // create itself is outside the try, so it must not throw; the exception is expected only
        // once get first reaches the database.
        PageStore store = PageStoreFactory.create(RuntimeEnvironment.getApplication());
        try {
            store.get("page");
            fail();
        } catch (StringIndexOutOfBoundsException expected) {
            // Context.getDatabasePath("") : the database name is a hidden string
        }
    }

    @Test
    public void nullPathsAndPagesAreRefusedBeforeTheDatabase() {
        Context app = RuntimeEnvironment.getApplication();
        PageStore store = PageStoreFactory.create(app);
        // Each bad call runs on its own, so one NullPointerException cannot hide another. A call
        // that returns normally reaches fail().
        Runnable[] calls = {
                () -> store.get(null),
                () -> store.put(null, new PageEntry("n", 1, "v")),
                () -> store.put("page", null),
        };
        for (Runnable call : calls) {
            try {
                call.run();
                fail();
            } catch (NullPointerException expected) {
            }
        }
        // newEmpty takes no context and is read before anything is put, so the lookup yields null.
        assertNull(PageStoreFactory.newEmpty().get("page"));
    }
}
