/*
 * An Android Parcelable holder for a preview item with thumbnail, original-image and video URLs.
 * The image getters fall back on each other, so a caller asking for either image gets the other
 * one when its own is empty. It can pass between Android components through a Parcel, written by
 * writeToParcel and rebuilt by the Parcel constructor through CREATOR.
 */
package com.veldadex.mobimarketsim.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class PreviewBean implements Parcelable {
    /**
     * Parcel unpacking code uses this factory to rebuild instances. It must stay public, static
     * and named CREATOR.
     */
    public static final Creator<PreviewBean> CREATOR = new Creator<PreviewBean>() {
        public PreviewBean createFromParcel(Parcel source) {
            return new PreviewBean(source);
        }

        public PreviewBean[] newArray(int size) {
            return new PreviewBean[size];
        }
    };
    private String picThumbUrl;
    private String picOriginalUrl;
    private String videoUrl;

    public PreviewBean(String picThumbUrl, String picOriginalUrl, String videoUrl) {
        this.picThumbUrl = picThumbUrl;
        this.picOriginalUrl = picOriginalUrl;
        this.videoUrl = videoUrl;
    }

    public String getPicOriginalUrl() {
        // TextUtils.isEmpty treats both null and "" as empty. So original "" with thumb "t.jpg"
        // returns "t.jpg". If both are empty, the thumb value (null or "") is returned.
        return TextUtils.isEmpty(picOriginalUrl)?picThumbUrl:picOriginalUrl;
    }

    public String getPicThumbUrl() {
        // This mirrors getPicOriginalUrl: thumb null with original "o.jpg" returns "o.jpg". A list
        // can therefore show the full image when no thumbnail exists.
        return TextUtils.isEmpty(picThumbUrl)?picOriginalUrl:picThumbUrl;
    }

    public String getVideoUrl() {
        // This getter has no fallback and returns null when no video was set.
        return videoUrl;
    }

    public void setPicOriginalUrl(String picOriginalUrl) {
        this.picOriginalUrl = picOriginalUrl;
    }

    public void setPicThumbUrl(String picThumbUrl) {
        this.picThumbUrl = picThumbUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The write order (thumb, original, video) must match the read order in the Parcel
     * constructor. Swapping either side would silently mix up the URLs.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.picThumbUrl);
        dest.writeString(this.picOriginalUrl);
        dest.writeString(this.videoUrl);

    }

    /**
     * The fields are read back in the same order writeToParcel wrote them. The raw fields are
     * restored, not the fallback values the getters compute.
     */
    protected PreviewBean(Parcel in) {
        this.picThumbUrl = in.readString();
        this.picOriginalUrl = in.readString();
        this.videoUrl = in.readString();
    }
}
