/*
 * Plain mutable holder of four string settings, background, bottom, top and is_circle, with
 * getters and setters and no defaults, so each stays null until set.
 */
package com.veldadex.mobimarketsim.model;

public class Configs {

    private String background;
    private String bottom;
    /**
     * Kept as text rather than a boolean, so callers compare the string themselves.
     */
    private String is_circle;
    private String top;

    public String getBackground() {
        return background;
    }

    public String getBottom() {
        return bottom;
    }

    public String getIs_circle() {
        return is_circle;
    }

    public String getTop() {
        return top;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setBottom(String bottom) {
        this.bottom = bottom;
    }

    public void setIs_circle(String is_circle) {
        this.is_circle = is_circle;
    }

    public void setTop(String top) {
        this.top = top;
    }
}
