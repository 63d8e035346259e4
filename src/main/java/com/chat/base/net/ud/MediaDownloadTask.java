package com.chat.base.net.ud;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One media download, kept as a row of the download table: which message it belongs to, where the
 * file comes from and goes, how far it got and in which state.
 */
@Entity(tableName = MediaDownloadTask.TABLE)
public class MediaDownloadTask {
    static final String TABLE = "media_download_task";

    @PrimaryKey
    @NonNull
    public String taskId = "";
    public String clientMsgNo;
    public long clientSeq;
    public String channelId;
    public byte channelType;
    public String url;
    public String fileName;
    public long fileSize;
    public long confirmedBytes;
    public State state = State.PENDING;
    public String sha256;
    public String errorMsg;
    public boolean wasInterrupted;
    public long createdAt;
    public long updatedAt;

    /** How far the download got, in percent of the file's size (0 while the size is unknown). */
    public int getProgress() {
        return fileSize > 0 ? (int) Math.min(100, confirmedBytes * 100 / fileSize) : 0;
    }

    public enum State {
        PENDING, DOWNLOADING, RETRYING, VERIFYING, PAUSED, COMPLETED, FAILED, CANCELLED;

        /** A paused or failed download can be taken up again. */
        public boolean canResume() {
            return this == PAUSED || this == FAILED;
        }

        /** The download has ended: it will not go on by itself. */
        public boolean isTerminal() {
            return this == COMPLETED || this == FAILED || this == CANCELLED;
        }

        /** The state a progress ring shows for this one: downloading is drawn as a transfer running. */
        public FileTransferTask.State toRingState() {
            return this == DOWNLOADING ? FileTransferTask.State.UPLOADING : FileTransferTask.State.valueOf(name());
        }
    }
}
