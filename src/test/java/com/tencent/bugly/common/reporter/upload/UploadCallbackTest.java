/*
 * Drives one UploadCallback with each of its four outcomes in turn. The ReportData holds two real
 * temp files with different deletion flags. A recording ReportCallback notes what is forwarded.
 * File existence is checked after the failure and again after the success. The recorded calls are
 * then compared in order.
 */
package com.tencent.bugly.common.reporter.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.bugly.common.reporter.IReporter;
import com.tencent.bugly.common.reporter.data.ReportData;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UploadCallbackTest {

    // An upload's outcome reaches the caller's callback, and the report's attached files go as each
    // asked: on success those marked for it, on the final failure those marked for that.
    @Test
    public void outcomeIsHandedOnAndAttachedFilesGoAsAsked() throws Exception {
        File dir = Files.createTempDirectory("report").toFile();
        File both = new File(dir, "both");
        File keepOnFailure = new File(dir, "keep-on-failure");
        assertTrue(both.createNewFile());
        assertTrue(keepOnFailure.createNewFile());
        ReportData data = new ReportData("uin", 1, "plugin", new JSONObject());
        // The two flags mark deletion on success and on failure. The assertions below show that
        // the last flag governs failure, since this file is gone right after onFailure.
        data.addFile(both.getPath(), true, true);
        // Deleted on success only, so it must survive the failure below and vanish after the
        // success.
        data.addFile(keepOnFailure.getPath(), true, false);
        List<String> heard = new ArrayList<>();
        IReporter.ReportCallback caller = new IReporter.ReportCallback() {
            @Override
            public void onSuccess(int dbId, int contentLength) {
                heard.add("success " + dbId);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, int dbId, int contentLength) {
                heard.add("failure " + errorCode + " " + dbId);
            }

            @Override
            public void onCached() {
                heard.add("cached");
            }

            @Override
            public void onBlocked(int dbId) {
                heard.add("blocked " + dbId);
            }
        };

        UploadCallback callback = new UploadCallback(data, caller);
        // The failure runs first, so one file is removed and the other is kept until success
        // arrives.
        callback.onFailure(600, "refused", 7, 0);
        assertFalse(both.exists());
        assertTrue(keepOnFailure.exists());
        // The file marked for both outcomes is already gone here, so success has to pass over it
        // and still delete the surviving file.
        callback.onSuccess(7, 10);
        assertFalse(keepOnFailure.exists());
        callback.onCached();
        callback.onBlocked(7);
        // The list order matches the call order, and error codes and database ids arrive
        // unchanged; content lengths are not recorded.
        assertEquals(List.of("failure 600 7", "success 7", "cached", "blocked 7"), heard);
    }
}
