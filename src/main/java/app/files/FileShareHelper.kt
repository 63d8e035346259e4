/*
 * Turns a File into a Uri to hand to other apps, trying weaker options in turn. It first asks
 * FileProvider for a content Uri under the package-based authority. If that throws, it copies the
 * file into a cache subdirectory and asks again. If that also fails, it copies the file under a
 * path built from the authority and returns the parsed path. Otherwise it returns a plain file
 * Uri. Each failure is logged before the next option is tried.
 */
package app.files

import android.content.Context
import android.net.Uri
import android.os.Build
import android.util.Log

import androidx.core.content.FileProvider

import apkmanager.stringen.v1.H7d278fb7

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.nio.file.Files
import java.nio.file.Paths

object FileShareHelper {

    /**
     * The authority is the package name plus a fixed suffix, and FileProvider.getUriForFile only
     * succeeds when it matches a provider the app declares.
     */
    fun getPackageAuthority(context: Context) = context.packageName + H7d278fb7._se_v1("").intern()

    fun getShareUri(context: Context, origin: File): Uri {
        val TAG = H7d278fb7._se_v1("").intern()
        val PACKAGE_AUTHORITY: String = getPackageAuthority(context)

        return try {
            Log.i(TAG, H7d278fb7._se_v1("").intern())
            // This throws when the file lies outside the provider's configured paths, which sends
            // control to the copy fallbacks.
            FileProvider.getUriForFile(context, PACKAGE_AUTHORITY, origin)
        } catch (ex: Exception) {
            Log.e(TAG, "${ex.message}")

            try {
                // Fall back to a copy of the file inside the cache directory
                Log.w(TAG, H7d278fb7._se_v1("").intern())
                val exampleDir = File(context.cacheDir, H7d278fb7._se_v1("").intern())
                // The result of mkdirs is ignored; if the directory is missing, the
                // FileOutputStream below throws and the next fallback runs.
                exampleDir.mkdirs()
                val exampleFile = File(exampleDir, origin.name)

                var input: InputStream? = null
                var output: OutputStream? = null
                try {
                    try {
                        input = FileInputStream(origin)
                        output = FileOutputStream(exampleFile)
                        input.copyTo(output)
                        Log.i(TAG, H7d278fb7._se_v1("").intern())

                        // Returning here skips the path-based copy, and the finally block still
                        // closes both streams.
                        return FileProvider.getUriForFile(context, PACKAGE_AUTHORITY, exampleFile)
                    } catch (ex: Exception) {
                        Log.e(TAG, "${ex.message}")
                    }

                    Log.i(TAG, H7d278fb7._se_v1("").intern())

                    // The path is built by plain concatenation, so the file name is appended to it
                    // directly below with no separator added.
                    val tempPath = H7d278fb7._se_v1("").intern() + PACKAGE_AUTHORITY + H7d278fb7._se_v1("").intern()

                    // Files.createDirectories needs API 26, so older releases use File.mkdirs
                    // instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Files.createDirectories(Paths.get(tempPath))
                    } else {
                        val tempDir = File(tempPath)
                        if (!tempDir.exists()) {
                            tempDir.mkdirs()
                        }
                    }

                    // Passing true overwrites any earlier copy with the same name.
                    origin.copyTo(File(tempPath + origin.name), true)
                    return Uri.parse(tempPath + origin.name)
                } finally {
                    input?.close()
                    output?.close()
                }
            } catch (ex: Exception) {
                Log.e(TAG, "${ex.message}")

                // Last resort: plain file URIs
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    context.externalCacheDir?.also {
                        try {
                            Log.i(TAG, H7d278fb7._se_v1("").intern())
                            // File(parent, child) nests the whole absolute path of origin beneath
                            // the external cache path.
                            return Uri.fromFile(File(it.path, origin.absolutePath))
                        } catch (ex: Exception) {
                            Log.e(TAG, "${ex.message}")
                        }
                    }
                }

                Log.i(TAG, H7d278fb7._se_v1("").intern())
                // This is the final fallback: a file Uri for the original file.
                return Uri.fromFile(origin)
            }
        }
    }
}
