package com.kotlin.ui.comment.list;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kotlin.common.entity.PreviewAllPictureEntity;
import com.kotlin.common.preview.PreviewAllPictureActivity;
import com.kotlin.common.preview.store.PictureDataStore;
import com.kotlin.ui.comment.detail.CommentDetailActivity;
import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.GoodsPage;
import com.veldadex.mobimarketsim.Member;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/** The comments entry of a goods page opens the goods' review list with the stand-in's reviews; each tab lists what its name says; a review's like icon likes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class CommentListTest {

    @Test
    public void theCommentsEntryOfAGoodsPageListsItsReviewsAndAReviewsLikeIconLikesIt() throws Exception {
        String key = Member.logIn("13800138111", "secret111");
        ShadowChoreographer.setPaused(true); // the goods' barrage animates without end (see GoodsPage)
        GoodsDetailActivity detail = GoodsPage.open("100201", "Pulse Wireless Earbuds");

        detail.findViewById(R.id.clGoodsDetailComment).performClick();
        CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        View root = list.getWindow().getDecorView();
        Await.until(() -> Views.find(root, Views.text("Great sound, the case charges fast.")) != null);
        assertTrue(StandInApp.server.requests().contains("goods&get_comments_list"));

        // "With pictures" leaves out the good review that has none; "good" lists it again.
        String noPicture = "Comfortable for long calls.";
        Await.until(() -> Views.find(root, Views.text(noPicture)) != null);
        list.findViewById(R.id.clCommentPicture).performClick();
        Await.until(() -> Views.find(root, Views.text(noPicture)) == null
                && Views.find(root, Views.text("Great sound, the case charges fast.")) != null);
        list.findViewById(R.id.clCommentGood).performClick();
        Await.until(() -> Views.find(root, Views.text(noPicture)) != null);

        // Each row shows its like icon's picture at a tap's size.
        ImageView rowLike = (ImageView) Views.seen(root, R.id.ivLikeIcon);
        assertTrue(rowLike.getDrawable() != null && rowLike.getWidth() >= rowLike.getResources().getDisplayMetrics().density * 40);

        // The review opens in detail; its like count, none yet, reads 有用 (useful) beside the like icon, which likes it:
        // the icon turns selected and the count reads 1 once the like animation has played.
        Views.clickable(Views.find(root, Views.text(noPicture))).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        CommentDetailActivity review = Robolectric.buildActivity(CommentDetailActivity.class, open).setup().get();
        Await.until(() -> review.getWindow().getDecorView().isAttachedToWindow()
                && Views.find(review.getWindow().getDecorView(), Views.text("有用")) != null);
        // Robolectric adds windows without the system's "app visible" flag, so they report GONE and a Lottie animation
        // waits to be seen: the detail's window is shown as on a device.
        ReflectionHelpers.callInstanceMethod(review.getWindow().getDecorView().getViewRootImpl(), "handleAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        View like = review.findViewById(R.id.ivLikeIcon);
        assertTrue(like.isShown() && like.getWidth() > 0);
        Views.clickable(like).performClick();
        Await.until(() -> likedBy(key, open.getStringExtra("comment_id_key")));
        TextView count = review.findViewById(R.id.tvLikeCount);
        Await.until(() -> like.isSelected() && "1".contentEquals(count.getText()));
    }

    @Test
    public void previewingTheOnlyPictureShownFetchesTheNextPageWhenMoreExist() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PictureDataStore.Companion.getInstance().replacePictures(Collections.singletonList(
                new PreviewAllPictureEntity("1", "Ann", "", StandInApp.server.baseUrl() + "img/review.png", "Nice")));
        View picture = new View(host);
        ((ViewGroup) host.findViewById(android.R.id.content)).addView(picture);
        PreviewAllPictureActivity.Launcher.launch(host, "100201", true, 1, 0, picture, 1);
        Robolectric.buildActivity(PreviewAllPictureActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        Await.until(() -> StandInApp.server.requests().contains("goods&get_comments_images"));
    }

    private static boolean likedBy(String key, String review) {
        try {
            return Member.post(key, "goods&get_comments_details", "geval_id", review).contains("\"liked\":true");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
