// Stand-in for JPush's common service (jcore, not served here): written from this app's calls.
// The JPush service cannot run here; it accepts no binding and does no work.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
