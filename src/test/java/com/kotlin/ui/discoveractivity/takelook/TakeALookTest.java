package com.kotlin.ui.discoveractivity.takelook;

import static com.veldadex.mobimarketsim.Views.find;
import static com.veldadex.mobimarketsim.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.discover.discovertakelook.activity.DiscoverShortVideoActivity;
import com.kotlin.ui.order.makeorder.MakeOrderActivity;
import com.kotlin.ui.order.makeorder.bean.MakeOrderGoodsInfoBean;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.Member;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.Views;

import java.time.Duration;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The take-a-look feed lists the goods videos; tapping one opens the short-video player on that goods, where a like counts on the server and a swipe plays the next video. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class TakeALookTest {

    @Test
    public void theFeedListsGoodsVideosAndATapOpensThePlayer() throws Exception {
        String key = Member.logIn("13900190001", "secret1");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        TakeALookActivity.Companion.start(from, "1", new FromPageInfo("discover"));
        TakeALookActivity feed = Robolectric.buildActivity(TakeALookActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        View root = feed.getWindow().getDecorView();
        Await.until(() -> find(root, text("Bass Cube Speaker")) != null);

        View row = Views.clickable(find(root, text("Bass Cube Speaker")));
        row.performClick();
        Intent player = shadowOf(feed).getNextStartedActivity();
        assertEquals(DiscoverShortVideoActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(true, player.getExtras().toString().contains("1003"));

        ShadowMediaPlayer.setMediaInfoProvider(url -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        DiscoverShortVideoActivity video = Robolectric.buildActivity(DiscoverShortVideoActivity.class, player).setup().get();
        View screen = video.getWindow().getDecorView();
        Await.until(() -> find(screen, text("41")) != null);
        find(screen, text("41")).performClick();
        Await.until(() -> find(screen, text("42")) != null);
        assertTrue(Member.post(key, "discovery&take_look_one", "goods_commonid", "1003").contains("\"like_num\":\"42\""));

        ViewPager2 pager = video.findViewById(R.id.viewPager);
        long t = SystemClock.uptimeMillis();
        video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 540, 1500, 0));
        for (int y = 1400; y >= 300; y -= 100) video.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, 540, y, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 540, 300, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Await.until(() -> pager.getCurrentItem() == 1);
        View next = ((RecyclerView) pager.getChildAt(0)).getLayoutManager().findViewByPosition(1);
        Await.until(() -> ((ViewGroup) next.findViewById(R.id.player_container)).getChildCount() == 1);
        assertTrue(find(next, text("Nova X1 Smartphone")) != null);
    }

    @Test
    public void buyingTheVideosOneSpecGoodsOpensTheConfirmOrderScreenWithIt() throws Exception {
        Member.logIn("13900190002", "secret2");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DiscoverShortVideoActivity.Companion.start(from, "1", "1003", false, new FromPageInfo("discover"));
        ShadowMediaPlayer.setMediaInfoProvider(url -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        DiscoverShortVideoActivity video = Robolectric.buildActivity(DiscoverShortVideoActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        View screen = video.getWindow().getDecorView();
        Predicate<View> buy = v -> v.getId() == R.id.tvBuy && v.isShown() && v.getGlobalVisibleRect(new Rect());
        Await.until(() -> find(screen, buy) != null);

        // 立即购买 on the Bass Cube Speaker video (one spec): the confirm-order screen gets it and shows its price.
        Views.tap(find(screen, buy));
        Intent[] order = new Intent[1];
        Await.until(() -> (order[0] = shadowOf(video).getNextStartedActivity()) != null);
        MakeOrderGoodsInfoBean goods = (MakeOrderGoodsInfoBean) order[0].getParcelableArrayExtra("make_order_goods_info_list_key")[0];
        assertEquals("100301 1", goods.getGoodsId() + " " + goods.getGoodsNum());
        MakeOrderActivity confirm = Robolectric.buildActivity(MakeOrderActivity.class, order[0]).setup().get();
        Await.until(() -> find(confirm.getWindow().getDecorView(), text("¥349.00")) != null);
    }
}
