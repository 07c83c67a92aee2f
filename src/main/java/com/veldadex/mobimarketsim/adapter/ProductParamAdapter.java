/*
 * Lists product parameters as key and value rows, reading "name" and "param_value" from each JSON
 * object in the array. Rows are reused through a holder stored on the view's tag. getItem and
 * getItemId return fixed placeholders, so only getCount and getView carry data.
 */
package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldadex.mobimarketsim.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductParamAdapter extends BaseAdapter {

    private Context context;
    private JSONArray data;

    public ProductParamAdapter(Context context, JSONArray data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // One row per array entry; the array must not be null.
        return data.length();
    }

    @Override
    public Object getItem(int position) {

        // Always null, so callers cannot fetch the row's data through the adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ParamViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_product_param,
                    null);
            holder = new ParamViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ParamViewHolder) convertView.getTag();
        }
        // Child views are looked up again on every call, reused rows included, so the holder only
        // saves the allocation.
        holder.valueText = (TextView) convertView
                .findViewById(R.id.tv_param_value);
        holder.keyText = convertView.findViewById(R.id.tv_param_key);
        // Each entry must be a JSON object, since its fields are read without a null check.
        JSONObject object = data.optJSONObject(position);
        holder.keyText.setText(object.optString("name"));
        holder.valueText.setText(object.optString("param_value"));
        return convertView;
    }

    private class ParamViewHolder {
        TextView keyText;
        TextView valueText;
    }

}
