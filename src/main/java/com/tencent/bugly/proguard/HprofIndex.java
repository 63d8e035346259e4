/*
 * Bundles an open shark Hprof with its HeapGraph and a map from class name to sets of object ids.
 * Callers fill the map through putObjectIds and read it back one class at a time or as a union of
 * all of them. Closing releases the Hprof.
 */
package com.tencent.bugly.proguard;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import shark.Hprof;
import shark.HeapGraph;

public class HprofIndex implements Closeable {
    public final Hprof hprof;
    public final HeapGraph graph;
    public final Map<String, Set<Long>> objectIdsByClass = new HashMap<>();

    public HprofIndex(Hprof hprof, HeapGraph graph) {
        this.hprof = hprof;
        this.graph = graph;
    }

    public Set<Long> getObjectIds(String name) {
        // Returns null for a name that was never put.
        return objectIdsByClass.get(name);
    }

    public HeapGraph getGraph() {
        return graph;
    }

    public void putObjectIds(String name, Set<Long> objectIds) {
        // Replaces any set already stored under the same name.
        this.objectIdsByClass.put(name, objectIds);
    }

    public Set<Long> getAllObjectIds(){
        // Builds a new set on each call, so an id stored under several names appears once.
        Set<Long> allObjectIds = new HashSet<>();
        for (Set<Long> objectIds : objectIdsByClass.values()) {
            allObjectIds.addAll(objectIds);
        }
        return allObjectIds;
    }

    @Override
    public void close() throws IOException {
        if (hprof != null) {
            hprof.close();
        }
    }
}
