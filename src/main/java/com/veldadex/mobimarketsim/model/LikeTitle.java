/*
 * A title entry with an image URL, a checked flag, a category-like id, a show marker, an extra
 * boolean flag and a pixel-free width and height pair. Four constructors each fill a longer prefix
 * of these values. Any field a constructor does not take keeps its Java default (null, false or 0)
 * until a setter changes it.
 */
package com.veldadex.mobimarketsim.model;

public class LikeTitle {
    private String imgurl;
    private String title;
    /**
     * This is read with isCheck() and written with setCheck(). A bean-style mapper that looks for
     * getIsCheck or setIsCheck would not find these accessors.
     */
    private boolean isCheck;
    private String gc_id;
    /**
     * The show marker is a String rather than a boolean. The class gives no meaning to its values.
     */
    private String isShow;

    public boolean isGLtitle() {
        return isGLtitle;
    }


    public void setGLtitle(boolean GLtitle) {
        isGLtitle = GLtitle;
    }

    /**
     * Only the six- and eight-argument constructors set this flag. The other two leave it false.
     */
    private boolean isGLtitle;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * The width and height are set only by the eight-argument constructor or by their setters.
     * Otherwise both stay 0, so code that divides by them or sizes views from them must allow for
     * zero.
     */
    private int width;
    private int height;
    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public String getGc_id() {
        return gc_id;
    }

    public void setGc_id(String gc_id) {
        this.gc_id = gc_id;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public boolean isCheck() {
        return isCheck;
    }
    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getImgurl() {
        return imgurl;
    }
    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    /**
     * Leaves isShow null, isGLtitle false, and width and height at 0.
     */
    public LikeTitle(String imgurl, String title, boolean isCheck, String gc_id) {
        this.imgurl = imgurl;
        this.title = title;
        this.isCheck = isCheck;
        this.gc_id = gc_id;
    }

    /**
     * Same as the four-argument form, plus isShow.
     */
    public LikeTitle(String imgurl, String title, boolean isCheck, String gc_id, String isShow) {
        this.imgurl = imgurl;
        this.title = title;
        this.isCheck = isCheck;
        this.gc_id = gc_id;
        this.isShow = isShow;
    }

    public LikeTitle(String imgurl, String title, boolean isCheck, String gc_id, String isShow, boolean isGLtitle) {
        this.imgurl = imgurl;
        this.title = title;
        this.isCheck = isCheck;
        this.gc_id = gc_id;
        this.isShow = isShow;
        this.isGLtitle = isGLtitle;
    }

    /**
     * The only constructor that fills every field, including the width and height.
     */
    public LikeTitle(String imgurl, String title, boolean isCheck, String gc_id, String isShow, int width, int height, boolean isGLtitle) {
        this.imgurl = imgurl;
        this.title = title;
        this.isCheck = isCheck;
        this.gc_id = gc_id;
        this.isShow = isShow;
        this.width = width;
        this.height = height;
        this.isGLtitle = isGLtitle;
    }
}
