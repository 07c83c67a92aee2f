package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.veldadex.mobimarketsim.R;

import java.util.List;
import java.util.Map;

/**
 * Lists the pay types of one store in the order page's pay popup. Each row binds its map like a
 * SimpleAdapter; the row whose "payment_code" equals the store's current pay code is shown in red.
 */
public class PayTypeAdapter extends SimpleAdapter {
    private final Context context;
    private final List<? extends Map<String, ?>> data;
    private final int[] to;
    private final String selectedPayCode;

    public PayTypeAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
                          String[] from, int[] to, String selectedPayCode) {
        super(context, data, resource, from, to);
        this.context = context;
        this.data = data;
        this.to = to;
        this.selectedPayCode = selectedPayCode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        Object payCode = data.get(position).get("payment_code");
        boolean selected = selectedPayCode != null && payCode != null
                && selectedPayCode.equals(payCode.toString());
        int color = context.getResources().getColor(selected ? R.color.red_f25656 : R.color.black_1b1b1b);
        for (int id : to) {
            View bound = view.findViewById(id);
            if (bound instanceof TextView) {
                ((TextView) bound).setTextColor(color);
            }
        }
        return view;
    }
}
