package com.kotlin.ui.comment.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kotlin.ui.comment.list.CommentListActivity;
import com.kotlin.ui.comment.publish.PublishCommentActivity;
import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.kotlin.ui.order.orderdetail.OrderDetailActivity;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.GoodsPage;
import com.veldadex.mobimarketsim.Member;
import com.veldadex.mobimarketsim.Photos;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.Views;
import com.veldadex.mobimarketsim.common.AppPrefs;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowChoreographer;

import standin.ShopApiStandIn;

/** A member reviews the goods of a finished order from the comment centre: the review is kept with its score and photo, the success dialog opens and the goods' review list shows it;
 * a member with nothing to review sees the recommended goods under their heading. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class CommentCenterTest {

    @Test
    public void aReviewWithAScoreIsPublishedForTheGoodsOfAFinishedOrder() throws Exception {
        Map<String, String> order = Member.withUnpaidOrder("13800138303", "secret303");
        String orderId = order.get("order_id");
        String key = AppPrefs.getInstance(RuntimeEnvironment.getApplication()).getUserKey();
        assertTrue(StandInApp.server.markOrderPaid(orderId));
        assertTrue(StandInApp.server.shipOrder(orderId));
        Member.post(key, "member_order&confirm_receive", "order_id", orderId);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CommentCenterActivity.Companion.start(host);
        CommentCenterActivity center = Robolectric.buildActivity(CommentCenterActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        View root = center.getWindow().getDecorView();
        Await.until(() -> Views.find(root, Views.text("Bass Cube Speaker")) != null);
        Views.walk(rowOf(Views.find(root, Views.text("Bass Cube Speaker"))), v -> v.getId() == R.id.tvGoToComment).performClick();

        PublishCommentActivity publish = Robolectric.buildActivity(PublishCommentActivity.class,
                shadowOf(center).getNextStartedActivity()).setup().get();
        publish.findViewById(R.id.clCommentLevelMedium).performClick();
        ((EditText) publish.findViewById(R.id.etCommentContent)).setText("Loud enough, but the bass is thin");
        // A photo.
        View pics = publish.findViewById(R.id.rvSelectPic);
        Photos.pick(publish, pics, "speaker.png");
        assertEquals("1/6", ((TextView) publish.findViewById(R.id.tvChoosePicIndex)).getText().toString());
        assertTrue(Views.find(pics, v -> v.getId() == R.id.ivSelectedPic && v.isShown()) != null);
        publish.findViewById(R.id.tvPublishComment).performClick();

        Await.until(() -> shadowOf(publish).peekNextStartedActivity() != null);
        String reviews = Member.post(key, "goods&get_comments_list", "goods_id", "100301");
        assertTrue(reviews, reviews.matches("(?s).*\"geval_scores\":\"?3\"?,[^}]*\"geval_content\":\"Loud enough, but the bass is thin\".*"));
        ShopApiStandIn.Upload photo = StandInApp.server.uploads().get(StandInApp.server.uploads().size() - 1);
        assertEquals("member_evaluate&release_comments", photo.route);
        assertTrue(reviews, reviews.contains(photo.url));

        Intent next = shadowOf(publish).getNextStartedActivity();
        Robolectric.buildActivity(OrderDetailActivity.class, next).setup();
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvContinue) != null);

        // The review shows under the goods: the goods page's comments entry lists it.
        ShadowChoreographer.setPaused(true); // the goods' barrage animates without end (see GoodsPage)
        GoodsDetailActivity goods = GoodsPage.open("100301", "Bass Cube Speaker");
        goods.findViewById(R.id.clGoodsDetailComment).performClick();
        CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class,
                shadowOf(goods).getNextStartedActivity()).setup().get();
        Await.until(() -> Views.find(list.getWindow().getDecorView(), Views.text("Loud enough, but the bass is thin")) != null);
    }

    @Test
    public void aMemberWithNothingToReviewSeesTheRecommendedGoodsUnderTheirHeading() throws Exception {
        Member.logIn("13900148001", "secret48");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CommentCenterActivity.Companion.start(host);
        CommentCenterActivity center = Robolectric.buildActivity(CommentCenterActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        View list = center.findViewById(R.id.rvWaitCommentList);
        // Below 暂无订单 the catalogue's goods are recommended under a heading that reads 为你推荐.
        Await.until(() -> Views.find(list, Views.text("Roasted Almonds 500g")) != null);
        assertTrue(Views.find(list, Views.text(center.getString(R.string.emp_order))) != null);
        assertTrue(Views.find(list, v -> v.getId() == R.id.tvTitle && Views.text(center.getString(R.string.recommend_foryou)).test(v)) != null);
    }

    private static View rowOf(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }
}
