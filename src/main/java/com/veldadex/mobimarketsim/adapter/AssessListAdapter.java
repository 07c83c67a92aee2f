package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.ui.AssessAdditionalDetailActivity;
import com.veldadex.mobimarketsim.ui.AssessChangeActivity;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;

import java.util.List;
import java.util.Map;

/**
 * 评价列表：one row per order group (goods image, goods name, evaluation state). A row whose
 * chenge_state is "1" offers changing the evaluation, one whose additional_state is "1" offers an
 * additional evaluation; both screens get the row's goods and order fields.
 */
public class AssessListAdapter extends BaseAdapter {

    private final Context context;
    private final List<Map<String, String>> dataList;
    /** The list the rows belong to (AssessListFragment.stateNoEval or the additional list key). */
    private String state = "";

    public AssessListAdapter(Context context, List<Map<String, String>> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void setState(String state) {
        this.state = state == null ? "" : state;
    }

    /** Drops the views already bound, so every row is drawn again on the next pass. */
    public void reset() {
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Map<String, String> getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_assess_order, parent, false);
            holder = new ViewHolder();
            holder.goodsImage = convertView.findViewById(R.id.iv_assess_goods);
            holder.goodsName = convertView.findViewById(R.id.tv_assess_goods_name);
            holder.assessState = convertView.findViewById(R.id.tv_assess_state);
            holder.changeButton = convertView.findViewById(R.id.tv_assess_change);
            holder.additionalButton = convertView.findViewById(R.id.tv_assess_additional);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Map<String, String> row = getItem(position);
        FrescoImageHelper.loadImage(row.get("goods_image_url"), holder.goodsImage, -1);
        holder.goodsName.setText(row.get("goods_name"));
        holder.assessState.setText(row.get("assess_state"));
        holder.changeButton.setVisibility("1".equals(row.get("chenge_state")) ? View.VISIBLE : View.GONE);
        holder.additionalButton.setVisibility("1".equals(row.get("additional_state")) ? View.VISIBLE : View.GONE);
        holder.changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(AssessChangeActivity.class, row);
            }
        });
        holder.additionalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(AssessAdditionalDetailActivity.class, row);
            }
        });
        return convertView;
    }

    private void open(Class<?> target, Map<String, String> row) {
        Intent intent = new Intent(context, target);
        intent.putExtra("order_id", row.get("order_id"));
        intent.putExtra("goods_id", row.get("goods_id"));
        intent.putExtra("goods_name", row.get("goods_name"));
        intent.putExtra("goods_image", row.get("goods_image_url"));
        intent.putExtra("assess_state", row.get("assess_state"));
        context.startActivity(intent);
    }

    private static class ViewHolder {
        SimpleDraweeView goodsImage;
        TextView goodsName;
        TextView assessState;
        TextView changeButton;
        TextView additionalButton;
    }
}
