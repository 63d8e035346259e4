/*
 * Describes an incoming data stream: its id, name, timestamp, optional total size, attributes,
 * topic, optional sender id and encryption type. These are either passed in directly or read from
 * a stream header plus a sender object. It is the DataStreamInfoBase subtype that adds topic and
 * sender, and it gives the whole set value equality, a matching hash and a labelled text form.
 */
package data.stream

import apkmanager.stringen.v1.StringDecoder
import kotlin.collections.o0_2
import livekit.LivekitModels
import livekit.k_2

class DataStreamInfo(
    override val streamId: String,
    override val name: String,
    override val timestamp: Long,
    override val totalSize: Long?,
    override val attributes: Map<String, String>,
    val topic: String,
    val senderId: String?,
    override val encryptionType: LivekitModels.Encryption.Type
) : DataStreamInfoBase(
    streamId = streamId,
    name = name,
    timestamp = timestamp,
    totalSize = totalSize,
    attributes = attributes,
    encryptionType = encryptionType
) {
    /**
     * Reads every field from the header except senderId, which comes from sender, and
     * encryptionType, which is passed through. totalSize stays null unless header.p0() is true,
     * and attributes go through o0_2.u.
     */
    constructor(
        header: LivekitModels.DataStream.Header,
        sender: k_2,
        encryptionType: LivekitModels.Encryption.Type
    ) : this(
        streamId = header.j0(),
        name = header.m0(),
        timestamp = header.l0(),
        totalSize = if (header.p0()) header.o0() else null,
        attributes = o0_2.u(header.d0()),
        topic = header.h0(),
        senderId = sender.X(),
        encryptionType = encryptionType
    )

    /**
     * Compares all eight fields, including topic and senderId, which the base class does not hold.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DataStreamInfo) return false

        if (streamId != other.streamId) return false
        if (name != other.name) return false
        if (timestamp != other.timestamp) return false
        if (totalSize != other.totalSize) return false
        if (attributes != other.attributes) return false
        if (topic != other.topic) return false
        if (senderId != other.senderId) return false
        if (encryptionType != other.encryptionType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = streamId.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + timestamp.hashCode()
        // A null totalSize or senderId contributes 0 at its step instead of a hash.
        result = 31 * result + (totalSize?.hashCode() ?: 0)
        result = 31 * result + attributes.hashCode()
        result = 31 * result + topic.hashCode()
        result = 31 * result + (senderId?.hashCode() ?: 0)
        result = 31 * result + encryptionType.hashCode()
        return result
    }

    /**
     * Each label comes from a StringDecoder call placed before the field value it names.
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append(StringDecoder._se_v1("").intern())
        sb.append(streamId)
        sb.append(StringDecoder._se_v1("").intern())
        sb.append(name)
        sb.append(StringDecoder._se_v1("").intern())
        sb.append(timestamp)
        sb.append(StringDecoder._se_v1("").intern())
        // A null totalSize or senderId appends the text null.
        sb.append(totalSize)
        sb.append(StringDecoder._se_v1("").intern())
        sb.append(attributes)
        sb.append(StringDecoder._se_v1("").intern())
        sb.append(topic)
        sb.append(StringDecoder._se_v1("").intern())
        sb.append(senderId)
        sb.append(StringDecoder._se_v1("").intern())
        sb.append(encryptionType)
        sb.append("")
        return sb.toString()
    }
}
