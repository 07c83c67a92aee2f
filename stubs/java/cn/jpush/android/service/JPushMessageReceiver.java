// Stand-in for JPush's message receiver (jpush, not served here): written from this app's calls.
// The JPush service cannot run here, so no registration or message ever reaches it: broadcasts are
// ignored and the callbacks are only called by a subclass or a test.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onRegister(Context context, String registrationId) {
    }
}
