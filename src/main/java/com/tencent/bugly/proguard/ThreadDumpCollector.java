/*
 * Writes the stack traces of all live threads to a file at the given path and returns a result
 * built from the captured list; the collector reports type 2. getAllThreadStacks takes one
 * snapshot from Thread.getAllStackTraces and pairs each thread with its frames as strings. dump
 * writes each pair's toString followed by a blank line, flushes, and returns createResult. An
 * IOException is logged and becomes an error result with code 5 and the exception message. Both
 * writers are closed in finally whether or not the write succeeded.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class ThreadDumpCollector extends AbstractCollector {
    public static final String EMPTY_STRING = "";

    @Override
    public int getType() {
        return 2;
    }

    /**
     * A null array becomes an empty list, so threads without a trace still produce an entry.
     */
    public static List<String> toStringList(StackTraceElement[] arrayOfStackTraceElement) {
        if (arrayOfStackTraceElement == null) {
            return Collections.EMPTY_LIST;
        }
        List<String> res = new ArrayList<>(arrayOfStackTraceElement.length);
        for (StackTraceElement stackTraceElement : arrayOfStackTraceElement) {
            res.add(stackTraceElement.toString());
        }
        return res;
    }

    @NotNull
    public static List<KeyValueItem> getAllThreadStacks() {
        // This is a single snapshot: threads started later are missing, and the order of entries
        // follows the map's iteration order.
        Map<Thread, StackTraceElement[]> map = Thread.getAllStackTraces();
        List<KeyValueItem> list = new ArrayList<>(map.size());
        for (Thread thread : map.keySet()) {
            list.add(new KeyValueItem(thread, toStringList(map.get(thread))));
        }
        return list;
    }

    @Override
    public TaggedRecord dump(String str) {
        FileWriter fileWriter = null;
        BufferedWriter bufferedWriter = null;
        try {
            // FileWriter replaces any existing file at this path.
            FileWriter fileWriter2 = new FileWriter(str);
            fileWriter = fileWriter2;
            BufferedWriter bufferedWriter2 = new BufferedWriter(fileWriter2);
            bufferedWriter = bufferedWriter2;

            List<KeyValueItem> list = getAllThreadStacks();
            for (KeyValueItem keyValueItem : list) {
                bufferedWriter2.write(keyValueItem.toString());
                bufferedWriter2.newLine();
                bufferedWriter2.newLine();
            }

            // Flushing here makes sure the content reaches the file before the result is built and
            // the writers are closed.
            bufferedWriter2.flush();
            return createResult(str, list);
        } catch (IOException e) {
            BuglyLog.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
            return createErrorResult(5, e.getMessage());
        } finally {
            IoUtils.closeQuietly(fileWriter);
            IoUtils.closeQuietly(bufferedWriter);
        }
    }
}
