/*
 * Carries a keyword string in a public field set by the constructor, so it may be null.
 */
package com.veldadex.mobimarketsim.event;

public class KeywordHolder {
    public String keyword = "";

    public KeywordHolder(String keyword) {
        this.keyword = keyword;
    }
}
