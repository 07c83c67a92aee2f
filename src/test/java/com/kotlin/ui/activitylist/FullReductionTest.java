package com.kotlin.ui.activitylist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.kotlin.utils.JumpConfig;
import com.kotlin.utils.JumpRouter;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.Views;
import com.veldadex.mobimarketsim.ui.shoppingcart.CartItemStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A full-reduction promotion opened from a "piece_together" link: its rule and goods, a goods opening its detail page, adding one moving the notice toward the rule. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class FullReductionTest {

    @Test
    public void aGoodsOfTheFullReductionOpensItsDetailPage() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        JumpRouter.jumpActivity(home, new JumpConfig("piece_together", "1", null, new FromPageInfo("home")));
        CartItemStore.getInstance().getItems().clear();
        ActivityController<FullReductionActivity> screen = Robolectric.buildActivity(FullReductionActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        FullReductionActivity promo = screen.get();
        View root = promo.getWindow().getDecorView();

        Await.until(() -> Views.find(root, Views.text("Spend 300, save 30")) != null);
        assertEquals(promo.getString(R.string.discount_activity_des_text).replace("207788765", "300").replace("207788909", "30"),
                ((TextView) promo.findViewById(R.id.tvRule)).getText().toString());
        Await.until(() -> Views.find(root, Views.text("Steel Chef Knife Set")) != null);

        View row = Views.find(root, Views.text("Steel Chef Knife Set"));
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        Intent next = shadowOf(promo).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("100401", next.getStringExtra("goods_id_key"));

        // Its cart button opens the goods page, where the user adds it; back on the list, the notice
        // tells what is still missing toward the rule.
        Views.walk(row, v -> v.getId() == R.id.ivAddShopCart).performClick();
        screen.pause();
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class,
                shadowOf(promo).getNextStartedActivity()).setup().get();
        TextView name = detail.findViewById(R.id.tvGoodsDetailName);
        Await.until(() -> "Steel Chef Knife Set".contentEquals(name.getText()));
        detail.findViewById(R.id.tvGoodsDetailAddCart).performClick();
        Await.until(() -> !CartItemStore.getInstance().getItems().isEmpty());
        screen.resume();
        TextView notice = promo.findViewById(R.id.tvNotice);
        assertEquals(promo.getString(R.string.discount_also_left_text).replace("30135", "171.00"), notice.getText().toString());
    }
}
