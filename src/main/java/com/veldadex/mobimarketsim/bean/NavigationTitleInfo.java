/*
 * Holds the display settings of one navigation title (selection flag, colors, background opacity,
 * a jump value, position and two title strings) plus two layout fields. The nine main values come
 * from the only constructor and can be changed later through setters; nothing here computes or
 * checks any of them.
 */
package com.veldadex.mobimarketsim.bean;

public class NavigationTitleInfo {

    /**
     * Changed by setSelect after construction; this object knows nothing of other titles, so
     * keeping a single selected item in a group is left to the caller.
     */
    private boolean isSelect;
    private String select_background;
    private String select_color;
    private String no_select_color;
    /**
     * Stored as given, with no range check or clamping.
     */
    private int background_opacity;
    private String jump_number;
    private int position;
    private String title;
    private String title_han;

    /**
     * These two are not constructor parameters, so every new instance starts with
     * isShowDefaultWidth true and dataSize 1, and only their setters change them.
     */
    private boolean isShowDefaultWidth = true;
    private int dataSize = 1;


    public boolean isSelect() {
        return isSelect;
    }

    public String getSelect_background() {
        return select_background;
    }

    public String getSelect_color() {
        return select_color;
    }

    public String getNo_select_color() {
        return no_select_color;
    }

    public int getBackground_opacity() {
        return background_opacity;
    }

    public String getJump_number() {
        return jump_number;
    }

    public int getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle_han() {
        return title_han;
    }

    public void setSelect(final boolean select) {
        isSelect = select;
    }

    public void setSelect_background(final String select_background) {
        this.select_background = select_background;
    }

    public void setSelect_color(final String select_color) {
        this.select_color = select_color;
    }

    public void setNo_select_color(final String no_select_color) {
        this.no_select_color = no_select_color;
    }

    public void setBackground_opacity(final int background_opacity) {
        this.background_opacity = background_opacity;
    }

    public void setJump_number(final String jump_number) {
        this.jump_number = jump_number;
    }

    public void setPosition(final int position) {
        this.position = position;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setTitle_han(final String title_han) {
        this.title_han = title_han;
    }

    public boolean isShowDefaultWidth() {
        return isShowDefaultWidth;
    }

    public void setShowDefaultWidth(final boolean showDefaultWidth) {
        isShowDefaultWidth = showDefaultWidth;
    }

    public int getDataSize() {
        return dataSize;
    }

    public void setDataSize(final int dataSize) {
        this.dataSize = dataSize;
    }

    /**
     * The only constructor, so there is no no-argument way to build an instance. Arguments are
     * stored in field order, and because six of them are Strings, swapping for example
     * select_color and no_select_color would still compile.
     */
    public NavigationTitleInfo(final boolean isSelect, final String select_background, final String select_color, final String no_select_color, final int background_opacity, final String jump_number, final int position, final String title, final String title_han) {
        this.isSelect = isSelect;
        this.select_background = select_background;
        this.select_color = select_color;
        this.no_select_color = no_select_color;
        this.background_opacity = background_opacity;
        this.jump_number = jump_number;
        this.position = position;
        this.title = title;
        this.title_han = title_han;
    }
}
