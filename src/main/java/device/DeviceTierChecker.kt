package device

import apkmanager.stringen.v1.StringDecoder
import app.display.RomInfoProvider

/**
 * Picks a score from the ROM information of the device.
 */
object DeviceTierChecker {

    /**
     * Returns 100 when [isLowEndDevice] is true, otherwise 300.
     */
    fun getScore(): Int {
        return if (isLowEndDevice()) 100 else 300
    }

    /**
     * True when the ROM manufacturer equals a fixed value and the lower-cased brand contains a fixed marker.
     */
    fun isLowEndDevice(): Boolean {
        val info = RomInfoProvider.getDeviceInfo()
        return info.manufacturer == StringDecoder._se_v1("").intern() &&
                info.brand?.lowercase()?.contains(StringDecoder._se_v1("").intern()) == true
    }
}
