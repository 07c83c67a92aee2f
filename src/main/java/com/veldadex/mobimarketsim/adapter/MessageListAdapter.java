/*
 * Feeds a ListView of messages from a list of JSONObjects, using three row layouts chosen by
 * msg_group_type: notice, order and after-sale. getItemViewType decides which layout and view
 * holder to create, which holder to take from a reused view's tag, and which fields to bind. Order
 * and after-sale rows show title, content, send time and a rounded goods image, while notice rows
 * show title, content and date. send_time is read in seconds and formatted as yyyy-MM-dd HH:mm:ss.
 */
package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class MessageListAdapter extends BaseAdapter {

    private Context context;
    private List<JSONObject> messages;

    /**
     * These values must stay within 0 to getViewTypeCount() - 1, as BaseAdapter requires for view
     * types.
     */
    private static final int TYPE_NOTICE = 0;
    private static final int TYPE_ORDER = 1;
    private static final int TYPE_AFTER_SALE = 2;

    public MessageListAdapter(Context context, List<JSONObject> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the three type constants, so ListView keeps a separate recycle pool for each
        // layout.
        return 3;
    }

    /**
     * Any msg_group_type other than notice or order, including a missing one, maps to the
     * after-sale layout; a null item maps to notice.
     */
    @Override
    public int getItemViewType(int position) {
        JSONObject message = getItem(position);
        if (message != null) {
            if (message.optString("msg_group_type").equals("message_notice")) {
                return TYPE_NOTICE;
            } else if (message.optString("msg_group_type").equals("message_order")) {
                return TYPE_ORDER;
            } else {
                return TYPE_AFTER_SALE;
            }
        }
        return TYPE_NOTICE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoticeViewHolder noticeViewHolder = null;
        AfterSaleViewHolder afterSaleViewHolder = null;
        OrderViewHolder orderViewHolder = null;
        int type;
        SimpleDateFormat formatter;
        // ListView only hands back a convertView that was built for the same view type, so the tag
        // can be cast to that type's holder.
        if (convertView != null) {
            type = getItemViewType(position);
            switch (type) {
                case TYPE_NOTICE:
                    noticeViewHolder = (NoticeViewHolder) convertView.getTag();
                    break;
                case TYPE_ORDER:
                    orderViewHolder = (OrderViewHolder) convertView.getTag();
                    break;
                case TYPE_AFTER_SALE:
                    afterSaleViewHolder = (AfterSaleViewHolder) convertView.getTag();
                    break;
            }
        } else {
            type = getItemViewType(position);
            switch (type) {
                case TYPE_NOTICE:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_message_list, null);
                    noticeViewHolder = new NoticeViewHolder(convertView);

                    convertView.setTag(noticeViewHolder);
                    break;
                case TYPE_ORDER:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_order_list, null);
                    orderViewHolder = new OrderViewHolder(convertView);

                    convertView.setTag(orderViewHolder);
                    break;
                case TYPE_AFTER_SALE:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_aftersale_list, null);
                    afterSaleViewHolder = new AfterSaleViewHolder(convertView);

                    convertView.setTag(afterSaleViewHolder);
                    break;
            }
        }
        // Gives the same type as above, so the holder chosen there is the one bound here.
        type = getItemViewType(position);
        switch (type) {
            case TYPE_NOTICE: {
                JSONObject message = getItem(position);
                if (message != null) {
                    String title = message.optString("msg_title", "");
                    noticeViewHolder.titleView.setText(title);
                    String content = message.optString("msg_content", "");
                    noticeViewHolder.contentView.setText(content);
                    formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                    // send_time is in seconds and is scaled to milliseconds, e.g. 1600000000
                    // becomes 1600000000000. A missing or unparseable value shows an empty
                    // date.
                    String date = message.optLong("send_time") > 0 ? formatter.format(message.optLong("send_time") * 1000L) : "";
                    noticeViewHolder.dateView.setText(date);
                }
            }
            break;
            case TYPE_ORDER: {
                JSONObject message = getItem(position);
                if (message != null) {
                    String title = message.optString("msg_title", "");
                    orderViewHolder.titleView.setText(title);
                    String content = message.optString("msg_content", "");
                    orderViewHolder.contentView.setText(content);
                    formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                    // Uses the same seconds-to-milliseconds scaling and empty fallback as the
                    // notice branch.
                    String date = message.optLong("send_time") > 0 ? formatter.format(message.optLong("send_time") * 1000L) : "";
                    orderViewHolder.timeView.setText(date);
                    // Loads the goods image with rounding and shows icon_message_holder as its
                    // placeholder.
                    FrescoImageHelper.loadImageWithRounding(message.optString("goods_image_url"), orderViewHolder.imageView, R.drawable.icon_message_holder, true);
                }
            }
            break;

            case TYPE_AFTER_SALE: {
                JSONObject message = getItem(position);
                if (message != null) {
                    String title = message.optString("msg_title", "");
                    afterSaleViewHolder.titleView.setText(title);
                    String content = message.optString("msg_content", "");
                    afterSaleViewHolder.contentView.setText(content);
                    formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                    String date = message.optLong("send_time") > 0 ? formatter.format(message.optLong("send_time") * 1000L) : "";
                    afterSaleViewHolder.timeView.setText(date);
                    FrescoImageHelper.loadImageWithRounding(message.optString("goods_image_url"), afterSaleViewHolder.imageView, R.drawable.icon_message_holder, true);
                }
            }
            break;
        }
        return convertView;
    }

    /**
     * Holds the title, content and date views of the notice layout, found once when the row is
     * inflated.
     */
    public static class NoticeViewHolder {
        TextView titleView;
        TextView contentView;
        TextView dateView;

        public NoticeViewHolder(View v) {
            titleView = v.findViewById(R.id.message_list_item_title);
            contentView = v.findViewById(R.id.message_list_item_content);
            dateView = v.findViewById(R.id.message_list_item_date);
        }
    }

    public static class AfterSaleViewHolder {
        BazirimTextView titleView;
        BazirimTextView timeView;
        BazirimTextView contentView;
        SimpleDraweeView imageView;

        public AfterSaleViewHolder(View v) {
            titleView = v.findViewById(R.id.tvMessageTitle);
            timeView = v.findViewById(R.id.tvAftersaleTime);
            contentView = v.findViewById(R.id.tvAftersaleContent);
            imageView = v.findViewById(R.id.ivMessage);
        }
    }

    /**
     * Uses the same view ids as AfterSaleViewHolder, so the order and after-sale layouts must both
     * define them.
     */
    public static class OrderViewHolder {
        BazirimTextView titleView;
        BazirimTextView timeView;
        BazirimTextView contentView;
        SimpleDraweeView imageView;

        public OrderViewHolder(View v) {
            titleView = v.findViewById(R.id.tvMessageTitle);
            timeView = v.findViewById(R.id.tvAftersaleTime);
            contentView = v.findViewById(R.id.tvAftersaleContent);
            imageView = v.findViewById(R.id.ivMessage);
        }
    }
}
