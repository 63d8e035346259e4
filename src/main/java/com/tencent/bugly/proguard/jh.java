/*
 * Reads a text dump file record by record and reports each piece to a d_2 callback, whose return
 * values decide how far parsing goes. The central a(String, d_2) finds a header line, then the
 * next name line, then walks thread lines until a line of another kind or the end of the file.
 * From each thread line it takes an id, a priority and a flag, plus the three lines after it and
 * the block up to the next blank line. The two builders give it callbacks that fill one c_2: one
 * picks the record whose name equals a target, the other takes the first record.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.common.logger.LogState;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class jh {
    public static final String a = "";
    public static final String b = "";
    public static final String c = "";
    public static final String d = "";
    public static final String e = "";

    /**
     * Holds one parsed record; both builders treat it as complete only when a and c are positive
     * and b is non-null.
     */
    public static class c_2 {
        // id parsed from the record header
        public long a;
        // name matched on the line after the header
        public String b;
        // header time in milliseconds
        public long c;
        // thread entries keyed by the id taken from each thread line
        public Map<String, String[]> d;
    }

    /**
     * Callback protocol for a(String, d_2): each return value decides whether the parser reads on
     * or stops.
     */
    public interface d_2 {
        // Called with the id of a non-thread line met while reading thread entries; false stops parsing.
        boolean a(long processId);

        // Called for each record header; true goes on to read its thread entries, false stops parsing.
        boolean a(long processId, long timestamp, String processName);

        // Called for each thread entry; false stops reading thread entries.
        boolean a(String threadId, int type, String state, String trace, boolean reserved);

        // Called before the file is read; false skips it.
        boolean a(String filePath, long lastModifiedTime, long fileSize);
    }

    /**
     * Returns the first record whose name equals targetName, with its thread entries when
     * collectThreads is true; null for a null argument or when no record matches.
     */
    public static c_2 a(final String targetName, String filePath, final boolean collectThreads) {
        if (targetName == null || filePath == null) {
            return null;
        }
        final c_2 result = new c_2();
        a(filePath, new d_2() {
            @Override
            public boolean a(String path, long lastModifiedTime, long length) {
                return true;
            }

            @Override
            public boolean a(long processId, long timestamp, String processName) {
                LogHelper.a(StringDecoder._se_v1("").intern(), new Object[]{processName});
                // A different name returns true, so the parser still walks this record's thread
                // lines; the thread callback ignores them because result is not yet filled.
                if (!processName.equals(targetName)) {
                    return true;
                }
                result.a = processId;
                result.b = processName;
                result.c = timestamp;
                // Returning collectThreads stops parsing at once when threads are not wanted.
                return collectThreads;
            }

            @Override
            public boolean a(long count) {
                LogHelper.a(StringDecoder._se_v1("").intern(), new Object[]{count});
                // True while no match is filled, so the header search resumes; once a match
                // exists, false ends parsing at the first line after its thread entries.
                return result.a <= 0L || result.c <= 0L || result.b == null;
            }

            @Override
            public boolean a(String threadId, int priority, String stateLine, String stackSummary, boolean reserved) {
                LogHelper.a(StringDecoder._se_v1("").intern(), new Object[]{threadId});
                // Only entries that follow the matched header are kept; entries of earlier,
                // non-matching records fail this test.
                if (result.a > 0L && result.c > 0L && result.b != null) {
                    if (result.d == null) {
                        result.d = new HashMap<>();
                    }
                    // Each value is {state lines, trace block, priority as text}; a repeated
                    // thread id replaces the earlier entry.
                    result.d.put(threadId, new String[]{stateLine, stackSummary, StringJoinUtils.concat("", String.valueOf(priority))});
                }
                return true;
            }
        });
        if (result.a <= 0L || result.c <= 0L || result.b == null) {
            return null;
        }
        return result;
    }

    /**
     * Takes the first record in the file, with its thread entries when collectThreads is true;
     * null for a null path or when the first header gave no positive id and time or no name.
     */
    public static c_2 a(String filePath, final boolean collectThreads) {
        if (filePath == null) {
            LogHelper.b("", filePath);
            return null;
        }
        final c_2 result = new c_2();
        a(filePath, new d_2() {
            @Override
            public boolean a(String path, long lastModifiedTime, long length) {
                return true;
            }

            @Override
            public boolean a(long processId, long timestamp, String processName) {
                LogHelper.a(StringDecoder._se_v1("").intern(), new Object[]{processName});
                result.a = processId;
                result.b = processName;
                result.c = timestamp;
                // False stops after the first header, so only that record's fields are kept.
                return collectThreads;
            }

            @Override
            public boolean a(long count) {
                LogHelper.a(StringDecoder._se_v1("").intern(), new Object[]{count});
                // False ends parsing at the first non-thread line, so a later record never
                // overwrites the first.
                return false;
            }

            @Override
            public boolean a(String threadId, int priority, String stateLine, String stackSummary, boolean reserved) {
                LogHelper.a(StringDecoder._se_v1("").intern(), new Object[]{threadId});
                if (result.d == null) {
                    result.d = new HashMap<>();
                }
                result.d.put(threadId, new String[]{stateLine, stackSummary, StringJoinUtils.concat("", String.valueOf(priority))});
                return true;
            }
        });
        if (result.a > 0L && result.c > 0L && result.b != null) {
            return result;
        }
        LogHelper.b("", result.a + " " + result.c + " " + result.b);
        return null;
    }

    // Reads lines up to the next blank line or the end of the file.
    public static String a(BufferedReader reader) throws IOException {
        StringBuffer buffer = new StringBuffer();
        while (true) {
            String line = reader.readLine();
            // Whitespace-only lines also end the block; the ending line is consumed, and a blank
            // first line or the end of the file yields an empty string.
            if (line == null || line.trim().length() <= 0) {
                return buffer.toString();
            }
            // Each kept line is followed by the same decoded suffix.
            buffer.append(line.concat(StringDecoder._se_v1("").intern()));
        }
    }

    /**
     * Does nothing for a null path, a null callback, a missing file or a false file-level
     * callback; Exceptions raised while parsing are logged and end the parse without reaching the
     * caller.
     */
    public static void a(String filePath, d_2 callback) {
        // Used as a regular expression by split to break header and other-kind lines into fields.
        String fieldSeparator = StringDecoder._se_v1("").intern();
        if (filePath != null) {
            if (callback != null) {
                File file = new File(filePath);
                if (file.exists() && callback.a(filePath, file.lastModified(), file.length())) {
                    BufferedReader reader = null;
                    Exception failure = null;
                    boolean nameLineMissing = false;
                    try {
                        try {
                            reader = new BufferedReader(new FileReader(file));
                            Pattern pattern = Pattern.compile(StringDecoder._se_v1("").intern());
                            Pattern pattern2 = Pattern.compile(StringDecoder._se_v1("").intern());
                            Pattern pattern3 = Pattern.compile(StringDecoder._se_v1("").intern());
                            Pattern pattern4 = Pattern.compile(StringDecoder._se_v1("").intern());
                            // A fixed locale keeps date parsing independent of the device's
                            // default locale.
                            DateFormat dateFormat = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.US);
                            readLoop:
                            while (true) {
                                // Lines before the next header are skipped; null means the end of
                                // the file and ends parsing.
                                Object[] result = a(reader, pattern);
                                if (result == null) {
                                    break;
                                }
                                // If the file ends before a name line is found, parsing stops and
                                // the flag makes a later close error log as a warning.
                                Object[] result2 = a(reader, pattern3);
                                if (result2 == null) {
                                    LogHelper.f(StringDecoder._se_v1("").intern());
                                    nameLineMissing = true;
                                    break;
                                }
                                // A header must split into at least six fields: field 2 is the id
                                // and fields 4 and 5, joined by a decoded separator, give the
                                // time; too few fields or a bad number or date throws and is
                                // caught below.
                                String[] parts = result[1].toString().split(fieldSeparator);
                                long processId = Long.parseLong(parts[2]);
                                long timestamp = dateFormat.parse(parts[4] + StringDecoder._se_v1("").intern() + parts[5]).getTime();
                                Matcher matcher = pattern3.matcher(result2[1].toString());
                                matcher.find();
                                matcher.group(1);
                                // A false return ends parsing before any thread line of this
                                // record is read.
                                if (!callback.a(processId, timestamp, matcher.group(1))) {
                                    break;
                                }
                                boolean cont;
                                do {
                                    // Finds the next line matching either pattern4 (a thread line)
                                    // or pattern2 (another kind), skipping all else; the end of
                                    // the file jumps back to the header search, which also finds
                                    // nothing and ends.
                                    Object[] lineObj = a(reader, pattern4, pattern2);
                                    if (lineObj == null) {
                                        continue readLoop;
                                    }
                                    // Identity comparison works because a(BufferedReader,
                                    // Pattern...) returns the same Pattern instance that matched.
                                    if (lineObj[0] != pattern4) {
                                        // For the other kind of line, field 2 is passed as an id;
                                        // true resumes the header search after this line, false
                                        // ends parsing.
                                        if (!callback.a(Long.parseLong(lineObj[1].toString().split(fieldSeparator)[2]))) {
                                            break readLoop;
                                        }
                                        continue readLoop;
                                    }
                                    String lineText = lineObj[1].toString();
                                    Matcher idMatcher = Pattern.compile(StringDecoder._se_v1("").intern()).matcher(lineText);
                                    idMatcher.find();
                                    String threadToken = idMatcher.group();
                                    // Drops the first and last character of the matched token, so
                                    // a five-character token yields its middle three.
                                    String threadId = threadToken.substring(1, threadToken.length() - 1);
                                    boolean isDaemon = lineText.contains(StringDecoder._se_v1("").intern());
                                    Matcher prioMatcher = Pattern.compile(StringDecoder._se_v1("").intern()).matcher(lineText);
                                    prioMatcher.find();
                                    String prioToken = prioMatcher.group();
                                    // Keeps the text after the first occurrence of a decoded
                                    // marker; if it is absent indexOf gives -1 and the whole token
                                    // is kept, and a non-numeric remainder makes parseInt throw.
                                    prioToken = prioToken.substring(prioToken.indexOf(StringDecoder._se_v1("").intern()) + 1);
                                    // Arguments evaluate left to right, so b reads the three lines
                                    // after the thread line before a reads the block up to the
                                    // next blank line; those lines are never tested as thread
                                    // lines.
                                    cont = callback.a(threadId, Integer.parseInt(prioToken), b(reader), a(reader), isDaemon);
                                } while (cont);
                                // Reached only when the thread callback returned false; it leaves
                                // the outer loop.
                                break;
                            }
                        } catch (Exception e) {
                            failure = e;
                        }
                        if (failure != null) {
                            // The stack trace is printed only when LogHelper.b returns false for
                            // it.
                            if (!LogHelper.b(failure)) {
                                failure.printStackTrace();
                            }
                            LogHelper.a(LogState.WARN, StringDecoder._se_v1("").intern(),
                                    new Object[]{failure.getClass().getName(), "" + failure.getMessage()});
                        }
                    } catch (Throwable t) {
                        if (reader != null) {
                            try {
                                reader.close();
                            } catch (IOException ex2) {
                                if (!LogHelper.b(ex2)) {
                                    ex2.printStackTrace();
                                }
                            }
                        }
                        throw t;
                    }
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException ex) {
                            // after a failed parse or a missing name line the close error is logged as a warning
                            boolean logged = failure != null || nameLineMissing
                                    ? LogHelper.a(LogState.WARN, ex)
                                    : LogHelper.b(ex);
                            if (!logged) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    // Skips lines until one matches any of the patterns; returns that pattern and the line.
    public static Object[] a(BufferedReader reader, Pattern... patterns) throws IOException {
        if (reader == null || patterns == null) {
            return null;
        }
        while (true) {
            String line = reader.readLine();
            if (line == null) {
                return null;
            }
            for (Pattern pattern : patterns) {
                // Matching uses matches(), so a pattern must cover the whole line; patterns are
                // tried in the given order and the first match wins.
                if (pattern.matcher(line).matches()) {
                    return new Object[]{pattern, line};
                }
            }
        }
    }

    // Reads the next three lines; null if the file ends first.
    public static String b(BufferedReader reader) throws IOException {
        StringBuffer buffer = new StringBuffer();
        // If the file ends after one or two lines, those lines are consumed and null is returned.
        for (int i = 0; i < 3; i++) {
            String line = reader.readLine();
            if (line == null) {
                return null;
            }
            buffer.append(line.concat(StringDecoder._se_v1("").intern()));
        }
        return buffer.toString();
    }
}
