/*
 * Holds keyed values that stay encoded until read, in one of two layouts. While encodedMap is null
 * the inherited data map is used: each key maps to an inner map, and the bytes of that map's first
 * entry are decoded. Once initMap, decodeMap or a failed decode sets encodedMap, each key maps
 * straight to its encoded bytes, and get, getRaw and getStrict throw. Decoded results are kept in
 * cache, and put2 evicts the key it writes. All decoding goes through the single shared decoder,
 * which each call rewraps and points at charsetName first.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CachedPacket extends BasePacket {
    // Non-null when the packet keeps every value as raw encoded bytes per key
    public HashMap<String, byte[]> encodedMap;
    /**
     * Decoded values by key; put2 evicts the key it writes and clear empties the whole map.
     */
    public HashMap<String, Object> cache;
    /**
     * One decoder reused by every read; each use rewraps it with the new bytes, so no state from
     * an earlier read carries over.
     */
    public JceDecoder decoder;

    /**
     * Starts in the nested layout, because encodedMap is null, with an empty cache.
     */
    public CachedPacket() {
        encodedMap = null;
        cache = new HashMap<>();
        decoder = new JceDecoder();
    }

    private void cacheValue(String str, Object obj) {
        cache.put(str, obj);
    }

    /**
     * Works only in the nested layout; in the flat layout it throws before reaching the parent.
     */
    @Override
    public <T> T getRaw(String str, Object obj) {
        if (encodedMap != null) {
            throw new RuntimeException(StringDecoder._se_v1("").intern());
        }
        return (T) super.getRaw(str, obj);
    }

    /**
     * Reads encodedMap directly, so it needs the flat layout; a missing key returns obj unchanged,
     * otherwise getDecoded decodes and caches with t as the sample value.
     */
    public <T> T getOrElse(String str, T t, Object obj) {
        if (!encodedMap.containsKey(str)) {
            return (T) obj;
        }
        return (T) getDecoded(str, t);
    }

    /**
     * Rewraps the shared decoder and sets its charset before reading, then hands obj to read as
     * the sample value.
     */
    public final Object decodeValue(byte[] bytes, Object obj) {
        decoder.wrap(bytes);
        decoder.charset = charsetName;
        return decoder.read(obj, 0, true);
    }

    /**
     * Empties only the decoded-value cache; the entries in data or encodedMap stay.
     */
    @Override
    public void clear() {
        cache.clear();
    }

    /**
     * Tries the parent's nested format first; if that throws, the same bytes are read again as a
     * flat key-to-bytes map, which switches the object to the flat layout.
     */
    @Override
    public void decode(byte[] bytes) {
        try {
            super.decode(bytes);
        } catch (Exception e) {
            // Fall back to the flat key -> encoded bytes layout
            JceDecoder inputStream = decoder;
            inputStream.wrap(bytes);
            JceDecoder stream = decoder;
            stream.charset = charsetName;
            // A one-entry String-to-byte[] map goes to read as the sample, and the result replaces
            // encodedMap.
            HashMap hashMap = new HashMap(1);
            hashMap.put("", new byte[0]);
            encodedMap = (HashMap<String, byte[]>) stream.read((Object) hashMap, 0, false);
        }
    }

    @Override
    public boolean containsKey(String str) {
        if (encodedMap != null) {
            return encodedMap.containsKey(str);
        }
        return data.containsKey(str);
    }

    /**
     * Like getRaw, this works only in the nested layout.
     */
    @Override
    public <T> T get(String str) throws WrappedRuntimeException {
        if (encodedMap != null) {
            throw new RuntimeException(StringDecoder._se_v1("").intern());
        }
        return (T) super.get(str);
    }

    /**
     * Same lookup as getDecoded, but a missing key returns fallback instead of null, and decoder
     * failures are still rethrown wrapped instead of falling back.
     */
    public <T> T getValueOrDefault(String str, T t, T fallback) throws WrappedRuntimeException {
        if (encodedMap != null) {
            if (encodedMap.containsKey(str)) {
                if (cache.containsKey(str)) {
                    return (T) cache.get(str);
                }
                byte[] bytes = encodedMap.get(str);
                try {
                    Object decodeValue = decodeValue(bytes, t);
                    if (decodeValue != null) {
                        cache.put(str, decodeValue);
                        return (T) decodeValue;
                    }
                    return (T) decodeValue;
                } catch (Exception e) {
                    throw new WrappedRuntimeException(e);
                }
            }
        } else if (data.containsKey(str)) {
            if (cache.containsKey(str)) {
                return (T) cache.get(str);
            }
            // Only the first entry of the inner map is used; an empty inner map leaves bytes
            // empty, and the decoder then reads zero bytes.
            HashMap<String, byte[]> hashMap = data.get(str);
            byte[] bytes = new byte[0];
            Iterator<Map.Entry<String, byte[]>> it = hashMap.entrySet().iterator();
            if (it.hasNext()) {
                Map.Entry<String, byte[]> next = it.next();
                String key = next.getKey();
                bytes = next.getValue();
            }
            try {
                decoder.wrap(bytes);
                decoder.charset = charsetName;
                Object decoded = decoder.read(t, 0, true);
                // Unlike the flat branch, this branch also caches a null result, so the next call
                // returns that null from cache without decoding again.
                cacheValue(str, decoded);
                return (T) decoded;
            } catch (Exception e) {
                throw new WrappedRuntimeException(e);
            }
        }
        return fallback;
    }

    /**
     * The cache entry is evicted first so that the next read decodes the new value. In the flat
     * layout a null key, a null value or any Set throws IllegalArgumentException. Otherwise the
     * value is encoded right away by a fresh JceEncoder(128) and stored as bytes.
     */
    @Override
    public <T> void put2(String str, T t) {
        cache.remove(str);
        if (encodedMap == null) {
            super.put2(str, t);
        } else if (str == null) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        } else {
            if (t == null) {
                throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
            }
            if (t instanceof Set) {
                throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
            }
            JceEncoder outputStream = new JceEncoder(128);
            outputStream.charset = charsetName;
            outputStream.writeObject(t, 0);
            encodedMap.put(str, outputStream.toByteArray());
        }
    }

    /**
     * Skips the fallback in decode, so a parse failure in the nested format reaches the caller and
     * the layout does not change.
     */
    public void decodeBytes(byte[] bytes) {
        super.decode(bytes);
    }

    /**
     * In the flat layout the whole encodedMap is written as one map; otherwise the parent's nested
     * encoding is used, so the output matches whichever layout is active.
     */
    @Override
    public byte[] encode() {
        if (encodedMap != null) {
            JceEncoder outputStream = new JceEncoder(0);
            outputStream.charset = charsetName;
            outputStream.writeObject(encodedMap, 0);
            return outputStream.toByteArray();
        }
        return super.encode();
    }

    /**
     * getName and setName read and write charsetName, the charset that every decoder and encoder
     * here is given.
     */
    @Override
    public String getName() {
        return charsetName;
    }

    /**
     * Does the same flat read as the fallback in decode, but without trying the nested format
     * first; cache is not cleared here.
     */
    public void decodeMap(byte[] bytes) {
        decoder.wrap(bytes);
        decoder.charset = charsetName;
        HashMap hashMap = new HashMap(1);
        hashMap.put("", new byte[0]);
        encodedMap = (HashMap<String, byte[]>) decoder.read((Object) hashMap, 0, false);
    }

    /**
     * Like get, this works only in the nested layout.
     */
    @Override
    public <T> T getStrict(String str) throws WrappedRuntimeException {
        if (encodedMap != null) {
            throw new RuntimeException(StringDecoder._se_v1("").intern());
        }
        return (T) super.getStrict(str);
    }

    /**
     * Returns null for a missing key and the cached value when there is one; otherwise it decodes
     * with t as the sample. Example: if data maps "k" to an inner map, the bytes of that map's
     * first entry are decoded and cached under "k", and a second call returns the cached object
     * without using the decoder.
     */
    public <T> T getDecoded(String str, T t) throws WrappedRuntimeException {
        if (encodedMap != null) {
            if (!encodedMap.containsKey(str)) {
                return null;
            }
            if (cache.containsKey(str)) {
                return (T) cache.get(str);
            }
            byte[] bytes = encodedMap.get(str);
            try {
                Object decodeValue = decodeValue(bytes, t);
                // A null result is not cached in this branch, so each call decodes the same bytes
                // again.
                if (decodeValue != null) {
                    cache.put(str, decodeValue);
                    return (T) decodeValue;
                }
                return (T) decodeValue;
            } catch (Exception e) {
                throw new WrappedRuntimeException(e);
            }
        } else if (!data.containsKey(str)) {
            return null;
        } else {
            if (cache.containsKey(str)) {
                return (T) cache.get(str);
            }
            HashMap<String, byte[]> hashMap = data.get(str);
            byte[] bytes = new byte[0];
            Iterator<Map.Entry<String, byte[]>> it = hashMap.entrySet().iterator();
            if (it.hasNext()) {
                Map.Entry<String, byte[]> next = it.next();
                String key = next.getKey();
                bytes = next.getValue();
            }
            try {
                decoder.wrap(bytes);
                decoder.charset = charsetName;
                Object decoded = decoder.read(t, 0, true);
                cacheValue(str, decoded);
                return (T) decoded;
            } catch (Exception e) {
                throw new WrappedRuntimeException(e);
            }
        }
    }

    /**
     * Returns a read-only view of the active layout's keys; the view follows later puts and
     * removes.
     */
    @Override
    public Set<String> keySet() {
        if (encodedMap != null) {
            return Collections.unmodifiableSet(encodedMap.keySet());
        }
        return Collections.unmodifiableSet(data.keySet());
    }

    /**
     * In the flat layout the bytes are dropped and null is returned, since nothing is decoded; the
     * nested layout returns whatever the parent returns.
     */
    @Override
    public <T> T remove(String str) throws WrappedRuntimeException {
        HashMap<String, byte[]> hashMap = encodedMap;
        if (hashMap != null) {
            if (!hashMap.containsKey(str)) {
                return null;
            }
            encodedMap.remove(str);
            return null;
        }
        return (T) super.remove(str);
    }

    /**
     * Flat-layout form of getDecoded; it reads encodedMap without checking which layout is active.
     */
    public <T> T getDecodedOnce(String str, T t) throws WrappedRuntimeException {
        if (!encodedMap.containsKey(str)) {
            return null;
        }
        if (cache.containsKey(str)) {
            return (T) cache.get(str);
        }
        byte[] bytes = encodedMap.get(str);
        try {
            Object decodeValue = decodeValue(bytes, t);
            if (decodeValue != null) {
                cache.put(str, decodeValue);
                return (T) decodeValue;
            }
            return (T) decodeValue;
        } catch (Exception e) {
            throw new WrappedRuntimeException(e);
        }
    }

    /**
     * isEmpty and size count the keys of the active layout, not the cache.
     */
    @Override
    public boolean isEmpty() {
        if (encodedMap != null) {
            return encodedMap.isEmpty();
        }
        return data.isEmpty();
    }

    @Override
    public int size() {
        if (encodedMap != null) {
            return encodedMap.size();
        }
        return data.size();
    }

    /**
     * Flat layout only. With a non-null t the removed bytes are decoded and returned; with a null
     * t the key is just removed. The cache is left as it is, and exceptions from decodeValue are
     * not caught here.
     */
    public <T> T removeDecoded(String str, T t) throws WrappedRuntimeException {
        if (!encodedMap.containsKey(str)) {
            return null;
        }
        if (t != null) {
            Object decodeValue = decodeValue(encodedMap.remove(str), t);
            return (T) decodeValue;
        }
        encodedMap.remove(str);
        return null;
    }

    @Override
    public void setName(String str) {
        charsetName = str;
    }

    /**
     * Switches to the flat layout with no keys; after this, any entries in data are hidden from
     * every accessor that checks encodedMap.
     */
    public void initMap() {
        encodedMap = new HashMap<>();
    }
}
