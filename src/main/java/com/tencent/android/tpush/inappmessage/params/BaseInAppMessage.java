package com.tencent.android.tpush.inappmessage.params;

import java.util.HashMap;
import java.util.Map;

/** An in-app message: its name, the layout it shows in, and its parameters. */
public class BaseInAppMessage {
    protected final String name;
    protected final String layoutName;
    protected Map<Object, Object> params = new HashMap<>();

    public BaseInAppMessage(String name, String layoutName) {
        this.name = name;
        this.layoutName = layoutName;
    }

    public String getName() {
        return name;
    }

    public String getLayoutName() {
        return layoutName;
    }
}
