package com.kotlin.ui.main.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kotlin.ui.order.orderlist.OrderListActivity;
import com.veldadex.busiya.mytabbar.JPTabBar;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.selfview.PersonBadgeView;
import com.veldadex.mobimarketsim.ui.Main;

import java.util.Map;
import java.util.function.Predicate;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A member with one unpaid order opens the personal tab, sees the name and the "to pay" count, and opens that list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class PersonalCenterTest {

    @Test
    public void thePersonalTabShowsTheMemberAndOneUnpaidOrderAndOpensToPay() throws Exception {
        String key = StandInApp.server.login("13800138071", "secret71");
        post(key, "member_address&address_add", "true_name", "Ann Lee", "mob_phone", "13800138071",
                "area_id", "10101", "city_id", "101", "area_info", "North District Harbor City Old Town", "address", "1 Market Street");
        String made = post(key, "create_order&submit_order", "goods_info", "[{\"goods_id\":\"100301\",\"goods_num\":1}]");
        assertTrue(made, made.contains("pay_sn"));
        Map<String, String> order = StandInApp.server.orders().get(StandInApp.server.orders().size() - 1);
        AppPrefs prefs = AppPrefs.getInstance(RuntimeEnvironment.getApplication());
        prefs.setUserKey(key);
        prefs.setUserId(order.get("member_id"));
        prefs.setLoggedIn(true);

        // Main with its tab bar; the user taps the fifth tab.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ((JPTabBar) main.findViewById(R.id.tabbar)).getTabAtPosition(4).performClick();
        View root = main.getWindow().getDecorView();
        Await.until(() -> find(root, v -> v.getId() == R.id.tvNickName && v.isShown()
                && "User 8071".contentEquals(((TextView) v).getText())) != null);
        View toPay = find(root, v -> v.getId() == R.id.llOrderWaitPay && v.isShown());
        Await.until(() -> find(toPay, v -> v instanceof PersonBadgeView && v.getVisibility() == View.VISIBLE
                && "1".contentEquals(((TextView) v).getText())) != null);

        toPay.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("state_wait_pay", next.getStringExtra("to_order_list_from_type"));
    }

    private static String post(String key, String route, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder().add("key", key);
        for (int i = 0; i < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
        String[] r = route.split("&");
        try (Response res = new OkHttpClient().newCall(new Request.Builder()
                .url(StandInApp.server.baseUrl() + "index.php?bz_ctr=" + r[0] + "&bz_func=" + r[1]).post(form.build()).build()).execute()) {
            return res.body().string();
        }
    }

    /** The first view under root that matches, after laying the window out. */
    private static View find(View root, Predicate<View> match) {
        View decor = root.getRootView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        return walk(root, match);
    }

    private static View walk(View v, Predicate<View> match) {
        if (match.test(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = walk(((ViewGroup) v).getChildAt(i), match);
                if (hit != null) return hit;
            }
        }
        return null;
    }
}
