/*
 * Produces lowercase hex MD5 digests; getMd5Token builds a canonical query-style string from a
 * parameter map and hashes it with getMD5String.
 */
package com.dalvetor.project.model.utils.common;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * MD5 helpers: the hex digest of a string, and the request signature (MD5 of the params sorted by
 * key and joined as k=v&...).
 */
public class MD5Util {

    public static String getMD5String(String s) {
        if (s == null) {
            s = "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The text is encoded as UTF-8 before hashing, and null input hashes as the empty
            // string.
            byte[] bytes = md.digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff maps the signed byte to 0..255, and a single hex digit gets a
                // leading zero, so a successful result is always 32 characters.
                String hex = Integer.toHexString(b & 0xff);
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getMd5Token(Map<String, String> params) {
        // TreeMap sorts keys in natural String order, so the same parameters give the same
        // signature whatever the caller's map order. For {b=2, a=1} the hashed text is "a=1&b=2";
        // a null value contributes "a=", and a null map hashes the empty string.
        Map<String, String> sorted = new TreeMap<>();
        if (params != null) {
            sorted.putAll(params);
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        return getMD5String(sb.toString());
    }
}
