package com.chat.base.net.ud;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;

import apkmanager.stringen.v1.StringDecoder;

import v1.Migration;
import w1.DatabaseUtil;
import x1.DeviceInfo;
import x1.StatEntry;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MediaDownloadDatabase_Impl extends MediaDownloadDatabase {
    private volatile MediaDownloadDao _mediaDownloadDao;

    @Override // com.chat.base.net.ud.MediaDownloadDatabase
    public MediaDownloadDao mediaDao() {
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
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), StringDecoder._se_v1("").intern());
    }

    @Override // androidx.room.RoomDatabase
    protected DeviceInfo createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(1) {
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(StatEntry statEntry) {
                statEntry.execSQL(StringDecoder._se_v1("").intern());
                statEntry.execSQL(StringDecoder._se_v1("").intern());
                statEntry.execSQL(StringDecoder._se_v1("").intern());
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(StatEntry statEntry) {
                statEntry.execSQL(StringDecoder._se_v1("").intern());
                if (MediaDownloadDatabase_Impl.this.h != null) {
                    int size = MediaDownloadDatabase_Impl.this.h.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) MediaDownloadDatabase_Impl.this.h.get(i)).onDestructiveMigration(statEntry);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onCreate(StatEntry statEntry) {
                if (MediaDownloadDatabase_Impl.this.h != null) {
                    int size = MediaDownloadDatabase_Impl.this.h.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) MediaDownloadDatabase_Impl.this.h.get(i)).onCreate(statEntry);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(StatEntry statEntry) {
                MediaDownloadDatabase_Impl.this.a = statEntry;
                MediaDownloadDatabase_Impl.this.internalInitInvalidationTracker(statEntry);
                if (MediaDownloadDatabase_Impl.this.h != null) {
                    int size = MediaDownloadDatabase_Impl.this.h.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) MediaDownloadDatabase_Impl.this.h.get(i)).onOpen(statEntry);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void e(StatEntry statEntry) {
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void f(StatEntry statEntry) {
                DatabaseUtil.onMigration(statEntry);
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public RoomOpenHelper.ValidationResult onValidateSchema(StatEntry statEntry) {
                // Expected columns of the table, compared below against the schema on disk
                HashMap hashMap = new HashMap(15);
                hashMap.put(StringDecoder._se_v1("").intern(), new TableInfo.Column(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), true, 1, null, 1));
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
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(0);
                String tableName = StringDecoder._se_v1("").intern();
                TableInfo tableInfo = new TableInfo(tableName, hashMap, hashSet, hashSet2);
                TableInfo existing = TableInfo.read(statEntry, tableName);
                if (!tableInfo.equals(existing)) {
                    return new RoomOpenHelper.ValidationResult(false, StringDecoder._se_v1("").intern() + tableInfo + StringDecoder._se_v1("").intern() + existing);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        DeviceInfo.Builder configuration = DeviceInfo.Builder.builder(databaseConfiguration.a).name(databaseConfiguration.b).callback(roomOpenHelper).build();
        return databaseConfiguration.c.create(configuration);
    }

    @Override // androidx.room.RoomDatabase
    public List getAutoMigrations(Map map) {
        return Arrays.asList(new Migration[0]);
    }

    @Override // androidx.room.RoomDatabase
    public Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override // androidx.room.RoomDatabase
    protected Map getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        hashMap.put(MediaDownloadDao.class, MediaDownloadDao_Impl.getRequiredConverters());
        return hashMap;
    }
}
