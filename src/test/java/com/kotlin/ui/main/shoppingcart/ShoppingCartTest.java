package com.kotlin.ui.main.shoppingcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.common.AppPrefs;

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

/** A logged-in member opens the cart screen, sees the goods and the total, and raises the quantity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class ShoppingCartTest {

    @Test
    public void theCartShowsTheGoodsAndRaisingTheQuantityUpdatesTheTotal() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String key = StandInApp.server.login("13800138061", "secret1");
        AppPrefs prefs = AppPrefs.getInstance(app);
        prefs.setUserKey(key);
        prefs.setLoggedIn(true);
        // The goods go into the member's cart through the route the app's add-to-cart uses.
        try (Response r = new OkHttpClient().newCall(new Request.Builder()
                .url(StandInApp.server.baseUrl() + "index.php?bz_ctr=member_cart&bz_func=cart_add")
                .post(new FormBody.Builder().add("key", key).add("goods_id", "100301").add("quantity", "1").build())
                .build()).execute()) {
            assertTrue(r.body().string().contains("302001"));
        }

        // The app opens the cart from one of its screens.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ShoppingCartActivity.Companion.start(from);
        ShoppingCartActivity screen = Robolectric.buildActivity(ShoppingCartActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        View root = screen.getWindow().getDecorView();
        TextView total = screen.findViewById(R.id.tvSettlePrice);
        Await.until(() -> find(root, v -> v.getId() == R.id.tvGoodsName
                && "Bass Cube Speaker".contentEquals(((TextView) v).getText())) != null);
        Await.until(() -> total.getText().toString().contains("349.00"));

        // The plus of the row's counter: the stand-in takes the new quantity and the total follows.
        View counter = find(root, v -> v.getId() == R.id.countGoodsItem);
        assertNotNull(counter);
        counter.findViewById(R.id.fl_add_container).performClick();
        Await.until(() -> StandInApp.server.requests().contains("member_cart&cart_edit_quantity"));
        Await.until(() -> total.getText().toString().contains("698.00"));
        assertEquals("2", ((TextView) counter.findViewById(R.id.tv_count)).getText().toString());
    }

    private static View find(View v, Predicate<View> match) {
        if (match.test(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), match);
                if (hit != null) return hit;
            }
        }
        return null;
    }
}
