package app.security.info;

import java.io.Serializable;

/**
 * Device information
 */
public class DeviceInfo implements Serializable {
    /**
     * IMEI code of the device
     */
    public String imei;
    /** 设备品牌 */
    public String brand;
    /** 设备型号 */
    public String model;
    /**
     * Screen resolution
     */
    public String resolution;
    /**
     * Android system version
     */
    public String osVersion;

}
