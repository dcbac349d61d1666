// Stand-in for Binaryprefs (com.ironz.binaryprefs): an object a store keeps as bytes. A store
// re-creates it through its no-arg constructor, then readExternal.
package com.ironz.binaryprefs.serialization.serializer.persistable;

import com.ironz.binaryprefs.serialization.serializer.persistable.io.DataInput;
import com.ironz.binaryprefs.serialization.serializer.persistable.io.DataOutput;

public interface Persistable {
    void writeExternal(DataOutput dataOutput);

    void readExternal(DataInput dataInput);

    Persistable deepClone();
}
