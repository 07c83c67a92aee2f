/*
 * A selectable list item with an id, two title strings, an image reference and a checked flag. It
 * can be built empty and filled through setters, or built all at once through the five-argument
 * constructor.
 */
package com.veldadex.mobimarketsim.model;

public class LikeInfo {
    private String id;

    private String title;
    private String title_han;
    private String image;

    public boolean isIscheck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }

    /**
     * The checked flag is declared below its accessors but works like any other field. It starts
     * as false unless the full constructor or setIscheck sets it.
     */
    private boolean ischeck;


    /**
     * Leaves every string null and the checked flag false.
     */
    public LikeInfo() {

    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle_han() {
        return title_han;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitle_han(String title_han) {
        this.title_han = title_han;
    }

    /**
     * Sets all five fields in one call. Use it when the item's checked state is already known at
     * creation.
     */
    public LikeInfo(String id, String title, String title_han, String image, boolean ischeck) {
        this.id = id;
        this.title = title;
        this.title_han = title_han;
        this.image = image;
        this.ischeck = ischeck;
    }
}
