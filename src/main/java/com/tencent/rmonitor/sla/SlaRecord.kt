/*
 * A mutable holder for one record's values: a key, an error code, process and device details,
 * timing, message and stack text, numeric priority, scene, status and level, and fourteen extra
 * string slots. Every field is a public var with a default, so callers set what they know and
 * leave the rest. The constructor argument becomes key, setExtras fills the extra slots by
 * position, and toString writes every field out in declaration order.
 */
package com.tencent.rmonitor.sla

import apkmanager.stringen.v1.StringDecoder

/**
 * key is a plain constructor parameter, not a property, and defaults to an empty string; the init
 * block copies it into the key field.
 */
class SlaRecord constructor(key: String = "") {

    var key = ""

    /**
     * Starts at -1 rather than 0, so a record whose code was never set shows -1 in toString.
     */
    var errorCode = -1

    var processName = ""

    var appVersion = ""

    var deviceModel = ""

    var osVersion = ""

    /**
     * Unlike the other string fields, the default comes from StringDecoder._se_v1 and is interned,
     * so every record starts with the same String instance here.
     */
    var sdkTag = StringDecoder._se_v1("").intern()

    var url = ""

    var channel = ""

    var eventTime = 0L

    var duration = 0L

    var action = ""

    var message = ""

    var stackTrace = ""

    var threadName = ""

    var carrier = ""

    var networkType = ""

    /**
     * Defaults to 1, while scene, status and level default to 0.
     */
    var priority = 1

    var scene = 0

    var status = 0

    var level = 0

    var extra0 = ""

    var extra1 = ""

    var extra2 = ""

    var extra3 = ""

    var extra4 = ""

    var extra5 = ""

    var extra6 = ""

    var extra7 = ""

    var extra8 = ""

    var extra9 = ""

    var extra10 = ""

    var extra11 = ""

    var extra12 = ""

    var extra13 = ""

    init {
        // Runs after the property initializers above, so it replaces the empty default of key with
        // the constructor argument.
        this.key = key;
    }

    /**
     * Example: with three dimensions, pos 2 returns the third value and pos 3 returns an empty
     * string.
     */
    private fun elementOrEmpty(pos: Int, dimensions: Array<out String>) : String {
        return if (dimensions.size > pos) {
            dimensions[pos]
        } else {
            ""
        }
    }

    // Assigns the given values to extra0..extra13 in order; missing ones become empty.
    fun setExtras(vararg dimensions: String) {
        // Every slot is assigned on each call, so setExtras("a") also clears extra1 to extra13
        // from an earlier call, and values past the fourteenth are ignored.
        extra0 = elementOrEmpty(0, dimensions)
        extra1 = elementOrEmpty(1, dimensions)
        extra2 = elementOrEmpty(2, dimensions)
        extra3 = elementOrEmpty(3, dimensions)
        extra4 = elementOrEmpty(4, dimensions)
        extra5 = elementOrEmpty(5, dimensions)
        extra6 = elementOrEmpty(6, dimensions)
        extra7 = elementOrEmpty(7, dimensions)
        extra8 = elementOrEmpty(8, dimensions)
        extra9 = elementOrEmpty(9, dimensions)
        extra10 = elementOrEmpty(10, dimensions)
        extra11 = elementOrEmpty(11, dimensions)
        extra12 = elementOrEmpty(12, dimensions)
        extra13 = elementOrEmpty(13, dimensions)
    }

    override fun toString(): String {
        // Starts with a StringDecoder prefix, then appends each field in declaration order, each
        // followed by a StringDecoder separator, including after extra13; numbers are written in
        // decimal.
        return StringBuilder(StringDecoder._se_v1("").intern())
                .append(key).append(StringDecoder._se_v1("").intern())
                .append(errorCode).append(StringDecoder._se_v1("").intern())
                .append(processName).append(StringDecoder._se_v1("").intern())
                .append(appVersion).append(StringDecoder._se_v1("").intern())
                .append(deviceModel).append(StringDecoder._se_v1("").intern())
                .append(osVersion).append(StringDecoder._se_v1("").intern())
                .append(sdkTag).append(StringDecoder._se_v1("").intern())
                .append(url).append(StringDecoder._se_v1("").intern())
                .append(channel).append(StringDecoder._se_v1("").intern())
                .append(eventTime).append(StringDecoder._se_v1("").intern())
                .append(duration).append(StringDecoder._se_v1("").intern())
                .append(action).append(StringDecoder._se_v1("").intern())
                .append(message).append(StringDecoder._se_v1("").intern())
                .append(stackTrace).append(StringDecoder._se_v1("").intern())
                .append(threadName).append(StringDecoder._se_v1("").intern())
                .append(carrier).append(StringDecoder._se_v1("").intern())
                .append(networkType).append(StringDecoder._se_v1("").intern())
                .append(priority).append(StringDecoder._se_v1("").intern())
                .append(scene).append(StringDecoder._se_v1("").intern())
                .append(status).append(StringDecoder._se_v1("").intern())
                .append(level).append(StringDecoder._se_v1("").intern())
                .append(extra0).append(StringDecoder._se_v1("").intern())
                .append(extra1).append(StringDecoder._se_v1("").intern())
                .append(extra2).append(StringDecoder._se_v1("").intern())
                .append(extra3).append(StringDecoder._se_v1("").intern())
                .append(extra4).append(StringDecoder._se_v1("").intern())
                .append(extra5).append(StringDecoder._se_v1("").intern())
                .append(extra6).append(StringDecoder._se_v1("").intern())
                .append(extra7).append(StringDecoder._se_v1("").intern())
                .append(extra8).append(StringDecoder._se_v1("").intern())
                .append(extra9).append(StringDecoder._se_v1("").intern())
                .append(extra10).append(StringDecoder._se_v1("").intern())
                .append(extra11).append(StringDecoder._se_v1("").intern())
                .append(extra12).append(StringDecoder._se_v1("").intern())
                .append(extra13).append(StringDecoder._se_v1("").intern())
                .toString()
    }
}
