package com.kotlin.ui.discoveractivity.buyersshow;

import static com.veldadex.mobimarketsim.Views.find;
import static com.veldadex.mobimarketsim.Views.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.kotlin.common.providers.entity.DiscoverBuyShowEntity;
import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.comment.detail.CommentDetailActivity;
import com.kotlin.ui.discover.discoverbuyersshow.activity.BuyShowPreViewActivity;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.Member;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.model.PreviewBean;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The buyers' show lists reviews with pictures; tapping a review's text opens that review, its picture the preview; a like, on the list or the preview, counts on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class BuyersShowTest {

    @Test
    public void theShowListsPictureReviewsAndATapOpensTheReview() throws Exception {
        String key = Member.logIn("13900190002", "secret2");
        BuyersShowActivity show = openShow();
        View root = show.getWindow().getDecorView();

        find(root, text("Great sound, the case charges fast.")).performClick();
        Intent review = shadowOf(show).getNextStartedActivity();
        assertEquals(CommentDetailActivity.class.getName(), review.getComponent().getClassName());

        View card = find(root, text("Great sound, the case charges fast."));
        while (card.findViewById(R.id.ivGoods) == null) card = (View) card.getParent();
        card.findViewById(R.id.ivGoods).performClick();
        BuyShowPreViewActivity preview = Robolectric.buildActivity(BuyShowPreViewActivity.class, shadowOf(show).getNextStartedActivity()).setup().get();
        View shown = preview.getWindow().getDecorView();
        Await.until(() -> find(shown, text("1/1")) != null && find(shown, text("Shopper 1")) != null);
        find(shown, text(preview.getString(R.string.useful_text))).performClick();
        Await.until(() -> shows(key).contains("\"geval_like_num\":1"));
    }

    @Test
    public void aReviewsLikeOnTheListCountsOnTheServerAndTurnsItsRowLiked() throws Exception {
        String key = Member.logIn("13900190003", "secret3");
        BuyersShowActivity show = openShow();
        View root = show.getWindow().getDecorView();
        // The like's animation plays in the row, then the row reads liked: the window is shown as on a device (see CommentListTest).
        ReflectionHelpers.callInstanceMethod(root.getViewRootImpl(), "handleAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        likeOf(root).performClick();
        Await.until(() -> shows(key).contains("\"geval_like_num\":1") && likeOf(root).isSelected());
    }

    @Test
    public void aReviewWhosePictureSizeTheServerLeftOutStillOpensItsPreview() throws Exception {
        // No geval_image_x / geval_image_y in the answer: the list maps them to 0.
        DiscoverBuyShowEntity review = new DiscoverBuyShowEntity("Great sound, the case charges fast.", "1", "", Collections.singletonList(""),
                0, 5f, "1003", "", "399.00", "349.00", "", "Shopper 1", false, "100301", "Bass Cube Speaker", 0, 0, "buyshow_1");
        ArrayList<PreviewBean> pictures = new ArrayList<>();
        pictures.add(new PreviewBean("", "", ""));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BuyShowPreViewActivity.Companion.start(from, 0, pictures, review, 0, null);
        BuyShowPreViewActivity preview = Robolectric.buildActivity(BuyShowPreViewActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        View shown = preview.getWindow().getDecorView();
        Await.until(() -> find(shown, text("1/1")) != null && find(shown, text("Shopper 1")) != null);
    }

    /** The buyers' show opened from the discover tab, once its first review shows. */
    private static BuyersShowActivity openShow() throws InterruptedException {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BuyersShowActivity.Companion.start(from, "1", new FromPageInfo("discover"));
        BuyersShowActivity show = Robolectric.buildActivity(BuyersShowActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        Await.until(() -> find(show.getWindow().getDecorView(), text("Great sound, the case charges fast.")) != null);
        return show;
    }

    private static View likeOf(View root) {
        View card = find(root, text("Great sound, the case charges fast."));
        while (card.findViewById(R.id.tvLike) == null) card = (View) card.getParent();
        return card.findViewById(R.id.tvLike);
    }

    private static String shows(String key) {
        try {
            return Member.post(key, "discovery&buy_shows");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
