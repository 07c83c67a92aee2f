package com.veldadex.mobimarketsim;

import android.content.Context;
import android.os.Looper;
import android.view.WindowManagerGlobal;

import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.MyApplication;

import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import standin.ShopApiStandIn;

/**
 * The app's own Application with its API address setting (the test-mode key {@code test_model_api_url})
 * pointed at the shop API stand-in on loopback, written before the app reads it in onCreate.
 */
public class StandInApp extends MyApplication {
    public static ShopApiStandIn server;
    private static final Set<WindowManagerGlobal> windowManagers = new LinkedHashSet<>();

    @Override
    public void onCreate() {
        // Static fields outlive the Application of an earlier test in the same JVM: AppPrefs, TipToast and the Room
        // database keep their first instance (its prefs, its window, its file), and the spec fetch its last time on
        // a clock that each test starts again. Each test starts from this Application's own state. AppPrefs is
        // made here from this Application: an earlier test's timers still run and would otherwise make it first,
        // from their own screen's prefs.
        ReflectionHelpers.setStaticField(AppPrefs.class, "instance",
                ReflectionHelpers.callConstructor(AppPrefs.class, ReflectionHelpers.ClassParameter.from(Context.class, this)));
        ReflectionHelpers.setStaticField(com.veldadex.mobimarketsim.selfview.TipToast.class, "instance", null);
        ReflectionHelpers.setStaticField(com.kotlin.utils.ToastHelper.class, "currentToast", null); // cancelled by the next toast
        ReflectionHelpers.setStaticField(com.kotlin.utils.FetchGoodsSpecUtils.class, "lastFetchTime", -1L);
        ReflectionHelpers.setStaticField(com.veldadex.mobimarketsim.ui.shoppingcart.CartItemStore.class, "instance", null); // the cart's checked goods
        ReflectionHelpers.setStaticField(com.kotlin.room.database.BazirimDatabase.class, "instance", null);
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
        windowManagers.add(WindowManagerGlobal.getInstance());
    }

    /**
     * Each test's main looper starts empty, so a window whose layout pass is still pending when its test ends
     * (an earlier test's screens and dialogs stay open, and static fields or event buses reach them later) would
     * keep a pass whose queue marker is gone; closing it then throws. Pending passes are given back here, while
     * their markers are still queued. The main thread's animation handler outlives the test too: an open screen's
     * endless animation (a goods page's barrage) would run on in the next test's frames, whose idle never ends.
     */
    @Override
    public void onTerminate() {
        for (WindowManagerGlobal windowManager : windowManagers) {
            for (Object root : (List<?>) ReflectionHelpers.getField(windowManager, "mRoots")) {
                ReflectionHelpers.callInstanceMethod(root, "unscheduleTraversals");
            }
        }
        ((List<?>) ReflectionHelpers.getField(android.animation.AnimationHandler.getInstance(), "mAnimationCallbacks")).clear();
        // Its screens' requests still queued or in flight would be answered by the next test's stand-in (same address) and
        // start there what this test's end stopped (a goods page's late barrage answer: an endless animation in that test).
        // A cancelled call still answers its screen (a failure, on OkHttp's thread), so each is waited for: its answer lands in
        // this test's main looper, which the next test's set-up empties, not in that set-up, where its toast or layout pass ran
        // before the next Application existed.
        for (okhttp3.Dispatcher dispatcher : new okhttp3.Dispatcher[]{
                apiCalls(),
                com.veldadex.okhttputils.OkHttpManager.getInstance().getOkHttpClient().dispatcher()}) {
            dispatcher.cancelAll();
            while (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0) {
                java.util.concurrent.locks.LockSupport.parkNanos(1_000_000);
            }
        }
        super.onTerminate();
    }

    /** The calls of the app's API client (ApiClient) running or queued. */
    public static okhttp3.Dispatcher apiCalls() {
        return ((okhttp3.OkHttpClient) ReflectionHelpers.getField(com.kotlin.api.ApiClient.INSTANCE, "okHttpClient")).dispatcher();
    }

    /** No call of the app's API client running or queued, and their answers run on the main looper. */
    public static boolean answered() {
        okhttp3.Dispatcher calls = apiCalls();
        return calls.runningCallsCount() + calls.queuedCallsCount() == 0 && Shadows.shadowOf(Looper.getMainLooper()).isIdle();
    }
}
