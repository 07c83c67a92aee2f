package com.kotlin.ui.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.Member;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.Views;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.ui.LogisticDetailsActivity;
import com.veldadex.mobimarketsim.ui.searchexpress.ExperssCompanyListActivity;
import com.veldadex.mobimarketsim.ui.searchexpress.SearchExpressActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A member opens the parcels of a shipped order and taps the parcel: its tracking lines show. Any parcel is tracked by
 * its number: the courier is picked from the company list, and the search shows the tracking lines.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class LogisticsTest {

    @Test
    public void theParcelOfAShippedOrderShowsItsTrackingLines() throws Exception {
        String orderId = Member.withShippedOrder("13800138301", "secret301");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LogisticsListActivity.Companion.start(host, orderId, 1);
        LogisticsListActivity list = Robolectric.buildActivity(LogisticsListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        View root = list.getWindow().getDecorView();
        Await.until(() -> Views.find(root, v -> v.getId() == R.id.tvLogisticsNumber && v.isShown()
                && ((TextView) v).length() > 0) != null);
        View number = Views.find(root, v -> v.getId() == R.id.tvLogisticsNumber);
        String shippingCode = ((TextView) number).getText().toString();

        View row = number;
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        LogisticDetailsActivity detail = Robolectric.buildActivity(LogisticDetailsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        View detailRoot = detail.getWindow().getDecorView();
        Await.until(() -> Views.find(detailRoot, v -> v instanceof TextView && v.isShown()
                && ((TextView) v).getText().toString().endsWith("tracking number " + shippingCode)) != null);
        assertTrue(Views.find(detailRoot, v -> v instanceof TextView && v.isShown()
                && ((TextView) v).getText().toString().endsWith("sorting centre")) != null);
    }

    @Test
    public void aParcelIsTrackedByItsNumberWithTheCourierPickedFromTheList() throws Exception {
        String orderId = Member.withShippedOrder("13800138302", "secret302");
        String key = AppPrefs.getInstance(RuntimeEnvironment.getApplication()).getUserKey();
        String shippingCode = new JSONObject(Member.post(key, "member_order&get_order_info_new", "order_id", orderId))
                .getJSONObject("datas").getJSONObject("order_info").getString("shipping_code");

        SearchExpressActivity search = Robolectric.buildActivity(SearchExpressActivity.class).setup().get();
        View root = search.getWindow().getDecorView();
        Views.find(root, v -> v.getId() == R.id.express_choose_company && v.isShown() && v.getHeight() > 0).performClick();
        Intent pick = shadowOf(search).getNextStartedActivityForResult().intent;
        ExperssCompanyListActivity companies = Robolectric.buildActivity(ExperssCompanyListActivity.class, pick).setup().get();
        View listRoot = companies.getWindow().getDecorView();
        Await.until(() -> Views.find(listRoot, Views.text("SF Express")) != null);
        Views.find(listRoot, Views.text("SF Express")).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(companies).getResultCode());
        shadowOf(search).receiveResult(pick, Activity.RESULT_OK, shadowOf(companies).getResultIntent());

        ((TextView) search.findViewById(R.id.express_input_number)).setText(shippingCode);
        Views.find(root, v -> v.getId() == R.id.express_search_btn && v.isShown()).performClick();
        Await.until(() -> Views.find(root, v -> v instanceof TextView && v.isShown()
                && ((TextView) v).getText().toString().endsWith("tracking number " + shippingCode)) != null);
        assertTrue(Views.find(root, v -> v instanceof TextView && v.isShown()
                && ((TextView) v).getText().toString().endsWith("sorting centre")) != null);
    }
}
