package com.tencent.bugly.proguard;

import java.io.IOException;

import okhttp3.Call;

public interface CallEndListener {
    /**
     * Called when the given call has ended.
     */
    void onCallEnd(Call call, boolean isSuccess, IOException e);
}
