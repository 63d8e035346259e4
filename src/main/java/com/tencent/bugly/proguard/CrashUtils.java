/*
 * Static helpers for byte payloads, files, thread stacks, command output and Parcel data. Payloads
 * are compressed and encrypted through codecs and ciphers picked by an int type, and the reverse
 * path undoes them. Files are zipped, hashed, or read with a length cap. Thread stacks and process
 * output are turned into text, and string maps are carried through Parcel bundles. Several helpers
 * are pairs that must be used as inverses: compressAndEncrypt with decryptAndDecompress,
 * writeStringMap with readStringMap, writePlugInMap with readPlugInMap, and parcelableToBytes with
 * unparcelFromBytes. Shared state is a per-thread date formatter and a static property cache; many
 * methods log failures through LogHelper and return null, false or -1 instead of throwing.
 */
package com.tencent.bugly.proguard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.crashreport.common.info.PlugInBean;
import com.tencent.bugly.crashreport.crash.jni.NativeCrashHandler;
import com.tencent.rmonitor.base.thread.suspend.ThreadSuspend;
import com.tencent.rmonitor.common.logger.LogState;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CrashUtils {
   public static final String EMPTY = "";
   /**
    * Each thread builds its own SimpleDateFormat on first use, from a decoded pattern and the
    * default locale. SimpleDateFormat keeps mutable state, so one instance cannot be shared
    * between threads. formatTime, formatOrNull and formatDate all read from this holder.
    */
   public static final ThreadLocal<SimpleDateFormat> dateFormatHolder = new ThreadLocal<SimpleDateFormat>() {
      @Override
      public synchronized SimpleDateFormat initialValue() {
         Locale locale = Locale.getDefault();
         String pattern = StringDecoder._se_v1("").intern();
         return new SimpleDateFormat(pattern, locale);
      }
   };
   /**
    * Lazily created cache for getSystemProperty2, keyed by property name. Only non-empty values
    * are stored, so a lookup that came back empty is repeated on the next call.
    */
   public static Map<String, String> propertyCache = null;

   /**
    * Prefers the application context so that a short-lived context such as an Activity is not
    * held. If getApplicationContext returns null, the given context is used as is; a null input is
    * returned unchanged.
    */
   public static Context getAppContext(Context context) {
      if(context == null) {
         return context;
      } else {
         Context applicationContext = context.getApplicationContext();
         if(applicationContext == null) {
            applicationContext = context;
         }

         return applicationContext;
      }
   }

   public static SharedPreferences getSharedPrefs(String name, Context context) {
      // Mode 0 is Context.MODE_PRIVATE. A null context yields null rather than an exception, so
      // callers must check the result.
      return context != null?context.getSharedPreferences(name, 0):null;
   }

   /**
    * Looks only at methods declared directly on the named class, not inherited ones, and forces
    * access to them. Pass null as target for a static method. Any failure (class or method not
    * found, wrong arguments, or an exception thrown by the method) returns null, so null cannot
    * tell a failure apart from a void or null result.
    */
   public static Object invokeMethod(String className, String methodName, Object target, Class<?>[] parameterTypes, Object[] args) {
      try {
         Method method = Class.forName(className).getDeclaredMethod(methodName, parameterTypes);
         method.setAccessible(true);
         return method.invoke(target, args);
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Reads the bytes as decimal text in a decoded charset and parses it, so it accepts the output
    * of longToBytes when both use the same charset. A null array gives -1, which cannot be told
    * apart from a stored -1. Non-numeric text throws NumberFormatException to the caller, because
    * only UnsupportedEncodingException is caught.
    */
   public static long bytesToLong(byte[] bytes) {
      if(bytes == null) {
         return -1L;
      } else {
         try {
            return Long.parseLong(new String(bytes, StringDecoder._se_v1("").intern()));
         } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return -1L;
         }
      }
   }

   /**
    * Captures the full printed stack trace, including causes, into a string. A null throwable
    * gives an empty string. If printing itself fails, the failure is logged and a decoded fallback
    * string is returned instead.
    */
   public static String throwableToString(Throwable throwable) {
      if(throwable == null) {
         return "";
      } else {
         try {
            StringWriter writer = new StringWriter();
            throwable.printStackTrace(new PrintWriter(writer));
            return writer.getBuffer().toString();
         } catch (Throwable e) {
            if(!LogHelper.warnThrowable(e)) {
               e.printStackTrace();
            }

            return StringDecoder._se_v1("").intern();
         }
      }
   }

   /**
    * Writes the decimal text of value as bytes using the charset named by EMPTY. If that charset
    * name is rejected, the result is null.
    */
   public static byte[] longToBytes(long value) {
      try {
         return (EMPTY + value).getBytes(EMPTY);
      } catch (UnsupportedEncodingException e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * The returned Parcel comes from the pool and belongs to the caller, who must recycle it. The
    * position is reset to 0 after unmarshall so that reads start at the beginning of the data. A
    * null array throws, because bytes.length is read.
    */
   public static Parcel unmarshallParcel(byte[] bytes) {
      Parcel parcel = Parcel.obtain();
      parcel.unmarshall(bytes, 0, bytes.length);
      parcel.setDataPosition(0);
      return parcel;
   }

   /**
    * Looks only at fields declared on clazz itself, not superclasses, and forces access. Pass null
    * as target for a static field. Any failure is logged and returns null, which cannot be told
    * apart from a field that holds null.
    */
   public static Object getFieldValue(Class<?> clazz, String fieldName, Object target) {
      try {
         Field field = clazz.getDeclaredField(fieldName);
         field.setAccessible(true);
         return field.get(target);
      } catch (Throwable e) {
         if(!LogHelper.warnThrowable(e)) {
            e.printStackTrace();
         }

         return null;
      }
   }

   /**
    * Same as formatTime but takes a Date. Null gives null. If formatting fails, the result is the
    * current time's toString, not the given date's.
    */
   public static String formatOrNull(Date date) {
      if(date == null) {
         return null;
      }

      try {
         return dateFormatHolder.get().format(date);
      } catch (Exception e) {
         return new Date().toString();
      }
   }

   /**
    * Checks that source exists, is readable, and is not the same File as target. It then creates
    * the target's missing parent directories and an empty target file. Errors during creation are
    * only logged; the result depends solely on the final check that target exists and is writable.
    */
   public static boolean prepareCopyTarget(File source, File target) {
      if(source == null || target == null || source.equals(target)) {
         LogHelper.warn(StringDecoder._se_v1("").intern(), new Object[0]);
         return false;
      } else if(!source.exists() || !source.canRead()) {
         LogHelper.warn(StringDecoder._se_v1("").intern(), new Object[0]);
         return false;
      } else {
         try {
            if(target.getParentFile() != null && !target.getParentFile().exists()) {
               target.getParentFile().mkdirs();
            }

            if(!target.exists()) {
               target.createNewFile();
            }
         } catch (Throwable e) {
            if(!LogHelper.warnThrowable(e)) {
               e.printStackTrace();
            }
         }

         return target.exists() && target.canWrite();
      }
   }

   /**
    * Creates a marker file in the app's files directory, so that only one caller wins until the
    * file ages past minAgeMillis. For example, with minAgeMillis 60000, a file modified 30 s ago
    * returns false. One modified 90 s ago is deleted and created again, which returns true.
    * createNewFile is atomic, so if another caller recreates the file first, this call gets false.
    * The pid and tid are logged on each path.
    */
   public static boolean tryCreateMarkerFile(Context context, String fileName, long minAgeMillis) {
      Object[] startArgs = new Object[]{fileName, android.os.Process.myPid(), android.os.Process.myTid()};
      LogHelper.debug(StringDecoder._se_v1("").intern(), startArgs);

      try {
         String path = context.getFilesDir() + File.separator + fileName;
         File file = new File(path);
         if(file.exists()) {
            if(System.currentTimeMillis() - file.lastModified() < minAgeMillis) {
               return false;
            }

            String staleMessage = StringDecoder._se_v1("").intern();
            Object[] staleArgs = new Object[]{fileName};
            LogHelper.log(LogState.DEBUG, staleMessage, staleArgs);
            // A stale marker must be removed first, because createNewFile returns false while the
            // file still exists.
            deleteMarkerFile(context, fileName);
         }

         if(file.createNewFile()) {
            String createdMessage = StringDecoder._se_v1("").intern();
            Object[] createdArgs = new Object[]{fileName, android.os.Process.myPid(), android.os.Process.myTid()};
            LogHelper.log(LogState.DEBUG, createdMessage, createdArgs);
            return true;
         }

         String failedMessage = StringDecoder._se_v1("").intern();
         Object[] failedArgs = new Object[]{fileName, android.os.Process.myPid(), android.os.Process.myTid()};
         LogHelper.log(LogState.DEBUG, failedMessage, failedArgs);
         return false;
      } catch (Throwable e) {
         LogHelper.logThrowable(LogState.WARN, e);
         return false;
      }
   }

   public static String nowAsString() {
      // Formats the current wall-clock time with the per-thread formatter.
      return formatTime(System.currentTimeMillis());
   }

   public static String formatTime(long time) {
      try {
         // On any formatting failure, falls back to the current time's Date.toString rather than
         // the requested time.
         return dateFormatHolder.get().format(new Date(time));
      } catch (Exception e) {
         return new Date().toString();
      }
   }

   /**
    * Inverse of compressBytes for the same type. Null data or type -1 is passed through unchanged,
    * so -1 means no compression. An unknown type, for which the factory returns null, yields null.
    * The debug log labels the call with one of two decoded names, depending on whether type is 2.
    */
   public static byte[] decompressBytes(byte[] data, int type) {
      if(data != null && type != -1) {
         Object[] args = new Object[]{data.length,
               type == 2 ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern()};
         LogHelper.debug(StringDecoder._se_v1("").intern(), args);

         try {
            ByteCodec codec = ProviderFactory.createByType(type);
            if(codec == null) {
               return null;
            }

            return codec.decode(data);
         } catch (Throwable e) {
            // Exceptions whose message contains a decoded marker are logged by message only; all
            // others are logged with their stack trace.
            if(e.getMessage() != null && e.getMessage().contains(StringDecoder._se_v1("").intern())) {
               String message = e.getMessage();
               LogHelper.log(LogState.WARN, message, new Object[0]);
            } else if(!LogHelper.logThrowable(LogState.WARN, e)) {
               e.printStackTrace();
            }

            return null;
         }
      } else {
         return data;
      }
   }

   /**
    * Returns one stack element per entry, each followed by a decoded separator. A null thread
    * gives an empty string.
    */
   public static String getThreadStackString(Thread thread) {
      if(thread == null) {
         return "";
      } else {
         StringBuilder builder = new StringBuilder();
         // The handle from d is always passed to b in the finally block, even when getStackTrace
         // throws, so the two calls stay paired.
         long suspendHandle = ThreadSuspend.f().d(thread);
         StackTraceElement[] stackTrace;
         try {
            stackTrace = thread.getStackTrace();
         } finally {
            ThreadSuspend.f().b(suspendHandle);
         }

         for(StackTraceElement element : stackTrace) {
            builder.append(element.toString());
            builder.append(StringDecoder._se_v1("").intern());
         }

         return builder.toString();
      }
   }

   /**
    * Builds an in-memory zip with a single deflated entry. The entry holds the bytes of file, when
    * it is readable, followed by the content string. The entry is named after the file, or after
    * entryName when the file is missing or unreadable. Null or empty content returns null without
    * zipping anything.
    */
   public static byte[] zipToBytes(File file, String content, String entryName) {
      if(content != null && content.length() != 0) {
         LogHelper.debug(StringDecoder._se_v1("").intern(), new Object[0]);
         String doneMessage = StringDecoder._se_v1("").intern();
         FileInputStream fileStream = null;
         ZipOutputStream zipStream = null;

         try {
            String name;
            if(file != null && file.exists() && file.canRead()) {
               fileStream = new FileInputStream(file);
               name = file.getName();
            } else {
               name = entryName;
            }

            // The content is encoded with a decoded charset name. An unknown charset throws, and
            // the catch block turns that into a null result.
            InputStream contentStream = new ByteArrayInputStream(content.getBytes(StringDecoder._se_v1("").intern()));
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            zipStream = new ZipOutputStream(output);
            // 8 is ZipOutputStream.DEFLATED, so the entry is compressed and needs no size or CRC
            // set ahead of time.
            zipStream.setMethod(8);
            zipStream.putNextEntry(new ZipEntry(name));
            byte[] buffer = new byte[1024];
            int read;
            if(fileStream != null) {
               while((read = fileStream.read(buffer)) > 0) {
                  zipStream.write(buffer, 0, read);
               }
            }

            while((read = contentStream.read(buffer)) > 0) {
               zipStream.write(buffer, 0, read);
            }

            zipStream.closeEntry();
            zipStream.flush();
            // finish writes the zip's central directory into output. Without it, toByteArray would
            // return an incomplete archive.
            zipStream.finish();
            return output.toByteArray();
         } catch (Throwable e) {
            if(!LogHelper.logThrowable(LogState.WARN, e)) {
               e.printStackTrace();
            }

            return null;
         } finally {
            if(fileStream != null) {
               try {
                  fileStream.close();
               } catch (IOException e) {
                  e.printStackTrace();
               }
            }

            if(zipStream != null) {
               try {
                  zipStream.close();
               } catch (IOException e) {
                  e.printStackTrace();
               }
            }

            LogHelper.log(LogState.DEBUG, doneMessage, new Object[0]);
         }
      } else {
         return null;
      }
   }

   /**
    * Returns the epoch millis of the start of today in the default zone's raw offset. Worked
    * example with offset +8 h (28,800,000 ms) and now = 1,000,000,000,000: (1,000,000,000,000 +
    * 28,800,000) / 86,400,000 = 11574 whole days, times 86,400,000 = 999,993,600,000, minus the
    * offset = 999,964,800,000. getRawOffset ignores daylight saving. Any failure returns -1.
    */
   public static long getDayStartMillis() {
      long dayStart;
      int rawOffset;
      try {
         dayStart = (System.currentTimeMillis() + TimeZone.getDefault().getRawOffset()) / 86400000L * 86400000L;
         rawOffset = TimeZone.getDefault().getRawOffset();
      } catch (Throwable e) {
         if(!LogHelper.warnThrowable(e)) {
            e.printStackTrace();
         }

         return -1L;
      }

      return dayStart - rawOffset;
   }

   /**
    * Null data or type -1 is passed through unchanged. Otherwise a cipher for the type is created,
    * keyed with key, and used to encrypt. An unknown type or any failure yields null. Only the
    * length and the type are logged, never the key or the data.
    */
   public static byte[] encryptBytes(byte[] data, int type, String key) {
      if(data != null && type != -1) {
         Object[] args = new Object[]{data.length, type};
         LogHelper.debug(StringDecoder._se_v1("").intern(), args);

         try {
            KeyedCipher cipher = ProtocolFactory.createForType(type);
            if(cipher == null) {
               return null;
            }

            // The key must be set before encrypt is called, because the cipher comes from the
            // factory without one.
            cipher.setKey(key);
            return cipher.encrypt(data);
         } catch (Throwable e) {
            if(!LogHelper.logThrowable(LogState.WARN, e)) {
               e.printStackTrace();
            }

            return null;
         }
      } else {
         return data;
      }
   }

   /**
    * The thread is started before it is returned. If creating or starting it fails, the message is
    * logged and null is returned, which submitRunnable treats as failure.
    */
   public static Thread startNamedThread(Runnable runnable, String name) {
      try {
         Thread thread = new Thread(runnable);
         thread.setName(name);
         thread.start();
         return thread;
      } catch (Throwable e) {
         Object[] args = new Object[]{e.getMessage()};
         LogHelper.error(StringDecoder._se_v1("").intern(), args);
         return null;
      }
   }

   /**
    * Mirrors encryptBytes. Null data or type -1 is passed through unchanged, an unknown type
    * returns null, and any failure returns null.
    */
   public static byte[] decryptBytes(byte[] data, int type, String key) {
      if(data != null && type != -1) {
         try {
            KeyedCipher cipher = ProtocolFactory.createForType(type);
            if(cipher == null) {
               return null;
            }

            cipher.setKey(key);
            return cipher.decrypt(data);
         } catch (Throwable e) {
            if(!LogHelper.warnThrowable(e)) {
               e.printStackTrace();
            }

            // The key itself is never written to the log.
            Object[] args = new Object[]{type, "***"};
            LogHelper.log(LogState.WARN, StringDecoder._se_v1("").intern(), args);
            return null;
         }
      } else {
         return data;
      }
   }

   /**
    * Writes source into a new zip file at target with a single deflated entry named after source.
    * prepareCopyTarget must succeed first. The copy buffer is at least 1000 bytes; for example,
    * bufferSize 512 gives a 1000-byte buffer, while 4096 stays 4096.
    */
   public static boolean zipFile(File source, File target, int bufferSize) {
      String doneMessage = StringDecoder._se_v1("").intern();
      LogHelper.debug(StringDecoder._se_v1("").intern(), new Object[0]);
      if(!prepareCopyTarget(source, target)) {
         return false;
      }

      FileInputStream input = null;
      ZipOutputStream zipStream = null;

      try {
         input = new FileInputStream(source);
         zipStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(target)));
         zipStream.setMethod(8);
         zipStream.putNextEntry(new ZipEntry(source.getName()));
         byte[] buffer = new byte[Math.max(bufferSize, 1000)];
         int read;
         while((read = input.read(buffer)) > 0) {
            zipStream.write(buffer, 0, read);
         }

         zipStream.flush();
         // closeEntry ends the entry here, while the zip's central directory is written when the
         // stream is closed in the finally block.
         zipStream.closeEntry();
         return true;
      } catch (Throwable e) {
         if(!LogHelper.logThrowable(LogState.WARN, e)) {
            e.printStackTrace();
         }

         return false;
      } finally {
         if(input != null) {
            try {
               input.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }

         if(zipStream != null) {
            try {
               zipStream.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }

         LogHelper.log(LogState.DEBUG, doneMessage, new Object[0]);
      }
   }

   /**
    * Reverses compressAndEncrypt: it decrypts first, then decompresses. It needs the same types
    * and key that were used to produce the data. If decryption returns null, decompressBytes
    * passes that null through.
    */
   public static byte[] decryptAndDecompress(byte[] data, int compressType, int cipherType, String key) {
      try {
         return decompressBytes(decryptBytes(data, cipherType, key), compressType);
      } catch (Exception e) {
         if(!LogHelper.warnThrowable(e)) {
            e.printStackTrace();
         }

         return null;
      }
   }

   /**
    * Compresses first, then encrypts, because encrypted bytes no longer compress. If compression
    * yields null, encryptBytes passes that null through, so the result is null.
    */
   public static byte[] compressAndEncrypt(byte[] data, int compressType, int cipherType, String key) {
      if(data == null) {
         return null;
      } else {
         try {
            return encryptBytes(compressBytes(data, compressType), cipherType, key);
         } catch (Throwable e) {
            if(!LogHelper.warnThrowable(e)) {
               e.printStackTrace();
            }

            return null;
         }
      }
   }

   /**
    * Each byte is masked with 255 so negative bytes map to 0..255. For example, -1 becomes "ff",
    * and 10 becomes "a", which has a decoded pad prepended to keep two characters per byte. The
    * result is upper-cased, so "ff" ends as "FF". A null array gives an empty string.
    */
   public static String bytesToHex(byte[] bytes) {
      if(bytes == null) {
         return "";
      } else {
         StringBuffer buffer = new StringBuffer();

         for(int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 255);
            if(hex.length() == 1) {
               buffer.append(StringDecoder._se_v1("").intern());
            }

            buffer.append(hex);
         }

         return buffer.toString().toUpperCase();
      }
   }

   /**
    * Reads the session instance under the class lock, then reads from its primary preferences.
    * When there is no session or no preferences, it returns an empty string, not defaultValue.
    */
   public static String getConfigString(String key, String defaultValue) {
      if(UserSessionInfo.peekInstance() != null) {
         UserSessionInfo session;
         synchronized(UserSessionInfo.class) {
            session = UserSessionInfo.instance;
         }

         if(session.primaryPrefs != null) {
            return UserSessionInfo.peekInstance().primaryPrefs.getString(key, defaultValue);
         }
      }

      return "";
   }

   public static String removeNullChars(String text) {
      // The replacement runs only when the text contains a character with code 0. Otherwise the
      // same instance is returned, and null stays null.
      return text != null && text.indexOf(0) != -1 ? text.replace(StringDecoder._se_v1("").intern(), "") : text;
   }

   /**
    * Deleting a marker that does not exist counts as success and returns true. It returns false
    * only when delete fails or an exception occurs, and both outcomes are logged with pid and tid.
    */
   public static boolean deleteMarkerFile(Context context, String fileName) {
      Object[] startArgs = new Object[]{fileName, android.os.Process.myPid(), android.os.Process.myTid()};
      LogHelper.debug(StringDecoder._se_v1("").intern(), startArgs);

      try {
         String path = context.getFilesDir() + File.separator + fileName;
         File file = new File(path);
         if(file.exists()) {
            if(file.delete()) {
               String deletedMessage = StringDecoder._se_v1("").intern();
               Object[] deletedArgs = new Object[]{fileName, android.os.Process.myPid(), android.os.Process.myTid()};
               LogHelper.log(LogState.DEBUG, deletedMessage, deletedArgs);
               return true;
            }

            return false;
         }

         return true;
      } catch (Throwable e) {
         LogHelper.logThrowable(LogState.WARN, e);
         return false;
      }
   }

   /**
    * Splits the line on a decoded separator and rebuilds a date string from the current year plus
    * the first two parts, so the parse assumes the line was written this year. A ParseException
    * gives null. A line that splits into fewer than two parts throws
    * ArrayIndexOutOfBoundsException instead.
    */
   public static Date parseLogTime(String line) {
      if(line == null) {
         return null;
      } else {
         String[] parts = line.split(StringDecoder._se_v1("").intern());
         String dateText = Calendar.getInstance().get(1) + StringDecoder._se_v1("").intern() + parts[0]
               + StringDecoder._se_v1("").intern() + parts[1];
         DateFormat format = new SimpleDateFormat(StringDecoder._se_v1("").intern());

         try {
            return format.parse(dateText);
         } catch (ParseException e) {
            return null;
         }
      }
   }

   /**
    * Runs the command and returns all of its stdout lines followed by all of its stderr lines, in
    * one list. When memory is low, the command is not run and a one-element list with a decoded
    * placeholder is returned. Any failure returns null.
    */
   public static ArrayList<String> execCommandLines(Context context, String[] command) {
      if(AppInfoUtil.isLowMemory(context)) {
         return new ArrayList<>(Arrays.asList(new String[]{StringDecoder._se_v1("").intern()}));
      }

      ArrayList<String> lines = new ArrayList<>();
      BufferedReader inputReader = null;
      BufferedReader errorReader = null;

      try {
         Process process = Runtime.getRuntime().exec(command);
         inputReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
         String line;
         while((line = inputReader.readLine()) != null) {
            lines.add(line);
         }

         errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
         while((line = errorReader.readLine()) != null) {
            lines.add(line);
         }

         return lines;
      } catch (Throwable e) {
         if(!LogHelper.warnThrowable(e)) {
            e.printStackTrace();
         }

         return null;
      } finally {
         if(inputReader != null) {
            try {
               inputReader.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }

         if(errorReader != null) {
            try {
               errorReader.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
      }
   }

   /**
    * Wrapper that never returns null: it returns an empty map when disabled or when collection
    * yields null.
    */
   public static Map<String, String> getAllThreadStacksSafe(boolean enabled, int maxLength, boolean skipCurrent, boolean excludeMain) {
      if(!enabled) {
         LogHelper.debug(StringDecoder._se_v1("").intern(), new Object[0]);
         return new HashMap<>();
      }

      Map<String, String> stacks = getAllThreadStacks(maxLength, skipCurrent, excludeMain);
      return stacks == null ? new HashMap<>() : stacks;
   }

   /**
    * Maps a key built from each thread's name and id, with decoded separators, to its stack text,
    * one element per entry. Threads with a null or empty trace get no entry. With skipCurrent, the
    * calling thread is skipped.
    */
   public static Map<String, String> getAllThreadStacks(int maxLength, boolean skipCurrent, boolean excludeMain) {
      HashMap<String, String> stacks = new HashMap<>(12);
      Map<Thread, StackTraceElement[]> allStackTraces = Thread.getAllStackTraces();
      if(allStackTraces == null) {
         return null;
      }

      Thread mainThread = Looper.getMainLooper().getThread();
      // excludeMain drops the main thread. Otherwise the main thread is added with its own trace
      // when getAllStackTraces left it out, so its stack always appears.
      if(excludeMain) {
         allStackTraces.remove(mainThread);
      } else if(!allStackTraces.containsKey(mainThread)) {
         allStackTraces.put(mainThread, mainThread.getStackTrace());
      }

      long currentId = Thread.currentThread().getId();
      StringBuilder builder = new StringBuilder();

      for(Map.Entry<Thread, StackTraceElement[]> entry : allStackTraces.entrySet()) {
         if(skipCurrent && currentId == entry.getKey().getId()) {
            continue;
         }

         // The same builder is reused for every thread, so it must be cleared before each one.
         builder.setLength(0);
         if(entry.getValue() != null && entry.getValue().length != 0) {
            for(StackTraceElement element : entry.getValue()) {
               // Truncate the trace once it reaches maxLength.
               if(maxLength > 0 && builder.length() >= maxLength) {
                  // The check runs before each element is appended, so the text may pass maxLength
                  // by one element before the marker is added. For example, with maxLength 100 and
                  // 120 characters after three elements, the fourth iteration appends the marker
                  // and stops. A maxLength of 0 or less means no limit.
                  builder.append(new StringBuilder(StringDecoder._se_v1("").intern()).append(maxLength)
                        .append(StringDecoder._se_v1("").intern()).toString());
                  break;
               }

               builder.append(element.toString());
               builder.append(StringDecoder._se_v1("").intern());
            }

            stacks.put(entry.getKey().getName() + StringDecoder._se_v1("").intern()
                  + entry.getKey().getId() + StringDecoder._se_v1("").intern(), builder.toString());
         }
      }

      return stacks;
   }

   /**
    * Looks the property up through the native handler and caches non-empty values in
    * propertyCache. A null or blank name returns an empty string. An empty value, or any
    * exception, returns a decoded default instead.
    */
   public static String getSystemProperty2(Context context, String name) {
      String defaultValue = StringDecoder._se_v1("").intern();
      if(name != null && !name.trim().equals("")) {
         String value;
         boolean empty;
         try {
            if(propertyCache == null) {
               propertyCache = new HashMap<>();
            }

            if(propertyCache.containsKey(name)) {
               return propertyCache.get(name);
            }

            value = NativeCrashHandler.getInstance().getSystemProperty(name);
            if(!TextUtils.isEmpty(value)) {
               propertyCache.put(name, value);
            }

            empty = TextUtils.isEmpty(value);
         } catch (Throwable e) {
            LogHelper.errorThrowable(e);
            return defaultValue;
         }

         if(empty) {
            return defaultValue;
         }

         return value;
      } else {
         return "";
      }
   }

   /**
    * A name is accepted only if it is not blank, has at most 255 characters, and, after
    * lower-casing, starts with a decoded prefix. A 256-character name is rejected and logged.
    */
   public static boolean isValidTagName(String name) {
      if(isBlank(name)) {
         return false;
      }

      if(name.length() > 255) {
         Object[] args = new Object[]{name};
         LogHelper.info(StringDecoder._se_v1("").intern(), args);
         return false;
      }

      if(!name.toLowerCase().startsWith(StringDecoder._se_v1("").intern())) {
         Object[] args = new Object[]{name};
         LogHelper.info(StringDecoder._se_v1("").intern(), args);
         return false;
      }

      return true;
   }

   public static boolean isBlank(String text) {
      // Whitespace-only text counts as blank, so "  " returns true, as does null.
      return text == null || text.trim().length() <= 0;
   }

   /**
    * Reads what writePlugInMap stores. The bundle holds a count under a decoded key, then key i
    * under a prefix plus i, then three strings per bean under the prefix plus i plus a suffix. A
    * null bundle, which the writer stores for a null or empty map, returns null.
    */
   public static Map<String, PlugInBean> readPlugInMap(Parcel parcel) {
      BaseBundle bundle = parcel.readBundle();
      if(bundle == null) {
         return null;
      }

      ArrayList<String> keys = new ArrayList<>();
      ArrayList<PlugInBean> beans = new ArrayList<>();
      int count = (Integer) bundle.get(StringDecoder._se_v1("").intern());

      for(int i = 0; i < count; ++i) {
         keys.add(bundle.getString(new StringBuilder(StringDecoder._se_v1("").intern()).append(i).toString()));
      }

      for(int i = 0; i < count; ++i) {
         String prefix = StringDecoder._se_v1("").intern();
         String first = bundle.getString(new StringBuilder(prefix).append(i)
               .append(StringDecoder._se_v1("").intern()).toString());
         String second = bundle.getString(new StringBuilder(prefix).append(i)
               .append(StringDecoder._se_v1("").intern()).toString());
         String third = bundle.getString(new StringBuilder(prefix).append(i)
               .append(StringDecoder._se_v1("").intern()).toString());
         // The constructor receives the three strings in the order first, third, second. Any
         // change to the keys or order here must match writePlugInMap.
         beans.add(new PlugInBean(first, third, second));
      }

      if(keys.size() == beans.size()) {
         HashMap<String, PlugInBean> map = new HashMap<>(keys.size());

         for(int i = 0; i < keys.size(); ++i) {
            map.put(keys.get(i), PlugInBean.class.cast(beans.get(i)));
         }

         return map;
      }

      LogHelper.error(StringDecoder._se_v1("").intern(), new Object[0]);
      return null;
   }

   /**
    * Reads keys and values as two parallel lists under decoded names and pairs them by index. It
    * returns null, with an error log, if either list is missing or their sizes differ. A null
    * bundle also returns null, so an empty map written by writeStringMap reads back as null.
    */
   public static Map<String, String> readStringMap(Parcel parcel) {
      Bundle bundle = parcel.readBundle();
      if(bundle == null) {
         return null;
      }

      List<String> keys = bundle.getStringArrayList(StringDecoder._se_v1("").intern());
      List<String> values = bundle.getStringArrayList(StringDecoder._se_v1("").intern());
      if(keys != null && values != null && keys.size() == values.size()) {
         HashMap<String, String> map = new HashMap<>(keys.size());

         for(int i = 0; i < keys.size(); ++i) {
            map.put(keys.get(i), values.get(i));
         }

         return map;
      }

      LogHelper.error(StringDecoder._se_v1("").intern(), new Object[0]);
      return null;
   }

   /**
    * Writes through the same session preferences that getConfigString reads. apply saves
    * asynchronously, so a crash right after the call may lose the value. Without a session or
    * preferences, the call does nothing.
    */
   public static void putConfigString(String key, String value) {
      if(UserSessionInfo.peekInstance() != null) {
         UserSessionInfo session;
         synchronized(UserSessionInfo.class) {
            session = UserSessionInfo.instance;
         }

         if(session.primaryPrefs != null) {
            UserSessionInfo.peekInstance().primaryPrefs.edit().putString(key, value).apply();
         }
      }
   }

   /**
    * Hex digest of the bytes, using a decoded algorithm name and upper-case hex from bytesToHex.
    * Null or empty input returns a decoded constant without hashing; a failure returns null.
    */
   public static String hashBytesHex(byte[] bytes) {
      if(bytes != null && bytes.length != 0) {
         try {
            MessageDigest digest = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
            digest.update(bytes);
            return bytesToHex(digest.digest());
         } catch (Throwable e) {
            if(!LogHelper.warnThrowable(e)) {
               e.printStackTrace();
            }

            return null;
         }
      } else {
         return StringDecoder._se_v1("").intern();
      }
   }

   /**
    * Flattens the map into a Bundle. The count goes under one decoded key, each key i under an
    * indexed name, and each bean's b, d and c fields under indexed, suffixed names. The layout
    * must stay in step with readPlugInMap. A null or empty map writes a null bundle.
    */
   public static void writePlugInMap(Parcel parcel, Map<String, PlugInBean> map) {
      if(map != null && map.size() > 0) {
         int size = map.size();
         ArrayList<String> keys = new ArrayList<>(size);
         ArrayList<PlugInBean> beans = new ArrayList<>(size);

         for(Map.Entry<String, PlugInBean> entry : map.entrySet()) {
            keys.add(entry.getKey());
            beans.add(entry.getValue());
         }

         Bundle bundle = new Bundle();
         bundle.putInt(StringDecoder._se_v1("").intern(), keys.size());

         for(int i = 0; i < keys.size(); ++i) {
            bundle.putString(ConcatUtil.appendInt(StringDecoder._se_v1("").intern(), i), keys.get(i));
         }

         for(int i = 0; i < keys.size(); ++i) {
            String prefix = StringDecoder._se_v1("").intern();
            bundle.putString(new StringBuilder(prefix).append(i)
                  .append(StringDecoder._se_v1("").intern()).toString(), beans.get(i).b);
            bundle.putString(new StringBuilder(prefix).append(i)
                  .append(StringDecoder._se_v1("").intern()).toString(), beans.get(i).d);
            bundle.putString(new StringBuilder(prefix).append(i)
                  .append(StringDecoder._se_v1("").intern()).toString(), beans.get(i).c);
         }

         parcel.writeBundle(bundle);
         return;
      }

      parcel.writeBundle(null);
   }

   /**
    * Stores keys and values as two parallel string lists in the same iteration order, so that
    * readStringMap can pair them by index. A null or empty map writes a null bundle.
    */
   public static void writeStringMap(Parcel parcel, Map<String, String> map) {
      if(map == null || map.size() <= 0) {
         parcel.writeBundle((Bundle)null);
      } else {
         int size = map.size();
         ArrayList<String> keys = new ArrayList<>(size);
         ArrayList<String> values = new ArrayList<>(size);

         for(Map.Entry<String, String> entry : map.entrySet()) {
            keys.add(entry.getKey());
            values.add(entry.getValue());
         }

         Bundle bundle = new Bundle();
         bundle.putStringArrayList(StringDecoder._se_v1("").intern(), keys);
         bundle.putStringArrayList(StringDecoder._se_v1("").intern(), values);
         parcel.writeBundle(bundle);
      }
   }

   /**
    * The InterruptedException is printed and swallowed, so the thread's interrupt status is not
    * restored and the sleep may end early.
    */
   public static void sleepQuietly(long millis) {
      try {
         Thread.sleep(millis);
      } catch (InterruptedException e) {
         e.printStackTrace();
      }
   }

   /**
    * Rebuilds an object from bytes produced by parcelableToBytes. The parcel is always recycled,
    * and any failure in createFromParcel returns null.
    */
   public static <T> T unparcelFromBytes(byte[] bytes, Parcelable.Creator<T> creator) {
      Parcel parcel = unmarshallParcel(bytes);

      try {
         return creator.createFromParcel(parcel);
      } catch (Throwable e) {
         e.printStackTrace();
         return null;
      } finally {
         if(parcel != null) {
            parcel.recycle();
         }
      }
   }

   /**
    * Marshals with flags 0 and recycles the parcel before returning. Parcel byte layout is meant
    * for same-device use, not long-term storage.
    */
   public static byte[] parcelableToBytes(Parcelable parcelable) {
      Parcel parcel = Parcel.obtain();
      parcelable.writeToParcel(parcel, 0);
      byte[] bytes = parcel.marshall();
      parcel.recycle();
      return bytes;
   }

   public static byte[] compressBytes(byte[] data, int type) {
      if(data != null && type != -1) {
         Object[] args = new Object[]{data.length,
               type == 2 ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern()};
         LogHelper.debug(StringDecoder._se_v1("").intern(), args);

         try {
            ByteCodec codec = ProviderFactory.createByType(type);
            if(codec == null) {
               return null;
            }

            return codec.encode(data);
         } catch (Throwable e) {
            if(!LogHelper.logThrowable(LogState.WARN, e)) {
               e.printStackTrace();
            }

            return null;
         }
      } else {
         return data;
      }
   }

   /**
    * Same lookup rules as getFieldValue: only fields declared on clazz, with access forced. Every
    * failure is silently ignored, so callers get no sign that the write did not happen.
    */
   public static void setFieldValue(Class<?> clazz, String fieldName, Object value, Object target) {
      try {
         Field field = clazz.getDeclaredField(fieldName);
         field.setAccessible(true);
         field.set(target, value);
      } catch (Exception e) {
      }
   }

   /**
    * Deletes only an existing, writable regular file. Directories and null paths are ignored, and
    * the outcome is not reported.
    */
   public static void deleteFileAt(String path) {
      if(path != null) {
         File file = new File(path);
         if(file.isFile() && file.exists() && file.canWrite()) {
            file.delete();
         }
      }
   }

   /**
    * Unlike formatOrNull, a formatting failure falls back to the given date's own toString.
    */
   public static String formatDate(Date date) {
      try {
         return dateFormatHolder.get().format(date);
      } catch (Throwable e) {
         return date.toString();
      }
   }

   /**
    * The caller owns the returned reader and must close it. A missing or unreadable file, or a
    * failure to open it, returns null.
    */
   public static BufferedReader openFileReader(File file) {
      if(file != null && file.exists() && file.canRead()) {
         try {
            return new BufferedReader(new FileReader(file));
         } catch (Throwable e) {
            LogHelper.warnThrowable(e);
            return null;
         }
      }

      return null;
   }

   /**
    * Resolves name inside directory. The NullPointerException catch covers a null name, which the
    * File constructor rejects, and turns it into a logged null result.
    */
   public static BufferedReader openFileReaderAt(String directory, String name) {
      if(directory == null) {
         return null;
      } else {
         try {
            File file = new File(directory, name);
            if(file.exists() && file.canRead()) {
               return openFileReader(file);
            }

            return null;
         } catch (NullPointerException e) {
            LogHelper.warnThrowable(e);
            return null;
         }
      }
   }

   /**
    * Like throwableToString but without failure handling. The PrintWriter is flushed so that all
    * text reaches the StringWriter before it is read.
    */
   public static String getStackTraceString(Throwable throwable) {
      if(throwable == null) {
         return "";
      } else {
         StringWriter writer = new StringWriter();
         PrintWriter printWriter = new PrintWriter(writer);
         throwable.printStackTrace(printWriter);
         printWriter.flush();
         return writer.toString();
      }
   }

   /**
    * Posts to the shared TaskExecutor when it exists and returns its result. There is no fallback
    * when the post is refused. Without an executor, it starts a thread named after the last piece
    * of the runnable's class name, split on a decoded separator. It returns false for a null
    * runnable or a failed thread start.
    */
   public static boolean submitRunnable(Runnable runnable) {
      if(runnable != null) {
         TaskExecutor executor = TaskExecutor.getInstance();
         if(executor != null) {
            return executor.post(runnable);
         }

         String[] nameParts = runnable.getClass().getName().split(StringDecoder._se_v1("").intern());
         if(startNamedThread(runnable, nameParts[nameParts.length - 1]) != null) {
            return true;
         }
      }

      return false;
   }

   /**
    * Runs an external command whose arguments are built from decoded strings and a start time
    * moved back by lookbackSeconds. When filter is given, two more arguments are appended. The
    * stdout text is passed through readFilteredLines with no pattern. For example, startTime
    * 1,700,000,000,000 with lookbackSeconds 30 formats 1,699,999,970,000. A startTime of -1
    * returns null without running anything.
    */
   public static String runLogcatFilter(Context context, int maxLength, int deleteLength, String filter, long startTime, long lookbackSeconds, int maxDeletes) {
      LogHelper.info(StringDecoder._se_v1("").intern(), new Object[0]);
      Process process = null;
      if(startTime == -1L) {
         LogHelper.log(LogState.DEBUG, "", new Object[0]);
         return null;
      }

      String since = new SimpleDateFormat(StringDecoder._se_v1("").intern())
            .format(Long.valueOf(startTime - 1000L * lookbackSeconds));
      String sinceMessage = StringJoinUtils.concat(StringDecoder._se_v1("").intern(), since);
      LogHelper.log(LogState.INFO, sinceMessage, new Object[0]);
      String fifthArg = StringDecoder._se_v1("").intern();
      String fourthArg = StringDecoder._se_v1("").intern();
      String secondArg = StringDecoder._se_v1("").intern();
      String firstArg = StringDecoder._se_v1("").intern();
      String[] command = filter == null
            ? new String[]{firstArg, secondArg, since, fourthArg, fifthArg}
            : new String[]{firstArg, secondArg, since, fourthArg, fifthArg, "", filter};

      try {
         process = Runtime.getRuntime().exec(command);
         return readFilteredLines(new BufferedReader(new InputStreamReader(process.getInputStream())),
               maxLength, deleteLength, maxDeletes, null, startTime);
      } catch (IOException e) {
         e.printStackTrace();
         return null;
      } finally {
         // All three process streams are closed so that their pipes are released once reading is
         // done.
         if(process != null) {
            try {
               process.getOutputStream().close();
            } catch (IOException e) {
               e.printStackTrace();
            }

            try {
               process.getInputStream().close();
            } catch (IOException e) {
               e.printStackTrace();
            }

            try {
               process.getErrorStream().close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
      }
   }

   // Reads lines until the buffer exceeds maxLength; while lines are older than startTime
   // the buffer head is trimmed by deleteLength, at most maxDeletes times.
   public static String readFilteredLines(BufferedReader reader, int maxLength, int deleteLength, int maxDeletes, String pattern, long startTime) {
      // The comparison baseline is startTime. Lines stamped earlier than it can be trimmed from
      // the head of the buffer.
      Date startDate = new Date(startTime);
      StringBuilder builder = new StringBuilder();
      String result;

      try {
         boolean unparsedOnce = false;
         int deletedCount = 0;
         String line;
         while((line = reader.readLine()) != null) {
            String separator = StringDecoder._se_v1("").intern();
            if(pattern != null) {
               // The pattern is compiled again for every line with a decoded suffix appended, and
               // only matching lines are kept. With no pattern, every line is kept.
               if(Pattern.compile(pattern + StringDecoder._se_v1("").intern()).matcher(line).find()) {
                  builder.append(line);
                  builder.append(separator);
               }
            } else {
               builder.append(line);
               builder.append(separator);
            }

            if(maxLength <= 0 || builder.length() <= maxLength) {
               continue;
            }

            Date lineDate = parseLogTime(line);
            if(lineDate == null) {
               // After the buffer passes the limit, one unparseable line is tolerated. A second
               // one in a row logs a message and stops reading, and any parsed line resets this
               // allowance.
               if(!unparsedOnce) {
                  unparsedOnce = true;
                  continue;
               }

               LogHelper.logMessage(StringDecoder._se_v1("").intern());
            } else {
               unparsedOnce = false;
               // Worked example with maxLength 1000, deleteLength 200 and maxDeletes 3. If the
               // buffer reaches 1050 on a line older than startTime, the first 200 characters are
               // dropped, leaving 850, and reading goes on. Once a line is not older than
               // startTime, or three deletions have been made, reading stops.
               if(lineDate.getTime() < startDate.getTime() && deletedCount < maxDeletes) {
                  builder.delete(0, deleteLength);
                  deletedCount++;
                  continue;
               }
            }

            break;
         }

         result = builder.toString();
      } catch (Throwable e) {
         try {
            // On a read failure, the text gathered so far is returned with the exception text
            // between decoded markers, and the reader is closed.
            return builder.append(StringDecoder._se_v1("").intern())
                  .append(e.toString()).append(StringDecoder._se_v1("").intern()).toString();
         } finally {
            if(reader != null) {
               try {
                  reader.close();
               } catch (Exception closeError) {
                  LogHelper.warnThrowable(closeError);
               }
            }
         }
      }

      try {
         reader.close();
      } catch (Exception e) {
         LogHelper.warnThrowable(e);
      }

      return result;
   }

   /**
    * Reads the whole of a file under the app's files directory and then deletes it. The maxLength
    * of 0 means no length cap. Content that cannot be read comes back as null, but the file is
    * still deleted.
    */
   public static String readNativeCrashLog(Context context, NativeCrashHandler handler) {
      handler.getFd();
      String path = context.getFilesDir().getAbsoluteFile() + StringDecoder._se_v1("").intern();
      String content = readFileTail(new File(path), 0, true);
      deleteFileAt(path);
      return content;
   }

   /**
    * Streams the file through the named digest in 100 KB chunks, so large files are not loaded
    * whole, and returns upper-case hex. A missing or unreadable file, an IO error, or an unknown
    * algorithm returns null.
    */
   public static String fileDigest(File file, String algorithm) {
      if(file != null && file.exists() && file.canRead()) {
         FileInputStream stream = null;

         try {
            stream = new FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] buffer = new byte[102400];

            while(true) {
               int read = stream.read(buffer);
               if(read == -1) {
                  break;
               }

               digest.update(buffer, 0, read);
            }

            return bytesToHex(digest.digest());
         } catch (IOException | NoSuchAlgorithmException e) {
            if(!LogHelper.warnThrowable(e)) {
               e.printStackTrace();
            }

            return null;
         } finally {
            if(stream != null) {
               try {
                  stream.close();
               } catch (IOException e) {
                  e.printStackTrace();
               }
            }
         }
      }

      return null;
   }

   // With keepHead the first maxLength characters are kept and reading stops,
   // otherwise only the last maxLength characters are kept.
   public static String readFileTail(File file, int maxLength, boolean keepHead) {
      // Worked example with maxLength 10. When keepHead is false and the buffer grows to 14
      // characters, the first 4 are removed and reading goes on, so the result ends with the
      // file's last 10 characters. When keepHead is true, the buffer is cut to its first 10
      // characters and reading stops. A maxLength of 0 or less reads the whole file.
      if(file != null && file.exists() && file.canRead()) {
         BufferedReader reader = null;
         String content;

         try {
            StringBuilder builder = new StringBuilder();
            // The file is decoded with a decoded charset name, and each line is appended with a
            // decoded separator. A length limit therefore counts those separators too.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file),
                  StringDecoder._se_v1("").intern()));
            String line;
            while((line = reader.readLine()) != null) {
               builder.append(line);
               builder.append(StringDecoder._se_v1("").intern());
               if(maxLength <= 0 || builder.length() <= maxLength) {
                  continue;
               }

               if(!keepHead) {
                  builder.delete(0, builder.length() - maxLength);
                  continue;
               }

               builder.delete(maxLength, builder.length());
               break;
            }

            content = builder.toString();
         } catch (Throwable e) {
            try {
               LogHelper.warnThrowable(e);
            } catch (Throwable logError) {
               if(reader != null) {
                  try {
                     reader.close();
                  } catch (Exception closeError) {
                     LogHelper.warnThrowable(closeError);
                  }
               }

               throw logError;
            }

            if(reader != null) {
               try {
                  reader.close();
               } catch (Exception closeError) {
                  LogHelper.logThrowable(LogState.WARN, closeError);
               }
            }

            // On a read failure, the reader is closed and the method returns null instead of any
            // partial text.
            return null;
         }

         try {
            reader.close();
         } catch (Exception e) {
            LogHelper.warnThrowable(e);
         }

         return content;
      } else {
         return null;
      }
   }
}
