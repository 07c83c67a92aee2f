/*
 * Shows a group-buying list whose rows loop without end and count down to each entry's end time.
 * The constructor copies the JSON entries into a list and starts a Handler loop that stamps the
 * current time in seconds and redraws the list once a second. getView shows the vacancy count,
 * member name and avatar, and a days-plus-clock countdown made by splitTime and formatTwoDigits.
 * An entry whose time has run out is dropped from the list as it is drawn. The owner must call
 * stopTicking to end the loop.
 */
package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.selfview.CircleImageView;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.selfview.SongTiTextViewN;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssembleAdapter extends BaseAdapter {

    Map itemCache = new HashMap();
    private Handler handler = new Handler();
    private Runnable ticker;
    /**
     * Epoch seconds set by the ticker; it stays 0 until the first tick, 200 ms after construction.
     */
    long currentTime;
    long endTime;
    private Context context;
    List<JSONObject> items;
    int tick = 0;

    public AssembleAdapter(Context context, JSONArray itemArr) {
        this.context = context;
        items = new ArrayList<JSONObject>();
        for (int i = 0; i < itemArr.length(); i++) {
            items.add(itemArr.optJSONObject( i));
        }
        // The runnable posts itself again after each run, so it repeats every 1000 ms until
        // stopTicking removes it; each run calls notifyDataSetChanged so visible countdowns are
        // redrawn.
        ticker = new Runnable() {
            @Override
            public void run() {
                currentTime = System.currentTimeMillis()/1000;
                tick += 1;
                notifyDataSetChanged();
                handler.postDelayed(this, 1000);
            }
        };

        handler.postDelayed(ticker, 200);

    }

    /**
     * 格式化为两位数
     */
    private String formatTwoDigits(long number) {
        // Grouping off and exactly two integer digits, so 5 gives "05" and 12 gives "12"; hours,
        // minutes and seconds from splitTime are always below 60, so nothing is cut off.
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setGroupingUsed(false);
        numberFormat.setMaximumIntegerDigits(2);
        numberFormat.setMinimumIntegerDigits(2);
        return numberFormat.format(number);
    }

    @Override
    public Object getItem(int position) {
        // Positions wrap around the real list: with 3 entries, position 7 maps to entry 1.
        return items.get(position % items.size());
    }


    @Override
    public long getItemId(int position) {
        return position % items.size();
    }

    @Override
    public int getCount() {
        // A huge count lets the list scroll without end; getItem, getItemId and getView fold each
        // position back with modulo, and an empty list reports 0 rows.
        return items.isEmpty() ? 0 : Integer.MAX_VALUE;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Guards the modulo below against division by zero and returns a blank row view.
        if (items.isEmpty()) {
            return convertView != null ? convertView : View.inflate(context, R.layout.item_goodsinfo_assemble_people, null);
        }
        JSONObject person = items.get(position % items.size());
        AssembleViewHolder holder;
        // The holder caches the findViewById lookups in the view's tag so recycled rows skip them.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_goodsinfo_assemble_people, null);
            holder = new AssembleViewHolder();
            holder.avatarView = convertView.findViewById(R.id.iv_group_buying_profile);
            holder.remainCountView = convertView.findViewById(R.id.tv_group_buying_remain_count);
            holder.remainTimeView = convertView.findViewById(R.id.tv_group_buying_remain_time);
            holder.buyButton = convertView.findViewById(R.id.tv_group_buying_buy);
            holder.groupNameView = convertView.findViewById(R.id.assemble_group_name);
            convertView.setTag(holder);
        } else {
            holder = (AssembleViewHolder) convertView.getTag();
        }
        // Every "0" character in the remain_count string is swapped for the vacancy count wrapped
        // in a red font tag, which Html.fromHtml then renders.
        holder.remainCountView.setText(Html.fromHtml(context.getResources().getString(R.string.remain_count).
                replace("0", "<font color='#ff0000'>" +person.optString("purchase_left_vacancy")+ "</font>")));
        String name = person.optString("member_name").toString();
        if(!name.isEmpty()){
            holder.groupNameView.setText(name);
        } else {
            holder.groupNameView.setText("");
        }

        Glide.with(context).load(person.optString("member_avatar")).into(holder.avatarView);
        // end_time is read as epoch seconds to match currentTime; a missing or non-numeric value
        // makes parseLong throw.
        endTime = Long.parseLong(""+person.optString("end_time"));
        long remain = endTime - currentTime;
        endTime = remain;
        if(remain>=0) {
            String[] arrival = splitTime(remain);
            // "1" is replaced first; this works because "23:00:00" has no "1", so the clock
            // pattern is still intact for the second replace.
            holder.remainTimeView.setText(context.getResources().getString(R.string.remaining_time).
                    replace("1", arrival[0]).
                    replace("23:00:00", arrival[1]+":"+arrival[2]+":"+arrival[3]));
        } else {
            holder.remainTimeView.setText(context.getResources().getString(R.string.remaining_time).
                    replace("1", "0").
                    replace("23:00:00", "00:00:00"));
            // An expired entry is removed during drawing; only an emptied list triggers a refresh
            // here, otherwise the next tick redraws.
            items.remove(position % items.size());
            if (items.isEmpty()) {
                notifyDataSetChanged();
            }
        }
        return convertView;
    }

    private String[] splitTime(long remainTimeStamp) {
        if (remainTimeStamp <= 0) {
            return new String[]{"0", "00", "00", "00"};
        } else {
            // Example: 90061 seconds gives 1 day, 1 hour, 1 minute, 1 second, returned as "1",
            // "01", "01", "01".
            long days = remainTimeStamp / (60 * 60 * 24);
            long hours = (remainTimeStamp % (60 * 60 * 24)) / (60 * 60);
            long minutes = (remainTimeStamp % (60 * 60)) / 60;
            long seconds = remainTimeStamp % 60;

            return new String[]{String.valueOf(days), formatTwoDigits(hours),
                    formatTwoDigits(minutes), formatTwoDigits(seconds)};
        }
    }

    public void stopTicking() {
        // Removes the pending ticker so the self-reposting loop ends.
        handler.removeCallbacks(ticker);
    }

    static class AssembleViewHolder {
        CircleImageView avatarView;
        SongTiTextView remainCountView;
        SongTiTextView remainTimeView;
        SongTiTextView buyButton;
        SongTiTextViewN groupNameView;
    }
    /**
     * 用正则验证字符串是否只由数字组成
     */
    public static boolean isNumeric(String store_num){
        // The pattern allows zero digits, so an empty string also returns true.
        return Pattern.compile("[0-9]*").matcher(store_num).matches();
    }
}
