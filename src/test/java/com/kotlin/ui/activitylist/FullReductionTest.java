package com.kotlin.ui.activitylist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.discover.discoveronsale.fragment.DiscoverOnSaleActivityFragment;
import com.kotlin.ui.fullvoucher.FullVoucherActivity;
import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.kotlin.utils.JumpConfig;
import com.kotlin.utils.JumpRouter;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.Links;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.Views;
import com.veldadex.mobimarketsim.ui.shoppingcart.CartItemStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A full-reduction promotion opened from a "piece_together" link: its rule and goods, a goods opening its detail page, adding one moving the
 *  notice toward the rule; the running full-voucher, discount and gift promotions; a full-reduction or full-voucher id the shop does not hold refused, the older full-voucher page pulled down to load again; each promotion card of the on-sale page opening its list. */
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

        View row = Views.clickable(Views.find(root, Views.text("Steel Chef Knife Set")));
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

    @Test
    public void aRunningFullVoucherPromotionCountsDownToItsEnd() throws Exception {
        FullCouponActivity coupon = Links.open(FullCouponActivity.class, new JumpConfig("man_voucher", "1", null, new FromPageInfo("home")));
        TextView time = coupon.findViewById(R.id.tvActivityTime);

        Await.until(() -> time.getText().length() > 0);
        String ending = coupon.getString(R.string.activity_list_end_countdown, 0, 0, 0, 0);
        assertTrue(time.getText().toString(), time.getText().toString().startsWith(ending.substring(0, ending.indexOf('0'))));
    }

    @Test
    public void aFullReductionTheShopDoesNotHoldIsRefused() throws Exception {
        FullReductionActivity promo = Links.open(FullReductionActivity.class, new JumpConfig("piece_together", "99", null, new FromPageInfo("home")));
        Await.toasted("This promotion has ended");
        assertNull(Views.find(promo.getWindow().getDecorView(), Views.text("Nova X1 Smartphone")));
    }

    @Test
    public void aFullVoucherPromotionTheShopDoesNotHoldIsRefused() throws Exception {
        Links.open(FullCouponActivity.class, new JumpConfig("man_voucher", "99", null, new FromPageInfo("home")));
        Await.toasted("This promotion has ended");
    }

    @Test
    public void theOlderFullVoucherPageIsPulledDownToLoadAgain() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        FullVoucherActivity.Companion.start(home, "99", new FromPageInfo("home"));
        FullVoucherActivity page = Robolectric.buildActivity(FullVoucherActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Await.until(() -> StandInApp.server.requests().contains("man_voucher&get_activity_info"));
        Views.find(page.getWindow().getDecorView(), v -> false);
        int asked = Collections.frequency(StandInApp.server.requests(), "man_voucher&get_activity_info");

        // The user pulls the list down from its top and lets go: the page asks for the promotion again.
        View list = page.findViewById(R.id.discountGoodsRefresh);
        int[] at = new int[2];
        list.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        list.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 540, at[1] + 10, 0));
        for (int y = 100; y <= 1000; y += 100) list.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, 540, at[1] + y, 0));
        list.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 540, at[1] + 1000, 0));
        Await.until(() -> Collections.frequency(StandInApp.server.requests(), "man_voucher&get_activity_info") > asked);
    }

    @Test
    public void theRunningDiscountAndGiftPromotionsTellTheirRules() throws Exception {
        FullPiecesActivity discount = Links.open(FullPiecesActivity.class, new JumpConfig("discount", "3", null, new FromPageInfo("home")));
        TextView rule = discount.findViewById(R.id.tvRule);
        Await.until(() -> rule.getText().length() > 0);
        assertEquals("满2件按原价90%计价", rule.getText().toString());

        FullGiveAwayActivity gift = Links.open(FullGiveAwayActivity.class, new JumpConfig("manzeng", "4", null, new FromPageInfo("home")));
        TextView giftRule = gift.findViewById(R.id.tvRule);
        Await.until(() -> giftRule.getText().length() > 0);
        assertEquals("满100元送赠品", giftRule.getText().toString());
    }

    @Test
    public void eachPromotionCardOfTheOnSalePageOpensItsList() throws Exception {
        // The on-sale page's promotions tab, made as the page makes it from its "activity" boxes.
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        page.getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                DiscoverOnSaleActivityFragment.Companion.newInstance("1", "activity", "piece_together", "", "discover_promo_1", "")).commitNow();
        View root = page.getWindow().getDecorView();
        Await.until(() -> Views.find(root, v -> v.getId() == R.id.llGoToLook) != null);

        // The user goes down the promotions tab and taps each card's way to its list.
        View first = Views.find(root, v -> v.getId() == R.id.llGoToLook);
        while (!(first.getParent() instanceof RecyclerView)) first = (View) first.getParent();
        RecyclerView cards = (RecyclerView) first.getParent();
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < cards.getAdapter().getItemCount(); i++) {
            cards.scrollToPosition(i);
            Views.find(root, v -> false);
            View card = cards.getLayoutManager().findViewByPosition(i);
            if (card == null || card.findViewById(R.id.llGoToLook) == null) continue;
            card.findViewById(R.id.llGoToLook).performClick();
            Intent next = shadowOf(page).getNextStartedActivity();
            opened.add(next == null ? "nothing" : next.getComponent().getClassName());
        }
        assertEquals(Arrays.asList(FullReductionActivity.class.getName(), LimitTimeDisCountActivity.class.getName(),
                FullPiecesActivity.class.getName(), FullGiveAwayActivity.class.getName(), MultiPickGoodsActivity.class.getName(),
                RedemptionActivity.class.getName(), com.kotlin.ui.spike.activity.SpikeActivity.class.getName()), opened);
    }
}
