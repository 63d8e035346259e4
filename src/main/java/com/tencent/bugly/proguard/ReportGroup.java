/*
 * Serializable holder for a named group with two NameCountPair lists, primary and secondary. The
 * name is fixed at construction, and both lists stay null until their setters are called.
 */
package com.tencent.bugly.proguard;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class ReportGroup implements Serializable {

  public List<NameCountPair> primaryThreads;
  public List<NameCountPair> secondaryThreads;
  public final String name;

  public ReportGroup(String str) {
    this.name = str;
  }

  public List<NameCountPair> getPrimaryThreads() {
    return primaryThreads;
  }

  public void setPrimaryThreads(List<NameCountPair> list) {
    this.primaryThreads = list;
  }

  @Nullable
  public List<NameCountPair> getSecondaryThreads() {
    return secondaryThreads;
  }

  public void setSecondaryThreads(List<NameCountPair> list) {
    this.secondaryThreads = list;
  }

  public String getName() {
    return name;
  }
}
