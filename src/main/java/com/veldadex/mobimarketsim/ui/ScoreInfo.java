/*
 * Shows the user's points page: a header filled from the intent extras "sex", "age" and "info",
 * and a list of point-log rows fetched from the pointsLog endpoint. Loading happens in onResume
 * only while needRefresh is set; it starts true, and the voucher and sign-in clicks set it again,
 * so returning from those screens reloads the list. Page-view reporting is paired between onResume
 * and onPause.
 */
package com.veldadex.mobimarketsim.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.kotlin.common.bus.LiveEventBusHelper;
import com.kotlin.ui.login.LoginDefaultActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.pagetitle.PageTitles;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.jsbridge.JsWebviewActivity;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.selfview.SongTiTextViewN;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.ui.signcenter.SignCenterActivity;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.DialogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreInfo extends BaseActivity implements View.OnClickListener {
    private SongTiTextView totalScoreText;
    private LinearLayout scoreLayout;
    private ImageView backButton, ruleButton, sexImage;
    private LinearLayout signLayout, voucherLayout;
    private SongTiTextViewN userNameText;
    private SongTiTextView vipLevelText;
    /**
     * When the loading dialog is cancelled, this drops requests that carry the tag "1".
     */
    private DialogInterface.OnCancelListener cancelListener;
    private SimpleDraweeView avatarView;
    private String sex;
    private String age;

    /**
     * Starts true so the first onResume loads the log.
     */
    private boolean needRefresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_score_info);

        Intent intent = getIntent();
        sex = intent.getStringExtra("sex");
        age = intent.getStringExtra("age");

        // Posted on every creation so listeners of "personal_need_refresh" update.
        LiveEventBusHelper.INSTANCE.postTyped("personal_need_refresh", true, Boolean.class);

        cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                HttpClient.getInstance(ScoreInfo.this).cancelRequests((Object) "1");
            }
        };
        initViews();
    }

    /**
     * A "sex" of "1" picks the male icon, any other non-null value the female one, and a missing
     * value leaves the layout default. The age is shown unless it is empty or the literal text
     * "null". The "info" JSON supplies nickname, points (with a leading space) and avatar; if
     * parsing fails the header keeps its layout text.
     */
    private void initViews() {
        DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.layout_score_title));
        Intent intent = getIntent();
        avatarView = findViewById(R.id.img_personal_pc);

        userNameText = (SongTiTextViewN) findViewById(R.id.txt_user_name);
        totalScoreText = (SongTiTextView) findViewById(R.id.txt_user_total_score);
        scoreLayout = (LinearLayout) findViewById(R.id.layout_user_score);

        backButton = (ImageView) this.findViewById(R.id.btn_2);
        backButton.setOnClickListener(this);

        ruleButton = (ImageView) this.findViewById(R.id.to_rule);
        ruleButton.setOnClickListener(this);

        signLayout = findViewById(R.id.liner_to_sign);
        voucherLayout = findViewById(R.id.liner_to_voucher);
        vipLevelText = (SongTiTextView) findViewById(R.id.txt_vip_level);
        sexImage = findViewById(R.id.image_sex);

        voucherLayout.setOnClickListener(this);
        signLayout.setOnClickListener(this);

        findViewById(R.id.img_voucher).setOnClickListener(this);


        if (sex != null) {
            if (sex.equals("1")) {
                sexImage.setBackground(getResources().getDrawable(R.drawable.me_man_ico));
            } else {
                sexImage.setBackground(getResources().getDrawable(R.drawable.me_woman_ico));
            }
        }

        if (!TextUtils.isEmpty(age) && !age.equals("null")) {
            vipLevelText.setText(age);
        }
        if (intent.getStringExtra("info") != null) {
            try {
                JSONObject member = new JSONObject(intent.getStringExtra("info"));
                userNameText.setText(member.optString("nickname", ""));
                totalScoreText.setText(" " + member.optString("point", ""));

                FrescoImageHelper.loadImage(member.optString("avatar", ""), avatarView, R.drawable.personal_center_head);
                avatarView.setVisibility(View.VISIBLE);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The sex icon is reset from stored preferences, replacing the one chosen from the intent. A
     * cancellable loading dialog is shown, and the log is fetched with the user key.
     */
    private void loadPointsLog() {
        if (AppPrefs.getInstance(ScoreInfo.this).getUserSex().equals("1")) {
            sexImage.setBackground(getResources().getDrawable(R.drawable.me_man_ico));
        } else {
            sexImage.setBackground(getResources().getDrawable(R.drawable.me_woman_ico));
        }
        DialogUtils.showDialogWithCancelListener(ScoreInfo.this, true, cancelListener);
        Map<String, String> params = new HashMap<String, String>();
        params.put("key", AppPrefs.getInstance(this).getUserKey());

        HttpClient.getInstance(this).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_index&bz_func=pointsLog", params, new HttpClient.ResponseCallback() {

            @Override
            public void onErrors(Call call, Exception e) {
                DialogUtils.dismissDialog();
                TipToast.getInstance(ScoreInfo.this).showTextResource(R.string.get_out_time);
            }

            @Override
            public void onSuccess(JSONObject object) {
                // Rows are cleared before the response is checked, so any error path leaves the
                // list empty.
                scoreLayout.removeAllViews();
                DialogUtils.dismissDialog();
                if (null == object) {
                    TipToast.getInstance(ScoreInfo.this).showTextResource(R.string.get_out_time);
                    return;
                }
                // A "datas.error" field takes priority and is shown as a toast.
                if (object.optJSONObject("datas") != null && object.optJSONObject("datas").opt("error") != null) {
                    TipToast.getInstance(ScoreInfo.this).showText(object.optJSONObject("datas").optString("error"));
                    return;
                }
                String status_desc = object.optString("status_code", "");
                // Code 102002 opens the login screen, and the code is still checked below, so its
                // status_desc toast also appears.
                if (status_desc.equals("102002")) {
                    LoginDefaultActivity.Companion.start(ScoreInfo.this);
                }
                String status_code = object.optString("status_code", "");
                // Only code 106001 fills the list: member_points replaces the header total, and
                // one row is inflated for each entry in "list".
                if (status_code.equals("106001")) {
                    JSONObject datas = object.optJSONObject("datas");
                    JSONArray logs = datas.optJSONArray("list");
                    totalScoreText.setText(object.optJSONObject("datas").optString("member_points", ""));
                    for (int i = 0; i < logs.length(); i++) {
                        JSONObject logItem = logs.optJSONObject(i);
                        View view = LayoutInflater.from(ScoreInfo.this).inflate(R.layout.item_score, null);
                        TextView scoreText = (TextView) view.findViewById(R.id.txt_user_score);//积分
                        TextView dateText = (TextView) view.findViewById(R.id.txt_score_data);//时间
                        TextView scoreName = (TextView) view.findViewById(R.id.txt_score_name);//得分名称

                        SimpleDateFormat formatter = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss", Locale.CHINA);

                        // pl_addtime is in seconds and is turned into milliseconds for Date, so 60
                        // becomes 60000; it is formatted in the device time zone.
                        long time = Long.valueOf(logItem.optString("pl_addtime", ""));
                        dateText.setText(formatter.format(new Date(time * 1000L)));

                        // Negative amounts keep their own sign and any other amount gets "+", so
                        // "5" shows as "+5" and "-5" stays "-5".
                        String score = logItem.optString("pl_points", "");
                        if (score.startsWith("-")) {
                            scoreText.setText(score);
                        } else {
                            scoreText.setText("+" + score);
                        }

                        scoreName.setText(logItem.optString("pl_desc", ""));

                        scoreLayout.addView(view);
                    }
                } else {
                    TipToast.getInstance(ScoreInfo.this).showText(object.optString("status_desc", ""));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReportManager.getInstance().reportPageEvent(new PageReportData("center_points", PageTitles.getPageTitle("center_points"), "activity"));
        if (needRefresh) {//首次进入或从其他页面返回时刷新积分记录
            needRefresh = false;
            loadPointsLog();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the page report that onResume opened.
        ReportManager.getInstance().reportPageEnd("center_points");
    }

    // 跳转登录界面
    private void gotoLogin() {
        LoginDefaultActivity.Companion.start(this);
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        // The voucher entries set needRefresh so points spent there show on return. The sign-in
        // entry also notifies the personal page, and it opens the sign-in center only for a
        // logged-in user, otherwise the login screen.
        switch (v.getId()) {
            case R.id.btn_2://返回键
                ScoreInfo.this.onBackPressed();
                break;
            case R.id.to_rule:
                startActivity(new Intent(ScoreInfo.this, JsWebviewActivity.class).putExtra("url", DisplayUtils.getConfigUrl("score_instruction")).putExtra("tag", "score_instruction").putExtra("title", getResources().getString(R.string.integral_rule)));
                break;
            case R.id.img_voucher:
            case R.id.liner_to_voucher:
                needRefresh = true;
                Intent intent = new Intent();
                intent.setClass(ScoreInfo.this, VoucherCenter.class);
                startActivity(intent);
                break;
            case R.id.liner_to_sign:
                //我的界面更新签到按钮的状态
                LiveEventBusHelper.INSTANCE.postTyped("personal_need_refresh", true, Boolean.class);
                //返回本页面时刷新积分记录
                needRefresh = true;
                if (AppPrefs.getInstance(this).isLoggedIn()) {
                    Intent intent_sign = new Intent();
                    intent_sign.setClass(ScoreInfo.this, SignCenterActivity.class);
                    this.startActivity(intent_sign);
                } else {
                    gotoLogin();
                }
                break;
        }
    }


}
