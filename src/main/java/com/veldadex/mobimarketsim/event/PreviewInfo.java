/*
 * Bundles a list of Rect bounds, an int index, an ArrayList of PreviewBean items, a title and a
 * description, all set by the single constructor and replaceable through setters. Both lists are
 * stored by reference, so later changes the caller makes to them show up here.
 */
package com.veldadex.mobimarketsim.event;

import android.graphics.Rect;

import com.veldadex.mobimarketsim.model.PreviewBean;

import java.util.ArrayList;
import java.util.List;

public class PreviewInfo {
    private List<Rect> rects;
    /**
     * Stored as given; nothing here checks it against the sizes of rects or previews, so index 5
     * with three previews is kept unchanged.
     */
    private int index;
    /**
     * Declared as ArrayList rather than List, so the constructor and setPreviews need that
     * concrete type.
     */
    private ArrayList<PreviewBean> previews;
    private String title;
    private String description;

    public PreviewInfo(List<Rect> rects, int index, ArrayList<PreviewBean> previews,String title,String description) {
        this.rects = rects;
        this.index = index;
        this.previews = previews;
        this.title = title;
        this.description =description;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public List<Rect> getRects() {
        return rects;
    }

    public int getIndex() {
        return index;
    }

    public ArrayList<PreviewBean> getPreviews() {
        return previews;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRects(List<Rect> rects) {
        this.rects = rects;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPreviews(ArrayList<PreviewBean> previews) {
        this.previews = previews;
    }
}
