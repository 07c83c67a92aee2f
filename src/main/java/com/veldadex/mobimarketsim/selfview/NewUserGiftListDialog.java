/*
 * Presents a two-step new-user task panel docked at the bottom of the screen, as one popup in a
 * chain. execute shows it only when AppPrefs reports that the second open-app date changed, and
 * onCreate records that date as soon as the dialog is created. Step one is visible at first.
 * Tapping it while logged in calls fetchNewUserTasks, which swaps in step two with the task list
 * and total from the response. The step-two icon opens the link held in that response. Every
 * dismissal advances the chain and then calls the optional dismissListener.
 */
package com.veldadex.mobimarketsim.selfview;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.kotlin.ui.login.LoginDefaultActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseDialog;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.callback.popup.Popup;
import com.veldadex.mobimarketsim.callback.popup.PopupChain;
import com.veldadex.mobimarketsim.callback.popup.PopupCompletion;
import com.veldadex.mobimarketsim.update.listener.NoOpUpdateListener;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.IntentRouter;
import com.veldadex.mobimarketsim.utils.NetworkRequester;
import okhttp3.Call;
import app.util.ContextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewUserGiftListDialog extends BaseDialog implements View.OnClickListener, Popup {

    private Activity activity;
    /**
     * Read once in the constructor. A value of 1 selects the backgrounds, icon, visible step texts
     * and "name_han" task names of one set; any other value selects the other set.
     */
    private int languageType = 0;
    private PopupCompletion dismissListener;
    /**
     * Stays null until fetchNewUserTasks succeeds, and the icon tap is ignored while it is null.
     */
    private JSONObject giftInfo;
    private LinearLayout firstStepLayout;
    private LinearLayout secondStepLayout;
    private BazirimTextView totalMoneyView;
    private BazirimTextView infoView;
    private ImageView toNewUserIcon;
    private BazirimTextView step1TextView;
    private BazirimTextView step2TextView;

    /**
     * Stays a no-op until attach supplies the real chain.
     */
    private PopupChain loadListener = new NoOpUpdateListener();

    public NewUserGiftListDialog(@NonNull Activity context) {
        super(context);
        this.activity = context;
        languageType = com.finddreams.languagelib.MultiLanguageUtil.getInstance().getLanguageType();
    }

    public NewUserGiftListDialog(@NonNull Activity context, PopupCompletion dismissListener) {
        super(context);
        this.activity = context;
        this.dismissListener = dismissListener;
        languageType = com.finddreams.languagelib.MultiLanguageUtil.getInstance().getLanguageType();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_jump: {
                // Closing runs the dismiss listener, so the chain advances here as well.
                dismiss();
                break;
            }

            case R.id.liner_first_step: {
                // A logged-out user is sent to the login screen, and the dialog stays on step one.
                if (AppPrefs.getInstance(MyApplication.getAppContext()).isLoggedIn()) {
                    fetchNewUserTasks();
                } else {
                    LoginDefaultActivity.Companion.start(activity);
                }
                break;
            }
            case R.id.img_to_new_user: {
                // Opens the link described by "floating_type" and "floating_value" from the
                // fetched data, then closes.
                if (giftInfo != null) {
                    IntentRouter.openLinkWithParam(activity, giftInfo.optString("floating_type"), giftInfo.optString("floating_value"));
                    dismiss();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_newuser_gift_list);
        // The date is saved when the dialog is first created, not on any button tap.
        AppPrefs.getInstance(MyApplication.getAppContext()).saveOpenAppDate2();
        ImageView tvJump = findViewById(R.id.tv_jump);
        firstStepLayout = findViewById(R.id.liner_first_step);
        secondStepLayout = findViewById(R.id.liner_second_step);
        totalMoneyView = findViewById(R.id.total_money);
        infoView = findViewById(R.id.tv_info);
        toNewUserIcon = findViewById(R.id.img_to_new_user);
        step1TextView = findViewById(R.id.text_content_step1);
        step2TextView = findViewById(R.id.text_content_step2);

        // Step two stays hidden until a fetch succeeds.
        firstStepLayout.setVisibility(View.VISIBLE);
        secondStepLayout.setVisibility(View.GONE);

        if (languageType == 1) {
            firstStepLayout.setBackground(activity.getResources().getDrawable(R.drawable.rbag_un));
        } else {
            firstStepLayout.setBackground(activity.getResources().getDrawable(R.drawable.rbag_un_wei));
        }

        tvJump.setOnClickListener(this);
        firstStepLayout.setOnClickListener(this);
        toNewUserIcon.setOnClickListener(this);

        // Closing this dialog advances the popup chain and fires dismissListener.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                loadListener.dispatchNext();
                if (null != dismissListener) {
                    dismissListener.finish();
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.width = ViewGroup.LayoutParams.FILL_PARENT;
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(windowParams);
    }

    public void fetchNewUserTasks() {
        // Shows a progress dialog, which each callback closes before doing anything else.
        DialogUtils.showCancelableDialog(activity, true);
        Map<String, String> params = new HashMap<>();
        params.put("key", AppPrefs.getInstance(MyApplication.getAppContext()).getUserKey());
        NetworkRequester.getInstance(MyApplication.getAppContext()).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_newbie_task&bz_func=modal_fetch", params, new NetworkRequester.ResponseCallback() {
                    @Override
                    public void onErrors(Call error, Exception ex) {
                        DialogUtils.dismissDialog();
                        ContextUtils.showToastById(MyApplication.getAppContext(), R.string.offinternet);
                        // A network failure closes the whole dialog, which also advances the
                        // chain.
                        dismiss();
                    }

                    @Override
                    public void onSuccess(JSONObject resultJson) {
                        DialogUtils.dismissDialog();
                        // Returns with the dialog still open on step one.
                        if (activity == null || activity.isFinishing() || resultJson == null)
                            return;
                        // Any status_code other than "2000" shows status_desc as a tip and closes
                        // the dialog. For example, "4001" gives the tip and then dismiss.
                        String status_code = "" + resultJson.optString("status_code");
                        if (!TextUtils.equals("2000", status_code)) {
                            TipToast.getInstance(activity).showText("" + resultJson.optString("status_desc"));
                            dismiss();
                        } else {
                            giftInfo = resultJson.optJSONObject("datas");
                            firstStepLayout.setVisibility(View.GONE);
                            secondStepLayout.setVisibility(View.VISIBLE);
                            // Language 1 shows only the first step text; any other language shows
                            // both step texts.
                            if (languageType == 1) {
                                step2TextView.setVisibility(View.GONE);
                                step1TextView.setVisibility(View.VISIBLE);
                                toNewUserIcon.setImageResource(R.drawable.btn_mission_iknow_han);
                            } else {
                                step2TextView.setVisibility(View.VISIBLE);
                                step1TextView.setVisibility(View.VISIBLE);
                                toNewUserIcon.setImageResource(R.drawable.btn_mission_iknow_wei);
                            }
                            // If "list" is absent, optJSONArray gives null and the loop throws.
                            // The catch then leaves both text views as they were.
                            try {
                                JSONArray array = giftInfo.optJSONArray("list");
                                String info = "";
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject item = array.optJSONObject(i);
                                    if (languageType == 1) {
                                        // Each task line is its name followed by count_str, and
                                        // lines are joined with "\n" with no newline after the
                                        // last one. For example, two items {"A","x2"} and
                                        // {"B","x1"} give "Ax2\nBx1".
                                        info = info + item.optString("name_han", "") + item.optString("count_str", "");
                                    } else {
                                        info = info + item.optString("name", "") + item.optString("count_str", "");
                                    }
                                    if (i < array.length() - 1) {
                                        info = info + "\n";
                                    }
                                }
                                infoView.setText(info);
                                totalMoneyView.setText(giftInfo.optString("total", ""));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
        );
    }

    @Override
    public void execute() {
        // Shows the dialog only when the second open-app date changed; otherwise the chain moves
        // on at once.
        if (AppPrefs.getInstance(MyApplication.getAppContext()).isOpenAppDate2Changed()) {
            show();
        } else {
            loadListener.dispatchNext();
        }
    }

    @Override
    public void attach(@NonNull PopupChain listener) {
        // Must be called before execute and before any dismissal, or dispatchNext goes to the
        // no-op chain.
        this.loadListener = listener;
    }
}
