/*
 * Null-tolerant pass-through EventHandler: each of its four callbacks goes unchanged to the
 * delegate.
 */
package com.tencent.bugly.proguard;

/**
 * Forwards every callback to the wrapped listener, if there is one.
 */
public class DelegatingCallback
  implements EventHandler {
  /**
   * Set once at construction and may be null, in which case every call does nothing.
   */
  public final EventHandler delegate;

  public DelegatingCallback(EventHandler delegate) {
    this.delegate = delegate;
  }

  @Override
  public void onResult(int status, TaggedRecord result) {
    if (delegate != null) delegate.onResult(status, result);
  }

  @Override
  public void handleEvent(final EventPayload event) {
    if (delegate != null) delegate.handleEvent(event);
  }

  @Override
  public void reset() {
    if (delegate != null) delegate.reset();
  }

  @Override
  public void onCancel(int status) {
    if (delegate != null) delegate.onCancel(status);
  }
}
