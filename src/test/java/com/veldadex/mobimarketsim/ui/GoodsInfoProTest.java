package com.veldadex.mobimarketsim.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.view.View;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.Views;
import com.veldadex.mobimarketsim.selfview.AutofitViewPager;
import com.veldadex.mobimarketsim.selfview.GroupBuyingDialog;
import com.veldadex.mobimarketsim.selfview.ScrollAssembleListView;

import androidx.viewpager.widget.PagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The goods deep link opens GoodsInfoPro on the goods the goods detail page shows; its 提问 opens the question form. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class GoodsInfoProTest {

    @Test
    public void theGoodsDeepLinkShowsTheGoodsNameAndPrice() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mobimarketsim://goods?goods_id=100301"));
        assertEquals(GoodsInfoPro.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        ActivityController<GoodsInfoPro> open = Robolectric.buildActivity(GoodsInfoPro.class, link);
        GoodsInfoPro page = open.get();
        try {
            open.setup();
            Await.until(() -> ((TextView) page.findViewById(R.id.goods_name)).length() > 0);
        } catch (SQLiteException blankedTableNames) {
            // bindGoodsInfo's favourite check opens DatabaseHelper, whose table names are blanked in this build: it
            // throws after the name and price are set (whether in setup's looper run or in the wait).
        }
        assertEquals("Bass Cube Speaker", ((TextView) page.findViewById(R.id.goods_name)).getText().toString());
        assertEquals("\u00a5349.00", ((TextView) page.findViewById(R.id.goods_price)).getText().toString());
    }

    @Test
    public void theGoodsDeepLinksAskTapOpensTheQuestionForm() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mobimarketsim://goods?goods_id=100301"));
        ActivityController<GoodsInfoPro> open = Robolectric.buildActivity(GoodsInfoPro.class, link);
        GoodsInfoPro page = open.get();
        try {
            open.setup();
            Await.until(() -> ((TextView) page.findViewById(R.id.goods_name)).length() > 0);
        } catch (SQLiteException blankedTableNames) {
            // as above: thrown after the goods are read
        }
        // The question entry lies below the screen's height in this page's layout, which does not scroll: it is clicked where it is.
        Views.clickable(Views.find(page.getWindow().getDecorView(), Views.text("提问"))).performClick();
        assertEquals(AskQuestionActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theGroupBuyListOpensAgainAfterShowingNoTeams() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mobimarketsim://goods?goods_id=100301"));
        ActivityController<GoodsInfoPro> open = Robolectric.buildActivity(GoodsInfoPro.class, link);
        GoodsInfoPro page = open.get();
        try {
            open.setup();
            Await.until(() -> ((TextView) page.findViewById(R.id.goods_name)).length() > 0);
        } catch (SQLiteException blankedTableNames) {
            // as above: thrown after the goods are read
        }
        // The stand-in has no open teams: the list shows its empty layout.
        page.findViewById(R.id.ll_goodsinfo_assemble_onepeople).performClick();
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof GroupBuyingDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog teams = ShadowDialog.getLatestDialog();
        teams.dismiss();
        page.findViewById(R.id.ll_goodsinfo_assemble_onepeople).performClick();
        Await.until(teams::isShowing);
        assertEquals(View.VISIBLE, teams.findViewById(R.id.empty_layout).getVisibility());
    }

    @Test
    public void aRecommendPagerSwipedPastItsKeptPagesTakesTheHeightOfThePageShown() {
        // Three recommend pages of 100, 200 and 300 px; the pager keeps one page either side of the shown one.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AutofitViewPager pager = new AutofitViewPager(host);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(host);
                page.setHeight(100 * (position + 1));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        host.setContentView(pager);
        int width = View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST);
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page, false);
            pager.measure(width, height);
            pager.layout(0, 0, 480, pager.getMeasuredHeight());
        }
        // On the third page the first is gone: the shown page is the second child, and there is no third.
        assertEquals(300, pager.getMeasuredHeight());
    }

    @Test
    public void aSecondGoodsPagesGroupListKeepsItsOwnPosition() {
        // The group list of a goods page stands on row 4 when a second goods page makes its own list.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ScrollAssembleListView first = new ScrollAssembleListView(host);
        first.setCurrentPosition(4);
        ScrollAssembleListView second = new ScrollAssembleListView(host);
        second.setCurrentPosition(0);
        assertEquals(4, first.getCurrentPosition());
    }

    @Test
    public void theGroupListsAutoPlayScrollsOnTheMainThread() throws Exception {
        // Four teams in the goods page's group list, rotating as the page starts them.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<Thread> scrolledOn = new CopyOnWriteArrayList<>();
        ScrollAssembleListView list = new ScrollAssembleListView(host) {
            @Override
            public void smoothScrollToPosition(int position) {
                scrolledOn.add(Thread.currentThread());
                super.smoothScrollToPosition(position);
            }
        };
        list.setAdapter(new ArrayAdapter<>(host, android.R.layout.simple_list_item_1, new String[]{"A", "B", "C", "D"}));
        host.setContentView(list);
        list.startAutoPlayAt(5000L, 0);
        Await.until(() -> !scrolledOn.isEmpty());
        list.stopAutoPlay();
        assertEquals(Looper.getMainLooper().getThread(), scrolledOn.get(0));
    }
}
