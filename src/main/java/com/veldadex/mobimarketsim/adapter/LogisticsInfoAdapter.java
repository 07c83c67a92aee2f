/*
 * Lists logistics records from a JSON array in an AdapterView. Each record's deliver_info fills
 * date, location and status text, the status color is chosen from deliver_state, and the first
 * goods image becomes the icon. With one or two records the real count is used; otherwise the
 * count is Integer.MAX_VALUE and every accessor maps the position back into the array by modulo,
 * so the list repeats.
 */
package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogisticsInfoAdapter extends BaseAdapter {

    private JSONArray data;
    private Context context;

    public LogisticsInfoAdapter(Context context, JSONArray data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // Exactly one or two records are shown as they are; three or more become a virtually
        // endless cycle.
        return data.length() == 1 || data.length() == 2 ? data.length()
                : Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // Same modulo mapping as getView, so item, id and row always agree; with 5 records,
        // position 12 is record 2.
        return data.opt(position % data.length());
    }

    @Override
    public long getItemId(int position) {
        return position % data.length();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        JSONObject object = data.optJSONObject(position % data.length());
        // A new row is inflated only when no recycled view is offered; the holder keeps the four
        // child lookups on the view's tag.
        if (convertView == null) {
            convertView = View.inflate(context,
                    R.layout.item_personal_logistics_info, null);
            holder = new ViewHolder();
            holder.dateView = (SongTiTextView) convertView
                    .findViewById(R.id.personal_logistics_date);
            holder.positionView = (SongTiTextView) convertView
                    .findViewById(R.id.personal_logistics_position);
            holder.statusView = (SongTiTextView) convertView
                    .findViewById(R.id.personal_logistics_status);
            holder.iconView = (SimpleDraweeView) convertView
                    .findViewById(R.id.personal_logistics_goods_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // deliver_info is read without a null check, so each record needs that object.
        JSONObject deliver_info = object.optJSONObject("deliver_info");
        holder.dateView.setText(deliver_info.optString("ftime", ""));
        holder.positionView.setText(deliver_info.optString("context", ""));
        holder.statusView.setText(deliver_info.optString("deliver_state_text",
                ""));
        // States "0" and "1" show green, "2" blue, "3" and "5" yellow, "4", "6" and "14" red; any
        // other state sets no color, so the text keeps whatever color the view already had.
        if (deliver_info.optString("deliver_state", "").equals("0")
                || deliver_info.optString("deliver_state", "").equals("1")) {
            holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.green_417505));
        } else if (deliver_info.optString("deliver_state", "").equals("2")) {
            holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.blue_4a90e2));
        } else if (deliver_info.optString("deliver_state", "").equals("3")
                || deliver_info.optString("deliver_state", "").equals("5")) {
            holder.statusView
                    .setTextColor(ContextCompat.getColor(context, R.color.yellow_f5a623));
        } else if (deliver_info.optString("deliver_state", "").equals("4")
                || deliver_info.optString("deliver_state", "").equals("6")
                || deliver_info.optString("deliver_state", "").equals("14")) {
            holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.red_d0021b));
        }
        DisplayUtils.setCornerRadii(holder.iconView, 5, 5, 5, 5);
        JSONArray goods_list = object.optJSONArray("goods_list");
        // Only the first goods entry's image is loaded; an absent or empty goods_list loads
        // nothing.
        if (goods_list != null && goods_list.length() > 0) {
            FrescoImageHelper.loadImage(goods_list.optJSONObject(0)
                    .optString("goods_image", ""), holder.iconView, -1);
        }
        return convertView;
    }

    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    static class ViewHolder {
        SongTiTextView dateView, positionView, statusView;
        SimpleDraweeView iconView;
    }
}
