package com.kotlin.ui.order.orderlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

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

/** A member with an unpaid order sees it under "to pay" in the order list and cancels it with a reason. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class OrderListTest {

    @Test
    public void anUnpaidOrderIsListedAndCancellingItWithAReasonCancelsIt() throws Exception {
        String key = StandInApp.server.login("13800138027", "secret27");
        // An address and an order through the routes the app's address book and checkout use.
        post(key, "member_address&address_add", "true_name", "Ann Lee", "mob_phone", "13800138027",
                "area_id", "10101", "city_id", "101", "area_info", "North District Harbor City Old Town", "address", "1 Market Street");
        String made = post(key, "create_order&submit_order", "goods_info", "[{\"goods_id\":\"100301\",\"goods_num\":1}]");
        assertTrue(made, made.contains("pay_sn"));
        Map<String, String> order = StandInApp.server.orders().get(StandInApp.server.orders().size() - 1);
        AppPrefs prefs = AppPrefs.getInstance(RuntimeEnvironment.getApplication());
        prefs.setUserKey(key);
        prefs.setUserId(order.get("member_id"));
        prefs.setLoggedIn(true);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        OrderListActivity.start(from, "state_wait_pay", new FromPageInfo("user_center"));
        OrderListActivity screen = Robolectric.buildActivity(OrderListActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        ViewPager pager = screen.findViewById(R.id.vpOrderListContent);
        assertEquals(1, pager.getCurrentItem());
        Fragment toPay = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        Await.until(() -> find(toPay.getView(), text("Bass Cube Speaker")) != null);

        find(toPay.getView(), v -> v.getId() == R.id.tvCancelOrder && v.getVisibility() == View.VISIBLE).performClick();
        Await.until(() -> toPay.getChildFragmentManager().findFragmentByTag("OrderCancelReasonDialogFragment") != null);
        DialogFragment dialog = (DialogFragment) toPay.getChildFragmentManager().findFragmentByTag("OrderCancelReasonDialogFragment");
        RecyclerView reasons = dialog.requireView().findViewById(R.id.rvOrderCancelReason);
        Await.until(() -> find(dialog.requireView(), text("Wrong address")) != null);
        // Confirm with no reason picked leaves the order as it is.
        dialog.requireView().findViewById(R.id.tvConfirmCancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isAdded());
        assertFalse(StandInApp.server.requests().contains("member_order&order_cancel"));
        // The user taps the reason's row.
        for (int i = 0; i < reasons.getChildCount(); i++)
            if (walk(reasons.getChildAt(i), text("Wrong address")) != null) reasons.getChildAt(i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog.requireView().findViewById(R.id.tvConfirmCancel).performClick();

        Await.until(() -> StandInApp.server.orders().stream().anyMatch(o -> o.get("order_id").equals(order.get("order_id"))
                && o.get("order_state").equals("0")));
        // The "to pay" tab reloads and the order leaves it.
        Await.until(() -> find(toPay.getView(), text("Bass Cube Speaker")) == null);
        assertFalse(dialog.isAdded());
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
