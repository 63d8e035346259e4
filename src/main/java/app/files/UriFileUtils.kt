/*
 * Resolves a Uri to a local file path. A path with a known prefix is returned as it is. Anything
 * else is read through the ContentResolver into a new file in the app cache, and that copy's path
 * is returned. The copy's extension comes from the MIME type for one scheme and from the path for
 * any other scheme.
 */
package app.files

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap

import apkmanager.stringen.v1.H7d278fb7

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object UriFileUtils {

    @Throws(IOException::class)
    private fun copyStream(input: InputStream, output: OutputStream) {
        // Copies in 8 KB chunks until read returns 0 or -1 at the end of the stream.
        val buffer = ByteArray(8192)
        var read: Int
        while (input.read(buffer).also { read = it } > 0) {
            output.write(buffer, 0, read)
        }
    }

    private fun getFileExtension(context: Context, uri: Uri): String? {
        val fileExtension: String?
        if (uri.scheme == H7d278fb7._se_v1("").intern()) {
            fileExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.contentResolver.getType(uri))
        } else {
            // A Uri with no path yields no extension.
            val path = uri.path ?: return null
            fileExtension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(File(path)).toString())
        }
        return fileExtension
    }

    private fun copyUriToCache(context: Context, uri: Uri, keepFileName: Boolean): File {
        // A missing extension becomes empty, so the name ends right after the fixed suffix.
        val ext = getFileExtension(context, uri) ?: ""
        val date = SimpleDateFormat(H7d278fb7._se_v1("").intern(), Locale.getDefault()).format(Date())
        // When keepFileName is true the timestamp goes into the name; otherwise only the fixed
        // text and the extension remain.
        var name = if (keepFileName) date else ""
        name = H7d278fb7._se_v1("").intern() + name + H7d278fb7._se_v1("").intern() + ext
        val file = File(context.cacheDir, name)
        // createNewFile leaves an existing file in place, and the FileOutputStream opened next
        // truncates it.
        file.createNewFile()
        var out: FileOutputStream? = null
        var ins: InputStream? = null
        try {
            out = FileOutputStream(file)
            ins = context.contentResolver.openInputStream(uri)
            // openInputStream can return null, in which case the file stays empty but is still
            // returned.
            ins?.also {
                copyStream(it, out)
            }
            out.flush()
        } catch (ex: Exception) {
            ex.printStackTrace()
            // Any failure is wrapped in an IOException, and the streams are closed in finally
            // before it propagates.
            throw IOException(ex)
        } finally {
            ins?.close()
            out?.close()
        }
        return file
    }

    @Throws(IOException::class)
    fun getFilePath(context: Context, uri: Uri, keepFileName: Boolean): String {
        // A null path fails this check and falls through to the cache copy.
        if (uri.path?.startsWith(H7d278fb7._se_v1("").intern()) == true) {
            return uri.path!!
        }
        return copyUriToCache(context, uri, keepFileName).path
    }
}
