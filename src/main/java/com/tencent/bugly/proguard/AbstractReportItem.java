/*
 * Base report item holding its HeapLeakDetector; it counts as ready unless a subclass overrides
 * isReady.
 */
package com.tencent.bugly.proguard;

public abstract class AbstractReportItem implements Stateful {
   public final HeapLeakDetector detector;

   public AbstractReportItem(HeapLeakDetector detector) {
      this.detector = detector;
   }

   @Override
   public boolean isReady() {
      return true;
   }
}
