/*
 * Mutable holder for one card's display strings plus an AttachDraweeView reference, filled through
 * setters because there is no explicit constructor. Accessor pairs do not always use the field of
 * the matching name, so read each value only through the getter paired with its setter.
 */
package com.veldadex.mobimarketsim.event;

import com.veldadex.mobimarketsim.selfview.AttachDraweeView;

public class CardHolder {
    /**
     * Stores the value passed to setName and returned by getName.
     */
    private String coverUrl;
    private String subtitle;

    /**
     * Stores the value passed to setCoverUrl and returned by getCoverUrl.
     */
    private String coverUrl2;
    private String price;


    /**
     * Stores the value passed to setTag and returned by getTag.
     */
    private String name;
    private AttachDraweeView imageView;
    private String status;
    private String label;

    public String getCoverUrl() {
        return coverUrl2;
    }

    public String getPrice() {
        return price;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setName(String name) {
        this.coverUrl = name;
    }

    public String getName() {
        return coverUrl;
    }

    public void setTag(String tag) {
        this.name = tag;
    }

    public String getTag() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl2 = coverUrl;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public AttachDraweeView getImageView() {
        return imageView;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setImageView(AttachDraweeView imageView) {
        this.imageView = imageView;
    }
}
