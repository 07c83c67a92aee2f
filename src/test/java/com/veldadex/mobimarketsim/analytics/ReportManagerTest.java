package com.veldadex.mobimarketsim.analytics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.report.model.ClickReportData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/** A click goes through the analytics SDK's SQLite queue to the collector at the app's address setting. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class ReportManagerTest {

    @Test
    public void clickIsQueuedThenUploadedToTheCollector() throws Exception {
        Map<String, String> extras = new HashMap<>();
        extras.put("goods_id", "1001");
        extras.put("empty", null);
        ReportManager.getInstance().reportClickEvent(
                new ClickReportData("home", "click_goods", "1001", "seat_1", "1001", "goods", extras));
        Await.until(() -> StandInApp.server.analyticsEvents().stream().anyMatch(e -> "click".equals(e.get("kind"))));
        Map<String, String> click = StandInApp.server.analyticsEvents().stream()
                .filter(e -> "click".equals(e.get("kind"))).findFirst().get();
        // the payload is sent encrypted, with its key, never as plain text
        assertFalse(click.get("data").isEmpty());
        assertTrue(click.containsKey("securitKey"));
    }
}
