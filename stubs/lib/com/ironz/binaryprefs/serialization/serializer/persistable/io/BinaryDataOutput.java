// Stand-in for Binaryprefs (com.ironz.binaryprefs): DataOutput into a byte array. Big-endian
// ints and longs, one byte per boolean, strings as an int length (-1 for null) and UTF-8 bytes.
package com.ironz.binaryprefs.serialization.serializer.persistable.io;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

public final class BinaryDataOutput implements DataOutput {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    @Override
    public void writeBoolean(boolean value) {
        bytes.write(value ? 1 : 0);
    }

    @Override
    public void writeInt(int value) {
        for (int shift = 24; shift >= 0; shift -= 8) {
            bytes.write(value >>> shift);
        }
    }

    @Override
    public void writeLong(long value) {
        writeInt((int) (value >>> 32));
        writeInt((int) value);
    }

    @Override
    public void writeString(String value) {
        if (value == null) {
            writeInt(-1);
            return;
        }
        byte[] utf8 = value.getBytes(Charset.forName("UTF-8"));
        writeInt(utf8.length);
        bytes.write(utf8, 0, utf8.length);
    }

    public byte[] toByteArray() {
        return bytes.toByteArray();
    }
}
