package com.tencent.android.tpush;

import java.util.Map;

/** The result of subscribing vendor-channel tags: a code, and each tag's own result. */
public interface XGMiPushSubscribeCallback {
    void onResult(int code, Map<String, Integer> results);
}
