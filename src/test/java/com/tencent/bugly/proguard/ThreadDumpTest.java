package com.tencent.bugly.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.bugly.library.Bugly;
import com.tencent.bugly.library.BuglyBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ThreadDumpTest {

    // The fd-leak dump takes an all-thread stack dump (kind 2) into its storage folder under a
    // hidden file name: the name is empty, so the dump's path is the folder itself, which cannot be
    // written as a file, and the dump ends in its write-error result (5) with no stacks kept.
    @Test
    public void allThreadStackDumpStopsAtItsHiddenFileName() {
        Bugly.init(RuntimeEnvironment.getApplication(), new BuglyBuilder("app-id", "app-key"));
        File folder = FileCollector.getStorageDir();
        assertTrue(folder.isDirectory() || folder.mkdirs());
        assertEquals(folder.getAbsolutePath(), FileCollector.buildFilePath(2, folder));

        TaggedRecord record = FileCollector.collectByType(2, null);

        assertEquals(2, record.getCode());
        assertEquals(5, record.getResultCode());
        assertFalse(record.isValid());
    }
}
