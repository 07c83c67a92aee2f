/*
 * Serializable result holding a success flag, a message and a string map of extra fields.
 */
package app.security.report.model;

import java.io.Serializable;
import java.util.Map;

public class DeviceReportResult implements Serializable {
    /** 是否成功 */
    public boolean success;
    /** 错误信息提示 */
    public String message;
    /**
     * 附加字段
     */
    public Map<String, String> extras;

}
