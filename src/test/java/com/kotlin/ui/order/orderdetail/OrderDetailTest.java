package com.kotlin.ui.order.orderdetail;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kotlin.page.FromPageInfo;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.common.AppPrefs;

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

/** A member opens the detail of a shipped order, sees its goods and confirms receipt, which finishes the order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class OrderDetailTest {

    @Test
    public void confirmingReceiptOfAShippedOrderFinishesIt() throws Exception {
        String key = StandInApp.server.login("13800138027", "secret27");
        post(key, "member_address&address_add", "true_name", "Ann Lee", "mob_phone", "13800138027",
                "area_id", "10101", "city_id", "101", "area_info", "North District Harbor City Old Town", "address", "1 Market Street");
        String made = post(key, "create_order&submit_order", "goods_info", "[{\"goods_id\":\"100301\",\"goods_num\":1}]");
        assertTrue(made, made.contains("pay_sn"));
        Map<String, String> order = StandInApp.server.orders().get(StandInApp.server.orders().size() - 1);
        String orderId = order.get("order_id");
        assertTrue(StandInApp.server.markOrderPaid(orderId));
        assertTrue(StandInApp.server.shipOrder(orderId));
        AppPrefs prefs = AppPrefs.getInstance(RuntimeEnvironment.getApplication());
        prefs.setUserKey(key);
        prefs.setUserId(order.get("member_id"));
        prefs.setLoggedIn(true);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        OrderDetailActivity.start(from, orderId, new FromPageInfo("order_list"));
        OrderDetailActivity screen = Robolectric.buildActivity(OrderDetailActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        View root = screen.getWindow().getDecorView();
        Await.until(() -> find(root, text("Bass Cube Speaker")) != null);

        Await.until(() -> find(root, v -> v.getId() == R.id.tvSignGoodsBtn && v.isShown()) != null);
        find(root, v -> v.getId() == R.id.tvSignGoodsBtn && v.isShown()).performClick();

        Await.until(() -> StandInApp.server.orders().stream().anyMatch(o -> o.get("order_id").equals(orderId)
                && o.get("order_state").equals("40")));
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

    private static Predicate<View> text(String s) {
        return v -> v instanceof TextView && v.isShown() && s.contentEquals(((TextView) v).getText());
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
