/*
 * Reads and writes new-friend records through the SqlDatabaseManager returned by AppBootstrap's
 * getSessionStore. A lazily created singleton exposes insert, update, delete and query calls, and
 * toContentValues and fromCursor map the six NewFriendEntity fields (apply_uid, apply_name, token,
 * status, remark, created_at) to and from columns named by StringDecoder strings. Every call
 * fetches the session store afresh, so it works against whichever database is current at that
 * moment.
 */
package db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.entity.NewFriendEntity;

import app.util3.AppLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.bootstrap.AppBootstrap;

/**
 * 新的朋友数据层
 */

public class NewFriendDao {
    private NewFriendDao() {
    }

    /**
     * The holder is initialized only on the first getInstance call, so the JVM creates INSTANCE
     * once, on first use, without explicit locking.
     */
    private static abstract class SingletonHolder {
        private static final NewFriendDao INSTANCE = new NewFriendDao();

        static NewFriendDao get() {
            return INSTANCE;
        }
    }

    public static NewFriendDao getInstance() {
        return NewFriendDao.SingletonHolder.get();
    }

    private ContentValues toContentValues(NewFriendEntity entity) {
        ContentValues values = new ContentValues();
        // A null entity yields empty values rather than an exception, so insert then hands empty
        // values to the store.
        if (null == entity) {
            return values;
        }
        values.put(StringDecoder._se_v1("").intern(), entity.apply_uid);
        values.put(StringDecoder._se_v1("").intern(), entity.apply_name);
        values.put(StringDecoder._se_v1("").intern(), entity.token);
        values.put(StringDecoder._se_v1("").intern(), entity.status);
        values.put(StringDecoder._se_v1("").intern(), entity.remark);
        values.put(StringDecoder._se_v1("").intern(), entity.created_at);
        return values;
    }

    /**
     * Reads only the row the cursor currently points at; the caller positions the cursor and
     * closes it.
     */
    private NewFriendEntity fromCursor(Cursor cursor) {
        NewFriendEntity entity = new NewFriendEntity();
        entity.apply_uid = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
        entity.apply_name = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
        entity.token = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
        entity.status = cursor.getInt(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
        entity.remark = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
        entity.created_at = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
        return entity;
    }

    /**
     * Passes uid as the single bound where-argument to deleteRows and discards its boolean result.
     */
    public void deleteByUid(String uid) {
        AppBootstrap.getInstance().getSessionStore().deleteRows(StringDecoder._se_v1("").intern(),StringDecoder._se_v1("").intern(),new String[]{uid});
    }

    /**
     * Synchronized so inserts through this singleton run one at a time. Returns the new row id, or
     * -1 when the store throws; SQLiteDatabase.insert also returns -1 on its own failure.
     */
    public synchronized long insert(NewFriendEntity entity) {
        long id = -1;
        ContentValues values = new ContentValues();
        try {
            // A mapping failure is only logged, and the insert still goes ahead with the empty
            // values created above.
            values = toContentValues(entity);
        } catch (Exception e) {
            AppLogger.error(StringDecoder._se_v1("").intern());
        }
        try {
            id = AppBootstrap.getInstance().getSessionStore().insertRow(StringDecoder._se_v1("").intern(), values);
        } catch (Exception e) {
            Log.e(StringDecoder._se_v1("").intern(), Objects.requireNonNull(e.getMessage()));
            return id;
        }
        return id;
    }

    /**
     * Builds the SQL by placing uid between two StringDecoder fragments and runs it with no bound
     * arguments. Returns the first row mapped to an entity, or null when the cursor is null or has
     * no rows.
     */
    public NewFriendEntity queryByUid(String uid) {
        SqlDatabaseManager manage = AppBootstrap.getInstance().getSessionStore();
        StringBuilder builder = new StringBuilder();
        builder.append(StringDecoder._se_v1("").intern()).append(uid).append(StringDecoder._se_v1("").intern());
        Cursor cursor = manage.rawQueryWithArgs(builder.toString(), null);
        NewFriendEntity entity = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                entity = fromCursor(cursor);
            }
            cursor.close();
        }
        return entity;
    }

    /**
     * Returns every row mapped in cursor order, or an empty list, not null, when there is no
     * cursor or no rows: on an empty cursor moveToFirst fails, isAfterLast is true and the loop
     * body never runs.
     */
    public List queryAll() {
        List list = new ArrayList();
        Cursor cursor = AppBootstrap.getInstance().getSessionStore().rawQueryWithArgs(StringDecoder._se_v1("").intern(), null);
        if (cursor == null) {
            return list;
        }

        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            NewFriendEntity entity = fromCursor(cursor);
            list.add(entity);
        }
        cursor.close();

        return list;
    }

    /**
     * Writes all mapped fields back with entity.apply_uid as the single where-argument. The result
     * is true only when at least one row changed, and false when nothing matched or the store
     * caught an error.
     */
    public boolean update(NewFriendEntity entity) {
        String[] args = {entity.apply_uid};
        ContentValues values = new ContentValues();
        try {
            values = toContentValues(entity);
        } catch (Exception e) {
            AppLogger.error(StringDecoder._se_v1("").intern());
        }
        return AppBootstrap.getInstance().getSessionStore().updateRows(StringDecoder._se_v1("").intern(), values, StringDecoder._se_v1("").intern(), args);
    }
}
