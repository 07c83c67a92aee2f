package com.veldadex.mobimarketsim.model;

/**
 * A store's goods category tab: its title, category id and exposure seat id, and whether the tab
 * is checked (chosen) on screen.
 */
public class StoreCategoryBean {

    private final String title;
    private final String gcId;
    private final String seatId;
    private boolean checked;

    public StoreCategoryBean(String title, String gcId, String seatId, boolean checked) {
        this.title = title;
        this.gcId = gcId;
        this.seatId = seatId;
        this.checked = checked;
    }

    public String getTitle() {
        return title;
    }

    public String getGcId() {
        return gcId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
