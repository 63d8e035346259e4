package com.tencent.bugly.proguard;

public abstract class AbstractReportItem implements Stateful {
   public final ReportInfo info;

   public AbstractReportItem(ReportInfo info) {
      this.info = info;
   }

   @Override
   public boolean isReady() {
      return true;
   }
}
