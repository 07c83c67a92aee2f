/*
 * Builds the help center screen from an article list fetched once in onCreate. It adds one
 * tappable row per article to contentLayout, and each row opens that article's page in
 * JsWebviewActivity. onResume and onPause report the page start and end to ReportManager under the
 * same page key. Repeated taps on the title count toward opening test mode, but only when
 * AppConfig.testModeSwitch is non-empty. The service icon opens customer consultation for
 * logged-in users and the login screen for everyone else.
 */
package com.veldadex.mobimarketsim.ui.help;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.kotlin.api.domain.service.ServiceGroupData;
import com.kotlin.testmode.TestModelActivity;
import com.kotlin.testmode.ClickCounter;
import com.kotlin.ui.login.LoginDefaultActivity;
import com.veldadex.mobimarketsim.AppConfig;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.jsbridge.JsWebviewActivity;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.utils.QiyuServiceHelper;
import com.veldadex.mobimarketsim.utils.NetworkRequester;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.DialogUtils;

import app.util.ViewExtensionsKt;

import app.util.ContextUtils;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 帮助中心
 */
public class HelpCenterActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout contentLayout;
    /**
     * Counts taps on the title; its callback decides when to show a countdown hint and when to
     * open test mode.
     */
    private final ClickCounter testModeClicker = new ClickCounter();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center);

        contentLayout = findViewById(R.id.help_content_layout);
        // Removes any views the layout file put here, so only the rows built from the server
        // response appear.
        contentLayout.removeAllViews();
        ImageView ivService = findViewById(R.id.iv_service);
        ivService.setOnClickListener(this);
        ViewExtensionsKt.startInfiniteScaleAnim(ivService);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(com.sdk.R.id.title).setOnClickListener(this);
        getHelpContentFromServer();
    }

    private void getHelpContentFromServer() {
        // Each of the two callbacks dismisses this dialog before doing anything else.
        DialogUtils.showCancelableDialog(this, true);
        String url = MyApplication.apiUrl + "bz_ctr=article&bz_func=article_list&ac_id=2";
        NetworkRequester requester = NetworkRequester.getInstance(this);
        requester.getJsonCallback(url, new NetworkRequester.ResponseCallback() {
            @Override
            public void onErrors(Call error, Exception e) {
                DialogUtils.dismissDialog();
                TipToast.getInstance(HelpCenterActivity.this).showTextResource(R.string.get_out_time);
            }

            @Override
            public void onSuccess(JSONObject json) {
                DialogUtils.dismissDialog();
                // Success here is judged by the code field equal to "200"; a non-null response
                // with any other code falls to the last branch and shows status_desc.
                if (json != null&&json.optString("code").equals("200")) {
                        JSONObject contentObj=json.optJSONObject("datas");
                        // A missing datas object or an empty article_list adds no rows and shows
                        // no message.
                        if(contentObj!=null){
                            JSONArray contentArr = contentObj.optJSONArray("article_list");
                            if (contentArr != null && contentArr.length() > 0) {
                                for (int i = 0; i < contentArr.length(); i++) {
                                    // One row is inflated per article, with its icon, title and
                                    // article id filled in before it is added.
                                    View v = LayoutInflater.from(HelpCenterActivity.this).inflate(R.layout.item_help_center_text, null);
                                    TextView contentText = v.findViewById(R.id.help_content_text);
                                    SimpleDraweeView icon = v.findViewById(R.id.help_content_icon);
                                    FrescoImageHelper.loadImage(contentArr.optJSONObject(i).optString("icon_src"), icon, -1);
                                    contentText.setText(contentArr.optJSONObject(i).optString("article_title"));
                                    // The article id is stored as the text view's tag and read
                                    // back when the row is clicked to build the page URL.
                                    contentText.setTag(contentArr.optJSONObject(i).optString("article_id"));
                                    // The loop index is copied into a final local so the click
                                    // listener can look up this article's title later.
                                    final int index =i;
                                    v.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(HelpCenterActivity.this, JsWebviewActivity.class);
                                            // The page URL is baseUrl plus the article page path,
                                            // with the tagged article_id as its query value.
                                            intent.putExtra("url", MyApplication.baseUrl + "/wap_app/tmpl/article_show.html?article_id=" + (contentText.getTag()));
                                            intent.putExtra("title", "" + contentArr.optJSONObject(index).optString("article_title", ""));
                                            intent.putExtra("need_show_share", "1");
                                            startActivity(intent);
                                        }
                                    });
                                    // The last row hides its bottom divider; with three articles,
                                    // only the row at i == 2 loses it.
                                    if (i == (contentArr.length() - 1)) {
                                        v.findViewById(R.id.help_content_bottom_line).setVisibility(View.GONE);
                                    }
                                    contentLayout.addView(v);
                                }
                            }
                     }

                } else if (json == null) {
                    TipToast.getInstance(HelpCenterActivity.this).showTextResource(R.string.get_out_time);
                } else {
                    TipToast.getInstance(HelpCenterActivity.this).showText(json.optString("status_desc"));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page view, building its parameters from the fromPageSeatId extra of the
        // launching intent.
        ReportManager.getInstance().reportPageEvent(new PageReportData("help_center","帮助中心","user_center", ReportHelper.buildPageParamsWithSeat("help_center",getIntent().getStringExtra("fromPageSeatId"))));

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the page report opened in onResume under the same help_center key.
        ReportManager.getInstance().reportPageEnd("help_center");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case com.sdk.R.id.title:

                // An empty testModeSwitch makes title taps do nothing at all.
                if (TextUtils.isEmpty(AppConfig.testModeSwitch)) {
                    return;
                }
                // 点击事件处理
                testModeClicker.doClick(clicks -> {
                    if (clicks == 6) {
                        TestModelActivity.start(HelpCenterActivity.this);
                    } else if (clicks > 3) {
                        ContextUtils.showToast(HelpCenterActivity.this, "再点" + (6 - clicks) + "次进入测试模式");
                    }
                    return null;
                });
                break;
            case R.id.iv_service:
                // Consultation needs a logged-in user; a missing serviceGroup passes an empty
                // group value rather than skipping the call.
                if(AppPrefs.getInstance(this).isLoggedIn()) {
                    ServiceGroupData groupData = MyApplication.serviceGroup;
                    QiyuServiceHelper.startConsult(this,
                            groupData == null ? "" : groupData.getGroupHelp(),
                            AppPrefs.getInstance(this).getUserHeadPic());
                }else{
                    LoginDefaultActivity.Companion.start(this);
                }
                break;
            default:
                break;
         }
    }
}
