/*
 * Lists order-assistant messages, each a map with send_time, msg_title, msg_content and id. Each
 * row shows the time, the title and the content. A message whose numeric id is above the last-read
 * id in AppPrefs gets an unread hint and dark text; the others get gray text and no hint. getItem
 * and getItemId return placeholders, so rows come only from the list passed in.
 */
package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.selfview.SelfFontTextView;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;

import java.util.ArrayList;
import java.util.Map;

public class OrderAssistantAdapter extends BaseAdapter {
    private ArrayList<Map<String, String>> items = null;
    private Context context;

    public OrderAssistantAdapter(Context context, ArrayList<Map<String, String>> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list is caught here and reported as zero rows.
        try {
            return items.size();
        } catch (NullPointerException e) {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private class ViewHolder {
        SelfFontTextView timeView;
        SongTiTextView outTimeView;
        View hintView;
        SelfFontTextView titleView;
        SelfFontTextView contentView;
        ImageView messageImageView;
    }

    /**
     * 设置未读提示和文字颜色
     */
    private void applyTextStyle(int currentMessageId, View hintView, TextView... textViews) {
        // The read id is fetched from prefs on every call, so each bind sees the latest value. For
        // example, with a read id of 40, message 41 shows as unread and messages 40 and below as
        // read.
        int readId = AppPrefs.getInstance(context.getApplicationContext()).getMessageId();
        if (currentMessageId > readId) {
            hintView.setVisibility(View.VISIBLE);
            for (TextView textView : textViews) {
                textView.setTextColor(context.getResources().getColor(R.color.gray_dark));
            }
        } else {
            hintView.setVisibility(View.GONE);
            for (TextView textView : textViews) {
                textView.setTextColor(context.getResources().getColor(R.color.gray_959595));
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Map<String, String> item = items.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_assistant, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Views are looked up on every bind, even for reused rows, so the holder only carries
        // fresh references.
        holder.timeView = convertView.findViewById(R.id.time);
        holder.outTimeView = convertView.findViewById(R.id.out_time);
        // The title id comes from com.sdk.R, not the app's own R.
        holder.titleView = convertView.findViewById(com.sdk.R.id.title);
        holder.contentView = convertView.findViewById(R.id.content);
        holder.hintView = convertView.findViewById(R.id.hint);
        holder.messageImageView = convertView.findViewById(R.id.message_image);

        holder.timeView.setText(item.get("send_time"));
        holder.titleView.setText(item.get("msg_title"));
        holder.contentView.setText(item.get("msg_content"));
        // "id" must parse as an int, otherwise parseInt throws. outTimeView is styled here but
        // never given text.
        applyTextStyle(Integer.parseInt(item.get("id")), holder.hintView, holder.titleView, holder.contentView, holder.timeView, holder.outTimeView);
        return convertView;
    }
}
