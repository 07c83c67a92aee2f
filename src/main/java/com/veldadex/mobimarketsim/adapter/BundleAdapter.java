/*
 * Shows one row per bundle id in list. Each row reads the bundle's name, cost_price and price from
 * j_bundleinfo's "bundling_array" and its goods from "b_goods_array". getView works out the saving
 * as cost minus price with decimal arithmetic, fills a strip of goods thumbnails through setData,
 * and stores the bundle id, price, saving and name as tags on three clickable areas. onClick reads
 * those tags back to open GoodsPackageInfo, so the tags written in getView and the extras read in
 * onClick must stay in step. Check state lives in checkedPositions, keyed by row position, and
 * each toggle is reported to the BundleSelectListener when one is set.
 */
package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.ui.GoodsPackageInfo;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Lists bundle packages. list holds bundle ids, and j_bundleinfo maps each id under
 * "bundling_array" and "b_goods_array". checkedPositions holds checked positions.
 */
public class BundleAdapter extends BaseAdapter implements OnClickListener {
	private Context context;
	private JSONObject j_bundleinfo;
	private ArrayList<String> list;
	/**
	 * Holds row positions, not bundle ids, of the checked rows. It is the only record of check
	 * state, because row views are recycled.
	 */
	private HashSet<Integer> checkedPositions;

	public BundleAdapter(Context _context, JSONObject j_bundleinfo, ArrayList<String> list) {
		this.context = _context;
		this.j_bundleinfo = j_bundleinfo;
		this.list = list;
		checkedPositions = new HashSet<Integer>();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int index) {
		return null;
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}

	@Override
	public View getView(int index, View view, ViewGroup p) {
		ViewHolder holder;
		if (view == null) {
			view = View.inflate(context, R.layout.item_package_list, null);
			holder = new ViewHolder();
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.u_info = view.findViewById(R.id.ll_info);
		holder.u_packageprice = view.findViewById(R.id.ll_pacageprice);
		holder.package_name = view.findViewById(R.id.package_name);
		holder.package_discount = view.findViewById(R.id.package_discount);
		holder.package_price = view.findViewById(R.id.package_price);
		holder.package_ll = view.findViewById(R.id.package_ll);
		holder.tv_packagename = view.findViewById(R.id.tv_packagename);
		holder.tv_offer = view.findViewById(R.id.tv_offer);
		holder.tv_packageprice = view.findViewById(R.id.tv_packageprice);
		holder.checkBox = view.findViewById(R.id.check_pge);
		// The tag carries the row position, so the click handler below reads the row the view
		// shows now, not the row it was first made for.
		holder.checkBox.setTag(index);
		// Checked state is restored from checkedPositions because the CheckBox is reused across rows.
		// setChecked does not fire the click listener.
		holder.checkBox.setChecked(checkedPositions.contains(index));
		final ViewHolder finalHolder = holder;
		holder.checkBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = Integer.parseInt(finalHolder.checkBox.getTag().toString());
				boolean checked = finalHolder.checkBox.isChecked();
				// By now the click has already toggled isChecked. The callback runs before checkedPositions is
				// updated, so during it checkedPositions still holds the old state.
				if (checkListener != null) {
					checkListener.bundleCheck(checked, index);
				}
				if (checked) {
					checkedPositions.add(index);
				} else {
					checkedPositions.remove(index);
				}
			}
		});
		String bl_id = list.get(index);
		// Both lookups expect bl_id under each of the two maps. For a missing id, optJSONObject
		// gives null and the next call on it throws NullPointerException.
		JSONObject bundlinginfo = j_bundleinfo.optJSONObject("bundling_array").optJSONObject(bl_id);
		JSONObject goodsinfo = j_bundleinfo.optJSONObject("b_goods_array").optJSONObject(bl_id);
		holder.package_name.setText(bundlinginfo.optString("name"));
		holder.tv_packagename.setText(bundlinginfo.optString("name"));
		// A missing key falls back to "0", so the value reads as 0.0. A value that is not a number
		// makes parseDouble throw NumberFormatException.
		double costPrice = Double.parseDouble(bundlinginfo.optString("cost_price", "0"));
		double packagePrice = Double.parseDouble(bundlinginfo.optString("price", "0"));
		// Decimal subtraction: cost 99.9 and price 79.9 give an offer of 20.0, which formatAmount
		// shows as 20.00.
		double offer = subtract(costPrice, packagePrice);
		holder.tv_offer.setText(DisplayUtils.formatPrice(formatAmount(offer)));
		holder.tv_packageprice.setText(DisplayUtils.formatPrice(formatAmount(packagePrice)));
		// The same four tags go on all three clickable areas, so onClick builds the same Intent
		// whichever one is tapped: tag_first is the id, tag_second the price, tag_third the offer
		// and tag_forth the name.
		holder.u_info.setTag(R.id.tag_third, offer);
		holder.u_info.setTag(R.id.tag_first, bl_id);
		holder.u_info.setTag(R.id.tag_second, packagePrice);
		holder.u_info.setTag(R.id.tag_forth, bundlinginfo.optString("name"));
		holder.u_info.setOnClickListener(this);

		holder.package_ll.setTag(R.id.tag_third, offer);
		holder.package_ll.setTag(R.id.tag_first, bl_id);
		holder.package_ll.setTag(R.id.tag_second, packagePrice);
		holder.package_ll.setTag(R.id.tag_forth, bundlinginfo.optString("name"));
		holder.package_ll.setOnClickListener(this);

		holder.u_packageprice.setTag(R.id.tag_third, offer);
		holder.u_packageprice.setTag(R.id.tag_first, bl_id);
		holder.u_packageprice.setTag(R.id.tag_second, packagePrice);
		holder.u_packageprice.setTag(R.id.tag_forth, bundlinginfo.optString("name"));
		holder.u_packageprice.setOnClickListener(this);

		// Uses the double's own text, so 79.9 shows here as ￥79.9, while formatAmount would give
		// 79.90.
		holder.package_price.setText("￥" + packagePrice);
		// The saving label appears only for a positive offer; zero, or a price above cost, hides
		// it.
		if (offer > 0) {
			holder.package_discount.setVisibility(View.VISIBLE);
			holder.package_discount.setText(context.getString(R.string.saved) + formatAmount(offer) + "￥");
		} else {
			holder.package_discount.setVisibility(View.GONE);
		}
		setData(goodsinfo, holder.package_ll);
		return view;
	}

	/**
	 * Price and offer were stored as Double tags, so toString followed by parseDouble gives back
	 * the same values.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_info:
		case R.id.ll_pacageprice:
		case R.id.package_ll:
			Intent intent = new Intent();
			intent.putExtra("bl_id", v.getTag(R.id.tag_first).toString());
			intent.putExtra("price", Double.parseDouble(v.getTag(R.id.tag_second).toString()));
			intent.putExtra("discountPrice", Double.parseDouble(v.getTag(R.id.tag_third).toString()));
			intent.putExtra("name", v.getTag(R.id.tag_forth).toString());
			intent.setClass(context, GoodsPackageInfo.class);
			context.startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Clears the container first, because a recycled row still holds the previous bundle's
	 * thumbnails. The goods under key "0" always come first, and the other keys follow in the
	 * order keys() returns them. Each entry becomes a thumbnail tagged with its goods id and
	 * labelled with its shop_price. The "0" entry must exist, because its optJSONObject result is
	 * used without a null check.
	 */
	private void setData(JSONObject bundledGoods, LinearLayout linearlayout_gcspecs) {
		linearlayout_gcspecs.removeAllViews();
		Iterator<String> iterator = bundledGoods.keys();
		ArrayList<Map<String, String>> listspecs = new ArrayList<Map<String, String>>();
		Map<String, String> map_specs = new HashMap<String, String>();
		map_specs.put("image_url", bundledGoods.optJSONObject("0").optString("image"));
		map_specs.put("price", bundledGoods.optJSONObject("0").optString("shop_price"));
		map_specs.put("goods_id", bundledGoods.optJSONObject("0").optString("id"));
		listspecs.add(0, map_specs);
		while (iterator.hasNext()) {
			String key = iterator.next();
			if (!key.equals("0")) {
				JSONObject content = bundledGoods.optJSONObject(key);
				Map<String, String> goodsSpecs = new HashMap<String, String>();
				goodsSpecs.put("image_url", content.optString("image"));
				goodsSpecs.put("price", content.optString("shop_price"));
				goodsSpecs.put("goods_id", content.optString("id"));
				listspecs.add(goodsSpecs);
			}
		}
		for (int i = 0; i < listspecs.size(); i++) {
			View thumbView = View.inflate(context, R.layout.ui_goodsimage_price, null);
			SimpleDraweeView imageview = thumbView.findViewById(R.id.goods_img);
			FrescoImageHelper.loadImage(listspecs.get(i).get("image_url"), imageview, R.drawable.pakcage_holder);
			thumbView.setTag(listspecs.get(i).get("goods_id"));
			TextView price = thumbView.findViewById(R.id.goods_price);
			price.setText("￥" + listspecs.get(i).get("price"));
			thumbView.setPadding(0, 0, 10, 0);
			linearlayout_gcspecs.addView(thumbView);
		}
	}

	/**
	 * Holds one row's views. It is stored as the row view's tag, so a recycled view hands back the
	 * same holder.
	 */
	private class ViewHolder {
		RelativeLayout u_info;
		LinearLayout u_packageprice;
		TextView package_name;
		TextView package_discount;
		TextView package_price;
		LinearLayout package_ll;
		BazirimTextView tv_packagename;
		BazirimTextView tv_offer;
		BazirimTextView tv_packageprice;
		CheckBox checkBox;
	}

	public double add(double value1, double value2) {
		BigDecimal b1 = new BigDecimal(Double.toString(value1));
		BigDecimal b2 = new BigDecimal(Double.toString(value2));
		return b1.add(b2).doubleValue();
	}

	/**
	 * new BigDecimal(double) takes the exact binary value, then HALF_UP rounds it to two places:
	 * 20.0 becomes "20.00" and 0.125 becomes "0.13".
	 */
	private String formatAmount(double amount) {
		BigDecimal decimal = new BigDecimal(amount);
		decimal = decimal.setScale(2, BigDecimal.ROUND_HALF_UP);
		return decimal.toString();
	}

	/**
	 * Going through Double.toString subtracts the short decimal forms, not the binary values, so
	 * 99.9 minus 79.9 comes out as exactly 20.0.
	 */
	public double subtract(double value1, double value2) {
		BigDecimal b1 = new BigDecimal(Double.toString(value1));
		BigDecimal b2 = new BigDecimal(Double.toString(value2));
		return b1.subtract(b2).doubleValue();
	}

	/**
	 * Stays null until setListener is called. While it is null, a check click only updates
	 * checkedPositions.
	 */
	private BundleSelectListener checkListener;

	public void setListener(BundleSelectListener listener) {
		checkListener = listener;
	}

	/**
	 * bundleCheck receives the box's new checked state and the row position it belongs to.
	 */
	public interface BundleSelectListener {
		void bundleCheck(boolean ischeck, int index);
	}
}
