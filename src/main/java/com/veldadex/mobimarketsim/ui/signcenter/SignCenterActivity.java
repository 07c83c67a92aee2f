/*
 * Shows a monthly check-in calendar and a sign-in button, both filled from a server request.
 * onCreate wires the views and a seven-column grid, builds the shared request parameters, shows a
 * loading dialog, then calls reloadSignData. loadSignData parses the response into sign records
 * and stage rewards and hands them to showSignData, which rebuilds the cell list and updates the
 * button and texts. Pressing the button runs signIn, which on success reloads the calendar and
 * shows the points dialog. onResume and onPause report the page start and end under the same
 * "center_sign" name.
 */
package com.veldadex.mobimarketsim.ui.signcenter;

import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.CalendarAdapter;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.pagetitle.PageTitles;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseProgressActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.selfview.SelfFontTextView;
import com.veldadex.mobimarketsim.selfview.SignSuccessDialog;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.selfview.recyclerview.SpacingItemDecoration;
import com.veldadex.mobimarketsim.ui.signcenter.model.SignDay;
import com.veldadex.mobimarketsim.ui.signcenter.model.SignRecord;
import com.veldadex.mobimarketsim.ui.signcenter.model.StageReward;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignCenterActivity extends BaseProgressActivity implements View.OnClickListener{
    private RecyclerView rv_date;
    private LinearLayout ll_sign_btn_container;
    private BazirimTextView bt_sign;
    private BazirimTextView dateTv;
    private SongTiTextView signContinue;
    private SongTiTextView signDescription;
    /**
     * Request parameters shared by both requests. It holds only the user key and is built once in
     * onCreate.
     */
    private Map<String, String> params;
    private ProgressBar pb_loading;
    private CalendarAdapter adapter;
    /**
     * Cell list for the calendar. The same instance is passed to the adapter and is refilled in
     * place by showSignData, never replaced.
     */
    private List<SignDay> signDays;
    private LinearLayout ll_bg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_center);
        initTitleBar();
        ll_bg=findViewById(R.id.ll_bg);
        pb_loading = findViewById(R.id.pb_loading);
        ll_sign_btn_container = findViewById(R.id.ll_sign_btn_container);
        bt_sign = findViewById(R.id.bt_sign);
        signDescription = findViewById(R.id.tv_sign_description);
        dateTv = findViewById(R.id.tv_date);
        signContinue = findViewById(R.id.tv_sign_day);
        rv_date = findViewById(R.id.rv_date);
        signDays = new ArrayList<>();
        adapter = new CalendarAdapter(signDays);
        // Seven columns give one row per week, so the 42 cells built by showSignData fill six
        // rows.
        GridLayoutManager layoutManager = new GridLayoutManager(this,7);
        HashMap<String,Integer> map = new HashMap<>();
        map.put("bottom_decoration", DisplayUtils.dp2px(this,5.0F));
        rv_date.addItemDecoration(new SpacingItemDecoration(map));
        rv_date.setLayoutManager(layoutManager);
        rv_date.setAdapter(adapter);
        // setOnClickListener makes the container clickable. showSignData later sets clickability
        // from the sign status, so that call must run after this one for a disabled button to stay
        // disabled.
        ll_sign_btn_container.setOnClickListener(this);
        // Must be filled before reloadSignData, since both requests send this map.
        params = new HashMap<>();
        params.put("key", AppPrefs.getInstance(this).getUserKey());
        // Dismissed in both callbacks of loadSignData, on success as well as on error.
        DialogUtils.showCancelableDialog(this,true);
        reloadSignData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the page event reported in onResume, using the same page name.
        ReportManager.getInstance().reportPageEnd("center_sign");
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReportManager.getInstance().reportPageEvent(new PageReportData("center_sign",
                PageTitles.getPageTitle("center_sign"), "activity",
                ReportHelper.getPageParams("center_sign")));
    }

    private  boolean isLeapYear(int year) {
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    /*
    获取星期第几天 0~6
     */
    private  int getMonDays(int year,int month,int day){
        // January and February are treated as months 13 and 14 of the previous year, so the
        // formula sees February as the last month and its leap day does not shift the count.
        if (month == 1 || month == 2) {
            month += 12;
            year--;
        }
        // The +1 makes 0 Sunday and 1 Monday. For 1 January 2024 the inputs become month 13 of
        // 2023, the sum is 2549, and 2549 % 7 is 1, a Monday.
        int week = (day + 2 * month + 3 * (month + 1) / 5 + year + year / 4 - year / 100 + year / 400 + 1) % 7;
        return week;
    }

    /**
     * Expects a month from 1 to 12. Any other value, including 0 or 13, falls to the default and
     * gives 30.
     */
    private  int getMonthTime(int year,int month){
        int monthTime;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                monthTime = 31;
                break;
            case 2:
                if (isLeapYear(year)) {
                    monthTime = 29;
                } else {
                    monthTime = 28;
                }
                break;
            default:
                monthTime = 30;
                break;
        }
        return monthTime;
    }

    /**
     * From March onward it returns the previous month's length. For January and February it
     * returns December of the year before, 31 days, which also equals January's length.
     */
    private  int getLastMonthTime(int year,int month){
        if(month>2){
            return getMonthTime(year,month-1);
        }
        return getMonthTime(year-1,12);
    }


    private void initTitleBar() {
        findViewById(R.id.question_explain).setVisibility(View.GONE);
        SelfFontTextView mTitleText = findViewById(R.id.tv_title);
        mTitleText.setText(getString(R.string.score_sign_center));
        findViewById(R.id.ib_back).setOnClickListener(this);
        DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.ll_title_top_black));

    }

    private void signIn() {
        // Hidden again in both callbacks.
        pb_loading.setVisibility(View.VISIBLE);
        HttpClient.getInstance(this).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_sign&bz_func=signIn", params, new HttpClient.ResponseCallback() {
            @Override
            public void onErrors(Call error, Exception e) {
                pb_loading.setVisibility(View.GONE);
                TipToast.getInstance(SignCenterActivity.this).showTextResource(R.string.get_out_time);
            }

            @Override
            public void onSuccess(JSONObject result) {
                pb_loading.setVisibility(View.GONE);
                // "104001" marks a handled sign-in. Only datas.status 1 counts as success; any
                // other status, or missing datas, shows no message.
                if (result != null && result.optString("status_code").equals("104001")) {
                   JSONObject datas = result.optJSONObject("datas");
                   if(datas!=null&&datas.optInt("status")==1){
                       // The reload starts before the dialog appears, so the calendar can switch
                       // to the signed state behind it.
                       reloadSignData();
                       int points = datas.optInt("points");
                       showPointsDialog(points);
                   }
                } else {
                    // A null result without an error gives the user no feedback.
                    if (null != result)
                        TipToast.getInstance(SignCenterActivity.this).showText(result.optString("status_desc"));
                }
            }
        });
    }


    private void loadSignData(){
        HttpClient.getInstance(this).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_sign&bz_func=getMemberSignData", params, new HttpClient.ResponseCallback() {
            @Override
            public void onErrors(Call error, Exception e) {
                DialogUtils.dismissDialog();
                TipToast.getInstance(SignCenterActivity.this).showTextResource(R.string.get_out_time);
            }

            @Override
            public void onSuccess(JSONObject result) {
                DialogUtils.dismissDialog();
                // Only status code "105001" carries calendar data. Other codes show the server's
                // status_desc text.
                if (result != null && result.optString("status_code").equals("105001")) {
                    JSONObject datas = result.optJSONObject("datas");
                    if(datas!=null){
                        // optInt returns 0 for missing fields, so an absent if_sign_today reads as
                        // not signed.
                        int if_sign_today = datas.optInt("if_sign_today");
                        datas.optInt("total_sign_days");
                        int series_sign_days = datas.optInt("series_sign_days");
                        int current_year = datas.optInt("current_year");
                        int current_month = datas.optInt("current_month");
                        int current_day = datas.optInt("current_day");
                        String sign_desc = datas.optString("sign_desc");
                        JSONArray sign_list = datas.optJSONArray("sign_list");
                        JSONArray item_list = datas.optJSONArray("item_list");
                        List<SignRecord> signRecords = new ArrayList<>();
                        List<StageReward> stageRewards = new ArrayList<>();
                        // Missing arrays leave the lists empty, and the calendar still lists every
                        // day unmarked. Null entries inside an array are skipped.
                        if (sign_list != null) {
                            int len = sign_list.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject signRecord = sign_list.optJSONObject(i);
                                if (signRecord != null) {
                                    SignRecord record = new SignRecord();
                                    record.setIfStandard(signRecord.optInt("if_standard"));
                                    record.setSignId(signRecord.optInt("s_id"));
                                    record.setMemberId(signRecord.optInt("member_id"));
                                    record.setSignYearMonth(signRecord.optString("sign_year_month"));
                                    record.setSignPoints(signRecord.optInt("sign_points"));
                                    record.setDays(signRecord.optInt("days"));
                                    signRecords.add(record);
                                }

                            }
                        }
                        if(item_list!=null){
                            int len = item_list.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject itemStageReward = item_list.optJSONObject(i);
                                if (itemStageReward != null) {
                                    StageReward stageReward = new StageReward();
                                    stageReward.setStageDays(itemStageReward.optInt("stage_days"));
                                    stageReward.setStagePoints(itemStageReward.optInt("stage_points_num"));
                                    stageRewards.add(stageReward);
                                }
                            }
                        }
                        showSignData(if_sign_today,series_sign_days,current_year
                                ,current_month,current_day,sign_desc,signRecords,stageRewards);
                    }
                } else {
                    if (null != result)
                        TipToast.getInstance(SignCenterActivity.this).showText(result.optString("status_desc"));
                }
            }
        });
    }




    /**
     * Clears signDays and refills it, so the grid always holds exactly 42 cells.
     */
    private void showSignData(int sign_status,int series_sign_days,int year
                              ,int month, int day, String sign_desc
                              , List<SignRecord> signRecords
                              , List<StageReward> stageRewards){
        signDays.clear();
        ll_bg.setVisibility(View.VISIBLE);
        // 1 means already signed today. The button is disabled and the streak replaces XX in the
        // text, so a streak of 5 shows the number 5.
        if(sign_status==1){
            ll_sign_btn_container.setBackgroundResource(R.drawable.already_signed_in_btn_bg);
            bt_sign.setText(getString(R.string.sign_over));
            ll_sign_btn_container.setClickable(false);
            signContinue.setText(getString(R.string.sign_series_count).replace("XX",String.valueOf(series_sign_days)));

        }else {
            ll_sign_btn_container.setBackgroundResource(R.drawable.sign_in_btn_bg);
            bt_sign.setText(getString(R.string.sign));
            ll_sign_btn_container.setClickable(true);
            signContinue.setText(getString(R.string.sign_no));
        }
        signDescription.setText(sign_desc);
        // YYYY becomes the year and MM the month padded to two digits, so March 2024 fills in 2024
        // and 03.
        dateTv.setText(getString(R.string.sign_date).replace("YYYY", String.valueOf(year)).replace("MM",String.format("%02d",month)));
        // Weekday of the 1st, from 0 for Sunday to 6 for Saturday. It is also the number of
        // leading cells taken from the previous month.
        int monDay=getMonDays(year,month,1);
        int lastMonthDay=getLastMonthTime(year,month);
        for(int m=0;m<=monDay-1;m++){
            SignDay date = new SignDay();
            date.setInMonth(true);
            // Leading cells count up to the previous month's last day. With monDay 3 and a 30-day
            // previous month they show 28, 29 and 30.
            date.setDayOfMonth(lastMonthDay - monDay + 1 + m);
            date.setPadding(true);
            signDays.add(date);
        }
        int currentMonthTime = getMonthTime(year,month);
        // The number of cells used so far. It is at most 6 + 31 = 37, so the trailing loop always
        // adds at least five cells.
        int lastMon = monDay + currentMonthTime;
        SparseIntArray sparseArray = new SparseIntArray();
        int len = signRecords.size();
        for(int i=0;i<len;i++){
            SignRecord signRecord = signRecords.get(i);
            // Keyed by day of month. If two records share a day, the later one wins. A stored
            // value of -1 reads as no record in the lookup below.
            sparseArray.put(signRecord.getDays(), signRecord.getIfStandard());
        }
        SparseIntArray stageRewardsSparse = new SparseIntArray();
        int size = stageRewards.size();
        for(int i=0;i<size;i++){
            StageReward stageReward = stageRewards.get(i);
            // Maps stage day to points. If two stages share a day, the later one wins, and points
            // of -1 read as no reward.
            stageRewardsSparse.put(stageReward.getStageDays(), stageReward.getStagePoints());
        }
        for (int k = 1; k <= currentMonthTime; k++) {
            SignDay date = new SignDay();
            date.setInMonth(true);
            date.setDayOfMonth(k);
            // Every cell stores the current day number. Matching it against dayOfMonth is left to
            // whoever reads the SignDay.
            date.setToday(day);
            // -1 is the missing marker, so signed here means a stage reward is set for day k, not
            // that the user signed that day.
            if(stageRewardsSparse.get(k,-1)!=-1){
                date.setSigned(true);
                date.setRewardPoints(stageRewardsSparse.get(k));
            }else {
                date.setSigned(false);
                date.setRewardPoints(-1);
            }
            // hasRecord marks a sign record for day k. standard is true only when its if_standard
            // value is exactly 1.
            if(sparseArray.get(k,-1)==-1){
               date.setHasRecord(false);
               date.setStandard(false);
            }else {
                date.setHasRecord(true);
                date.setStandard(sparseArray.get(k)==1);
            }
            signDays.add(date);
        }
        for(int n=lastMon+1;n<=42;n++){
            SignDay date = new SignDay();
            date.setInMonth(true);
            // Trailing cells restart at 1 for the next month. With lastMon 35 the loop runs n from
            // 36 to 42, giving days 1 to 7.
            date.setDayOfMonth(n - lastMon);
            date.setPadding(true);
            signDays.add(date);
        }
        // Full refresh, since the number and content of the cells may all change.
        adapter.notifyDataSetChanged();
    }

    private void showPointsDialog(int points) {
        SignSuccessDialog signSuccessDialog = new SignSuccessDialog(this,points);
        signSuccessDialog.show();
    }


    private void reloadSignData(){
        // Clearing happens in showSignData when the response arrives, so the current calendar
        // stays in place until new data is ready.
        loadSignData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Only reachable while the container is clickable, that is, while today is not yet
            // signed.
            case R.id.ll_sign_btn_container:
                signIn();
                break;
            case R.id.ib_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

}
