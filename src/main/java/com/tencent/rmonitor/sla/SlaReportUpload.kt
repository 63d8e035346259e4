/*
 * Uploads a list of SlaRecord objects to the URL given to the constructor, over a connection built
 * by the QAPMUpload base class. upload first checks a config switch, that the batch is not empty,
 * and that the network is up, then sets two request headers and asks buildPayload for the body.
 * buildPayload turns each record into one string of key/separator/value pairs through appendField,
 * passing free-text fields through encodeField and time values through formatTime, then wraps
 * those strings in a JSON object. request and run both only call upload, so the same upload runs
 * whether the base class's request entry point or a Runnable entry point is used.
 */
package com.tencent.rmonitor.sla

import android.text.TextUtils
import apkmanager.stringen.v1.StringDecoder
import com.tencent.bugly.common.network.NetworkWatcher
import com.tencent.bugly.common.reporter.upload.QAPMUpload
import com.tencent.bugly.common.utils.StringUtil
import com.tencent.bugly.proguard.AppInfoConfig
import com.tencent.rmonitor.common.util.FileUtil
import java.io.BufferedInputStream
import java.io.DataOutputStream
import java.net.URL
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import app.logging.Logger2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * One instance holds a fixed batch of records, and each call to upload sends the whole batch
 * again.
 */
class SlaReportUpload(
    url: URL,
    private val records: List<SlaRecord>
) : QAPMUpload(url), Runnable {

    // Each record becomes one delimited key/value line; all lines go into a JSON envelope.
    private fun buildPayload(recordList: List<SlaRecord>): String? {
        // upload already returns false for an empty list, so this guard matters only to other
        // callers; null here means nothing is sent.
        if (recordList.isEmpty()) {
            return null
        }
        // One builder is reused for every record, and setLength(0) below clears it so that one
        // record's text never runs into the next.
        val buffer = StringBuilder(300)
        val recordsJson = JSONArray()
        for (record in recordList) {
            buffer.setLength(0)
            // Fields are written in this fixed order, but appendField drops any empty value along
            // with its key, so records can yield lines with different key sets.
            appendField(buffer, StringDecoder._se_v1("").intern(), encodeField(record.processName))
            appendField(buffer, StringDecoder._se_v1("").intern(), encodeField(record.appVersion))
            appendField(buffer, StringDecoder._se_v1("").intern(), encodeField(record.deviceModel))
            appendField(buffer, StringDecoder._se_v1("").intern(), encodeField(record.osVersion))
            // sdkTag, channel and key skip encodeField and go in unchanged, and the numeric fields
            // go in through toString.
            appendField(buffer, StringDecoder._se_v1("").intern(), record.sdkTag)
            appendField(buffer, StringDecoder._se_v1("").intern(), encodeField(record.url))
            appendField(buffer, StringDecoder._se_v1("").intern(), record.channel)
            appendField(buffer, StringDecoder._se_v1("").intern(), record.key)
            appendField(buffer, StringDecoder._se_v1("").intern(), record.priority.toString())
            // eventTime and duration are both rendered through the shared formatter; if formatting
            // throws, the raw number is used instead.
            appendField(buffer, StringDecoder._se_v1("").intern(), formatTime(record.eventTime))
            appendField(buffer, StringDecoder._se_v1("").intern(), record.scene.toString())
            appendField(buffer, StringDecoder._se_v1("").intern(), record.status.toString())
            appendField(buffer, StringDecoder._se_v1("").intern(), formatTime(record.duration))
            appendField(buffer, StringDecoder._se_v1("").intern(), encodeField(record.action))
            appendField(buffer, StringDecoder._se_v1("").intern(), encodeField(record.message))
            appendField(buffer, StringDecoder._se_v1("").intern(), encodeField(record.stackTrace))
            appendField(buffer, StringDecoder._se_v1("").intern(), encodeField(record.threadName))
            appendField(buffer, StringDecoder._se_v1("").intern(), record.level.toString())
            appendField(buffer, StringDecoder._se_v1("").intern(), encodeField(record.carrier))
            appendField(buffer, StringDecoder._se_v1("").intern(), encodeField(record.networkType))
            appendField(buffer, StringDecoder._se_v1("").intern(), encodeField(record.extra0))
            appendField(buffer, StringDecoder._se_v1("").intern(), encodeField(record.extra1))
            appendField(buffer, StringDecoder._se_v1("").intern(), encodeField(record.extra2))
            appendField(buffer, StringDecoder._se_v1("").intern(), encodeField(record.extra3))
            appendField(buffer, StringDecoder._se_v1("").intern(), encodeField(record.extra4))
            appendField(buffer, StringDecoder._se_v1("").intern(), encodeField(record.extra5))
            appendField(buffer, StringDecoder._se_v1("").intern(), encodeField(record.extra6))
            appendField(buffer, StringDecoder._se_v1("").intern(), encodeField(record.extra7))
            appendField(buffer, StringDecoder._se_v1("").intern(), encodeField(record.extra8))
            appendField(buffer, StringDecoder._se_v1("").intern(), encodeField(record.extra9))
            appendField(buffer, StringDecoder._se_v1("").intern(), encodeField(record.extra10))
            appendField(buffer, StringDecoder._se_v1("").intern(), encodeField(record.extra11))
            appendField(buffer, StringDecoder._se_v1("").intern(), encodeField(record.extra12))
            appendField(buffer, StringDecoder._se_v1("").intern(), encodeField(record.extra13))
            // The array holds one string per record, in list order.
            recordsJson.put(buffer.toString())
        }
        try {
            // The envelope has four fixed key/value pairs plus the records array; if any put
            // throws JSONException, the error is logged and the upload gets null.
            return JSONObject().apply {
                put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern())
                put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern())
                put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern())
                put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern())
                put(StringDecoder._se_v1("").intern(), recordsJson)
            }.toString()
        } catch (exception: JSONException) {
            Logger2.logThrowable(StringDecoder._se_v1("").intern(), exception)
            return null
        }
    }

    /**
     * The key and value are joined by one separator, and a second delimiter goes before every pair
     * except the first. This works only because the buffer is empty at the start of each record.
     * For example, pairs a=1 and b=2 give "a", separator, "1", then delimiter, "b", separator,
     * "2".
     */
    private fun appendField(builder: StringBuilder, key: String, value: String?) {
        if (TextUtils.isEmpty(value)) {
            return
        }
        val separator = StringDecoder._se_v1("").intern()
        if (builder.isEmpty()) {
            builder.append(key).append(separator).append(value)
        } else {
            builder.append(StringDecoder._se_v1("").intern()).append(key).append(separator).append(value)
        }
    }

    /**
     * A null value becomes an empty string, which appendField then drops, so null fields leave no
     * trace in the line.
     */
    private fun encodeField(value: String?): String {
        if (value == null) {
            return ""
        }
        // One fixed substring is replaced before StringUtil.encode runs, so the replaced text
        // never reaches the encoder.
        val cleaned = value.replace(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern())
        return StringUtil.encode(cleaned)
    }

    /**
     * Never throws. Any formatting failure is logged and the timestamp's decimal digits are
     * returned.
     */
    private fun formatTime(timestamp: Long): String = try {
        dateFormat.format(Date(timestamp))
    } catch (throwable: Throwable) {
        val fallback = timestamp.toString()
        Logger2.e(
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            throwable.message!!
        )
        fallback
    }

    /**
     * Returns true only when the server answers with status 200. Every early check, a missing
     * connection, a null payload, or any throwable gives false.
     */
    fun upload(): Boolean {
        val tag = StringDecoder._se_v1("").intern()
        // When the custom-report switch is on, this uploader sends nothing.
        val customReport = AppInfoConfig.isCustomEnabled()
        if (customReport) {
            Logger2.w(tag, StringDecoder._se_v1("").intern())
            return false
        }
        if (records.isEmpty()) {
            Logger2.i(tag, StringDecoder._se_v1("").intern())
            return false
        }
        if (!NetworkWatcher.isNetworkConnectedRealtime()) {
            Logger2.i(tag, StringDecoder._se_v1("").intern())
            return false
        }
        Logger2.d(tag, StringDecoder._se_v1("").intern() + url)
        val customHeaders = hashMapOf<String, String>()

        // The first header's name is read back from the response below.
        val headerName = StringDecoder._se_v1("").intern()
        customHeaders[headerName] = StringDecoder._se_v1("").intern()
        customHeaders[StringDecoder._se_v1("").intern()] = StringDecoder._se_v1("").intern()
        // If the base class cannot build a connection, upload returns false before the try, so
        // there is nothing to disconnect.
        val connection = connectionBuilder(customHeaders) ?: return false
        var success = false
        try {
            val requestData = buildPayload(records)
            Logger2.d(tag, StringDecoder._se_v1("").intern() + requestData)
            // Returning here still runs the finally block, so the connection is closed even though
            // no body was written.
            if (requestData == null) {
                return false
            }
            // use closes the output stream after the flush. The body is encoded with the charset
            // whose name is given here.
            DataOutputStream(connection.outputStream).use { output ->
                val encodedData = requestData.toByteArray(Charset.forName(StringDecoder._se_v1("").intern()))
                output.write(encodedData)
                output.flush()
            }
            // The response body is read before the status code and the header are fetched. If
            // reading the body throws, control goes to the catch below and the upload counts as
            // failed.
            val response = BufferedInputStream(connection.inputStream).use {
                FileUtil.readStream(it, 8192)
            }
            val statusCode = connection.responseCode
            val connectionHeader = connection.getHeaderField(headerName)
            // Any status other than exactly 200, including other 2xx codes, counts as failure.
            success = statusCode == 200
            Logger2.d(
                tag,
                StringDecoder._se_v1("").intern() + statusCode +
                    StringDecoder._se_v1("").intern() + requestData.length +
                    StringDecoder._se_v1("").intern() + connectionHeader +
                    StringDecoder._se_v1("").intern() + response
            )
        } catch (throwable: Throwable) {
            Logger2.logThrowable(tag, throwable)
            return false
        } finally {
            // Runs on every path after a connection was obtained, including the early return for a
            // null payload and the catch branch.
            connection.disconnect()
        }
        return success
    }

    /**
     * The result of upload is thrown away here and in run, so these callers never learn whether
     * the upload succeeded.
     */
    override fun request() {
        upload()
    }

    override fun run() {
        upload()
    }

    companion object {
        /**
         * A single formatter held in the companion object is shared by every instance, and
         * Locale.US keeps the formatted digits and text the same whatever the device locale is.
         */
        private val dateFormat = SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.US)
    }
}
