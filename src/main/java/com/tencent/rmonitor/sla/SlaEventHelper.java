/*
 * Sends one SLA record straight away through AttaEventReporter.reportOne, with eventId in extra
 * slot 0 and the other arguments in slots 1, 2, 3 and 7. Nothing is sent unless SamplingController
 * samples the fixed event name; an unsampled call only writes a debug log.
 */
package com.tencent.rmonitor.sla;

import apkmanager.stringen.v1.H7d278fb7;

import com.tencent.bugly.proguard.SamplingController;

import app.logging.Logger2;

public abstract class SlaEventHelper {

    public static void reportEvent(
            String eventId,
            String extra1,
            String extra2,
            String extra3,
            String extra7
    ) {

        String eventName = H7d278fb7._se_v1("")
                .intern();
        boolean isSampled = SamplingController.SingletonHolder.getInstance().isSampled(eventName);
        if (!isSampled) {
            Logger2.INSTANCE.debug(H7d278fb7._se_v1("").intern(),
                    H7d278fb7._se_v1("").intern());
            return;
        }

        SlaRecord record = new SlaRecord(eventName);
        record.setExtra0(eventId);
        record.setExtra1(extra1);
        record.setExtra2(extra2);
        record.setExtra3(extra3);
        record.setExtra7(extra7);

        AttaEventReporter.Companion.getInstance().reportOne(record, true);
    }
}
