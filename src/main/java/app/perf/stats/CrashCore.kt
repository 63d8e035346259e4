/*
 * Holds process-wide crash-reporting state in a companion object: the application, preferences, a
 * database helper, user metadata and a pending entry. The application must be assigned before
 * init() runs, because init() does nothing while it is null. init() fills in missing version data
 * and registers an AppNameVerifier. It then opens the preferences through initSharedPreferences(),
 * fetches the database helper and marks the object initialized. buildReportConfig() reads userMeta
 * and session values when it is called, so calling it after init() includes the filled-in version
 * fields.
 */
package app.perf.stats

import android.app.Application
import android.content.SharedPreferences

import apkmanager.stringen.v1.StringDecoder

import com.tencent.bugly.common.meta.UserMeta
import com.tencent.bugly.common.network.ssl.NameVerifierFactory
import com.tencent.bugly.common.utils.ProcessUtil
import com.tencent.bugly.proguard.AppSession
import com.tencent.bugly.proguard.ne_2
import com.tencent.bugly.proguard.ng
import com.tencent.bugly.proguard.AppInfoConfig
import com.tencent.bugly.proguard.x0_2
import com.tencent.rmonitor.common.logger.NativeLogger
import com.tencent.rmonitor.common.util.FileUtil
import com.tencent.rmonitor.common.util.AppUtil

import app.database.DatabaseHelper
import app.logging.Logger2
import app.ssl.AppNameVerifier

import java.util.concurrent.atomic.AtomicBoolean

class CrashCore {


    companion object {

        @JvmField
        var sharedPreferences: SharedPreferences? = null

        @JvmField
        var sharedPrefEditor: SharedPreferences.Editor? = null

        @JvmField
        var cacheManager: DatabaseHelper? = null

        @JvmField
        var application: Application? = null

        @JvmField
        var is64Bit: Boolean? = true
        /**
         * Set to true only at the end of init(), after every setup step has run with a non-null
         * application.
         */
        @JvmField
        var initialized = AtomicBoolean(false)
        /**
         * Used as the log tag when opening the preferences fails, and returned by getKey().
         */
        private val key = StringDecoder._se_v1("").intern()
        @JvmField
        val userMeta: UserMeta = AppInfoConfig.getUserMeta()
        /**
         * appendAppId() appends to this entry's content.
         */
        @JvmField
        val pendingData = StatEntry()

        init {
            sharedPrefEditor = sharedPreferences?.edit()
        }

        @JvmStatic
        fun getKey(): String {
            return key
        }

        /**
         * The outer null check avoids taking the lock once the preferences exist. The inner check
         * makes sure that only the first thread to get the lock opens them.
         */
        @JvmStatic
        fun initSharedPreferences() {
            if (sharedPreferences == null) {
                synchronized(javaClass) {
                    try {
                        if (sharedPreferences == null) {
                            sharedPreferences =
                                ng.a().getSharedPreferences(
                                    application, StringDecoder._se_v1("").intern(),
                                    false
                                )
                            sharedPrefEditor = sharedPreferences?.edit()
                            // userMeta gets the same preferences object plus a second one opened
                            // under a different decoded name.
                            userMeta.sharePreference = sharedPreferences
                            userMeta.crashSharedPreferences =
                                ng.a().getSharedPreferences(
                                    application,
                                    StringDecoder._se_v1("").intern(),
                                    false
                                )
                        }
                    } catch (t: Throwable) {
                        Logger2.logThrowable(key, t)
                        // Resetting to null lets a later call try again.
                        sharedPreferences = null
                    }
                }
            }
        }

        fun init() {
            if (!initialized.get()) {
                // With a null application nothing runs and initialized stays false, so a later
                // call can still initialize.
                application?.let { app ->
                    AppSession.c(app)
                    val userMeta = userMeta
                    // Only an empty value is replaced, so a version set earlier is kept.
                    if (userMeta.appVersion.isEmpty()) {
                        AppUtil.getAppVersion(app.applicationContext).also {
                            userMeta.appVersion = it
                        }
                    }
                    if (userMeta.buildNumber.isEmpty()) {
                        AppUtil.getBuildNumber(app.applicationContext).also {
                            userMeta.buildNumber = it
                        }
                    }
                    FileUtil.setApplication(app)
                    NameVerifierFactory.INSTANCE.setNameVerifier(AppNameVerifier())
                    // This needs the application field, which the enclosing let has already
                    // confirmed is non-null.
                    initSharedPreferences()
                    // A failure here leaves cacheManager null instead of stopping init().
                    cacheManager = kotlin.runCatching {
                        DatabaseHelper.getInstance(app)
                    }.getOrNull()
                    is64Bit = ProcessUtil.is64BitProcess(app)
                    NativeLogger.initLogLevel(Logger2.level)
                    userMeta.setModel(ne_2.k().d())
                    userMeta.cacheAppVersionMode()
                    initialized.compareAndSet(false, true)
                }
            }
        }

        /**
         * Each call appends the appId again between two decoded strings, so repeated calls add it
         * more than once.
         */
        fun appendAppId() {
            pendingData.update(pendingData.content + StringDecoder._se_v1("").intern() + userMeta.appId + StringDecoder._se_v1("").intern())
        }

        @JvmStatic
        fun buildReportConfig(): x0_2 {
            // A new object is built on every call.
            val report = x0_2()
            report.b = AppUtil.getProcessName(application)
            userMeta.appId.let {
                report.a = it
            }
            userMeta.appVersion.let {
                report.c = it
            }
            userMeta.uin.let {
                report.g = it
            }
            report.e = AppSession.a(application)
            report.f = AppSession.f
            return report
        }


    }

}
