/*
 * Checks that AppBootstrap opens one SQLite session store per signed-in uid, and that NewFriendDao
 * gives failure values when its statements fail. signIn writes the uid into shared preferences,
 * and the store is released before and after every test, so each test starts with no open store.
 */
package db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import apkmanager.stringen.v1.StringDecoder;
import app.bootstrap.AppBootstrap;
import com.chat.base.entity.NewFriendEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SessionStoreTest {

    /**
     * commit writes synchronously, so the next getSessionStore call already sees the uid.
     */
    public static void signIn(String uid) {
        RuntimeEnvironment.getApplication().getSharedPreferences("wk_preferences", Context.MODE_PRIVATE)
                .edit().putString("wk_uid", uid).commit();
    }

    @Before
    @After
    public void release() {
        AppBootstrap.getInstance().releaseStore();
    }

    @Test
    public void eachSignedInUserGetsTheirOwnDatabase() {
        AppBootstrap boot = AppBootstrap.getInstance();
        assertNull("no uid, no store", boot.getSessionStore());

        signIn("u1");
        SqlDatabaseManager first = boot.getSessionStore();
        assertTrue(first.getDatabase().isOpen());
        // The file name is the uid plus a fixed decoded suffix, so each user gets a separate file.
        assertEquals("u1" + StringDecoder.xorDecode(""), new File(first.getDatabase().getPath()).getName());
        // Asking again while the store is open returns the same manager.
        assertEquals(first, boot.getSessionStore());

        boot.releaseStore();
        // releaseStore clears the manager's database reference.
        assertNull(first.getDatabase());
        signIn("u2");
        SqlDatabaseManager second = boot.getSessionStore();
        // A new sign-in after release yields a new manager.
        assertNotSame(first, second);
        assertEquals("u2" + StringDecoder.xorDecode(""), new File(second.getDatabase().getPath()).getName());
    }

    @Test
    public void newFriendDaoRunsUpToItsHiddenTableAndSql() {
        signIn("u1");
        NewFriendEntity entity = new NewFriendEntity();
        entity.apply_uid = "a1";
        entity.apply_name = "Ann";
        NewFriendDao dao = NewFriendDao.getInstance();
        // the table name is hidden: SQLite refuses the row and the DAO reports -1 / false
        assertEquals(-1, dao.insert(entity));
        assertFalse(dao.update(entity));
        try {
            // Unlike insert and update, queryByUid throws rather than returning a failure value.
            dao.queryByUid("a1");
            fail();
        } catch (SQLiteException expected) {
        }
    }

    @Test
    public void newFriendInsertWithoutASignedInUserReturnsMinusOne() {
        // No signIn call here, and the store was released before the test, so insert finds no
        // store and returns -1.
        assertEquals(-1, NewFriendDao.getInstance().insert(new NewFriendEntity()));
    }
}
