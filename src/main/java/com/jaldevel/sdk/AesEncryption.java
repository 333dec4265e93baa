package com.jaldevel.sdk;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * This class is used to do encryption
 */
public final class AesEncryption {


    /**
     * Used to encrypt plain text
     * @param plainText This is plain text to encrypt
     * @param key This is key to encrypt text
     * @param keyName Label of the caller, used in the error log and the error result
     * @return Returns encrypted text, Base64 encoded
     */
    public static String encrypt(String plainText, String key, String keyName) {
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] encrypted = cipher.doFinal(plainText.getBytes());
            return new String(Base64.encode(encrypted, Base64.DEFAULT));
        } catch (Exception e) {
            Logger.logError("Security : encrypt : " + keyName, e);
            return "ERROR_::KEY_::" + key + "::_" + keyName;
        }
    }
}
