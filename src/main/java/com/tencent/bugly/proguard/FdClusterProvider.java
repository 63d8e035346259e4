package com.tencent.bugly.proguard;

import java.util.ArrayList;

/** A host listener of the fd-leak check that also offers files to add to its report for a group of fds. */
public interface FdClusterProvider extends EventHandler {
    /** Extra files for the report of the fds of this kind (and this count). */
    ArrayList<String> getClusters(int type, int count);

    void process(int type);
}
