/*
 * Callback that delivers an HprofIndex, a ReportGroup and a long-to-string map.
 */
package com.tencent.bugly.proguard;

import java.util.Map;

public interface ReportCallback3 extends BaseCallback {
    void onResult(HprofIndex hprofIndex, ReportGroup reportGroup, Map<Long, String> map);
}
