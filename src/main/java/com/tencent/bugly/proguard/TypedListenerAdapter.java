package com.tencent.bugly.proguard;

/** A {@link Matcher2} that delegates to another listener if the object is of a specific class. */
public class TypedListenerAdapter<T extends PluginTypes.Plugin> implements Matcher2 {
  public final Class<T> type;
  public final PluginTypes.RecordSink listener;

  public TypedListenerAdapter(Class<T> type, PluginTypes.RecordSink listener) {
    this.type = type;
    this.listener = listener;
  }

  @Override
  public boolean accept(Object object) {
    if (type.isInstance(object)) {
      listener.record(type.cast(object));
      return true;
    }
    return false;
  }

  @Override
  public boolean reject(Object object) {
    if (type.isInstance(object)) {
      listener.discard(type.cast(object));
      return true;
    }
    return false;
  }
}
