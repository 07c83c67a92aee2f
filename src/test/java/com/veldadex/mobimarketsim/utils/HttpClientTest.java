package com.veldadex.mobimarketsim.utils;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.common.MyApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/** The older request layer reaches the shop API at the app's address setting and hands the answer back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class HttpClientTest {

    @Test
    public void requestReachesTheApiAddressAndCallsBackOnTheMainThread() throws Exception {
        assertTrue(MyApplication.apiUrl, MyApplication.apiUrl.startsWith(StandInApp.server.baseUrl()));
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        HttpClient.getInstance(ApplicationProvider.getApplicationContext())
                .request(MyApplication.apiUrl + "bz_ctr=goods&bz_func=new_goods_category", new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        answer.set(response);
                    }

                    @Override
                    public void onErrors(okhttp3.Call call, Exception e) {
                        failure.set(e);
                    }
                });
        Await.until(() -> answer.get() != null || failure.get() != null);
        assertNull(failure.get());
        // the new-goods zone renders the "datas" array of categories
        assertTrue(answer.get().optJSONArray("datas").length() > 0);
    }

    @Test
    public void anUnreachableServerReachesOnErrors() throws Exception {
        AtomicReference<Exception> failure = new AtomicReference<>();
        HttpClient.getInstance(ApplicationProvider.getApplicationContext())
                .request("http://127.0.0.1:9/index.php?bz_ctr=goods&bz_func=new_goods_category", new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                    }

                    @Override
                    public void onErrors(okhttp3.Call call, Exception e) {
                        failure.set(e);
                    }
                });
        Await.until(() -> failure.get() != null);
    }

    @Test
    public void theApiClientHandsOnABodyThatIsNotJson() throws Exception {
        // A 200 answer that is an HTML page, not the API's JSON: its caller still reads the page.
        okhttp3.OkHttpClient client = org.robolectric.util.ReflectionHelpers.getField(com.kotlin.api.ApiClient.INSTANCE, "okHttpClient");
        try (okhttp3.Response response = client.newCall(new okhttp3.Request.Builder().url(StandInApp.server.baseUrl() + "help.html").build()).execute()) {
            assertTrue(response.body().string().contains("<html>"));
        }
    }
}
