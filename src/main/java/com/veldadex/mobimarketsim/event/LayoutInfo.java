/*
 * Mutable width, visibility and position triple. The two-argument constructor sets position to -1,
 * which getPosition returns until setPosition is called; the three-argument constructor sets all
 * three fields.
 */
package com.veldadex.mobimarketsim.event;

public class LayoutInfo {
    private int width;
    private boolean visible;
    private int position;

    public LayoutInfo(int width, boolean visible) {
        this.width = width;
        this.visible = visible;
        // For example, new LayoutInfo(320, true) reports width 320 and position -1.
        this.position = -1;
    }

    public int getPosition() {
        return position;
    }

    public int getWidth() {
        return width;
    }

    public boolean getVisible() {
        return visible;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public LayoutInfo(int width, boolean visible, int position) {
        this.width = width;
        this.visible = visible;
        this.position = position;
    }
}
