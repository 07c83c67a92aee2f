/*
 * Carries one label string, set by the constructor and replaceable through setLabel; null is
 * stored as given.
 */
package com.veldadex.mobimarketsim.event;

public class LabelHolder {
    private String label;

    public LabelHolder(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
