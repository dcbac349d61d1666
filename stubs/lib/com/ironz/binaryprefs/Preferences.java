// Stand-in for Binaryprefs (com.ironz.binaryprefs): reads a store; a key never written (or not
// readable) gives the default.
package com.ironz.binaryprefs;

import com.ironz.binaryprefs.serialization.serializer.persistable.Persistable;

public interface Preferences {
    boolean getBoolean(String key, boolean defValue);

    int getInt(String key, int defValue);

    long getLong(String key, long defValue);

    float getFloat(String key, float defValue);

    String getString(String key, String defValue);

    <T extends Persistable> T getPersistable(String key, T defValue);

    PreferencesEditor edit();
}
