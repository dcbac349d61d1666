// Stand-in for Binaryprefs (com.ironz.binaryprefs): reads back what DataOutput wrote, in order.
package com.ironz.binaryprefs.serialization.serializer.persistable.io;

public interface DataInput {
    boolean readBoolean();

    int readInt();

    long readLong();

    String readString();
}
