package com.kotlin.ui.message;

import static com.veldadex.mobimarketsim.Views.find;
import static com.veldadex.mobimarketsim.Views.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.Member;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.ui.MessageListActivity;
import com.veldadex.mobimarketsim.utils.IntentRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The message centre shows the member's newest notice; opening the notice group lists its messages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class MessageCenterTest {

    @Test
    public void theMessageCentreShowsTheNoticeAndOpensItsList() throws Exception {
        Member.logIn("13800138503", "secret503");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentRouter.openRoute(host, "newscenter", "", new Bundle());
        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        View root = center.getWindow().getDecorView();
        Await.until(() -> find(root, text("Welcome to MobiMarket.")) != null);

        // The notice row: its RecyclerView item.
        View row = find(root, text("Welcome to MobiMarket."));
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        Intent next = shadowOf(center).getNextStartedActivity();
        assertEquals("message_notice", next.getStringExtra("msg_group_type"));
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class, next).setup().get();
        View listRoot = list.getWindow().getDecorView();
        Await.until(() -> find(listRoot, text("Welcome")) != null && find(listRoot, text("Welcome to MobiMarket.")) != null);
    }
}
