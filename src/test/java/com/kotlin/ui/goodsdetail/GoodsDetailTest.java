package com.kotlin.ui.goodsdetail;

import static com.veldadex.mobimarketsim.Views.find;
import static com.veldadex.mobimarketsim.Views.text;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.kotlin.ui.main.shoppingcart.ShoppingCartActivity;
import com.kotlin.ui.order.makeorder.MakeOrderActivity;
import com.kotlin.ui.order.makeorder.bean.MakeOrderGoodsInfoBean;
import com.kotlin.utils.LocationHelper;
import com.kotlin.utils.LocationInfo;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.GoodsPage;
import com.veldadex.mobimarketsim.Member;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.Views;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.bean.PackageGoodsInfo;
import com.veldadex.mobimarketsim.greendao.PackageGoodsInfoDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * Open a goods detail page as the app does, read the goods and add it to the cart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class GoodsDetailTest {

    @Test
    public void detailShowsTheGoodsAndALoggedOutUserAddsItToTheLocalCart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GoodsDetailActivity.start(app, "100301", null);
        Intent open = shadowOf(app).getNextStartedActivity();
        GoodsDetailActivity screen = Robolectric.buildActivity(GoodsDetailActivity.class, open).setup().get();
        TextView name = screen.findViewById(R.id.tvGoodsDetailName);
        Await.until(() -> "Bass Cube Speaker".contentEquals(name.getText()));

        // A single-spec goods goes straight to the cart once the stand-in confirms the count; a
        // logged-out user's cart is the local one.
        screen.findViewById(R.id.tvGoodsDetailAddCart).performClick();
        Await.until(() -> localCartRow(100301L) != null);
        assertEquals(1, localCartRow(100301L).getAddCount());
        assertTrue(StandInApp.server.requests().contains("member_cart&verify_cart_num"));
    }

    @Test
    public void aFingerOnTheSpecBarOfAOneSpecGoodsLeavesItsPageToTheCartButton() throws Exception {
        GoodsDetailActivity screen = GoodsPage.open("100701", "Roasted Almonds 500g");
        View root = screen.getWindow().getDecorView();
        // Nothing to choose: no chooser opens (it threw on the goods' missing spec groups), and the cart button adds it.
        Views.tap(Views.seen(root, R.id.clGoodsDetailSpec));
        assertEquals(null, screen.getSupportFragmentManager().findFragmentByTag("SpecChooseDialogFragment"));
        Views.tap(Views.seen(root, R.id.tvGoodsDetailAddCart));
        Await.until(() -> localCartRow(100701L) != null);
    }

    @Test
    public void aMemberChoosesSpecAndQuantityForTheCartAndThenBuysNow() throws Exception {
        String key = Member.logIn("13900140001", "secret1");
        GoodsDetailActivity screen = GoodsPage.open("100101", "Nova X1 Smartphone");

        // The spec bar's chooser: Silver 128GB has 3 in stock, the quantity stops at 3 and says so.
        screen.findViewById(R.id.clGoodsDetailSpec).performClick();
        View spec = chooseSilver128(screen);
        assertEquals("¥1499.00", ((TextView) spec.findViewById(R.id.tvGoodsPrice)).getText().toString());
        assertTrue(find(spec, text("库存3件")) != null);
        for (int i = 0; i < 3; i++) spec.findViewById(R.id.fl_add_container).performClick();
        assertEquals("3", ((TextView) spec.findViewById(R.id.tv_count)).getText().toString());
        Await.until(() -> ShadowToast.getLatestToast() != null && screen.getString(R.string.already_can_not_buy_anymore_text)
                .contentEquals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToastContent)).getText()));
        spec.findViewById(R.id.clChooseSpecLeftButtonContainer).performClick();
        TextView badge = screen.findViewById(R.id.tvGoodsDetailCartNum);
        Await.until(() -> "3".contentEquals(badge.getText()));
        assertTrue(Member.post(key, "member_cart&cart_list_new").contains("\"goods_id\":\"100104\""));

        // Its buy-now button takes the chosen SKU to the confirm-order screen.
        screen.findViewById(R.id.clGoodsDetailSpec).performClick();
        chooseSilver128(screen).findViewById(R.id.clChooseSpecRightButtonContainer).performClick();
        Intent order = shadowOf(screen).getNextStartedActivity();
        assertEquals(MakeOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("100104", ((MakeOrderGoodsInfoBean) order.getParcelableArrayExtra("make_order_goods_info_list_key")[0]).getGoodsId());
    }

    @Test
    public void theSecondMainPictureOpensThePreviewOnIt() throws Exception {
        GoodsDetailActivity screen = GoodsPage.open("100101", "Nova X1 Smartphone");
        ViewPager main = screen.findViewById(R.id.vpGoodsDetailMainPic);
        main.setCurrentItem(1, false); // swiped to the second picture
        View second = find(main, v -> v.getId() == R.id.ivGoodsImage && v.getGlobalVisibleRect(new Rect()));
        assertTrue(second.getWidth() > 0 && second.getHeight() > 0);
        Views.tap(second);
        ViewPager preview = screen.findViewById(R.id.vpGoodsDetailPreviewPic);
        assertTrue(preview.isShown());
        assertEquals(1, preview.getCurrentItem());
    }

    @Test
    public void aVoucherReceivedOnTheGoodsPageTurnsToReceived() throws Exception {
        Member.logIn("13900140002", "secret2");
        GoodsDetailActivity screen = GoodsPage.open("100101", "Nova X1 Smartphone");
        View bar = screen.findViewById(R.id.clGoodsDetailVoucher);
        Await.until(bar::isShown);
        bar.performClick();
        View root = dialog(screen, "VoucherListDialogFragment");
        Await.until(() -> obtain(root) != null);
        obtain(root).performClick();
        Await.until(() -> screen.getString(R.string.already_get_voucher_text).contentEquals(obtain(root).getText()));
        assertTrue(StandInApp.server.requests().contains("member_voucher&voucherexchange_save"));

        // Opened again, the dialog's "received" page lists it (its rows have no receive button).
        root.findViewById(R.id.ivVoucherListClose).performClick();
        Await.until(() -> screen.getSupportFragmentManager().findFragmentByTag("VoucherListDialogFragment") == null);
        bar.performClick();
        View again = dialog(screen, "VoucherListDialogFragment");
        Await.until(() -> find(again, v -> text("10 off orders over 99").test(v) && ((View) v.getParent())
                .findViewById(R.id.tvGoodsVoucherObtain).getVisibility() == View.GONE) != null);
    }

    @Test
    public void aMembersGoodsPageOpensItsRuleParamsServiceAndInstalmentDialogsAndShowsTheDeliveryTime() throws Exception {
        String key = Member.logIn("13900140003", "secret3");
        Member.addAddress(key, "13900140003");
        ShadowChoreographer.setPaused(true); // the goods' barrage animates without end (see GoodsPage)
        GoodsDetailActivity screen = GoodsPage.open("100601", "Mountain Green Tea");
        TextView reach = screen.findViewById(R.id.tvGoodsDetailReachTime);
        Await.until(() -> "Arrives in Old Town within 1 day".contentEquals(reach.getText()) && reach.isShown());

        opens(screen, R.id.tvGoodsDetailPromotion, "ActivityRuleDesDialogFragment", "Any 2 for 10% off");
        opens(screen, R.id.clGoodsDetailParams, "ProductParamsDialogFragment", "Highlands");
        opens(screen, R.id.clGoodsDetailGuarantee, "ServiceGuaranteeDialogFragment", "7-day returns");
        opens(screen, R.id.clGoodsDetailServiceNotice, "ServiceNoticeDialogFragment", "Shipped by Green Leaf Foods within 48 hours of payment.");
        // The instalment row shows the stand-in's lowest period price and opens its fee dialog.
        TextView stages = screen.findViewById(R.id.tvGoodsDetailPayByStages);
        Await.until(() -> stages.getText().toString().endsWith("6.10 per period") && stages.isShown());
        screen.findViewById(R.id.clGoodsDetailPayByStages).performClick();
        Await.until(() -> screen.getSupportFragmentManager().findFragmentByTag("PayByStagesDesDialogFragment") instanceof DialogFragment
                && ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("PayByStagesDesDialogFragment")).getDialog().isShowing());
    }

    /** Taps a row once it shows; its dialog shows a text holding the given words. */
    private static void opens(GoodsDetailActivity screen, int row, String tag, String shown) throws InterruptedException {
        View tap = screen.findViewById(row);
        Await.until(tap::isShown);
        tap.performClick();
        Await.until(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) instanceof DialogFragment
                && ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getDialog() != null
                && find(((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow()
                .getDecorView(), v -> v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(shown)) != null);
    }

    @Test
    public void aGoodsVideoPlaysOnInThePreviewUnderTheGoodsBarrage() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(url -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        ShadowChoreographer.setPaused(true); // the goods' barrage animates without end (see GoodsPage)
        GoodsDetailActivity screen = GoodsPage.open("100601", "Mountain Green Tea");
        View danMu = screen.findViewById(R.id.danMuGoodsDetail);
        Await.until(() -> find(danMu, text("Fresh and fragrant.")) != null);
        View content = screen.findViewById(android.R.id.content);
        Await.until(() -> find(content, text("S***3")) != null);

        VideoPlayerView video = screen.getVideoControllers().get(0);
        Await.until(video::isVideoPlaying);
        ((View) video.getParent()).performClick();
        View preview = screen.findViewById(R.id.vpGoodsDetailPreviewPic);
        Await.until(() -> preview.isShown() && Views.walk(preview, v -> v == video) != null && video.isVideoPlaying());
        screen.onBackPressed();
        assertTrue(!preview.isShown() && Views.walk(preview, v -> v == video) == null);
    }

    @Test
    public void belowTheGoodsSimilarGoodsAndItsPagesShowAndTheTopBarOpensMoreAndShare() throws Exception {
        ShadowChoreographer.setPaused(true); // the goods' barrage animates without end (see GoodsPage)
        GoodsDetailActivity screen = GoodsPage.open("100601", "Mountain Green Tea");
        View similar = screen.findViewById(R.id.flGoodsDetailSimilarGoods);
        Await.until(() -> find(similar, text("Roasted Almonds 500g")) != null);
        View pages = screen.findViewById(R.id.rvGoodsDetailTemplateGoods);
        Await.until(() -> find(pages, text("Roasted Almonds 500g")) != null);
        // Swiped to its end, the list asks for its second page (the stand-in pages it by 4) and shows it below the first;
        // there, at its last page, the list ends with its last goods.
        View scroll = screen.findViewById(R.id.scrollLayout);
        int at;
        do {
            at = scroll.getScrollY();
            Views.swipeUp(screen.getWindow().getDecorView());
            Await.until(StandInApp::answered);
        } while (at != scroll.getScrollY());
        assertTrue(Views.row(pages, "Bass Cube Speaker").getTop() >= Views.row(pages, "Pulse Wireless Earbuds").getBottom());
        assertEquals(pages.getHeight(), Views.row(pages, "Cotton Bath Towel").getBottom());

        screen.findViewById(R.id.ivGoodsDetailMore).performClick();
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(more.isShowing() && more.getContentView().findViewById(R.id.llMoreOperateForShoppingCart) != null);
        more.getContentView().findViewById(R.id.llMoreOperateForShoppingCart).performClick();
        assertEquals(ShoppingCartActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        screen.findViewById(R.id.ivGoodsDetailShare).performClick();
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing() && share.getContentView().findViewById(R.id.llShareWX) != null);
    }

    /** The receive button of the "10 off orders over 99" row. */
    private static TextView obtain(View root) {
        View title = find(root, text("10 off orders over 99"));
        return title == null ? null : ((View) title.getParent()).findViewById(R.id.tvGoodsVoucherObtain);
    }

    private static View dialog(GoodsDetailActivity screen, String tag) throws InterruptedException {
        Await.until(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) instanceof DialogFragment
                && ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getDialog() != null);
        return ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    /** Picks Silver and 128GB in the spec chooser as a user taps them; returns the chooser. */
    private static View chooseSilver128(GoodsDetailActivity screen) throws InterruptedException {
        View root = dialog(screen, "SpecChooseDialogFragment");
        for (String s : new String[]{"Silver", "128GB"}) {
            Await.until(() -> find(root, text(s)) != null);
            ((View) find(root, text(s)).getParent()).performClick();
        }
        return root;
    }

    private static PackageGoodsInfo localCartRow(long goodsId) {
        return MyApplication.getInstance().getDaoSession().getPackageGoodsInfoDao().queryBuilder()
                .where(PackageGoodsInfoDao.Properties.Goodsid.eq(goodsId)).unique();
    }

    @Test
    public void theSendToLineReadsWhatATapDoesAndATapLocates() throws Exception {
        GoodsDetailActivity screen = GoodsPage.open("100701", "Roasted Almonds 500g");
        TextView sendTo = (TextView) find(screen.getWindow().getDecorView(), v -> v.getId() == R.id.tvSendToAddress && v.isShown()
                && v.getWidth() > 0 && v.getHeight() > 0);
        assertEquals(screen.getString(R.string.locate_send_to_address_text), sendTo.getHint().toString());
        Views.tap(sendTo);
        // The app has no location permission on this phone: it says it can't locate.
        assertEquals(screen.getString(R.string.can_not_location),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToastContent)).getText().toString());
    }

    @Test
    public void aTapOnTheSendToLineWithAnAddressAlreadyFoundEndsTheLocating() throws Exception {
        GoodsDetailActivity screen = GoodsPage.open("100701", "Roasted Almonds 500g");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // An earlier locating found the address (the helper keeps it); the GPS is on.
        Field cached = LocationHelper.class.getDeclaredField("locationInfo");
        cached.setAccessible(true);
        cached.set(null, new LocationInfo(114.06, 22.54, "中国", "广东省", "深圳市", "南山区", null));
        Field manager = LocationHelper.class.getDeclaredField("locationManager");
        manager.setAccessible(true);
        LocationManager gps = (LocationManager) manager.get(null);
        boolean gpsWasOn = gps.isProviderEnabled(LocationManager.GPS_PROVIDER);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        try {
            TextView sendTo = (TextView) find(screen.getWindow().getDecorView(), v -> v.getId() == R.id.tvSendToAddress && v.isShown()
                    && v.getWidth() > 0 && v.getHeight() > 0);
            Views.tap(sendTo);
            assertTrue(!sendTo.isClickable()); // locating
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(22.54);
            fix.setLongitude(114.06);
            fix.setTime(System.currentTimeMillis());
            shadowOf(gps).simulateLocation(fix);
            // The fix ends the locating: the line can be tapped again.
            Await.until(sendTo::isClickable);
        } finally {
            cached.set(null, null);
            shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, gpsWasOn);
        }
    }
}
