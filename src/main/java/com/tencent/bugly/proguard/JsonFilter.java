package com.tencent.bugly.proguard;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public interface JsonFilter {

    boolean filter(JSONObject jsonObject, @NotNull ModuleConfigCache  cache);
}
