/*
 * Sealed parent declaring the six shared stream fields, all of which DataStreamInfo overrides.
 */
package data.stream

import livekit.LivekitModels

sealed class DataStreamInfoBase(
    open val streamId: String,
    open val name: String,
    open val timestamp: Long,
    open val totalSize: Long?,
    open val attributes: Map<String, String>,
    open val encryptionType: LivekitModels.Encryption.Type
)
