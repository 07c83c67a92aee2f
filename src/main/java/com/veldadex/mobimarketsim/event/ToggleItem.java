/*
 * Mutable selected flag, name and int position, all taken by the constructor in that order and
 * each replaceable by its own setter. Nothing ties the three together; each field changes
 * independently.
 */
package com.veldadex.mobimarketsim.event;

public class ToggleItem {
    private boolean selected;
    private String name;
    private int position;

    public ToggleItem(boolean selected, String name,int position) {
        this.selected = selected;
        this.name = name;
        this.position = position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
