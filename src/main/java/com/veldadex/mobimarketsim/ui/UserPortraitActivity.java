/*
 * Lets a user who has just logged in pick preferences from a server list before entering the app.
 * onCreate reads the login_type and login_message extras, takes the user key from login_message,
 * and loads the choices into a three-column grid. Each tap flips an item and keeps selectedCount
 * and selectedIds in step. Enter sends the chosen ids with the key, and a success code leads to
 * completeLogin, which skip also calls directly. completeLogin stores the session taken from
 * login_message, uploads the cart and favorite rows saved on the device, refreshes the new-member
 * state and closes the screens.
 */
package com.veldadex.mobimarketsim.ui;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kotlin.common.bus.LiveEventBusHelper;
import com.kotlin.thirdpart.push.jpush.JPushHelper;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.LikeAdapter;
import com.veldadex.mobimarketsim.callback.LoginCallback;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.database2.DatabaseHelper;
import com.veldadex.mobimarketsim.event.MemberStatusEvent;
import com.veldadex.mobimarketsim.model.LikeInfo;
import com.veldadex.mobimarketsim.net.Callback2;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.selfview.ToastHelper;
import com.veldadex.mobimarketsim.selfview.SongTiButton;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.selfview.recyclerview.SpacingItemDecoration;
import com.veldadex.mobimarketsim.ui.shoppingcart.events.CartSyncEvent;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.statistics.StatisticsAgent;
import com.veldadex.statistics.utils.SystemUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.socialize.UMShareConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class UserPortraitActivity extends BaseActivity implements View.OnClickListener {

    private LikeAdapter adapter;
    /**
     * Backs the adapter. loadPreferenceList appends to it, and the toggle listener flips the check
     * state of its items.
     */
    private List<LikeInfo> likeList;
    /**
     * Always equals selectedIds.size(), because the listener adds or removes exactly one id each
     * time it changes this count. Enter requires it to be above zero.
     */
    private int selectedCount;
    private SongTiButton enterButton;
    private String loginMessage = "";
    private String loginType = "";
    private List<String> selectedIds;
    /**
     * Request body for savePreferences. onCreate puts the key in it, and each enter tap puts
     * preference_id, so a second tap overwrites preference_id instead of adding another.
     */
    Map<String, String> params;
    /**
     * Holds datas.key from login_message. It stays null when that extra is missing or can't be
     * parsed.
     */
    private String key;
    private DatabaseHelper dbHelper;

    /**
     * Static so a caller can register it before this activity starts. completeLogin calls
     * onLoginFinished on it when it is set, and it stays set after this screen closes.
     */
    private static LoginCallback loginCallback;

    public static void setLoginCallback(LoginCallback loginCallback) {
        UserPortraitActivity.loginCallback = loginCallback;
    }


    /**
     * Reads the key field, so it must run after onCreate has parsed login_message. Rows are
     * appended without clearing likeList, so each call adds the whole list again; onCreate calls
     * it once. Only status 2002002 counts as success, and any other code shows the server's
     * status_desc.
     */
    private void loadPreferenceList() {
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        HttpClient.getInstance(UserPortraitActivity.this).getImage(MyApplication.apiUrl + "bz_ctr=member_index&bz_func=getAllPreferenceList",
                params, new HttpClient.HttpCallback() {
                    @Override
                    public void onErrors(Call errorResponse, Exception exception) {
                        DialogUtils.dismissDialog();
                        TipToast.getInstance(UserPortraitActivity.this).showText(getString(R.string.request_failed));
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        DialogUtils.dismissDialog();

                        if (response.optString("status_code").equals("2002002")) {
                            JSONArray array = response.optJSONArray("datas");
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject ob = array.optJSONObject(i);
                                    LikeInfo info = new LikeInfo();
                                    info.setId(ob.optString("id"));
                                    info.setTitle(ob.optString("title"));
                                    info.setImage(ob.optString("image"));
                                    info.setTitle_han(ob.optString("title_han"));
                                    // Every item starts unchecked, which matches the selectedCount
                                    // of zero set in onCreate.
                                    info.setIscheck(false);
                                    likeList.add(info);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            TipToast.getInstance(UserPortraitActivity.this).showText(response.optString("status_desc", ""));
                        }
                    }
                });
    }

    /**
     * completeLogin has just set the logged-in flag, so on that path every activity tracked by
     * MyApplication is closed, including this one, and then this one is finished as well.
     */
    private void clearLoginAndFinish(){
        if(AppPrefs.getInstance(UserPortraitActivity.this).isLoggedIn()){
            MyApplication.doNothing();
            MyApplication.finishAllActivities();
        }

        finish();

    }

    /**
     * Left empty so the back key does nothing; the screen closes only through completeLogin.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Uploads each locally stored cart row with its quantity. The local row is deleted only after
     * its request gets a response.
     */
    private void syncCart() {
        // 从SQLite数据库读取数据
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Requests go out while the rows are being read. Each request's callback in
        // postMemberAction later removes its own row, so a row whose upload errors out stays in
        // the table.
        Cursor cursor = db.rawQuery("SELECT * FROM good_cart", null);

        while (cursor.moveToNext()) {
            int quantity = cursor.getInt(cursor.getColumnIndex("goods_num"));
            String goodsId = cursor.getString(cursor.getColumnIndex("goods_id"));
            Map<String, String> params = new HashMap<>();
            params.put("goods_id", goodsId);
            // Quantity is sent as text, so goods_num 3 becomes "3". The key is read back from
            // prefs, which completeLogin wrote just before.
            params.put("quantity", quantity + "");
            params.put("key", AppPrefs.getInstance(UserPortraitActivity.this).getUserKey());
            postMemberAction("bz_ctr=member_cart&bz_func=cart_add", params);
        }

        cursor.close();
        // Closing here does not wait for the uploads, which run asynchronously; each request keeps
        // its own parameter map.
        db.close();

    }


    /**
     * Same as syncCart for favorites. Each local row is deleted by goods_id only after its
     * request gets a response.
     */
    private void syncFavorites() {
        // 从SQLite数据库读取数据
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Only goods_id and the key are sent, because favorites carry no quantity.
        Cursor cursor = db.rawQuery("SELECT * FROM favorite", null);

        while (cursor.moveToNext()) {
            String goodsId = cursor.getString(cursor.getColumnIndex("goods_id"));
            Map<String, String> params = new HashMap<>();
            params.put("goods_id", goodsId);
            params.put("key", AppPrefs.getInstance(UserPortraitActivity.this).getUserKey());
            postMemberAction("bz_ctr=member_favorites&bz_func=favorites_add", params);
        }

        cursor.close();
        db.close();

    }



    /**
     * Order matters. Prefs are written first, because StatisticsAgent reads the user id and login
     * state back from them and syncCart, syncFavorites and fetchMemberIsNew read the
     * stored key. Any other loginType does nothing and leaves the screen open.
     */
    private void completeLogin() {
        JSONObject jsonObject = null;
        MyApplication.flagS = false;
        if (loginType.equals("weixin")) {
            if (loginCallback != null) {
                loginCallback.onLoginFinished();
            }
            Shoppingcart.needRefresh = true;
            try {
                jsonObject = new JSONObject(loginMessage);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // datas supplies key, username, user_avatar (empty when absent) and userid. The same
            // userid is later used for both push aliases.
            AppPrefs.getInstance(UserPortraitActivity.this).setUserKey(jsonObject.optJSONObject("datas").optString("key"));
            AppPrefs.getInstance(UserPortraitActivity.this).setUserName(jsonObject.optJSONObject("datas").optString("username"));
            AppPrefs.getInstance(UserPortraitActivity.this).setUserHeadPic(jsonObject.optJSONObject("datas").optString("user_avatar",""));
            AppPrefs.getInstance(UserPortraitActivity.this).setUserId(jsonObject.optJSONObject("datas").optString("userid"));
            AppPrefs.getInstance(UserPortraitActivity.this).setLoggedIn(true);
            AppPrefs.getInstance(UserPortraitActivity.this).setUserType("wechat");
            // Posted sticky, so a CartSyncEvent subscriber that registers after this screen closes
            // still receives it.
            EventBus.getDefault().postSticky(new CartSyncEvent());
            // Reads the user id and the logged-in flag back from prefs through the application
            // context, so it sees the values written just above.
            StatisticsAgent.setUserData(AppPrefs.getInstance(getApplicationContext()).getUserId(),
                    AppPrefs.getInstance(getApplicationContext()).isLoggedIn(),"wechat");
            //设置友盟推送的别名
            PushAgent.getInstance(UserPortraitActivity.this).setAlias(jsonObject.optJSONObject("datas").optString("userid"), "BAZIRIM_MESSAGE", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean b, String s) {

                }
            });
            JPushHelper.setAlias(jsonObject.optJSONObject("datas").optString("userid"));

            syncCart();
            syncFavorites();
            fetchMemberIsNew();
            // Runs last, so the network requests above have already been started when the
            // activities close.
            clearLoginAndFinish();

        } else if (loginType.equals("phone")) {
            Shoppingcart.needRefresh = true;
            if (loginCallback != null) {
                loginCallback.onLoginFinished();
            }
            try {
                jsonObject = new JSONObject(loginMessage);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            AppPrefs.getInstance(UserPortraitActivity.this).setUserKey(jsonObject.optJSONObject("datas").optString("key"));
            AppPrefs.getInstance(UserPortraitActivity.this).setUserName(jsonObject.optJSONObject("datas").optString("username"));
            AppPrefs.getInstance(UserPortraitActivity.this).setUserHeadPic(jsonObject.optJSONObject("datas").optString("user_avatar", ""));
            AppPrefs.getInstance(UserPortraitActivity.this).setUserId(jsonObject.optJSONObject("datas").optString("userid"));
            AppPrefs.getInstance(UserPortraitActivity.this).setLoggedIn(true);
            // Apart from the order of the flag and the callback, the only difference from the
            // weixin branch is that the stored user type and the statistics label are "phone"
            // instead of "wechat".
            AppPrefs.getInstance(UserPortraitActivity.this).setUserType("phone");
            EventBus.getDefault().postSticky(new CartSyncEvent());
            StatisticsAgent.setUserData(AppPrefs.getInstance(getApplicationContext()).getUserId(),
                    AppPrefs.getInstance(getApplicationContext()).isLoggedIn(), "phone");
            //设置友盟推送的别名
            PushAgent.getInstance(UserPortraitActivity.this).setAlias(jsonObject.optJSONObject("datas").optString("userid"), "BAZIRIM_MESSAGE", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean b, String s) {

                }
            });
            JPushHelper.setAlias(jsonObject.optJSONObject("datas").optString("userid"));

            syncCart();
            syncFavorites();
            fetchMemberIsNew();
            clearLoginAndFinish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.skip:
                // Skip leaves the preferences unsaved and goes straight to the session setup.
                completeLogin();
                break;
            case R.id.button_enter:
                if (selectedCount > 0) {
                    // Joins the ids with commas in tap order; for example, picking 3, 7 and then
                    // 12 gives "3,7,12".
                    StringBuilder stringBuilder = new StringBuilder();
                    int sizeId = selectedIds.size();
                    for (int i = 0; i < sizeId; i++) {
                        if (i == 0) {
                            stringBuilder.append(selectedIds.get(i));
                        } else {
                            stringBuilder.append(",").append(selectedIds.get(i));
                        }
                    }
                    params.put("preference_id", stringBuilder.toString());
                    savePreferences(params);
                } else {
                    ToastHelper.getInstance().showResource(this, R.string.pelase_choose_you_like);
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_portrait);
        // Hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        RecyclerView recyclerView = findViewById(R.id.rv_info);
        enterButton = findViewById(R.id.button_enter);
        enterButton.setOnClickListener(this);

        likeList = new ArrayList<>();
        selectedIds = new ArrayList<>();
        params = new HashMap<>();


        Intent intent = getIntent();
        loginType = intent.getStringExtra("login_type");
        // Assigns loginMessage and tests it in one step. When the extra is absent, loginMessage
        // becomes null rather than its empty default, and key stays unset.
        if (!TextUtils.isEmpty(loginMessage = intent.getStringExtra("login_message"))) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(loginMessage);
                key = jsonObject.optJSONObject("datas").optString("key");
                params.put("key", key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        adapter = new LikeAdapter(likeList);
        recyclerView.setAdapter(adapter);

        // The decoration receives pixel spacings converted from 5dp below and 10dp to the left of
        // each cell in the three-column grid.
        HashMap<String, Integer> map = new HashMap<>();
        map.put("bottom_decoration", DisplayUtils.dp2px(this, 5.0F));
        map.put("left_decoration", DisplayUtils.dp2px(this, 10.0F));


        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);

        SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(map);
        recyclerView.addItemDecoration(spacingItemDecoration);
        selectedCount = 0;
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Reads the state before flipping it, so the counter and the id list move the same
                // way as the toggle. Going from unchecked to checked adds one; going back removes
                // one.
                boolean isCheck = ((LikeInfo) baseQuickAdapter.getData().get(i)).isIscheck();
                if (!isCheck) {
                    selectedCount++;
                    selectedIds.add(((LikeInfo) baseQuickAdapter.getData().get(i)).getId());
                } else {
                    selectedCount--;
                    selectedIds.remove(((LikeInfo) baseQuickAdapter.getData().get(i)).getId());
                }
                if (selectedCount > 0) {
                    setEnterButtonActive(true);
                } else {
                    setEnterButtonActive(false);
                }
                ((LikeInfo) baseQuickAdapter.getData().get(i)).setIscheck(!isCheck);
                // Payload 0 requests a partial rebind of this single item instead of a full
                // rebind.
                baseQuickAdapter.notifyItemChanged(i,0);
            }
        });

        loadPreferenceList();
        // Registers with MyApplication so clearLoginAndFinish can close this screen together with
        // the other tracked ones.
        MyApplication.addActivity(this);
        LiveEventBusHelper.INSTANCE.postTyped("personal_need_refresh", true, Boolean.class);

        // Assigned after the list request starts; it is used only by the sync methods reached from
        // completeLogin.
        dbHelper = DatabaseHelper.getInstance();
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);

        TextView skip = (BazirimTextView) findViewById(R.id.skip);
        // When MyApplication.flagQ is set, skip is hidden, so leaving this screen then requires a
        // selection that saves successfully.
        if (MyApplication.flagQ) {
            skip.setVisibility(View.GONE);
        } else {
            skip.setVisibility(View.VISIBLE);
        }
        skip.setOnClickListener(this);
    }

    /**
     * Only swaps the enter button background.
     */
    private void setEnterButtonActive(boolean on) {
        if (on) {
            enterButton.setBackgroundResource(R.drawable.login_butbkred);
        } else {
            enterButton.setBackgroundResource(R.drawable.por_in_nor_btn);
        }
    }

    private void savePreferences(final Map<String, String> params) {
        // Cancelable progress dialog, dismissed in both callbacks.
        DialogUtils.showCancelableDialog(UserPortraitActivity.this, true);
        com.veldadex.mobimarketsim.net.HttpClient.getInstance().post(MyApplication.apiUrl + "bz_ctr=member_index&bz_func=saveMemberPreference", params,
                new Callback2() {

                    @Override
                    public void onError() {
                        DialogUtils.dismissDialog();
                        // With a network present the failure is shown as a timeout, otherwise as a
                        // connection failure.
                        if (SystemUtils.isHaveNet(UserPortraitActivity.this)) {
                            TipToast.getInstance(UserPortraitActivity.this).showText(getString(R.string.get_out_time));
                        } else {
                            TipToast.getInstance(UserPortraitActivity.this).showText(getString(R.string.connect_failed));

                        }
                    }

                    @Override
                    public void onSuccess(String responseString, String statusCode) {
                        DialogUtils.dismissDialog();
                        // Only 2002004 counts as saved. Any other code keeps the screen open and
                        // shows a generic failure toast.
                        if ("2002004".equals(statusCode)) {
                            completeLogin();
                        } else {
                            TipToast.getInstance(UserPortraitActivity.this).showText(getString(R.string.request_failed));
                        }
                    }
                });
    }

    /**
     * Fetches member info and stores the new-member state. Only "1" or "0" is accepted. The event is posted only when the value differs from
     * MyApplication.miniProgramType, while the pref is written every time.
     */
    public void fetchMemberIsNew() {
        Map<String, String> params = new HashMap<>();
        params.put("key", AppPrefs.getInstance(UserPortraitActivity.this).getUserKey());
        HttpClient.getInstance(this).getJsonWithTag(MyApplication.apiUrl
                        + "&bz_ctr=index&bz_func=member_info_for_new", params,
                new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(JSONObject responseString) {
                        String status_code = "" + responseString.optString("status_code", "");
                        // Only 202001 is handled; other codes and request errors change nothing.
                        if (TextUtils.equals(status_code, "202001")) {
                            String member_is_new = responseString.optJSONObject("datas").optString("member_is_new", "");
                            // Any other value, including a missing field read as empty, changes
                            // nothing. For example, with miniProgramType "0" and a response of
                            // "1", the field is updated, MemberStatusEvent("1") is posted and "1"
                            // is stored. A second "1" is stored again without an event.
                            if (TextUtils.equals("1", member_is_new) || TextUtils.equals("0", member_is_new)) {
                                if (!TextUtils.equals("" + MyApplication.miniProgramType, "" + member_is_new)) {
                                    MyApplication.miniProgramType = member_is_new;
                                    EventBus.getDefault().post(new MemberStatusEvent(member_is_new + ""));
                                }
                                AppPrefs.getInstance(UserPortraitActivity.this).setNewUserPrice("" + member_is_new);
                            }
                        }

                    }

                    @Override
                    public void onErrors(Call errorResponse, Exception exception) {
                    }
                });
    }


    /**
     * Shared by both syncs. bzUrl picks the endpoint and is passed to deleteUploaded with the
     * goods_id from this request's own map, so each callback deletes only its own row.
     */
    private void postMemberAction(String bzUrl, Map<String, String> map) {
        HttpClient.getInstance(UserPortraitActivity.this).getJsonWithTag(MyApplication.apiUrl
                + bzUrl, map, new HttpClient.HttpCallback() {
            @Override
            public void onErrors(Call errorResponse, Exception exception) {
                // Uses the same network check as savePreferences; on this path the row stays in
                // the table.
                if (SystemUtils.isHaveNet(UserPortraitActivity.this)) {

                    TipToast.getInstance(UserPortraitActivity.this).showText(getString(R.string.get_out_time));
                } else {
                    TipToast.getInstance(UserPortraitActivity.this).showText(getString(R.string.connect_failed));
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    // Any non-null response counts here; status_code is not checked before the
                    // local row is removed.
                    Shoppingcart.needRefresh = true;
                    dbHelper.deleteUploaded(bzUrl, map.get("goods_id"));
                } else {
                    TipToast.getInstance(UserPortraitActivity.this).showTextResource(R.string.get_out_time);
                }
            }
        });
    }
}
