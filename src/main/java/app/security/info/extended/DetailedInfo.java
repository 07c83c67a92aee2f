/*
 * Adds seven string device-detail fields, all initially null, to the valid flag and ID inherited
 * from BaseInfo.
 */
package app.security.info.extended;

import java.io.Serializable;

/**
 * Detailed device information
 */
public class DetailedInfo extends BaseInfo implements Serializable {
    public String cpuAbi;
    public String kernelVersion;
    public String bootTime;
    public String serial;
    public String fingerprint;
    public String batteryLevel;
    public String networkType;

}
