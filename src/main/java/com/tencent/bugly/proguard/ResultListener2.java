package com.tencent.bugly.proguard;

public interface ResultListener2 {
  void onResult(ModuleConfigCache moduleConfigCache);
}
