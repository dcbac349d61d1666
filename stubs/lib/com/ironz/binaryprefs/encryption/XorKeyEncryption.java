// Stand-in for Binaryprefs (com.ironz.binaryprefs): hides preference keys. The UTF-8 key is XORed
// with the secret bytes (repeated) and Base64-encoded (URL-safe), so it can name a file.
package com.ironz.binaryprefs.encryption;

import android.util.Base64;

import java.nio.charset.Charset;

public final class XorKeyEncryption {
    private final byte[] secret;

    public XorKeyEncryption(byte[] secret) {
        this.secret = secret.clone();
    }

    public String encrypt(String key) {
        byte[] bytes = key.getBytes(Charset.forName("UTF-8"));
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= secret[i % secret.length];
        }
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
