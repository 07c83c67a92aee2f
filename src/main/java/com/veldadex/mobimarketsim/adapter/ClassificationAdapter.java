/*
 * Supplies rows for a category list backed by a JSONArray, showing each entry's "gc_name" and
 * highlighting one selected index. The caller owns the selection: setSelectedPosition only stores
 * the index, so notifyDataSetChanged is needed before rows repaint with the new highlight.
 */
package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldadex.mobimarketsim.R;

import org.json.JSONArray;

public class ClassificationAdapter extends BaseAdapter {
	private Context context;
	private JSONArray categories;
	/**
	 * Index of the highlighted row; a value outside 0..length-1 leaves every row unhighlighted.
	 */
	private int selectedPosition;

	public ClassificationAdapter(Context context, int selectedPosition, JSONArray categories) {
		this.context = context;
		this.selectedPosition = selectedPosition;
		this.categories = categories;
	}

	public void setSelectedPosition(int selectedPosition){
		this.selectedPosition = selectedPosition;
	}

	@Override
	public int getCount() {
		// A null array yields an empty list instead of failing on length().
		if (categories==null)
			return 0;
		return categories.length();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows carry their holder in the view tag, so the findViewById lookups run only
		// when a row is first inflated.
		CategoryViewHolder holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_classification_listview, null);
			holder = new CategoryViewHolder();
			holder.nameText = convertView.findViewById(R.id.textView1);
			holder.line = convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		} else {
			holder = (CategoryViewHolder) convertView.getTag();
		}
		holder.nameText.setText(categories.optJSONObject(position).optString("gc_name"));
		// Both branches set background, text color and divider visibility, because a recycled row
		// may still show the look of the row it displayed before.
		if (position == selectedPosition) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
			holder.nameText.setTextColor(context.getResources().getColor(R.color.red));
			holder.line.setVisibility(View.INVISIBLE);
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.new_bg_color));
			holder.nameText.setTextColor(context.getResources().getColor(R.color.gray_dark));
			holder.line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	static class CategoryViewHolder {
		TextView nameText;
		LinearLayout line;
	}
}
