/*
 * Turns values into big-endian bytes: a UUID into 16 bytes, its most significant half first, and a
 * 16-bit value into two bytes.
 */
package com.dorririx;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Big-endian byte layouts, as the iBeacon advertisement uses them.
 */
public class ByteHelper {

    public static byte[] uuidToBytes(String uuid) {
        UUID u = UUID.fromString(uuid);
        return ByteBuffer.allocate(16).putLong(u.getMostSignificantBits()).putLong(u.getLeastSignificantBits()).array();
    }

    public static byte[] uint16ToBytes(short value) {
        // 0x1234 gives {0x12, 0x34}.
        return new byte[]{(byte) (value >> 8), (byte) value};
    }
}
