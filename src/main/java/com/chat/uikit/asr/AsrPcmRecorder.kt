/*
 * Captures microphone audio on a dedicated worker thread: start() builds a fresh AudioRecord and
 * thread, and the thread streams fixed-size chunks to the Listener until the recording flag drops,
 * a read fails or the byte cap is hit, then stops and releases its own AudioRecord in a finally
 * block. stop() only clears the flag, stops capture and waits briefly for the thread.
 */
package com.chat.uikit.asr

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder

import apkmanager.stringen.v1.H7d278fb7

import kotlin.math.max

/**
 * 从麦克风录制 16kHz、16-bit、单声道 PCM，通过 [Listener.onChunk] 回传。
 * 最大时长由 [MAX_SECONDS] 限定；超出时触发 [Listener.onMaxDuration]。
 */
class AsrPcmRecorder(
) {
    companion object {
        const val SAMPLE_RATE = 16000
        const val CHUNK_MS = 100
        /**
         * 100 ms of 16 kHz 16-bit mono audio is 16000 × 2 × 100 / 1000 = 3200 bytes.
         */
        const val CHUNK_BYTES = SAMPLE_RATE * 2 * CHUNK_MS / 1000
        const val MAX_SECONDS = 60
    }

    interface Listener {
        fun onChunk(data: ByteArray, length: Int)
        fun onMaxDuration()
        fun onError()
    }

    /**
     * Written by start, stop and the worker's finally block and read by the worker loop, so the
     * write must be visible across threads.
     */
    @Volatile
    private var recording = false

    private var audioRecord: AudioRecord? = null

    private var worker: Thread? = null

    fun isRecording(): Boolean = recording

    /**
     * 每次开始录制使用新的 [AudioRecord] 和线程。
     */
    @Synchronized
    fun start(listener: Listener): Boolean {
        // A second start while recording reports success without creating a recorder, and the new
        // listener is not used.
        if (recording) {
            return true
        }
        val minBuf = AudioRecord.getMinBufferSize(
            SAMPLE_RATE,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT
        )
        // At least four chunks (12800 bytes); if getMinBufferSize returns a non-positive error
        // code, 12800 is used alone.
        val bufferSize = if (minBuf > 0) max(minBuf, CHUNK_BYTES * 4) else CHUNK_BYTES * 4
        val newRecord = try {
            AudioRecord(
                MediaRecorder.AudioSource.MIC,
                SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                bufferSize
            )
        } catch (e: Exception) {
            listener.onError()
            return false
        }
        // A record that failed to initialize is released and reported via onError, leaving
        // recording false.
        if (newRecord.state != AudioRecord.STATE_INITIALIZED) {
            try {
                newRecord.release()
            } catch (e: Exception) {
            }
            listener.onError()
            return false
        }
        audioRecord = newRecord
        recording = true
        // The thread keeps its own captured record, so it never touches a recorder created by a
        // later start.
        val inner = newRecord
        val t = Thread(
            {
                var totalBytes = 0L
                // 16000 × 2 × 60 = 1,920,000 bytes, which is 600 full 3200-byte chunks.
                val maxBytes = SAMPLE_RATE * 2L * MAX_SECONDS
                val buffer = ByteArray(CHUNK_BYTES)
                var finished = false
                var hitMax = false
                try {
                    inner.startRecording()
                    while (recording) {
                        val read = inner.read(buffer, 0, buffer.size)
                        // A negative result is an AudioRecord error code and ends capture as an
                        // error; a zero read simply retries.
                        if (read < 0) {
                            finished = true
                            break
                        }
                        if (read == 0) {
                            continue
                        }
                        totalBytes += read
                        // Copied because the same buffer is overwritten by the next read.
                        val chunk = buffer.copyOf(read)
                        listener.onChunk(chunk, chunk.size)
                        // Checked after delivery, so the chunk that reaches the cap is still sent.
                        if (totalBytes >= maxBytes) {
                            hitMax = true
                            finished = true
                            break
                        }
                    }
                } catch (e: Exception) {
                    // Any exception ends capture as an error, never as max duration.
                    finished = true
                    hitMax = false
                } finally {
                    recording = false
                    try {
                        if (inner.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
                            inner.stop()
                        }
                    } catch (e: Exception) {
                    }
                    try {
                        inner.release()
                    } catch (e: Exception) {
                    }
                    // Clear the shared field only if a newer start has not already replaced it.
                    if (audioRecord === inner) {
                        audioRecord = null
                    }
                }
                // Callbacks run on the worker thread after cleanup; when stop() ended the loop
                // both flags are false and nothing is reported.
                if (hitMax) {
                    listener.onMaxDuration()
                } else if (finished) {
                    listener.onError()
                }
            },
            H7d278fb7._se_v1("").intern()
        )
        t.start()
        worker = t
        return true
    }

    @Synchronized
    fun stop() {
        if (!recording && worker == null) {
            return
        }
        // Clearing the flag and stopping the AudioRecord lets a blocked read return so the worker
        // exits; the release happens in the worker, not here.
        recording = false
        try {
            audioRecord?.let { ar ->
                if (ar.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
                    ar.stop()
                }
            }
        } catch (e: Exception) {
        }
        try {
            // Waits at most one second, so the worker may still be finishing cleanup when stop()
            // returns.
            worker?.join(1000)
        } catch (e: InterruptedException) {
        }
        worker = null
    }
}
