// Stand-in for Binaryprefs (com.ironz.binaryprefs): collects values, then writes them all to the
// store's files on commit (apply does the same and drops the result).
package com.ironz.binaryprefs;

import com.ironz.binaryprefs.serialization.serializer.persistable.Persistable;

public interface PreferencesEditor {
    PreferencesEditor putBoolean(String key, boolean value);

    PreferencesEditor putInt(String key, int value);

    PreferencesEditor putLong(String key, long value);

    PreferencesEditor putFloat(String key, float value);

    PreferencesEditor putString(String key, String value);

    PreferencesEditor putPersistable(String key, Persistable value);

    boolean commit();

    void apply();
}
