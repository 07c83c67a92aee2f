package com.veldadex.mobimarketsim.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The check code sent with an SMS request: the server's code and the phone number are
 * interleaved character by character (the longer one's rest appended) and the MD5 of that is
 * given in lower-case hex. A missing part counts as empty.
 */
public class StringMixer {

    private StringMixer() {
    }

    public static String mix(String code, String phone) {
        String a = code == null ? "" : code;
        String b = phone == null ? "" : phone;
        StringBuilder mixed = new StringBuilder(a.length() + b.length());
        int n = Math.max(a.length(), b.length());
        for (int i = 0; i < n; i++) {
            if (i < a.length()) {
                mixed.append(a.charAt(i));
            }
            if (i < b.length()) {
                mixed.append(b.charAt(i));
            }
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(mixed.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte x : digest) {
                hex.append(Character.forDigit((x >> 4) & 0xf, 16)).append(Character.forDigit(x & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
