/*
 * Lists logistics records from a JSON array in a RecyclerView, one row per object.
 * onBindViewHolder reads each record's "deliver_info" for the time, location and status text, and
 * colors the status by its "deliver_state" code. It also loads the first goods image and shows the
 * "express_notice" marquee only when that notice is non-empty. Row clicks pass through
 * LogisticsViewHolder to OnItemClickListener. The listener is captured when a holder is created,
 * so setOnItemClickListener must be called before rows are built if every row is to report clicks.
 */
package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.kotlin.common.view.BazirimMarqueeTextView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogisticsAdapter3 extends RecyclerView.Adapter {
    private Context context;
    private JSONArray logisticsList;
    /**
     * Handed to each holder at creation; replacing it later reaches only holders created
     * afterwards.
     */
    private OnItemClickListener itemClickListener;

    public LogisticsAdapter3(Context context, JSONArray array) {
        this.context = context;
        logisticsList = array;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // The array must be non-null; an empty array gives an empty list.
        return logisticsList.length();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LogisticsViewHolder) {
            LogisticsViewHolder viewHolder = ((LogisticsViewHolder) holder);
            // position is always below the length, so the modulo selects the same index; a
            // non-object entry yields null, and the next line throws NullPointerException.
            JSONObject jsonObject = logisticsList.optJSONObject(position % (logisticsList.length()));
            JSONObject deliverInfo = jsonObject.optJSONObject("deliver_info");
            final String expressNotice = jsonObject.optString("express_notice", "");
            // Rows without "deliver_info" bind with empty delivery text.
            if (deliverInfo == null)
                deliverInfo = new JSONObject();
            if (!TextUtils.isEmpty(expressNotice)) {
                viewHolder.expressLayout.setVisibility(View.VISIBLE);
                // post queues the marquee update on the view's message queue, so it runs after
                // this bind returns rather than during it.
                viewHolder.noticeMarqueeText.post(new Runnable() {
                    @Override
                    public void run() {
                        viewHolder.noticeMarqueeText.setMarqueeText(expressNotice);
                    }
                });
            } else {
                viewHolder.expressLayout.setVisibility(View.GONE);
            }
            viewHolder.timeText.setText(deliverInfo.optString("ftime", ""));
            viewHolder.positionText.setText(deliverInfo.optString("context", ""));
            viewHolder.statusText.setText(deliverInfo.optString("deliver_state_text", ""));
            // Codes 0 and 1 color the status green, 2 blue, 3 and 5 yellow, and 4, 6 and 14 red;
            // any other code, including an empty or missing one, sets no color.
            if (deliverInfo.optString("deliver_state", "").equals("0") || deliverInfo.optString("deliver_state", "").equals("1"))
                viewHolder.statusText.setTextColor(ContextCompat.getColor(context, R.color.green_417505));
            else if (deliverInfo.optString("deliver_state", "").equals("2"))
                viewHolder.statusText.setTextColor(ContextCompat.getColor(context, R.color.blue_4a90e2));
            else if (deliverInfo.optString("deliver_state", "").equals("3") || deliverInfo.optString("deliver_state", "").equals("5"))
                viewHolder.statusText.setTextColor(ContextCompat.getColor(context, R.color.yellow_f5a623));
            else if (deliverInfo.optString("deliver_state", "").equals("4") || deliverInfo.optString("deliver_state", "").equals("6") || deliverInfo.optString("deliver_state", "").equals("14"))
                viewHolder.statusText.setTextColor(ContextCompat.getColor(context, R.color.red_d0021b));
            // Rounds all four corners of the goods image by the same radius of 5.
            DisplayUtils.setCornerRadii(viewHolder.goodsImage, 5, 5, 5, 5);
            JSONArray jsonArray = jsonObject.optJSONArray("goods_list");
            // Only the first goods entry supplies the image; a missing or empty goods_list loads
            // nothing.
            if (jsonArray != null && jsonArray.length() > 0) {
                JSONObject imageJo = jsonArray.optJSONObject(0);
                String uri = imageJo.optString("goods_image", "");
                FrescoImageHelper.loadImage(uri, viewHolder.goodsImage, -1);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each new holder receives the listener that is set at this moment.
        return new LogisticsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_logistics_info, null), itemClickListener);
    }


    public static class LogisticsViewHolder extends RecyclerView.ViewHolder {
        BazirimTextView timeText;
        BazirimTextView positionText;
        BazirimTextView statusText;
        AttachDraweeView goodsImage;
        LinearLayout expressLayout;
        BazirimMarqueeTextView noticeMarqueeText;

        public LogisticsViewHolder(View itemView, final OnItemClickListener listener) {
            super(itemView);
            timeText = itemView.findViewById(R.id.tv_logistics_time);
            positionText = itemView.findViewById(R.id.tv_logistics_position);
            statusText = itemView.findViewById(R.id.tv_logistics_status);
            goodsImage = itemView.findViewById(R.id.iv_goods_img);
            expressLayout = itemView.findViewById(R.id.express_ll);
            noticeMarqueeText = itemView.findViewById(R.id.tv_notice_info);
            // getAdapterPosition returns NO_POSITION while the row is being removed or the adapter
            // is mid-update, so such clicks are dropped instead of reporting an invalid index.
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onItemClick(v, position);
                    }
                }
            });
        }
    }

    /**
     * Receives the clicked row view and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

}
