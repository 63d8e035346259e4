/*
 * Supplies background Loopers. Requests made for the main thread share one lazily started
 * high-priority worker thread. Each other thread gets its own HandlerThread, created on first
 * request and kept in a map until releaseLooper quits it. Both creation paths check, lock and
 * check again, so concurrent callers end up with a single thread. The shared worker is never quit
 * through this class, since removal refuses the main thread.
 */
package com.tencent.bugly.proguard;

import app.logging.Logger2;

import android.annotation.SuppressLint;
import android.os.HandlerThread;
import android.os.Looper;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.utils.AndroidVersion;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Looper管理工具类
 * 1、主线程: 返回独立工作线程的Looper
 * 2、其他线程: 每个线程对应一个独立线程和Looper,通过releaseLooper()回收线程资源
 */
public class LooperManager {

  public static final String TAG = "";
  public static final LooperManager INSTANCE = new LooperManager();

  /**
   * 工作线程
   */
  public HandlerThread workerThread = null;
  /**
   * 工作线程的Looper
   */
  public Looper workerLooper = null;
  /**
   * 其他线程集合
   */
  public final ConcurrentHashMap<Thread, HandlerThread> threadHandlers = new ConcurrentHashMap<>();

  /**
   * 获取独立线程的Looper
   */
  public static Looper getLooper(Thread thread) {
    if (isMainThread(thread)) {
      return INSTANCE.getWorkerLooper();
    }
    return INSTANCE.getThreadLooper(thread);
  }

  /**
   * 是否是主线程
   */
  public static boolean isMainThread(Thread thread) {
    // A null thread never equals the main looper's thread, so getLooper(null) falls through to
    // getThreadLooper and returns null.
    return thread == Looper.getMainLooper()
        .getThread();
  }

  /**
   * 移除其他线程的Looper
   */
  public static boolean releaseLooper(Thread thread) {
    return INSTANCE.removeThreadLooper(thread);
  }

  /**
   * 获取工作线程的Looper,首次调用时创建工作线程
   */
  public final Looper getWorkerLooper() {
    final String messagePrefix = StringDecoder._se_v1("").intern();
    if (workerLooper == null) {
      synchronized (this) {
        if (workerLooper == null) {
          workerThread = new HandlerThread(StringDecoder._se_v1("").intern());
          workerThread.setPriority(Thread.MAX_PRIORITY);
          workerThread.start();
          // getLooper on a started HandlerThread blocks until its looper exists, so workerLooper
          // is non-null once assigned.
          workerLooper = workerThread.getLooper();
          Logger2.INSTANCE.info(StringDecoder._se_v1("").intern(),
              messagePrefix + workerLooper + StringDecoder._se_v1("").intern());
        }
      }
    }
    return workerLooper;
  }

  /**
   * 释放HandlerThread
   */
  @SuppressLint("NewApi")
  public final void quitThread(HandlerThread handlerThread) {
    if (handlerThread == null) {
      return;
    }
    // quitSafely, used from API 18, lets messages already due run before the loop stops; plain
    // quit discards all pending messages.
    if (AndroidVersion.isOverJellyBeanMr2()) {
      handlerThread.quitSafely();
    } else {
      handlerThread.quit();
    }
    Logger2.INSTANCE.info(StringDecoder._se_v1("").intern(),
        StringDecoder._se_v1("").intern() + handlerThread.getName() + StringDecoder._se_v1("").intern());
  }

  /**
   * 从其他线程中获取工作线程Looper
   * 线程用完需调用removeThreadLooper()释放。
   *
   * @param thread 任意线程
   * @return 返回线程对应线程创建的Looper
   */
  public final Looper getThreadLooper(Thread thread) {
    final String messagePrefix = StringDecoder._se_v1("").intern();
    final String THREAD_NAME_FLAG = StringDecoder._se_v1("").intern();
    if (isNullThread(thread)) {
      return null;
    }
    HandlerThread threadLooper = threadHandlers.get(thread);
    if (threadLooper == null) {
      synchronized (threadHandlers) {
        threadLooper = threadHandlers.get(thread);
        if (threadLooper == null) {
          String threadName = thread.getName();
          threadLooper = new HandlerThread(THREAD_NAME_FLAG + threadName);
          threadLooper.start();
          // The entry holds the caller's Thread object, so the entry and its running HandlerThread
          // stay in the map until removeThreadLooper is called for that thread.
          threadHandlers.put(thread, threadLooper);
          Logger2.INSTANCE.info(StringDecoder._se_v1("").intern(),
              messagePrefix + threadName + StringDecoder._se_v1("").intern());
        }
      }
    }
    // Blocks until the HandlerThread has prepared its Looper, so a non-null thread never gets null
    // back.
    return threadLooper.getLooper();
  }

  /**
   * 线程是否为空
   */
  public final boolean isNullThread(final Thread thread) {
    return thread == null;
  }

  /**
   * 移除当前线程的Looper(如果存在)
   *
   * @return 是否存在对应Looper并且成功删除
   */
  public final boolean removeThreadLooper(final Thread thread) {
    if (isNullThread(thread)) {
      return false;
    }
    // 主线程不做移除
    if (isMainThread(thread)) {
      return false;
    }
    HandlerThread handlerThread = threadHandlers.remove(thread);
    // quitThread ignores null, so a thread with no entry reaches here and the method returns
    // false.
    quitThread(handlerThread);
    if (handlerThread != null) {
      Logger2.INSTANCE.info(StringDecoder._se_v1("").intern(),
          StringDecoder._se_v1("").intern() + thread.getName() + StringDecoder._se_v1("").intern());
    }
    return handlerThread != null;
  }
}
