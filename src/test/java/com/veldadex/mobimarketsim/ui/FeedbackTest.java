package com.veldadex.mobimarketsim.ui;

import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.Member;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A member picks a feedback type by its name, gives a phone number and text, and submits both to the stand-in, and the page closes; sent without text, the page stays open with the refusal. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class FeedbackTest {

    @Test
    public void submittedFeedbackReachesTheStandInAndThePageCloses() throws Exception {
        Member.logIn("13800138504", "secret504");
        // Nothing in the app starts this screen; it is registered and runs when started.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        RecyclerView types = feedback.findViewById(R.id.feedback_recy);
        Await.until(() -> types.getAdapter() != null && types.getAdapter().getItemCount() > 0);

        ((EditText) feedback.findViewById(R.id.text_cellphone)).setText("13800138504");
        // The types read as their names; the member picks "Problem".
        Views.find(feedback.getWindow().getDecorView(), v -> v.getId() == R.id.liner_choose
                && Views.walk(v, Views.text("Problem")) != null).performClick();
        ((EditText) feedback.findViewById(R.id.text_content)).setText("Delivery was quick, thanks");
        feedback.findViewById(R.id.text_confirm).performClick();
        Await.until(() -> StandInApp.server.feedback("13800138504").contains("Problem,|Delivery was quick, thanks"));
        Await.until(feedback::isFinishing);
    }

    @Test
    public void emptyFeedbackKeepsThePageOpenWithTheRefusal() throws Exception {
        Member.logIn("13800138505", "secret505");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        RecyclerView types = feedback.findViewById(R.id.feedback_recy);
        Await.until(() -> types.getAdapter() != null && types.getAdapter().getItemCount() > 0);
        ((EditText) feedback.findViewById(R.id.text_cellphone)).setText("13800138505");
        Views.find(feedback.getWindow().getDecorView(), v -> v.getId() == R.id.liner_choose
                && Views.walk(v, Views.text("Problem")) != null).performClick();

        feedback.findViewById(R.id.text_confirm).performClick();
        // The refusal comes with the stand-in's answer; a toast shown before it is not it.
        Await.until(() -> ShadowToast.getLatestToast() != null && "Please write your feedback".contentEquals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToastContent)).getText()));
        assertFalse(feedback.isFinishing());
    }
}
