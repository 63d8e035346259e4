package com.tencent.rmonitor.base.db

/** A stored report's state, kept as its int value in the report rows. */
enum class DBDataStatus(val value: Int) {
    TO_SEND(1),
    SENT(2),
    SENT_FAIL(3)
}
