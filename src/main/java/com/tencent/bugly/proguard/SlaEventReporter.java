/*
 * Sends SLA events through the AttaEventReporter singleton, each built as a fresh SlaRecord named
 * by the caller and carrying string extras.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.sla.AttaEventReporter;
import com.tencent.rmonitor.sla.SlaRecord;

public class SlaEventReporter {
    public static final String quantileErrorEvent = "QuantileErrorEvent";
    public static final String jsonParserError = "json_parser_error";
    public static final String nameParserError = "name_parser_error";
    public static final String vssParserError = "vss_parser_error";

    public static void reportPair(String tag, String value) {
        // Wraps tag and value as two extras of one fixed event name.
        reportEvent(StringDecoder._se_v1("").intern(), tag, value);
    }

    public static void reportEvent(String eventName, String... values) {
        SlaRecord eventRecord = new SlaRecord(eventName);
        eventRecord.setExtras(values);
        // Each record goes out in a separate reportOne call with the flag set to true.
        AttaEventReporter.Companion.getInstance().reportOne(eventRecord, true);
    }
}
