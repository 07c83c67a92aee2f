/*
 * Lists goods records as rows showing name, price, sales count, store name and image, each read
 * from a JSONObject with an empty-string default for a missing key. Row views are reused through a
 * ViewHolder. Each bind attaches a new click listener to the store area, which opens StoreActivity
 * for that record's store_id.
 */
package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.store.StoreActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;

import java.util.List;

import org.json.JSONObject;

public class PromotionGoodsAdapter extends BaseAdapter {
	private Context context;
	private List<JSONObject> goodsList;

	public PromotionGoodsAdapter(Context context, List<JSONObject> list) {
		this.context = context;
		this.goodsList = list;
	}

	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as an Integer, not the JSONObject.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final JSONObject goods = goodsList.get(position);
		if (convertView == null) {
			// Child views are looked up only when a row is first inflated; recycled rows get them
			// back from the holder tag.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_result, null);
			holder = new ViewHolder();
			holder.nameText = convertView.findViewById(R.id.textView1);
			holder.priceText = convertView.findViewById(R.id.textView2);
			holder.storeNameText = convertView.findViewById(R.id.tv_store_name);
			holder.salesText = convertView.findViewById(R.id.tv_goods_salenum);
			holder.storeLayout = convertView.findViewById(R.id.layout_store);
			holder.imageView = convertView.findViewById(R.id.imageView1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameText.setText(goods.optString("goods_name", ""));
		holder.priceText.setText("\uffe5" + goods.optString("goods_price", ""));
		holder.salesText.setText(goods.optString("goods_salenum", ""));
		holder.storeNameText.setText(goods.optString("store_name", ""));
		FrescoImageHelper.loadImage(goods.optString("goods_image", ""), holder.imageView, -1);
		// The listener is replaced on each bind so that it captures the goods now shown in this
		// row, not the goods the view was first built for.
		holder.storeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A record with no store_id, or an empty one, makes the tap do nothing.
				if (!goods.optString("store_id", "").equals("")) {
					StoreActivity.Companion.start(context, goods.optString("store_id", ""), "", "", "", new FromPageInfo("", "", ""));
				}

			}
		});
		return convertView;
	}

	class ViewHolder {
		View storeLayout;
		SimpleDraweeView imageView;
		TextView nameText;
		TextView priceText;
		TextView storeNameText;
		TextView salesText;
	}
}
