/*
 * Shows a logistics trace as a list of maps, one per step, with each row's area and time text read
 * from fixed map keys. Row 0 is drawn as the latest step, with dark text and its own dot image;
 * other rows use grey text and another image. Views are recycled and row 0 edits the area view's
 * top margin, so the margin from the layout is saved in the view's tag at inflation and restored
 * for other rows.
 */
package com.veldadex.mobimarketsim.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldadex.mobimarketsim.R;

import java.util.List;
import java.util.Map;

/**
 * 物流信息列表适配器
 */
@SuppressLint("ResourceAsColor")
public class LogisticsAdapter extends BaseAdapter {
    /**
     * Each map is read by the keys txt_logistics_area and txt_logistics_time; the list must be
     * non-null.
     */
    public List<Map<String, Object>> items;
    Context context;

    public LogisticsAdapter(Context context, List<Map<String, Object>> data) {
        super();
        this.context = context;
        this.items = data;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_logistics,
                    null);
            // Captured once, before any bind can change it. Row 0 writes into this same params
            // object, so reading the margin later could give 0.
            convertView.setTag(((LinearLayout.LayoutParams) convertView
                    .findViewById(R.id.txt_logistics_area).getLayoutParams()).topMargin);
        }
        TextView area = convertView.findViewById(R.id.txt_logistics_area);
        TextView time = convertView.findViewById(R.id.txt_logistics_time);
        ImageView img = convertView.findViewById(R.id.img);
        // Values are shown through string concatenation, so a missing key shows as the text null.
        Map<String, Object> item = items.get(pos);
        // 地址
        area.setText("" + item.get("txt_logistics_area"));
        // 时间
        time.setText("" + item.get("txt_logistics_time"));
        // 最新一条高亮显示
        if (pos == 0) {
            area.setTextColor(context.getResources().getColor(R.color.black_1b1b1b));
            time.setTextColor(context.getResources().getColor(R.color.black_1b1b1b));
            // Row 0 has no top margin; other rows restore the margin the layout gave at inflation.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) area
                    .getLayoutParams();
            params.topMargin = 0;
            img.setImageResource(R.drawable.logist_red_pot);
        } else {
            area.setTextColor(context.getResources().getColor(R.color.gray_787878));
            time.setTextColor(context.getResources().getColor(R.color.gray_787878));
            ((LinearLayout.LayoutParams) area.getLayoutParams()).topMargin = (Integer) convertView
                    .getTag();
            img.setImageResource(R.drawable.user_order_wuliucellbcgimg_gray);
        }
        return convertView;
    }
}
