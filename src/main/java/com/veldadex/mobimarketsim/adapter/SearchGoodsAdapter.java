/*
 * Builds the rows of a search result list from a JSON array of goods: the name aligned by text
 * direction, the price, the sales count, a rounded image and a new-goods tag, plus a similar-goods
 * button. Reporting depends on MyApplication.specialType. In "search_category" mode with a
 * category id, rows report that id and hide the new tag. Otherwise they report the keyword read
 * from the hosting Search activity. Tapping a row opens goods detail, and the similar button opens
 * the similar-goods list.
 */
package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.kotlin.ui.similargoodslist.SimilarityGoodsActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.clickreport.ReportClickListener;
import com.veldadex.mobimarketsim.analytics.ReportParams;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.ui.Search;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchGoodsAdapter extends BaseAdapter {

	private Context context;
	private JSONArray items;
	private String categoryId;
	public SearchGoodsAdapter(Context context, JSONArray items, String categoryId) {
		this.context = context;
		this.items = items;
		this.categoryId = categoryId;
	}
	@Override
	public int getCount() {
		return this.items.length();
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
		View view = null;
		// A recycled row is reused when given, but the view lookups below still run on every call.
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_search_goods_new, null);
		} else {
			view = convertView;
		}
		view.setBackgroundColor(context.getResources().getColor(R.color.white)); //背景白色
		ViewHolder holder = new ViewHolder();
		holder.nameView = view.findViewById(R.id.textView1);
		holder.similarButton = view.findViewById(R.id.item_return_1);
		holder.priceView = view.findViewById(R.id.textView2);
		holder.salesView = view.findViewById(R.id.favorite);
		holder.imageView = view.findViewById(R.id.imageView1);
		holder.newTagView = view.findViewById(R.id.ifnew);
		final JSONObject item = items.optJSONObject(position);
		holder.imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
		holder.imageView.setObservable(null);

		// Right-to-left names are right-aligned and others left-aligned; gravity is set in both
		// branches so a recycled row does not keep the other alignment.
		if(DisplayUtils.isRightToLeft(""+item.optString("goods_name"))){
			holder.nameView.setGravity(Gravity.RIGHT);
			holder.nameView.setText(item.optString("goods_name"));
		}else{
			holder.nameView.setGravity(Gravity.LEFT);
			holder.nameView.setText(item.optString("goods_name"));
		}

		holder.priceView.setText("￥" + item.optString("goods_price"));

		// Every "0" character in the localized sales template is replaced with goods_salenum; for
		// example, a template with a single 0 and a salenum of 25 shows 25 in its place.
		holder.salesView.setText(context.getResources().getString(R.string.sale_count_with_num_text).replace("0", item.optString("goods_salenum")));
		FrescoImageHelper.loadImageWithCornerRadii(item.optString("goods_image"), holder.imageView,-1,5f,5f,5f,5f);
		ClickReportData clickReportData ;

		// Category mode needs both the special type and a non-empty category id; without an id,
		// the keyword branch runs.
		if (TextUtils.equals(MyApplication.specialType, "search_category") && !TextUtils.isEmpty(categoryId)) {
			holder.newTagView.setVisibility(View.GONE);
			Map<String, String> member = new HashMap<>();
			member.put("search_category_id", "" + categoryId);
			holder.imageView.setTemplateData(new TemplateReportData(MyApplication.specialType, "search_list", "" + item.optString("goods_id", ""), "" + item.optString("goods_name"), "goods", member));

			Map<String, String> params = ReportParams.parseGoodsJson(item);
			params.put("search_category_id", "" + categoryId);
			clickReportData = new ClickReportData(MyApplication.specialType, item.optString("seat_id"), "EVENT_CLICK_GOODS",
					item.optString("goods_id"), item.optString("goods_name"), "goods", params);
		} else {

			// Only the exact string "1" shows the new tag, and it is hidden otherwise so recycled
			// rows reset.
			if(TextUtils.equals("1", ""+item.optString("goods_is_new"))){
				holder.newTagView.setVisibility(View.VISIBLE);
			}else {
				holder.newTagView.setVisibility(View.GONE);
			}
			holder.imageView.setTemplateData(new TemplateReportData(MyApplication.specialType, "search_list", "" + item.optString("goods_id", ""), "" + item.optString("goods_name"), "search_list"));
			Map<String, String> goodsParam = ReportParams.parseGoodsJson(item);
			// The context is cast to Search to read the current keyword, so outside category mode
			// the adapter must be hosted by that activity.
			goodsParam.put("keyword", "" + ((Search) context).getSearchText2());

			clickReportData = new ClickReportData(MyApplication.specialType, item.optString("seat_id"), "EVENT_CLICK_SEARCH_KEYWORD",
			item.optString("goods_id"), item.optString("goods_name"), "goods", goodsParam);
		}

		view.findViewById(R.id.ll).setOnClickListener(new ReportClickListener(clickReportData){
			@Override
			protected void onClick(View v,String seat_id) {
				FromPageInfo fromPageInfo = null;
				// Origin info is passed to the detail screen only in category mode; this check
				// looks at the special type alone and not at categoryId.
				if (TextUtils.equals("" + MyApplication.specialType, "search_category")) {
					fromPageInfo = new FromPageInfo(MyApplication.specialType, categoryId, item.optString("seat_id"));
				}
				GoodsDetailActivity.Companion.start(context, item.optString("goods_id"), fromPageInfo,null);
			}
		});
		holder.similarButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only seat_id_similar is passed as origin info; the page and id fields are left
				// blank.
				SimilarityGoodsActivity.Companion.start(context, item.optString("goods_id", ""), item.optString("goods_commonid"), new FromPageInfo("", "", "" + item.optString("seat_id_similar", "")));
			}
		});
		return view;
	}

	/**
	 * Returns the same array the adapter reads on every getView call.
	 */
	public JSONArray getItems() {
		return items;
	}

	class ViewHolder {
		TextView nameView;
		TextView priceView;
		TextView salesView;
		TextView similarButton;
		AttachDraweeView imageView;
		BazirimTextView newTagView;
	}
}
