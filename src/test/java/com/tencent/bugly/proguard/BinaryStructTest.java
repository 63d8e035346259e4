package com.tencent.bugly.proguard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

// J26: the small binary structs and the generic value decoder, over the monitor's own encoder.
public class BinaryStructTest {

    // Each struct writes its fields under its tags and reads them back through the decoder.
    @Test
    public void structsReadBackWhatTheyWrote() {
        KeyValueStruct pair = new KeyValueStruct("key", "value");
        KeyValueStruct pairBack = new KeyValueStruct();
        pairBack.readFrom(new JceDecoder(pair.toByteArray()));
        assertEquals("key", pairBack.name);
        assertEquals("value", pairBack.value);

        Map<Integer, byte[]> data = new HashMap<>();
        data.put(3, new byte[]{1, 2, 3});
        data.put(70000, new byte[]{-1});
        ByteMapStruct map = new ByteMapStruct(data);
        ByteMapStruct mapBack = new ByteMapStruct();
        mapBack.readFrom(new JceDecoder(map.toByteArray()));
        assertEquals(data.keySet(), mapBack.data.keySet());
        assertArrayEquals(new byte[]{1, 2, 3}, mapBack.data.get(3));
        assertArrayEquals(new byte[]{-1}, mapBack.data.get(70000));

        ArrayList<EventItem> items = new ArrayList<>(Arrays.asList(new EventItem(), new EventItem()));
        EventListStruct list = new EventListStruct(items);
        EventListStruct listBack = new EventListStruct();
        listBack.readFrom(new JceDecoder(list.toByteArray()));
        assertEquals(2, listBack.items.size());
        assertTrue(listBack.items.get(0) instanceof EventItem);
    }

    // The value decoder turns the encoder's output into a tree: numbers in the width the encoder
    // chose (a zero has no bytes), strings, maps, lists, byte arrays and nested structs, each under
    // its tag, also a tag past 14 (a second head byte) up to 255.
    @Test
    public void valueDecoderReadsEveryWireType() {
        JceEncoder encoder = new JceEncoder();
        encoder.writeInt(5, 0);
        encoder.writeInt(300, 1);
        encoder.writeInt(70000, 2);
        encoder.writeLong(1L << 40, 3);
        encoder.writeString("abc", 4);
        Map<String, String> map = new HashMap<>();
        map.put("k", "v");
        encoder.writeMap(map, 5);
        encoder.writeCollection(Arrays.asList(1, 0), 6);
        encoder.writeBytes(new byte[]{9, 8}, 7);
        encoder.writeStruct(new KeyValueStruct("a", "b"), 8);
        encoder.writeInt(0, 9);
        encoder.writeDouble(2.5d, 10);
        encoder.writeFloat(1.5f, 11);
        encoder.writeInt(7, 200);
        encoder.writeInt(0, 255);

        ValueDecoder decoder = new ValueDecoder(encoder.toByteArray());
        ByteValue small = (ByteValue) decoder.readValue();
        assertEquals(0, small.getType());
        assertEquals(5, small.getValue());
        assertEquals(300, ((ShortValue) decoder.readValue()).getValue());
        assertEquals(70000, ((IntValue) decoder.readValue()).getValue());
        assertEquals(1L << 40, ((LongValue) decoder.readValue()).getValue());
        CodedMessage text = (CodedMessage) decoder.readValue();
        assertEquals("abc", text.getMessage());
        assertEquals(4, text.getType());

        TwoChildNode pairs = (TwoChildNode) decoder.readValue();
        assertEquals(1, pairs.childCount());
        assertEquals("k", ((CodedMessage) pairs.getLeft(0)).getMessage());
        assertEquals("v", ((CodedMessage) pairs.getRight(0)).getMessage());

        DecodedList list = (DecodedList) decoder.readValue();
        assertEquals(6, list.getType());
        assertEquals(2, list.getItems().length);
        assertEquals(1, ((DecodedInt) list.getItems()[0]).numberValue().intValue());
        assertEquals(0, ((DecodedInt) list.getItems()[1]).numberValue().intValue());

        DecodedBytes bytes = (DecodedBytes) decoder.readValue();
        assertEquals(7, bytes.getType());
        assertArrayEquals(new byte[]{9, 8}, bytes.getValue());

        ListValue struct = (ListValue) decoder.readValue();
        assertEquals(8, struct.getType());
        assertEquals(2, struct.getFields().length);
        assertEquals("b", ((CodedMessage) struct.getFields()[1]).getMessage());
        assertEquals(1, struct.getFields()[1].getType());

        DecodedInt zero = (DecodedInt) decoder.readValue();
        assertEquals(9, zero.getType());
        assertEquals(0, zero.numberValue().intValue());
        assertEquals(2.5d, ((DoubleValue) decoder.readValue()).doubleValue(), 0d);
        assertEquals(1.5f, ((FloatNumericItem) decoder.readValue()).getValue(), 0f);
        ByteValue farTag = (ByteValue) decoder.readValue();
        assertEquals(200, farTag.getType());
        assertEquals(7, farTag.getValue());
        // a zero under the highest tag (its head's second byte is 255) is one of the 256 cached zeros
        assertEquals(255, ((IndexValue) decoder.readValue()).getType());
        assertNull(decoder.readValue());
    }

    // A length that runs past the input ends the read with no value instead of a huge array.
    @Test
    public void truncatedInputGivesNoValue() {
        JceEncoder encoder = new JceEncoder();
        encoder.writeBytes(new byte[]{1, 2, 3, 4}, 0);
        byte[] wire = encoder.toByteArray();
        assertNull(new ValueDecoder(Arrays.copyOf(wire, wire.length - 2)).readValue());
    }
}
