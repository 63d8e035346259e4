/*
 * Holds named values for a packet in two maps kept in step: data maps each name to a single entry
 * from the value's class name to its bytes encoded at tag 0, and values keeps the object itself so
 * get returns it without decoding. encode writes data as one map at tag 0; decode rebuilds data
 * from bytes and empties values, so afterwards only getRaw yields the decoded objects. charsetName
 * is copied into each encoder and decoder, so it must be set before put2, encode or decode.
 */
package com.tencent.bugly.proguard;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Named values of a packet: each value is kept encoded (tag 0) under its name and its type's name,
 * and the whole map is the packet's body.
 */
public class BasePacket {
    public HashMap<String, HashMap<String, byte[]>> data = new HashMap<>();
    public String charsetName = "UTF-8";
    private final HashMap<String, Object> values = new HashMap<>();

    public String getName() {
        return charsetName;
    }

    public void setName(String name) {
        charsetName = name;
    }

    public <T> void put2(String name, T value) {
        if (name == null || value == null) {
            throw new IllegalArgumentException("name and value must not be null");
        }
        JceEncoder encoder = new JceEncoder();
        encoder.charset = charsetName;
        encoder.writeObject(value, 0);
        // One entry per name, so a second put2 under that name replaces the old type and bytes
        // whole.
        HashMap<String, byte[]> typed = new HashMap<>(1);
        typed.put(value.getClass().getName(), encoder.toByteArray());
        data.put(name, typed);
        values.put(name, value);
    }

    /** The value put under the name in this packet. */
    public <T> T get(String name) throws WrappedRuntimeException {
        return (T) values.get(name);
    }

    public <T> T getStrict(String name) throws WrappedRuntimeException {
        // Checks data, not values: after decode a name passes here while get still returns null
        // for it.
        if (!data.containsKey(name)) {
            throw new WrappedRuntimeException(new IllegalStateException("no value " + name));
        }
        return get(name);
    }

    /** Decodes the value under the name in the prototype's shape. */
    public <T> T getRaw(String name, Object prototype) {
        HashMap<String, byte[]> typed = data.get(name);
        if (typed == null || typed.isEmpty()) {
            return null;
        }
        // Reads only the first type entry, which is the one put2 wrote.
        JceDecoder decoder = new JceDecoder(typed.values().iterator().next());
        decoder.charset = charsetName;
        return (T) decoder.read(prototype, 0, true);
    }

    public boolean containsKey(String name) {
        return data.containsKey(name);
    }

    public <T> T remove(String name) throws WrappedRuntimeException {
        data.remove(name);
        return (T) values.remove(name);
    }

    public Set<String> keySet() {
        return Collections.unmodifiableSet(data.keySet());
    }

    public boolean isEmpty() {
        return data.isEmpty();
    }

    public int size() {
        return data.size();
    }

    public void clear() {
        data.clear();
        values.clear();
    }

    public byte[] encode() {
        JceEncoder encoder = new JceEncoder(0);
        encoder.charset = charsetName;
        encoder.writeMap(data, 0);
        return encoder.toByteArray();
    }

    public void decode(byte[] bytes) {
        JceDecoder decoder = new JceDecoder(bytes);
        decoder.charset = charsetName;
        HashMap<String, byte[]> inner = new HashMap<>(1);
        inner.put("", new byte[0]);
        // The one-entry maps give the decoder the key and value shapes to read: string to a map of
        // string to bytes.
        HashMap<String, HashMap<String, byte[]>> prototype = new HashMap<>(1);
        prototype.put("", inner);
        Map<String, HashMap<String, byte[]>> read = decoder.readMap(prototype, 0, false);
        // A null read leaves the packet empty rather than null.
        data = read == null ? new HashMap<>() : new HashMap<>(read);
        values.clear();
    }
}
