/*
 * Draws a delivery timeline in which each row is a logistics event with a stage, time and location
 * text. convert picks the connector lines from the row's position against lastIndex and whether
 * the stage is in 1 to 5, then updateStatus sets the stage label, icon and colors, with only the
 * first row in full color. Phone numbers inside the location text become bold tappable spans; a
 * tap opens a confirm dialog, and confirming goes through callPhone, which asks for the call
 * permission if needed, and then dial.
 */
package com.veldadex.mobimarketsim.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.bean.LogisDeliverInfo;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.selfview.CallUsDialog;

import java.util.List;

import app.util.ContextUtils;

public class LogisticsAdapter2 extends BaseQuickAdapter<LogisDeliverInfo, BaseViewHolder> {
    /**
     * Index of the last row, taken once from the list given to the constructor; the timeline ends
     * depend on it.
     */
    private int lastIndex = 0;
    public LogisticsAdapter2(@Nullable List<LogisDeliverInfo> data) {
        super(R.layout.view_logistics_orbit,data);
        if(data!=null && data.size()>0){
            lastIndex = data.size() - 1;
        }
    }

    @SuppressLint("WrongConstant")
    private void callPhone(String phoneNum) {//没有拨号权限时先申请，再拨号
        String[] mPermissionList = new String[]{Manifest.permission.CALL_PHONE};
        if (!ContextUtils.hasPermissions(mContext, mPermissionList)) {
            ContextUtils.requestPermissions(mContext, mPermissionList, (granted,allGranted)->{
                dial(phoneNum);
                return null;
            },null,null);
        }
        else {
            dial(phoneNum);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, LogisDeliverInfo item) {
        BazirimTextView tvLocation = helper.getView(R.id.tvLocation);
        BazirimTextView tvStatus = helper.getView(R.id.tvStatus);
        TextView tvTime = helper.getView(R.id.tvTime);
        ImageView ivStatus =  helper.getView(R.id.ivStatus);
        ImageView ivNoStatus =  helper.getView(R.id.ivNoStatus);
        View viewStatusTop = helper.getView(R.id.viewStatusTop);
        View viewStatusBottom = helper.getView(R.id.viewStatusBottom);
        View viewNoStatusTop = helper.getView(R.id.viewNoStatusTop);
        View viewNoStatusBottom = helper.getView(R.id.viewNoStatusBottom);

        // Fake bold thickens the stage label through the paint.
        tvStatus.getPaint().setFakeBoldText(true);


        // The item's location text is passed with the phone list so the numbers inside it can be
        // made tappable.
        bindClickableNumber(item.getContext(),tvLocation,item.getPhone());

        tvTime.setText(item.getTime());

        // The top connector is hidden on the first row and the bottom one on the last row, so the
        // line joins rows without running past either end.
        int layoutPosition = helper.getLayoutPosition();
        // A single-row list has no neighbours, so every connector is hidden.
        if(layoutPosition==0 && layoutPosition == lastIndex){
            viewStatusTop.setVisibility(View.GONE);
            viewStatusBottom.setVisibility(View.GONE);
            viewNoStatusTop.setVisibility(View.GONE);
            viewNoStatusBottom.setVisibility(View.GONE);
        }else if(layoutPosition == 0){//首个位置
            // Stages 1 to 5 use the status connector pair and any other stage uses the no-status
            // pair, matching which icon updateStatus shows.
            if(item.getStage()>=1 && item.getStage()<=5){
                viewStatusTop.setVisibility(View.GONE);
                viewStatusBottom.setVisibility(View.VISIBLE);
                viewNoStatusTop.setVisibility(View.GONE);
                viewNoStatusBottom.setVisibility(View.GONE);
            }else{
                viewStatusTop.setVisibility(View.GONE);
                viewStatusBottom.setVisibility(View.GONE);
                viewNoStatusTop.setVisibility(View.GONE);
                viewNoStatusBottom.setVisibility(View.VISIBLE);
            }
        }else if(layoutPosition == lastIndex ){
            if(item.getStage()>=1 && item.getStage()<=5){
                viewStatusTop.setVisibility(View.VISIBLE);
                viewStatusBottom.setVisibility(View.GONE);
                viewNoStatusTop.setVisibility(View.GONE);
                viewNoStatusBottom.setVisibility(View.GONE);
            }else{
                viewStatusTop.setVisibility(View.GONE);
                viewStatusBottom.setVisibility(View.GONE);
                viewNoStatusTop.setVisibility(View.VISIBLE);
                viewNoStatusBottom.setVisibility(View.GONE);
            }
        }else{
            if(item.getStage()>=1 && item.getStage()<=5){
                viewStatusTop.setVisibility(View.VISIBLE);
                viewStatusBottom.setVisibility(View.VISIBLE);
                viewNoStatusTop.setVisibility(View.GONE);
                viewNoStatusBottom.setVisibility(View.GONE);
            }else{
                viewStatusTop.setVisibility(View.GONE);
                viewStatusBottom.setVisibility(View.GONE);
                viewNoStatusTop.setVisibility(View.VISIBLE);
                viewNoStatusBottom.setVisibility(View.VISIBLE);
            }
        }

        // Only the first row, the latest event, is drawn in full color; all later rows are grey.
        boolean isGrey = layoutPosition!=0;

        updateStatus(tvStatus,ivStatus,ivNoStatus,item.getStage(),isGrey);
        // Location and time follow the same first-row-dark, others-grey rule as the stage label.
        if(layoutPosition == 0){
            tvLocation.setTextColor(ContextCompat.getColor(mContext,R.color.black_1b1b1b));
            tvTime.setTextColor(ContextCompat.getColor(mContext,R.color.black_1b1b1b));
        }else{
            tvLocation.setTextColor(ContextCompat.getColor(mContext,R.color.gray_9b9999));
            tvTime.setTextColor(ContextCompat.getColor(mContext,R.color.gray_9b9999));
        }

    }

    /**
     * Both icon views receive the same image, so whichever one the visibility step below shows is
     * correct.
     */
    private void updateStatus(BazirimTextView tvStatus, ImageView ivStatus, ImageView ivNoStatus, int type, boolean isGrey) {
        if(type == 1){
            tvStatus.setText(mContext.getResources().getString(R.string.logistics_place_order));
            if(isGrey){
                ivStatus.setImageResource(R.drawable.ic_logistic_place_order_gray);
                ivNoStatus.setImageResource(R.drawable.ic_logistic_place_order_gray);
            }else{
                ivStatus.setImageResource(R.drawable.ic_logistic_plcae_order);
                ivNoStatus.setImageResource(R.drawable.ic_logistic_plcae_order);
            }
        }else if(type == 2){
            tvStatus.setText(mContext.getResources().getString(R.string.logistics_handle));
            if(isGrey){
                ivStatus.setImageResource(R.drawable.ic_logistic_handle_gray);
                ivNoStatus.setImageResource(R.drawable.ic_logistic_handle_gray);
            }else{
                ivStatus.setImageResource(R.drawable.ic_logistic_handle);
                ivNoStatus.setImageResource(R.drawable.ic_logistic_handle);
            }
        }else if(type == 3){
            tvStatus.setText(mContext.getResources().getString(R.string.logistics_transport));
            if(isGrey){
                ivStatus.setImageResource(R.drawable.ic_logistic_transport_gray);
                ivNoStatus.setImageResource(R.drawable.ic_logistic_transport_gray);
            }else{
                ivStatus.setImageResource(R.drawable.ic_logistic_transport);
                ivNoStatus.setImageResource(R.drawable.ic_logistic_transport);
            }
        }else if(type == 4){
            tvStatus.setText(mContext.getResources().getString(R.string.logistics_deliver));
            if(isGrey){
                ivStatus.setImageResource(R.drawable.ic_logistic_deliver_gray);
                ivNoStatus.setImageResource(R.drawable.ic_logistic_deliver_gray);
            }else{
                ivStatus.setImageResource(R.drawable.ic_logistic_deliver);
                ivNoStatus.setImageResource(R.drawable.ic_logistic_deliver);
            }
        }else if(type == 5){
            tvStatus.setText(mContext.getResources().getString(R.string.logistics_already_sign));
            if(isGrey){
                ivStatus.setImageResource(R.drawable.ic_logistic_sign_gray);
                ivNoStatus.setImageResource(R.drawable.ic_logistic_sign_gray);
            }else{
                ivStatus.setImageResource(R.drawable.ic_logistic_sign);
                ivNoStatus.setImageResource(R.drawable.ic_logistic_sign);
            }
        }else{
            // Stages outside 1 to 5 have no label and use a plain dot, grey on later rows.
            if(isGrey){
                ivStatus.setImageResource(R.drawable.circle_d1d1d1_6);
                ivNoStatus.setImageResource(R.drawable.circle_d1d1d1_6);
            }else{
                ivStatus.setImageResource(R.drawable.find_pot_g);
                ivNoStatus.setImageResource(R.drawable.find_pot_g);
            }
        }


        // A known stage shows its label and the status icon; any other stage hides the label and
        // shows the no-status icon instead.
        if(type >= 1 && type <= 5){
            tvStatus.setVisibility(View.VISIBLE);
            ivNoStatus.setVisibility(View.GONE);
            ivStatus.setVisibility(View.VISIBLE);
        }else{
            tvStatus.setVisibility(View.GONE);
            ivNoStatus.setVisibility(View.VISIBLE);
            ivStatus.setVisibility(View.GONE);
        }

        // The label is red on the first row and grey elsewhere.
        if(isGrey){
            tvStatus.setTextColor(ContextCompat.getColor(mContext,R.color.gray_9b9999));
        }else{
            tvStatus.setTextColor(ContextCompat.getColor(mContext,R.color.red_ff0000));
        }

    }
    /**
     * The context parameter holds the text to display, not an Android Context.
     */
    private void bindClickableNumber(String context,BazirimTextView textView,List<String> phones) {
        // With empty text, the view is cleared and the method returns without adding spans.
        if (TextUtils.isEmpty(context)) {
            textView.setText(context);
            return;
        }

        SpannableString spannableString = new SpannableString(context);
        // The phone list must not be null whenever the text is non-empty; empty entries are
        // skipped.
        for(String phone : phones){
            if (TextUtils.isEmpty(phone)) {
                continue;
            }
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick( @NonNull View view) {
                    // The tap asks for confirmation first; only the dialog's confirm listener goes
                    // on to place the call.
                    CallUsDialog confirmDialog = new CallUsDialog(mContext, phone);
                    confirmDialog.setConfirmListener(() -> callPhone(phone));
                    confirmDialog.show();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(mContext.getResources().getColor(R.color.orange_ff8e59));
                    ds.setUnderlineText(false);
                }
            };

            // Only the first occurrence of each number is marked; every non-empty number must
            // appear in the text, because a missing one gives index -1 and setSpan throws.
            spannableString.setSpan(clickableSpan, context.indexOf(phone), context.indexOf(phone) + phone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), context.indexOf(phone), context.indexOf(phone)+phone.length(), 33);
        }


        textView.setText(spannableString);
        // LinkMovementMethod is what passes taps to the ClickableSpans; without it they never
        // fire.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
    private void dial(String phoneNum) {
        // ACTION_CALL places the call directly instead of opening the dialer, which is why
        // CALL_PHONE is checked beforehand.
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        mContext.startActivity(intent);
    }
}
