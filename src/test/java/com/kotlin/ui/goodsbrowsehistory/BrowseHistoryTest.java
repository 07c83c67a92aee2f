package com.kotlin.ui.goodsbrowsehistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.kotlin.ui.goodsdetail.browsestep.BrowseStepActivity;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.GoodsPage;
import com.veldadex.mobimarketsim.Member;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import android.app.Activity;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.veldadex.mobimarketsim.R;

/** A goods whose detail page was viewed shows in the recent-browse guide that the page opens and in the browse history. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class BrowseHistoryTest {

    @Test
    public void aViewedGoodsShowsInTheBrowseHistory() throws Exception {
        Member.logIn("13800138603", "secret603");
        ShadowChoreographer.setPaused(true); // the goods' barrage animates without end (see GoodsPage)
        GoodsDetailActivity detail = GoodsPage.open("100301", "Bass Cube Speaker");

        Await.until(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent guide = shadowOf(detail).getNextStartedActivity();
        assertEquals(BrowseStepActivity.class.getName(), guide.getComponent().getClassName());
        View guideRoot = Robolectric.buildActivity(BrowseStepActivity.class, guide).setup().get().getWindow().getDecorView();
        Await.until(() -> Views.find(guideRoot, Views.text("Bass Cube Speaker")) != null);

        GoodsBrowseHistoryActivity.Starter.start(detail);
        GoodsBrowseHistoryActivity history = Robolectric.buildActivity(GoodsBrowseHistoryActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        View root = history.getWindow().getDecorView();
        Await.until(() -> Views.find(root, Views.text("Bass Cube Speaker")) != null);
        assertTrue(StandInApp.server.requests().contains("goods&get_history_list"));
    }

    @Test
    public void aLongPressOnAViewedGoodsAsksToDeleteItAndDeletesIt() throws Exception {
        Member.logIn("13800138414", "secret414");
        GoodsPage.open("100701", "Roasted Almonds 500g");
        GoodsBrowseHistoryActivity history = open();
        View root = history.getWindow().getDecorView();
        Await.until(() -> Views.find(root, Views.text("Roasted Almonds 500g")) != null);

        RecyclerView list = history.findViewById(R.id.rvBrowseGoodsList);
        Views.row(list, "Roasted Almonds 500g").performLongClick();
        Await.until(() -> history.getSupportFragmentManager().findFragmentByTag("CommonDialogFragment") != null);
        View dialog = ((DialogFragment) history.getSupportFragmentManager().findFragmentByTag("CommonDialogFragment")).requireView();
        assertEquals("确认删除这1件商品吗？", ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        dialog.findViewById(R.id.tvPositive).performClick();
        Await.until(() -> Views.find(root, Views.text("Roasted Almonds 500g")) == null);
    }

    @Test
    public void inEditModeAFingerOnARowsBoxThenDeleteRemovesThatGoodsOnly() throws Exception {
        Member.logIn("13800138415", "secret415");
        GoodsPage.open("100101", "Nova X1 Smartphone");
        GoodsPage.open("100701", "Roasted Almonds 500g");
        GoodsBrowseHistoryActivity history = open();
        View root = history.getWindow().getDecorView();
        Await.until(() -> Views.find(root, Views.text("Nova X1 Smartphone")) != null);
        Views.tap(Views.seen(root, R.id.tvEdit));

        RecyclerView list = history.findViewById(R.id.rvBrowseGoodsList);
        Views.tap(Views.seen(Views.row(list, "Roasted Almonds 500g"), R.id.cbBrowseGoodsCheck));
        Views.tap(Views.seen(root, R.id.tvDeleteBrowseGoods));
        Await.until(() -> Views.find(root, Views.text("Roasted Almonds 500g")) == null);
        assertTrue(Views.find(root, Views.text("Nova X1 Smartphone")) != null);
    }

    /** The browse history, started the way the app starts it. */
    private static GoodsBrowseHistoryActivity open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        GoodsBrowseHistoryActivity.Starter.start(from);
        return Robolectric.buildActivity(GoodsBrowseHistoryActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }
}
