package com.tencent.bugly.proguard;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import heapdump.HeapDumpReader;
import shark.HeapObject;

/** Finds the heap dump's instances of some classes (and their subclasses) that hold fds. */
final class HprofProbes {

    /**
     * Counts the instances by class name (by thread name for threads) and keeps their ids in the
     * index under the probe's name, for the leak traces to be grouped by.
     */
    static Map<String, Integer> count(HprofIndex index, String probeName, String... classNames) {
        Map<String, Integer> counts = new HashMap<>();
        Set<Long> ids = new HashSet<>();
        Iterator<HeapObject.HeapClass> classes = index.getGraph().getClasses().iterator();
        while (classes.hasNext()) {
            HeapObject.HeapClass heapClass = classes.next();
            String base = baseOf(heapClass, classNames);
            if (base == null) {
                continue;
            }
            Iterator<HeapObject.HeapInstance> instances = heapClass.getDirectInstances().iterator();
            while (instances.hasNext()) {
                HeapObject.HeapInstance instance = instances.next();
                String key = "java.lang.Thread".equals(base)
                        ? HeapDumpReader.readStringFieldFrom(instance, base, "name")
                        : heapClass.getName();
                counts.merge(key, 1, Integer::sum);
                ids.add(instance.getObjectId());
            }
        }
        index.putObjectIds(probeName, ids);
        return counts;
    }

    private static String baseOf(HeapObject.HeapClass heapClass, String[] classNames) {
        Iterator<HeapObject.HeapClass> hierarchy = heapClass.getClassHierarchy().iterator();
        while (hierarchy.hasNext()) {
            String name = hierarchy.next().getName();
            for (String className : classNames) {
                if (className.equals(name)) {
                    return className;
                }
            }
        }
        return null;
    }

    private HprofProbes() {
    }
}
