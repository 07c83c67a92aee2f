package com.veldadex.mobimarketsim.alipay;

import android.text.TextUtils;

/**
 * 支付宝支付结果：PayTask.pay() 返回的字符串形如
 * resultStatus={9000};memo={...};result={...}，这里取出其中的 resultStatus。
 */
public class AlipayResult {
    private static final String KEY_RESULT_STATUS = "resultStatus";

    private String resultStatus = "";

    public AlipayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) return;
        for (String part : rawResult.split(";")) {
            String item = part.trim();
            if (item.startsWith(KEY_RESULT_STATUS + "=")) {
                resultStatus = valueOf(item.substring(KEY_RESULT_STATUS.length() + 1));
            }
        }
    }

    /**
     * The value between the outer braces ("{9000}" gives "9000"); a value without braces is
     * taken as it stands.
     */
    private static String valueOf(String value) {
        if (value.startsWith("{") && value.endsWith("}")) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    /**
     * 结果码：9000 成功，8000 处理中，6001 用户取消，其余为失败；没有结果码时为空串。
     */
    public String getResultStatus() {
        return resultStatus;
    }
}
