/*
 * An Android Parcelable pair of a title and a sub-category id, built from both values or rebuilt
 * from a Parcel through CREATOR. writeToParcel and the Parcel constructor form a matched pair, so
 * they must change together.
 */
package com.veldadex.mobimarketsim.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SubCategoryBean implements Parcelable {
    private String title;
    private String subCategoryId;

    public SubCategoryBean(String title, String subCategoryId) {
        this.title = title;
        this.subCategoryId = subCategoryId;
    }

    public String getSubCategoryId() {
        return subCategoryId;
    }

    public String getTitle() {
        return title;
    }

    public void setSubCategoryId(String subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public int describeContents() {
        return 0;
    }

    /**
     * The title is written before the id, and the Parcel constructor reads them in that same
     * order. Changing one order without the other would swap the two values.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.subCategoryId);
    }

    protected SubCategoryBean(Parcel in) {
        this.title = in.readString();
        this.subCategoryId = in.readString();
    }

    /**
     * Parcel reading code uses this static factory to create instances and arrays. It must keep
     * this name and stay public and static.
     */
    public static final Creator<SubCategoryBean> CREATOR = new Creator<SubCategoryBean>() {
        public SubCategoryBean createFromParcel(Parcel source) {
            return new SubCategoryBean(source);
        }

        public SubCategoryBean[] newArray(int size) {
            return new SubCategoryBean[size];
        }
    };
}
