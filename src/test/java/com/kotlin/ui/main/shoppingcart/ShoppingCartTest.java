package com.kotlin.ui.main.shoppingcart;

import static com.veldadex.mobimarketsim.Views.walk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.Member;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A logged-in member opens the cart screen, sees the goods and the total, and raises the quantity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class ShoppingCartTest {

    @Test
    public void theCartShowsTheGoodsAndRaisingTheQuantityUpdatesTheTotal() throws Exception {
        String key = Member.logIn("13800138061", "secret1");
        // The goods go into the member's cart through the route the app's add-to-cart uses.
        assertTrue(Member.post(key, "member_cart&cart_add", "goods_id", "100301", "quantity", "1").contains("302001"));

        // The app opens the cart from one of its screens.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ShoppingCartActivity.Companion.start(from);
        ShoppingCartActivity screen = Robolectric.buildActivity(ShoppingCartActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        View root = screen.getWindow().getDecorView();
        TextView total = screen.findViewById(R.id.tvSettlePrice);
        Await.until(() -> walk(root, v -> v.getId() == R.id.tvGoodsName
                && "Bass Cube Speaker".contentEquals(((TextView) v).getText())) != null);
        Await.until(() -> total.getText().toString().contains("349.00"));

        // The plus of the row's counter: the stand-in takes the new quantity and the total follows.
        View counter = walk(root, v -> v.getId() == R.id.countGoodsItem);
        assertNotNull(counter);
        counter.findViewById(R.id.fl_add_container).performClick();
        Await.until(() -> StandInApp.server.requests().contains("member_cart&cart_edit_quantity"));
        Await.until(() -> total.getText().toString().contains("698.00"));
        assertEquals("2", ((TextView) counter.findViewById(R.id.tv_count)).getText().toString());
    }
}
