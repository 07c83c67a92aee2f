/*
 * Lists vouchers for the ChooseVoucher screen, where each row is a map of string fields and at
 * most one row is checked. A position of -1 at construction preselects the highest-priced voucher;
 * tapping a row toggles its selection and reports the row to the hosting ChooseVoucher, so the
 * context must be that screen. Callers read the outcome through getSelectedPosition.
 */
package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.ui.ChooseVoucher;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class VoucherAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> couponList;
	private int selectedPosition;
	/**
	 * Starts below any valid price so the first voucher becomes the initial maximum.
	 */
	private double maxCouponMoney = -1;
	private String source;

	public VoucherAdapter(Context context, List<Map<String, String>> list, int position, String source) {
		this.context = context;
		this.couponList = list;
		this.selectedPosition = position;
		this.source = source;
		if (position == -1) {
			for (int i = 0; i < couponList.size(); i++) {
				Map<String, String> map = couponList.get(i);
				double voucher_price = Double.parseDouble(map.get("voucher_price"));
				// Strict comparison keeps the earliest of equal prices: for prices 5, 10, 10 the
				// preselected index is 1.
				if (voucher_price > maxCouponMoney) {
					maxCouponMoney = voucher_price;
					selectedPosition = i;
				}
			}
		}
	}

	@Override
	public int getCount() {
		return couponList.size();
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
		VoucherViewHolder mHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_voucher, null);
			mHolder = new VoucherViewHolder();
			convertView.setTag(mHolder);
		} else {
			mHolder = (VoucherViewHolder) convertView.getTag();
		}
		convertView.findViewById(R.id.confirm).setVisibility(View.GONE);
		mHolder.dateText = convertView.findViewById(R.id.available_date);
		mHolder.limitText = convertView.findViewById(R.id.txt_limit);
		mHolder.priceText = convertView.findViewById(R.id.price);
		mHolder.descText = convertView.findViewById(R.id.desc);
		mHolder.shopLimitText = convertView.findViewById(R.id.tv_shop_limit);
		mHolder.checkBox = convertView.findViewById(R.id.is_checked);
		mHolder.checkBox.setVisibility(View.VISIBLE);
		// The checkbox only displays state; selection changes solely through the click on
		// ll_content below.
		mHolder.checkBox.setClickable(false);
		if (selectedPosition == position) {
			mHolder.checkBox.setChecked(true);
		} else {
			mHolder.checkBox.setChecked(false);
		}
		Map map = couponList.get(position);

		String startDate = "";
		String endDate = "";
		long start_time = Long.parseLong(map.get("voucher_start_date")+"");
		long end_time = Long.parseLong(map.get("voucher_end_date")+"");

		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
		// The stored dates are Unix seconds, multiplied by 1000 to give Date its milliseconds.
		startDate = format.format(new Date(start_time * 1000L));
		endDate = format.format(new Date(end_time * 1000L));

		mHolder.dateText.setText(startDate + "—" + endDate);
		mHolder.shopLimitText.setText((CharSequence) map.get("voucher_title"));
		mHolder.priceText.setText(map.get("voucher_price") + "");
		String lim = (String) map.get("voucher_limit");
		try{
			// A limit parsing to zero shows the no-limit text; any other number, or text that does
			// not parse, replaces "XX" in the limit string with the raw value.
			if(Double.parseDouble(lim) == 0){
				mHolder.limitText.setText(context.getResources().getString(R.string.use_no_limit));
			}else{
				mHolder.limitText.setText(context.getResources().getString(R.string.use_limit).replace("XX", (CharSequence) map.get("voucher_limit")));
			}
		}catch (NumberFormatException e){
			mHolder.limitText.setText(context.getResources().getString(R.string.use_limit).replace("XX", (CharSequence) map.get("voucher_limit")));
		}
		mHolder.descText.setText((CharSequence) map.get("voucher_title"));

		convertView.findViewById(R.id.ll_content).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//判断点击的是否是被勾选的那个
				if (selectedPosition==position)
				{
					// -2 marks "nothing selected" after tapping the checked row, distinct from -1,
					// which only the constructor acts on.
					selectedPosition = -2;
				}else
				{
					selectedPosition = position;
				}
				ChooseVoucher cv = (ChooseVoucher) context;
				// Rows are redrawn before the screen is told which row was tapped, and the
				// callback can already read the new getSelectedPosition.
				notifyDataSetChanged();
				cv.onItemChecked(position);
			}
		});
		return convertView;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	private class VoucherViewHolder {
		TextView dateText, limitText, priceText, descText, shopLimitText;
		CheckBox checkBox;
	}
}
