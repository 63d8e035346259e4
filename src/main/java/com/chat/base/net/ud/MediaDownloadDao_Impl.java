/*
 * Runs the download table's queries with Room. upsert writes one MediaDownloadTask by trying an
 * INSERT and, on a primary-key conflict, an UPDATE matched on taskId. deleteById runs one shared,
 * precompiled DELETE, and getAll maps every row back into a new task object. The two writes each
 * run in their own transaction on the calling thread, and all three methods first check that no
 * suspending transaction is open. bindTask is shared by the INSERT and the UPDATE, so both
 * statements must list their columns in the same order.
 */
package com.chat.base.net.ud;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The download table's DAO, as Room generates it for {@link MediaDownloadDao}. */
public final class MediaDownloadDao_Impl implements MediaDownloadDao {
    /**
     * The database that every statement and transaction here runs against.
     */
    private final RoomDatabase __db;

    /**
     * One compiled DELETE reused across calls; each acquire must be paired with a release.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteById;

    /**
     * Pairs the insertion adapter with the update adapter that handles a conflicting insert.
     */
    private final EntityUpsertionAdapter<MediaDownloadTask> __upsertionAdapterOfMediaDownloadTask;

    public MediaDownloadDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // The single placeholder receives the task id in deleteById.
                return "DELETE FROM " + MediaDownloadTask.TABLE + " WHERE taskId = ?";
            }
        };
        // Tries the insert first; when it conflicts on the taskId primary key, the update adapter
        // below writes the row instead.
        this.__upsertionAdapterOfMediaDownloadTask = new EntityUpsertionAdapter<>(new EntityInsertionAdapter<MediaDownloadTask>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // Fifteen placeholders, numbered in the order bindTask binds them.
                return "INSERT INTO `" + MediaDownloadTask.TABLE + "` (`taskId`,`clientMsgNo`,`clientSeq`,`channelId`,`channelType`,`url`,`fileName`,`fileSize`,`confirmedBytes`,`state`,`sha256`,`errorMsg`,`wasInterrupted`,`createdAt`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, final MediaDownloadTask entity) {
                bindTask(statement, entity);
            }
        }, new EntityDeletionOrUpdateAdapter<MediaDownloadTask>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // The same fifteen columns, plus a sixteenth placeholder for the WHERE clause.
                return "UPDATE `" + MediaDownloadTask.TABLE + "` SET `taskId` = ?,`clientMsgNo` = ?,`clientSeq` = ?,`channelId` = ?,`channelType` = ?,`url` = ?,`fileName` = ?,`fileSize` = ?,`confirmedBytes` = ?,`state` = ?,`sha256` = ?,`errorMsg` = ?,`wasInterrupted` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `taskId` = ?";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, final MediaDownloadTask entity) {
                bindTask(statement, entity);
                // The row is matched by its own id, so the SET rewrites taskId to the value it
                // already has.
                statement.bindString(16, entity.taskId);
            }
        });
    }

    /**
     * Binds indexes 1 to 15 in the column order of both statements; a new column means changing
     * both SQL strings, this method and getAll.
     */
    private static void bindTask(SupportSQLiteStatement statement, MediaDownloadTask entity) {
        // taskId is non-null by its annotation and empty default, so it is bound without a null
        // check.
        statement.bindString(1, entity.taskId);
        bindText(statement, 2, entity.clientMsgNo);
        statement.bindLong(3, entity.clientSeq);
        bindText(statement, 4, entity.channelId);
        statement.bindLong(5, entity.channelType);
        bindText(statement, 6, entity.url);
        bindText(statement, 7, entity.fileName);
        statement.bindLong(8, entity.fileSize);
        statement.bindLong(9, entity.confirmedBytes);
        // The enum is stored as its constant name, e.g. the text PAUSED; getAll reads it back with
        // valueOf, so renaming a constant makes stored rows with the old name fail to load.
        bindText(statement, 10, entity.state == null ? null : entity.state.name());
        bindText(statement, 11, entity.sha256);
        bindText(statement, 12, entity.errorMsg);
        // SQLite has no boolean type, so the flag is stored as 1 or 0.
        statement.bindLong(13, entity.wasInterrupted ? 1 : 0);
        statement.bindLong(14, entity.createdAt);
        statement.bindLong(15, entity.updatedAt);
    }

    /**
     * A null value becomes SQL NULL rather than being passed to bindString.
     */
    private static void bindText(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    @Override
    public void upsert(final MediaDownloadTask task) {
        // Fails fast if a suspending transaction is open, before a blocking one begins.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __upsertionAdapterOfMediaDownloadTask.upsert(task);
            // Without this mark, endTransaction rolls the write back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteById(final String taskId) {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction, and its release in the outer finally
        // runs even if the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        bindText(_stmt, 1, taskId);
        try {
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfDeleteById.release(_stmt);
        }
    }

    @Override
    public List<MediaDownloadTask> getAll() {
        // Takes zero arguments, since the query has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM " + MediaDownloadTask.TABLE, 0);
        __db.assertNotSuspendingTransaction();
        // The cursor is neither copied nor cancellable, because no cancellation signal is given.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up once by name, and a missing column throws before any
            // row is read.
            final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
            final int _cursorIndexOfClientMsgNo = CursorUtil.getColumnIndexOrThrow(_cursor, "clientMsgNo");
            final int _cursorIndexOfClientSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "clientSeq");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
            final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channelType");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
            final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
            final int _cursorIndexOfConfirmedBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "confirmedBytes");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _cursorIndexOfSha256 = CursorUtil.getColumnIndexOrThrow(_cursor, "sha256");
            final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "errorMsg");
            final int _cursorIndexOfWasInterrupted = CursorUtil.getColumnIndexOrThrow(_cursor, "wasInterrupted");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
            // The list is sized from the row count, so an empty table yields an empty list, not
            // null.
            final List<MediaDownloadTask> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MediaDownloadTask _item = new MediaDownloadTask();
                _item.taskId = _cursor.getString(_cursorIndexOfTaskId);
                _item.clientMsgNo = _cursor.isNull(_cursorIndexOfClientMsgNo) ? null : _cursor.getString(_cursorIndexOfClientMsgNo);
                _item.clientSeq = _cursor.getLong(_cursorIndexOfClientSeq);
                _item.channelId = _cursor.isNull(_cursorIndexOfChannelId) ? null : _cursor.getString(_cursorIndexOfChannelId);
                // Stored as a long from a byte and narrowed back to a byte here.
                _item.channelType = (byte) _cursor.getShort(_cursorIndexOfChannelType);
                _item.url = _cursor.isNull(_cursorIndexOfUrl) ? null : _cursor.getString(_cursorIndexOfUrl);
                _item.fileName = _cursor.isNull(_cursorIndexOfFileName) ? null : _cursor.getString(_cursorIndexOfFileName);
                _item.fileSize = _cursor.getLong(_cursorIndexOfFileSize);
                _item.confirmedBytes = _cursor.getLong(_cursorIndexOfConfirmedBytes);
                // A stored name that matches no constant makes valueOf throw, which ends the whole
                // read.
                _item.state = _cursor.isNull(_cursorIndexOfState) ? null : MediaDownloadTask.State.valueOf(_cursor.getString(_cursorIndexOfState));
                _item.sha256 = _cursor.isNull(_cursorIndexOfSha256) ? null : _cursor.getString(_cursorIndexOfSha256);
                _item.errorMsg = _cursor.isNull(_cursorIndexOfErrorMsg) ? null : _cursor.getString(_cursorIndexOfErrorMsg);
                // Any non-zero value reads as true.
                _item.wasInterrupted = _cursor.getInt(_cursorIndexOfWasInterrupted) != 0;
                _item.createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                _item.updatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor and the query are released even when mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        // Empty because the enum and boolean columns are converted by hand above.
        return Collections.emptyList();
    }
}
