package heapdump

import apkmanager.stringen.v1.StringDecoder

import com.tencent.bugly.proguard.HprofIndex

import java.io.File
import java.io.IOException

import shark.HeapObject
import shark.Hprof
import shark.HprofHeapGraph

/**
 * Helpers for opening HPROF heap dumps and reading fields of heap instances.
 */
object HeapDumpReader {

    /**
     * Open a shark-based heap graph from an HPROF file.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun openHeapGraph(hprofFile: File): HprofIndex {
        val hprof = Hprof.open(hprofFile)
        val graph = HprofHeapGraph.indexHprof(hprof)
        return HprofIndex(hprof, graph)
    }

    /**
     * Read a reference field and return the referenced object as an instance.
     */
    @JvmStatic
    fun getReferencedInstance(
        instance: HeapObject.HeapInstance,
        fieldName: String,
        nestedFieldName: String
    ): HeapObject.HeapInstance? {
        val ref = instance[fieldName, nestedFieldName]?.value?.asObject
            ?: return null
        return ref.asInstance
    }

    /**
     * Read an integer field from a heap instance.
     */
    @JvmStatic
    fun readIntField(instance: HeapObject.HeapInstance?, fieldName: String): Int {
        if (instance == null) return -1
        return instance[
            instance.instanceClassName,
            fieldName
        ]?.value?.asInt ?: -1
    }

    /**
     * Read an integer field from a specific class in a heap instance.
     */
    @JvmStatic
    fun readIntFieldFrom(
        instance: HeapObject.HeapInstance?,
        className: String,
        fieldName: String
    ): Int {
        if (instance == null) return -1
        return instance[className, fieldName]?.value?.asInt ?: -1
    }

    /**
     * Read a string field from a heap instance.
     */
    @JvmStatic
    fun readStringField(instance: HeapObject.HeapInstance?, fieldName: String): String {
        if (instance == null) return ""
        return instance[
            instance.instanceClassName,
            fieldName
        ]?.value?.readAsJavaString() ?: ""
    }

    /**
     * Read a string field from a specific class in a heap instance.
     */
    @JvmStatic
    fun readStringFieldFrom(instance: HeapObject.HeapInstance, className: String, fieldName: String): String {
        return instance[className, fieldName]?.value?.readAsJavaString() ?: ""
    }
}
