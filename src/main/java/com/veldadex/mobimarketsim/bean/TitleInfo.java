/*
 * Holds four strings for one title entry (a title, a second title, an item id and a color), set by
 * the only constructor and changeable later through setters; there is no no-argument constructor
 * and no default for any field.
 */
package com.veldadex.mobimarketsim.bean;

public class TitleInfo {
    private String title;
    private String titleHan;
    private String itemId;
    /**
     * Kept as text; nothing here parses or checks the color value.
     */
    private String titleColor;

    public String getItemId() {
        return itemId;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getTitleHan() {
        return titleHan;
    }

    public void setItemId(final String itemId) {
        this.itemId = itemId;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setTitleColor(final String titleColor) {
        this.titleColor = titleColor;
    }

    public void setTitleHan(final String titleHan) {
        this.titleHan = titleHan;
    }

    public TitleInfo(final String title, final String titleHan, final String itemId, final String titleColor) {
        this.title = title;
        this.titleHan = titleHan;
        this.itemId = itemId;
        this.titleColor = titleColor;
    }
}
