package com.kotlin.ui.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.kotlin.api.domain.template.TemplateActivityGoodsApiData;
import com.kotlin.common.exposure.ExposureBazirimTextView;
import com.kotlin.common.report.TemplateExposureReportData;
import com.kotlin.page.FromPageInfo;
import com.kotlin.template.mapper.TemplateMapper;
import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.kotlin.ui.meetplace.MeetingPlaceActivity;
import com.kotlin.utils.JumpConfig;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.Links;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A banner opens topic page 2: its name is the title and its template feed (a goods row) shows and opens a goods; an event venue
 *  ("meeting") shows its name and its topic tab's content, and its tabs switch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class SpecialTest {

    @Test
    public void theTopicPageShowsItsNameAndTemplateGoods() throws Exception {
        SpecialActivity special = openTopic();
        View root = special.getWindow().getDecorView();

        Await.until(() -> Views.find(root, Views.text("Tea week")) != null
                && Views.find(root, Views.text("Mountain Green Tea")) != null);
        // Past the topic's templates the list loads its next page: the goods picked for the member.
        Await.until(() -> Views.find(root, Views.text("Nova X1 Smartphone")) != null);
        View name = Views.find(root, Views.text("Mountain Green Tea"));
        while (!name.isClickable()) name = (View) name.getParent();
        name.performClick();
        Intent next = shadowOf(special).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aLongPressedPickedGoodsReportsEachOperateButtonUnderItsOwnSeat() throws Exception {
        SpecialActivity special = openTopic();
        View root = special.getWindow().getDecorView();

        Await.until(() -> Views.find(root, Views.text("Nova X1 Smartphone")) != null);
        View row = Views.row(special.findViewById(R.id.rvSpecialList), "Nova X1 Smartphone");
        row.performLongClick();
        Await.until(() -> Views.find(row, v -> v.getId() == R.id.tvNotInterestInCategoryGoods && v.isShown()) != null);
        // "Not this kind of goods" and "already bought" are each exposed under their own seat.
        assertEquals("recommend_nosee", seatOf(Views.seen(row, R.id.tvNotInterestInCategoryGoods)));
        assertEquals("recommend_buyed", seatOf(Views.seen(row, R.id.tvAlreadyBuyThisGoods)));
    }

    /** Topic 2, opened from a home banner as the home page opens it. */
    private static SpecialActivity openTopic() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SpecialActivity.start(from, "2", new FromPageInfo("home", "1", "home_banner_2"));
        return Robolectric.buildActivity(SpecialActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static String seatOf(View button) {
        return ((TemplateExposureReportData) ((ExposureBazirimTextView) button).exposureBindData).getTargetId();
    }

    @Test
    public void theEventVenueShowsItsNameAndItsTopicTabAndItsTabsSwitch() throws Exception {
        MeetingPlaceActivity venue = Links.open(MeetingPlaceActivity.class, new JumpConfig("meeting", "4", null, new FromPageInfo("home")));
        View root = venue.getWindow().getDecorView();

        Await.until(() -> Views.find(root, Views.text("Spring fair")) != null
                && Views.find(root, Views.text("Mountain Green Tea")) != null);
        // The second tab (topic 1), tapped where it is seen, becomes the shown page.
        View tab = Views.find(venue.findViewById(R.id.tabLayout), v -> Views.text("Home").test(v) && v.getWidth() > 0 && v.getHeight() > 0);
        Views.tap(tab);
        assertEquals(1, ((ViewPager) venue.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void anActivityGoodsModuleWithoutGoodsBuildsNoRows() {
        // The server may send an activity goods module with no goods list: it adds no rows, and the rest of the page still builds.
        assertTrue(TemplateMapper.INSTANCE.buildActivityGoods(new TemplateActivityGoodsApiData(null, null, "104"), false).isEmpty());
    }
}
