/*
 * Callback that receives a result code, a message and a list of o6_2.
 */
package com.tencent.bugly.proguard;

import java.util.List;

public interface x8_2 {
    void a(int code, String message, List<o6_2> list);
}
