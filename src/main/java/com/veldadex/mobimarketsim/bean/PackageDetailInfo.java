/*
 * Value holder for a package entry: a boxed Long id, a spec string, a boxed Long add time and an
 * int count, built either with all four values or empty and then filled through setters.
 */
package com.veldadex.mobimarketsim.bean;

public class PackageDetailInfo {

    private Long packageid;
    private String specinfo;
    private Long packageAddTime;
    private int addCount;

    public int getAddCount() {
        return addCount;
    }

    public Long getPackageAddTime() {
        return packageAddTime;
    }

    public Long getPackageid() {
        return packageid;
    }

    public String getSpecinfo() {
        return specinfo;
    }

    public void setAddCount(final int addCount) {
        this.addCount = addCount;
    }

    public void setPackageAddTime(final Long packageAddTime) {
        this.packageAddTime = packageAddTime;
    }

    public void setPackageid(final Long packageid) {
        this.packageid = packageid;
    }

    public void setSpecinfo(final String specinfo) {
        this.specinfo = specinfo;
    }

    public PackageDetailInfo(final Long packageid, final String specinfo, final Long packageAddTime, final int addCount) {
        this.packageid = packageid;
        this.specinfo = specinfo;
        this.packageAddTime = packageAddTime;
        this.addCount = addCount;
    }

    /**
     * Leaves packageid, specinfo and packageAddTime null and addCount 0; unboxing a null id or
     * time into a long throws NullPointerException.
     */
    public PackageDetailInfo() {
    }

    @Override
    public String toString() {
        // Example: new PackageDetailInfo(5L, "red", 100L, 2) gives PackageDetailInfo{packageid=5,
        // specinfo='red', packageAddTime=100, addCount=2}; a null field prints as null.
        return "PackageDetailInfo{" +
                "packageid=" + packageid +
                ", specinfo='" + specinfo + '\'' +
                ", packageAddTime=" + packageAddTime +
                ", addCount=" + addCount +
                '}';
    }
}
