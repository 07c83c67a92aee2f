/*
 * Marked @Deprecated, so the compiler warns at each use. Otherwise it mirrors PackageDetailInfo
 * with packageName in place of specinfo: a boxed Long id, a name, a boxed Long add time and an int
 * count.
 */
package com.veldadex.mobimarketsim.bean;

@Deprecated
public class PackageInfo {

    private Long packageId;
    private String packageName;
    private Long packageAddTime;
    private int addCount;

    public int getAddCount() {
        return addCount;
    }

    public Long getPackageAddTime() {
        return packageAddTime;
    }

    public Long getPackageId() {
        return packageId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setAddCount(final int addCount) {
        this.addCount = addCount;
    }

    public void setPackageAddTime(final Long packageAddTime) {
        this.packageAddTime = packageAddTime;
    }

    public void setPackageId(final Long packageId) {
        this.packageId = packageId;
    }

    public void setPackageName(final String packageName) {
        this.packageName = packageName;
    }

    public PackageInfo(final Long packageId, final String packageName, final Long packageAddTime, final int addCount) {
        this.packageId = packageId;
        this.packageName = packageName;
        this.packageAddTime = packageAddTime;
        this.addCount = addCount;
    }

    /**
     * Leaves packageId, packageName and packageAddTime null and addCount 0.
     */
    public PackageInfo() {
    }

    @Override
    public String toString() {
        // Unlike PackageDetailInfo, this wraps packageAddTime in quotes: new PackageInfo(5L,
        // "box", 100L, 1) gives PackageInfo{packageId=5, packageName='box', packageAddTime='100',
        // addCount=1}.
        return "PackageInfo{" +
                "packageId=" + packageId +
                ", packageName='" + packageName + '\'' +
                ", packageAddTime='" + packageAddTime + '\'' +
                ", addCount=" + addCount +
                '}';
    }
}
