// Stand-in for Binaryprefs (com.ironz.binaryprefs): configures one store, kept in the folder
// <files dir>/preferences/<name>/ (the app's external files dir with externalStorage(true)).
package com.ironz.binaryprefs;

import android.content.Context;

import com.ironz.binaryprefs.encryption.AesValueEncryption;
import com.ironz.binaryprefs.encryption.XorKeyEncryption;
import com.ironz.binaryprefs.exception.ExceptionHandler;
import com.ironz.binaryprefs.serialization.serializer.persistable.Persistable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class BinaryPreferencesBuilder {
    private final Context context;
    private final Map<String, Class<? extends Persistable>> persistables = new HashMap<>();
    private String name = "default";
    private boolean externalStorage;
    private XorKeyEncryption keyEncryption;
    private AesValueEncryption valueEncryption;
    /**
     * By default this stub drops the store's exceptions without a trace, unlike Binaryprefs, whose
     * builder's default handler prints their stack traces.
     */
    private ExceptionHandler exceptionHandler = e -> { };

    public BinaryPreferencesBuilder(Context context) {
        this.context = context;
    }

    public BinaryPreferencesBuilder name(String name) {
        this.name = name;
        return this;
    }

    public BinaryPreferencesBuilder externalStorage(boolean value) {
        this.externalStorage = value;
        return this;
    }

    public BinaryPreferencesBuilder keyEncryption(XorKeyEncryption keyEncryption) {
        this.keyEncryption = keyEncryption;
        return this;
    }

    public BinaryPreferencesBuilder valueEncryption(AesValueEncryption valueEncryption) {
        this.valueEncryption = valueEncryption;
        return this;
    }

    /**
     * Values of this class are stored with the token, which tells the class again on reading.
     */
    public BinaryPreferencesBuilder registerPersistable(String token, Class<? extends Persistable> persistable) {
        persistables.put(token, persistable);
        return this;
    }

    public BinaryPreferencesBuilder exceptionHandler(ExceptionHandler exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
        return this;
    }

    public Preferences build() {
        File baseDir = externalStorage ? context.getExternalFilesDir(null) : context.getFilesDir();
        File storeDir = new File(new File(baseDir, "preferences"), name);
        return new BinaryPreferences(storeDir, keyEncryption, valueEncryption, persistables, exceptionHandler);
    }
}
