package com.veldadex.mobimarketsim.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.veldadex.mobimarketsim.common.MyApplication;

/**
 * The mobile operator of the SIM card, for the one-click login page's operator texts and service
 * terms.
 */
public class OperatorUtils {

    /** No SIM, an operator outside China, or no context yet. */
    public static final int OPERATOR_UNKNOWN = 0;
    /** 中国移动 */
    public static final int OPERATOR_CHINA_MOBILE = 1;
    /** 中国联通 */
    public static final int OPERATOR_CHINA_UNICOM = 2;
    /** 中国电信 */
    public static final int OPERATOR_CHINA_TELECOM = 3;

    private OperatorUtils() {
    }

    /**
     * 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 anything else; read from the SIM's MCC+MNC.
     */
    public static int getOperatorType() {
        Context context = MyApplication.getAppContext();
        if (context == null) {
            return OPERATOR_UNKNOWN;
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null || manager.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return OPERATOR_UNKNOWN;
        }
        return operatorTypeOf(manager.getSimOperator());
    }

    /** The operator type of an MCC+MNC code such as "46000". */
    public static int operatorTypeOf(String simOperator) {
        if (TextUtils.isEmpty(simOperator)) {
            return OPERATOR_UNKNOWN;
        }
        switch (simOperator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return OPERATOR_CHINA_MOBILE;
            case "46001":
            case "46006":
            case "46009":
            case "46010":
                return OPERATOR_CHINA_UNICOM;
            case "46003":
            case "46005":
            case "46011":
            case "46012":
                return OPERATOR_CHINA_TELECOM;
            default:
                return OPERATOR_UNKNOWN;
        }
    }
}
