/*
 * Parcelable record for one report metric: page, event and target ids, target name and type, an
 * optional string parameter map and an enabled flag, with Lombok generating getters and setters.
 * Identity in equals and hashCode rests only on the five strings, so two records that differ only
 * in params or enabled count as equal, for example as map keys or in sets. The constructors set
 * enabled to true unless the boolean form is used, and that form always leaves params null. A
 * Parcel round trip turns null params into an empty map.
 */
package com.veldadex.mobimarketsim.report.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * @func:指标参数实体类
 */
@Getter
@Setter
public class TemplateReportData implements Parcelable {
	// 页面id
	private String pageId;
	// 事件id
	private String eventId;
	// 该对象id
	private String targetId;
	// 该对象名称
	private String targetName;
	// 该对象类型
	private String targetType;
	// 相关参数
	private Map<String, String> params;
	// 指标是否生效，默认生效
	private boolean enabled;

	/**
	 * Delegates with null params, so enabled ends up true.
	 */
	public TemplateReportData(String pageId, String eventId, String targetId, String targetName, String targetType) {
		this(pageId,eventId,targetId,targetName,targetType,null);
	}

	public TemplateReportData(String pageId, String eventId, String targetId, String targetName, String targetType, Map<String, String> params) {
		this.pageId = pageId;
		this.eventId = eventId;
		this.targetId = targetId;
		this.targetName = targetName;
		this.targetType = targetType;
		this.params = params;
		this.enabled = true;
	}

	/**
	 * The only constructor that sets enabled from a caller; params is left null here.
	 */
	public TemplateReportData(String pageId, String eventId, String targetId, String targetName, String targetType, boolean enabled) {
		this.pageId = pageId;
		this.eventId = eventId;
		this.targetId = targetId;
		this.targetName = targetName;
		this.targetType = targetType;
		this.params = null;
		this.enabled = enabled;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Exact class match, so a subclass instance never equals a TemplateReportData.
		if (o == null || TemplateReportData.class != o.getClass()) return false;
		TemplateReportData that = (TemplateReportData) o;
		// TextUtils.equals treats two nulls as equal, so records with null fields can still be
		// compared here.
		if(!TextUtils.equals(this.targetId,that.targetId)) return false;
		if(!TextUtils.equals(this.pageId,that.pageId)) return false;
		if(!TextUtils.equals(this.eventId, that.eventId)) return false;
		if(!TextUtils.equals(this.targetName,that.targetName)) return false;
		if(!TextUtils.equals(this.targetType,that.targetType)) return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Calls hashCode on each field directly, so all five strings must be non-null, or a
		// NullPointerException is thrown; equals tolerates nulls but this does not.
		int result = pageId.hashCode();
		result = 31 * result + eventId.hashCode();
		result = 31 * result + targetId.hashCode();
		result = 31 * result + targetName.hashCode();
		result = 31 * result + targetType.hashCode();
		return result;
	}

	@Override
	public String toString() {
		// Leaves out params and enabled, matching the fields that equals compares.
		return "TemplateReportData{" +
				"pageId='" + pageId + '\'' +
				", eventId='" + eventId + '\'' +
				", targetId='" + targetId + '\'' +
				", targetName='" + targetName + '\'' +
				", targetType='" + targetType + '\'' +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Parcel layout is the five strings in declaration order, then the enabled flag, then the param count, then key/value
	 * pairs; the Parcel constructor reads the same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.pageId);
		dest.writeString(this.eventId);
		dest.writeString(this.targetId);
		dest.writeString(this.targetName);
		dest.writeString(this.targetType);
		// Stored as one byte, 1 for true and 0 for false; the reader treats any non-zero byte as
		// true.
		dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
		if (params == null) {
			dest.writeInt(0);
			return;
		}
		dest.writeInt(params.size());
		for (Map.Entry<String, String> entry : params.entrySet()) {
			dest.writeString(entry.getKey());
			dest.writeString(entry.getValue());
		}
	}

	protected TemplateReportData(Parcel in) {
		this.pageId = in.readString();
		this.eventId = in.readString();
		this.targetId = in.readString();
		this.targetName = in.readString();
		this.targetType = in.readString();
		this.enabled = in.readByte() != 0;

		// With a zero count (written for both null and empty params) the loop is skipped and
		// params becomes an empty HashMap.
		int count = in.readInt();
		HashMap<String,String> map = new HashMap<>(count);
		for (int i = 0; i < count; i++) {
			String key = in.readString();
			String value = in.readString();
			map.put(key,value);
		}
		this.params = map;
	}

	public static final Parcelable.Creator<TemplateReportData> CREATOR = new Parcelable.Creator<TemplateReportData>() {
		@Override
		public TemplateReportData createFromParcel(Parcel source) {
			return new TemplateReportData(source);
		}

		@Override
		public TemplateReportData[] newArray(int size) {
			return new TemplateReportData[size];
		}
	};
}
