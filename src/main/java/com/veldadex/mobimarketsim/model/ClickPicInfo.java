/*
 * Carries an image URL and its on-screen bounds through a Parcel; writeToParcel writes the URL and
 * then the Rect, and the private Parcel constructor reads them back in that same order, so the two
 * must change together.
 */
package com.veldadex.mobimarketsim.model;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

public class ClickPicInfo implements Parcelable {
    private String url;
    private Rect mBounds;

    public Rect getBounds() {
        return mBounds;
    }

    public String getUrl() {
        return url;
    }

    public void setBounds(Rect mBounds) {
        this.mBounds = mBounds;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(url);
        parcel.writeParcelable(mBounds, i);
    }

    public ClickPicInfo(String url) {
        this.url = url;
    }

    private ClickPicInfo(Parcel parcel) {
        url = parcel.readString();
        // Rect's class loader is passed so the framework can rebuild the Rect, and a null bounds
        // written by writeParcelable is read back as null.
        mBounds = parcel.readParcelable(Rect.class.getClassLoader());
    }

    public static final Creator<ClickPicInfo> CREATOR = new Creator<ClickPicInfo>() {
        @Override
        public ClickPicInfo createFromParcel(Parcel parcel) {
            return new ClickPicInfo(parcel);
        }

        @Override
        public ClickPicInfo[] newArray(int i) {
            return new ClickPicInfo[i];
        }
    };
}
