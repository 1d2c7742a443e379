/*
 * Builds and splits message bodies: one command byte followed by UTF-8 text. Olisocket adds and
 * strips the 4-byte length around them. The named helpers fix the command byte for each message
 * kind.
 */
package com.jalridex.socket;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class UFOCmdConverter {
    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    public static byte[] RegisterId(String registerID) throws UnsupportedEncodingException {
        return EncodeMsg((byte) 0x00, registerID);
    }

    public static byte[] LeaveMessage(String message) throws UnsupportedEncodingException {
        return EncodeMsg((byte) 0x01, message);
    }

    public static byte[] BroadcastMsg(String msg) throws UnsupportedEncodingException {
        return EncodeMsg((byte) 0x80, msg);
    }

    /**
     * The body is only the command byte, with no text.
     */
    public static byte[] NewInstantNews() throws UnsupportedEncodingException {
        return EncodeMsg((byte) 0x81, "");
    }

    /**
     * For example, command 0x00 with "hi" gives three bytes: 0x00, 'h', 'i'. A character outside
     * ASCII takes several bytes, so the array length counts bytes, not characters.
     */
    public static byte[] EncodeMsg(byte cmd, String msg) {
        byte[] msgInBytes = msg.getBytes(UTF8_CHARSET);
        int msgLen = msgInBytes.length;
        byte[] data = new byte[msgLen + 1];

        data[0] = cmd;

        for (int i = 0; i < msgLen; i++) {
            data[i + 1] = msgInBytes[i];
        }

        return data;
    }

    /**
     * The command is returned as signed decimal text, such as 0x42 as "66" and 0x81 as "-127". The
     * rest is decoded as UTF-8. An empty array fails when the body array is created, because its
     * length would be -1.
     */
    public static String[] DecodeMsg(byte[] data) {
        byte cmd = data[0];
        byte[] msg = new byte[data.length - 1];
        for (int i = 1; i < data.length; i++) {
            msg[i - 1] = data[i];
        }

        String[] result = new String[2];
        result[0] = "" + cmd;
        result[1] = new String(msg, UTF8_CHARSET);

        return result;
    }


}
