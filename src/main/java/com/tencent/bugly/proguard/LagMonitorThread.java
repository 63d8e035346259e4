/*
 * Background thread that polls a LooperWatchdog on the main looper about every 500 ms, captures
 * stacks when a stall has lasted long enough, and hands each sample to an optional listener.
 * startMonitor creates or resets the watchdog before starting the thread. stopThread, or a cleared
 * watchdog, ends the loop. stopMonitor, setPaused and checkResumed toggle whether samples are
 * acted on.
 */
package com.tencent.bugly.proguard;

import android.os.Handler;
import android.os.Looper;

import apkmanager.stringen.v1.StringDecoder;

import java.util.List;

/** 检查lag堆栈处理线程 */
public class LagMonitorThread extends Thread {
  public static final long warnWaitMs = 1500;

  public static final long maxWaitMs = 5000;

  public static final long maxDelayMs = 200000L;

  public static final long minStepMs = 10;

  /*
   * 一次采样时间
   */
  public static final long sampleIntervalMs = 500;

  public LooperWatchdog watchdog;
  public boolean stopped = false;
  /**
   * Backoff counter for stalls past maxWaitMs; it is reset to 1 while a stall is still within the
   * first window.
   */
  public int tick = 1;
  public boolean active = true;
  public boolean paused = false;
  public boolean sampling = true;

  public LagMonitorThread.SampleListener listener;

  public synchronized void stopMonitor() {
    active = false;
    LogHelper.debug(StringDecoder._se_v1("")
            .intern());
  }

  public void setListener(LagMonitorThread.SampleListener listener) {
    this.listener = listener;
  }

  public void setSampling(boolean enabled) {
    sampling = enabled;
    LogHelper.debug(StringDecoder._se_v1("")
            .intern() + enabled);
  }

  public final boolean shouldReport(LooperWatchdog wd) {
    if (!sampling || !active) return false;
    long elapsedTime = wd.getElapsedTime();
    // Only stalls between 1510 ms and 199990 ms are considered, and from 1510 up to 5010 ms every
    // sample captures.
    if (elapsedTime > warnWaitMs + minStepMs && elapsedTime < maxDelayMs - minStepMs) {
      if (elapsedTime <= maxWaitMs + minStepMs) {

        /*
         * 重置时钟
         */
        tick = 1;
        LogHelper.debug(
            StringDecoder._se_v1("")
                .intern());
        return true;
      }
      // Past 5010 ms, (old & tick) is zero only when the new tick is a power of two, so captures
      // happen at ticks 2, 4, 8, 16 and so on, spacing them further apart as the stall drags on.
      int old = tick++;
      boolean wantReport = (old & tick) == 0;
      if (wantReport) {
        LogHelper.debug(StringDecoder._se_v1("")
                .intern());
      }
      return wantReport;
    }
    return false;
  }

  public List<MessageRecord> collectStacks() {
    LooperWatchdog wd = watchdog;
    if (wd != null) {
      return wd.collectRecentSamples(maxDelayMs);
    }
    return null;
  }

  public synchronized void setPaused(boolean paused) {
    this.paused = paused;
  }

  public final synchronized void checkResumed(LooperWatchdog wd) {
    // Only an inactive monitor can be resumed, and only if it was paused and the watchdog reports
    // no timeout.
    if (active) return;
    if (paused && !wd.isTimedOut()) {
      LogHelper.debug(StringDecoder._se_v1("")
              .intern());
      active = true;
      paused = false;
    }
  }

  public final void releaseWatchdog() {
    LogHelper.warn(StringDecoder._se_v1("")
            .intern());
    watchdog = null;
  }

  public final void createWatchdog() {
    Handler handler = new Handler(Looper.getMainLooper());
    // An existing watchdog is reused, with its timeout reset to maxWaitMs.
    if (watchdog != null) {
      watchdog.setTimeoutMs(maxWaitMs);
    } else {
      String threadName = handler.getLooper().getThread().getName();
      watchdog = new LooperWatchdog(handler, threadName, maxWaitMs);
    }
  }

  /*
   * 启动堆栈处理线程
   */
  public boolean startMonitor() {
    createWatchdog();
    // A live thread returns false; calling start on a finished thread throws, which is caught
    // below and also returns false.
    if (isAlive()) {
      return false;
    }
    try {
      start();
      return true;
    } catch (Exception e) {
      LogHelper.error(e);
    }
    return false;
  }

  /*
   * 停止堆栈处理线程
   */
  public boolean stopThread() {
    stopped = true;
    // stopped is set first, but a thread that is not alive returns false without releasing the
    // watchdog.
    if (!isAlive()) {
      return false;
    }
    try {
      interrupt();
    } catch (Exception e) {
      LogHelper.error(e);
    }
    releaseWatchdog();
    return true;
  }

  /*
   * 堆栈处理线程执行体
   */
  @Override
  public void run() {
    /*
     * 整个执行期可以通过releaseWatchdog标记线程停止执行
     */
    long t0 = System.currentTimeMillis();
    long has = 0;
    while (!stopped) {
      try {
        LooperWatchdog wd = watchdog;
        if (wd != null) {
          wd.start();
          checkResumed(wd);
          if (shouldReport(wd)) {
            wd.captureStackTrace();
          }
          LagMonitorThread.SampleListener sampleListener = listener;
          if (null != sampleListener && active) {
            sampleListener.onSample(wd.isTimedOut(), wd.getElapsedTime());
          }
        } else {
          // A cleared watchdog ends the loop, after which this thread object cannot be started
          // again.
          LogHelper.debug(StringDecoder._se_v1("")
                  .intern());
          /*
           * 线程回收
           */
          break;
        }
        // Sleeping to the next multiple of sampleIntervalMs from t0 keeps samples on a fixed grid:
        // at 1230 ms elapsed, has is 230 and the sleep is 270 ms, so the thread wakes at 1500 ms.
        has = (System.currentTimeMillis() - t0) % sampleIntervalMs;
        CrashUtils.sleepQuietly(sampleIntervalMs - has);
      } catch (Exception e) {
        LogHelper.error(e);
      } catch (OutOfMemoryError e) {
        LogHelper.error(e);
      }
    }
  }

  public interface SampleListener {
    void onSample(boolean isTimeout, long elapsedMs);
  }
}
