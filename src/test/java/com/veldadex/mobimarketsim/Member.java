package com.veldadex.mobimarketsim;

import static org.junit.Assert.assertTrue;

import com.veldadex.mobimarketsim.common.AppPrefs;

import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.RuntimeEnvironment;

/** A member logged in on the stand-in and in the app's prefs as the app's login leaves them; with an unpaid order where a test needs one. */
public final class Member {
    private Member() {
    }

    /** Logs the member in on the stand-in and keeps the key in the app's prefs; returns the key. */
    public static String logIn(String mobile, String password) {
        String key = StandInApp.server.login(mobile, password);
        AppPrefs prefs = AppPrefs.getInstance(RuntimeEnvironment.getApplication());
        prefs.setUserKey(key);
        prefs.setLoggedIn(true);
        return key;
    }

    /** Logs the member in, adds an address and orders one "Bass Cube Speaker" (goods 100301) through the checkout's routes; returns the order. */
    public static Map<String, String> withUnpaidOrder(String mobile, String password) throws Exception {
        String key = logIn(mobile, password);
        addAddress(key, mobile);
        String made = post(key, "create_order&submit_order", "goods_info", "[{\"goods_id\":\"100301\",\"goods_num\":1}]");
        assertTrue(made, made.contains("pay_sn"));
        List<Map<String, String>> orders = StandInApp.server.orders();
        Map<String, String> order = orders.get(orders.size() - 1);
        AppPrefs.getInstance(RuntimeEnvironment.getApplication()).setUserId(order.get("member_id"));
        return order;
    }

    /** As withUnpaidOrder, the order then paid and shipped by the shop; returns its id. */
    public static String withShippedOrder(String mobile, String password) throws Exception {
        String orderId = withUnpaidOrder(mobile, password).get("order_id");
        assertTrue(StandInApp.server.markOrderPaid(orderId));
        assertTrue(StandInApp.server.shipOrder(orderId));
        return orderId;
    }

    /** Adds the member's address (Ann Lee, their own phone) through the address book's route: their default one. */
    public static void addAddress(String key, String mobile) throws Exception {
        post(key, "member_address&address_add", "true_name", "Ann Lee", "mob_phone", mobile,
                "area_id", "10101", "city_id", "101", "area_info", "North District Harbor City Old Town", "address", "1 Market Street");
    }

    /** Posts a form to a stand-in route ("ctr&func") with the member's key; returns the reply's body. */
    public static String post(String key, String route, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder().add("key", key);
        for (int i = 0; i < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
        String[] r = route.split("&");
        try (Response res = new OkHttpClient().newCall(new Request.Builder()
                .url(StandInApp.server.baseUrl() + "index.php?bz_ctr=" + r[0] + "&bz_func=" + r[1]).post(form.build()).build()).execute()) {
            return res.body().string();
        }
    }
}
