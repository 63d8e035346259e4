package com.tencent.bugly.proguard;

/**
 * The remote configuration's request ({@link RemoteConfigUpload}): {@code a(record)} takes the user facts to ask
 * for, {@code a()} asks and answers 1 (new configuration), 2 (failed or refused) or 3 (nothing new),
 * {@code b()} is the answer.
 */
public interface RemoteConfigRequest {
    void a(UserMetaRecord record);

    int a();

    ControlConfig b();

    /** How one request went: {@link #b} failed or refused, {@link #c} answered. */
    enum a_2 {
        b,
        c
    }
}
