/*
 * Four yes-or-no checks an implementation answers for each ReportData: one each for reporting,
 * saving, deleting and uploading.
 */
package com.tencent.bugly.proguard;

import com.tencent.bugly.common.reporter.data.ReportData;

public interface ReportFilter2 {
  /**
   * 判断{@link ReportData}是否可上报
   */
  boolean shouldReport(ReportData reportData);

  /**
   * 判断{@link ReportData}是否可存储
   */
  boolean shouldSave(ReportData reportData);

  /**
   * 判断{@link ReportData}是否可删除
   */
  boolean shouldDelete(ReportData reportData);

  /**
   * 判断{@link ReportData}是否可上传
   */
  boolean shouldUpload(ReportData reportData);
}
