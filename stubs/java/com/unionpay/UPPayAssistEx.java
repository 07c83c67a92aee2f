// Stand-in for the UnionPay payment control (UPPayAssistEx, not served here): written from this
// app's calls. Payment is not rebuilt: startPay starts nothing, so no payment is made and the
// caller's onActivityResult never receives a "pay_result"; the order stays unpaid.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {
    private UPPayAssistEx() {
    }

    public static void startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
    }
}
