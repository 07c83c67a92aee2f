package com.kotlin.ui.main.shoppingcart;

import static com.veldadex.mobimarketsim.Views.find;
import static com.veldadex.mobimarketsim.Views.text;
import static com.veldadex.mobimarketsim.Views.walk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.kotlin.room.database.BazirimDatabase;
import com.kotlin.room.entity.GoodsBrowseHistoryEntity;
import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.kotlin.ui.order.makeorder.MakeOrderActivity;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.Member;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.Views;
import com.veldadex.mobimarketsim.adapter.ShoppingCartAdapter;
import com.veldadex.mobimarketsim.bean.PackageGoodsInfo;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.greendao.PackageGoodsInfoDao;
import com.veldadex.mobimarketsim.ui.shoppingcart.CartAdder;
import com.veldadex.mobimarketsim.ui.shoppingcart.bean.CartAddRequest;
import com.kotlin.page.FromPageInfo;

import java.util.ArrayList;
import java.util.function.Predicate;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import android.widget.ImageView;
import com.kotlin.ui.login.LoginDefaultActivity;
import com.veldadex.busiya.mytabbar.JPTabBar;
import com.veldadex.mobimarketsim.ui.Main;
import org.robolectric.shadows.ShadowToast;

/** A logged-in member opens the cart screen, sees the goods and the total, raises a quantity, deletes goods and checks out; with everything unticked, settling asks for goods. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class ShoppingCartTest {

    @Test
    public void theCartShowsTheGoodsUpdatesTheTotalAndChecksOut() throws Exception {
        String key = Member.logIn("13800138061", "secret1");
        Member.addAddress(key, "13800138061");
        // The goods go into the member's cart through the route the app's add-to-cart uses.
        assertTrue(Member.post(key, "member_cart&cart_add", "goods_id", "100301", "quantity", "1").contains("302001"));
        Member.post(key, "member_cart&cart_add", "goods_id", "100201", "quantity", "1");

        ShoppingCartActivity screen = openCart();
        View root = screen.getWindow().getDecorView();
        TextView total = screen.findViewById(R.id.tvSettlePrice);
        Predicate<View> speaker = v -> v.getId() == R.id.tvGoodsName && "Bass Cube Speaker".contentEquals(((TextView) v).getText());
        View rows = screen.findViewById(R.id.rvShoppingCartList); // the recommended goods below name their goods with the same id
        Await.until(() -> walk(rows, speaker) != null);
        // Goods put in through the stand-in are not among the app's ticks: the user ticks them all.
        Views.clickable(find(root, text("全选"))).performClick();
        Await.until(() -> total.getText().toString().contains("508.00"));

        // The plus of the speaker row's counter: the stand-in takes the new quantity and the total follows.
        View counter = ((View) walk(rows, speaker).getParent()).findViewById(R.id.countGoodsItem);
        counter.findViewById(R.id.fl_add_container).performClick();
        Await.until(() -> StandInApp.server.requests().contains("member_cart&cart_edit_quantity"));
        Await.until(() -> total.getText().toString().contains("857.00"));
        assertEquals("2", ((TextView) counter.findViewById(R.id.tv_count)).getText().toString());

        // A long press on the earbuds offers to delete them: the user taps the dialog's "删除" and the total drops to
        // the speakers alone.
        View earbuds = walk(rows, v -> v.getId() == R.id.tvGoodsName && "Pulse Wireless Earbuds".contentEquals(((TextView) v).getText()));
        ((View) earbuds.getParent()).findViewById(R.id.ivGoodsImg).performLongClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text("删除")).performClick();
        Await.until(() -> total.getText().toString().contains("698.00"));
        assertTrue(find(root, text("全选")).getHeight() > 0); // the bar's check-all box reads its word

        // Settling opens confirm order with the member's default address and the same sum.
        View settle = screen.findViewById(R.id.tvSettleAccounts);
        assertTrue(settle.isShown());
        settle.performClick();
        Await.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MakeOrderActivity.class.getName(), next.getComponent().getClassName());
        MakeOrderActivity order = Robolectric.buildActivity(MakeOrderActivity.class, next).setup().get();
        Await.until(() -> find(order.getWindow().getDecorView(), text("Ann Lee")) != null);
        assertTrue(((TextView) order.findViewById(R.id.tvTotalActualPayPrice)).getText().toString().contains("698.00"));
    }

    @Test
    public void untickingAllLeavesNothingToSettle() throws Exception {
        String key = Member.logIn("13800138062", "secret1");
        Member.post(key, "member_cart&cart_add", "goods_id", "100201", "quantity", "1");
        ShoppingCartActivity screen = openCart();
        View root = screen.getWindow().getDecorView();
        TextView total = screen.findViewById(R.id.tvSettlePrice);
        View rows = screen.findViewById(R.id.rvShoppingCartList); // the recommended goods below show them too
        Await.until(() -> walk(rows, text("Pulse Wireless Earbuds")) != null);
        Await.until(() -> walk(root, v -> v.getId() == R.id.tvTitle && screen.getString(R.string.recommend_foryou).contentEquals(((TextView) v).getText())) != null);
        View checkAll = Views.clickable(find(root, text("全选")));
        checkAll.performClick();
        Await.until(() -> total.getText().toString().contains("159.00"));
        checkAll.performClick();
        Await.until(() -> total.getText().toString().contains("0.00"));

        screen.findViewById(R.id.tvSettleAccounts).performClick();
        Await.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals(screen.getString(R.string.please_check_goods_need_settle),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToastContent)).getText().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /**
     * The app opens the cart from one of its screens. Opening loads the cart twice (the screen's first load and the
     * delete result's first value), each with the ticks the app holds: both reach the stand-in and their answers the
     * screen before a tap, so neither clears the ticks a tap sends, nor shows its answer (no ticks) after the tap's.
     */
    private static ShoppingCartActivity openCart() throws InterruptedException {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ShoppingCartActivity.Companion.start(from);
        ShoppingCartActivity screen = Robolectric.buildActivity(ShoppingCartActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        Await.until(() -> StandInApp.server.requests().stream().filter("member_cart&cart_list_new"::equals).count() >= 2
                && StandInApp.answered());
        return screen;
    }

    @Test
    public void theCartFragmentsListIsToldOfOneChangeWhenEditingStarts() throws Exception {
        // The cart fragment's page (Shoppingcart) and its list adapter, built from the page's views as the fragment does.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        page.setContentView(R.layout.ui_shopping_cart);
        ListView list = page.findViewById(R.id.list_shopping_cart);
        ShoppingCartAdapter adapter = new ShoppingCartAdapter(page, page.findViewById(R.id.txt_account),
                page.findViewById(R.id.txt_shopping_cart), page.findViewById(R.id.chk_shopping_cart), new ArrayList<>(),
                page.findViewById(R.id.shop_empty), list, page.findViewById(R.id.dis_net_layout), page.findViewById(R.id.empty_refresh));
        list.setAdapter(adapter);
        // The member's cart_list answer, two goods of one store, as the fragment's refresh hands it to the adapter.
        JSONObject reply = new JSONObject("{\"datas\":{\"cart_list\":[{\"cart_id\":\"c1\"},{\"cart_id\":\"c2\"}],"
                + "\"store_cart_list\":{\"1\":{\"store_name\":\"Sound Shop\",\"goods_list\":["
                + "{\"cart_id\":\"c1\",\"goods_id\":\"100301\",\"goods_name\":\"Bass Cube Speaker\",\"goods_price\":\"349.00\","
                + "\"cart_price\":\"349.00\",\"goods_num\":\"1\",\"goods_storage\":\"10\",\"goods_total\":\"349.00\"},"
                + "{\"cart_id\":\"c2\",\"goods_id\":\"100201\",\"goods_name\":\"Pulse Wireless Earbuds\",\"goods_price\":\"159.00\","
                + "\"cart_price\":\"159.00\",\"goods_num\":\"1\",\"goods_storage\":\"10\",\"goods_total\":\"159.00\"}]}}}}");
        ReflectionHelpers.callInstanceMethod(ShoppingCartAdapter.class, adapter, "parseCartList",
                ReflectionHelpers.ClassParameter.from(JSONObject.class, reply));
        assertNotNull(find(list, text("Pulse Wireless Earbuds")));

        // The trash icon puts the list in edit mode: one change, and the rows bound again show their delete buttons.
        // Binding a row changes no data, so it tells the list of no further change (each would have it bound again).
        int[] changes = {0};
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        adapter.enterEditMode();
        assertNotNull(find(list, v -> v.getId() == R.id.del_cart_goods && v.isShown()));
        assertEquals(1, changes[0]);
    }

    @Test
    public void aLoggedOutAddStaysInTheLocalCartAndTheHistoryAcrossARestartOfTheGoodsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GoodsDetailActivity.start(app, "100701", null);
        ActivityController<GoodsDetailActivity> page = Robolectric.buildActivity(GoodsDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        int before = localCartCount();
        GoodsBrowseHistoryEntity seen = null;
        for (int added = 1; added <= 2; added++) {
            GoodsDetailActivity screen = page.get();
            int n = added;
            Await.until(() -> "Roasted Almonds 500g".contentEquals(((TextView) screen.findViewById(R.id.tvGoodsDetailName)).getText()));
            Await.until(() -> StandInApp.server.requests().stream().filter("goods&get_goods_spec"::equals).count() >= n);
            // The Room browse history: the restarted page finds the row it wrote before and updates it.
            GoodsBrowseHistoryEntity row = BazirimDatabase.Companion.getInstance().getGoodsBrowseHistoryDao().findBySpuAndUser("1007", "");
            if (seen != null) assertEquals(seen.getId(), row.getId());
            seen = row;
            // Logged out, the goods go to the local (greenDAO) cart; after the restart the kept row gets the second one.
            screen.findViewById(R.id.tvGoodsDetailAddCart).performClick();
            Await.until(() -> localCartCount() == before + n);
            // The spec check drops a tap within 0.5 s (wall clock) of its last answer: the user taps again later.
            long tapped = System.currentTimeMillis();
            page.recreate();
            Await.until(() -> System.currentTimeMillis() - tapped > 500);
        }
    }

    @Test
    public void aLoggedOutAddThroughTheCartAdderGoesToTheLocalCart() throws Exception {
        // A visitor adds two of the almonds through the adder the offer pages use: no request, the local cart
        // takes them and the page hears of the add.
        CartAddRequest[] added = new CartAddRequest[1];
        CartAdder.getInstance().addToCart(RuntimeEnvironment.getApplication(), new CartAddRequest("100701", "29.90", "2", "7"),
                new FromPageInfo("piece_together", "7", "1"), request -> added[0] = request);
        assertEquals("100701", added[0].getGoodsId());
        assertEquals(2, localCartCount());
    }

    private static int localCartCount() {
        PackageGoodsInfo row = MyApplication.getInstance().getDaoSession().getPackageGoodsInfoDao().queryBuilder()
                .where(PackageGoodsInfoDao.Properties.Goodsid.eq(100701L)).unique();
        return row == null ? 0 : row.getAddCount();
    }

    @Test
    public void aVisitorsCartReadsItsSettleButtonAndShowsTheServiceIcon() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ShoppingCartActivity.Companion.start(from);
        ShoppingCartActivity screen = Robolectric.buildActivity(ShoppingCartActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        View root = screen.getWindow().getDecorView();
        // Settling with no goods chosen asks for goods.
        Views.tap(find(root, text("去结算")));
        assertEquals(screen.getString(R.string.please_check_goods_need_settle),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToastContent)).getText().toString());
        // The service icon shows its picture; a visitor is asked to log in before the service opens.
        View service = find(root, v -> v.getId() == R.id.ivService && v.isShown() && ((ImageView) v).getDrawable() != null);
        assertTrue(service.getWidth() > 0 && service.getHeight() > 0);
        Views.tap(service);
        assertEquals(LoginDefaultActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFingerReachesTheCartTabsSettleButtonLoggedOutAndIn() throws Exception {
        for (boolean member : new boolean[]{false, true}) {
            if (member) Member.logIn("13800138063", "secret1");
            Main main = Robolectric.buildActivity(Main.class).setup().get();
            ((JPTabBar) main.findViewById(R.id.tabbar)).getTabAtPosition(3).performClick();
            View root = main.getWindow().getDecorView();
            Await.until(() -> find(root, v -> v.getId() == R.id.tvSettleAccounts && v.isShown()) != null);
            ShadowToast.reset();
            // Before any floating config, nothing lies over the cart's bottom bar: the tap reaches 结算, which asks for goods.
            Views.tap(Views.seen(root, R.id.tvSettleAccounts));
            Await.toasted(main.getString(R.string.please_check_goods_need_settle));
        }
    }
}
