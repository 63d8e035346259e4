package com.tencent.bugly.proguard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class JceCodecTest {

    private static PacketData packet(String key) {
        Map<String, String> headers = new HashMap<>();
        headers.put("h1", "v1");
        headers.put("h2", "v2");
        Map<String, String> extras = new HashMap<>();
        extras.put("e", "x");
        StringBuilder longValue = new StringBuilder();
        for (int i = 0; i < 300; i++) {
            longValue.append((char) ('a' + i % 26));
        }
        return new PacketData((short) 630, (byte) 1, 70000, 0, key, longValue.toString(),
                new byte[]{1, 2, 3, 0, -1}, 5, headers, extras);
    }

    // A packet written by the encoder reads back field for field, and equals the original.
    @Test
    public void packetEncodesAndDecodesToAnEqualPacket() {
        PacketData sent = packet("k");
        byte[] wire = sent.toByteArray();

        PacketData received = new PacketData();
        received.readFrom(new JceDecoder(wire));

        assertEquals(630, received.code);
        assertEquals(70000, received.sequence);
        assertEquals(sent.value, received.value);
        assertArrayEquals(sent.data, received.data);
        assertEquals(sent.headers, received.headers);
        assertEquals(sent, received);
        assertNotEquals(packet("other"), received);
    }

    // A field that is absent reads as its default when optional, and fails when required; a nested
    // struct reads in its prototype's shape and the fields after it follow.
    @Test
    public void absentFieldsKeepTheirDefaultOrFail() {
        JceEncoder encoder = new JceEncoder();
        encoder.writeInt(7, 1);
        encoder.writeString("s", 3);
        encoder.writeStruct(new ReportBundle(5L, (byte) 2, "title", null, "sum", null, "", false), 5);
        encoder.writeInt(9, 6);
        byte[] wire = encoder.toByteArray();

        JceDecoder decoder = new JceDecoder(wire);
        assertEquals(7, decoder.read(0, 1, true));
        assertEquals(-1, decoder.read(-1, 2, false));
        assertEquals("s", decoder.readString(3, true));
        assertNull(decoder.readString(4, false));
        ReportBundle bundle = (ReportBundle) decoder.read(new ReportBundle(), 5, true);
        assertEquals("title", bundle.title);
        assertEquals(2, bundle.level);
        assertEquals(false, bundle.enabled);
        assertEquals(9, decoder.read(0, 6, true));
        try {
            new PacketData().readFrom(new JceDecoder(wire));
            fail();
        } catch (RuntimeException expected) {
            // the packet's first required field (tag 1) is there, its second (tag 2) is not
        }
    }

    // Fields the reader does not ask for are skipped whole: a short string, a long string and a
    // byte array in between leave the reader on the field after them.
    @Test
    public void skippedStringsAndBytesLeaveTheReaderOnTheNextField() {
        JceEncoder encoder = new JceEncoder();
        encoder.writeString("s", 1);
        encoder.writeString(packet("k").value, 2);
        encoder.writeBytes(new byte[]{1, 2, 3}, 3);
        encoder.writeInt(9, 4);
        assertEquals(9, new JceDecoder(encoder.toByteArray()).read(0, 4, true));
    }

    // In the flat key-to-bytes layout a value stored again under a key reads back as stored, not
    // as the value first read.
    @Test
    public void aValueStoredAgainReadsBackAsStored() {
        CachedPacket packet = new CachedPacket();
        packet.encodedMap = new HashMap<>();
        packet.put2("k", 5);
        assertEquals(Integer.valueOf(5), packet.getDecoded("k", 0));
        packet.put2("k", 7);
        assertEquals(Integer.valueOf(7), packet.getDecoded("k", 0));
    }

    // A request packet keeps its servant and function names across the wire; a named value is
    // refused, as every name starts with the hidden reserved prefix (empty here).
    @Test
    public void requestPacketKeepsItsNamesAndRefusesNamedValues() {
        JceRequestPacketWrapper request = new JceRequestPacketWrapper(true);
        request.setServantName("servant");
        request.setFuncName("func");
        byte[] wire = request.encode();

        JceRequestPacketWrapper received = new JceRequestPacketWrapper(true);
        received.decode(wire);
        assertEquals("servant", received.getServantName());
        assertEquals("func", received.getFuncName());
        assertNull(received.getDecoded("header", new ReportHeader()));
        try {
            request.put2("header", new ReportHeader());
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("header", expected.getMessage());
        }
    }
}
