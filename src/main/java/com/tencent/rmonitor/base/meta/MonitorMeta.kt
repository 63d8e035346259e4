package com.tencent.rmonitor.base.meta

/** A monitor value kept between samples; [reset] clears it for reuse. */
abstract class MonitorMeta {
    open fun reset() {}
}
