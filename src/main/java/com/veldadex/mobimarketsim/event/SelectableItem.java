/*
 * Mutable name, URL and selected flag. The constructor takes them in the order name, url,
 * selected, which differs from the field declaration order; after construction, setSelected alone
 * changes the flag that getSelected reports.
 */
package com.veldadex.mobimarketsim.event;

public class SelectableItem {
    private String name;
    private boolean selected;
    private String url;

    public SelectableItem(String name, String url,boolean selected) {
        this.name = name;
        this.url = url;
        this.selected = selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public boolean getSelected() {
        return selected;
    }

    public String getUrl() {
        return url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
