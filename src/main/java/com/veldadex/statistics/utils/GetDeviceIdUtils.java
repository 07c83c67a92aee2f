package com.veldadex.statistics.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 设备标识
 * The id is a UUID made from Settings.Secure.ANDROID_ID, or a random UUID when the device has no
 * usable ANDROID_ID. It is stored on first use, so the same value comes back on every later call
 * until the app's data is cleared.
 */
public class GetDeviceIdUtils {

    private static final String PREFS_NAME = "statistics_device";
    private static final String KEY_DEVICE_UUID = "device_uuid";
    /**
     * The ANDROID_ID that many devices of one old Android release share; it identifies nothing.
     */
    private static final String SHARED_ANDROID_ID = "9774d56d682e549c";

    private static volatile String cachedUuid;

    private final Context context;

    public GetDeviceIdUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public String getDeviceUuid() {
        String uuid = cachedUuid;
        if (uuid != null) {
            return uuid;
        }
        synchronized (GetDeviceIdUtils.class) {
            if (cachedUuid == null) {
                SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                String stored = prefs.getString(KEY_DEVICE_UUID, null);
                if (TextUtils.isEmpty(stored)) {
                    stored = createUuid();
                    prefs.edit().putString(KEY_DEVICE_UUID, stored).apply();
                }
                cachedUuid = stored;
            }
            return cachedUuid;
        }
    }

    @SuppressLint("HardwareIds")
    private String createUuid() {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }
        if (!TextUtils.isEmpty(androidId) && !SHARED_ANDROID_ID.equals(androidId)) {
            return UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
        }
        return UUID.randomUUID().toString();
    }
}
