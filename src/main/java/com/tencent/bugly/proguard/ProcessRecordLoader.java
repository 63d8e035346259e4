/*
 * Loads per-process records from a directory tree: loadSnapshots lists the subdirectories of
 * rootDir that match a glob, reads each name as a pid, asks ProcessInfoProvider for a level, keeps
 * those the filter accepts, and turns each into a ProcessSnapshot whose ProcessEntry objects come
 * from a nested directory. Each entry's long values come from LongReader and, when a sampler
 * exists, are reduced by SampledIndex.sumRanges to one int per sampled range. setSampleSize must
 * run before entries are loaded, because it builds the sampler from valueReader.readAll(). The
 * static roots are the defaults that create passes in.
 */
package com.tencent.bugly.proguard;

import androidx.annotation.RequiresApi;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.nio.file.DirectoryIteratorException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Predicate;

@RequiresApi(api = 26)
public class ProcessRecordLoader {
    public static final String TAG = "";
    public static final String KEY_ARCH = "";
    public static final String KEY_VERSION = "";
    public static final String KEY_ENCODING = "";
    public static final String KEY_CRASH = "";
    public static final String KEY_STATE = "";
    public static final String NAME_PREFIX = "";
    public static final int NO_VALUE = -1;
    public static final boolean ENABLED = false;

    public static final Path baseDir;
    public static final Path dataDir;

    static {
        String[] more = new String[0];
        baseDir = Paths.get(StringDecoder._se_v1("").intern(), more);
        // dataDir sits inside baseDir; create passes baseDir as the root to scan and dataDir as
        // the directory LongReader reads values from.
        dataDir = baseDir.resolve(StringDecoder._se_v1("").intern());
    }

    /**
     * Tested against the level returned by queryProcess, not against the pid; it can be replaced
     * through setFilter.
     */
    public Predicate<Integer> filter;
    public final Path rootDir;
    public final LongReader valueReader;
    /**
     * Holds either the sampled values from compress, or every value of readAll narrowed to int
     * when the sample size is 0.
     */
    public int[] indexes;
    /**
     * Null when the sample size is 0; loadEntry then keeps every value unreduced instead of
     * summing ranges.
     */
    public SampledIndex sampler;
    public final ProcessInfoProvider processInfo;

    public ProcessRecordLoader(int sampleSize, Predicate<Integer> filter, Path rootDir, Path valueDir, ProcessInfoProvider processInfo) throws IOException {
        this.filter = filter;
        this.rootDir = rootDir;
        this.valueReader = new LongReader(valueDir);
        this.processInfo = processInfo;
        // Must come after valueReader is assigned, because it reads all values through it to build
        // the sampler.
        setSampleSize(sampleSize);
    }

    public static class ProcessEntry {
        public final int processId;
        public final String name;
        public int[] values;

        public ProcessEntry(int processId, String name, int[] values) {
            this.processId = processId;
            this.name = name;
            this.values = values;
        }
    }

    public static class ProcessSnapshot {
        /**
         * level is what queryProcess returned for the process, and id is the pid parsed from the
         * directory name.
         */
        public final int level;
        public final String content;
        public final int id;
        public ArrayList<ProcessEntry> entries;

        public ProcessSnapshot(int level, String content, int id, ArrayList<ProcessEntry> entries) {
            this.level = level;
            this.content = content;
            this.id = id;
            this.entries = entries;
        }
    }

    public static class SampledIndex {
        public final int length;
        public final int[] indexes;
        public final int count;

        public SampledIndex(long[] originValues, int totalSampleSize) {
            length = originValues.length;
            indexes = sample(descendingIndexes(originValues), totalSampleSize, length);
            count = indexes.length;
        }

        // Positions where the values stop increasing, always starting with 0.
        public static int[] descendingIndexes(long[] values) {
            IntList list = new IntList(0);
            list.insert(list.size, 0);
            // For values [1,3,2,5,5], i=1 adds 2 because 3 is not less than 2, and i=3 adds 4
            // because 5 is not less than 5, giving [0,2,4]; equal neighbours also start a new
            // range.
            for (int i = 0; i < values.length - 1; i++) {
                if (values[i] < values[i + 1]) {
                    continue;
                }
                list.insert(list.size, i + 1);
            }
            return list.toArray();
        }

        // Spreads desiredCount sample positions evenly over the ranges between the given indexes.
        public static int[] sample(int[] descendingIndexes, int desiredCount, int originLength) {
            int length = descendingIndexes.length;
            // With more ranges than requested samples, only the first desiredCount range starts
            // are kept and no spreading happens.
            if (length > desiredCount) {
                return Arrays.copyOfRange(descendingIndexes, 0, desiredCount);
            }
            IntList list = new IntList(0);
            for (int i = 0; i < length; i++) {
                int start = valueAt(i, descendingIndexes);
                int end = nextIndex(i, descendingIndexes, originLength);
                final int evenSize, count;
                // Each range gets desiredCount/length positions and the last takes the remainder;
                // since length is at least 1 and at most desiredCount here, count is never 0.
                if (i != length - 1) {
                    evenSize = desiredCount / length;
                    count = evenSize;
                } else {
                    evenSize = desiredCount / length;
                    count = desiredCount - evenSize * (length - 1);
                }
                // Continuing [0,2,4] with desiredCount 5 and originLength 6: the first two ranges
                // emit 0 and 2, the last gets count 3 but span (6-4)/3 = 0, raised to 1, so it
                // emits 4 and 5 before 6 reaches end, returning 4 positions, fewer than 5.
                int span = (end - start) / count;
                if (span == 0) span = 1;
                for (int j = 0; j < count; j++) {
                    int index = start + j * span;
                    if (index >= end) break;
                    list.insert(list.size, index);
                }
            }
            return list.toArray();
        }

        public static int valueAt(int index, int[] list) {
            return list[index];
        }

        public static int nextIndex(int i, int[] list, int fallback) {
            // The last position's range runs to the fallback, which callers pass as the total
            // number of values.
            return i != list.length - 1 ? list[i + 1] : fallback;
        }

        public int[] compress(long[] values) {
            // Throws when values does not have the length the sampler was built from.
            if (values.length != length) throw new IllegalArgumentException();
            int[] compressed = new int[count];
            for (int i = 0; i < count; i++) {
                int index = indexes[i];
                // Takes the value at each sampled position, truncating the long to int.
                compressed[i] = (int) values[index];
            }
            return compressed;
        }

        public int[] sumRanges(long[] values) {
            if (values.length != length) throw new IllegalArgumentException();
            int[] sums = new int[count];
            for (int i = 0; i < count; i++) {
                for (int start = indexes[i], end = nextIndex(i, indexes, values.length); start < end; start++) {
                    // Adds every value from this position up to the next sampled one; the compound
                    // assignment narrows each running sum to int, so large totals wrap.
                    sums[i] += values[start];
                }
            }
            return sums;
        }
    }

    public static class ProcessInfoProvider {
        public int queryProcess(int pid) {
            return com.tencent.bugly.common.utils.cpu.Process.queryProcess(pid);
        }
    }

    public final int parseFileId(Path file) {
        String name = file.getFileName().toString();
        try {
            return Integer.parseInt(name);
        } catch (NumberFormatException exp) {
            app.logging.Logger2.INSTANCE.logErrorWithMessage(StringDecoder._se_v1("").intern(), LogFormat.format(StringDecoder._se_v1("").intern(), name, StringDecoder._se_v1("").intern()), exp);
            // loadSnapshots treats NO_VALUE as a non-numeric directory name and skips that
            // directory.
            return NO_VALUE;
        }
    }

    public final ProcessSnapshot loadSnapshot(Path dir, int pid, int level) {
        Path entryDir = dir.resolve(StringDecoder._se_v1("").intern());
        ArrayList<ProcessEntry> entries = new ArrayList<>();
        // A listing failure discards entries already read and returns null, as does an empty
        // result below.
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(entryDir)) {
            for (Path entryPath : stream) {
                ProcessEntry entry = loadEntry(entryPath);
                if (entry == null) continue;
                entries.add(entry);
            }
        } catch (IOException | DirectoryIteratorException ignored) {
            return null;
        }
        if (entries.isEmpty()) {
            return null;
        }
        String content = readFileText(dir);
        return new ProcessSnapshot(level, content, pid, entries);
    }

    public final String readFileText(Path dir) {
        // Reads the file only up to the first newline byte; a null read falls back to the default
        // text.
        String text = FileText.readUntilDelimiter(dir.resolve(StringDecoder._se_v1("").intern()).toString(), (byte) '\n');
        if (text != null) return text;
        return StringDecoder._se_v1("").intern();
    }

    public final ProcessEntry loadEntry(Path dir) {
        int id;
        try {
            // Directories whose name is not an integer are logged and skipped by returning null.
            id = Integer.parseInt(dir.getFileName().toString());
        } catch (NumberFormatException exp) {
            app.logging.Logger2.INSTANCE.logErrorWithMessage(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), exp);
            return null;
        }
        String name = readName(dir);
        Path pathEntry = dir.resolve(StringDecoder._se_v1("").intern());
        // A null read skips this entry rather than failing the whole snapshot.
        long[] values = valueReader.readFrom(pathEntry);
        if (values == null) {
            return null;
        }
        int[] characteristics;
        if (sampler != null) {
            // Throws IllegalArgumentException if this entry has a different number of values than
            // readAll returned when sampling was set up; loadSnapshot does not catch it.
            characteristics = sampler.sumRanges(values);
        } else {
            characteristics = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                characteristics[i] = (int) values[i];
            }
        }
        return new ProcessEntry(id, name, characteristics);
    }

    public final String readName(Path dir) {
        String name = FileText.readFirstLine(dir.resolve(StringDecoder._se_v1("").intern()).toString());
        return name == null ? StringDecoder._se_v1("").intern() : name;
    }

    public static ProcessRecordLoader create(int sampleSize, Predicate<Integer> filter) {
        try {
            // Returns null, after logging, when construction throws IOException, so callers must
            // check the result.
            return new ProcessRecordLoader(sampleSize, filter, baseDir, dataDir, new ProcessInfoProvider());
        } catch (IOException exp) {
            app.logging.Logger2.INSTANCE.logErrorWithMessage(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), exp);
            return null;
        }
    }

    public ArrayList<ProcessSnapshot> loadSnapshots() {
        String tag = StringDecoder._se_v1("").intern();
        ArrayList<ProcessSnapshot> list = new ArrayList<>();
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(rootDir, StringDecoder._se_v1("").intern())) {
            for (Path dir : stream) {
                int pid = parseFileId(dir);
                // queryProcess runs before the NO_VALUE check, so it is also called with -1 for
                // non-numeric names.
                int level = processInfo.queryProcess(pid);
                if (level == NO_VALUE || pid == NO_VALUE) continue;
                if (!filter.test(level)) continue;
                ProcessSnapshot snapshot = loadSnapshot(dir, pid, level);
                if (snapshot == null) continue;
                list.add(snapshot);
            }
        } catch (IOException exp) {
            app.logging.Logger2.INSTANCE.logErrorWithMessage(tag, StringDecoder._se_v1("").intern(), exp);
            return null;
        }
        // Returns null both on a listing failure and when nothing passed, never an empty list.
        if (list.isEmpty()) {
            app.logging.Logger2.INSTANCE.w(tag, StringDecoder._se_v1("").intern());
            return null;
        }
        return list;
    }

    public void setSampleSize(int size) {
        // Skips the rebuild when indexes already has size elements; with sampling, indexes has
        // sampler.count elements, which can be fewer than size, so such a call rebuilds again.
        if (indexes != null && indexes.length == size) {
            return;
        }
        long[] values = valueReader.readAll();
        if (size != 0) {
            sampler = new SampledIndex(values, size);
            indexes = sampler.compress(values);
            return;
        }
        sampler = null;
        indexes = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            indexes[i] = (int) values[i];
        }
    }

    public void setFilter(Predicate<Integer> filter) {
        this.filter = filter;
    }

    public int[] getIndexes() {
        return indexes;
    }
}
