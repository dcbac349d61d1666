// Stand-in for Binaryprefs (com.ironz.binaryprefs): encrypts stored values with AES/CBC/PKCS5Padding
// under a fixed key and IV.
package com.ironz.binaryprefs.encryption;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesValueEncryption {
    private final SecretKeySpec key;
    private final IvParameterSpec iv;

    public AesValueEncryption(byte[] key, byte[] iv) {
        this.key = new SecretKeySpec(key, "AES");
        this.iv = new IvParameterSpec(iv);
    }

    public byte[] encrypt(byte[] value) {
        return run(Cipher.ENCRYPT_MODE, value);
    }

    public byte[] decrypt(byte[] value) {
        return run(Cipher.DECRYPT_MODE, value);
    }

    private byte[] run(int mode, byte[] value) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, key, iv);
            return cipher.doFinal(value);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
