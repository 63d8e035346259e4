/*
 * Stores string values under a key and sub-key as rows in a table reached through h4_2.a(). When
 * that call returns null, each operation does nothing or returns null. put and putAll insert
 * time-stamped rows, getAll reads them back as a sub-key to value map, remove and removeKeys
 * delete by key, and clear deletes the keys past a running weight threshold. Database errors are
 * caught and logged, not thrown. With debug logging on, markStart and logElapsed share startTime
 * to time an operation, so markStart must run first.
 */
package com.tencent.bugly.proguard;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LocalRecordStore implements PropertyStore {
   /**
    * This is the same value as the 10000 literal checked in findOverflowKeys.
    */
   public static final int MAX_WEIGHT_THRESHOLD = 10000;
   /**
    * Only markStart writes this, and only with debug logging on; every timed operation of this
    * instance shares it.
    */
   public long startTime = 0L;

   @Override
   public Map<String, String> getAll(String key) {
      String valueColumn = StringDecoder._se_v1("").intern();
      String subKeyColumn = StringDecoder._se_v1("").intern();
      // Returns null for an empty key or when no database is available; otherwise it returns a
      // map, which is empty if the query finds nothing or throws.
      boolean empty = TextUtils.isEmpty(key);
      Cursor queryCursor = null;
      if (empty) {
         return null;
      }
      h4_2 dbManager = h4_2.a();
      if (dbManager == null) {
         return null;
      }
      this.markStart();
      HashMap<String, String> result = new HashMap<>();
      try {
         queryCursor = dbManager.a(false, StringDecoder._se_v1("").intern(), new String[]{StringDecoder._se_v1("").intern(), subKeyColumn, valueColumn, StringDecoder._se_v1("").intern()}, StringDecoder._se_v1("").intern(), new String[]{key}, null, null, StringDecoder._se_v1("").intern(), null, null, true);
         if (queryCursor != null) {
            while (queryCursor.moveToNext()) {
               String subKey = queryCursor.getString(queryCursor.getColumnIndex(subKeyColumn));
               String value = queryCursor.getString(queryCursor.getColumnIndex(valueColumn));
               // Rows with an empty sub-key are dropped and a null value becomes an empty string;
               // if two rows share a sub-key, the later row's value wins.
               if (!TextUtils.isEmpty(subKey)) {
                  if (value == null) {
                     value = "";
                  }
                  result.put(subKey, value);
               }
            }
         }
      } catch (Throwable throwable) {
         Object[] logArgs = {0};
         LogHelper.debug(StringDecoder._se_v1("").intern(), logArgs);
      }
      // The cursor is closed after both success and failure, because the catch above does not
      // return.
      this.closeCursor(queryCursor);
      this.logElapsed(StringDecoder._se_v1("").intern());
      return result;
   }

   public final void closeCursor(Cursor cursor) {
      if (cursor != null) {
         try {
            cursor.close();
         } catch (Throwable ignored) {
         }

      }
   }

   public final void deleteRows(h4_2 dbManager, String whereClause, String[] whereArgs) {
      Throwable error;
      try {
         int deletedRows = dbManager.a(StringDecoder._se_v1("").intern(), whereClause, whereArgs, null, true);
         // A negative count from the delete call is logged as info and exceptions are logged as
         // errors; neither reaches the caller.
         if (deletedRows < 0) {
            LogHelper.info(StringDecoder._se_v1("").intern(), deletedRows);
         }

         return;
      } catch (Throwable throwable) {
         error = throwable;
      }
      LogHelper.error(error);
   }

   public final ContentValues buildValues(String key, String subKey, String value) {
      ContentValues values = new ContentValues();
      values.put(StringDecoder._se_v1("").intern(), key);
      values.put(StringDecoder._se_v1("").intern(), subKey);
      // A null value is stored as an empty string, and the row is stamped with wall-clock
      // milliseconds rather than the elapsed-time clock used for logging.
      if (value == null) {
         value = "";
      }

      values.put(StringDecoder._se_v1("").intern(), value);
      Long now = System.currentTimeMillis();
      values.put(StringDecoder._se_v1("").intern(), now);
      return values;
   }

   // Collects the keys once the running weight total reaches the threshold.
   public final List<String> findOverflowKeys() {
      String keyColumn = StringDecoder._se_v1("").intern();
      h4_2 dbManager = h4_2.a();
      if (dbManager == null) {
         return null;
      }
      ArrayList<String> listRows = new ArrayList<>();
      Cursor queryCursor = null;
      try {
         String countColumn = StringDecoder._se_v1("").intern();
         queryCursor = dbManager.a(true, StringDecoder._se_v1("").intern(), new String[]{keyColumn, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()}, null, null, StringDecoder._se_v1("").intern(), null, StringDecoder._se_v1("").intern(), null, null, true);
        if (queryCursor != null) {
          int sum = 0;
          while (queryCursor.moveToNext()) {
            String keyValue = queryCursor.getString(queryCursor.getColumnIndex(keyColumn));
            int weight = queryCursor.getInt(queryCursor.getColumnIndex(countColumn));
             // Negative weights are skipped, so sum never decreases and every key after the
             // threshold is collected too. For weights 6000, 3000, 2000 and 500 the sums are 6000,
             // 9000, 11000 and 11500, so the last two keys are returned.
             if (weight >= 0) {
               sum += weight;
            }
            if (sum >= 10000) {
               listRows.add(keyValue);
            }
          }
        }
         Object[] logArgs = new Object[]{0};
         logArgs[0] = listRows.size();
         LogHelper.debug(StringDecoder._se_v1("").intern(), logArgs);
      } catch (Throwable throwable) {
         LogHelper.error(throwable);
      }
      // On failure the list holds whatever keys were collected before the exception.
      this.closeCursor(queryCursor);
      return listRows;
   }

   public final void insertRecord(String key, String subKey, String value) {
      h4_2 dbManager = h4_2.a();
      if (dbManager != null) {
        try {
          ContentValues values = this.buildValues(key, subKey, value);
          long rowId = dbManager.a(StringDecoder._se_v1("").intern(), values, null, true);
          // A negative row id is logged with the key and sub-key, and the row is not retried.
          if (rowId < 0L) {
            LogHelper.info(StringDecoder._se_v1("").intern(), key, subKey);
          }
        } catch (Throwable throwable) {
          LogHelper.error(throwable);
        }
      }

   }

   public final void logElapsed(String eventName) {
      if (LogHelper.isDebug()) {
         long elapsedMs = SystemClock.elapsedRealtime() - this.startTime;
         Object[] logArgs = new Object[]{eventName, elapsedMs};
         LogHelper.debug(StringDecoder._se_v1("").intern(), logArgs);
      }

   }

   public final void markStart() {
      if (LogHelper.isDebug()) {
         this.startTime = SystemClock.elapsedRealtime();
      }

   }

   @Override
   public void clear() {
      this.markStart();
      // findOverflowKeys returns null when no database is available, and removeKeys treats null as
      // nothing to delete.
      List<String> overflowKeys = this.findOverflowKeys();
      this.removeKeys(overflowKeys);
      this.logElapsed(StringDecoder._se_v1("").intern());
   }

   @Override
   public void put(String key, String subKey, String value) {
      // Both key and sub-key must be non-empty; a null value is allowed and is stored as an empty
      // string.
      if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(subKey)) {
         this.insertRecord(key, subKey, value);
      }

   }

   @Override
   public void putAll(String key, Map<String, String> values) {
      if (!TextUtils.isEmpty(key) && values != null && !values.isEmpty()) {
         // One timing span covers the whole batch, and entries with an empty sub-key are skipped
         // without stopping the rest.
         this.markStart();
         Iterator<Map.Entry<String, String>> iterator = values.entrySet().iterator();

         while(iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String subKey = entry.getKey();
            if (!TextUtils.isEmpty(subKey)) {
               this.insertRecord(key, subKey, entry.getValue());
            }
         }

         this.logElapsed(StringDecoder._se_v1("").intern());
      }

   }

   @Override
   public void remove(String key) {
     h4_2 dbManager = h4_2.a();
      if (dbManager == null) {
         return;
      }
     // String.valueOf turns a null key into the text "null", so the delete still runs with that
     // argument.
     String[] whereArgs = {String.valueOf(key)};
      this.deleteRows(dbManager, StringDecoder._se_v1("").intern(), whereArgs);
   }

   // Deletes the keys in batches of at most 30 per statement.
   @Override
   public void removeKeys(List<String> keys) {
      if (keys != null && !keys.isEmpty()) {
         h4_2 dbManager = h4_2.a();
         if (dbManager != null) {
            int keyCount = keys.size();
            // This is ceiling division: 65 keys give (65 + 29) / 30 = 3 batches, holding 30, 30
            // and 5 keys.
            int batchCount = ( keyCount + 29 ) / 30;
            StringBuilder stringBuilder = new StringBuilder(1024);
            int keyIndex = 0;
            for (int batchIndex = 0; batchIndex < batchCount && keyIndex < keyCount; ++batchIndex) {
               stringBuilder.setLength(0);
               stringBuilder.append(StringDecoder._se_v1("").intern());
               stringBuilder.append(StringDecoder._se_v1("").intern());
               // keyIndex carries over between batches, so each key lands in exactly one
               // statement.
               for (int batchItemIndex = 0; batchItemIndex < 30 && keyIndex < keyCount; ++keyIndex, ++batchItemIndex) {
                  if (batchItemIndex > 0) {
                     stringBuilder.append(StringDecoder._se_v1("").intern());
                  }
                  String quoteString = StringDecoder._se_v1("").intern();
                  stringBuilder.append(quoteString);
                  stringBuilder.append(keys.get(keyIndex));
                  stringBuilder.append(quoteString);
               }
               stringBuilder.append(StringDecoder._se_v1("").intern());
               String whereClause = stringBuilder.toString();
               // The keys are written into the clause itself, so no where arguments are passed.
               this.deleteRows(dbManager, whereClause, null);
            }
         }
      }
   }
}
