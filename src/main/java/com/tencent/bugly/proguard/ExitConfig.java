/*
 * Holds the application-exit settings, a flag and a ratio, read from a JSON object by fillJson
 * under the category from getCategory.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ExitConfig extends ReportKeys {

  public static final String EXIT_FILE_RATIO_KEY = "exit_file_ratio";
  public static final String APPLICATION_EXIT_KEY = "application_exit";

  /**
   * Both settings keep these defaults until fillJson finds their keys.
   */
  public boolean applicationExitEnabled = false;
  public double exitFileRatio = 0;

  @Override
  public String getCategory() {
    return StringDecoder._se_v1("").intern();
  }

  @Override
  public void fillJson(JSONObject json) throws JSONException {
    String enabledKey = StringDecoder._se_v1("").intern();
    if (json.has(enabledKey)) {
      applicationExitEnabled = json.getBoolean(enabledKey);
    }

    String ratioKey = StringDecoder._se_v1("").intern();
    if (json.has(ratioKey)) {
      exitFileRatio = json.getDouble(ratioKey);
    }
  }

  public double getExitFileRatio() {
    return exitFileRatio;
  }

  public boolean isApplicationExitEnabled() {
    return applicationExitEnabled;
  }

}
