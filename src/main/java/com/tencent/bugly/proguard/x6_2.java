/*
 * Builds a text report by listing a directory, resolving each entry with readlink, grouping the
 * resolved targets with an FdCluster and writing each group's label, total, share and per-name
 * counts to a file. dump drives the flow: c gathers targets through e, h.c groups them, and a
 * writes each block. e keeps the message of the last readlink failure in the static q, and dump
 * passes it on when nothing could be grouped. g reads one number from a file by matching a line
 * and parsing it with d(String), then caches it in p.
 */
package com.tencent.bugly.proguard;

import android.annotation.SuppressLint;
import android.system.Os;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.utils.AndroidVersion;
import com.tencent.rmonitor.fd.cluser.FdCluster;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class x6_2 extends AbstractCollector {
    public static final String i = "";
    public static final String j = "";
    public static final String k = "";
    public static final String l = "";
    public static final int m = 1;
    public static final String n = "";
    /**
     * Used by d(String) to split a matched line; the number is taken from the second piece.
     */
    public static final Pattern o = Pattern.compile(StringDecoder._se_v1("").intern());
    /**
     * Cache for g; -1 means nothing usable was read, so g reads the file again on each call until
     * a value other than -1 is parsed.
     */
    public static int p = -1;
    /**
     * Message of the last Os.readlink failure in e, cleared on success; the command path never
     * changes it.
     */
    public static String q;
    public final FdCluster h = new FdCluster();

    /**
     * Maps a cluster index from RankedCounter.getIndex to the label in that cluster's report
     * header; indices 1 to 9 each have a label, and every other value gets the default.
     */
    public static String b(int i) {
        switch (i) {
            case 1:
                return StringDecoder._se_v1("").intern();
            case 2:
                return StringDecoder._se_v1("").intern();
            case 3:
                return StringDecoder._se_v1("").intern();
            case 4:
                return StringDecoder._se_v1("").intern();
            case 5:
                return StringDecoder._se_v1("").intern();
            case 6:
                return StringDecoder._se_v1("").intern();
            case 7:
                return StringDecoder._se_v1("").intern();
            case 8:
                return StringDecoder._se_v1("").intern();
            case 9:
                return StringDecoder._se_v1("").intern();
            default:
                return StringDecoder._se_v1("").intern();
        }
    }

    @Override
    public int getType() {
        return 1;
    }

    /**
     * Keeps the non-null target of each entry, so entries that fail to resolve are dropped;
     * returns an empty list, after a debug log, when the listing itself fails.
     */
    @NotNull
    public static List<String> c() {
        File[] listFiles = new File(StringDecoder._se_v1("").intern()).listFiles();
        if (listFiles == null) {
            app.logging.Logger2.INSTANCE.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return Collections.emptyList();
        }
        ArrayList<String> arrayList = new ArrayList<>();
        for (File file : listFiles) {
            String readFdLink = e(file.getAbsolutePath());
            if (readFdLink != null) {
                arrayList.add(readFdLink);
            }
        }
        return arrayList;
    }

    /**
     * Returns Integer.MAX_VALUE when listFiles returns null, so a failed listing shows as a huge
     * count rather than as zero.
     */
    public static int d() {
        File[] listFiles = new File(StringDecoder._se_v1("").intern()).listFiles();
        if (listFiles != null) {
            return listFiles.length;
        }
        return Integer.MAX_VALUE;
    }

    /**
     * Example: a line that splits to [label, 42] gives 42, while [label, abc] logs and gives -1,
     * as does a line with no second piece.
     */
    public static int d(String line) {
        String[] split = o.split(line);
        String value = split.length > 1 ? split[1] : null;
        if (value != null) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                app.logging.Logger2.INSTANCE.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern().concat(value));
            }
        }
        return -1;
    }

    public static String e() {
        return StringDecoder._se_v1("").intern();
    }

    // Resolves the link at the given path: through Os.readlink on Lollipop and up, else by running a command.
    @Nullable
    public static String e(String path) {
        String tag = StringDecoder._se_v1("").intern();
        if (AndroidVersion.isOverL()) {
            try {
                String readlink = Os.readlink(path);
                // Cleared so that dump cannot report an older error after a success.
                q = null;
                return readlink;
            } catch (Exception e) {
                q = e.getMessage();
                app.logging.Logger2.INSTANCE.i(tag, StringDecoder._se_v1("").intern() + path + StringDecoder._se_v1("").intern() + e.getMessage());
                return null;
            }
        }
        // Before Lollipop, runs an external command on the path and takes the first line of its
        // output; no output or an IOException yields null.
        String command = StringJoinUtils.concat(StringDecoder._se_v1("").intern(), path);
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            inputStream = Runtime.getRuntime().exec(command).getInputStream();
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            return bufferedReader.readLine();
        } catch (IOException e) {
            app.logging.Logger2.INSTANCE.i(tag, command + StringDecoder._se_v1("").intern() + e.getMessage());
            return null;
        } finally {
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(inputStreamReader);
            IoUtils.closeQuietly(bufferedReader);
        }
    }

    public static String f() {
        return StringDecoder._se_v1("").intern();
    }

    // The value is cached in p once it has been read.
    public static int g() {
        // -1 doubles as "not cached", so a file without a matching line is read again each time.
        if (p != -1) {
            return p;
        }
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader(StringDecoder._se_v1("").intern());
            bufferedReader = new BufferedReader(fileReader);
            String readLine;
            // Each matching line overwrites p, so the last match wins; a match that d cannot parse
            // sets p back to -1.
            while ((readLine = bufferedReader.readLine()) != null) {
                if (readLine.contains(StringDecoder._se_v1("").intern())) {
                    p = d(readLine);
                }
            }
        } catch (IOException e) {
            app.logging.Logger2.INSTANCE.logErrorWithMessage(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        } finally {
            IoUtils.closeQuietly(fileReader);
            IoUtils.closeQuietly(bufferedReader);
        }
        return p;
    }

    /**
     * Returns error 11 with q when no target was resolved or no cluster came back, error 5 with
     * the exception message when writing fails, and otherwise a result naming the file and
     * carrying the clusters.
     */
    @Override
    public TaggedRecord dump(String path) {
        List<String> fdLinks = c();
        Map<Integer, RankedCounter> clusters = this.h.c(fdLinks);
        if (fdLinks.isEmpty() || clusters.isEmpty()) {
            return createErrorResult(11, q);
        }
        // Total number of targets; it is the denominator for every cluster's share in a.
        float size = (float) fdLinks.size();
        FileWriter fileWriter = null;
        BufferedWriter bufferedWriter = null;
        try {
            fileWriter = new FileWriter(path);
            bufferedWriter = new BufferedWriter(fileWriter);
            a(clusters, size, bufferedWriter);
            // Flush here, because the finally block closes fileWriter before bufferedWriter, so
            // buffered text could otherwise fail to reach the file.
            bufferedWriter.flush();
            return createResult(path, clusters);
        } catch (IOException e) {
            app.logging.Logger2.INSTANCE.logErrorWithMessage(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            return createErrorResult(5, e.getMessage());
        } finally {
            IoUtils.closeQuietly(fileWriter);
            IoUtils.closeQuietly(bufferedWriter);
        }
    }

    /**
     * Writes one block per cluster in the map's key order: a header from its label, total and
     * share, then one line per name and count in getSortedItems order, then a blank line.
     */
    @SuppressLint("DefaultLocale")
    public final void a(Map<Integer, RankedCounter> map, float f, BufferedWriter bufferedWriter) throws IOException {
        for (Integer key : map.keySet()) {
            RankedCounter rankedCounter = map.get(key);
            bufferedWriter.write(String.format(StringDecoder._se_v1("").intern(), new Object[]{b(rankedCounter.getIndex()), rankedCounter.getTotal(), a(((float) rankedCounter.getTotal()) / f)}));
            bufferedWriter.newLine();
            for (NameCountPair nameCountPair : rankedCounter.getSortedItems()) {
                bufferedWriter.write(String.format(StringDecoder._se_v1("").intern(), new Object[]{nameCountPair.getName(), nameCountPair.getCount()}));
                bufferedWriter.newLine();
            }
            bufferedWriter.newLine();
        }
    }

    /**
     * Truncates rather than rounds to two decimals before adding the suffix: 0.123456 becomes
     * (int) 1234.56 = 1234, then 12.34.
     */
    public final String a(float f) {
        return (((float) ((int) (10000.0f * f))) / 100.0f) + StringDecoder._se_v1("").intern();
    }
}
