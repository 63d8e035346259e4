package com.tencent.bugly.proguard;

/** The monitor's report and custom-data entry (ReportFacade): its members are static. */
public interface gf_2 {
}
