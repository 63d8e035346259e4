/*
 * Reports whether the device matches one hardware profile by comparing Build fields against fixed
 * strings, case-insensitively or by lowercase substring. isSpecialHardware checks the SoC
 * manufacturer first, but only on API 31 and above, where Build.SOC_MANUFACTURER exists. It then
 * checks the hardware name for a substring.
 */
package app.device

import android.os.Build

import apkmanager.stringen.v1.H7d278fb7

import java.util.Locale

object DeviceHelper {

    private fun equalsIgnoreCase(left: String, right: String): Boolean = left.equals(right, ignoreCase = true)

    private fun matchesBuild(value: String): Boolean {
        if (equalsIgnoreCase(Build.MANUFACTURER, value)) return true
        return equalsIgnoreCase(Build.BRAND, value)
    }

    private val isTargetBrand: Boolean
        get() {
            return matchesBuild(H7d278fb7._se_v1("").intern())
        }

    @JvmStatic
    fun isSpecialHardware(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && H7d278fb7._se_v1("").intern().equals(Build.SOC_MANUFACTURER, ignoreCase = true)) {
            return true
        }
        if (Build.HARDWARE.lowercase(Locale.ROOT).contains(H7d278fb7._se_v1("").intern())) {
            return true
        }
        // This last check needs both a manufacturer-or-brand match and a second hardware
        // substring.
        return isTargetBrand && Build.HARDWARE.lowercase(Locale.ROOT).contains(H7d278fb7._se_v1("").intern())
    }
}
