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

    // Encoders turn a value into the bytes readInt / readLong / readBoolean of BinaryDataInput expect.
    public final IntEncoder intEncoder = new IntEncoder();
    public final LongEncoder longEncoder = new LongEncoder();
    public final BooleanEncoder booleanEncoder = new BooleanEncoder();

    // Appends bytes an encoder has already encoded.
    public void write(byte[] encoded) {
        bytes.write(encoded, 0, encoded.length);
    }

    // Writes a string in the same form as writeString.
    public void writeValue(String value) {
        writeString(value);
    }

    public static final class IntEncoder {
        public byte[] encode(int value) {
            return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
        }
    }

    public static final class LongEncoder {
        public byte[] encode(long value) {
            byte[] encoded = new byte[8];
            for (int i = 0; i < 8; i++) {
                encoded[i] = (byte) (value >>> (56 - 8 * i));
            }
            return encoded;
        }
    }

    public static final class BooleanEncoder {
        public byte[] encode(boolean value) {
            return new byte[]{(byte) (value ? 1 : 0)};
        }
    }
}
