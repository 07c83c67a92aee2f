package com.kotlin.ui.goodsdetail;

import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.bean.PackageGoodsInfo;
import com.veldadex.mobimarketsim.greendao.PackageGoodsInfoDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Open a goods detail page as the app does, read the goods and add it to the cart. */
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
        Await.until(() -> localCartRow() != null);
        assertEquals(1, localCartRow().getAddCount());
        assertTrue(StandInApp.server.requests().contains("member_cart&verify_cart_num"));
    }

    private static PackageGoodsInfo localCartRow() {
        return MyApplication.getInstance().getDaoSession().getPackageGoodsInfoDao().queryBuilder()
                .where(PackageGoodsInfoDao.Properties.Goodsid.eq(100301L)).unique();
    }

}
