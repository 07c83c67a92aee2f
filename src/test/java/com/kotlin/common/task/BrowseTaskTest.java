package com.kotlin.common.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.special.SpecialActivity;
import com.kotlin.utils.JumpConfig;
import com.veldadex.mobimarketsim.Links;
import com.veldadex.mobimarketsim.Member;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.jsbridge.BridgeWebView;
import com.veldadex.mobimarketsim.jsbridge.JsWebviewActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A task page sends the member to browse a topic for 3 seconds; the countdown ends and the reward is claimed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class BrowseTaskTest {

    @Test
    public void browsingTheTopicUntilTheCountdownEndsEarnsTheReward() throws Exception {
        String key = Member.logIn("13800138804", "secret04");
        int before = points(key);
        JsWebviewActivity tasks = Links.open(JsWebviewActivity.class, new JumpConfig("url", StandInApp.server.baseUrl() + "h5/tasks", null, new FromPageInfo("personal")));

        // The task page's "go" button, through the JS bridge.
        ((BridgeWebView.NativeSide) shadowOf(tasks.webView).getJavascriptInterface("__BridgeNative")).send("appFunc_SpecialNavigate", "{\"type\":\"special\",\"data\":\"2\",\"pageId\":\"h5_tasks\","
                + "\"task\":{\"taskId\":\"7\",\"taskFrom\":\"h5_tasks\",\"taskName\":\"Browse tea week\","
                + "\"taskExecuteContent\":{\"exposurePageTask\":{\"exposurePageTime\":3}},"
                + "\"actionWhenTaskDone\":{\"actionWithToast\":{\"toastContent\":\"+1 point\"}}}}", "");
        shadowOf(Looper.getMainLooper()).idle();
        SpecialActivity special = Robolectric.buildActivity(SpecialActivity.class,
                shadowOf(tasks).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView countDown = special.findViewById(R.id.tvCurrentCountDownValue);
        assertEquals("3s", countDown.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("1s", countDown.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(special.getString(R.string.finished), countDown.getText().toString());
        // The done task's toast, read before the wait below runs the looper (a late failure of an earlier test's screen toasts too).
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tvToastContent);
        Await.until(() -> points(key) == before + 1);
        assertEquals("+1 point", toast.getText().toString());
    }

    private static int points(String key) {
        try {
            return new JSONObject(Member.post(key, "member_index&get_member_info")).getJSONObject("datas")
                    .getJSONObject("member_info").getInt("member_points");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
