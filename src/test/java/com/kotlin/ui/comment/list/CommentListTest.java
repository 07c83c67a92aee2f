package com.kotlin.ui.comment.list;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The comments entry of a goods page opens the goods' review list with the stand-in's reviews. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class CommentListTest {

    @Test
    public void theCommentsEntryOfAGoodsPageListsItsReviews() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GoodsDetailActivity.start(app, "100201", null);
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TextView name = detail.findViewById(R.id.tvGoodsDetailName);
        Await.until(() -> "Pulse Wireless Earbuds".contentEquals(name.getText()));

        detail.findViewById(R.id.clGoodsDetailComment).performClick();
        CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        View root = list.getWindow().getDecorView();
        Await.until(() -> Views.find(root, Views.text("Great sound, the case charges fast.")) != null);
        assertTrue(StandInApp.server.requests().contains("goods&get_comments_list"));
    }
}
