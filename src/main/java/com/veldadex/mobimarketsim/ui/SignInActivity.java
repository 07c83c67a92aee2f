/*
 * Runs a daily check-in screen for a logged-in member. It shows today's date, loads the member's
 * check-in state and total count, and on a tap submits a check-in and shows the points earned in
 * an animated dialog. Both requests send params, which holds only the stored user key.
 * loadSignInfo fills in points and the note text and enables the button only if today is not yet
 * signed; a successful signIn disables the button, reloads that info and shows the dialog. A user
 * who is not logged in is sent to the login screen, and the activity finishes before any view is
 * built.
 */
package com.veldadex.mobimarketsim.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kotlin.ui.login.LoginDefaultActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.selfview.AssessAnimationDialog;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class SignInActivity extends BaseActivity implements View.OnClickListener {

    private ImageView signImageBtn;
    private TextView signNumber;
    private TextView signDate, signNote;
    private Map<String, String> params;
    /**
     * Defaults to 50 and is replaced by loadSignInfo whenever the server's points value parses; a
     * failed parse keeps the previous value.
     */
    private int points = 50;

    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // finish, start login, then return before setContentView, so no views, params or listeners
        // are set up in this case.
        if(!AppPrefs.getInstance(SignInActivity.this).isLoggedIn()){
            finish();
            LoginDefaultActivity.Companion.start(SignInActivity.this);
            return;
        } else {
            setContentView(R.layout.activity_sign_in);
            DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.sign_title));

            params = new HashMap<String, String>();

            params.put("key", AppPrefs.getInstance(this).getUserKey());

            signDate = findViewById(R.id.sign_date);
            signNumber = findViewById(R.id.sign_number);
            signImageBtn = findViewById(R.id.sign_image_btn);
            signNote = findViewById(R.id.sign_note);

            // Formats the device's current date as year-month-day for the header.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date(System.currentTimeMillis());
            signDate.setText(sdf.format(date));

            signImageBtn.setOnClickListener(this);
            findViewById(R.id.sign_ticket_btn).setOnClickListener(this);
            findViewById(R.id.btn_back).setOnClickListener(this);

            // This loading dialog is dismissed by either callback of loadSignInfo.
            DialogUtils.showCancelableDialog(this, true);
            loadSignInfo();
        }
    }

    private void signIn(){
        DialogUtils.showCancelableDialog(SignInActivity.this, true);
        HttpClient.getInstance(this).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_sign&bz_func=addPointAndAddSign", params, new HttpClient.HttpCallback() {
            @Override
            public void onErrors(Call error, Exception exception) {
                DialogUtils.dismissDialog();
                TipToast.getInstance(SignInActivity.this).showTextResource(R.string.get_out_time);
            }

            @Override
            public void onSuccess(JSONObject jsonData) {
                DialogUtils.dismissDialog();
                // A reply is read when code is "200" or status_code is "104001"; the check-in
                // counts only when datas.status is "1". Otherwise the button is re-enabled and the
                // server's status_desc is shown, and other replies only show status_desc.
                if (jsonData != null && (jsonData.optString("code").equals("200") || jsonData.optString("status_code").equals("104001"))) {
                    JSONObject obj = jsonData.optJSONObject("datas");
                    if (obj != null && obj.optString("status").equals("1")) {
                        signImageBtn.setClickable(false);
                        signImageBtn.setImageResource(R.drawable.signin_signed_btn);
                        // The info is reloaded to update the count and the button, and the success
                        // dialog then shows whatever points holds at that moment.
                        loadSignInfo();
                        showSignSuccess();
                    } else {
                        signImageBtn.setClickable(true);
                        signImageBtn.setImageResource(R.drawable.signin_btn);
                        TipToast.getInstance(SignInActivity.this).showText(jsonData.optString("status_desc"));
                    }
                } else if (jsonData != null) {
                    TipToast.getInstance(SignInActivity.this).showText(jsonData.optString("status_desc"));
                }
            }
        });
    }

    private void loadSignInfo() {
        HttpClient.getInstance(this).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_sign&bz_func=getMemberSignInfo", params, new HttpClient.HttpCallback() {
            @Override
            public void onErrors(Call error, Exception exception) {
                DialogUtils.dismissDialog();
                TipToast.getInstance(SignInActivity.this).showTextResource(R.string.get_out_time);
            }

            @Override
            public void onSuccess(JSONObject jsonData) {
                DialogUtils.dismissDialog();
                // Only status_code "105001" is taken as valid info; any other non-null reply shows
                // its status_desc.
                if (jsonData != null && jsonData.optString("status_code").equals("105001")) {
                    JSONObject obj = jsonData.optJSONObject("datas");
                    if (obj != null) {
                        try {
                            // With an empty-string default, a missing points field fails to parse
                            // and the current value stays, for example 50 on the first load.
                            points = Integer.parseInt(obj.optString("points", ""));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // Each "50" in the note text is replaced with the current points; for
                        // example, with points at 30 each "50" becomes "30".
                        signNote.setText(getResources().getString(R.string.sign_note).replace("50", String.valueOf(points)));
                        String signText = String.format(getString(R.string.sign_number), obj.optString("count_all", "0"));
                        signNumber.setText(signText);
                        // A today_status of "1" locks the button in its signed state, and any
                        // other value leaves it clickable.
                        if (obj.optString("today_status").equals("1")) {
                            signImageBtn.setClickable(false);
                            signImageBtn.setImageResource(R.drawable.signin_signed_btn);
                        } else {
                            signImageBtn.setClickable(true);
                            signImageBtn.setImageResource(R.drawable.signin_btn);
                        }
                    }
                } else if (jsonData != null) {
                    TipToast.getInstance(SignInActivity.this).showText(jsonData.optString("status_desc"));
                }
            }
        });
    }

    private void showSignSuccess(){
        // A background thread sleeps 3000 ms and then dismisses the dialog on the UI thread; if
        // the sleep is interrupted, the dialog stays open.
        final AssessAnimationDialog dialog = new AssessAnimationDialog(SignInActivity.this);
        dialog.show();
        dialog.showScore(points);
        // Each "20" in the success text is replaced with the current points value.
        dialog.setBottomText(getString(R.string.sign_in_success_note).replace("20", String.valueOf(points)));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.sign_image_btn) {
            signIn();
        } else if (viewId == R.id.sign_ticket_btn) {
            // The ticket button opens VoucherCenter on top of this screen, and the back button
            // just finishes it.
            startActivity(new Intent(SignInActivity.this, VoucherCenter.class));
        } else if (viewId == R.id.btn_back) {
            finish();
        }
    }

}
