/*
 * Holds a discover category's id, background and name and passes them through a Parcel.
 * writeToParcel writes id, name and then background, which is not the public constructor's
 * argument order; the Parcel constructor reads in that same id, name, background order, so the two
 * must stay in step or the name and background would swap.
 */
package com.veldadex.mobimarketsim.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DiscoverCategoryConfig implements Parcelable {
    private String categoryId;
    private String categoryBg;
    private String categoryName;

    public DiscoverCategoryConfig(String categoryId, String categoryBg, String categoryName) {
        this.categoryId = categoryId;
        this.categoryBg = categoryBg;
        this.categoryName = categoryName;
    }

    public String getCategoryBg() {
        return categoryBg;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryBg(String categoryBg) {
        this.categoryBg = categoryBg;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.categoryId);
        dest.writeString(this.categoryName);
        dest.writeString(this.categoryBg);
    }

    /**
     * Protected, so it is reached from CREATOR or a subclass; it expects exactly the three strings
     * writeToParcel wrote, in that order.
     */
    protected DiscoverCategoryConfig(Parcel in) {
        this.categoryId = in.readString();
        this.categoryName = in.readString();
        this.categoryBg = in.readString();
    }

    public static final Creator<DiscoverCategoryConfig> CREATOR = new Creator<DiscoverCategoryConfig>() {
        @Override
        public DiscoverCategoryConfig createFromParcel(Parcel source) {
            return new DiscoverCategoryConfig(source);
        }

        @Override
        public DiscoverCategoryConfig[] newArray(int size) {
            return new DiscoverCategoryConfig[size];
        }
    };
}
