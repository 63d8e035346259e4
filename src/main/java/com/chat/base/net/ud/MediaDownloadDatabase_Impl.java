/*
 * A Room database implementation that owns a single download-task DAO and builds the SQLite open
 * helper for one table. taskDao creates the DAO lazily, once, and shares it between threads.
 * createOpenHelper hands Room a delegate that creates and drops the schema, checks the table on
 * disk against fifteen expected columns, and passes lifecycle events to any registered
 * RoomDatabase.Callback. clearAllTables empties that table and then compacts the file.
 */
package com.chat.base.net.ud;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;

import apkmanager.stringen.v1.StringDecoder;

import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MediaDownloadDatabase_Impl extends MediaDownloadDatabase {
    /**
     * Written once under the lock in taskDao; volatile lets the unlocked first check see a fully
     * built DAO.
     */
    private volatile MediaDownloadDao _mediaDownloadDao;

    @Override // com.chat.base.net.ud.MediaDownloadDatabase
    public MediaDownloadDao taskDao() {
        MediaDownloadDao mediaDownloadDao;
        if (this._mediaDownloadDao != null) {
            return this._mediaDownloadDao;
        }
        synchronized (this) {
            if (this._mediaDownloadDao == null) {
                this._mediaDownloadDao = new MediaDownloadDao_Impl(this);
            }
            mediaDownloadDao = this._mediaDownloadDao;
        }
        return mediaDownloadDao;
    }

    @Override // androidx.room.RoomDatabase
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty, so no shadow tables or views are linked to the table names being
        // tracked.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), StringDecoder._se_v1("").intern());
    }

    @Override // androidx.room.RoomDatabase
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // The 1 passed to the Delegate is the schema version RoomOpenHelper compares against the
        // version stored in the file.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(1) {
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase statEntry) {
                // Room runs these three statements in this order on a fresh database.
                statEntry.execSQL(StringDecoder._se_v1("").intern());
                statEntry.execSQL(StringDecoder._se_v1("").intern());
                statEntry.execSQL(StringDecoder._se_v1("").intern());
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase statEntry) {
                // The drop runs before the callbacks so each onDestructiveMigration sees the
                // database with its tables already removed.
                statEntry.execSQL(StringDecoder._se_v1("").intern());
                if (MediaDownloadDatabase_Impl.this.mCallbacks != null) {
                    int size = MediaDownloadDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) MediaDownloadDatabase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(statEntry);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onCreate(SupportSQLiteDatabase statEntry) {
                if (MediaDownloadDatabase_Impl.this.mCallbacks != null) {
                    int size = MediaDownloadDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) MediaDownloadDatabase_Impl.this.mCallbacks.get(i)).onCreate(statEntry);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase statEntry) {
                // mDatabase is set before the invalidation tracker is initialised and the
                // callbacks run, because both may use the open database.
                MediaDownloadDatabase_Impl.this.mDatabase = statEntry;
                MediaDownloadDatabase_Impl.this.internalInitInvalidationTracker(statEntry);
                if (MediaDownloadDatabase_Impl.this.mCallbacks != null) {
                    int size = MediaDownloadDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) MediaDownloadDatabase_Impl.this.mCallbacks.get(i)).onOpen(statEntry);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase statEntry) {
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase statEntry) {
                // Runs after every migration and removes FTS sync triggers, which Room recreates
                // when needed.
                DBUtil.dropFtsSyncTriggers(statEntry);
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase statEntry) {
                // Expected columns of the table, compared below against the schema on disk
                HashMap hashMap = new HashMap(15);
                // The Column arguments are name, type affinity, not-null, primary-key position,
                // default value and origin; this is the only entry with position 1, so the key is
                // this single column.
                hashMap.put(StringDecoder._se_v1("").intern(), new TableInfo.Column(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), true, 1, null, 1));
                // A duplicate key among these fifteen puts calls would overwrite the earlier entry
                // and shrink the expected column set.
                hashMap.put(StringDecoder._se_v1("").intern(), new TableInfo.Column(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), false, 0, null, 1));
                hashMap.put(StringDecoder._se_v1("").intern(), new TableInfo.Column(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), true, 0, null, 1));
                hashMap.put(StringDecoder._se_v1("").intern(), new TableInfo.Column(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), false, 0, null, 1));
                hashMap.put(StringDecoder._se_v1("").intern(), new TableInfo.Column(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), true, 0, null, 1));
                hashMap.put(StringDecoder._se_v1("").intern(), new TableInfo.Column(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), false, 0, null, 1));
                hashMap.put(StringDecoder._se_v1("").intern(), new TableInfo.Column(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), false, 0, null, 1));
                hashMap.put(StringDecoder._se_v1("").intern(), new TableInfo.Column(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), true, 0, null, 1));
                hashMap.put(StringDecoder._se_v1("").intern(), new TableInfo.Column(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), true, 0, null, 1));
                hashMap.put(StringDecoder._se_v1("").intern(), new TableInfo.Column(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), false, 0, null, 1));
                hashMap.put(StringDecoder._se_v1("").intern(), new TableInfo.Column(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), false, 0, null, 1));
                hashMap.put(StringDecoder._se_v1("").intern(), new TableInfo.Column(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), false, 0, null, 1));
                hashMap.put(StringDecoder._se_v1("").intern(), new TableInfo.Column(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), true, 0, null, 1));
                hashMap.put(StringDecoder._se_v1("").intern(), new TableInfo.Column(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), true, 0, null, 1));
                hashMap.put(StringDecoder._se_v1("").intern(), new TableInfo.Column(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), true, 0, null, 1));
                // The expected table has no foreign keys and no indices; both sets must also be
                // empty on disk for validation to pass.
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(0);
                String tableName = StringDecoder._se_v1("").intern();
                TableInfo tableInfo = new TableInfo(tableName, hashMap, hashSet, hashSet2);
                // Reads the columns, foreign keys and indices that SQLite reports for the same
                // table name.
                TableInfo existing = TableInfo.read(statEntry, tableName);
                // Any difference in the column map or either set fails validation, and the message
                // joins the expected and the found TableInfo for the exception Room throws.
                if (!tableInfo.equals(existing)) {
                    return new RoomOpenHelper.ValidationResult(false, StringDecoder._se_v1("").intern() + tableInfo + StringDecoder._se_v1("").intern() + existing);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // The file name comes from the configuration; SupportSQLiteOpenHelper treats a null name
        // as an in-memory database.
        SupportSQLiteOpenHelper.Configuration configuration = SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context).name(databaseConfiguration.name).callback(roomOpenHelper).build();
        // The factory in the configuration decides which SQLite implementation actually opens the
        // file.
        return databaseConfiguration.sqliteOpenHelperFactory.create(configuration);
    }

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Throws when called on the main thread unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // Only the table named by MediaDownloadTask.TABLE is emptied, matching the single
            // table the schema check expects.
            _db.execSQL("DELETE FROM `" + MediaDownloadTask.TABLE + "`");
            super.setTransactionSuccessful();
        } finally {
            // The transaction always ends, so a failed DELETE is rolled back instead of left open.
            super.endTransaction();
            // A FULL checkpoint writes the WAL back into the main file so the VACUUM that follows
            // can reclaim the deleted pages.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when an outer transaction
            // is still open on this connection.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override // androidx.room.RoomDatabase
    public List getAutoMigrations(Map map) {
        // No automatic migrations are declared, so version changes need manual migrations or a
        // destructive fallback.
        return Arrays.asList(new Migration[0]);
    }

    @Override // androidx.room.RoomDatabase
    public Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override // androidx.room.RoomDatabase
    protected Map getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        // Room uses this map to check that every type converter the DAO needs was supplied to the
        // builder.
        hashMap.put(MediaDownloadDao.class, MediaDownloadDao_Impl.getRequiredConverters());
        return hashMap;
    }
}
