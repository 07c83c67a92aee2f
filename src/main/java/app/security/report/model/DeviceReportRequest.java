/*
 * Serializable request carrying a business type, content, a sign, and two string maps for query
 * parameters and headers; every field starts null.
 */
package app.security.report.model;

import java.io.Serializable;
import java.util.Map;

/**
 * Device data reporting request
 */
public class DeviceReportRequest implements Serializable {
    public String bizType;
    public String content;
    /**
     * Query parameters
     */
    public Map<String, String> params;
    public String sign;

    public Map<String, String> headers;

}
