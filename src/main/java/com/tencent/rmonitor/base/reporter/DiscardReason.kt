package com.tencent.rmonitor.base.reporter

/** Why a stored report was dropped without being sent. */
enum class DiscardReason {
    CACHE_EXPIRE,
    RETRY_EXCEEDED
}
