/*
 * Holds one performance report's app, device, session and timing fields as mutable properties with
 * defaults. toString joins them behind StringDecoder labels, in an order that differs from the
 * declaration order.
 */
package app.perf.stats

import apkmanager.stringen.v1.StringDecoder
import org.json.JSONObject

class ReportInfo {
    var appId: String = ""
    var buildNumber: String = ""
    var channel: String = ""
    var packageName: String = ""
    var token: String = ""
    var deviceModel: String = ""
    var deviceName: String = ""
    var osVersion: String = ""
    var sessionKey: String = ""
    /**
     * startTime and endTime are Ints that default to 0 until they are set.
     */
    var startTime = 0
    var endTime = 0
    /**
     * The initializer runs for each instance, so reports never share one extras object.
     */
    var extras: JSONObject = JSONObject()

    /**
     * Starting at -1 sets this apart from every count of zero or more.
     */
    var retryCount = -1

    /**
     * extras is appended through JSONObject.toString, so its JSON text appears inline.
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append(StringDecoder._se_v1("").intern()).append(this.appId)
        sb.append(StringDecoder._se_v1("").intern()).append(this.deviceName)
        sb.append(StringDecoder._se_v1("").intern()).append(this.osVersion)
        sb.append(StringDecoder._se_v1("").intern()).append(this.packageName)
        sb.append(StringDecoder._se_v1("").intern()).append(this.channel)
        sb.append(StringDecoder._se_v1("").intern()).append(this.startTime)
        sb.append(StringDecoder._se_v1("").intern()).append(this.endTime)
        sb.append(StringDecoder._se_v1("").intern()).append(this.sessionKey)
        sb.append(StringDecoder._se_v1("").intern()).append(this.token)
        sb.append(StringDecoder._se_v1("").intern()).append(this.extras)
        sb.append(StringDecoder._se_v1("").intern()).append(this.buildNumber)
        sb.append(StringDecoder._se_v1("").intern()).append(this.deviceModel)
        return sb.toString()
    }
}
