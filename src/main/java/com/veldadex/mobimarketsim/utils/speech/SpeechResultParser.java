package com.veldadex.mobimarketsim.utils.speech;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the text out of one speech-recognition result: the result JSON holds the recognized words
 * in "ws", each with its candidates in "cw"; the first candidate's word "w" of every entry is
 * taken, in order. Text that is no such JSON gives "".
 */
public class SpeechResultParser {

    private SpeechResultParser() {
    }

    public static String parse(String json) {
        StringBuilder text = new StringBuilder();
        if (json == null) {
            return "";
        }
        try {
            JSONArray words = new JSONObject(json).optJSONArray("ws");
            if (words == null) {
                return "";
            }
            for (int i = 0; i < words.length(); i++) {
                JSONObject word = words.optJSONObject(i);
                JSONArray candidates = word == null ? null : word.optJSONArray("cw");
                JSONObject first = candidates == null ? null : candidates.optJSONObject(0);
                if (first != null) {
                    text.append(first.optString("w", ""));
                }
            }
        } catch (JSONException e) {
            return "";
        }
        return text.toString();
    }
}
