/*
 * Stand-in for the NetEase IM SDK's internals (com.netease.nimlib.protocol.packet.pack), which cannot be had here:
 * a decoder over a byte buffer, little-endian: int 4 bytes, long 8, boolean 1 (0 false), string an int byte
 * length then the bytes.
 */
package com.netease.nimlib.protocol.packet.pack;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public class Unpacker {
    private final ByteBuffer buffer;

    public Unpacker(byte[] bytes) {
        buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    public int readInt() {
        return buffer.getInt();
    }

    public long readLong() {
        return buffer.getLong();
    }

    public boolean readBoolean() {
        return buffer.get() != 0;
    }

    public String readString() {
        return decodeString("utf-8");
    }

    public String decodeString(String charset) {
        byte[] bytes = new byte[readInt()];
        buffer.get(bytes);
        return new String(bytes, Charset.forName(charset));
    }
}
