package com.kotlin.ui.discoveractivity.buyersshow;

import static com.veldadex.mobimarketsim.Views.find;
import static com.veldadex.mobimarketsim.Views.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.comment.detail.CommentDetailActivity;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.StandInApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The buyers' show lists reviews with pictures; tapping a review's text opens that review. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class BuyersShowTest {

    @Test
    public void theShowListsPictureReviewsAndATapOpensTheReview() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BuyersShowActivity.Companion.start(from, "1", new FromPageInfo("discover"));
        BuyersShowActivity show = Robolectric.buildActivity(BuyersShowActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        View root = show.getWindow().getDecorView();
        Await.until(() -> find(root, text("Great sound, the case charges fast.")) != null);

        find(root, text("Great sound, the case charges fast.")).performClick();
        Intent review = shadowOf(show).getNextStartedActivity();
        assertEquals(CommentDetailActivity.class.getName(), review.getComponent().getClassName());
    }
}
