package com.tencent.android.tpush.data;

/** A package registered with the push client: its access id, SDK version and state (0 active, above 0 unregistered). */
public class RegisterEntity {
    public int state;
    public long accessId;
    public String xgSDKVersion;
    public String packageName;
}
