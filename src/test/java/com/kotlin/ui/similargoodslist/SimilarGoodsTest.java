package com.kotlin.ui.similargoodslist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.kotlin.ui.similar.SimilarGoodsListActivity;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/** "Look similar" on a goods opens the similar-goods lists with the goods the stand-in recommends; one of them opens, and the list
 * swiped to its end keeps its last goods on screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class SimilarGoodsTest {

    @Test
    public void similarGoodsListsTheStandInsRecommendations() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SimilarityGoodsActivity.Companion.start(from, "100301", "1003", new FromPageInfo("", "", "history_similar"));
        SimilarityGoodsActivity screen = Robolectric.buildActivity(SimilarityGoodsActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        View root = screen.getWindow().getDecorView();
        Await.until(() -> Views.find(root, Views.text("Pulse Wireless Earbuds")) != null);
        assertTrue(StandInApp.server.requests().contains("goods_recommend&getAiRecommendData"));

        // The recommendations' similar-goods list fetches its first page as it lays out, and a goods tapped opens.
        SimilarGoodsListActivity.Companion.start(from, "1003", "100301", "Bass Cube Speaker", null);
        SimilarGoodsListActivity list = Robolectric.buildActivity(SimilarGoodsListActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        View listRoot = list.getWindow().getDecorView();
        Await.until(() -> Views.find(listRoot, Views.text("Pulse Wireless Earbuds")) != null);
        ((View) Views.find(listRoot, Views.text("Pulse Wireless Earbuds")).getParent()).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), open.getComponent().getClassName());
        // Swiped with a finger to the list's end, its last goods stay on screen above a footer no taller than what it shows.
        RecyclerView rows = list.findViewById(R.id.rvSimilarGoodsList);
        for (int at = -1; at != rows.computeVerticalScrollOffset(); Views.swipeUp(list.getWindow().getDecorView())) at = rows.computeVerticalScrollOffset();
        int count = rows.getAdapter().getItemCount();
        View last = rows.getLayoutManager().findViewByPosition(count - 2), footer = rows.getLayoutManager().findViewByPosition(count - 1);
        assertTrue(last != null && last.getTop() >= 0 && last.getBottom() <= rows.getHeight());
        if (footer != null) footer.measure(View.MeasureSpec.makeMeasureSpec(footer.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertTrue(footer == null || footer.getHeight() <= footer.getMeasuredHeight());
        ShadowChoreographer.setPaused(true); // the goods' barrage animates without end (see GoodsPage)
        GoodsDetailActivity page = Robolectric.buildActivity(GoodsDetailActivity.class, open).setup().get();
        TextView name = page.findViewById(R.id.tvGoodsDetailName);
        Await.until(() -> "Pulse Wireless Earbuds".contentEquals(name.getText()));
        // The barrage and the voice words are asked for once the goods show: they arrive here, not as endless animations in the next test.
        ViewGroup words = page.findViewById(R.id.danMuGoodsDetail);
        Await.until(() -> Views.find(page.getWindow().getDecorView(), v -> v.getId() == R.id.tvBuyerName) != null
                && words.getChildCount() > 0 && words.getChildAt(0).getVisibility() == View.VISIBLE);
    }
}
