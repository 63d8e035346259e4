/*
 * Builds a DeviceInfo from the Build fields and works out a ROM name by testing the lowercased
 * brand and manufacturer against keyword groups in a fixed order, where the first group that
 * matches decides the name. For groups A to I, the version comes from one named system property.
 * That property is looked up through the shell, then a properties file under the system root, then
 * reflection. For groups J to U, and for the manufacturer fallback, no property is read and the
 * version comes from Build.DISPLAY. Every lookup failure is swallowed and replaced by an empty or
 * default string, so getDeviceInfo does not throw from these lookups.
 */
package app.display

import android.os.Build
import android.os.Environment
import android.text.TextUtils
import apkmanager.stringen.v1.StringDecoder
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.util.Locale
import java.util.Properties

object RomInfoProvider {
    /**
     * In each group the first entry becomes the ROM name, and every entry is used as a substring
     * to match. The keywords are compared against lowercased brand and manufacturer values, so an
     * entry with uppercase letters can never match.
     */
    private val ROM_KEYWORDS_A = arrayOf(StringDecoder.xorDecode("").intern())
    private val ROM_KEYWORDS_B = arrayOf(StringDecoder.xorDecode("").intern())
    private val ROM_KEYWORDS_C = arrayOf(StringDecoder.xorDecode("").intern())
    private val ROM_KEYWORDS_D = arrayOf(StringDecoder.xorDecode("").intern())
    private val ROM_KEYWORDS_E = arrayOf(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern())
    private val ROM_KEYWORDS_F = arrayOf(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern())
    private val ROM_KEYWORDS_G = arrayOf(StringDecoder.xorDecode("").intern())
    private val ROM_KEYWORDS_H = arrayOf(StringDecoder.xorDecode("").intern())
    private val ROM_KEYWORDS_I = arrayOf(StringDecoder.xorDecode("").intern())
    private val ROM_KEYWORDS_J = arrayOf(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern())
    private val ROM_KEYWORDS_K = arrayOf(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern())
    private val ROM_KEYWORDS_L = arrayOf(StringDecoder.xorDecode("").intern())
    private val ROM_KEYWORDS_M = arrayOf(StringDecoder.xorDecode("").intern())
    private val ROM_KEYWORDS_N = arrayOf(StringDecoder.xorDecode("").intern())
    private val ROM_KEYWORDS_O = arrayOf(StringDecoder.xorDecode("").intern())
    private val ROM_KEYWORDS_P = arrayOf(StringDecoder.xorDecode("").intern())
    private val ROM_KEYWORDS_Q = arrayOf(StringDecoder.xorDecode("").intern())
    private val ROM_KEYWORDS_R = arrayOf(StringDecoder.xorDecode("").intern())
    private val ROM_KEYWORDS_S = arrayOf(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern())
    private val ROM_KEYWORDS_T = arrayOf(StringDecoder.xorDecode("").intern())
    private val ROM_KEYWORDS_U = arrayOf(StringDecoder.xorDecode("").intern())

    fun getDeviceInfo(): DeviceInfo {
        val deviceInfo = DeviceInfo()
        // Both values are lowercased here, before any keyword is tested.
        val brand = getBrand()
        val manufacturer = getManufacturer()

        deviceInfo.setSdkInt(Build.VERSION.SDK_INT)
        deviceInfo.setOsVersion(Build.VERSION.RELEASE)
        deviceInfo.setModel(Build.MODEL)
        deviceInfo.setBrand(brand)
        deviceInfo.setManufacturer(manufacturer)

        when {
            containsAnyKeyword(brand, manufacturer, ROM_KEYWORDS_A) -> {
                deviceInfo.setRomName(ROM_KEYWORDS_A[0])
                val version = getRomVersion(StringDecoder.xorDecode("").intern())
                // Keep only the part after the first separator when there is one
                val versionParts = version.split(StringDecoder.xorDecode("").intern()).toTypedArray()
                // The version is split on a literal delimiter, not a regex, and only index 1 is
                // kept. A value that splits into the parts p0, p1 and p2 stores p1 alone, not p1
                // with p2. A value with no delimiter is stored unchanged.
                if (versionParts.size > 1) deviceInfo.setRomVersion(versionParts[1]) else deviceInfo.setRomVersion(version)
                return deviceInfo
            }
            containsAnyKeyword(brand, manufacturer, ROM_KEYWORDS_B) -> {
                deviceInfo.setRomName(ROM_KEYWORDS_B[0])
                deviceInfo.setRomVersion(getRomVersion(StringDecoder.xorDecode("").intern()))
                return deviceInfo
            }
            containsAnyKeyword(brand, manufacturer, ROM_KEYWORDS_C) -> {
                deviceInfo.setRomName(ROM_KEYWORDS_C[0])
                deviceInfo.setRomVersion(getRomVersion(StringDecoder.xorDecode("").intern()))
                return deviceInfo
            }
            containsAnyKeyword(brand, manufacturer, ROM_KEYWORDS_D) -> {
                deviceInfo.setRomName(ROM_KEYWORDS_D[0])
                deviceInfo.setRomVersion(getRomVersion(StringDecoder.xorDecode("").intern()))
                return deviceInfo
            }
            containsAnyKeyword(brand, manufacturer, ROM_KEYWORDS_E) -> {
                deviceInfo.setRomName(ROM_KEYWORDS_E[0])
                deviceInfo.setRomVersion(getRomVersion(StringDecoder.xorDecode("").intern()))
                return deviceInfo
            }
            containsAnyKeyword(brand, manufacturer, ROM_KEYWORDS_F) -> {
                deviceInfo.setRomName(ROM_KEYWORDS_F[0])
                deviceInfo.setRomVersion(getRomVersion(StringDecoder.xorDecode("").intern()))
                return deviceInfo
            }
            containsAnyKeyword(brand, manufacturer, ROM_KEYWORDS_G) -> {
                deviceInfo.setRomName(ROM_KEYWORDS_G[0])
                deviceInfo.setRomVersion(getRomVersion(StringDecoder.xorDecode("").intern()))
                return deviceInfo
            }
            containsAnyKeyword(brand, manufacturer, ROM_KEYWORDS_H) -> {
                deviceInfo.setRomName(ROM_KEYWORDS_H[0])
                deviceInfo.setRomVersion(getRomVersion(StringDecoder.xorDecode("").intern()))
                return deviceInfo
            }
            containsAnyKeyword(brand, manufacturer, ROM_KEYWORDS_I) -> {
                deviceInfo.setRomName(ROM_KEYWORDS_I[0])
                deviceInfo.setRomVersion(getRomVersion(StringDecoder.xorDecode("").intern()))
                return deviceInfo
            }
            // From here on, a match only sets the name, and the version is filled in after the
            // when block.
            containsAnyKeyword(brand, manufacturer, ROM_KEYWORDS_J) -> deviceInfo.setRomName(ROM_KEYWORDS_J[0])
            containsAnyKeyword(brand, manufacturer, ROM_KEYWORDS_K) -> deviceInfo.setRomName(ROM_KEYWORDS_K[0])
            containsAnyKeyword(brand, manufacturer, ROM_KEYWORDS_L) -> deviceInfo.setRomName(ROM_KEYWORDS_L[0])
            containsAnyKeyword(brand, manufacturer, ROM_KEYWORDS_M) -> deviceInfo.setRomName(ROM_KEYWORDS_M[0])
            containsAnyKeyword(brand, manufacturer, ROM_KEYWORDS_N) -> deviceInfo.setRomName(ROM_KEYWORDS_N[0])
            containsAnyKeyword(brand, manufacturer, ROM_KEYWORDS_O) -> deviceInfo.setRomName(ROM_KEYWORDS_O[0])
            containsAnyKeyword(brand, manufacturer, ROM_KEYWORDS_P) -> deviceInfo.setRomName(ROM_KEYWORDS_P[0])
            containsAnyKeyword(brand, manufacturer, ROM_KEYWORDS_Q) -> deviceInfo.setRomName(ROM_KEYWORDS_Q[0])
            containsAnyKeyword(brand, manufacturer, ROM_KEYWORDS_R) -> deviceInfo.setRomName(ROM_KEYWORDS_R[0])
            containsAnyKeyword(brand, manufacturer, ROM_KEYWORDS_S) -> deviceInfo.setRomName(ROM_KEYWORDS_S[0])
            containsAnyKeyword(brand, manufacturer, ROM_KEYWORDS_T) -> deviceInfo.setRomName(ROM_KEYWORDS_T[0])
            // The else branch uses the lowercased manufacturer as the ROM name.
            containsAnyKeyword(brand, manufacturer, ROM_KEYWORDS_U) -> deviceInfo.setRomName(ROM_KEYWORDS_U[0])
            else -> deviceInfo.setRomName(manufacturer)
        }

        // An empty property name makes getRomVersion skip the property lookup and go straight to
        // Build.DISPLAY.
        deviceInfo.setRomVersion(getRomVersion(""))
        return deviceInfo
    }

    /**
     * Returns Build.BRAND lowercased with the default locale. The decoded default is used when the
     * brand is empty or reading it throws anything.
     */
    private fun getBrand(): String {
        return try {
            val brand = Build.BRAND
            if (!TextUtils.isEmpty(brand)) brand.lowercase(Locale.getDefault()) else StringDecoder.xorDecode("").intern()
        } catch (e: Throwable) {
            StringDecoder.xorDecode("").intern()
        }
    }

    /**
     * Same pattern as getBrand, applied to Build.MANUFACTURER.
     */
    private fun getManufacturer(): String {
        return try {
            val manufacturer = Build.MANUFACTURER
            if (!TextUtils.isEmpty(manufacturer)) manufacturer.lowercase(Locale.getDefault()) else StringDecoder.xorDecode("").intern()
        } catch (e: Throwable) {
            StringDecoder.xorDecode("").intern()
        }
    }

    /**
     * The result is never empty unless the decoded default itself is empty. An empty or sentinel
     * property value is replaced by Build.DISPLAY, and an empty display value leaves the default.
     */
    private fun getRomVersion(propertyName: String): String {
        var version = if (!TextUtils.isEmpty(propertyName)) readSystemProperty(propertyName) else ""
        // Fall back to the build display id when the property gives nothing useful
        if (TextUtils.isEmpty(version) || version == StringDecoder.xorDecode("").intern()) {
            try {
                val systemVersion = Build.DISPLAY
                // Only a non-empty display value replaces version, and it is lowercased. Any
                // Throwable here is ignored, so version keeps its earlier value.
                if (!TextUtils.isEmpty(systemVersion)) version = systemVersion.lowercase(Locale.getDefault())
            } catch (e: Throwable) {}
        }
        return if (!TextUtils.isEmpty(version)) version else StringDecoder.xorDecode("").intern()
    }

    // Tries the shell first, then the build.prop file, then reflection on older releases
    private fun readSystemProperty(propName: String): String {
        // A later source is tried only when the one before it gives an empty string. On API level
        // P and higher, the reflection step is skipped and an empty result is returned.
        var value = readPropertyByShell(propName)
        if (!TextUtils.isEmpty(value)) return value
        value = readBuildProp(propName)
        if (!TextUtils.isEmpty(value)) return value
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) "" else readPropertyByReflection(propName)
    }

    /**
     * Calls a static two-argument method by reflection, passing an empty string as its second
     * argument. The receiver passed to invoke is ignored for a static method. Any Exception,
     * including a failed cast of a null result, leaves the value empty.
     */
    private fun readPropertyByReflection(propName: String): String {
        var value = ""
        try {
            val clazz = Class.forName(StringDecoder.xorDecode("").intern())
            val method = clazz.getMethod(StringDecoder.xorDecode("").intern(), String::class.java, String::class.java)
            value = method.invoke(clazz, propName, "") as String
        } catch (e: Exception) {}
        return value
    }

    private fun readPropertyByShell(propName: String): String {
        var process: java.lang.Process? = null
        var bufferedReader: BufferedReader? = null
        return try {
            // The command is a decoded prefix with propName appended directly, so propName becomes
            // part of the command line.
            process = Runtime.getRuntime().exec(StringDecoder.xorDecode("").intern() + propName)
            bufferedReader = BufferedReader(InputStreamReader(process.inputStream), 1024)
            // Only the first line of output is read, with a buffer of 1024 characters. No output
            // gives null, which becomes an empty string.
            bufferedReader.readLine() ?: ""
        } catch (e: IOException) {
            ""
        } finally {
            try {
                bufferedReader?.close()
            } catch (e: IOException) {}
        }
    }

    /**
     * Loads the whole properties file from a path under the system root directory and returns one
     * key from it. A missing file, a read error or an absent key all give an empty string.
     */
    private fun readBuildProp(propName: String): String {
        var value = ""
        try {
            val properties = Properties()
            val buildPropFile = File(Environment.getRootDirectory(), StringDecoder.xorDecode("").intern())
            properties.load(FileInputStream(buildPropFile))
            value = properties.getProperty(propName, "")
        } catch (e: Exception) {}
        return value
    }

    /**
     * The match is a case-sensitive substring test. A hit in either brand or manufacturer counts,
     * and an empty keyword array returns false.
     */
    private fun containsAnyKeyword(brand: String, manufacturer: String, keywords: Array<String>): Boolean {
        for (keyword in keywords) {
            if (brand.contains(keyword) || manufacturer.contains(keyword)) return true
        }
        return false
    }
}
