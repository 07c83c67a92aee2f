/*
 * Parcelable report record made of a page id, an event id, a target id and an optional string map
 * of extra fields, with Lombok generating getters and setters. writeToParcel writes the three
 * strings, then the map size, then key/value pairs; the Parcel constructor reads them back in that
 * same order and CREATOR calls that constructor. A null map is written as size 0, so an object
 * that had no extras comes back from a Parcel with an empty HashMap rather than null.
 */
package com.veldadex.mobimarketsim.report.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PageReportData implements Parcelable {
    /**
     * 页面ID
     */
    private String pageId;
    /**
     * 事件ID
     **/
    private String eventId;
    /**
     * 目标的id
     */
    private String targetId;
    /**
     * 上报附加字段
     */
    private Map<String, String> extras;

    /**
     * Three-argument form; extras stays null until setExtras is called.
     */
    public PageReportData(String pageId, String eventId, String targetId){
        this(pageId,eventId,targetId,null);
    }

    public PageReportData(String pageId, String eventId, String targetId, Map<String, String> extras) {
        this.pageId = pageId;
        this.eventId = eventId;
        this.targetId = targetId;
        this.extras = extras;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pageId);
        dest.writeString(this.eventId);
        dest.writeString(this.targetId);
        // Null extras are written as a zero count, the same as an empty map, so the reader cannot
        // tell them apart.
        if (extras == null) {
            dest.writeInt(0);
            return;
        }
        dest.writeInt(extras.size());
        for (Map.Entry<String, String> entry : extras.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    protected PageReportData(Parcel in) {
        this.pageId = in.readString();
        this.eventId = in.readString();
        this.targetId = in.readString();

        // The count written above sizes the HashMap; with count 0 the loop is skipped and extras
        // becomes an empty map.
        int count = in.readInt();
        HashMap<String,String> map = new HashMap<>(count);
        for (int i = 0; i < count; i++) {
            String key = in.readString();
            String value = in.readString();
            map.put(key,value);
        }
        this.extras = map;
    }

    public static final Creator<PageReportData> CREATOR = new Creator<PageReportData>() {
        @Override
        public PageReportData createFromParcel(Parcel source) {
            return new PageReportData(source);
        }

        @Override
        public PageReportData[] newArray(int size) {
            return new PageReportData[size];
        }
    };
}
