package com.veldadex.mobimarketsim.selfview.recyclersidebar;

import org.json.JSONObject;

import java.util.Comparator;

/**
 * Orders JSON rows by their "letters" index letter, A to Z, with "#" (and anything that is not a
 * letter) after Z. Rows with the same letter keep their order (the sort is stable).
 */
public class JsonLetterComparator implements Comparator<JSONObject> {

    @Override
    public int compare(JSONObject o1, JSONObject o2) {
        String l1 = o1 == null ? "#" : o1.optString("letters", "#");
        String l2 = o2 == null ? "#" : o2.optString("letters", "#");
        boolean other1 = !isLetter(l1);
        boolean other2 = !isLetter(l2);
        if (other1 || other2) {
            return other1 == other2 ? 0 : (other1 ? 1 : -1);
        }
        return l1.toUpperCase().compareTo(l2.toUpperCase());
    }

    private static boolean isLetter(String s) {
        return s != null && s.length() > 0 && Character.toUpperCase(s.charAt(0)) >= 'A'
                && Character.toUpperCase(s.charAt(0)) <= 'Z';
    }
}
