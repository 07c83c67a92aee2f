/*
 * Shows a JSONArray of voucher objects in a list. Each row shows the price, validity period,
 * title, spending limit, points condition and whether the voucher is already received. Tapping a
 * row's get-voucher text passes that row's JSONObject to the listener set through
 * setOnGetVoucherClickListener; the adapter itself never changes the array. Each getView call
 * renders from the current objects, so a caller that edits a voucher in place and calls
 * notifyDataSetChanged sees the row redrawn.
 */
package com.veldadex.mobimarketsim.selfview.voucher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldadex.mobimarketsim.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoucherAdapter extends BaseAdapter {

    private JSONArray vouchers;
    private Context context;

    public VoucherAdapter(Context context, JSONArray vouchers) {
        this.context = context;
        this.vouchers = vouchers;
    }

    @Override
    public int getCount() {
        return vouchers.length();
    }

    @Override
    public Object getItem(int i) {
        // getItem and getItemId return fixed values, so the JSON objects reach outside code only
        // through the click listener.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        // Recycled rows reuse the holder stored in the tag, but its views are still looked up
        // again below on every call.
        if (view == null) {
            view = View.inflate(context, R.layout.layout_item_voucher, null);
            holder = new ViewHolder();
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.priceView = view.findViewById(R.id.tv_voucher_price);
        holder.dateView = view.findViewById(R.id.tv_voucher_date);
        holder.nameView = view.findViewById(R.id.tv_voucher_name);
        holder.limitView = view.findViewById(R.id.tv_voucher_limit);
        holder.conditionView = view.findViewById(R.id.tv_get_voucher_condition);
        holder.getVoucherView = view.findViewById(R.id.tv_get_this_voucher);
        holder.waitGetContainer = view.findViewById(R.id.ll_wait_get_container);
        holder.alreadyGetContainer = view.findViewById(R.id.ll_already_get_container);
        holder.rootContainer = view.findViewById(R.id.ll_voucher_root);
        JSONObject voucher = vouchers.optJSONObject(i);
        holder.priceView.setText(voucher.optString("voucher_t_price"));
        holder.dateView.setText(formatValidPeriod(voucher));
        holder.nameView.setText(voucher.optString("voucher_t_title"));
        holder.limitView.setText(formatLimit(voucher.optString("voucher_t_limit")));
        String points = voucher.optString("voucher_t_points");
        // Points are compared as text: only exactly "0" hides the condition, and a missing key
        // yields "", which shows it. Otherwise "xx" in the resource text is replaced by the points
        // value.
        if ("0".equals(points)) {
            holder.conditionView.setVisibility(View.GONE);
        } else {
            holder.conditionView.setVisibility(View.VISIBLE);
            holder.conditionView.setText(context.getResources().getString(R.string.get_voucher_need_point_count_text).replace("xx", points));
        }
        // Only if_receive "1" shows the received state; any other value, including a missing one,
        // shows the get container.
        if ("1".equals(voucher.optString("if_receive"))) {
            holder.waitGetContainer.setVisibility(View.GONE);
            holder.alreadyGetContainer.setVisibility(View.VISIBLE);
        } else {
            holder.waitGetContainer.setVisibility(View.VISIBLE);
            holder.alreadyGetContainer.setVisibility(View.GONE);
        }
        // The listener field is read when the click happens, so a listener set after the rows were
        // built still receives clicks.
        holder.getVoucherView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null){
                    clickListener.onGetVoucherClick(voucher);
                }
            }
        });
        return view;
    }

    /**
     * Timestamps are in seconds and are multiplied by 1000 for Date. If either is zero or missing,
     * optLong gives 0 and the period stays empty. Both ends use the yyyy/MM/dd pattern with
     * Locale.CHINA and are joined by a dash.
     */
    private String formatValidPeriod(JSONObject json) {
        String result = "";
        long startTime = json.optLong("voucher_t_start_date");
        long endTime = json.optLong("voucher_t_end_date");
        if (startTime != 0 && endTime != 0) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
            String start = format.format(new Date(startTime * 1000));
            String end = format.format(new Date(endTime * 1000));
            result = start + "—" + end;
        }
        return result;
    }

    private String formatLimit(String limit) {
        String result;
        try {
            // "0" or "0.00" parses to zero and shows the no-limit text; "99" shows the use_limit
            // text with "XX" replaced by 99. Text that does not parse, such as "" from a missing
            // key, falls into the catch and is inserted as written.
            double limitPrice = Double.parseDouble(limit);
            if (limitPrice == 0) {
                result = context.getResources().getString(R.string.use_no_limit);
            } else {
                result = context.getResources().getString(R.string.use_limit).replace("XX", limit);
            }
        } catch (NumberFormatException e) {
            result = context.getResources().getString(R.string.use_limit).replace("XX", limit);
        }
        return result;
    }

    private class ViewHolder {
        TextView priceView;
        TextView dateView;
        TextView nameView;
        TextView limitView;
        TextView conditionView;
        TextView getVoucherView;
        LinearLayout waitGetContainer;
        LinearLayout alreadyGetContainer;
        LinearLayout rootContainer;
    }
    private OnGetVoucherClickListener clickListener;

    public interface OnGetVoucherClickListener{
        void onGetVoucherClick(JSONObject voucher);
    }
    public void setOnGetVoucherClickListener(OnGetVoucherClickListener listener){
        clickListener = listener;
    }

}
