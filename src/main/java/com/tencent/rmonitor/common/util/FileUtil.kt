/*
 * Collects file helpers for a monitoring component: resolving and caching a per-process data
 * directory, creating, writing, copying and deleting files, zipping or gzipping files, reading
 * streams and loading native libraries. setApplication must be called first, because the data
 * directory is worked out from that Application. resolveFilesPath and resolveProcessSuffix fill
 * filesPath, and getDataDirPath caches the result in baseDirPath. writeString goes through
 * writeBytes to openOutputStream, and both synchronized methods lock the same companion object.
 * Failures are logged and reported as false, null or an empty result, and are not thrown.
 */
package com.tencent.rmonitor.common.util

import android.app.Application
import android.content.Context
import android.text.TextUtils
import apkmanager.stringen.v1.H7d278fb7
import com.tencent.bugly.common.utils.ProcessUtil
import com.tencent.bugly.proguard.ne_2
import com.tencent.bugly.proguard.Md5Util
import com.tencent.bugly.proguard.MessageJoiner
import app.logging.Logger2 as Logger
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.zip.DeflaterOutputStream
import java.util.zip.GZIPOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.random.Random

abstract class FileUtil {

    companion object {

        /**
         * Cache for getDataDirPath. While it is empty, resolution runs again on each call, so a
         * call made before setApplication does not fix an empty value for good.
         */
        private var baseDirPath: String = ""

        private var application: Application? = null

        /**
         * Holds the resolved path with the process suffix already added, so the early return in
         * resolveFilesPath never adds the suffix twice.
         */
        private var filesPath: String? = null

        /**
         * Must run before the first getDataDirPath call. Without an Application, resolveFilesPath
         * gives an empty path.
         */
        fun setApplication(app: Application?) {
            application = app
        }

        fun getApplication(): Application? {
            return application
        }

        /*
         * 获取filesPath，如果已经存在filesPath则直接使用，否则通过Application尝试获取。
         * 优先使用外部files目录，获取不到时再尝试应用私有目录，最后拼接上进程后缀。
         */
        private fun resolveFilesPath(): String? {
            val tag = H7d278fb7._se_v1("").intern()
            if (!TextUtils.isEmpty(filesPath)) {
                return filesPath
            }
            try {
                // Android's getExternalFilesDir can return null when external storage is not
                // available. That null, or a thrown error, leaves filesPath null for the fallback
                // below.
                val externalFilePath =
                    application?.applicationContext?.getExternalFilesDir(H7d278fb7._se_v1("").intern())
                        ?.absolutePath
                filesPath = externalFilePath
            } catch (t: Throwable) {
                Logger.logThrowable(tag, t)
            }

            try {
                // The private app directory is tried only when the external files directory gave
                // nothing.
                if (filesPath == null) {
                    // 再次尝试获取filesPath
                    val path = application?.applicationContext?.getDir(H7d278fb7._se_v1("").intern(), Context.MODE_PRIVATE)?.absolutePath
                    filesPath = path
                }
            } catch (t: Throwable) {
                Logger.logThrowable(tag, t)
            }
            // Adds the process suffix as a final path segment. For example, "/base" and suffix "s"
            // become "/base" + separator + "s". A null path stays null.
            filesPath = filesPath?.let { "${it}${File.separator}${resolveProcessSuffix()}" }
            Logger.i(
                tag,
                H7d278fb7._se_v1("").intern() + AppUtil.getProcessName(application) + H7d278fb7._se_v1("").intern() + filesPath
            )
            // A path that stays unresolved comes back as an empty string, not null.
            return filesPath ?: ""
        }

        /*
         * 解析进程后缀
         *
         * @return
         */
        private fun resolveProcessSuffix(): String {
            val defaultSuffix = H7d278fb7._se_v1("").intern()
            try {
                application?.let {
                    // The main process, an absent Application, or any error all give the default
                    // suffix. This keeps the main process's directory without a process-specific
                    // part.
                    if (!ProcessUtil.isMainProcess(it)) { // 主进程不加后缀
                        val processName = AppUtil.getProcessName(it)
                        val digestStr = Md5Util.a(processName.toByteArray())
                        // A non-null result from Md5Util.a is used as the suffix. Otherwise the
                        // suffix is the text after the last occurrence of the marker string in the
                        // process name, or the default when the marker is absent.
                        return digestStr ?: if (processName.contains(H7d278fb7._se_v1("").intern())) {
                            processName.substring(processName.lastIndexOf(H7d278fb7._se_v1("").intern()) + 1)
                        } else {
                            defaultSuffix
                        }
                    }
                }
            } catch (t: Throwable) {
                Logger.logThrowable(H7d278fb7._se_v1("").intern(), t)
            }
            return defaultSuffix
        }

        @JvmStatic
        fun copyFile(src: File, dstFile: File): File? {
            try {
                // Kotlin's copyTo creates missing parent directories and replaces an existing
                // target. A missing source or an I/O failure makes this method return null.
                return src.copyTo(target = dstFile, overwrite = true)
            } catch (e: Exception) {
                Logger.logThrowable(H7d278fb7._se_v1("").intern(), e)
            }
            return null
        }

        @JvmStatic
        fun ensureFile(path: String?): Boolean {
            // Returns true for a file that already exists, without checking whether it is a
            // directory.
            path ?: return false
            val patchFile = File(path)
            if (patchFile.exists()) {
                return true
            }

            try {
                // A path with no parent component skips creation and returns false. createNewFile
                // also returns false if another caller created the file first. Only IOException is
                // caught here.
                patchFile.parentFile?.let {
                    if (it.exists() || it.mkdirs()) {
                        return patchFile.createNewFile()
                    }
                }
            } catch (t: IOException) {
                Logger.logThrowable(H7d278fb7._se_v1("").intern(), t)
            }

            return false
        }

        /**
         * 递归删除文件或者目录
         *
         * @param file
         * 文件或目录
         */
        @JvmStatic
        fun deleteDir(file: File?) {
            // Deletes depth-first, because a directory can only be removed once it is empty. Every
            // error is swallowed, so partial deletion is possible and is not reported.
            if (null == file || !file.exists()) {
                return
            }
            if (file.isFile) {
                // 删除文件
                try {
                    file.delete()
                } catch (e: Throwable) {
                }
                return
            }
            var files: Array<File>? = null
            try {
                files = file.listFiles()
            } catch (e: Throwable) {
            }
            // 处理当前目录
            if (files != null) {
                for (f in files) {
                    deleteDir(f)
                }
            }
            try {
                file.delete()
            } catch (e: Throwable) {
            }
        }

        @JvmStatic
        fun getDataDirPath(): String {
            // Resolves only while the cache is empty. After a non-empty path has been stored,
            // later changes to the Application have no effect.
            if (baseDirPath.isEmpty()) {
                val newBaseDir = resolveFilesPath()
                baseDirPath = newBaseDir ?: ""
            }

            return baseDirPath
        }

        fun getFilesDirWithSeparator(): String {
            val path = getDataDirPath()
            val fileSeparator: String = File.separator
            val endsWithSeparator = path.endsWith(fileSeparator)
            val dirName = H7d278fb7._se_v1("").intern()
            val builder = StringBuilder()
            // Joins the directory name with exactly one separator on each side. For example,
            // "/a/b" and "/a/b/" both give "/a/b/" + dirName + "/".
            if (endsWithSeparator) {
                builder.append(path)
                    .append(dirName)
                    .append(fileSeparator)
            } else {
                builder.append(path)
                    .append(fileSeparator)
                    .append(dirName)
                    .append(fileSeparator)
            }
            return builder.toString()
        }

        @JvmStatic
        fun loadLibrary(name: String): Boolean {
            var value = false

            // When ne_2.k().i() is true, no library is loaded and false is returned.
            if (ne_2.k().i()) {
                return value
            }

            try {
                System.loadLibrary(name)
                value = true
            } catch (t: Throwable) {
                Logger.logThrowable(H7d278fb7._se_v1("").intern(), t)
            }

            return value
        }

        fun generateUniqueName(uuid: String, extension: String): String {
            val now = System.currentTimeMillis()
            val rand = Random.nextInt(from = 0, until = 1000)
            // Joins the parts with no separator. For example, uuid "u", now 5000, rand 42 and
            // ".log" give "u500042.log". rand ranges from 0 to 999 and is not zero-padded.
            return uuid + "" + now + "" + rand + "" + extension
        }

        /**
         * 从inputStream读文件
         */
        fun readStream(inputStream: InputStream, bufferSize: Int): String {
            return readLines(InputStreamReader(inputStream), bufferSize)
        }

        /**
         * 从Reader中读取文件
         */
        fun readLines(reader: InputStreamReader, bufferSize: Int): String {
            val buffer = StringBuffer(1024)
            val bufferedReader = BufferedReader(reader, bufferSize)
            try {
                val lines = bufferedReader.readLines()
                // readLines strips line terminators, so the marker string is added after every
                // line. A read error returns whatever was appended before it.
                lines.forEach {
                    buffer.append(it).append(H7d278fb7._se_v1("").intern())
                }
            } catch (throwable: Throwable) {
                Logger.logThrowable(H7d278fb7._se_v1("").intern(), throwable)
            }
            return buffer.toString()
        }

        /**
         * 有锁的输出字符缓冲到输出流
         */
        fun writeString(
            path: String?,
            content: String?,
            appendContent: Boolean
        ): Boolean {
            // Null content writes nothing and returns false.
            return content?.let {
                writeBytes(path, it.toByteArray(), appendContent)
            } ?: false
        }

        /**
         * 有锁的输出字节缓冲到输出流
         */
        @Synchronized
        fun writeBytes(
            path: String?,
            bytes: ByteArray?,
            appendContent: Boolean
        ): Boolean {
            try {
                (openOutputStream(path, appendContent) ?: return false).use {
                    bytes?.let { byteArray ->
                        it.write(byteArray)
                    }
                }
            } catch (t: IOException) {
                val errMsg = MessageJoiner.a(H7d278fb7._se_v1("").intern(), path, H7d278fb7._se_v1("").intern())
                Logger.logErrorWithMessage(H7d278fb7._se_v1("").intern(), errMsg, t)
                return false
            }
            return true
        }

        @JvmStatic
        fun zipDirectory(sourceDirPath: String, targetFilePath: String, useGZip: Boolean): Boolean {
            // Only regular files directly inside the directory are included. A path that is not a
            // directory lists as null, which makes zipFiles return false.
            return zipFiles(listFilesInDir(sourceDirPath), targetFilePath, useGZip)
        }

        @JvmStatic
        fun zipFiles(srcFiles: List<String>?, targetFilePath: String, useGZip: Boolean): Boolean {
            try {
                val targetFile = File(targetFilePath)
                // The result of ensureFile is ignored. If the target cannot be opened,
                // FileOutputStream throws, and that is caught below.
                ensureFile(targetFile.absolutePath)
                val fileOut = FileOutputStream(targetFile)
                // In GZip mode, every source file's bytes go one after another into a single gzip
                // stream with no names. Zip mode writes one entry per file.
                val out: DeflaterOutputStream = if (useGZip) {
                    GZIPOutputStream(BufferedOutputStream(fileOut))
                } else {
                    ZipOutputStream(BufferedOutputStream(fileOut))
                }
                out.use {
                    // Missing files are skipped. A null list returns false from inside use, after
                    // the output has been closed and the target file created.
                    srcFiles?.filter {
                        File(it).exists()
                    }?.forEach { filePath ->
                        val file = File(filePath)
                        if (!useGZip) {
                            (out as? ZipOutputStream)?.putNextEntry(ZipEntry(file.name))
                        }
                        FileInputStream(file).use { fileIn ->
                            fileIn.copyTo(out, 20480)
                        }
                        out.flush()
                        if (!useGZip) {
                            (out as? ZipOutputStream)?.closeEntry()
                        }
                    } ?: return false
                }
            } catch (t: IOException) {
                Logger.logErrorWithMessage(
                    H7d278fb7._se_v1("").intern(),
                    H7d278fb7._se_v1("").intern() + targetFilePath,
                    t
                )
                return false
            }
            return true
        }

        fun listFilesInDir(dir: String): List<String>? {
            // Returns null when the path is not a directory or cannot be listed.
            return File(dir).listFiles()?.asSequence()?.filter {
                it.exists()
            }?.filter {
                it.isFile
            }?.map {
                it.absolutePath
            }?.toList()
        }

        /**
         * 获取输出流，如果有必要，会先建立文件
         */
        @Synchronized
        fun openOutputStream(
            path: String?,
            append: Boolean
        ): BufferedOutputStream? {
            path?.let {
                try {
                    val patchFile = File(it)
                    val parentFile = patchFile.parentFile
                    // && binds tighter than ||, so the parent is created first, an existing file
                    // opens directly, and otherwise the result of createNewFile decides. A path
                    // without a parent goes straight to createNewFile.
                    if (parentFile != null && (parentFile.exists() || parentFile.mkdirs()) && patchFile.exists()
                        || patchFile.createNewFile()
                    ) {
                        // The caller owns the returned stream and must close it. With append set
                        // to false, an existing file is truncated.
                        return BufferedOutputStream(FileOutputStream(path, append), 8192)
                    }
                } catch (t: IOException) {
                    Logger.logErrorWithMessage(
                        H7d278fb7._se_v1("").intern(),
                        MessageJoiner.a(H7d278fb7._se_v1("").intern(), path, H7d278fb7._se_v1("").intern()),
                        t
                    )
                }
            }
            return null
        }

        /*
         * 删除过期的文件
         * @param path 过期文件夹路径
         * @param duration: 过期时间（毫秒）
         */
        fun deleteOvertimeFiles(path: String, duration: Long) {
            try {
                if (TextUtils.isEmpty(path)) {
                    return
                }
                val dir = File(path)
                if (!dir.exists()) {
                    return
                }

                val currentTime = System.currentTimeMillis()
                // 遍历文件夹下所有文件
                dir.walk().filter {
                    it.isFile
                }.forEach {
                    // 如果文件上次修改距今超过duration毫秒，则删除文件
                    if (currentTime - it.lastModified() > duration) {
                        it.delete()
                    }
                }
            } catch (e: Throwable) {
                Logger.logThrowable(H7d278fb7._se_v1("").intern(), e)
            }
        }
    }

    /**
     * 逐行读取时的监听接口
     */
    interface LineListener
}
