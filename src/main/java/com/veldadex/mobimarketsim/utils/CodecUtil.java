package com.veldadex.mobimarketsim.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The text coding of payloads exchanged with the server (pay data, game points): Base64 of the
 * UTF-8 text, without line breaks.
 */
public class CodecUtil {

    private CodecUtil() {
    }

    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** Throws IllegalArgumentException for text that is no Base64. */
    public static String decode(String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return "";
        }
        return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
