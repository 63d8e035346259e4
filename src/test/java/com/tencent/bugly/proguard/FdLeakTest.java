package com.tencent.bugly.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tencent.rmonitor.base.config.PluginCombination;
import com.tencent.rmonitor.base.config.PluginConfig;
import com.tencent.rmonitor.fd.FdLeakMonitor;
import com.tencent.rmonitor.fd.cluser.FdCluster;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FdLeakTest {
    private static final int LEAKED = 40;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // The fd dump lists the process's fd folder, whose path is hidden (empty): it finds no fd and
    // answers code 11 with no report written.
    @Test
    public void theFdDumpStopsAtItsHiddenFolder() throws Exception {
        File report = new File(tmp.getRoot(), "fd.txt");
        TaggedRecord record = new x6_2().dump(report.getPath());
        assertEquals(11, record.getResultCode());
        assertFalse(record.isValid());
        assertFalse(report.exists());
    }

    // The running fd-leak plugin's check (what it runs on the monitor thread at each over-limit signal
    // from the fd hook): its fd dump stops at the hidden folder, so no report is sent and the failure
    // is counted; after three failures the check is no longer tried.
    @Test
    public void theFdLeakPluginsCheckStopsAtTheHiddenFolder() throws Exception {
        SessionConfig config = new SessionConfig();
        config.enabled = true;
        PluginCombination.instance.pluginConfigs.put("", new PluginConfig("", config));
        try {
            FdLeakMonitor plugin = FdLeakMonitor.InstanceHolder.getInstance();
            plugin.start();
            assertTrue(plugin.isRunning());
            Field field = FdLeakMonitor.class.getDeclaredField("checkTask");
            field.setAccessible(true);
            FdLeakCheckTask check = (FdLeakCheckTask) field.get(plugin);
            check.failCount = 0;

            assertFalse(check.shouldDetect());
            assertEquals(1, check.failCount);
            check.shouldDetect();
            check.shouldDetect();
            assertEquals(3, check.failCount);
            assertFalse(check.shouldDetect());
            assertEquals(3, check.failCount);
            plugin.stop();
        } finally {
            PluginCombination.instance.pluginConfigs.remove("");
        }
    }

    // The JVM's own open fds (read here with java.nio: Robolectric's Os.readlink, which the dump uses,
    // reads no link) are grouped by kind; forty streams
    // left open on one file show as that file's count in the file group, and the ranking names the
    // largest group.
    @Test
    public void openFdsAreClusteredAndRanked() throws Exception {
        File file = tmp.newFile("leaky.db");
        List<FileInputStream> leaked = new ArrayList<>();
        try {
            for (int i = 0; i < LEAKED; i++) {
                leaked.add(new FileInputStream(file));
            }
            List<String> links = new ArrayList<>();
            for (File fd : new File("/proc/self/fd").listFiles()) {
                try {
                    links.add(Files.readSymbolicLink(fd.toPath()).toString());
                } catch (IOException closed) {
                    // the folder's own fd, gone once listed
                }
            }
            Map<Integer, RankedCounter> clusters = new FdCluster().c(links);
            RankedCounter files = clusters.get(FdCluster.FILE);
            assertNotNull(files);
            assertEquals(Integer.valueOf(LEAKED), files.getCounts().get(file.getCanonicalPath()));
            RankedCounter top = FdCluster.b(clusters);
            for (RankedCounter counter : clusters.values()) {
                assertTrue(top.getTotal() >= counter.getTotal());
            }
            assertSame(top, clusters.values().iterator().next());
        } finally {
            for (FileInputStream in : leaked) {
                in.close();
            }
        }
    }

    // The kinds come from the link's form; a link's number is dropped, so sockets count as one name.
    @Test
    public void linksAreGroupedByKind() {
        Map<Integer, RankedCounter> clusters = new FdCluster().c(Arrays.asList(
                "socket:[1]", "socket:[2]", "pipe:[3]", "anon_inode:[eventfd]", "anon_inode:[eventpoll]",
                "anon_inode:[dmabuf]", "/dev/ashmem", "/dev/null", "/system/framework/a.jar", "/data/a.db", "x"));
        assertEquals(2, clusters.get(FdCluster.SOCKET).getTotal());
        assertEquals(Integer.valueOf(2), clusters.get(FdCluster.SOCKET).getCounts().get("socket:"));
        for (int type = FdCluster.PIPE; type <= FdCluster.OTHER; type++) {
            assertEquals(1, clusters.get(type).getTotal());
        }
        assertEquals(FdCluster.SOCKET, FdCluster.b(clusters).getIndex());
        assertNull(FdCluster.b(new FdCluster().c(new ArrayList<>())));
    }

    // The counting probes each read their kind from a dump's groups (sockets 1, pipes' neighbour
    // kinds...) and sum or list its names; a failed dump gives none.
    @Test
    public void countingProbesReadTheirKind() {
        Map<Integer, RankedCounter> clusters = new FdCluster().c(Arrays.asList(
                "socket:[1]", "socket:[2]", "socket:[3]", "anon_inode:[dmabuf]", "/dev/ashmem", "/dev/ashmem",
                "/dev/binder"));
        TaggedRecord dump = new TaggedRecord(1, "fd.txt", clusters);

        ReportGroup sockets = new TotalCountCollector().buildResponse(dump);
        assertEquals(1, sockets.getPrimaryThreads().size());
        assertEquals(3, sockets.getPrimaryThreads().get(0).getCount());
        ReportGroup inodes = new UsageMapFieldParser().buildResponse(dump);
        assertEquals("anon_inode:[dmabuf]", inodes.getPrimaryThreads().get(0).getName());
        ReportGroup ashmem = new TotalCountProvider().buildResponse(dump);
        assertEquals(2, ashmem.getPrimaryThreads().get(0).getCount());
        ReportGroup devices = new SectionParser().buildResponse(dump);
        assertEquals("/dev/binder", devices.getPrimaryThreads().get(0).getName());

        assertNull(new TotalCountCollector().buildResponse(TaggedRecord.create(1, 11, "")));
    }
}
