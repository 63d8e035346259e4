/*
 * Passes RecordCallback events from one module on as sampled SLA records queued on
 * AttaEventReporter. type becomes the priority, id the status and value the scene, with the level
 * fixed at 1. Each call is logged together with its sampling result.
 */
package com.tencent.rmonitor.sla;

import apkmanager.stringen.v1.H7d278fb7;

import com.tencent.bugly.proguard.RecordCallback;
import com.tencent.bugly.proguard.SamplingController;

import app.logging.Logger2;

public class SlaReporter implements RecordCallback {

    @Override
    public void onRecord(String moduleName, int type, int id, long value) {
        String xor = H7d278fb7._se_v1("").intern();
        // Only a moduleName equal to this fixed string is forwarded; events from any other module
        // are dropped without logging.
        if (xor.equals(moduleName)) {
            reportEvent(type, id, value);
        }
    }

    public final void reportEvent(int type, int id, long value) {
        String eventName = H7d278fb7._se_v1("")
                .intern();
        boolean isSampled = SamplingController.SingletonHolder.getInstance().isSampled(eventName);
        if (isSampled) {
            SlaRecord record = new SlaRecord(eventName);
            record.setPriority(type);
            record.setStatus(id);
            // The cast keeps only the low 32 bits, so a value outside int range wraps.
            record.setScene((int) value);
            record.setLevel(1);

            AttaEventReporter.Companion.getInstance().enqueue(record);
        }

        Logger2.INSTANCE.info(H7d278fb7._se_v1("").intern(),
                new StringBuilder(H7d278fb7._se_v1("").intern())
                        .append(type)
                        .append(H7d278fb7._se_v1("").intern()).append(id)
                        .append(H7d278fb7._se_v1("").intern()).append(value)
                        .append(H7d278fb7._se_v1("").intern()).append(isSampled)
                        .toString());
    }
}
