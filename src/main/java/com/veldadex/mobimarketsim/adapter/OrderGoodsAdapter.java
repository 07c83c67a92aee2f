/*
 * Fills a list of order goods rows, each a Map of server fields, with name, unit price, line
 * total, image and spec text. For each row it works out how many units may be chosen from the
 * stock and from any group-buy, timed-sale or group-purchase limits carried as JSON strings, and
 * hands that range to a SubAndAddView. Count changes are not written into goods; they go out as an
 * ItemData event on the default EventBus.
 */
package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.event.ItemData;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.selfview.SubAndAddView;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class OrderGoodsAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Public, and read again when a count changes, so the list it holds at that moment supplies
	 * the old count.
	 */
	public List<Map<String, Object>> goods;

	public OrderGoodsAdapter(Context context, List<Map<String, Object>> goods) {
		this.context = context;
		this.goods = goods;
	}

	@Override
	public int getCount() {
		if (goods == null) {
			return 0;
		}
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Joins every goods_spec value with a trailing space, e.g. specs Red and XL give "Red XL ". A
	 * map without goods_spec throws a NullPointerException.
	 */
	private void showSpecs(SongTiTextView tvSpecInfo, List<Map<String, Object>> lSpecs) {
		StringBuffer sb = new StringBuffer();
		Map<String, Object> mSpec = null;
		for (int i = 0; i < lSpecs.size(); i++) {
			mSpec = lSpecs.get(i);
			sb.append(mSpec.get("goods_spec").toString()).append(" ");
		}
		tvSpecInfo.setText(sb.toString());
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_add_order_goods, null);
		}

		TextView tvGoodsName = view.findViewById(R.id.txt_addorder_goods_name);
		TextView tvGoodsPrice = view.findViewById(R.id.txt_goods_unit_price);
		SubAndAddView goodsCountView = view.findViewById(R.id.count_add_order);
		TextView tvGoodsTotal = view.findViewById(R.id.txt_goods_total_price);
		SimpleDraweeView ivGoodsPic = view.findViewById(R.id.img_add_order_goods);
		SongTiTextView tvSpecInfo = view.findViewById(R.id.spec_info);

		final Map<String, Object> item = goods.get(position);
		// goods_storage and goods_activity_type must be present, and goods_storage must be
		// numeric, since toString and parseInt run with no fallback.
		int maxStorage = Integer.parseInt(item.get("goods_storage").toString());
		int minNum = 1;
		String activityType = item.get("goods_activity_type").toString();

		try {
			if (activityType.equals("1")) {//团购
				JSONObject obj = new JSONObject(item.get("groupbuy_info").toString());
				int upperLimit = Integer.parseInt(obj.optString("upper_limit", "1"));
				int groupbuyStorage = Integer.parseInt(obj.optString("groupbuy_storage", "1"));
				// An upper_limit of 0 means no per-buyer cap, so the sale stock alone limits it.
				// E.g. goods_storage 50, upper_limit 0 and groupbuy_storage 20 give a max of 20;
				// upper_limit 5 with the same stock gives 5.
				if (upperLimit == 0) upperLimit = groupbuyStorage;
				if (upperLimit < groupbuyStorage) groupbuyStorage = upperLimit;
				if (maxStorage > groupbuyStorage) maxStorage = groupbuyStorage;
			} else if (activityType.equals("2")) {//限时购
				JSONObject obj = new JSONObject(item.get("xianshi_info").toString());
				// The lower limit applies only while active_start is "1"; otherwise, or when
				// lower_limit is 0, the minimum stays 1.
				if (TextUtils.equals("1", obj.optString("active_start"))) {
					int lowerLimit = Integer.parseInt(obj.optString("lower_limit", "0"));
					if (lowerLimit != 0) {
						minNum = lowerLimit;
					}
				}
			} else if (activityType.equals("3")) {//拼团
				JSONObject obj = new JSONObject(item.get("group_purchase").toString());
				int upperLimit = Integer.parseInt(obj.optString("upper_limit", "1"));
				int staffBuyStorage = Integer.parseInt(obj.optString("group_purchase_storage", "1"));
				if (upperLimit == 0) upperLimit = staffBuyStorage;
				if (upperLimit < staffBuyStorage) staffBuyStorage = upperLimit;
				if (maxStorage > staffBuyStorage) maxStorage = staffBuyStorage;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		tvGoodsName.setText(item.get("goods_name") + "");
		tvGoodsPrice.setText(DisplayUtils.formatPrice(String.valueOf(item.get("goods_price"))));
		goodsCountView.setCountRange(maxStorage, minNum, Integer.parseInt(item.get("goods_num") + ""));
		goodsCountView.setTryChangeCountListener(new SubAndAddView.DefaultCountChangeListener() {
			@Override
			public void onCountChanged(int count) {
				// The old count is read from goods when the callback fires, not at bind time, and
				// the delta is sent as a string: going from 2 to 3 posts "1", and from 3 to 1
				// posts "-2".
				int oldCount = Integer.parseInt(goods.get(position).get("goods_num").toString());
				EventBus.getDefault().post(new ItemData(count, item.get("cart_id") + "", goods.get(position).get("goods_id").toString(), (count - oldCount) + ""));
			}
		});
		tvGoodsTotal.setText("￥" + item.get("goods_total"));

		DisplayUtils.setCornerRadii(ivGoodsPic, 5, 5, 5, 5);
		FrescoImageHelper.loadImage(item.get("goods_image_url") + "", ivGoodsPic, -1);

		// The spec row shows only for a non-null, non-empty goodsSpec list, which is cast as a
		// list of maps.
		if (item.get("goodsSpec") != null) {
			List<Map<String, Object>> lSpecs = (List<Map<String, Object>>) item.get("goodsSpec");
			//显示规格信息
			if (lSpecs.size() != 0) {
				view.findViewById(R.id.spec_info_layout).setVisibility(View.VISIBLE);
				showSpecs(tvSpecInfo, lSpecs);
			} else {
				view.findViewById(R.id.spec_info_layout).setVisibility(View.GONE);
			}
		} else {
			view.findViewById(R.id.spec_info_layout).setVisibility(View.GONE);
		}

		return view;
	}

}
