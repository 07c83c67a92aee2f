// Stand-in for the MSA OAID SDK's entry point (msa oaid, not served here): written from this app's
// calls. The device-id services of the phone makers are not available here, so InitSdk reports the
// device as not supported: it returns DEVICE_NOT_SUPPORTED (one of the failure codes the caller
// turns into an empty OAID at once) and never calls the listener.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    /** Returned by InitSdk: this device offers no OAID. */
    public static final int DEVICE_NOT_SUPPORTED = 1008612;

    private MdidSdkHelper() {
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return DEVICE_NOT_SUPPORTED;
    }
}
