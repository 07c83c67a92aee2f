package com.veldadex.mobimarketsim.ui;

import static com.veldadex.mobimarketsim.Views.find;
import static com.veldadex.mobimarketsim.Views.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.kotlin.ui.myvoucher.MyVoucherActivity;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.Member;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.Views;
import com.veldadex.mobimarketsim.ui.storeattention.VoucherCenterfrg;
import com.veldadex.mobimarketsim.utils.IntentRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A member takes a voucher in the voucher centre and finds it in "my vouchers"; once used on an order, it shows under "used". */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class VoucherCenterTest {

    @Test
    public void aVoucherTakenInTheCentreShowsInMyVouchersAndOnceUsedUnderUsed() throws Exception {
        String key = Member.logIn("13800138501", "secret501");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentRouter.openRoute(host, "voucher", "", new Bundle());
        VoucherCenter center = Robolectric.buildActivity(VoucherCenter.class, shadowOf(host).getNextStartedActivity()).setup().get();
        View root = center.getWindow().getDecorView();
        Await.until(() -> find(root, text("10 off orders over 99")) != null);

        // The card's "get" button: the stand-in keeps the voucher and the button turns to "use".
        View card = (View) find(root, text("10 off orders over 99")).getParent();
        TextView get = card.findViewById(R.id.confirm);
        get.performClick();
        Await.until(() -> StandInApp.server.requests().contains("member_voucher&voucherexchange_save"));
        Await.until(() -> center.getString(R.string.use).contentEquals(get.getText()));

        center.findViewById(R.id.my_voucher).performClick();
        MyVoucherActivity mine = Robolectric.buildActivity(MyVoucherActivity.class, shadowOf(center).getNextStartedActivity()).setup().get();
        View mineRoot = mine.getWindow().getDecorView();
        Await.until(() -> find(mineRoot, text("10 off orders over 99")) != null);

        // The voucher is used on an order of store 79's knife set (159, over 99); my vouchers opened again lists it under "used".
        Member.addAddress(key, "13800138501");
        Member.post(key, "create_order&submit_order", "goods_info", "[{\"goods_id\":\"100401\",\"goods_num\":1}]", "voucher_id", "1");
        center.findViewById(R.id.my_voucher).performClick();
        MyVoucherActivity again = Robolectric.buildActivity(MyVoucherActivity.class, shadowOf(center).getNextStartedActivity()).setup().get();
        again.findViewById(R.id.llUsedVoucherIndicator).performClick();
        View used = again.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpVoucherList + ":1").getView();
        Await.until(() -> find(used, text("10 off orders over 99")) != null);
    }

    @Test
    public void aTakenVoucherStillOffersUseWhenItsCardIsBoundAgain() throws Exception {
        Member.logIn("13800138502", "secret502");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentRouter.openRoute(host, "voucher", "", new Bundle());
        VoucherCenter center = Robolectric.buildActivity(VoucherCenter.class, shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = center.findViewById(R.id.rv_list);
        Await.until(() -> find(list, text("50 off orders over 500")) != null);
        TextView get = Views.row(list, "50 off orders over 500").findViewById(R.id.confirm);
        get.performClick();
        Await.until(() -> center.getString(R.string.use).contentEquals(get.getText()));

        // The list binds its cards again (as after scrolling away and back): the taken voucher still offers "use".
        list.getAdapter().notifyDataSetChanged();
        TextView again = Views.row(list, "50 off orders over 500").findViewById(R.id.confirm);
        assertEquals(center.getString(R.string.use), again.getText().toString());
    }

    @Test
    public void aVoucherCardWithoutDatesShowsItsPriceAndItsGetButton() throws Exception {
        // A voucher card given a voucher whose start and end dates are empty: the card opens, with no dates.
        Bundle args = new Bundle();
        args.putString("str", "{\"goods_info\":[{\"goods_image\":\"\",\"store_id\":\"79\"}],\"voucher_t_id\":\"1\","
                + "\"voucher_t_price\":\"10\",\"voucher_t_limit\":\"99\",\"voucher_t_start_date\":\"\",\"voucher_t_end_date\":\"\","
                + "\"is_use\":\"0\",\"voucher_t_points\":\"0\"}");
        VoucherCenterfrg card = new VoucherCenterfrg();
        card.setArguments(args);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).commitNow();
        View root = card.getView();
        assertEquals("10", ((TextView) root.findViewById(R.id.voucher_price)).getText().toString());
        assertEquals("", ((TextView) root.findViewById(R.id.available_date)).getText().toString());
        assertEquals(host.getString(R.string.get_receive), ((TextView) root.findViewById(R.id.get_voucher)).getText().toString());
    }

    @Test
    public void aVoucherCardForAllGoodsWithoutGoodsInfoShowsItsPrice() throws Exception {
        // An all-goods voucher that names no goods: the card opens and shows its price.
        Bundle args = new Bundle();
        args.putString("str", "{\"voucher_t_id\":\"2\",\"voucher_t_obj\":\"1\",\"voucher_t_price\":\"20\",\"voucher_t_limit\":\"0\","
                + "\"is_use\":\"0\",\"voucher_t_points\":\"0\"}");
        VoucherCenterfrg card = new VoucherCenterfrg();
        card.setArguments(args);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).commitNow();
        assertEquals("20", ((TextView) card.getView().findViewById(R.id.voucher_price)).getText().toString());
    }

    @Test
    public void afterAFailedLoadTheEmptyViewsRefreshShowsTheVouchers() throws Exception {
        Member.logIn("13800138501", "secret501");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The stand-in is down when the centre opens: the empty view with its refresh button takes the list's place.
        StandInApp.server.stop();
        IntentRouter.openRoute(host, "voucher", "", new Bundle());
        VoucherCenter center = Robolectric.buildActivity(VoucherCenter.class, shadowOf(host).getNextStartedActivity()).setup().get();
        Await.until(() -> center.findViewById(R.id.main_empty).getVisibility() == View.VISIBLE);

        // Started again on its address, the refresh button loads the vouchers and the list shows them.
        StandInApp.server.restart();
        center.findViewById(R.id.empty_refresh).performClick();
        View root = center.getWindow().getDecorView();
        Await.until(() -> find(root, text("10 off orders over 99")) != null);
    }
}
