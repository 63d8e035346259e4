/*
 * Serializes work by name across threads, and optionally across processes through an OS file lock.
 * Every instance built with the same name shares one ReentrantLock from a process-wide map.
 * acquire takes that in-process lock first and, when asked, then locks a file in parentDir through
 * a FileChannel that is kept open until release. Each acquire must be paired with release on the
 * same instance.
 */
package app.filelock

import android.util.Log
import apkmanager.stringen.v1.H7d278fb7
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

/**
 * Lock shared by name within the process, optionally backed by a lock
 * on a file in [parentDir]
 */
class FileLock(
    name: String,
    parentDir: File?,
    exclusive: Boolean
) {
    private val exclusive: Boolean
    private val lockFile: File?
    private var channel: FileChannel? = null
    private val lock: Lock

    init {
        this.lockFile = parentDir?.let {
            File(it, name + H7d278fb7._se_v1("").intern())
        }
        this.exclusive = exclusive
        this.lock = findOrCreate(name)
    }

    /**
     * If the file lock fails, the IOException is logged and swallowed, so the caller still holds
     * the in-process lock without a file lock.
     */
    fun acquire(withFile: Boolean = exclusive) {
        lock.lock()
        if (withFile)
            try {
                val file = lockFile ?: throw IOException(H7d278fb7._se_v1("").intern())
                file.parentFile?.mkdirs()
                val fileChannel = FileOutputStream(lockFile).channel
                fileChannel.lock()
                channel = fileChannel
            } catch (e: IOException) {
                channel = null
                Log.w(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern(), e)
            }
    }

    fun release() {
        try {
            channel?.close()
        } catch (_: IOException) {
        }

        // Closing the channel first frees the file lock before another thread can take the
        // in-process lock.
        lock.unlock()
    }

    private companion object {
        /**
         * Entries are never removed, so each distinct name keeps its lock for the life of the
         * process.
         */
        private val lockMap: MutableMap<String, Lock> = HashMap()

        /**
         * Looks up or lazily creates a [Lock] for a
         * given name
         */
        private fun findOrCreate(name: String): Lock {
            // Synchronizing on the map stops two threads from creating different locks for the
            // same name.
            synchronized(lockMap) {

                return lockMap[name] ?: ReentrantLock().also {
                    lockMap[name] = it
                }
            }
        }
    }
}
