package com.tencent.bugly.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * How the ANR handler decides that the process is not responding (AnrChecker): the system's list of
 * processes in an error state, polled every 500 ms for up to the given wait.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnrDetectionTest.ShadowErrorStates.class)
public class AnrDetectionTest {

    /** The system's processes in an error state, as a test sets them. */
    @Implements(ActivityManager.class)
    public static class ShadowErrorStates extends ShadowActivityManager {
        static volatile List<ActivityManager.ProcessErrorStateInfo> states;

        @Implementation
        protected List<ActivityManager.ProcessErrorStateInfo> getProcessesInErrorState() {
            return states;
        }
    }

    @After
    public void reset() {
        ShadowErrorStates.states = null;
        AnrChecker.sSkipFallback = false;
    }

    private static ActivityManager activityManager() {
        return (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
    }

    private static ActivityManager.ProcessErrorStateInfo state(int pid, int condition) {
        ActivityManager.ProcessErrorStateInfo info = new ActivityManager.ProcessErrorStateInfo();
        info.pid = pid;
        info.condition = condition;
        info.processName = "process-" + pid;
        info.shortMsg = "Input dispatching timed out";
        return info;
    }

    // This process's not-responding entry is the ANR; another process's entry is not.
    @Test
    public void notRespondingEntryOfThisProcessIsTheAnr() {
        ActivityManager.ProcessErrorStateInfo mine =
                state(Process.myPid(), ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING);
        ShadowErrorStates.states = Arrays.asList(
                state(Process.myPid() + 1, ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING), mine);
        assertSame(mine, AnrChecker.waitForErrorProcessInfo(activityManager(), 0));
        assertNull(AnrChecker.waitForErrorProcessInfo(null, 0));
    }

    // A crashed entry of this process ends the wait at once with no ANR.
    @Test
    public void crashedEntryIsNoAnr() {
        ShadowErrorStates.states = Arrays.asList(
                state(Process.myPid(), ActivityManager.ProcessErrorStateInfo.CRASHED));
        long start = System.currentTimeMillis();
        assertNull(AnrChecker.waitForErrorProcessInfo(activityManager(), 5000));
        assertTrue(System.currentTimeMillis() - start < 1000);
    }

    // An entry that appears while the handler waits is found at the next poll; with none by the
    // end of the wait the old scheme makes one up for this process, the new scheme reports none.
    @Test
    public void waitFindsALateEntryElseFallsBackUnlessNewScheme() throws Exception {
        ActivityManager.ProcessErrorStateInfo mine =
                state(Process.myPid(), ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING);
        Thread late = new Thread(() -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException ignored) {
            }
            ShadowErrorStates.states = Arrays.asList(mine);
        });
        late.start();
        assertSame(mine, AnrChecker.waitForErrorProcessInfo(activityManager(), 2000));
        late.join();

        ShadowErrorStates.states = null;
        ActivityManager.ProcessErrorStateInfo madeUp = AnrChecker.waitForErrorProcessInfo(activityManager(), 500);
        assertNotNull(madeUp);
        assertEquals(Process.myPid(), madeUp.pid);
        assertEquals(AppInfoUtil.readProcLine(Process.myPid()), madeUp.processName);

        AnrChecker.sSkipFallback = true;
        assertNull(AnrChecker.waitForErrorProcessInfo(activityManager(), 0));
    }

    // The old scheme reports an ANR only when the process has left the running list; the new
    // scheme takes this process's not-responding entry as enough.
    @Test
    public void schemesDecideWhetherToReport() {
        ShadowErrorStates.states = Arrays.asList(
                state(Process.myPid(), ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING));
        assertTrue(AppInfoUtil.isInRunningProcesses(activityManager()));
        assertFalse(AnrChecker.shouldReportAnr(activityManager()));

        AnrChecker.sSkipFallback = true;
        assertTrue(AnrChecker.shouldReportAnr(activityManager()));
    }
}
