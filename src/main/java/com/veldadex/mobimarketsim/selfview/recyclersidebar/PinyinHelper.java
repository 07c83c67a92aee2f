package com.veldadex.mobimarketsim.selfview.recyclersidebar;

import android.icu.text.Transliterator;
import android.os.Build;

/**
 * Latin spelling (pinyin, without tones) of Chinese text, through the platform's ICU
 * transliterator; Latin text comes back as it is. Before Android 10, which has no transliterator,
 * the text comes back unchanged.
 */
public final class PinyinHelper {
    private static Transliterator transliterator;

    private PinyinHelper() {
    }

    public static String getPinyin(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return text;
        }
        synchronized (PinyinHelper.class) {
            if (transliterator == null) {
                transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            return transliterator.transliterate(text).trim();
        }
    }
}
