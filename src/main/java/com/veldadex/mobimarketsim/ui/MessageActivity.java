package com.veldadex.mobimarketsim.ui;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.HomeStaggeredAdapter2;
import com.veldadex.mobimarketsim.adapter.MessageItemProvider;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.NetworkRequester;
import com.veldadex.mobimarketsim.utils.QiyuServiceHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 消息中心（旧版，个人中心进入）：客服、通知、订单、售后四组消息，每组显示最新一条和未读标记。
 * The rows are MessageItemProvider's (view type 1003); a tap opens the group's MessageListActivity
 * or the service chat.
 */
public class MessageActivity extends BaseActivity {
    // 消息分组
    private final List<HomeItem> items = new ArrayList<>();
    private HomeStaggeredAdapter2 adapter;
    // 首次 onResume 紧跟 onCreate 的加载，之后每次回到本页重新加载
    private boolean resumedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.rvMessage);
        // HomeStaggeredAdapter2 sizes its rows through a StaggeredGridLayoutManager.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        adapter = new HomeStaggeredAdapter2(items, this, null);
        recyclerView.setAdapter(adapter);
        loadMessages();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumedOnce) {
            loadMessages();
        }
        resumedOnce = true;
    }

    // 拉取各组最新消息；失败时保留已有的行
    private void loadMessages() {
        String url = MyApplication.apiUrl + "bz_ctr=member_index&bz_func=get_member_new_msg&key=" + AppPrefs.getInstance(this).getUserKey();
        NetworkRequester.getInstance(this).getJsonCallback(url, new NetworkRequester.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                if (isFinishing() || result == null) {
                    return;
                }
                JSONObject datas = result.optJSONObject("datas");
                if (!result.optString("code").equals("200") || datas == null) {
                    datas = new JSONObject();
                }
                // The send times are compared with the device clock; the response has no server time.
                String systemTime = String.valueOf(System.currentTimeMillis() / 1000);
                items.clear();
                items.add(new HomeItem(HomeItem.TYPE_1003, buildServiceRow(systemTime), null));
                items.add(new HomeItem(HomeItem.TYPE_1003, buildRow(datas.optJSONObject("message_notice"), MessageItemProvider.TYPE_NOTICE, "mNoticeMessageId", systemTime), null));
                items.add(new HomeItem(HomeItem.TYPE_1003, buildRow(datas.optJSONObject("message_order"), MessageItemProvider.TYPE_ORDER, "mOrderMessageId", systemTime), null));
                items.add(new HomeItem(HomeItem.TYPE_1003, buildRow(datas.optJSONObject("message_after_sale"), MessageItemProvider.TYPE_AFTER_SALE, "mAfterSaleMessageId", systemTime), null));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onErrors(Call error, Exception exception) {
            }
        });
    }

    private JSONObject buildServiceRow(String systemTime) {
        JSONObject row = new JSONObject();
        try {
            row.put("message_type", MessageItemProvider.TYPE_SERVICE);
            row.put("num", QiyuServiceHelper.getUnreadCount());
            row.put("message", "");
            row.put("system_time", systemTime);
        } catch (Exception ignored) {
        }
        return row;
    }

    /**
     * A group counts as unread while its latest message id has not been recorded under "message"
     * plus the id, which MessageItemProvider does when the row is tapped.
     */
    private JSONObject buildRow(JSONObject message, int type, String idKey, String systemTime) {
        JSONObject row = new JSONObject();
        int messageId = message == null ? 0 : message.optInt("id", 0);
        boolean read = messageId == 0 || AppPrefs.getInstance(MyApplication.getAppContext()).isFlagSet("message" + messageId);
        try {
            row.put("message_type", type);
            row.put(idKey, messageId);
            row.put("num", read ? 0 : 1);
            row.put("message", message == null ? "" : message.optString("msg_content"));
            row.put("send_time", message == null ? "" : message.optString("send_time"));
            row.put("system_time", systemTime);
        } catch (Exception ignored) {
        }
        return row;
    }
}
