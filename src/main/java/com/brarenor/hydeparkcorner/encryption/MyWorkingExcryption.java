package com.brarenor.hydeparkcorner.encryption;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Names (full_name, friend_name, parent_user_name, email) travel encrypted; text that is not encrypted passes through.
 */
public class MyWorkingExcryption {

    private static final String KEY = "HydeParkCorner16";

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
        return cipher;
    }

    public static String encrypt(String text) {
        if (text == null) return null;
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            return text;
        }
    }

    public static String decrypt(String text) {
        if (text == null || text.length() == 0) return text;
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    public static boolean isDecryptable(String text) {
        if (text == null || text.length() == 0) return false;
        try {
            cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
