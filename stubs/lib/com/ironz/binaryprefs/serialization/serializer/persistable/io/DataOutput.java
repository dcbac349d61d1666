// Stand-in for Binaryprefs (com.ironz.binaryprefs): writes values one after another, untagged.
package com.ironz.binaryprefs.serialization.serializer.persistable.io;

public interface DataOutput {
    void writeBoolean(boolean value);

    void writeInt(int value);

    void writeLong(long value);

    void writeString(String value);
}
