package com.ralnoro.mkt.mobile.sdk.util;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the SDK's stored location data (e.g. the current geofence) with an AES key
 * derived from the tenant id.
 */
public final class SecureStorage {

    private static final String TAG = SecureStorage.class.getSimpleName();
    private static final int IV_LENGTH = 12;

    /**
     * Created eagerly and shared; every method synchronizes on this one instance.
     */
    private static final SecureStorage instance = new SecureStorage();

    private SecretKeySpec key;

    private SecureStorage() {
    }

    public static SecureStorage getInstance() {
        return instance;
    }

    /** Prepares the key of the tenant; a null tenant leaves the storage without a key. */
    public synchronized void init(String tenantId) {
        if (tenantId == null) {
            SLog.w(TAG, "No tenant id, secure storage not available.");
            // The key is cleared, so encrypt and decrypt return null rather than use an earlier
            // tenant's key.
            key = null;
            return;
        }
        try {
            // Trimmed, so surrounding whitespace gives the same key. SHA-256 yields 32 bytes,
            // which makes an AES-256 key.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(tenantId.trim().getBytes(StandardCharsets.UTF_8));
            key = new SecretKeySpec(digest, "AES");
        } catch (GeneralSecurityException e) {
            SLog.e(TAG, "Unable to prepare secure storage key: " + e.getMessage());
            // Like a null tenant, a failure leaves no key.
            key = null;
        }
    }

    //region Encryption
    /** @return Base64 of IV and cipher text, or null without a key */
    public synchronized String encrypt(String plain) {
        if (key == null || plain == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh random 12-byte IV on every call. GCM must not reuse an IV under the same
            // key.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // A 128-bit authentication tag, which doFinal appends to the cipher text.
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // Layout: 12 IV bytes, then the cipher text with its tag. decrypt splits it the same
            // way.
            return Base64.encodeToString(ByteBuffer.allocate(iv.length + sealed.length).put(iv).put(sealed).array(), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            SLog.e(TAG, "Encryption failed: " + e.getMessage());
            return null;
        }
    }

    /** @return the plain text, or null without a key or for data that does not decrypt */
    public synchronized String decrypt(String stored) {
        if (key == null || stored == null) {
            return null;
        }
        try {
            byte[] data = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The first 12 bytes are the IV. Bad Base64 or data that is too short throws
            // IllegalArgumentException, which is caught below.
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, data, 0, IV_LENGTH));
            // A wrong key or altered data fails the tag check and returns null.
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            SLog.w(TAG, "Stored data does not decrypt: " + e.getMessage());
            return null;
        }
    }
    //endregion
}
