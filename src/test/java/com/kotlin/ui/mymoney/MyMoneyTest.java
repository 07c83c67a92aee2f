package com.kotlin.ui.mymoney;

import static com.veldadex.mobimarketsim.Views.find;
import static com.veldadex.mobimarketsim.Views.text;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.kotlin.page.FromPageInfo;
import com.kotlin.utils.JumpConfig;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.Links;
import com.veldadex.mobimarketsim.Member;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A member who opened the welcome red packet opens "my cash" and sees the new balance, then the goods the page recommends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class MyMoneyTest {

    @Test
    public void myCashShowsTheRedPacketBalanceAndRecommendations() throws Exception {
        String key = Member.logIn("13800138551", "secret551");
        Member.post(key, "member_red_packet&fetch_one", "red_packet_id", "1");

        MyMoneyKtActivity screen = Links.open(MyMoneyKtActivity.class, new JumpConfig("my_cash", null, null, new FromPageInfo("user_center")));
        View root = screen.getWindow().getDecorView();

        // The balance counts up in 50 ms steps, so the clock moves on while waiting for it.
        Await.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return find(root, text("10.00")) != null;
        });
        // Below the red packets the page recommends goods; the member scrolls down to them.
        RecyclerView list = screen.findViewById(R.id.recycler_info);
        Await.until(() -> {
            list.scrollBy(0, 200);
            return find(root, text("Nova X1 Smartphone")) != null;
        });
    }
}
