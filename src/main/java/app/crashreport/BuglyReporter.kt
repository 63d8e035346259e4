/*
 * Wraps the Bugly SDK for crash, ANR and event reporting, and gates every public entry point on
 * one successful init. init checks the app id and key and two stored preference flags, configures
 * a BuglyBuilder, and on success sets the shared initialized flag, records the build number and
 * pushes a user token through syncUserId. createEventListener attaches Bugly's OkHttp listener
 * only to calls that match a strict URL whitelist. reportEvent filters its parameters through
 * buildParamMap, may rate-limit through shouldReport, and records the event as a handled
 * exception. The device id and user id reach Bugly as truncated digests rather than raw values.
 */
package app.crashreport

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import apkmanager.stringen.v1.StringDecoder
import com.chat.base.config.UserConfig
import com.chat.base.config.WKSharedPreferencesUtil
import com.tencent.bugly.library.Bugly
import com.tencent.bugly.library.BuglyBuilder
import com.tencent.bugly.library.BuglyCustomLog
import com.tencent.bugly.network.BuglyListenerFactory
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.Call
import okhttp3.EventListener

object BuglyReporter {
    /**
     * Set only after Bugly.init reports success; createEventListener, syncUserId and reportEvent
     * all return early while it is false.
     */
    private val initialized = AtomicBoolean(false)
    private val initStarted = AtomicBoolean(false)
    /**
     * Application context saved by init and read by syncUserId and reportEvent; volatile so other
     * threads see the value init wrote.
     */
    @Volatile
    private var appContext: Context? = null
    /**
     * Last uid pushed to Bugly, or null when none has been pushed or it was cleared; syncUserId
     * compares against it to skip redundant updates.
     */
    @Volatile
    private var userId: String? = null
    /**
     * Formatted time that went into the last pushed token; a change in it alone is enough to make
     * syncUserId push a new token.
     */
    @Volatile
    private var userUpdateTime: String? = null
    /**
     * One hour: 60 × 60 × 1000 = 3,600,000 ms between level-1 reports of the same event name.
     */
    private const val EVENT_NOTICE_INTERVAL_MS = 60 * 60 * 1000L
    /**
     * Exact-match whitelist for the request path that remains after the prefixes are stripped in
     * createEventListener.
     */
    private val allowedPaths = setOf(
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1("")
    )
    /**
     * Substrings checked against the lowercased key; any hit drops the parameter, even when the
     * key is also in allowedKeys.
     */
    private val filteredKeyWords = arrayOf(
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1("")
    )
    /**
     * Exact-match whitelist checked against the lowercased parameter key.
     */
    private val allowedKeys = setOf(
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1(""),
            StringDecoder._se_v1("")
    )

    // Lets an event through at most once per interval, tracked in shared preferences.
    private fun shouldReport(eventName: String): Boolean {
        return try {
            val pref = WKSharedPreferencesUtil.getInstance()
            // The key is per event name, so each event gets its own window.
            val key = StringDecoder._se_v1("") + eventName
            val lastTime = pref.getLong(key)
            val now = System.currentTimeMillis()
            // Because of short-circuiting, the timestamp is written only when the window has
            // passed, so suppressed calls do not push the window out. Example: last at 10:00, now
            // 10:30 gives 1,800,000 < 3,600,000, so the call returns false and nothing is written.
            // let { true } makes the branch true whatever putLong returns.
            now - lastTime >= EVENT_NOTICE_INTERVAL_MS && pref.putLong(key, now).let { true }
        } catch (_: Throwable) {
            // Any failure reading or writing preferences lets the event through rather than
            // dropping it.
            true
        }
    }

    // Only plain HTTPS requests to whitelisted endpoints get a monitoring listener.
    @JvmStatic
    fun createEventListener(call: Call): EventListener {
        val tag = StringDecoder._se_v1("")
        // Before init succeeds, no call is monitored.
        if (!initialized.get()) {
            return EventListener.NONE
        }

        val url = call.request().url
        // One fixed prefix is removed first; the remainder must then start with a second prefix,
        // which is removed before the whitelist lookup.
        val path = url.encodedPath.removePrefix(StringDecoder._se_v1(""))

        // Every condition must hold: HTTPS, one exact host, an explicit 443, no query, fragment or
        // user info, and an exact whitelisted path. Any extra query parameter therefore disables
        // monitoring for that call.
        val pass =
                url.isHttps &&
                        url.host == StringDecoder._se_v1("") &&
                        url.port ==
                                443 &&
                        url.encodedQuery == null &&
                        url.fragment == null &&
                        url.encodedUsername
                                .isEmpty() &&
                        url.encodedPassword
                                .isEmpty() &&
                        path.startsWith(StringDecoder._se_v1("")) &&
                        allowedPaths.contains(
                                path.removePrefix(StringDecoder._se_v1(""))
                        )

        if (!pass) {
            return EventListener.NONE
        }

        return try {
            BuglyListenerFactory.getInstance().create(call)
        } catch (_: Exception) {
            Log.w(tag, StringDecoder._se_v1(""))
            EventListener.NONE
        } catch (_: LinkageError) {
            Log.w(tag, StringDecoder._se_v1(""))
            EventListener.NONE
        }
    }

    private fun getHashedDeviceId(context: Context): String? {
        return try {
            // An empty or missing value returns null, and init then leaves the builder's uniqueId
            // unset.
            val raw = Settings.Secure.getString(context.contentResolver, StringDecoder._se_v1(""))

            if (TextUtils.isEmpty(raw)) return null

            // A fixed string is prepended before hashing, and only the first 16 characters of the
            // hex digest are kept.
            digestToHex(StringDecoder._se_v1("") + raw).substring(0, 16)
        } catch (_: Throwable) {
            Log.w(StringDecoder._se_v1(""), StringDecoder._se_v1(""))
            null
        }
    }

    @JvmStatic
    fun init(context: Context, appId: String, appKey: String, debugMode: Boolean, appVersion: String, buildNumber: Int): Boolean {
        val tag = StringDecoder._se_v1("")

        // Repeat calls after a success return true without touching the builder again.
        if (initialized.get()) {
            return true
        }

        return try {
            if (TextUtils.isEmpty(appId)) {
                Log.w(tag, StringDecoder._se_v1(""))
                return false
            }

            if (TextUtils.isEmpty(appKey)) {
                Log.w(tag, StringDecoder._se_v1(""))
                return false
            }

            val pref = WKSharedPreferencesUtil.getInstance()

            // The first stored flag defaults to true and blocks init, so init goes ahead only once
            // it has been stored as false.
            if (pref.getBoolean(StringDecoder._se_v1(""), true)) {
                Log.w(tag, StringDecoder._se_v1(""))
                return false
            }

            // The second stored flag defaults to true and blocks only when it has explicitly been
            // stored as false.
            if (!pref.getBoolean(StringDecoder._se_v1(""), true)) {
                Log.w(tag, StringDecoder._se_v1(""))
                return false
            }

            // The application context is kept rather than the caller's context, so an Activity
            // passed in is not held for the life of the process.
            val appContext = context.applicationContext
            this.appContext = appContext

            val builder = BuglyBuilder(appId, appKey)
            builder.setServerHostType(StringDecoder._se_v1(""))
            builder.appVersion = appVersion
            builder.buildNumber = buildNumber.toString()
            builder.appVersionType = if (debugMode) StringDecoder._se_v1("") else StringDecoder._se_v1("")
            builder.appChannel = if (debugMode) StringDecoder._se_v1("") else StringDecoder._se_v1("")
            builder.debugMode = debugMode
            builder.deviceModel = Build.MODEL
            val uniqueId = getHashedDeviceId(appContext)
            if (!TextUtils.isEmpty(uniqueId)) {
                builder.uniqueId = uniqueId
            }
            builder.enableAllThreadStackCrash = true
            builder.enableAllThreadStackAnr = true
            builder.enableCrashProtect = true
            builder.addMonitor(StringDecoder._se_v1(""))
            builder.addMonitor(StringDecoder._se_v1(""))
            builder.addMonitor(StringDecoder._se_v1(""))
            builder.addMonitor(StringDecoder._se_v1(""))
            builder.addMonitor(StringDecoder._se_v1(""))
            builder.addMonitor(StringDecoder._se_v1(""))
            builder.addMonitor(StringDecoder._se_v1(""))
            builder.addMonitor(StringDecoder._se_v1(""))

            // On failure, initialized stays false, so every other entry point stays a no-op even
            // though appContext has been set.
            val isInitialized = Bugly.init(appContext, builder)
            if (!isInitialized) {
                Log.w(tag, StringDecoder._se_v1(""))
                return false
            }

            // This must come before syncUserId, which returns at once while the flag is false.
            initialized.set(true)
            Bugly.putUserData(appContext, StringDecoder._se_v1(""), buildNumber.toString())
            syncUserId()

            Log.w(tag, StringDecoder._se_v1("") + if (debugMode) StringDecoder._se_v1("") else StringDecoder._se_v1(""))

            true
        } catch (_: Throwable) {
            Log.w(tag, StringDecoder._se_v1(""))
            false
        }
    }

    @JvmStatic
    fun syncUserId() {
        try {
            if (!initialized.get()) {
                return
            }

            val context = appContext ?: return
            val currentUserId = UserConfig.getInstance().getUid()
            val currentUpdateTimeStr = getFormattedTime()

            // A logged-out state clears the Bugly user id once, then does nothing on later calls
            // until a uid appears.
            if (TextUtils.isEmpty(currentUserId)) {
                if (userId != null) {
                    Bugly.updateUserId(context, "")
                    userId = null
                    userUpdateTime = null
                }
                return
            }

            // The token depends on both uid and time string, so it is recomputed when either
            // changes; how often that happens depends on the granularity of the format in
            // getFormattedTime.
            if (currentUserId != userId || currentUpdateTimeStr != userUpdateTime) {
                userId = currentUserId
                userUpdateTime = currentUpdateTimeStr
                val userIdStr = buildUserToken(currentUserId, currentUpdateTimeStr)
                Bugly.updateUserId(context, userIdStr)
            }
        } catch (_: Throwable) {
            Log.w(StringDecoder._se_v1(""), StringDecoder._se_v1(""))
        }
    }

    // Level 2 only goes to the custom log; level 1 is rate-limited before being reported.
    @JvmStatic
    fun reportEvent(eventName: String, level: Int, vararg params: String) {
        // Read once before the try, so the whole call uses one snapshot of the context.
        val context = appContext
        val tag = StringDecoder._se_v1("")

        try {
            if (!initialized.get()) {
                Log.w(tag, StringDecoder._se_v1("") + eventName)
                return
            }
            val paramMap = buildParamMap(params)
            val logContent = "$eventName${StringDecoder._se_v1("")}$paramMap"
            val monitorTag = StringDecoder._se_v1("")

            // Level 2 skips rate limiting, user data and exception reporting.
            if (level == 2) {
                BuglyCustomLog.i(monitorTag, logContent)
                return
            }

            // Levels other than 1 and 2 are never rate-limited and go through to a full report on
            // every call.
            if (level == 1 && !shouldReport(eventName)) {
                return
            }

            // Each surviving parameter is stored as Bugly user data, and the event name goes under
            // its own fixed key.
            if (context != null) {
                for ((key, value) in paramMap) {
                    Bugly.putUserData(context, key, value)
                }
                Bugly.putUserData(context, StringDecoder._se_v1(""), eventName)
            }

            // The message comes from one specific parameter if it survived filtering, otherwise
            // from a fixed fallback.
            val msg = paramMap[StringDecoder._se_v1("")] ?: StringDecoder._se_v1("")
            BuglyCustomLog.e(monitorTag, logContent)
            // A synthetic IllegalStateException is reported as a handled exception on the calling
            // thread, with logContent as extra detail.
            Bugly.handleCatchException(
                Thread.currentThread(),
                IllegalStateException("$eventName${StringDecoder._se_v1("")}$msg"),
                logContent,
                null,
                true
            )
        } catch (_: Throwable) {
            Log.w(tag, StringDecoder._se_v1("") + eventName)
        }
    }

    // Pairs up key/value arguments, drops keys containing a filtered word or not whitelisted,
    // and cuts values to 200 characters.
    private fun buildParamMap(keyValuePairs: Array<out String>): Map<String, String> {
        val map = LinkedHashMap<String, String>()

        var index = 0
        // A trailing unpaired argument is ignored. Example: five arguments give the pairs (0,1)
        // and (2,3), and index 4 is dropped.
        while (index + 1 < keyValuePairs.size) {
            val key = keyValuePairs[index]
            var value = keyValuePairs[index + 1]
            index += 2

            if (key.isEmpty()) {
                continue
            }

            // Locale.US keeps lowercasing the same on every device locale; for example, Turkish
            // rules would change how "I" is lowercased.
            val lowerKey = key.lowercase(Locale.US)
            var filtered = false
            for (keyWord in filteredKeyWords) {
                if (lowerKey.contains(keyWord)) {
                    filtered = true
                    break
                }
            }

            // The whitelist is checked on the lowercased key, but the map stores the key as
            // passed, so keys differing only in case become separate entries.
            if (filtered || !allowedKeys.contains(lowerKey)) {
                continue
            }

            // Example: a 250-character value keeps only its first 200 characters.
            if (value.length > 200) {
                value = value.substring(0, 200)
            }

            // A duplicate key overwrites the earlier value but keeps its original position in the
            // LinkedHashMap.
            map[key] = value
        }

        return map
    }

    private fun digestToHex(value: String): String {
        val digest = MessageDigest.getInstance(StringDecoder._se_v1("")).digest(value.toByteArray(Charsets.UTF_8))

        // Sized for two characters per digest byte.
        val builder = StringBuilder(digest.size * 2)
        for (byte in digest) {
            // The value is masked with 0xFF so negative bytes are formatted as 0–255 and not with
            // a sign.
            builder.append(String.format(Locale.US, StringDecoder._se_v1(""), byte.toInt() and 0xFF))
        }

        return builder.toString()
    }

    private fun getFormattedTime(): String {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe and syncUserId
        // may run on several threads.
        val formatter = SimpleDateFormat(StringDecoder._se_v1(""), Locale.US)
        // A fixed time zone makes the string independent of the device's zone setting.
        formatter.timeZone = TimeZone.getTimeZone(StringDecoder._se_v1(""))
        return formatter.format(Date())
    }

    fun buildUserToken(userId: String, dateStr: String): String {
        // The same uid and date string always give the same 12-character token, so the token
        // changes only when the time string changes.
        val token = digestToHex(userId + StringDecoder._se_v1("") + dateStr).substring(0, 12)
        return token
    }
}
