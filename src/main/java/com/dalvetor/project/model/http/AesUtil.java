/*
 * Symmetric AES helpers: encrypt turns UTF-8 text into Base64 ciphertext, and decrypt reverses it.
 * Both calls stretch or trim the caller's key string to 24 characters through generatorSecretKey.
 * The derived key depends only on that string and SEED, so the same key string must be passed to
 * both calls.
 */
package com.dalvetor.project.model.http;

import android.util.Base64;
import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

    /**
     * Padding source for short keys; changing it changes every derived key, so text encrypted
     * before the change can no longer be decrypted after it.
     */
    public static final String SEED = "dalvetor_wjzp_gz";

    /**
     * 加密
     *
     * @param content 需要加密的内容
     * @param keyStr  加密的密匙
     */
    public static String encrypt(String content, String keyStr) throws Exception {
        Cipher cipher = Cipher.getInstance("AES");// 创建密码器
        cipher.init(Cipher.ENCRYPT_MODE, generatorSecretKey(keyStr));// 初始化
        byte[] byteContent = cipher.doFinal(content.getBytes("utf-8"));
        Log.d("app", "encrypt--->" + bytes2HexString(byteContent));
        String result = null;
        // NO_WRAP keeps the Base64 output on one line; decrypt decodes with DEFAULT, which also
        // reads unwrapped input.
        try {
            result = Base64.encodeToString(byteContent, Base64.NO_WRAP);
        } catch (Exception e) {
            result = Base64.encodeToString(byteContent, Base64.DEFAULT);
        }
        return new String(result);
    }

    public static String bytes2HexString(byte[] bytes) {
        String ret = "";
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF stops sign extension, so byte -1 becomes ff rather than ffffffff,
            // and byte 10 gives a, which is padded below to 0A.
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            ret += hex.toUpperCase();
        }
        return ret;
    }

    /**
     * 解密
     *
     * @param content 待解密内容
     * @param keyStr  解密的密钥
     */
    public static String decrypt(String content, String keyStr) throws Exception {
        Cipher cipher = Cipher.getInstance("AES");// 创建密码器
        cipher.init(Cipher.DECRYPT_MODE, generatorSecretKey(keyStr));// 初始化
        byte[] result = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
        return new String(result, "utf-8");
    }

    private static SecretKey generatorSecretKey(String keyStr) throws Exception {
        final StringBuilder key = new StringBuilder(keyStr);
        String keyV = key.toString();

        // Keys of 11 to 23 characters are padded with SEED's prefix up to 24, and 10 characters
        // get 14 from SEED. Longer keys are cut to 24, exactly 24 stays as is, and fewer than 10
        // throws. For example, a 16-character key gets SEED's first 8 characters appended.
        if (key.length() > 24) {
            keyV = key.substring(0, 24);
        } else if (key.length() == 10) {
            key.append(SEED.substring(0, 14));
            keyV = key.toString();
        } else if (key.length() < 24 && key.length() > 10) {
            key.append(SEED.substring(0, 24 - key.length()));
            keyV = key.toString();
        } else if (key.length() < 10) {
            throw new RuntimeException("key不能小于10位");
        }
        // getBytes uses the platform default charset; with single-byte characters the 24
        // characters give a 24-byte AES-192 key.
        return new SecretKeySpec(keyV.getBytes(), "AES");
    }
}
