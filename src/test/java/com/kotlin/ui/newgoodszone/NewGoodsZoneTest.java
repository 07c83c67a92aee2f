package com.kotlin.ui.newgoodszone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.kotlin.utils.JumpConfig;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.Links;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.Views;

import java.time.LocalDate;
import java.time.ZoneOffset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The new-goods zone opened from a "newgoods" link: this week's new goods under their listing date, a goods opening its detail page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class NewGoodsZoneTest {

    @Test
    public void aNewGoodsOfTheWeekOpensItsDetailPage() throws Exception {
        NewGoodsZoneActivity zone = Links.open(NewGoodsZoneActivity.class, new JumpConfig("newgoods", null, null, new FromPageInfo("home")));
        View list = zone.findViewById(R.id.vpNewGoodsCategoryContent);

        // The category tabs beside "Latest" list the same goods: wait for them in the "Latest" tab's own list.
        Await.until(() -> Views.find(list, v -> v.getId() == R.id.rvDateAndGoods && Views.walk(v, Views.text("Cotton Bath Towel")) != null) != null);
        // The "Latest" tab groups the goods under the day they were listed (the stand-in lists them all today, UTC+8).
        assertNotNull(Views.find(list, Views.text(LocalDate.now(ZoneOffset.ofHours(8)).toString())));

        View row = Views.clickable(Views.find(list, Views.text("Cotton Bath Towel")));
        row.performClick();
        Intent next = shadowOf(zone).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("100501", next.getStringExtra("goods_id_key"));
    }
}
