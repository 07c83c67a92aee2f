package com.veldadex.mobimarketsim.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quavoria.VideoWidget;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.GoodsPagerAdapter;
import com.veldadex.mobimarketsim.common.ActivityStack;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.model.Goods;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.selfview.BuyDialog;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.selfview.ToastHelper;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Goods detail screen: store info, image pager, promotion countdown, barrage, and buy or
 * add-to-cart actions.
 */
public class GoodsInfoPro extends BaseActivity implements
		View.OnClickListener {

	Map<String, Object> goodsData;


	private TextView imageNumText;


	private int goodsStorage;
	private SimpleDraweeView shopIconImage;
	private TextView shopNameText;

	private ImageView fullscreenButton;
	private ImageView backButton;
	private ImageView cartIconView;
	private ImageView imageView;
	private ImageView followIconView;
	private LinearLayout hintsLayout;
	private SongTiTextView bargainTextView;
	private TextView descCreditView;
	private TextView serviceCreditView;
	private TextView deliveryCreditView;
	private Timer autoScrollTimer;
	private Handler countdownHandler;
	private long countdownMillis2;
	private int selectedSpecIndex;
	private boolean autoAdjustMax;
	private boolean groupMode;
	private boolean groupAvailable;
	private Boolean activityRunning;
	private int barrageTick;
	private JSONArray barrageList;
	private Button followButton;
	private BuyDialog buyDialog;
	private TextView priceRangeText;
	private List<View> specViews;
	private ViewPager viewPager;
	private GoodsPagerAdapter pagerAdapter;
	private int currentPage;
	private Goods goods;

	private String addressId;


	private String miniProgramPath;
	private VideoWidget videoWidget;
	private TextView brandText;
	private TextView priceView;
	private TextView nameText;
	private TextView marketPriceView;
	String goodsImage;
	String cachedPageId;
	String goodsDescription;
	private boolean needsRestart;
	private BazirimTextView countdownView;
	private Button buyButton;
	private boolean refreshPending;
	private TextView promotionText;
	String goodsId = "";

	//初始化Store数据
	private void bindStoreInfo(JSONObject store) {
		FrescoImageHelper.loadImage(store.optString("store_avatar", ""), this.shopIconImage, R.drawable.default_shoppingcart);
		this.shopNameText.setText(store.optString("store_name", ""));

		this.bargainTextView.setText(store.optString("store_description", ""));
		this.descCreditView.setText(store.optString("store_desccredit", ""));
		this.serviceCreditView.setText(store.optString("store_servicecredit", ""));
		this.deliveryCreditView.setText(store.optString("store_deliverycredit", ""));
		// Only "1" counts as followed. Tag 1 or 0 on the icon records which state is shown.
		if (store.optString("store_fav", "").equals("1")) {
			this.followIconView.setImageResource(R.drawable.detail_followed_btn);
			this.followIconView.setTag(Integer.valueOf(1));
			this.followButton.setBackgroundResource(R.drawable.shape_stroke_9b9b9b_23);
			this.followButton.setTextColor(Color.parseColor("#9b9b9b"));
			this.followButton.setText(R.string.followed);
		} else {
			this.followIconView.setImageResource(R.drawable.detail_follow_btn);
			this.followIconView.setTag(Integer.valueOf(0));
			this.followButton.setBackgroundResource(R.drawable.shape_stroke_f43e37_23);
			this.followButton.setTextColor(Color.parseColor("#f43e37"));
			this.followButton.setText(R.string.follow);
		}

		// The follow view carries the store id as its tag; a missing id gives "".
		this.findViewById(R.id.goods_shop_follow).setTag(store.optString("store_id", ""));
	}

	private String formatDuration(long seconds) {
		return this.formatTime(seconds, "S");
	}

	//更新页码
	private void updatePageCounter(int page, int total) {
		// A null counter view or a zero total hides the hint row. hintsLayout itself must not be
		// null.
		if (this.imageNumText != null && total > 0) {
			this.hintsLayout.setVisibility(View.VISIBLE);
			this.imageNumText.setText(String.format("%1$d/%2$d", new Object[]{Integer.valueOf(page), Integer.valueOf(total)}));
		} else {
			this.hintsLayout.setVisibility(View.GONE);
		}
	}

	public void loadBarrage(String goodsCommonId){
		Map params = new HashMap();
		params.put("key", AppPrefs.getInstance(this).getUserKey());
		params.put("goods_commonid", goodsCommonId);
		HttpClient.getInstance(this.getApplicationContext()).post(MyApplication.apiUrl + "bz_ctr=app_notice&bz_func=barrage_list", params, new HttpClient.HttpListener() {
					@Override
					public void onSuccess(JSONObject result) {
						// Only status 1501004 counts as success. Other codes and errors are
						// dropped without any message.
						if (result != null && result.optString("status_code").equals("1501004")) {
							GoodsInfoPro.this.barrageList = result.optJSONArray("datas");
							// An absent or empty list starts no timer.
							if (GoodsInfoPro.this.barrageList == null || GoodsInfoPro.this.barrageList.length() == 0) {
								return;
							}

							(new Timer()).schedule(new TimerTask() {
								@Override
								public void run() {
									Message message = new Message();
									message.what = 10000;
									GoodsInfoPro.this.countdownHandler.sendMessage(message);
									GoodsInfoPro.this.barrageTick++;
								}
							}, 3000L, 7000L);
						}

					}

					@Override
					public void onErrors(okhttp3.Call error, Exception exception) {
					}
				}
		);
	}

	private void showMessage(String message) {
		ToastHelper.getInstance(this).show(message);
	}

    private void setSpecSelected(int index, boolean selected) {
		// index must lie within specViews.
		if (selected) {
            this.specViews.get(index).setBackground(this.getResources().getDrawable(R.drawable.round_textview_jianb));
		} else {
            this.specViews.get(index).setBackgroundColor(this.getResources().getColor(R.color.white));
		}

	}

    /**
     * Going through Double.toString adds the decimal values as printed: 0.1 + 0.2 gives 0.3, not
     * 0.30000000000000004. The sum is returned as a double again.
     */
    public double addPrices(double first, double second) {
		BigDecimal firstValue = new BigDecimal(Double.toString(first));
		BigDecimal secondValue = new BigDecimal(Double.toString(second));
		firstValue = BigDecimal.valueOf(firstValue.add(secondValue).doubleValue());
		return firstValue.doubleValue();
	}

	private void updateGoodsFields(String goodsId, String goodsName, String goodsNameHan, String goodsPrice, String goodsSpec, String shopId, String shopName, String goodsCommonId, String goodsFreight, String gcId, String goodsSaleNum, String goodsPromotionPrice) {
		// Each field is overwritten only when the new value is non-empty. Null or "" keeps the old
		// value, so this method cannot clear a field.
		if (!TextUtils.isEmpty(goodsId)) {
			this.goods.setGoodsId(goodsId);
		}

		if (!TextUtils.isEmpty(goodsName)) {
			this.goods.setGoodsName(goodsName);
		}

		if (!TextUtils.isEmpty(goodsNameHan)) {
			this.goods.setGoodsNameHan(goodsNameHan);
		}

		if (!TextUtils.isEmpty(goodsPrice)) {
			this.goods.setGoodsPrice(goodsPrice);
		}

		if (!TextUtils.isEmpty(goodsSpec)) {
			this.goods.setGoodsSpec(goodsSpec);
		}

		if (!TextUtils.isEmpty(shopId)) {
			this.goods.setShopId(shopId);
		}

		if (!TextUtils.isEmpty(shopName)) {
			this.goods.setShopName(shopName);
		}

		if (!TextUtils.isEmpty(goodsCommonId)) {
			this.goods.setGoodsCommonId(goodsCommonId);
		}

		if (!TextUtils.isEmpty(goodsFreight)) {
			this.goods.setGoodsFreight(goodsFreight);
		}

		if (!TextUtils.isEmpty(gcId)) {
			this.goods.setGcId(gcId);
		}

		if (!TextUtils.isEmpty(goodsSaleNum)) {
			this.goods.setGoodsSaleNum(goodsSaleNum);
		}

		if (!TextUtils.isEmpty(goodsPromotionPrice)) {
			this.goods.setGoodsPromotionPrice(goodsPromotionPrice);
		}

	}


	/**
	 * Start and end arrive as second strings. They are scaled to milliseconds and back, so only
	 * their difference in seconds matters: start "1000" and end "4600" give 3600. A value that
	 * fails to parse stays 0, so a bad end time gives zero or a negative span, and no countdown
	 * starts.
	 */
	private void startCountdown(String startTime, String endTime) {
        long startMillis = 0L;
        long endMillis = 0L;

		try {
            startMillis = Long.parseLong(startTime) * 1000L;
            endMillis = Long.parseLong(endTime) * 1000L;
		} catch (Exception e) {
			e.printStackTrace();
		}

        long remainingSeconds = (endMillis - startMillis) / 1000L;
		// This holds whole seconds, not milliseconds.
		this.countdownMillis2 = remainingSeconds;
		if (this.countdownMillis2 <= 0L) {
			return;
		}

		this.updateCountdownViews(this.countdownMillis2);
		// The timer is created only once. A later call only resets the remaining seconds, and the
		// running timer keeps counting down from the new value.
		if (this.autoScrollTimer == null) {
			this.autoScrollTimer = new Timer();
			this.autoScrollTimer.schedule(new TimerTask() {
				@Override
				public void run() {
                    GoodsInfoPro.this.runOnUiThread(new Runnable() {
						public void run() {
							GoodsInfoPro pro = GoodsInfoPro.this;
							GoodsInfoPro current = GoodsInfoPro.this;
							--current.countdownMillis2;
							pro.updateCountdownViews(current.countdownMillis2);
							// Only an exact zero ends the promotion. The tick runs on the UI
							// thread, so views are touched directly here.
							if (GoodsInfoPro.this.countdownMillis2 == 0L) {
								ToastHelper.getInstance(GoodsInfoPro.this).show(R.string.end);
								GoodsInfoPro.this.findViewById(R.id.goods_activity_time_layout).setVisibility(View.GONE);
								// The "￥" sign is stripped before formatting the regular price.
								GoodsInfoPro.this.priceView.setText(DisplayUtils.formatPrice(GoodsInfoPro.this.goodsData.get("goods_price").toString().replace("￥", "")));
								GoodsInfoPro.this.activityRunning = false;
								GoodsInfoPro.this.autoScrollTimer.cancel();
								Activity topActivity = ActivityStack.getInstance().getCurrentActivity();
								// Relaunching with the same goods_id reloads the page. If another
								// screen is on top, needsRestart is set instead of relaunching.
								if (topActivity == GoodsInfoPro.this) {
									pro = GoodsInfoPro.this;
									Intent intent = (new Intent(GoodsInfoPro.this, GoodsInfoPro.class)).putExtra("goods_id", GoodsInfoPro.this.goodsId);
									pro.startActivity(intent);
									GoodsInfoPro.this.finish();
									pro.overridePendingTransition(-1, -1);
								} else {
									GoodsInfoPro.this.needsRestart = true;
								}

							}
						}
					});
				}
			}, 1000L, 1000L);
		}

	}

	/**
	 * 90061 seconds shows day "1", hour "01", minute "01" and second "01". Hours show only the
	 * remainder after whole days, so 25 hours reads as day 1 and hour "01". The day fields are
	 * hidden when less than a day remains.
	 */
	private void updateCountdownViews(long seconds) {
		TextView dayView = (TextView) this.findViewById(R.id.goods_activity_time_begin_day);
		TextView dayHolderView = (TextView) this.findViewById(R.id.goods_activity_time_begin_day_holder);
		TextView hourView = (TextView) this.findViewById(R.id.goods_activity_time_begin_hour);
		TextView minuteView = (TextView) this.findViewById(R.id.goods_activity_time_begin_min);
		TextView secondView = (TextView) this.findViewById(R.id.goods_activity_time_begin_second);
        long minutes = seconds / 60L;
        long hours = minutes / 60L;
        long days =  hours/ 24L;
		if (days == 0L) {
			dayView.setVisibility(View.GONE);
			dayHolderView.setVisibility(View.GONE);
		} else {
			dayView.setVisibility(View.VISIBLE);
			dayHolderView.setVisibility(View.VISIBLE);
			dayView.setText("" + days);
		}

		hourView.setText("" + this.padTwoDigits(hours % 24L));
		minuteView.setText("" + this.padTwoDigits(minutes % 60L));
		secondView.setText("" + this.padTwoDigits(seconds % 60L));
		if (this.countdownView != null) {
			this.countdownView.setVisibility(View.VISIBLE);
			this.countdownView.setText(this.formatRemainingTime(seconds));
		} 

	}

	private int minValue(int first, int second) {
		return Math.min(first, second);
	}

	//初始化ViewPage，adapter
	private void bindImagePager(JSONArray images) {
		int state = 0;
		// goods_state 0 or 10 gives state 1. Any other state with zero storage gives 2, otherwise
		// 0. A goods_state that is not numeric throws NumberFormatException.
		if (Integer.valueOf(this.goodsData.get("goods_state").toString()) != 0 &&
				Integer.valueOf(this.goodsData.get("goods_state").toString()) != 10) {
			if (this.goodsStorage == 0) {
				state = 2;
			}
		} else {
			state = 1;
		}
		this.pagerAdapter = new GoodsPagerAdapter(this, images, this.goodsImage, this.cachedPageId, this.goodsDescription, state);
		this.viewPager.setAdapter(this.pagerAdapter);
		this.currentPage = 0;
		// The counter is one-based, so the first page shows as 1.
		this.updatePageCounter(1, images.length());
		// This reads page 0, so images must yield at least one page. The fullscreen button shows
		// only when that page's fl_ijk view has a tag and videoWidget.c() returns true.
		if (this.pagerAdapter.getPageView(0).findViewById(R.id.fl_ijk).getTag() != null && this.videoWidget.c()) {
			this.fullscreenButton.setVisibility(View.VISIBLE);
		} else {
			this.fullscreenButton.setVisibility(View.GONE);
		}

	}

	/**
	 * 90061 seconds gives {"1", "01", "01", "01"}, and days are not padded. Zero or a negative
	 * value gives all zeros.
	 */
	private String[] splitDurationParts(long seconds) {
		if (seconds <= 0L) {
			return new String[]{"0", "00", "00", "00"};
		} else {
            long days = seconds / 86400L;
            // Here hours briefly holds the seconds in the whole days, before it is reused for the
            // hour count.
            long hours = 86400L * days;
            long rest = seconds - hours;
            long unit = 3600L;
            hours = rest / unit;
            long minutes = hours * 3600L;
            seconds = rest - minutes;
            unit = 60L;
            minutes = seconds / unit;
            long minuteSeconds = 60L * minutes;
            seconds -= minuteSeconds;
			return new String[]{"" + days, "" + this.padTwoDigits(hours), "" + this.padTwoDigits(minutes), "" + this.padTwoDigits(seconds)};
		}
	}

	//更改导航栏主题
	private void applyBarIconTheme(Boolean white) {
		// A null argument throws NullPointerException on unboxing.
		if (white) {
			this.imageView.setImageResource(R.drawable.details_morebtn_white);
			this.backButton.setImageResource(R.drawable.details_backbtn_white);
			this.cartIconView.setImageResource(R.drawable.details_shoppingcart_white);
		} else {
			this.imageView.setImageResource(R.drawable.details_morebtn_yellow);
			this.backButton.setImageResource(R.drawable.details_backbtn_red_left);
			this.cartIconView.setImageResource(R.drawable.details_shoppingcart_yellow);
		}

	}

	//如果用户已登录执行购买操作
	public void buyOrAddToCart(final int action) {
		if (!AppPrefs.getInstance(this.getApplicationContext()).isLoggedIn()) {
			this.startActivity(new Intent(this, Login.class));
		} else {
			// This returns while the buy dialog is open, so no second request is sent.
			if (this.buyDialog != null && this.buyDialog.isShowing()) {
				return;
			}

            Map params = new HashMap();
            params.put("key", AppPrefs.getInstance(this).getUserKey());
            HttpClient.getInstance(this).postWithLoading(MyApplication.apiUrl + "bz_ctr=goods&bz_func=buy_or_add_cart", params, new HttpClient.HttpListener() {
                @Override
                public void onErrors(okhttp3.Call error, Exception exception) {
                    ToastHelper.getInstance(GoodsInfoPro.this).show(R.string.message_disnet);
                }

                @Override
                public void onSuccess(JSONObject result) {
                    if (result == null) {
                        ToastHelper.getInstance(GoodsInfoPro.this).show(GoodsInfoPro.this.getResources().getString(R.string.ysf_network_error));
                    } else {
                        // Any code other than 505001 shows the server's status_desc and stops.
                        if (!result.optString("status_code").equals("505001")) {
                            ToastHelper.getInstance(GoodsInfoPro.this)
                                    .show("" + result.optString("status_desc"));
                            return;
                        }

                        JSONObject data = result.optJSONObject("datas");
                        String isBuy = data.optString("is_buy");
                        String jumpTarget;

                        // Without jump_special_id the dialog gets "home".
                        if (data.has("jump_special_id")) {
                            jumpTarget = data.optString("jump_special_id", "home");
                        } else {
                            jumpTarget = "home";
                        }

                        String specialId = jumpTarget;
                        Intent intent;

                        // is_buy "1" lets the action go on. Otherwise a new BuyDialog is shown,
                        // replacing any open one.
                        if (isBuy.equals("1")) {
                            // action 2 buys now; any other value adds to the cart.
                            if (action == 2) {
                                if (AppPrefs.getInstance(GoodsInfoPro.this.getApplicationContext()).isLoggedIn()) {
                                    // When select_cat is visible, the popup opens instead of
                                    // ordering directly.
                                    if (GoodsInfoPro.this.findViewById(R.id.select_cat).getVisibility() == View.VISIBLE) {
                                        GoodsInfoPro.this.showPopup2(true, GoodsInfoPro.this.getResources().getString(R.string.buy_now));
                                    } else {
                                        intent = new Intent();
                                        if (AppPrefs.getInstance(GoodsInfoPro.this).isLoggedIn()) {
                                            // A direct purchase sends cart_id as the goods id and
                                            // 1 joined with "|", with ifcart "0". address_id is
                                            // added only when it is set.
                                            intent.putExtra("cart_id", GoodsInfoPro.this.goodsId + "|" + 1);
                                            intent.putExtra("ifcart", "0");
                                            if (!TextUtils.isEmpty(GoodsInfoPro.this.addressId)) {
                                                intent.putExtra("address_id", GoodsInfoPro.this.addressId);
                                            }
                                            intent.setClass(GoodsInfoPro.this, AddOrder.class);
                                            GoodsInfoPro.this.startActivity(intent);
                                        } else {
                                            intent.setClass(GoodsInfoPro.this, Login.class);
                                            GoodsInfoPro.this.startActivity(intent);
                                        }

                                        MyApplication.buyNowStarted = true;
                                    }
                                } else {
                                    intent = new Intent(GoodsInfoPro.this, Login.class);
                                    GoodsInfoPro.this.startActivity(intent);
                                }
                            } else if (AppPrefs.getInstance(GoodsInfoPro.this.getApplicationContext()).isLoggedIn()) {
                                if (GoodsInfoPro.this.findViewById(R.id.select_cat).getVisibility() == View.VISIBLE) {
                                    GoodsInfoPro.this.showPopup2(true, GoodsInfoPro.this.getResources().getString(R.string.add_shoppingcart));
                                } else {
                                    GoodsInfoPro.this.addToCart2();
                                }
                            } else if (GoodsInfoPro.this.findViewById(R.id.select_cat).getVisibility() == View.VISIBLE) {
                                GoodsInfoPro.this.showPopup2(true, GoodsInfoPro.this.getResources().getString(R.string.add_shoppingcart));
                            } else {
                                GoodsInfoPro.this.addToCart2();
                            }

                        } else {
                            if (GoodsInfoPro.this.buyDialog != null && GoodsInfoPro.this.buyDialog.isShowing()) {
                                GoodsInfoPro.this.buyDialog.cancel();
                            }

                            GoodsInfoPro.this.buyDialog = new BuyDialog(GoodsInfoPro.this, specialId);
                            GoodsInfoPro.this.buyDialog.show();
                        }
                    }
                }
            });
		}
	}

	/**
	 * new BigDecimal(double) takes the exact binary value, and half-up rounding acts on that. So
	 * 2.675 gives "2.67", because that double lies just below 2.675. The result always has two
	 * decimals: 3 gives "3.00".
	 */
	private String formatMoney(double amount) {
		BigDecimal value = new BigDecimal(amount);
		return value.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
	}

	/**
	 * The result is always exactly two digits: 5 gives "05", while 123 gives "23" because the
	 * maximum integer digits drop the high-order digit. The digit characters come from the default
	 * locale's NumberFormat.
	 */
	private String padTwoDigits(long number) {
		NumberFormat format = NumberFormat.getInstance();
		format.setGroupingUsed(false);
		format.setMaximumIntegerDigits(2);
		format.setMinimumIntegerDigits(2);
		return format.format(number);
	}

	/**
	 * Same approach as addPrices: 1.0 - 0.9 gives 0.1 instead of 0.09999999999999998.
	 */
	public double subtractPrices(double first, double second) {
		BigDecimal firstValue = new BigDecimal(Double.toString(first));
		BigDecimal secondValue = new BigDecimal(Double.toString(second));
		firstValue = BigDecimal.valueOf(firstValue.subtract(secondValue).doubleValue());
		return firstValue.doubleValue();
	}

	private void updateSpecPrice(String specId) {
		String promotionPrice = ((JSONObject) this.goodsData.get("spec_price")).optJSONObject(specId).optString("goods_promotion_price");
		((JSONObject) this.goodsData.get("spec_storage")).optString(specId);
		// With autoAdjustMax the price follows goodsId's entry, not specId's. In group mode
		// without availability it shows goods_price. Without autoAdjustMax it shows specId's
		// promotion price.
		if (this.autoAdjustMax) {
			if (!this.groupMode) {
				this.priceRangeText.setText("￥" + ((JSONObject) this.goodsData.get("spec_price")).optJSONObject(this.goodsId).optString("goods_promotion_price"));
			} else if (this.groupAvailable) {
				this.priceRangeText.setText("￥" + ((JSONObject) this.goodsData.get("spec_price")).optJSONObject(this.goodsId).optString("goods_promotion_price"));
			} else {
				this.priceRangeText.setText("￥" + ((JSONObject) this.goodsData.get("spec_price")).optJSONObject(this.goodsId).optString("goods_price"));
			}
		} else {
			this.priceRangeText.setText("￥" + promotionPrice);
		}

	}
}
