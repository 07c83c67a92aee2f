package com.veldadex.mobimarketsim.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.Member;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.Views;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.greendao.PackageDetailInfoDao;
import com.veldadex.mobimarketsim.utils.IntentRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A bundle link of goods 100301 lists its bundles, a checked one goes into the cart; a bundle opens with the goods it holds, in stock, and goes into the cart. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class GoodsPackageTest {

    @Test
    public void theBundlesOfAGoodsListAndOneOpensWithItsGoods() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentRouter.openLinkWithParam(from, "bl_goods_id", "100301");
        GoodsPackageList list = Robolectric.buildActivity(GoodsPackageList.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        View root = list.getWindow().getDecorView();
        Await.until(() -> Views.find(root, Views.text("Party Sound Set")) != null);

        View row = ((ListView) list.findViewById(R.id.listview)).getChildAt(0);
        row.findViewById(R.id.check_pge).performClick();
        list.findViewById(R.id.add_shopping_cart).performClick();
        assertNotNull(MyApplication.getInstance().getDaoSession().getPackageInfoDao().load(1L));
        row.findViewById(R.id.ll_info).performClick();
        GoodsPackageInfo bundle = Robolectric.buildActivity(GoodsPackageInfo.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        View bundleRoot = bundle.getWindow().getDecorView();
        Await.until(() -> Views.find(bundleRoot, Views.text("Pulse Wireless Earbuds")) != null);
        assertTrue(Views.find(bundleRoot, Views.text("Bass Cube Speaker")) != null);
        assertNull(Views.find(bundleRoot, Views.text(bundle.getString(R.string.grab_over))));

        // Logged out the bundle goes into the local cart; logged in, into the member's cart on the stand-in.
        bundle.findViewById(R.id.add_shopping_cart).performClick();
        assertNotNull(MyApplication.getInstance().getDaoSession().getPackageDetailInfoDao().queryBuilder()
                .where(PackageDetailInfoDao.Properties.Packageid.eq(1L)).unique());
        String key = Member.logIn("13800138612", "secret612");
        bundle.findViewById(R.id.add_shopping_cart).performClick();
        Await.until(() -> cartOf(key).contains("\"goods_id\":\"100201\""));
        assertTrue(cartOf(key).contains("\"goods_id\":\"100301\""));
    }

    @Test
    public void aGoneBundlesAddToCartLeavesTheLocalCartAsItWas() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentRouter.openLinkWithParam(from, "bl_id", "99");
        GoodsPackageInfo bundle = Robolectric.buildActivity(GoodsPackageInfo.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        Await.until(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        bundle.findViewById(R.id.add_shopping_cart).performClick();
        assertNull(MyApplication.getInstance().getDaoSession().getPackageDetailInfoDao().queryBuilder()
                .where(PackageDetailInfoDao.Properties.Packageid.eq(99L)).unique());
    }

    @Test
    public void aBundleTheShopRefusesIsNotTakenAsAddedToTheCart() throws Exception {
        String key = Member.logIn("13800138612", "secret612");
        Member.post(key, "member_cart&cart_add", "goods_id", "100301", "quantity", "5");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentRouter.openLinkWithParam(from, "bl_id", "1");
        GoodsPackageInfo bundle = Robolectric.buildActivity(GoodsPackageInfo.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        View bundleRoot = bundle.getWindow().getDecorView();
        Await.until(() -> Views.find(bundleRoot, Views.text("Bass Cube Speaker")) != null);

        // All 5 speakers are in the cart already, so the shop refuses the bundle.
        Shoppingcart.needRefresh = false;
        bundle.findViewById(R.id.add_shopping_cart).performClick();
        Await.toasted("Only 5 left in stock");
        assertFalse(Shoppingcart.needRefresh);
    }

    private static String cartOf(String key) {
        try {
            return Member.post(key, "member_cart&cart_list_new");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
