package com.chat.base.net.ud;

import java.util.UUID;

/**
 * One resumable (TUS) upload of a message's file.
 */
public class FileTransferTask {

    public enum State {
        PENDING, UPLOADING, RETRYING, VERIFYING, PAUSED, FAILED, COMPLETED, CANCELLED
    }

    public final String taskId = UUID.randomUUID().toString();
    public final long clientSeq;
    public final String localPath;
    public final long fileSize;
    /** The file's name, as notifications show it. */
    public final String fileName;
    public volatile State state = State.PENDING;
    public volatile int progress;
    /** Bytes the server holds. */
    public volatile long offset;
    /** Where the upload lives on the server, once created. */
    public volatile String uploadUrl;

    FileTransferTask(long clientSeq, String localPath, long fileSize) {
        this.clientSeq = clientSeq;
        this.localPath = localPath;
        this.fileSize = fileSize;
        this.fileName = new java.io.File(localPath).getName();
    }

    public int getProgress() {
        return progress;
    }
}
