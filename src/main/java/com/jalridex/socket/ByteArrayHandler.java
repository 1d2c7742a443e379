/*
 * Converts an int to four big-endian bytes and back, e.g. 258 to {0,0,1,2}; the & 0xFF masks stop
 * bytes above 127 from sign-extending.
 */
package com.jalridex.socket;

/**
 * The socket's 4-byte length prefix, big-endian.
 */
public class ByteArrayHandler {

    public static byte[] intToByteArray(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    public static int byteArrayToInt(byte[] bytes) {
        return (bytes[0] & 0xFF) << 24 | (bytes[1] & 0xFF) << 16 | (bytes[2] & 0xFF) << 8 | (bytes[3] & 0xFF);
    }
}
