package com.kotlin.common.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.kotlin.ui.special.SpecialActivity;
import com.kotlin.utils.JumpConfig;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.Links;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A partner-app deep link and a jump config land on their screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class RoutingTest {

    @Test
    public void aGoodsDeepLinkOpensThatGoodsAndASpecialJumpOpensTheTopic() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("partnerapp://open.partnerapp.example/entry?jumpConfigJson="
                + Uri.encode("{\"targetType\":\"goods_id\",\"targetValue\":\"100301\",\"fromPageId\":\"partner_push\"}")));
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        // The system picks the entry activity by its manifest intent-filter.
        link.setComponent(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0)
                .getComponentInfo().getComponentName());
        assertEquals(BazirimEntryActivity.class.getName(), link.getComponent().getClassName());
        BazirimEntryActivity entry = Robolectric.buildActivity(BazirimEntryActivity.class, link).setup().get();

        Intent open = shadowOf(entry).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), open.getComponent().getClassName());
        GoodsDetailActivity goods = Robolectric.buildActivity(GoodsDetailActivity.class, open).setup().get();
        TextView name = goods.findViewById(R.id.tvGoodsDetailName);
        Await.until(() -> "Bass Cube Speaker".contentEquals(name.getText()));

        // A banner's jump config of the special type opens that topic page.
        SpecialActivity special = Links.open(SpecialActivity.class, new JumpConfig("special", "2", null, new FromPageInfo("home", "", "home_banner_2")));
        TextView title = special.findViewById(R.id.tvTitle);
        Await.until(() -> "Tea week".contentEquals(title.getText()));
    }

    @Test
    public void aPushClickOpensTheScreenItsJumpConfigNames() throws Exception {
        // A vendor-channel notification click starts the entry activity; Umeng then hands it the message,
        // whose extra carries the jump config.
        BazirimEntryActivity entry = Robolectric.buildActivity(BazirimEntryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BazirimEntryActivity.class)).setup().get();
        assertNull(shadowOf(entry).getNextStartedActivity());
        String config = new JSONObject().put("targetType", "special").put("targetValue", "2").put("fromPageId", "umeng_push").toString();
        entry.onMessage(new Intent().putExtra("body", new JSONObject().put("display_type", "notification")
                .put("body", new JSONObject().put("title", "Tea week")).put("extra", new JSONObject().put("jumpConfigJson", config)).toString()));

        Intent open = shadowOf(entry).getNextStartedActivity();
        assertEquals(SpecialActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("special_id_key"));
        assertTrue(entry.isFinishing());
    }
}
