/*
 * Carries the fields of one API request as public mutable fields: application ID, method name,
 * format, charset, business parameters, extra data, signing data, timestamp and version. The
 * private getters differ in how they treat null. Application ID, method, format and charset are
 * routed through StringUtils.nullToEmpty. The params getter replaces a null map with a fresh empty
 * one. The remaining getters return the stored value as is.
 */
package app.net.message;

import java.util.HashMap;
import java.util.Map;

import app.util.StringUtils;

/**
 请求数据
 */
public final class ApiRequest {
    /** 应用ID */
    public String appId;
    /** API接口名称 */
    public String method;
    /** 请求使用的格式 */
    public String format;
    /** 请求所使用的编码 */
    public String charset;
    /** 业务参数 */
    public Map<String, String> params;
    /** 附加字段 */
    public String extra;
    /** 签名类型 */
    public String signType;
    /** 签名 */
    public String sign;
    /** 发送请求的时间 */
    public String timestamp;
    /** 调用的接口版本 */
    public String version;

    private String getVersion() {
        // Returned as stored, so a null version stays null, unlike the app ID, method, format and
        // charset getters below.
        return version;
    }

    private void setVersion(String version) {
        this.version = version;
    }

    private void setParams(Map<String, String> params) {
        this.params = params;
    }

    /**
     * 获取应用ID
     *
     * @return 应用ID
     */
    private String getAppId() {
        // Passed through StringUtils.nullToEmpty, so callers get its replacement value rather than
        // the raw field.
        return StringUtils.nullToEmpty(appId);
    }

    private void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * 获取API接口名称
     *
     * @return API接口名称
     */
    private String getMethod() {
        return StringUtils.nullToEmpty(method);
    }

    private void setMethod(String method) {
        this.method = method;
    }

    /**
     * 获取请求使用的格式
     *
     * @return 请求使用的格式
     */
    private String getFormat() {
        return StringUtils.nullToEmpty(format);
    }

    private void setFormat(String format) {
        this.format = format;
    }

    /**
     * 获取请求所使用的编码
     *
     * @return 请求所使用的编码
     */
    private String getCharset() {
        return StringUtils.nullToEmpty(charset);
    }

    private void setCharset(String charset) {
        this.charset = charset;
    }

    /**
     * 获取业务参数
     *
     * @return 业务参数
     */
    private Map<String, String> getParams() {
        // A null field yields a new HashMap on every call, and it is not stored back, so entries a
        // caller puts into it do not reach params.
        if (params == null) {
            return new HashMap<>();
        } else {
            // A non-null map is handed out itself, so changes made by the caller alter this
            // request's params directly.
            return params;
        }
    }

    private void setExtra(String extra) {
        this.extra = extra;
    }

    private String getExtra() {
        // From here on, extra, signType, sign and timestamp are returned exactly as stored, null
        // included.
        return extra;
    }

    private void setSignType(String signType) {
        this.signType = signType;
    }

    private String getSignType() {
        return signType;
    }

    private void setSign(String sign) {
        this.sign = sign;
    }

    private String getSign() {
        return sign;
    }

    private void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    private String getTimestamp() {
        return timestamp;
    }

}
