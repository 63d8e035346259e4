/*
 * Read-only contract describing a report item by id, key, name, type, tags, source, version and
 * enabled state.
 */
package com.tencent.bugly.proguard;

public interface ReportInfo2
{
  int UNSET = -1;
  String[] EMPTY_STRINGS = new String[0];
  
  String getDescription();
  
  String getId();
  
  int getType();
  
  String getKey();
  
  String[] getTags();
  
  String getName();
  
  String getSource();
  
  String getTag();
  
  boolean isEnabled();
  
  String getVersion();
}
