/*
 * Declares getting a Record and offering one, where offering returns a boolean result.
 */
package com.tencent.bugly.proguard;

public interface RecordSource {
   Record getRecord();

   boolean offerRecord(Record record);
}
