// Stand-in for Binaryprefs (com.ironz.binaryprefs): DataInput over the bytes of BinaryDataOutput.
package com.ironz.binaryprefs.serialization.serializer.persistable.io;

import java.nio.charset.Charset;

public final class BinaryDataInput implements DataInput {
    private final byte[] bytes;
    private int position;

    public BinaryDataInput(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public boolean readBoolean() {
        return take(1) != 0;
    }

    @Override
    public int readInt() {
        return (int) take(4);
    }

    @Override
    public long readLong() {
        return take(8);
    }

    @Override
    public String readString() {
        int length = readInt();
        if (length < 0) {
            return null;
        }
        checkAvailable(length);
        String value = new String(bytes, position, length, Charset.forName("UTF-8"));
        position += length;
        return value;
    }

    private long take(int count) {
        checkAvailable(count);
        long value = 0;
        for (int i = 0; i < count; i++) {
            value = (value << 8) | (bytes[position++] & 0xff);
        }
        return value;
    }

    private void checkAvailable(int count) {
        if (count > bytes.length - position) {
            throw new IllegalStateException("Stored value ends before the expected " + count + " bytes");
        }
    }
}
