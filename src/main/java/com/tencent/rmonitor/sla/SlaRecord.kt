package com.tencent.rmonitor.sla

import apkmanager.stringen.v1.StringDecoder

class SlaRecord constructor(key: String = "") {

    private var key = ""

    private var errorCode = -1

    private var processName = ""

    private var appVersion = ""

    private var deviceModel = ""

    private var osVersion = ""

    private val sdkTag = StringDecoder._se_v1("").intern()

    private var url = ""

    private var channel = ""

    private var eventTime = 0L

    private var duration = 0L

    private var action = ""

    private var message = ""

    private var stackTrace = ""

    private var threadName = ""

    private var carrier = ""

    private var networkType = ""

    private var priority = 1

    private var scene = 0

    private var status = 0

    private var level = 0

    private var extra0 = ""

    private var extra1 = ""

    private var extra2 = ""

    private var extra3 = ""

    private var extra4 = ""

    private var extra5 = ""

    private var extra6 = ""

    private var extra7 = ""

    private var extra8 = ""

    private var extra9 = ""

    private var extra10 = ""

    private var extra11 = ""

    private var extra12 = ""

    private var extra13 = ""

    init {
        this.key = key;
    }

    private fun elementOrEmpty(pos: Int, dimensions: Array<out String>) : String {
        return if (dimensions.size > pos) {
            dimensions[pos]
        } else {
            ""
        }
    }

    fun setKey(key: String) {
        this.key = key
    }

    fun setDuration(duration: Long) {
        this.duration = duration
    }

    fun setErrorCode(errorCode: Int) {
        this.errorCode = errorCode
    }

    fun setStackTrace(stackTrace: String) {
        this.stackTrace = stackTrace
    }

    fun setNetworkType(networkType: String) {
        this.networkType = networkType
    }

    fun setCarrier(carrier: String) {
        this.carrier = carrier
    }

    fun setScene(scene: Int) {
        this.scene = scene
    }

    fun setThreadName(threadName: String) {
        this.threadName = threadName
    }

    fun setMessage(message: String) {
        this.message = message
    }

    fun setPriority(priority: Int) {
        this.priority = priority
    }

    fun setEventTime(eventTime: Long) {
        this.eventTime = eventTime
    }

    fun setDeviceModel(deviceModel: String) {
        this.deviceModel = deviceModel
    }

    fun setOsVersion(osVersion: String) {
        this.osVersion = osVersion
    }

    fun setAction(action: String) {
        this.action = action
    }

    fun setAppVersion(appVersion: String) {
        this.appVersion = appVersion
    }

    fun setStatus(status: Int) {
        this.status = status
    }

    fun setProcessName(processName: String) {
        this.processName = processName
    }

    fun setLevel(level: Int) {
        this.level = level
    }

    fun setUrl(url: String) {
        this.url = url
    }

    fun setChannel(channel: String) {
        this.channel = channel
    }

    fun setExtra0(extra0: String) {
        this.extra0 = extra0
    }

    fun setExtra1(extra1: String) {
        this.extra1 = extra1
    }

    fun setExtra2(extra2: String) {
        this.extra2 = extra2
    }

    fun setExtra3(extra3: String) {
        this.extra3 = extra3
    }

    fun setExtra4(extra4: String) {
        this.extra4 = extra4
    }

    fun setExtra5(extra5: String) {
        this.extra5 = extra5
    }

    fun setExtra6(extra6: String) {
        this.extra6 = extra6
    }

    fun setExtra7(extra7: String) {
        this.extra7 = extra7
    }

    fun setExtra8(extra8: String) {
        this.extra8 = extra8
    }

    fun setExtra9(extra9: String) {
        this.extra9 = extra9
    }

    fun setExtra10(extra10: String) {
        this.extra10 = extra10
    }

    fun setExtra11(extra11: String) {
        this.extra11 = extra11
    }

    fun setExtra12(extra12: String) {
        this.extra12 = extra12
    }

    fun setExtra13(extra13: String) {
        this.extra13 = extra13
    }

    // Assigns the given values to extra0..extra13 in order; missing ones become empty.
    fun setExtras(vararg dimensions: String) {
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

    fun getProcessName(): String {
        return processName
    }

    fun getAppVersion(): String {
        return appVersion
    }

    fun getDeviceModel(): String {
        return deviceModel
    }

    fun getOsVersion(): String {
        return osVersion
    }

    fun getSdkTag(): String {
        return sdkTag
    }

    fun getUrl(): String {
        return url
    }

    fun getChannel(): String {
        return channel
    }

    fun getDuration(): Long {
        return duration
    }

    fun getAction(): String {
        return action
    }

    fun getMessage(): String {
        return message
    }

    fun getStackTrace(): String {
        return stackTrace
    }

    fun getThreadName(): String {
        return threadName
    }

    fun getCarrier(): String {
        return carrier
    }

    fun getNetworkType(): String {
        return networkType
    }

    fun getPriority(): Int {
        return priority
    }

    fun getScene(): Int {
        return scene
    }

    fun getStatus(): Int {
        return status
    }

    fun getLevel(): Int {
        return level
    }

    fun getExtra0(): String {
        return extra0
    }

    fun getExtra1(): String {
        return extra1
    }

    fun getExtra2(): String {
        return extra2
    }

    fun getExtra3(): String {
        return extra3
    }

    fun getExtra4(): String {
        return extra4
    }

    fun getExtra5(): String {
        return extra5
    }

    fun getExtra6(): String {
        return extra6
    }

    fun getExtra7(): String {
        return extra7
    }

    fun getExtra8(): String {
        return extra8
    }

    fun getExtra9(): String {
        return extra9
    }

    fun getExtra10(): String {
        return extra10
    }

    fun getExtra11(): String {
        return extra11
    }

    fun getExtra12(): String {
        return extra12
    }

    fun getExtra13(): String {
        return extra13
    }

    fun getKey(): String {
        return key
    }

    fun getErrorCode(): Int {
        return errorCode
    }

    fun getEventTime(): Long {
        return eventTime
    }

    override fun toString(): String {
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
