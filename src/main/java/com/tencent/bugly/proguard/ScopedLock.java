/*
 * ReentrantLock whose lockScoped takes the lock and returns a Releasable; close on that object
 * releases this one hold. Each lockScoped call needs exactly one close on the locking thread,
 * because unlock from a non-owner throws IllegalMonitorStateException.
 */
package com.tencent.bugly.proguard;

import java.util.concurrent.locks.ReentrantLock;

import org.jetbrains.annotations.NotNull;

public final class ScopedLock extends ReentrantLock {
  public static final long SERIAL_VERSION_UID = -3283069816958445549L;

  public ScopedLock() {
    super();
  }

  public Releasable lockScoped() {
    lock();
    return new Unlocker(this);
  }

  public static final class Unlocker implements Releasable {
    @NotNull
    public final ReentrantLock lock;

    public Unlocker(@NotNull ReentrantLock lock) {
      super();
      this.lock = lock;
    }

    @Override
    public void close() {
      lock.unlock();
    }
  }
}
