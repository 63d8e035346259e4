/*
 * Robolectric tests of ProhibitWordStore with and without a signed-in user's database; each test
 * starts and ends with the app's store released.
 */
package store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteException;

import app.bootstrap.AppBootstrap;
import db.SessionStoreTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProhibitWordStoreTest {

    /**
     * Running release both before and after each test keeps a database opened by one test from
     * reaching the next.
     */
    @Before
    @After
    public void release() {
        AppBootstrap.getInstance().releaseStore();
    }

    @Test
    public void withoutAUserDatabaseTheStoreIsEmpty() {
        assertTrue(ProhibitWordStore.getInstance().findAll().isEmpty());
        assertEquals(0, ProhibitWordStore.getInstance().getLatestVersion());
    }

    @Test
    public void withAUserDatabaseTheHiddenQueryStopsTheRead() {
        // Signing in as u1 opens a user database, so findAll now runs its query.
        SessionStoreTest.signIn("u1");
        try {
            ProhibitWordStore.getInstance().findAll();
            fail();
        } catch (SQLiteException expected) {
        }
    }
}
