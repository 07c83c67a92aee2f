/*
 * Acts as one step in a popup chain that offers new-user vouchers. execute asks AppPrefs whether
 * the open-app date changed and, if so, fetches voucher data. On a good response it stores an
 * image URL and a voucher array, then shows itself, and onCreate builds the list from those two
 * fields. Every dismissal calls dispatchNext on the attached chain. If the logged-in user taps the
 * get button, a NewUserVoucherDialog is queued on the same chain before this dialog closes.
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
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.kotlin.ui.login.LoginDefaultActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.NewUserVoucherAdapter;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseDialog;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.callback.popup.Popup;
import com.veldadex.mobimarketsim.callback.popup.PopupChain;
import com.veldadex.mobimarketsim.callback.popup.PopupCompletion;
import com.veldadex.mobimarketsim.model.NewUserGiftInfo;
import com.veldadex.mobimarketsim.update.listener.NoOpUpdateListener;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.NetworkRequester;
import okhttp3.Call;
import app.util.ContextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewUserGiftDialog extends BaseDialog implements View.OnClickListener, Popup {

    private Activity activity;
    /**
     * Passed on only to the voucher dialog's completion; this dialog's own dismiss does not call
     * it.
     */
    private PopupCompletion dismissListener;
    private String imageUrl;
    private JSONArray giftArray;
    /**
     * The no-op chain lets the dialog run on its own until attach supplies the real chain.
     */
    private PopupChain loadListener = new NoOpUpdateListener();

    public NewUserGiftDialog(@NonNull Activity context) {
        super(context);
        this.activity = context;
    }

    public NewUserGiftDialog(@NonNull Activity context, PopupCompletion dismissListener) {
        super(context);
        this.activity = context;
        this.dismissListener = dismissListener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_jump: {
                // Records the open-app date in the same AppPrefs store that execute consults, then
                // closes.
                AppPrefs.getInstance(MyApplication.getAppContext()).saveOpenAppDate();
                dismiss();
                break;
            }
            case R.id.bt_get: {
                // A logged-out user is sent to the login screen, and the dialog stays open.
                if (AppPrefs.getInstance(MyApplication.getAppContext()).isLoggedIn()) {
                    AppPrefs.getInstance(MyApplication.getAppContext()).saveOpenAppDate();
                    NewUserVoucherDialog dialog = new NewUserVoucherDialog(activity);
                    // When the voucher dialog completes, its completion is forwarded to this
                    // dialog's dismissListener, which is read at the time the completion fires.
                    dialog.setDismissCallback(new PopupCompletion() {
                        @Override
                        public void finish() {
                            if (NewUserGiftDialog.this.dismissListener != null) {
                                dismissListener.finish();
                            }
                        }
                    });
                    // The voucher dialog is queued before dismiss(), and the dismiss listener then
                    // calls dispatchNext on the same chain.
                    loadListener.enqueue(dialog);
                    dismiss();
                } else {
                    LoginDefaultActivity.Companion.start(activity);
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
        setContentView(R.layout.dialog_newuser_gift);

        TextView tvJump = findViewById(R.id.tv_jump);
        SimpleDraweeView adView = findViewById(R.id.iv_pop_adv);
        RecyclerView rvInfo = findViewById(R.id.rv_info);
        Button btGet = findViewById(R.id.bt_get);

        tvJump.setOnClickListener(this);
        btGet.setOnClickListener(this);

        adView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        // Joining with "" turns a null URL into the text "null" instead of passing null to the
        // loader.
        FrescoImageHelper.loadImage("" + imageUrl, adView, -1);

        // giftArray is set in execute just before show(), so onCreate relies on a successful fetch
        // having run first.
        int size = giftArray.length();
        List<NewUserGiftInfo> mList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            JSONObject data = giftArray.optJSONObject(i);

            String name = data.optString("voucher_t_title");
            String money = data.optString("voucher_t_price");
            String desc = data.optString("voucher_t_limit");
            NewUserGiftInfo info = new NewUserGiftInfo();
            info.setName(name);
            info.setMoney(money);
            // The voucher limit replaces the literal "300" in the string resource. For example, a
            // limit of "500" puts 500 where that number stood in the template.
            info.setDesc(getContext().getResources().getString(R.string.newuser_manuser).replace("300", desc));
            mList.add(info);
        }
        NewUserVoucherAdapter mAdapter = new NewUserVoucherAdapter(mList);
        // Uses the project's own decoration class; only the VERTICAL constant comes from androidx.
        com.veldadex.mobimarketsim.selfview.recyclerview.DividerItemDecoration mDecoration = new com.veldadex.mobimarketsim.selfview.recyclerview.DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL, false);
        mDecoration.setDrawable(getContext().getResources().getDrawable(R.drawable.shape_transparent5_spacesitem));
        rvInfo.addItemDecoration(mDecoration);
        rvInfo.setLayoutManager(new LinearLayoutManager(getContext()));
        rvInfo.setAdapter(mAdapter);

        // Every way of closing advances the chain, whether it is the skip button, the get button
        // or a cancel.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                loadListener.dispatchNext();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Set after super.show() so that every showing sits at the bottom of the screen, spans the
        // full width and has no decor padding.
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.width = ViewGroup.LayoutParams.FILL_PARENT;
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(windowParams);
    }

    @Override
    public void execute() {
        // The voucher data is requested only when the open-app date is reported as changed;
        // otherwise the chain moves on without any request.
        if (AppPrefs.getInstance(MyApplication.getAppContext()).isOpenAppDateChanged()) {
            Map<String, String> params = new HashMap<>();
            params.put("key", AppPrefs.getInstance(MyApplication.getAppContext()).getUserKey());
            NetworkRequester.getInstance(MyApplication.getAppContext()).getImage(MyApplication.apiUrl + "bz_ctr=voucher&bz_func=get_new_voucher", params, new NetworkRequester.ResponseCallback() {
                        @Override
                        public void onErrors(Call error, Exception ex) {
                            ContextUtils.showToastById(MyApplication.getAppContext(), R.string.offinternet);
                            // On a network error the toast is shown and the chain advances, and
                            // the dialog is never shown.
                            loadListener.dispatchNext();
                        }

                        @Override
                        public void onSuccess(JSONObject resultJson) {
                            // If the activity is gone, this returns without calling dispatchNext
                            // or show.
                            if (activity == null || activity.isFinishing())
                                return;
                            JSONObject data = resultJson.optJSONObject("datas");
                            // status defaults to "0", and only "1" leads to showing. A missing
                            // "datas" object or any other status advances the chain instead.
                            if (data == null || !TextUtils.equals(data.optString("status", "0"), "1")) {
                                loadListener.dispatchNext();
                                return;
                            }

                            imageUrl = data.optString("voucher_t_popup");
                            giftArray = data.optJSONArray("data");
                            // The first show() triggers onCreate, which reads the two fields
                            // assigned just above.
                            show();
                        }
                    }
            );

        } else {
            loadListener.dispatchNext();
        }
    }

    @Override
    public void attach(@NonNull PopupChain listener) {
        // Replaces the no-op chain, so it must be called before execute for dispatchNext and
        // enqueue to reach the real chain.
        this.loadListener = listener;
    }
}
