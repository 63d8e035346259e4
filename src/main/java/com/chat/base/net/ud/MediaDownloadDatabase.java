package com.chat.base.net.ud;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The download manager's database, one per process. The manager reads and writes its tasks under
 * its own lock on the caller's thread, the main thread included.
 */
@Database(entities = {MediaDownloadTask.class}, version = 1, exportSchema = false)
public abstract class MediaDownloadDatabase extends RoomDatabase {
    private static volatile MediaDownloadDatabase instance;

    public abstract MediaDownloadDao taskDao();

    public static MediaDownloadDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (MediaDownloadDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), MediaDownloadDatabase.class, "media_download.db")
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return instance;
    }
}
