/*
 * Holds a server response by adding device, token, flag, retry, signature, time, channel and extra
 * fields to the success flag and message inherited from BaseResult. getResultCode combines
 * success, message and deviceId into one of three codes. isEnabled and getRetryCount turn raw
 * string fields into a boolean and a defaulted count.
 */
package app.net.message;

import app.config.AppConstants;
import app.util.StringUtils;

public final class ApiResponse extends BaseResult {

    /**
     * Codes produced by getResultCode. RESULT_INVALID covers both a failure with any message other
     * than APPKEY_ERROR and a success that lacks a device ID.
     */
    public static final int RESULT_OK = 1;
    public static final int RESULT_INVALID = 2;
    public static final int RESULT_APPKEY_ERROR = 3;

    /** 成功信息提示 */
    public static final String SUCCESS_TEXT = "SUCCESS";
    /** APPKEY错误时提示 */
    public static final String APPKEY_ERROR_TEXT = "APPKEY_ERROR";

    /** 数据 */
    public String data = "";
    /** 设备ID */
    public String deviceId;
    /** TOKEN */
    public String token;
    /** 是否启用标识 */
    public String enabledFlag;
    /** 失败重试次数 */
    public String retryCount;
    /** 签名参数 */
    public String signature;
    /** 服务器时间 */
    public String timestamp;
    /** 渠道 */
    public String channel;
    /** 附加字段 */
    public String extra;

    private String getData() {
        return data;
    }

    private void setData(String data) {
        this.data = data;
    }

    /**
     * 判断分析结果
     *
     * @return 结果
     */
    private int getResultCode() {
        // A success still needs a device ID. If StringUtils.isEmpty reports deviceId as empty, the
        // result is RESULT_INVALID (2). Otherwise it is RESULT_OK (1).
        if (success) {
            if (StringUtils.isEmpty(deviceId)) {
                return RESULT_INVALID;
            }
            return RESULT_OK;
        }

        // The constant is on the left, so a null message compares false instead of throwing. Only
        // the exact text APPKEY_ERROR yields 3, and every other failure falls through to 2.
        if (APPKEY_ERROR_TEXT.equals(message)) {
            return RESULT_APPKEY_ERROR;
        }

        return RESULT_INVALID;
    }

    private void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    private void setToken(String token) {
        this.token = token;
    }

    /**
     * 是否启用标识
     *
     * @return 是否启用
     */
    private boolean isEnabled() {
        // Only the exact string "1" counts as enabled; null, "true" or " 1" all give false.
        return AppConstants.ENABLED_FLAG.equals(enabledFlag);
    }

    /**
     * 获取失败重试次数
     *
     * @return 失败重试次数
     */
    private String getRetryCount() {
        // A null retryCount reads as "0". Any other string, even a non-numeric one, is returned
        // unparsed.
        if (retryCount == null) {
            return "0";
        } else {
            return retryCount;
        }
    }

    private void setEnabledFlag(String enabledFlag) {
        this.enabledFlag = enabledFlag;
    }

    private String getDeviceId() {
        return deviceId;
    }

    private void setRetryCount(String retryCount) {
        this.retryCount = retryCount;
    }

    private String getToken() {
        return token;
    }

    private void setSignature(String signature) {
        this.signature = signature;
    }

    private String getEnabledFlag() {
        return enabledFlag;
    }

    private void setChannel(String channel) {
        this.channel = channel;
    }

    private String getSignature() {
        return signature;
    }

    private void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    private String getChannel() {
        return channel;
    }

    private void setExtra(String extra) {
        this.extra = extra;
    }

    private String getTimestamp() {
        return timestamp;
    }

    private String getExtra() {
        return extra;
    }

}
