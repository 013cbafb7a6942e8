package com.sybase.CORBA.cts;

import java.security.SecureRandom;

/**
 * Generator of 128 bit keys, unique in practice: every bit comes from a strong random source, so
 * any part of a key may serve as a secret.
 */
public class KeyGeneratorImpl {
    private static SecureRandom _random = new SecureRandom();

    public static byte[] key16() {
        byte[] key = new byte[16];
        _random.nextBytes(key);
        return key;
    }

    /**
     * Writes value into data at offset, most significant byte first.
     */
    public static void bigEndian(int value, byte[] data, int offset) {
        data[offset] = (byte) (value >>> 24);
        data[offset + 1] = (byte) (value >>> 16);
        data[offset + 2] = (byte) (value >>> 8);
        data[offset + 3] = (byte) value;
    }
}
