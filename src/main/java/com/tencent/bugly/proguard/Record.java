package com.tencent.bugly.proguard;

/**
 * One remote-configuration answer as it is kept: the answer ({@link ControlConfig}), the user facts
 * it was asked for ({@link UserMetaRecord}) and whether its JSON is new (a successful fetch).
 */
public class Record {
    public final ControlConfig controlConfig = new ControlConfig();
    public final UserMetaRecord userMeta = new UserMetaRecord();
    public final boolean jsonChanged;

    public Record() {
        this.jsonChanged = false;
    }

    public Record(UserMetaRecord userMeta, ControlConfig controlConfig, boolean jsonChanged) {
        this.userMeta.copyFrom(userMeta);
        this.controlConfig.copyFrom(controlConfig);
        this.jsonChanged = jsonChanged;
    }

    public ControlConfig getControlConfig() {
        return controlConfig;
    }

    public UserMetaRecord getUserMeta() {
        return userMeta;
    }

    public UserMetaRecord getUserMetaRecord() {
        return userMeta;
    }

    public boolean isJsonChanged() {
        return jsonChanged;
    }

    /** Whether the app, device or version facts differ from the ones this answer was asked for. */
    public boolean isMetaChanged(UserMetaRecord other) {
        return other != null && userMeta.hasChanged(other);
    }
}
