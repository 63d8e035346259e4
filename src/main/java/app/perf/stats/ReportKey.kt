/*
 * Wraps a nullable JSON payload, tag and scene into a value whose equality and hash depend on all
 * three fields, so it can act as a lookup key.
 */
package app.perf.stats

import apkmanager.stringen.v1.StringDecoder

import com.tencent.rmonitor.base.meta.MonitorMeta

import org.json.JSONObject

class ReportKey(
    private val payload: JSONObject?,
    private val tag: String?,
    private val scene: String?
) : MonitorMeta() {

    override fun toString(): String {
        return StringDecoder._se_v1("").intern() + payload +
                StringDecoder._se_v1("").intern() + tag +
                StringDecoder._se_v1("").intern() + scene + ")"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Because this is an is check rather than a class check, subclass instances can compare
        // equal.
        if (other !is ReportKey) return false
        if (payload != other.payload) return false
        if (tag != other.tag) return false
        if (scene != other.scene) return false
        return true
    }

    override fun hashCode(): Int {
        // Each null field contributes 0 to the hash.
        var result = payload?.hashCode() ?: 0
        result = 31 * result + (tag?.hashCode() ?: 0)
        result = 31 * result + (scene?.hashCode() ?: 0)
        return result
    }
}
