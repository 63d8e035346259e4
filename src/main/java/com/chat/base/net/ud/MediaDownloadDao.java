package com.chat.base.net.ud;

import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Upsert;

import java.util.List;

/** The download table: all rows, one row written (inserted or replaced) or removed by task id. */
@Dao
public interface MediaDownloadDao {
    @Query("SELECT * FROM " + MediaDownloadTask.TABLE)
    List<MediaDownloadTask> getAll();

    @Upsert
    void upsert(MediaDownloadTask task);

    @Query("DELETE FROM " + MediaDownloadTask.TABLE + " WHERE taskId = :taskId")
    void deleteById(String taskId);
}
