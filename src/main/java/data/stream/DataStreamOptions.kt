/*
 * Holds the settings for sending a data stream: name, attributes, id, destination list, topic,
 * mime type and an optional timeout, each with a default. It compares, hashes and prints by all
 * seven fields, so it behaves as a value type.
 */
package data.stream

import apkmanager.stringen.v1.StringDecoder
import java.util.UUID

class DataStreamOptions(
    val streamName: String = "",
    val attributes: Map<String, String> = emptyMap(),
    val streamId: String = UUID.randomUUID().toString(),
    val destinations: List<String> = emptyList(),
    val topic: String = StringDecoder._se_v1("").intern(),
    val mimeType: String = StringDecoder._se_v1("").intern(),
    val timeoutMillis: Long? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DataStreamOptions) return false

        if (streamName != other.streamName) return false
        if (attributes != other.attributes) return false
        if (streamId != other.streamId) return false
        if (destinations != other.destinations) return false
        if (topic != other.topic) return false
        if (mimeType != other.mimeType) return false
        if (timeoutMillis != other.timeoutMillis) return false

        return true
    }

    /**
     * Folds the fields in declaration order as result = 31*result + hash(field).
     */
    override fun hashCode(): Int {
        var result = streamName.hashCode()
        result = 31 * result + attributes.hashCode()
        result = 31 * result + streamId.hashCode()
        result = 31 * result + destinations.hashCode()
        result = 31 * result + topic.hashCode()
        result = 31 * result + mimeType.hashCode()
        result = 31 * result + (timeoutMillis?.hashCode() ?: 0)
        return result
    }

    /**
     * Appends a StringDecoder label before each field, and a null timeoutMillis prints as null.
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append(StringDecoder._se_v1("").intern())
        sb.append(streamName)
        sb.append(StringDecoder._se_v1("").intern())
        sb.append(attributes)
        sb.append(StringDecoder._se_v1("").intern())
        sb.append(streamId)
        sb.append(StringDecoder._se_v1("").intern())
        sb.append(destinations)
        sb.append(StringDecoder._se_v1("").intern())
        sb.append(topic)
        sb.append(StringDecoder._se_v1("").intern())
        sb.append(mimeType)
        sb.append(StringDecoder._se_v1("").intern())
        sb.append(timeoutMillis)
        sb.append("")
        return sb.toString()
    }
}
