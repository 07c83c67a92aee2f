package com.veldadex.mobimarketsim;

import android.content.Context;

import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.MyApplication;

import standin.ShopApiStandIn;

/**
 * The app's own Application with its API address setting (the test-mode key {@code test_model_api_url})
 * pointed at the shop API stand-in on loopback, written before the app reads it in onCreate.
 */
public class StandInApp extends MyApplication {
    public static ShopApiStandIn server;

    @Override
    public void onCreate() {
        // AppPrefs keeps its first instance in a static field, which outlives the Application of an
        // earlier test in the same JVM: each test starts from this Application's own (empty) prefs.
        try {
            java.lang.reflect.Field instance = AppPrefs.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // A fresh stand-in for each test, on the same address (the app keeps its first API address in static
        // fields): no test sees the orders, stock or members another one left.
        int port = 0;
        if (server != null) {
            port = java.net.URI.create(server.baseUrl()).getPort();
            server.stop();
        }
        server = ShopApiStandIn.start(port);
        getSharedPreferences("sp_bazirim_kotlin", Context.MODE_PRIVATE).edit()
                .putString("test_model_api_url", server.baseUrl()).commit();
        super.onCreate();
    }
}
