/*
 * Drives the shopping-cart ListView: parseCartList turns the server's cart reply into row maps in
 * cartGoods, and getView draws each map as a plain item, a bundled package, or a promotion group
 * whose promotion_list holds several items. Rows and listeners share state only through those
 * maps, whose keys goods_check, goods_num, goods_storage, canBuy and goods_total feed the
 * selection count and price total. Quantity changes, deletions and check toggles edit the maps,
 * may post to the server, then refresh the confirm button and total text. rebuildItemViewTypes
 * must run after cartGoods changes, because getItemViewType reads the map it builds.
 */
package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.database2.DatabaseHelper;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView;
import com.veldadex.mobimarketsim.ui.Main;
import com.veldadex.mobimarketsim.ui.Shoppingcart;
import com.veldadex.mobimarketsim.ui.goods.GoodsPromotionActivity;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.DisplayUtils.StoreClickListener;
import com.veldadex.statistics.protobuf.Probe;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车适配器
 */
public class ShoppingCartAdapter extends BaseAdapter implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Row maps backing the list, one per row. The list object comes from the caller and
	 * parseCartList clears and refills it in place, so the caller's reference keeps showing the
	 * current rows.
	 */
	public List<Map<String, Object>> cartGoods;
	/**
	 * cart_id values of the server's cart_list in reverse array order; parseCartList emits rows in
	 * this order.
	 */
	private List<String> cartIds;
	private List<Map<Integer, Integer>> promotionGoodsHolders;
	Context context;
	private TextView confirmButton;
	private TextView totalPriceView;
	private CheckBox selectAllBox;
	/**
	 * Replaced by a fresh list on every getCheckedCount or getCheckedTotalPrice call; promotion
	 * items enter it as copies without their pt_info entry.
	 */
	public List<Map<String, Object>> selectedGoods; // 已选购的商品信息
	/**
	 * Used here only when logged out, to delete a removed item by its goods_id.
	 */
	private DatabaseHelper localCartStore; // 本地购物车数据库，拿来存购物车所有信息
	/**
	 * Working list filled by parseCartList: plain and package rows plus one wrapper map per
	 * promotion group, later copied into cartGoods in cartIds order.
	 */
	public List<Map<String,Object>> displayItems;
	private LinearLayout emptyLayout;
	private ListView cartListView;
	/**
	 * This list and the next four hold, by row position, the controls of plain and package rows,
	 * so onClick can reach the add button, cut button and quantity text of the clicked row from
	 * its position tag. Promotion rows leave null at their positions.
	 */
	private List<View> checkBoxes;
	private List<View> goodsNumViews;
	private List<View> cutButtons;
	private List<View> addButtons;
	private List<View> deleteButtons;
	/**
	 * Toast text of the row drawn most recently; onClick instead reads the copy tagged on the
	 * clicked button.
	 */
	private SongTiTextView toastView;
	private ImageView emptyIconView;
	private TextView itemCountView;
	private TextView priceDisplayView;
	/**
	 * When true, delete buttons are shown on every row; toggled by enterEditMode and exitEditMode.
	 */
	private boolean editMode;
	/**
	 * Row position to view type, rebuilt by rebuildItemViewTypes. It stays null until that first
	 * runs, so rows must not be drawn before a rebuild.
	 */
	private Map<Integer, Integer> itemViewTypes;
	/**
	 * Milliseconds of the last cart-list reply, written by CartRefreshCallback; 0 means no reply
	 * yet.
	 */
	long lastRefreshTime = 0;
	/**
	 * errorView replaces the list after a failed load, and retryButton then reloads the cart.
	 */
	View errorView, retryButton;

	public ShoppingCartAdapter(Context context, TextView confirmButton,
			TextView totalPriceView, CheckBox selectAllBox,
			List<Map<String, Object>> cartGoodsList, LinearLayout emptyLayout,
			ListView cartListView, View errorView,View retryButton) {
		// Only stores views and creates empty lists; itemViewTypes is not built here, so
		// parseCartList or another rebuild must run before the list is drawn. The select-all box
		// goes to onClick, whose chk_shopping_cart case handles it.
		this.context = context;
		cartGoods = cartGoodsList;
		this.confirmButton = confirmButton;
		this.selectAllBox = selectAllBox;
		this.totalPriceView = totalPriceView;
		this.errorView = errorView;
		this.retryButton = retryButton;
		selectAllBox.setChecked(false);
		selectAllBox.setOnClickListener(this);
		localCartStore = DatabaseHelper.getInstance();
		selectedGoods = new ArrayList<>();
		this.emptyLayout = emptyLayout;
		this.cartListView = cartListView;
		checkBoxes = new ArrayList<View>();
		goodsNumViews = new ArrayList<View>();
		cutButtons = new ArrayList<View>();
		addButtons = new ArrayList<View>();
		deleteButtons = new ArrayList<View>();
	}

	// 普通商品类型
	private static final int VIEW_TYPE_GOODS = 0;
	// 组合销售套装类型
	private static final int VIEW_TYPE_PACKAGE = 1;
	// 营销活动
	private static final int VIEW_TYPE_PROMOTION = 2;

	@Override
	public int getViewTypeCount() {
		// Must equal the number of VIEW_TYPE constants so the ListView only recycles a convertView
		// into a row of the same type, which the holder casts in getView rely on.
		return 3;
	}

	@Override
	public int getCount() {
		return cartGoods.size();
	}

	@Override
	public Object getItem(int position) {
		return cartGoods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Unboxing fails if rebuildItemViewTypes has not mapped this position.
		return itemViewTypes.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);

		// 界面和数据绑定
		GoodsViewHolder goodsViewHolder;
		PackageViewHolder packageViewHolder;
		PromotionViewHolder promotionViewHolder;

		// The row's data map; for promotion rows it is the group wrapper holding promotion_list.
		Map<String, Object> goods = cartGoods.get(position);

		// Clearing the slots first keeps controls from whatever row last used this position out of
		// the lists; promotion rows leave them null.
		putRowView(checkBoxes, position, null);
		putRowView(goodsNumViews, position, null);
		putRowView(cutButtons, position, null);
		putRowView(addButtons, position, null);
		putRowView(deleteButtons, position, null);

		// A new view is inflated, given a holder as its tag and bound; a recycled view reuses the
		// holder from its tag, which is only safe because recycling stays within one view type.
		if (convertView == null) {
			switch (viewType) {
			case VIEW_TYPE_PROMOTION:
				convertView = LayoutInflater.from(context).inflate(R.layout.item_shopcart_promotion, null);
				promotionViewHolder = new PromotionViewHolder(convertView);
				// Passing false builds this group's item sub-rows from scratch and attaches their
				// listeners.
				bindPromotionItem(promotionViewHolder, goods, position, false);
				convertView.setTag(promotionViewHolder);
				break;
			case VIEW_TYPE_GOODS:
				convertView = LayoutInflater.from(context).inflate(R.layout.item_shopping_cart, null);
				goodsViewHolder = new GoodsViewHolder();
				convertView.setTag(goodsViewHolder);
				goodsViewHolder.checkBox = convertView.findViewById(R.id.chk_cart_goods);
				goodsViewHolder.checkBox.setVisibility(View.VISIBLE);
				goodsViewHolder.nameText = convertView.findViewById(R.id.txt_cart_goods_name);
				goodsViewHolder.priceText = convertView.findViewById(R.id.txt_cart_goods_price);
				goodsViewHolder.priceText.setGravity(Gravity.LEFT);
				goodsViewHolder.numText = convertView.findViewById(R.id.txt_cart_goods_num);
				goodsViewHolder.goodsImage = convertView.findViewById(R.id.img_cart_goods);
				goodsViewHolder.cutButton = convertView.findViewById(R.id.txt_goods_num_cut);
				goodsViewHolder.addButton = convertView.findViewById(R.id.txt_goods_num_add);
				goodsViewHolder.deleteButton = convertView.findViewById(R.id.del_cart_goods);
				goodsViewHolder.priceDownHint = convertView.findViewById(R.id.price_down_hint);
				goodsViewHolder.storeText = convertView.findViewById(R.id.txt_store);
				goodsViewHolder.storeLayout = convertView.findViewById(R.id.rl_store);
				goodsViewHolder.xianshiReminder = convertView.findViewById(R.id.ll_xianshi_reminder);
				goodsViewHolder.xianshiGoodsNumText = convertView.findViewById(R.id.tv_xianshi_goods_num);
				goodsViewHolder.xianshiLowerPriceText = convertView.findViewById(R.id.tv_xianshi_lower_price);
				// Registers this row's controls by position so the listener setup below and later
				// clicks can find them.
				putRowView(checkBoxes, position, goodsViewHolder.checkBox);
				putRowView(goodsNumViews, position, goodsViewHolder.numText);
				putRowView(cutButtons, position, goodsViewHolder.cutButton);
				putRowView(addButtons, position, goodsViewHolder.addButton);
				putRowView(deleteButtons, position, goodsViewHolder.deleteButton);
				bindGoodsItem(goodsViewHolder, goods);
				break;
			case VIEW_TYPE_PACKAGE:
				convertView = LayoutInflater.from(context).inflate(R.layout.item_shopping_cart_goods_package, null);
				packageViewHolder = new PackageViewHolder();
				convertView.setTag(packageViewHolder);
				packageViewHolder.checkBox = convertView.findViewById(R.id.chk_cart_goods);
				packageViewHolder.numText = convertView.findViewById(R.id.txt_cart_goods_num);
				packageViewHolder.cutButton = convertView.findViewById(R.id.txt_goods_num_cut);
				packageViewHolder.addButton = convertView.findViewById(R.id.txt_goods_num_add);
				packageViewHolder.deleteButton = convertView.findViewById(R.id.del_cart_goods);
				packageViewHolder.packageNameText = convertView.findViewById(R.id.package_name);
				packageViewHolder.discountPriceText = convertView.findViewById(R.id.discount_price);
				packageViewHolder.goodsLayout = convertView.findViewById(R.id.goods_ll);
				packageViewHolder.priceDownHint = convertView.findViewById(R.id.price_down_hint);
				packageViewHolder.storeText = convertView.findViewById(R.id.txt_store);
				packageViewHolder.storeLayout = convertView.findViewById(R.id.rl_store);
				putRowView(checkBoxes, position, packageViewHolder.checkBox);
				putRowView(goodsNumViews, position, packageViewHolder.numText);
				putRowView(cutButtons, position, packageViewHolder.cutButton);
				putRowView(addButtons, position, packageViewHolder.addButton);
				putRowView(deleteButtons, position, packageViewHolder.deleteButton);
				bindPackageItem(packageViewHolder, goods);
				break;
			}
		} else {
			switch (viewType) {
			case VIEW_TYPE_PROMOTION:
				// Recycled promotion rows are also bound with false, so their item sub-rows are
				// removed and inflated again on every draw.
				bindPromotionItem((PromotionViewHolder) convertView.getTag(), goods, position, false);
				break;
			case VIEW_TYPE_GOODS:
				goodsViewHolder = ((GoodsViewHolder) convertView.getTag());
				bindGoodsItem(goodsViewHolder, goods);
				putRowView(checkBoxes, position, goodsViewHolder.checkBox);
				putRowView(goodsNumViews, position, goodsViewHolder.numText);
				putRowView(cutButtons, position, goodsViewHolder.cutButton);
				putRowView(addButtons, position, goodsViewHolder.addButton);
				putRowView(deleteButtons, position, goodsViewHolder.deleteButton);
				break;
			case VIEW_TYPE_PACKAGE:
				packageViewHolder = ((PackageViewHolder) convertView.getTag());
				bindPackageItem(packageViewHolder, goods);
				putRowView(checkBoxes, position, packageViewHolder.checkBox);
				putRowView(goodsNumViews, position, packageViewHolder.numText);
				putRowView(cutButtons, position, packageViewHolder.cutButton);
				putRowView(addButtons, position, packageViewHolder.addButton);
				putRowView(deleteButtons, position, packageViewHolder.deleteButton);
				break;
			}
		}
		// Promotion rows attach their per-item listeners in bindPromotionItem, so only plain and
		// package rows get the position-tagged setup below.
		if (viewType != VIEW_TYPE_PROMOTION) {
			// 视图数据绑定完成
			// 给控件设置监听以及全局变量
			deleteButtons.get(position).setTag(position);

			// The statistics payload sits under its own tag key so it does not overwrite the
			// position tag.
			HashMap<String, Object> deleteTag = new HashMap<>();
			deleteTag.put("eventType", Probe.PBEventType.EVENT_CLICK_SHOPCART_DELETE);
			deleteTag.put("targetId", goods.get("cart_id"));
			deleteButtons.get(position).setTag(R.id.statistics_data,deleteTag);

			checkBoxes.get(position).setTag(position);
			cutButtons.get(position).setTag(position);
			addButtons.get(position).setTag(position);

			// These defaults may be replaced just below by updateQuantityViews, which clears the
			// add or cut listener when that step is not allowed.
			cutButtons.get(position).setOnClickListener(this);
			addButtons.get(position).setOnClickListener(this);
			deleteButtons.get(position).setOnClickListener(this);
			((CheckBox) checkBoxes.get(position))
					.setOnCheckedChangeListener(this);

			// Each row's toast text is tagged on its quantity buttons, and onClick
			// passes it for quantity changes on plain goods.
			toastView = (SongTiTextView) convertView
					.findViewById(R.id.txt_toast);
			toastView.setVisibility(View.GONE);
			cutButtons.get(position).setTag(R.id.txt_toast, toastView);
			addButtons.get(position).setTag(R.id.txt_toast, toastView);

			// goods_check defaults to false on first draw. The checked-change listener is already
			// attached, so when a reused box's state differs from the stored one, setChecked fires
			// onCheckedChanged, which writes the same value back and refreshes the confirm button
			// and total.
			if (goods.get("goods_check") == null) {
				goods.put("goods_check", false);
				((CheckBox) checkBoxes.get(position)).setChecked(false);
			} else {
				((CheckBox) checkBoxes.get(position)).setChecked((Boolean) goods
						.get("goods_check"));
			}
			// 判断库存数量
			if (goods.get("goods_num") != null
					&& goods.get("goods_storage") != null) {

				// Called with sendRequest false, so drawing only restyles the buttons and
				// recomputes canBuy from goods_num against goods_storage; nothing is posted. It
				// must stay after the listener setup above, since it can clear those listeners.
				updateQuantityViews(
						false,
						goods,
						Integer.parseInt(goods.get("goods_num").toString()),
						Integer.parseInt(goods.get("goods_storage").toString()),
						addButtons.get(position), goodsNumViews.get(position),
						cutButtons.get(position), toastView);
			}
			// 判断商品可不可以买
			if (goods.get("canBuy") != null
					&& Boolean.parseBoolean(goods.get("canBuy").toString())) {
				// Unbuyable rows keep their layout space but hide the check box, using INVISIBLE
				// rather than GONE.
				checkBoxes.get(position).setVisibility(View.VISIBLE);
			} else {
				checkBoxes.get(position).setVisibility(View.INVISIBLE);
			}

			// The delete button follows edit mode on every draw, so toggling the mode needs only a
			// redraw.
			if (editMode) {
				deleteButtons.get(position).setVisibility(View.VISIBLE);
			} else {
				deleteButtons.get(position).setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	// 单独绑定普通商品
	private void bindGoodsItem(GoodsViewHolder goodsViewHolder,
			Map<String, Object> goods) {
		// Plain rows carry exactly one goods_info entry built by parseCartList; goods_num,
		// item_price, store_name and down_price must be present because they are read with
		// toString below.
		List<Map<String, Object>> goodsInfos = (List<Map<String, Object>>) goods.get("goods_info");
		Map<String, Object> goodsInfo = goodsInfos.get(0);
		if (((String) goodsInfo.get("promotion_type")).equals("xianshi")) {
			goodsViewHolder.xianshiReminder.setVisibility(View.VISIBLE);
			goodsViewHolder.xianshiLowerPriceText.setText((CharSequence) goodsInfo.get("down_price"));
			goodsViewHolder.xianshiGoodsNumText.setText((CharSequence) goodsInfo.get("lower_limit"));
			// For xianshi items the unit price depends on quantity: with lower_limit "3",
			// goods_num 3 sets item_price to xianshi_price and goods_num 2 sets it to goods_price.
			// A missing or non-numeric value leaves item_price as it was.
			try {
				int goodsNum = Integer.valueOf(goods.get("goods_num").toString());
				int lowerLimit = Integer.valueOf((String) goodsInfo.get("lower_limit"));
				if (goodsNum >= lowerLimit) {
					goods.put("item_price", goodsInfo.get("xianshi_price"));
				} else {
					goods.put("item_price", goodsInfo.get("goods_price"));
				}
			} catch (NumberFormatException e) {
			} catch (NullPointerException e) {
			}

			// Recomputed on every xianshi draw; getCheckedTotalPrice also rebuilds selectedGoods
			// and re-derives the select-all box as it runs.
			totalPriceView.setText("￥" + getCheckedTotalPrice());
		} else {
			goodsViewHolder.xianshiReminder.setVisibility(View.GONE);
		}

		goodsViewHolder.nameText.setText((CharSequence) goodsInfo.get("goods_name"));
		goodsViewHolder.priceText
				.setText("￥" + goods.get("item_price").toString());

		goodsViewHolder.numText.setText(goods.get("goods_num").toString());
		// The goods id is kept as a tag on the name and image views.
		goodsViewHolder.nameText.setTag(goodsInfo.get("goods_id"));
		goodsViewHolder.goodsImage.setTag(goodsInfo.get("goods_id"));
		goodsViewHolder.storeLayout.setOnClickListener(new StoreClickListener(context,
				goods.get("store_id") + ""));
		goodsViewHolder.storeText.setText(goods.get("store_name").toString());
		// down_price is cart_price minus goods_price from parseCartList; only a positive result
		// shows the hint, e.g. 12.5 - 10 shows 2.5 between the two hint strings.
		if (Double.parseDouble(goods.get("down_price").toString()) > 0) {
			goodsViewHolder.priceDownHint.setVisibility(View.VISIBLE);
			goodsViewHolder.priceDownHint
					.setText(context.getResources().getString(
							R.string.price_down_hint_r)
							+ goods.get("down_price").toString()
							+ context.getResources().getString(
									R.string.price_down_hint_l));
		} else {
			goodsViewHolder.priceDownHint.setVisibility(View.GONE);
		}
		// The minus button is grey at quantity 1 or below; whether it still listens is decided by
		// updateQuantityViews.
		if (Integer.valueOf(goods.get("goods_num").toString()) <= 1) {
			goodsViewHolder.cutButton.setTextColor(ContextCompat.getColor(context, R.color.gray_9b9b9b));

		} else {
			goodsViewHolder.cutButton.setTextColor(ContextCompat.getColor(context, R.color.black_4a4a4a));
		}
		FrescoImageHelper.loadImage("" + goodsInfo.get("goods_image_url"),
				goodsViewHolder.goodsImage,-1);
	}

	// 单独绑定活动
	private void bindPromotionItem(final PromotionViewHolder promotionViewHolder, 
			final Map<String, Object> goods, final int position, boolean restartBind) {
		// Draws one sub-row per entry of promotion_list. With restartBind false it clears
		// goodsListLayout, inflates fresh sub-rows and inserts their controls into the holder's
		// lists at index i; with true only the data binding later in the loop runs on the existing
		// sub-rows.
		final List<Map<String, Object>> promotionList = (List<Map<String, Object>>) goods.get("promotion_list");
		if (!restartBind) {
			// Opens the promotion page for the group, using the first item's pt_info id and
			// activity name.
			promotionViewHolder.gotoPromotionText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (promotionList.get(0) != null) {
						JSONObject pt_info = (JSONObject) promotionList.get(0).get("pt_info");
						if (pt_info != null) {
							Intent intent = new Intent(context, GoodsPromotionActivity.class);
							intent.putExtra("pt_id", pt_info.optString("id"));
							intent.putExtra("activity_name", pt_info.optString("activity_name"));
							context.startActivity(intent);
						}
					}
				}
			});
			promotionViewHolder.goodsListLayout.removeAllViews();
		}
		// Item maps here are full cart rows from parseCartList, each carrying pt_info, goods_info,
		// goods_num and store_name.
		int promotionGoodsNums = promotionList.size();
		for (int i = 0; i < promotionGoodsNums; i++) {
			final Map<String, Object> promotionGoods = promotionList.get(i);
			if (!restartBind) {
				View promotionGoodsView = View.inflate(
						context,R.layout.item_shopcart_promotion_goods_item, 
						null);
				promotionViewHolder.goodsImages.add(i, promotionGoodsView
						.findViewById(R.id.promotion_goods_item_image));
				promotionViewHolder.goodsNames.add(i, promotionGoodsView
						.findViewById(R.id.promotion_goods_item_name));
				promotionViewHolder.goodsPrices.add(i, promotionGoodsView
						.findViewById(R.id.promotion_goods_item_price));
				promotionViewHolder.goodsCheckBoxes.add(i, promotionGoodsView
						.findViewById(R.id.promotion_goods_item_select));
				promotionViewHolder.goodsCutButtons.add(i, promotionGoodsView
						.findViewById(R.id.promotion_goods_item_num_cut));
				promotionViewHolder.goodsNumTexts.add(i, promotionGoodsView
						.findViewById(R.id.promotion_goods_item_goods_num));
				promotionViewHolder.goodsAddButtons.add(i, promotionGoodsView
						.findViewById(R.id.promotion_goods_item_num_add));
				promotionViewHolder.goodsDeleteButtons.add(i, promotionGoodsView
						.findViewById(R.id.promotion_goods_item_delete_goods));
				promotionViewHolder.goodsToasts.add(i, promotionGoodsView
						.findViewById(R.id.txt_toast));
				// Each control is tagged with its index i and with data: the check box gets the
				// whole list, which onCheckedChanged indexes; cut and add get the item map; delete
				// gets the group wrapper so onClick can look the item up in its promotion_list.
				promotionViewHolder.goodsCheckBoxes.get(i).setTag(i);
				promotionViewHolder.goodsCutButtons.get(i).setTag(i);
				promotionViewHolder.goodsAddButtons.get(i).setTag(i);
				promotionViewHolder.goodsDeleteButtons.get(i).setTag(i);
				promotionViewHolder.goodsCheckBoxes.get(i).setTag(R.id.promotion_goods_data, promotionList);
				promotionViewHolder.goodsCutButtons.get(i).setTag(R.id.promotion_goods_data, promotionGoods);
				promotionViewHolder.goodsAddButtons.get(i).setTag(R.id.promotion_goods_data, promotionGoods);
				promotionViewHolder.goodsDeleteButtons.get(i).setTag(R.id.promotion_goods_data, goods);

                HashMap<String, Object> deleteTag = new HashMap<>();
                deleteTag.put("eventType", Probe.PBEventType.EVENT_CLICK_SHOPCART_DELETE);
                deleteTag.put("targetId", promotionGoods.get("cart_id"));
                promotionViewHolder.goodsDeleteButtons.get(i).setTag(R.id.statistics_data,deleteTag);

				// The holder tag lets the shared listeners reach this group's sibling controls and
				// its header text.
				promotionViewHolder.goodsCheckBoxes.get(i).setTag(R.id.promotion_goods_viewholder, promotionViewHolder);
				promotionViewHolder.goodsCutButtons.get(i).setTag(R.id.promotion_goods_viewholder, promotionViewHolder);
				promotionViewHolder.goodsAddButtons.get(i).setTag(R.id.promotion_goods_viewholder, promotionViewHolder);
				promotionViewHolder.goodsDeleteButtons.get(i).setTag(R.id.promotion_goods_viewholder, promotionViewHolder);
				// The listeners are this adapter, so clicks land in the promotion cases of onClick
				// and onCheckedChanged, chosen by view id.
				promotionViewHolder.goodsCheckBoxes.get(i).setOnCheckedChangeListener(this);
				promotionViewHolder.goodsCutButtons.get(i).setOnClickListener(this);
				promotionViewHolder.goodsAddButtons.get(i).setOnClickListener(this);
				promotionViewHolder.goodsDeleteButtons.get(i).setOnClickListener(this);
				promotionViewHolder.goodsListLayout.addView(promotionGoodsView);
				// Tapping a sub-row opens the goods detail page for its single goods_info entry.
				promotionGoodsView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.e("itemGoodsView", "true");
						List<Map<String, Object>> goodsInfos = (List<Map<String, Object>>) promotionGoods.get("goods_info");
						Map<String, Object> goodsInfo = goodsInfos.get(0);
						GoodsDetailActivity.Companion.start(context, (String) goodsInfo.get("goods_id"),null,null);
					}
				});
			}
			// Store and activity names are written once per item, so the header ends up showing
			// the last item's values.
			promotionViewHolder.storeText.setText(promotionGoods.get("store_name").toString());
			JSONObject pt_info = (JSONObject) promotionGoods.get("pt_info");
			promotionViewHolder.contentText.setText(pt_info.optString("activity_name"));		// Activity name
			List<Map<String, Object>> goodsInfos = (List<Map<String, Object>>) promotionGoods.get("goods_info");
			Map<String, Object> goodsInfo = goodsInfos.get(0);
			FrescoImageHelper.loadImage((String) goodsInfo.get("goods_image_url"),
					promotionViewHolder.goodsImages.get(i),-1);
			promotionViewHolder.goodsNames.get(i).setText((CharSequence) goodsInfo.get("goods_name"));
			promotionViewHolder.goodsPrices.get(i).setText("¥" + (String) goodsInfo.get("goods_price"));
			promotionViewHolder.goodsNumTexts.get(i).setText(promotionGoods.get("goods_num").toString());
			// goods_check defaults to false the first time an item is drawn.
			if (promotionGoods.get("goods_check") == null) {
				promotionGoods.put("goods_check", false);
			}
			// A freshly inflated box starts unchecked, so a stored true fires onCheckedChanged,
			// which writes it back and refreshes the totals and the group header text.
			promotionViewHolder.goodsCheckBoxes.get(i).setChecked((Boolean) promotionGoods.get("goods_check"));  //是否选中
			if (promotionGoods.get("goods_num") != null 
					&& promotionGoods.get("goods_storage") != null) {		//如果商品数量和库存都不为空
				// As in getView, sendRequest is false, so this only restyles the buttons and
				// recomputes canBuy without contacting the server.
				updateQuantityViews(false, promotionGoods, 		//进行数量的监测
						Integer.parseInt(promotionGoods.get("goods_num").toString()),
						Integer.parseInt(promotionGoods.get("goods_storage").toString()),
						promotionViewHolder.goodsAddButtons.get(i), promotionViewHolder.goodsNumTexts.get(i),
						promotionViewHolder.goodsCutButtons.get(i), promotionViewHolder.goodsToasts.get(i));
			}
			if (promotionGoods.get("canBuy") != null 
					&& Boolean.parseBoolean(promotionGoods.get("canBuy").toString())) {
				promotionViewHolder.goodsCheckBoxes.get(i).setVisibility(View.VISIBLE);
			} else {
				promotionViewHolder.goodsCheckBoxes.get(i).setVisibility(View.INVISIBLE);
			}
			// rightSpace is shared by the whole group and is set again for each item.
			if (editMode) {
				promotionViewHolder.rightSpace.setVisibility(View.VISIBLE);
				promotionViewHolder.goodsDeleteButtons.get(i).setVisibility(View.VISIBLE);
			} else {
				promotionViewHolder.rightSpace.setVisibility(View.GONE);
				promotionViewHolder.goodsDeleteButtons.get(i).setVisibility(View.GONE);
			}
		}
	}

	// 单独绑定套装
	private void bindPackageItem(PackageViewHolder packageViewHolder,
			Map<String, Object> goods) {
		// Unlike bindGoodsItem, each field is null-checked and falls back to empty text or no
		// store listener.
		if (goods.get("package_name") != null) {
			packageViewHolder.packageNameText
					.setText(goods.get("package_name")
							.toString());
		} else {
			packageViewHolder.packageNameText.setText("");
		}
		if (goods.get("discount_price") != null) {
			packageViewHolder.discountPriceText
					.setText(context.getString(R.string.saved) + goods.get("discount_price")
							.toString() + "￥");
		} else {
			packageViewHolder.discountPriceText.setText("");
		}
		if (goods.get("goods_num") != null) {
			packageViewHolder.numText
					.setText(goods.get("goods_num").toString());
		} else {
			packageViewHolder.numText.setText("");
		}
		if (goods.get("store_id") != null) {
			packageViewHolder.storeLayout.setOnClickListener(new StoreClickListener(
					context, goods.get("store_id") + ""));
		} else {
			packageViewHolder.storeLayout.setOnClickListener(null);
		}
		if (goods.get("store_name") != null) {
			packageViewHolder.storeText.setText(goods
					.get("store_name").toString());
		} else {
			packageViewHolder.storeText.setText("");
		}
		// The hint uses the parsed double, so a difference of 3 appears as 3.0 and 2.5 as 2.5.
		if (goods.get("down_price") != null
				&& Double.parseDouble(goods.get("down_price")
						.toString()) > 0) {
			packageViewHolder.priceDownHint.setVisibility(View.VISIBLE);
			packageViewHolder.priceDownHint
					.setText(context.getResources().getString(
							R.string.price_down_hint_r)
							+ Double.parseDouble(goods.get(
									"down_price").toString())
							+ context.getResources().getString(
									R.string.price_down_hint_l));
		} else {
			packageViewHolder.priceDownHint.setVisibility(View.GONE);
		}
		// Bundled-goods sub-rows are removed and inflated again on every bind, one per goods_info
		// entry.
		packageViewHolder.goodsLayout.removeAllViews();
		if (goods.get("goods_info") != null
				&& ((List<Map<String, Object>>) goods
						.get("goods_info")).size() > 0) {
			final List<Map<String, Object>> goodsInfoList = (List<Map<String, Object>>) goods
					.get("goods_info");
			int bundledGoodsNum = goodsInfoList.size();
			for (int i = 0; i < bundledGoodsNum; i++) {
				final Map<String, Object> goodsInfo = goodsInfoList.get(i);
				View bundledGoods = View.inflate(
						context,
						R.layout.item_shopping_cart_goods_package_goods,
						null);

				// Each bundled item opens its own goods detail page.
				bundledGoods.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GoodsDetailActivity.Companion.start(context, (String) goodsInfo.get("goods_id"),null,null);
					}
				});

				packageViewHolder.goodsLayout.addView(bundledGoods);
				SimpleDraweeView img_cart_goods = (SimpleDraweeView) bundledGoods
						.findViewById(R.id.img_cart_goods);
				TextView txt_cart_goods_name = (TextView) bundledGoods
						.findViewById(R.id.txt_cart_goods_name);
				TextView txt_cart_goods_price = (TextView) bundledGoods
						.findViewById(R.id.txt_cart_goods_price);
				img_cart_goods.setTag(goodsInfo.get("goods_id"));
				txt_cart_goods_name.setTag(goodsInfo.get("goods_id"));

				FrescoImageHelper.loadImage((String) goodsInfo.get("goods_image_url"),
						img_cart_goods,-1);
				txt_cart_goods_name.setText((CharSequence) goodsInfo.get("goods_name"));
				txt_cart_goods_price
						.setText("￥" + (String) goodsInfo.get("goods_price"));
			}
		}
	}
	
	// 为控件设置监听器
	private void setClickListeners(View... views) {
		for (View v : views) {
			v.setOnClickListener(this);
		}
	}
	
	// 按位置写入控件，不足时补空
	private void putRowView(List<View> list, int position, View view) {
		// Pads with nulls so set works at any position: with size 2 and position 4, three nulls
		// are added and index 4 is then set.
		while (list.size() <= position) {
			list.add(null);
		}
		list.set(position, view);
	}
	
	// 清除控件的监听器
	private void clearClickListeners(View... views) {
		for (View v : views) {
			v.setOnClickListener(null);
		}
	}
	
	// 处理各种监听事件
	@Override
	public void onClick(View v) {
		// Only promotion sub-row controls carry these two tags; for other views both are null, and
		// their cases do not use them.
		Map<String, Object> promotionGoodsData = (Map<String, Object>) v.getTag(R.id.promotion_goods_data);
		PromotionViewHolder promotionViewHolder = 
				(PromotionViewHolder) v.getTag(R.id.promotion_goods_viewholder);
		int position;
		switch (v.getId()) {
		// The box has already toggled when onClick runs, so isChecked is the new state. Unchecking
		// clears goods_check on every item, inside promotion groups too; checking goes through
		// updateGoodsCheckState, which leaves items that cannot be settled unchecked.
		case R.id.chk_shopping_cart:
			// 全选按钮
			final int ITEM_VIEW_COUNT = cartGoods.size();
			// With no rows the select-all box is simply reset and nothing else runs.
			if (ITEM_VIEW_COUNT == 0) {
				selectAllBox.setChecked(false);
				break;
			}
			if (!selectAllBox.isChecked()) {
				for (int i = 0; i < ITEM_VIEW_COUNT; i++) {
					Map<String, Object> cartItem = cartGoods.get(i);
					if (cartItem.get("promotion_list") != null) {
						List<Map<String, Object>> list = (List<Map<String, Object>>) cartItem.get("promotion_list");
						int goodsNum = list.size();
						for (int j = 0; j < goodsNum; j++) {
							list.get(j).put("goods_check", false);
						}
					} else {
						cartItem.put("goods_check", false);
					}
				}
				selectAllBox.setChecked(false);
			} else {
				for (int i = 0; i < ITEM_VIEW_COUNT; i++) {
					Map<String, Object> cartItem = cartGoods.get(i);
					if (cartItem.get("promotion_list") != null) {
						List<Map<String, Object>> list = (List<Map<String, Object>>) cartItem.get("promotion_list");
						int goodsNum = list.size();
						for (int j = 0; j < goodsNum; j++) {
							Map<String, Object> goods = list.get(j);
							updateGoodsCheckState(goods);
						}
					} else {
						updateGoodsCheckState(cartItem);
					}
				}
			}
			// The redraw makes every row's check box show the new goods_check values.
			notifyDataSetChanged();
			// getCheckedCount runs twice when non-zero; each run rebuilds selectedGoods and leaves
			// select-all checked only if every buyable item is checked and at least one is.
			if (getCheckedCount() != 0) {
				confirmButton.setBackgroundColor(ContextCompat.getColor(context, R.color.red_cc0000));
				confirmButton.setText(context.getResources().getString(R.string.cart_confirm)
						+ " (" + getCheckedCount() + ")");
			} else {
				confirmButton.setBackgroundColor(ContextCompat.getColor(context, R.color.red_ff9999));
				confirmButton.setText(context.getResources().getString(R.string.cart_confirm));
			}
			totalPriceView.setText("￥" + getCheckedTotalPrice());
			break;
		case R.id.del_cart_goods:
			// 删除按钮
			int posi = Integer.parseInt(v.getTag().toString());
			// Logged in, the row is removed only after the server confirms, inside postCartAction;
			// logged out, the local store entry is deleted and the row is removed at once.
			if (AppPrefs.getInstance(context).isLoggedIn()) {
				// 删除服务器上的
				if (cartGoods.get(posi) != null
						&& cartGoods.get(posi).get("goods_num") != null) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("key", AppPrefs.getInstance(context).getUserKey());
					map.put("cart_id", cartGoods.get(posi).get("cart_id")
							.toString());
					deleteCartItem("bz_ctr=member_cart&bz_func=cart_del", map, posi);
				}
			} else {
				// 删除本地的
				localCartStore.deletePromotionGoods(cartGoods.get(posi).get("goods_id").toString());
				// Removal shifts later positions, so view types are rebuilt before the redraw.
				cartGoods.remove(posi);
				rebuildItemViewTypes();
				notifyDataSetChanged();
			}

			// Totals are refreshed here only while select-all is on; when logged in this runs
			// before the server reply, so it still counts the row being deleted.
			if (selectAllBox.isChecked()) {
				if (cartGoods.size() == 0) {
					selectAllBox.setChecked(false);
				}
				if (getCheckedCount() != 0) {
					confirmButton.setBackgroundColor(ContextCompat.getColor(context, R.color.red_cc0000));
					confirmButton.setText(context.getResources().getString(R.string.cart_confirm)
							+ " (" + getCheckedCount() + ")");
				} else {
					confirmButton.setBackgroundColor(ContextCompat.getColor(context, R.color.red_ff9999));
					confirmButton.setText(context.getResources().getString(R.string.cart_confirm));
				}
				totalPriceView.setText("￥" + getCheckedTotalPrice());
			}
			break;
		// Decrements the tagged promotion item. The views are passed as add, quantity text, cut
		// and toast, the order updateQuantityViews expects. goods_num itself is not changed here;
		// updateCartQuantity rewrites it when the request returns and the redraw then shows it.
		case R.id.promotion_goods_item_num_cut:
			// 活动商品减一
			position = (int) v.getTag();
			if (promotionGoodsData != null && promotionViewHolder != null) {
				updateQuantityViews(true, 		//该商品的同步传递给服务器
						promotionGoodsData,		//传的是点中的该商品
						Integer.valueOf(promotionGoodsData.get("goods_num").toString()) - 1, //当前数量-1
						Integer.valueOf(promotionGoodsData.get("goods_storage").toString()), //库存
						promotionViewHolder.goodsAddButtons.get(position), 
						promotionViewHolder.goodsNumTexts.get(position),	//已选购数量
						promotionViewHolder.goodsCutButtons.get(position), 
						promotionViewHolder.goodsToasts.get(position));
				if (getCheckedCount() != 0) {
					confirmButton.setBackgroundColor(ContextCompat.getColor(context, R.color.red_cc0000));
					confirmButton.setText(context.getResources().getString(R.string.cart_confirm) 
							+ " (" + getCheckedCount() + ")");
				} else {
					confirmButton.setBackgroundColor(ContextCompat.getColor(context, R.color.red_ff9999));
					confirmButton.setText(context.getResources().getString(R.string.cart_confirm));
				}
				totalPriceView.setText("￥" + getCheckedTotalPrice());
			}
			break;
		// Increments the same way as the cut case, with goods_num plus one checked against
		// goods_storage before posting.
		case R.id.promotion_goods_item_num_add:
			// 活动商品加一
			position = (int) v.getTag();
			if (promotionGoodsData != null && promotionViewHolder != null) {
				updateQuantityViews(true,
						promotionGoodsData,
						Integer.valueOf(promotionGoodsData.get("goods_num").toString()) + 1,
						Integer.valueOf(promotionGoodsData.get("goods_storage").toString()),
						promotionViewHolder.goodsAddButtons.get(position), 
						promotionViewHolder.goodsNumTexts.get(position),
						promotionViewHolder.goodsCutButtons.get(position), 
						promotionViewHolder.goodsToasts.get(position));
				if (getCheckedCount() != 0) {
					confirmButton.setBackgroundColor(ContextCompat.getColor(context, R.color.red_cc0000));
					confirmButton.setText(context.getResources().getString(R.string.cart_confirm) 
							+ " (" + getCheckedCount() + ")");
				} else {
					confirmButton.setBackgroundColor(ContextCompat.getColor(context, R.color.red_ff9999));
					confirmButton.setText(context.getResources().getString(R.string.cart_confirm));
				}
				totalPriceView.setText("￥" + getCheckedTotalPrice());
			}
			break;
		// Only acts when logged in. The tag indexes promotion_list inside the group wrapper; when
		// the group holds a single item, the wrapper is passed too so postCartAction removes the
		// whole row.
		case R.id.promotion_goods_item_delete_goods:
			// 删除活动商品
			position = (int) v.getTag();
			if (promotionGoodsData != null
					&& AppPrefs.getInstance(context).isLoggedIn()) {
				List<Map<String, Object>> promotionItems =
						(List<Map<String, Object>>) promotionGoodsData.get("promotion_list");
				Map<String, Object> promotionItem = promotionItems.get(position);
				Map<String, String> map = new HashMap<String, String>();
				map.put("key", AppPrefs.getInstance(context).getUserKey());
				map.put("cart_id", promotionItem.get("cart_id").toString());
				postCartAction("bz_ctr=member_cart&bz_func=cart_del", map, promotionItems,
						promotionItem, promotionItems.size() == 1 ? promotionGoodsData : null);
			}
			break;
		// Plain and package rows find their controls through the position lists; the toast comes
		// from the tag set on this button in getView. As with promotion items, the displayed count
		// changes when the quantity request returns.
		case R.id.txt_goods_num_cut:
			// 商品数量减一
			position = Integer.parseInt(v.getTag().toString());
			updateQuantityViews(true, cartGoods.get(position),
					Integer.valueOf(cartGoods.get(position).get("goods_num").toString()) - 1,
					Integer.valueOf(cartGoods.get(position).get("goods_storage").toString()),
					addButtons.get(position), 
					goodsNumViews.get(position),
					cutButtons.get(position), 
					(View) v.getTag(R.id.txt_toast));
			if (getCheckedCount() != 0) {
				confirmButton.setBackgroundColor(ContextCompat.getColor(context, R.color.red_cc0000));
				confirmButton.setText(context.getResources().getString(R.string.cart_confirm) 
						+ " (" + getCheckedCount() + ")");
			} else {
				confirmButton.setBackgroundColor(ContextCompat.getColor(context, R.color.red_ff9999));
				confirmButton.setText(context.getResources().getString(R.string.cart_confirm));
			}
			totalPriceView.setText("￥" + getCheckedTotalPrice());
			break;
		case R.id.txt_goods_num_add:
			// 商品数量加一
			position = Integer.parseInt(v.getTag().toString());
			updateQuantityViews(true, cartGoods.get(position),
					Integer.valueOf(cartGoods.get(position).get("goods_num").toString()) + 1,
					Integer.valueOf(cartGoods.get(position).get("goods_storage").toString()),
					addButtons.get(position), 
					goodsNumViews.get(position),
					cutButtons.get(position), 
					(View) v.getTag(R.id.txt_toast));
			if (getCheckedCount() != 0) {
				confirmButton.setBackgroundColor(ContextCompat.getColor(context, R.color.red_cc0000));
				confirmButton.setText(context.getResources().getString(R.string.cart_confirm) 
						+ " (" + getCheckedCount() + ")");
			} else {
				confirmButton.setBackgroundColor(ContextCompat.getColor(context, R.color.red_ff9999));
				confirmButton.setText(context.getResources().getString(R.string.cart_confirm));
			}
			totalPriceView.setText("￥" + getCheckedTotalPrice());
			break;
		}
	}

	// 更新商品的选中状态
	private void updateGoodsCheckState(Map<String, Object> goods) {
		// Marks one item checked, then unchecks it if it cannot be settled: no storage value, zero
		// storage, or quantity above the cap. The cap is upper_limit when it is non-zero and below
		// storage, else storage. Example: storage 10, upper_limit 5, goods_num 6 gives unchecked,
		// goods_num 5 stays checked; storage 3, upper_limit 5, goods_num 4 gives unchecked.
		// goods_num must be present, since it is read first.
		int goodsNum = Integer.valueOf(goods.get("goods_num").toString());
		goods.put("goods_check", true);
		if (goods.get("goods_storage") == null) {		//有货架数量吗
			goods.put("goods_check", false);
			return;
		}
		if (goods.get("upper_limit") == null		//有限购数量吗
				|| Integer.valueOf(goods.get("upper_limit").toString()) == 0) {
			if (goodsNum > Integer.valueOf(goods.get("goods_storage").toString()) 
					&& Integer.valueOf(goods.get("goods_storage").toString()) > 0) {	//已选单个商品选购数量大于货架库存
				goods.put("goods_check", false);
			} else if (Integer.valueOf(goods.get("goods_storage").toString()) == 0) {	//如果货架库存为零
				goods.put("goods_check", false);
			}
			return;
		}
		if (Integer.valueOf(goods.get("goods_storage").toString()) > 
			Integer.valueOf(goods.get("upper_limit").toString())) {	 	//货架库存大于限够库存
			if (goodsNum > Integer.valueOf(goods.get("upper_limit").toString()) 
					&& Integer.valueOf(goods.get("upper_limit").toString()) > 0) { //已选商品数量 大于 限购库存
				goods.put("goods_check", false); 
			} else if (Integer.valueOf(goods.get("upper_limit").toString()) == 0) {
				goods.put("goods_check", false);
			}
		} else {
			if (goodsNum > Integer.valueOf(goods.get("goods_storage").toString()) 
					&& Integer.valueOf(goods.get("goods_storage").toString()) > 0) {	//已选商品数量大于货架库存 且货架库存大于0的时候是不允许结算	
				goods.put("goods_check", false);
			} else if (Integer.valueOf(goods.get("goods_storage").toString()) == 0) {	//无法结算
				goods.put("goods_check", false);
			}
		}
	}

	// 获取选中商品的总价
	private String getCheckedTotalPrice() {
		// Sums goods_total of each item whose canBuy and goods_check are both true, promotion
		// items included, and rebuilds selectedGoods on the way. Select-all starts checked and is
		// cleared by any buyable unchecked item, an empty cart or no checked item. canBuy and
		// goods_check must be set on every item, because they are unboxed.
		selectAllBox.setChecked(true);
		DecimalFormat df = new DecimalFormat("######0.00");
		selectedGoods = new ArrayList<>();
		double totalPrice = 0.0;
		Map<String, Object> dataGoods;
		int goodsCount = cartGoods.size();
		int checkedGoodsCount = 0;
		for (int i = 0; i < goodsCount; i++) {
			dataGoods = cartGoods.get(i);
			if (dataGoods.get("promotion_list") == null) {
				if ((Boolean) cartGoods.get(i).get("canBuy")) {
					if ((Boolean) cartGoods.get(i).get("goods_check")) {	//调用这个接口的时候是选中的
						selectedGoods.add(cartGoods.get(i));
						totalPrice += Double.parseDouble(
								cartGoods.get(i).get("goods_total").toString());
						checkedGoodsCount++;
					} else {
						selectAllBox.setChecked(false);
					}
				}
			} else {
				List<Map<String, Object>> promotionGoodsList = (List<Map<String, Object>>) dataGoods.get("promotion_list");
				int promotionGoodsCount = promotionGoodsList.size();
				for (int j = 0; j < promotionGoodsCount; j++) {
					Map<String, Object> promotionGoodsData = promotionGoodsList.get(j);
					if ((Boolean) promotionGoodsData.get("canBuy")) {
						if ((Boolean) promotionGoodsData.get("goods_check")) {
							// Promotion items enter selectedGoods as shallow copies without
							// pt_info, so the cart maps keep theirs.
							Map<String, Object> tmpGoods = new HashMap<>();
							tmpGoods.putAll(promotionGoodsData);
							Iterator<String> ite = tmpGoods.keySet().iterator();
							while (ite.hasNext()) {
								if (ite.next().equals("pt_info")) {
									ite.remove();
								}
							}
							selectedGoods.add(tmpGoods);
							totalPrice += Double.parseDouble(promotionGoodsData.get("goods_total").toString());
							checkedGoodsCount++;
						} else {
							selectAllBox.setChecked(false);
						}
					}
				}
			}
		}
		if (goodsCount == 0) {
			selectAllBox.setChecked(false);
		}
		if (checkedGoodsCount == 0) {
			selectAllBox.setChecked(false);
		}
		// Rounded half-up to two places, then formatted with two decimals: 19.9 plus 5.05 gives
		// 24.95.
		return df.format(new BigDecimal(totalPrice).setScale(2,
				BigDecimal.ROUND_HALF_UP).doubleValue());
	}

	/**
	 * 获取选中商品数量
	 */
	public int getCheckedCount() {
		// The same walk as getCheckedTotalPrice without the price sum, with the same side effects:
		// selectedGoods is rebuilt and the select-all box re-derived on each call.
		selectAllBox.setChecked(true);
		selectedGoods = new ArrayList<>();
		Map<String, Object> dataGoods;
		int goodsCount = cartGoods.size();
		int checkedCount = 0;
		for (int i = 0; i < goodsCount; i++) {
			dataGoods = cartGoods.get(i);
			if (dataGoods.get("promotion_list") == null) {
				if ((Boolean) cartGoods.get(i).get("canBuy")) {
					if ((Boolean) cartGoods.get(i).get("goods_check")) {
						selectedGoods.add(cartGoods.get(i));
						checkedCount++;
					} else {
						selectAllBox.setChecked(false);
					}
				}
			} else {
				List<Map<String, Object>> promotionGoodsList = (List<Map<String, Object>>) dataGoods.get("promotion_list");
				int promotionGoodsCount = promotionGoodsList.size();
				for (int j = 0; j < promotionGoodsCount; j++) {
					Map<String, Object> promotionGoodsData = promotionGoodsList.get(j);
					if ((Boolean) promotionGoodsData.get("canBuy")) {
						if ((Boolean) promotionGoodsData.get("goods_check")) {
							Map<String, Object> tmpGoods = new HashMap<>();
							tmpGoods.putAll(promotionGoodsData);
							Iterator<String> ite = tmpGoods.keySet().iterator();
							while (ite.hasNext()) {
								if (ite.next().equals("pt_info")) {
									ite.remove();
								}
							}
							selectedGoods.add(tmpGoods);
							checkedCount++;
						} else {
							selectAllBox.setChecked(false);
						}
					}
				}
			}
		}
		if (goodsCount == 0) {
			selectAllBox.setChecked(false);
		}
		if (checkedCount == 0) {
			selectAllBox.setChecked(false);
		}
		return checkedCount;
	}
	
	private void rebuildItemViewTypes() {		//根据返回的数据重新构建itemViewTypes
		// Maps each position to a view type and drops promotion groups whose promotion_list is
		// empty, stepping the index back so no row is skipped: with rows A, empty group, B, the
		// group is removed and B is mapped at index 1. Non-promotion rows must carry is_package.
		promotionGoodsHolders = new ArrayList<>();
		itemViewTypes = new HashMap<>();// 判断每一个cartGoods对应哪一个视图类型
		int goodsCount = cartGoods.size();
		Map<String, Object> goods;
		for (int i = 0; i < goodsCount; i++) {
			goods = cartGoods.get(i);
			if (goods.get("promotion_list") != null) {
				List<Map<String, Object>> list = (List<Map<String, Object>>) goods.get("promotion_list");
				if (list.size() <= 0) {
					cartGoods.remove(i);
					i--;
					goodsCount--;
					continue;
				}
				itemViewTypes.put(i, VIEW_TYPE_PROMOTION);
			} else if (Boolean.parseBoolean(goods.get("is_package").toString())) {
				itemViewTypes.put(i, VIEW_TYPE_PACKAGE);
			} else {
				itemViewTypes.put(i, VIEW_TYPE_GOODS);
			}
		}
	}	
	
	/**
	 * 处理加减商品按钮
	 */
	private void updateQuantityViews(
			Boolean sendRequest, 			// 是否把新数量提交给服务器
			Map<String, Object> goods,		// goods为当前选购商品
			int goodsNum, 					// 已选购数量
			int goodsStorage, 				// 库存数量
			View... views) {
		// The views are, in order, the add button, the quantity text (unused here), the cut button
		// and the stock toast. Zero storage disables both buttons and sets canBuy false; a
		// quantity above storage disables add, keeps cut and sets canBuy false. Otherwise canBuy
		// is true: with storage 5, quantity 5 disables add, quantity 1 disables cut, and a
		// quantity between them enables both.
		if (goodsStorage == 0) {
			((TextView) views[0]).setTextColor(ContextCompat.getColor(context, R.color.gray_9b9b9b));
			((TextView) views[2]).setTextColor(ContextCompat.getColor(context, R.color.gray_9b9b9b));
			clearClickListeners(views[0], views[2]);
			goods.put("canBuy", false);
			views[3].setVisibility(View.VISIBLE);
			((TextView) views[3]).setText(context.getString(R.string.only_remain) 
					+ goods.get("goods_storage").toString() + "件");
		} else if (goodsNum > goodsStorage) {
			((TextView) views[0]).setTextColor(ContextCompat.getColor(context, R.color.gray_9b9b9b));
			((TextView) views[2]).setTextColor(ContextCompat.getColor(context, R.color.black_4a4a4a));
			clearClickListeners(views[0]);
			setClickListeners(views[2]);
			goods.put("canBuy", false);
			views[3].setVisibility(View.VISIBLE);
			((TextView) views[3]).setText(context.getString(R.string.only_remain)
					+ goods.get("goods_storage").toString());
		} else {
			// canBuy is set from the new quantity before any server reply, so the totals computed
			// right after a click already use it.
			goods.put("canBuy", true);
			((TextView) views[3]).setText("");
			if (goodsNum == goodsStorage) {
				((TextView) views[0]).setTextColor(ContextCompat.getColor(context, R.color.gray_9b9b9b));
				((TextView) views[2]).setTextColor(ContextCompat.getColor(context, R.color.black_4a4a4a));
				clearClickListeners(views[0]);
				setClickListeners(views[2]);
				// With storage 1 and quantity 1 neither direction is allowed, so cut is disabled
				// as well.
				if (goodsStorage == 1) {
					((TextView) views[2]).setTextColor(ContextCompat.getColor(context, R.color.gray_9b9b9b));
					clearClickListeners(views[2]);
				}
			} else if (goodsNum == 1) {
				((TextView) views[0]).setTextColor(ContextCompat.getColor(context, R.color.black_4a4a4a));
				((TextView) views[2]).setTextColor(ContextCompat.getColor(context, R.color.gray_9b9b9b));
				clearClickListeners(views[2]);
				setClickListeners(views[0]);
			} else {
				((TextView) views[0]).setTextColor(ContextCompat.getColor(context, R.color.black_4a4a4a));
				((TextView) views[2]).setTextColor(ContextCompat.getColor(context, R.color.black_4a4a4a));
				setClickListeners(views[0], views[2]);
			}
		}
		// Only clicks pass true, and the request goes out only when logged in.
		if (sendRequest) {		// 需要提交时才请求服务器
			if (AppPrefs.getInstance(context).isLoggedIn()) {
				Map<String, String> params = new HashMap<>();
				params.put("key", 
						AppPrefs.getInstance(context).getUserKey());
				params.put("cart_id", goods.get("cart_id").toString());
				params.put("quantity", goodsNum + "");
				updateCartQuantity("bz_ctr=member_cart&bz_func=cart_edit_quantity",
						params, goods, goodsNum);	//进行提交
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// 更改checked状态，对应更新界面的选中数量
		int position = 0;
		List<Map<String, Object>> promotionGoodsList = null;

		// Both kinds of check box carry an index tag: a cartGoods position for plain and package
		// rows, an index into the group's promotion_list for promotion items.
		position = Integer.valueOf(buttonView.getTag().toString());
		int id = buttonView.getId();
		switch (id) {
		case R.id.chk_cart_goods:
			// 普通商品的勾选按钮
			cartGoods.get(position).put("goods_check", isChecked);
			if (getCheckedCount() != 0) {
				confirmButton.setBackgroundColor(ContextCompat.getColor(context, R.color.red_cc0000));
				confirmButton.setText(context.getResources().getString(R.string.cart_confirm) 
						+ " (" + getCheckedCount() + ")");
			} else {
				confirmButton.setBackgroundColor(ContextCompat.getColor(context, R.color.red_ff9999));
				confirmButton.setText(context.getResources().getString(R.string.cart_confirm));
			}
			totalPriceView.setText("￥" + getCheckedTotalPrice());
			break;
		case R.id.promotion_goods_item_select:
			// 活动商品的勾选按钮
			promotionGoodsList = (List<Map<String, Object>>) buttonView.getTag(R.id.promotion_goods_data);
			Map<String, Object> goods = promotionGoodsList.get(position);
			goods.put("goods_check", isChecked);
			if (getCheckedCount() != 0) {
				confirmButton.setBackgroundColor(ContextCompat.getColor(context, R.color.red_cc0000));
				confirmButton.setText(context.getResources().getString(R.string.cart_confirm) 
						+ " (" + getCheckedCount() + ")");
			} else {
				confirmButton.setBackgroundColor(ContextCompat.getColor(context, R.color.red_ff9999));
				confirmButton.setText(context.getResources().getString(R.string.cart_confirm));
			}
			totalPriceView.setText("￥" + getCheckedTotalPrice());
			int promotionGoodsNums = promotionGoodsList.size();
			int selectedPromotionGoods = 0;
			for (int i = 0; i < promotionGoodsNums; i++) {
				// Counts the checked items of this group, e.g. two of three.
				if (Boolean.valueOf(promotionGoodsList.get(i).get("goods_check").toString())) {
					selectedPromotionGoods++;
				}
			}
			JSONObject pt_info = (JSONObject) goods.get("pt_info");
			PromotionViewHolder promotionViewHolder = 
					(PromotionViewHolder) buttonView.getTag(R.id.promotion_goods_viewholder);
			// Once the count reaches the activity_num of the toggled item's pt_info, e.g. 2 with
			// two items checked, the header shows the satisfied text; otherwise it shows the
			// activity name.
			if (pt_info != null 
					&& selectedPromotionGoods >= Integer.parseInt(pt_info.optString("activity_num"))) {
				promotionViewHolder.contentText
						.setText(context.getString(R.string.satisfy_promotion_activity));
			} else {
				promotionViewHolder.contentText.setText(pt_info.optString("activity_name"));
			}
			break;
		}
	}

	/**
	 * 删除商品时提交请求
	 */
	private void postCartAction(String url, Map<String, String> params,
                                final List<Map<String, Object>> cartGoods, final Map<String, Object> theGoods, final Map<String, Object> promotionGoods) {
		// Sets the cart page's refresh flag before sending, whatever the outcome. The cartGoods
		// parameter shadows the field: plain deletes pass the field itself, promotion deletes pass
		// the group's promotion_list.
		Shoppingcart.needRefresh = true;
		DialogUtils.showCancelableDialog(context, true);
		HttpClient.getInstance(context).getJsonWithTag(MyApplication.apiUrl + url, params,
						new HttpClient.HttpCallback() {
							@Override
							public void onErrors(Call error, Exception e) {
								DialogUtils.dismissDialog();
								TipToast.getInstance(context).showTextResource(
										R.string.get_out_time);
							}

							@Override
							public void onSuccess(JSONObject response) {
								DialogUtils.dismissDialog();
								if (response == null) {
									TipToast.getInstance(context).showTextResource(
											R.string.get_out_time);
									return;
								}
								// Status 304001 confirms the delete; any other status shows the
								// server's status_desc.
								if (response.optString("status_code", "").equals("304001")) {
									if (context instanceof Main) {
										((Main) context).refreshCartBadge(); // 更新徽章显示
									}
									// Nothing is removed when the given list is already empty or
									// theGoods is null.
									if (cartGoods.size() != 0
											&& theGoods != null) {
										if (cartGoods.contains(theGoods)) {
											cartGoods.remove(theGoods);
										}
										if (promotionGoods != null) {
											// promotionGoods is non-null only when the group's
											// last item was deleted, so the wrapper row leaves the
											// adapter list too.
											ShoppingCartAdapter.this.cartGoods.remove(promotionGoods);
										}
										// The empty layout replaces the list once no rows remain.
										if (ShoppingCartAdapter.this.cartGoods.size() == 0) {
											emptyLayout.setVisibility(View.VISIBLE);
											cartListView.setVisibility(View.GONE);
										} else {
											emptyLayout.setVisibility(View.GONE);
											cartListView.setVisibility(View.VISIBLE);
										}
										// Rows may have been removed, so types are rebuilt before
										// the redraw and the totals recomputed.
										rebuildItemViewTypes();
										notifyDataSetChanged();
										if (getCheckedCount() != 0) {
											confirmButton.setBackgroundColor(ContextCompat.getColor(context, R.color.red_cc0000));
											confirmButton.setText(context.getResources().getString(R.string.cart_confirm) 
													+ " (" + getCheckedCount() + ")");
										} else {
											confirmButton.setBackgroundColor(ContextCompat.getColor(context, R.color.red_ff9999));
											confirmButton.setText(context.getResources().getString(R.string.cart_confirm));
										}
										totalPriceView.setText("￥" + getCheckedTotalPrice());
									}
								} else {
									TipToast.getInstance(context).showText(
											response.optString("status_desc", ""));
								}
							}
						});
	}

	/**
	 * 购物车改变商品数量时调用
	 */
	private void updateCartQuantity(
			String url,			// 通过url连接服务器
			Map<String, String> params,	 // 请求的参数内包含商品最新的购买数量
			final Map<String, Object> newGoodsInfos, 
			final int newGoodsNum) { // 修改数量对应服务器返回数据的函数，对newGoodsInfos操作
		// On status 303001 the server's goods_price, total_price and quantity are copied into the
		// item's item_price, goods_total and goods_num when its cart_id equals the one sent, then
		// the list is redrawn. On a network error goods_num is set to the requested number.
		HttpClient.getInstance(context).getJsonWithTag(
				MyApplication.apiUrl + url, params,
				new HttpClient.HttpCallback() {

					@Override
					public void onErrors(Call error, Exception e) {
						DialogUtils.dismissDialog();
							TipToast.getInstance(context).showTextResource(
									R.string.get_out_time);
						newGoodsInfos.put("goods_num", newGoodsNum);
						notifyDataSetChanged();
					}

					@Override
					public void onSuccess(JSONObject response) {
						DialogUtils.dismissDialog();
						if (response != null
								&& response.optString("status_code", "").equals("303001")) {		//如果返回状态为"303001"，说明提交数量成功
							JSONObject jsonObject = (JSONObject) response
									.optJSONObject("datas");
							if (jsonObject.optString("goods_price") != null
									&& jsonObject.optString("total_price") != null
									&& jsonObject.optString("quantity") != null) {
								int cartGoodsCount = cartGoods.size();
								for (int i = 0; i < cartGoodsCount; i++) {
									// Values come back as strings, so goods_num becomes a String
									// here while the error path stores an Integer; readers call
									// toString before parsing, which handles either.
									if (params.get("cart_id")			//提交的购物车id与该商品的cart_id相同
											.equals(newGoodsInfos.get("cart_id"))) {
										newGoodsInfos.put("item_price",	//在初始数据中进行数据更新同步
												jsonObject.optString("goods_price"));
										newGoodsInfos.put("goods_total",
												jsonObject.optString("total_price"));
										newGoodsInfos.put("goods_num",
												jsonObject.optString("quantity"));
									}
								}
							}
							notifyDataSetChanged();
						} else if (response == null) {
							TipToast.getInstance(context).showTextResource(
									R.string.get_out_time);
						} else {
							TipToast.getInstance(context).showText(
									response.optString("status_desc", ""));
						}
					}
				});
	}

	/**
	 * 从购物车中删除商品，仅登陆后调用此方法。
	 */
	private void deleteCartItem(String url, Map<String, String> params,
			final int position) {
		// Looks up the row by position and passes it to postCartAction with the adapter's list to
		// remove from and no group wrapper.
		Map<String, Object> goodsOne = null;
		if (cartGoods.get(position) != null) {
			goodsOne = cartGoods.get(position);
		}
		postCartAction(url, params, cartGoods, goodsOne, null);
	}

	/**
	 * 退出编辑
	 */
	public void exitEditMode() {
		editMode = false;
		notifyDataSetChanged();
	}

	/**
	 * 进入编辑
	 */
	public void enterEditMode() {
		// A redraw applies the flag to every delete button and to each promotion group's right
		// spacer.
		editMode = true;
		notifyDataSetChanged();
	}

	/**
	 * 上次成功获取购物车列表的时间
	 */
	public long getLastRefreshTime() {
		return lastRefreshTime;
	}

	public void setLastRefreshTime(long lastRefreshTime) {
		this.lastRefreshTime = lastRefreshTime;
	}

	/**
	 * 获取购物车列表
	 */
	public void refreshCart(final XRefreshView refreshView) {
		// Unchecks select-all, refreshes the badge when hosted by Main, and requests cart_list
		// with the user key; CartRefreshCallback then shows the error view or passes the reply to
		// parseCartList.
		selectAllBox.setChecked(false);
		if (context instanceof Main) {
			((Main) context).refreshCartBadge(); // 更新徽章显示
		}
		Map<String, String> params = new HashMap<>();
		params.put("key", AppPrefs.getInstance(context).getUserKey());
		HttpClient.getInstance(context).getJsonWithTag(
				MyApplication.apiUrl
						+ "bz_ctr=member_cart&bz_func=cart_list", params,
						new CartRefreshCallback(this, refreshView)
				);
	}


	void parseCartList(JSONObject response) {
		// The list and totals are reset first, so an empty-cart reply leaves nothing stale on
		// screen.
		cartGoods.clear();
		totalPriceView.setText("￥0.00");
		confirmButton.setBackgroundColor(ContextCompat.getColor(context, R.color.red_ff9999));
		confirmButton.setText(R.string.cart_confirm);
		notifyDataSetChanged();
		// store_cart_list printed as "[]" means no stores, and parsing ends with the empty layout
		// shown.
		if (response.optJSONObject("datas").optString("store_cart_list")
				.equals("[]")) {
			emptyLayout.setVisibility(View.VISIBLE);
			cartListView.setVisibility(View.GONE);
			return;
		}
		int length;
		// cart_list is read back to front, so array order c1, c2, c3 gives rows in order c3, c2,
		// c1 at the end.
		cartIds = new ArrayList<>();
		displayItems = new ArrayList<>();
		JSONArray jsonArray_cart = response.optJSONObject("datas").optJSONArray(
				"cart_list");
		length = jsonArray_cart.length();
		for (int i = length - 1; i >= 0; i--) {
			cartIds.add(jsonArray_cart.optJSONObject(i).optString("cart_id"));
		}

		// Each key of store_cart_list is a store id whose entry holds goods_list and store_name.
		Iterator<String> it_shop = response.optJSONObject("datas")
				.optJSONObject("store_cart_list").keys();
		while (it_shop.hasNext()) {
			String store_id = it_shop.next();
			JSONArray jsonArray = response.optJSONObject("datas")
					.optJSONObject("store_cart_list")
					.optJSONObject(store_id).optJSONArray("goods_list");
			String store_name = response
					.optJSONObject("datas")
					.optJSONObject("store_cart_list")
					.optJSONObject(store_id).optString("store_name");
			// system_time is read from the top level of the reply and is 0 when absent, which
			// turns off the group-buy check below.
			int system_time = response.optInt("system_time", 0);

			if (jsonArray == null) {
				continue;
			}
			length = jsonArray.length();
			// Entries without a cart_id are skipped; reading order here does not matter, since
			// rows are ordered later by cartIds.
			for (int i = length - 1; i >= 0; i--) {

				try {
					JSONObject cartItem = jsonArray.getJSONObject(i);
					if (cartItem.optString("cart_id", "").equals("")) {
						continue;
					}
					Map<String, Object> goodsOne = new HashMap<>();

					// Any bl_goods_list text, even "[]", marks the row as a package.
					if (cartItem.optString("bl_goods_list", "").equals("")) {
						goodsOne.put("is_package", false);
					} else {
						goodsOne.put("is_package", true);
					}
					if (cartItem.optJSONObject("pt_info") != null) {
						goodsOne.put("pt_info", cartItem.optJSONObject("pt_info"));
					}
					goodsOne.put("store_name", store_name);
					goodsOne.put("store_id", store_id);
					goodsOne.put("cart_id", cartItem.optString("cart_id"));
					goodsOne.put("goods_num", cartItem.optString("goods_num"));
					goodsOne.put("system_time", system_time);
					goodsOne.put("state", false);
					// Every row starts unchecked, which is why the totals are reset at the end.
					goodsOne.put("goods_check", false);
					double cartPrice;
					double goods_price;
					cartPrice = cartItem.optDouble("cart_price", 0);
					goods_price = cartItem.optDouble("goods_price", 0);
					// down_price is cart_price minus goods_price, e.g. 12.5 - 10 = 2.5; a missing
					// price counts as 0.
					goodsOne.put("down_price", cartPrice - goods_price);
					goodsOne.put("goods_total",
							cartItem.optString("goods_total")); // 当前商品的总价格
					// max_storage becomes the buyable cap stored as goods_storage: plain items
					// start at goods_storage and may be lowered by upper_limit or by an active
					// group-buy storage; packages start at 1000 and drop to the smallest bundled
					// stock.
					int max_storage = 0;
					List<Map<String, Object>> goods_info = new ArrayList<>();
					if (!Boolean.parseBoolean(goodsOne.get("is_package")
							.toString())) {		//根据套装标志位，区分普通产品与套装产品
						Map<String, Object> goods_one = new HashMap<>();
						goods_one
								.put("goods_id", cartItem.optString("goods_id"));
						goods_one.put("goods_common_id",
								cartItem.optString("goods_commonid", ""));
						goods_one.put("goods_name",
								cartItem.optString("goods_name"));
						goods_one.put("goods_price",
								cartItem.optString("goods_price"));
						goodsOne.put("item_price",
								cartItem.optString("goods_price")); // 商品单价
						max_storage = cartItem.optInt("goods_storage");
						goods_one.put("goods_image_url",
								cartItem.optString("goods_image_url"));
						// 限时折扣
						goods_one.put("promotion_type", "");
						if (cartItem.optJSONObject("promotion") != null) {
							goods_one.put("promotion_type", cartItem
									.optJSONObject("promotion").optString(
											"promotion_type", ""));
							boolean isXianshi = cartItem
									.optJSONObject("promotion")
									.optString("promotion_type", "")
									.equals("xianshi");
							if (!isXianshi) {
								if (cartItem.optJSONObject("promotion").opt(
										"upper_limit") != null) {
									// upper_limit caps only when non-zero and below the stock,
									// e.g. stock 20 with upper_limit 5 gives 5.
									if (cartItem.optJSONObject("promotion")
											.optInt("upper_limit", 0) != 0
											&& max_storage > cartItem
													.optJSONObject("promotion")
													.optInt("upper_limit", 0)) {
										max_storage = cartItem.optJSONObject(
												"promotion").optInt(
												"upper_limit", 0);
									}
								}
								// 拼团购
								if (!cartItem.optString("groupbuy_info")
										.equals("null")) {
									JSONObject groupbuy_info = cartItem
											.optJSONObject("groupbuy_info");
									int groupBuyStartTime = groupbuy_info.optInt(
											"start_time", 0);
									int groupBuyEndTime = cartItem.optJSONObject(
											"groupbuy_info").optInt("end_time", 0);
									// A group-buy cap applies only while system_time lies between
									// start_time and end_time, and only when groupbuy_storage is
									// non-zero and below the current cap.
									if (system_time != 0 && groupBuyStartTime <= system_time
											&& system_time <= groupBuyEndTime) {
									if (!cartItem
												.optJSONObject("groupbuy_info")
												.optString("groupbuy_storage",
														"0").equals("0")
												&& max_storage > cartItem
														.optJSONObject(
																"groupbuy_info")
														.optInt(
																"groupbuy_storage")) {
											max_storage = cartItem.optJSONObject(
													"groupbuy_info").optInt(
													"groupbuy_storage");
										}
									}
								}

								// A promotion_price that is neither empty nor "[]" replaces both
								// the row's item_price and the item's goods_price.
								if (!cartItem.optJSONObject("promotion")
										.optString("promotion_price", "")
										.equals("[]")
										&& !cartItem
												.optJSONObject("promotion")
												.optString("promotion_price", "")
												.equals("")) {
									goodsOne.put(
											"item_price",
											cartItem.optJSONObject("promotion")
													.optString("promotion_price"));
									goods_one.put(
											"goods_price",
											cartItem.optJSONObject("promotion")
													.optString("promotion_price"));
								}
							} else {
								if (cartItem.optJSONObject("promotion")
										.optString("promotion_type", "")
										.equals("xianshi")) {
									// Copies the xianshi fields that bindGoodsItem uses to switch
									// the unit price by quantity; goods_price here comes from
									// xianshi_info.
									if (cartItem.optJSONObject("xianshi_info") != null) {
										goods_one.put(
												"xianshi_price",
												cartItem.optJSONObject(
														"xianshi_info").optString(
														"xianshi_price", ""));
										goods_one.put("lower_limit", cartItem
												.optJSONObject("xianshi_info")
												.optString("lower_limit", ""));
										goods_one.put("down_price", cartItem
												.optJSONObject("xianshi_info")
												.optString("down_price", ""));
										goods_one.put("goods_price", cartItem
												.optJSONObject("xianshi_info")
												.optString("goods_price", ""));
									}
								}
							}
						}
						// Plain rows always get a goods_storage value, so getView always runs the
						// quantity check for them.
						goodsOne.put("goods_storage", max_storage);
						goods_info.add(goods_one);
					} else {
						if (cartItem.optString("bl_goods_list", "").equals("")) {
							max_storage = 1000;
						} else if (cartItem.optString("bl_goods_list", "")
								.equals("[]")) {
							max_storage = 1000;
						} else {
							// With "[]" this loop is not reached, so package_name, item_price and
							// goods_storage stay unset; bindPackageItem falls back to empty text
							// and getView skips the quantity check.
							int package_amount = cartItem.optJSONArray(
									"bl_goods_list").length();
							max_storage = 1000;
							for (int k = 0; k < package_amount; k++) {
								Map<String, Object> goodsOneTwo = new HashMap<>();
								JSONObject jsonObjectOne = cartItem
										.optJSONArray("bl_goods_list")
										.optJSONObject(k);
								//Show information for specific products
								goodsOneTwo.put("goods_id",
										jsonObjectOne.optString("goods_id"));
								goodsOneTwo.put("goods_common_id",
										jsonObjectOne.optString("goods_commonid",""));
								goodsOneTwo.put("goods_name",
										jsonObjectOne.optString("goods_name"));
								goodsOneTwo.put("goods_image_url",
										jsonObjectOne.optString("goods_image"));
								goodsOneTwo.put("goods_price", jsonObjectOne
										.optString("bl_goods_price"));
								if (max_storage > jsonObjectOne
										.optInt("goods_storage")) {
									max_storage = jsonObjectOne
											.optInt("goods_storage");
								}
								// These row fields are rewritten on each pass with the same values
								// except goods_storage, which ends at the smallest bundled stock,
								// e.g. stocks 8 and 3 give 3.
								goodsOne.put("package_name",
										cartItem.optString("goods_name"));
								goodsOne.put("item_price",
										cartItem.optString("goods_price"));
								goodsOne.put("discount_price",
										cartItem.optDouble("down_price"));
								goodsOne.put("goods_storage",
										max_storage);
								goods_info.add(goodsOneTwo);
							}
						}

					}
					goodsOne.put("goods_info", goods_info);

					// canBuy is false when the quantity exceeds the cap, e.g. goods_num 6 with cap
					// 5.
					int goods_num = cartItem.optInt("goods_num");
					if (goods_num > max_storage) {
						goodsOne.put("canBuy", false);
					} else {
						goodsOne.put("canBuy", true);
					}
					displayItems.add(goodsOne);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		List<Map<String, Object>> promotionList = new ArrayList<>();
		List<String> promotionIds = new ArrayList<>();
		List<Map<String, Object>> itemList = new ArrayList<>();

        // Iterating a copy lets items be removed from displayItems during the loop. Items with
        // pt_info move into promotionList, and their distinct promotion ids are kept in first-seen
        // order.
        itemList.addAll(displayItems);
        // 分离活动的商品
        final int ITEM_COUNT = itemList.size();
        for (int i = 0; i < ITEM_COUNT; i++) {
            Map<String, Object> item = itemList.get(i);
            JSONObject pt_info = (JSONObject) item.get("pt_info");
            if (pt_info != null) {
                if (!promotionIds.contains(pt_info.optString("id"))) {
                    promotionIds.add(pt_info.optString("id"));
                }

                promotionList.add(item);
                displayItems.remove(item);
            }
        }

        // 重新把删掉的活动商品放到View显示列表中的最前面
        int promotionCount = promotionIds.size();
        // One wrapper is made per distinct promotion id, each holding the items with that id. It takes the
        // cart_id of the last item with that id, which decides where it lands in the final order;
        // the cartIds pass below decides position, not the insert at 0.
        for (int i = 0; i < promotionCount; i++) {
            Map<String, Object> addSet = new HashMap<>();
            List<Map<String, Object>> groupList = new ArrayList<>();
            int promotionItemCount = promotionList.size();
            for (int j = 0; j < promotionItemCount; j++) {
                String id = ((JSONObject) promotionList.get(j).get("pt_info"))
                        .optString("id");
                if (id.equals(promotionIds.get(i))) {
                    groupList.add(promotionList.get(j));
                    addSet.put("promotion_list", groupList);
                    addSet.put("cart_id", promotionList.get(j).get("cart_id"));
                }
            }
            displayItems.add(0, addSet);
        }

        // Each cart id, in cartIds order, picks every displayItems entry with that cart_id;
        // entries whose cart_id is not listed are dropped. For example, cartIds c3, c1 and items
        // c1, c2, c3 give rows c3, c1.
        final int MAX_ITEM_SIZE = cartIds.size();
        String currCartId;
        Map<String, Object> data;
        for (int i = 0; i < MAX_ITEM_SIZE; i++) {
            currCartId = cartIds.get(i);
            final int CART_ITEM_COUNT = displayItems.size();
            for (int j = 0; j < CART_ITEM_COUNT; j++) {
                data = displayItems.get(j);
                if (currCartId.equals(data.get("cart_id"))) {
                    cartGoods.add(data);
                }
            }
        }

		// The empty layout shows when no row survived parsing.
		if (cartGoods.size() == 0) {
			emptyLayout.setVisibility(View.VISIBLE);
			cartListView.setVisibility(View.GONE);
		} else {
			emptyLayout.setVisibility(View.GONE);
			cartListView.setVisibility(View.VISIBLE);
		}

		// Types are rebuilt before the redraw so every new position has one; the totals are reset
		// because every item starts unchecked.
		rebuildItemViewTypes();
		totalPriceView.setText("￥0.00");
		confirmButton.setBackgroundColor(ContextCompat.getColor(context, R.color.red_ff9999));
		confirmButton.setText(R.string.cart_confirm);
		notifyDataSetChanged();
	}
	
	/**
	 * Controls of a plain row, looked up once when its view is inflated and reused through the
	 * view tag.
	 */
	private class GoodsViewHolder {
		TextView nameText, priceText, numText, cutButton, addButton, priceDownHint, storeText, xianshiLowerPriceText, xianshiGoodsNumText;
		SimpleDraweeView goodsImage;
		ImageView deleteButton;
		CheckBox checkBox;
		LinearLayout xianshiReminder;
		RelativeLayout storeLayout;
	}
	
	/**
	 * Controls of a package row; goodsLayout hosts the bundled goods sub-rows.
	 */
	private class PackageViewHolder {
		TextView numText, cutButton, addButton, packageNameText, discountPriceText, priceDownHint, storeText;
		ImageView deleteButton;
		LinearLayout goodsLayout;
		CheckBox checkBox;
		LinearLayout storeLayout;
	}
	
	/**
	 * Header views of a promotion group plus parallel lists of item controls, where index i in
	 * each list belongs to the i-th entry of promotion_list.
	 */
	private class PromotionViewHolder {
		LinearLayout storeLayout;
		TextView storeText, gotoPromotionText, contentText;
		LinearLayout goodsListLayout;
		View rightSpace;
		List<SimpleDraweeView> goodsImages;
		List<TextView> goodsNames;
		List<TextView> goodsPrices;
		List<CheckBox> goodsCheckBoxes;
		List<TextView> goodsCutButtons;
		List<TextView> goodsNumTexts;
		List<TextView> goodsAddButtons;
		List<ImageView> goodsDeleteButtons;
		List<TextView> goodsToasts;

		PromotionViewHolder(View itemView) {
			storeLayout = itemView.findViewById(R.id.rl_store);
			storeText = itemView.findViewById(R.id.txt_store);		//关联店铺
			gotoPromotionText = itemView.findViewById(R.id.promotion_goto_promotion);	//去凑单
			contentText = itemView.findViewById(R.id.promotion_content_text);		//中间的購物內容
			goodsListLayout = itemView.findViewById(R.id.promotion_goods_list);	//促销商品列表
			rightSpace = itemView.findViewById(R.id.promotion_right_space);
			goodsImages = new ArrayList<>();
			goodsNames = new ArrayList<>();
			goodsPrices = new ArrayList<>();
			goodsCheckBoxes = new ArrayList<>();
			goodsCutButtons = new ArrayList<>();
			goodsNumTexts = new ArrayList<>();
			goodsAddButtons = new ArrayList<>();
			goodsDeleteButtons = new ArrayList<>();
			goodsToasts = new ArrayList<>();
		}
	}
}
