/*
 * Shows a feedback form where the user ticks one or more feedback types fetched from the server,
 * enters a phone number and text, and submits them. The confirm button starts with no click
 * listener and is wired to onClick only while two conditions hold together: the phone field has
 * exactly 11 characters and at least one type is ticked. Both the phone watcher and each row's
 * click handler re-check this, using the shared fields phoneNumber, canSubmit and feedbackTypes.
 * Pull-to-refresh reloads the types, which rebuilds the list and clears every selection.
 */
package com.veldadex.mobimarketsim.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.model.FeedBackBean;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.selfview.SongTiEditTextView;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.selfview.SongTiTextViewN;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.selfview.recyclerview.ExStaggeredGridLayoutManager;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private SongTiEditTextView phoneEdit;
    private SongTiTextViewN confirmButton;
    private SongTiEditTextView contentEdit;
    /**
     * Trimmed phone text mirrored by the watcher, so the adapter can test its length without
     * reading the view.
     */
    private String phoneNumber = "";
    /**
     * True while at least one feedback type is ticked; reset to false whenever the type list is
     * rebuilt.
     */
    private Boolean canSubmit = false;
    private RecyclerView feedbackRecycler;
    /**
     * Backing list for the type rows, and also the list the adapter reads from; each bean's
     * choosed flag is the selection state.
     */
    List<FeedBackBean> feedbackTypes = new ArrayList<FeedBackBean>();
    private XRefreshView refreshView;

    /**
     * Re-evaluates the submit button on every edit. Example: after typing 10 digits the button is
     * disabled; the 11th digit enables it only if types exist and one is ticked; a 12th digit
     * disables it again.
     */
    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String phone=phoneEdit.getText().toString().trim();
            // An empty field shows the title typeface, used for the hint; typed digits switch to
            // the default typeface.
            if(TextUtils.isEmpty(phone)){
                MyApplication.getInstance();
                phoneEdit.setTypeface(MyApplication.getTitleTypeface());
            }else{
                phoneEdit.setTypeface(Typeface.DEFAULT);
            }
            phoneNumber = phone;
            // Only the length is checked, not the characters, so any 11-character trimmed input
            // counts as a complete number.
            if(phone.length() == 11){
                if(feedbackTypes.size() > 0 && canSubmit){
                    confirmButton.setOnClickListener(FeedbackActivity.this);
                    confirmButton.setBackground(getResources().getDrawable(R.drawable.groupbook_btn));
                }
            }else{
                confirmButton.setOnClickListener(null);
                confirmButton.setBackground(getResources().getDrawable(R.drawable.already_signed_in_btn_bg));
            }
        }
        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findView, which looks up its views, and listeners must be
        // attached before the first load fills the list.
        setContentView(R.layout.activity_feedback);
        DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.liner_title));
        findView();
        setListener();
        loadFeedbackTypes();
    }

    private void findView() {
        backButton = findViewById(R.id.btn_2);
        phoneEdit = findViewById(R.id.text_cellphone);
        confirmButton = findViewById(R.id.text_confirm);
        contentEdit = findViewById(R.id.text_content);
        feedbackRecycler = findViewById(R.id.feedback_recy);
        refreshView = findViewById(R.id.feedback_refresh);
    }

    private void setListener() {
        backButton.setOnClickListener(this);
        // Submission starts disabled; it is enabled later by the phone watcher or a row click.
        confirmButton.setOnClickListener(null);
        phoneEdit.addTextChangedListener(phoneWatcher);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener(){
            @Override
            public void onRefresh(boolean isPullDown) {
                // Any pull, up or down, reloads the type list.
                super.onRefresh(isPullDown);
                loadFeedbackTypes();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_2:
                finish();
                break;
            case R.id.text_confirm:
                // A loading dialog is shown before the request; both submit callbacks dismiss it.
                DialogUtils.showCancelableDialog(this,true);
                submitFeedback();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the page visit opened in onResume under the same page id.
        ReportManager.getInstance().reportPageEnd("user_feedback");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Map<String, String> pageParams = ReportHelper.getPageParams("user_feedback");
        ReportManager.getInstance().reportPageEvent(
                new PageReportData("user_feedback", "用户反馈页", "user_center", pageParams)
        );
    }

    /**
     * Fetches the selectable feedback types and hands the "type_list" array to showFeedbackTypes.
     * The user key is sent only when logged in, and refreshing stops on both success and error.
     */
    public void loadFeedbackTypes() {
        Map<String,String> map = new HashMap<String,String>();
        if(AppPrefs.getInstance(this).isLoggedIn()){
            map.put("key", AppPrefs.getInstance(this).getUserKey());
        }
        HttpClient.getInstance(this).getJsonWithTag(MyApplication.apiUrl+"bz_ctr=member_feedback&bz_func=getFeedbackType",
                map,new HttpClient.ResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        refreshView.stopRefresh();
                        // Any code other than "200" leaves the current list and button state
                        // unchanged.
                        if (!jsonObject.optString("code").equals("200")) {
                            return;
                        }
                        JSONArray array =jsonObject.optJSONObject("datas").optJSONArray("type_list");
                       showFeedbackTypes(array);
                    }

                    @Override
                    public void onErrors(okhttp3.Call networkError, Exception e) {
                        refreshView.stopRefresh();
                        TipToast.getInstance(FeedbackActivity.this).showText(getResources().getString(R.string.offinternet));
                    }
                });
    }

    /**
     * Sends the ticked types as one comma-joined string with a trailing comma. Example: ticking
     * "Slow" and "Crash" gives "Slow,Crash,"; ticking none gives "". The phone value is trimmed
     * but the feedback text is sent as typed.
     */
    public void submitFeedback(){
        Map<String,String> map = new HashMap<String,String>();
        String backTypes="";
        for (int i=0;i<feedbackTypes.size();i++){
            if(feedbackTypes.get(i).isChoosed()){
                backTypes = backTypes + feedbackTypes.get(i).getTextmsg() +",";
            }
        }
        map.put("key", AppPrefs.getInstance(this).getUserKey());
        map.put("feedback", ""+contentEdit.getText().toString());
        map.put("feedback_type", ""+backTypes);
        map.put("tel", ""+phoneEdit.getText().toString().trim());
        HttpClient.getInstance(this).getJsonWithTag(MyApplication.apiUrl+"bz_ctr=member_feedback&bz_func=feedback_add",map,new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                DialogUtils.dismissDialog();
                String status_desc = jsonObject.optString("status_desc");
                TipToast.getInstance(FeedbackActivity.this).showText(""+status_desc);
                // Status code "205002" keeps the page open so the user can correct the input; any
                // other response closes it once the server's message has been shown.
                if(!TextUtils.equals(jsonObject.optString("status_code"),"205002")){
                    finish();
                }
            }

            @Override
            public void onErrors(okhttp3.Call networkError, Exception e) {
                DialogUtils.dismissDialog();
                TipToast.getInstance(FeedbackActivity.this).showText(""+getResources().getString(R.string.message_disnet));
            }
        });
    }

    /**
     * Rebuilds the type rows from the server array. A null array returns early and keeps the old
     * list. Otherwise all selections are cleared and the button is disabled before the new beans
     * are added, so a refresh always needs a fresh tick.
     */
    public void showFeedbackTypes(JSONArray backTypeArray){
        if(backTypeArray == null){
            return;
        }
        feedbackTypes.clear();
        canSubmit = false;
        confirmButton.setOnClickListener(null);
        confirmButton.setBackground(getResources().getDrawable(R.drawable.already_signed_in_btn_bg));
        ExStaggeredGridLayoutManager recyclerLayoutManager = null;
        try{
            for (int i=0;i<backTypeArray.length();i++){
                FeedBackBean bean = new FeedBackBean();
                bean.setChoosed(false);
                // Each array element becomes one unticked bean holding its text.
                bean.setTextmsg(""+backTypeArray.getString(i));
                feedbackTypes.add(bean);
            }
            // the list is laid out in full inside the page, so it never scrolls by itself
            recyclerLayoutManager = new ExStaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL) {

                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
        }catch (JSONException e) {
            e.printStackTrace();
        }

        // A new layout manager and a new adapter are set on every reload instead of notifying the
        // old adapter.
        feedbackRecycler.setLayoutManager(recyclerLayoutManager);
        feedbackRecycler.setFocusable(false);
        feedbackRecycler.setHasFixedSize(true);
        feedbackRecycler.setNestedScrollingEnabled(false);
        feedbackRecycler.setAdapter(new FeedbackAdapter(FeedbackActivity.this,feedbackTypes));
    }

    /**
     * Binds one row per feedback type. Each row toggles its bean's choosed flag and then
     * recomputes whether the confirm button may be enabled.
     */
    class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.FeedbackViewHolder> {
        List<FeedBackBean> items = new ArrayList<FeedBackBean>();
        private AdapterView.OnItemClickListener itemClickListener;
        private Context context;

        class FeedbackViewHolder extends RecyclerView.ViewHolder {
            ImageView checkImage;
            SongTiTextView contentText;
            LinearLayout chooseLayout;

            public FeedbackViewHolder(View itemView) {
                super(itemView);
                checkImage = itemView.findViewById(R.id.img_choose);
                contentText = itemView.findViewById(R.id.text_1);
                chooseLayout = itemView.findViewById(R.id.liner_choose);
            }
        }

        public FeedbackAdapter(Context context, List items) {
            this.context = context;
            // The activity passes in feedbackTypes itself, so items and feedbackTypes refer to the
            // same list and getItemCount matches the rows bound from feedbackTypes.
            this.items = items;
        }

        @Override
        public FeedbackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View myView = LayoutInflater.from(context).inflate(R.layout.item_feedback_content, parent, false);
            return new FeedbackViewHolder(myView);
        }

        @Override
        public void onBindViewHolder(final FeedbackViewHolder holder, final int position) {
            holder.contentText.setText(""+feedbackTypes.get(position).getTextmsg());
            // Every bind sets the unticked image; the ticked image is set only in the click
            // handler.
            holder.checkImage.setImageResource(R.drawable.shopping_cart_goods_nor);
            holder.chooseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unticking scans all beans to find out whether any tick remains, and disables
                    // the button only when none does. The phone length is not checked here,
                    // because disabling never depends on it.
                    if(feedbackTypes.get(position).isChoosed()){
                        canSubmit = false;
                        feedbackTypes.get(position).setChoosed(false);
                        holder.checkImage.setImageResource(R.drawable.shopping_cart_goods_nor);
                        for(int i=0;i<feedbackTypes.size();i++){
                            if(feedbackTypes.get(i).isChoosed()){
                              canSubmit = true;
                            }
                        }
                        if(!canSubmit){
                            confirmButton.setOnClickListener(null);
                            confirmButton.setBackground(getResources().getDrawable(R.drawable.already_signed_in_btn_bg));
                        }
                    }else{
                        // Ticking always makes canSubmit true, but the button is enabled only if
                        // the stored phone number is 11 characters long.
                        canSubmit = true;
                        feedbackTypes.get(position).setChoosed(true);
                        holder.checkImage.setImageResource(R.drawable.shopping_cart_sel_ico);
                        if(phoneNumber.length() == 11){
                            confirmButton.setOnClickListener(FeedbackActivity.this);
                            confirmButton.setBackground(getResources().getDrawable(R.drawable.groupbook_btn));
                        }else{
                            confirmButton.setOnClickListener(null);
                            confirmButton.setBackground(getResources().getDrawable(R.drawable.already_signed_in_btn_bg));
                        }
                    }
                }
            });
        }


        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
