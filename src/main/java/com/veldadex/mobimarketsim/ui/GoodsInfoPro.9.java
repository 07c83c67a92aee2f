package com.veldadex.mobimarketsim.ui;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.MoneyRecordAdapter;
import com.veldadex.mobimarketsim.analytics.ClickReportParams;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.analytics.device.ClickReportHelper;
import com.veldadex.mobimarketsim.analytics.page.PageIdHelper;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.model.Goods;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.selfview.AddAndSubView;
import com.veldadex.mobimarketsim.selfview.AutofitViewPager;
import com.veldadex.mobimarketsim.selfview.NoScrollGridView;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.selfview.ToastHelper;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.pagetrack.PageResolver;
import com.veldadex.mobimarketsim.utils.pagetrack.info.SeatPageInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品详情页面
 */
public class GoodsInfoPro extends BaseActivity implements View.OnClickListener {

    private TextView salesNumText;
    private TextView addCartText;
    private TextView priceRangeText;
    private int currentTab;// 用来记录当前的tab位置
    private TextView addShoppingCartText;
    private List<HomeItem> recommendGoodsList;//推荐商品列表
    private MoneyRecordAdapter recommendGoodsAdapter;//推荐商品的adapter
    private DialogInterface.OnCancelListener cancelListener;//取消加载对话框
    private boolean groupAvailable;
    private RelativeLayout groupBuyLayout;
    private TextView buySingleText;
    private RelativeLayout cartLayout;
    private TextView buyGroupText;
    Map<String, Object> goodsData;
    private SongTiTextView buyGroupDescText;
    private NoScrollGridView commendGridView;
    private SongTiTextView groupPeopleCountText;
    private View goodsPackageView;
    AddAndSubView quantityView;
    JSONArray activityArray;
    private JSONObject detailObject;
    TextView cartCountText;//底部购物车上面的数量
    private GoodsDataHelper dataHelper;
    private GoodsDetailHelper detailHelper;
    private TextView countView;
    TextView productListText;
    private FrameLayout bottomVideoContainer;
    private TextView nameText;
    private Goods goods;
    private SongTiTextView bargainTextView;
    private AutofitViewPager imagePager;//图片的viewpager
    private TextView priceView;//商品价格
    private TextView subtitleView;
    String goodsId = "";
    private int selectedSpecIndex;
    private Boolean activityRunning;
    private int upperLimit;
    private int goodsStorage;
    private int activityStatus;
    private String miniProgramId;
    private String miniProgramPath;
    private boolean tabSelectedFlag;
    private boolean autoAdjustMax;
    private boolean groupMode;
    private int fromType;
    private int maxOffset;
    private boolean isFinishing;
    private Map<String, String> extraReportParams;

    private void addToCart2() {

        // The flag is set before any check, so the cart page reloads even when this call adds
        // nothing.
        Shoppingcart.needRefresh = true;
        // Integer.valueOf throws if goods_state is missing or not numeric. States 0 and 10 both
        // count as out of stock, so no request is sent and only the storage label followed by "0"
        // is shown.
        if (Integer.valueOf(goodsData.get("goods_state").toString()) == 0 || Integer.valueOf(goodsData.get("goods_state").toString()) == 10) {
            showMessage(getResources().getString(R.string.storage) + "0");
        } else {
            if (AppPrefs.getInstance(this).isLoggedIn()) {
                DialogUtils.showLoading(GoodsInfoPro.this, true, cancelListener);
                String url = MyApplication.apiUrl + "bz_ctr=member_cart&bz_func=cart_add";
                Map<String, String> map = new HashMap<>();
                map.put("key", AppPrefs.getInstance(GoodsInfoPro.this).getUserKey());
                map.put("goods_id", goodsId);
                map.put("quantity", "1");

                SeatPageInfo pageInfo = PageResolver.resolve(1);
                // Empty page id, value and seat are left out of the request rather than sent as
                // empty parameters.
                if (!TextUtils.isEmpty(pageInfo.getPageId())) {
                    map.put("page_id", pageInfo.getPageId());
                }
                if (!TextUtils.isEmpty(pageInfo.getPageValue())) {
                    map.put("page_value", pageInfo.getPageValue());
                }
                if (!TextUtils.isEmpty(pageInfo.getSeatId())) {
                    map.put("seat_id", pageInfo.getSeatId());
                }
                postCartOrFavorite(url, map);

            } else {
                // Users who are not logged in never reach the cart endpoint; the goods go through
                // addToPackage instead.
                addToPackage();

            }

        }
    }

    public SeatPageInfo getFromPageInfo() {
        String pageId;
        if (fromType == 1) {
            pageId = "fromPopularize_push";
        } else if (fromType == 2) {
            pageId = "fromPopularize_share";
        } else {
            pageId = getIntent().getStringExtra("fromPageId");
        }
        String pageValue = getIntent().getStringExtra("fromPageValue");
        String seatId = getIntent().getStringExtra("fromPageSeatId");
        // Returns null whenever no page id can be found. fromType 1 and 2 replace only the page
        // id; the value and seat still come from the intent.
        return (TextUtils.isEmpty(pageId)) ? null : new SeatPageInfo(pageId, pageValue, seatId);
    }

    public void showOfflineTip() {
        ToastHelper.getInstance(this).show(R.string.offinternet);
    }

    public void refreshPriceView() {
        if (activityArray != null) {
            JSONObject activityObj = null;
            if (null != activityArray) {
                int length = activityArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject item = activityArray.optJSONObject(i);
                    // Only the first activity whose is_start is "1" is used; later running
                    // activities are ignored.
                    if (item != null && "1".equals(item.optString("is_start").toString())) {
                        activityObj = item;
                        break;
                    }
                }
            }
            if (activityObj != null && "1".equals(activityObj.optString("is_start"))) {
                findViewById(R.id.goods_activity_time_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.goods_activity_time_layout).setBackgroundColor(getResources().getColor(R.color.transparent));
                findViewById(R.id.goods_activity_time_background).setVisibility(View.VISIBLE);
                findViewById(R.id.goods_activity_time_background).setBackground(getResources().getDrawable(R.drawable.mj_card));
                ((SongTiTextView) findViewById(R.id.goods_activity_price)).setVisibility(View.GONE);
                SongTiTextView coudanText = findViewById(R.id.goods_coudan);
                coudanText.setVisibility(View.VISIBLE);
                groupPeopleCountText.setVisibility(View.VISIBLE);
                if (com.finddreams.languagelib.MultiLanguageUtil.getInstance().getLanguageType() == 1) {
                    coudanText.setTextSize(14);
                    groupPeopleCountText.setTextSize(14);
                } else {
                    coudanText.setTextSize(13);
                    groupPeopleCountText.setTextSize(13);
                }
                // The numeric tokens in the resource string are placeholders that get replaced
                // with the activity's limit and price.
                coudanText.setText(getResources().getString(R.string.discount_activity_des_text).replace("207788765", activityObj.optString("activity_limit"))
                        .replace("207788909", activityObj.optString("activity_price")));
                groupPeopleCountText.setText(getResources().getString(R.string.discount_activity_goods_num_new).replace("200", activityObj.optString("activity_goods_num")));
                TextView timeTextView = (TextView) findViewById(R.id.goods_activity_time_text);
                TextView timeTextView2 = (TextView) findViewById(R.id.goods_activity_time_not_begin);
                LinearLayout timeLinerLayout = (LinearLayout) findViewById(R.id.goods_activity_time_begin);
                timeTextView2.setVisibility(View.GONE);
                timeLinerLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.tv_countdowndesc).setVisibility(View.VISIBLE);
                timeTextView.setVisibility(View.GONE);
                // The countdown needs both now_time and a non-empty end_time. Without them the
                // time layout is hidden, even though the activity price below is still shown.
                if (goodsData.get("now_time") != null && (activityObj != null && !TextUtils.isEmpty(activityObj.optString("end_time")))) {
                    startCountdown(goodsData.get("now_time").toString(), activityObj.optString("end_time"));
                } else {
                    findViewById(R.id.goods_activity_time_layout).setVisibility(View.GONE);
                    findViewById(R.id.goods_activity_time_background).setVisibility(View.GONE);
                }
                // The "￥" sign is removed before formatPrice. goods_promotion_price must be
                // present here, or toString fails.
                priceView.setText(DisplayUtils.formatPrice(goodsData.get("goods_promotion_price").toString().replace("￥", "")));
            } else {
                priceView.setText(DisplayUtils.formatPrice(goodsData.get("goods_price").toString().replace("￥", "")));
                findViewById(R.id.goods_activity_time_layout).setVisibility(View.GONE);
                findViewById(R.id.goods_activity_time_background).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示商品详情页面中的concept ,checkReturns ,recommend,Details
     */
    private void selectTab(int tabIndex) {
        if (isFinishing) {
            return;
        }
        // Choosing the tab that is already current does not reapply the selection. Switching to
        // another tab clears the flag so the loop runs again.
        if (currentTab != tabIndex) {
            tabSelectedFlag = false;
        }
        if (!tabSelectedFlag) {
            tabSelectedFlag = true;
            if (!isFinishing) {
                // There are always four tabs. An index outside 0..3 deselects all of them.
                for (int x = 0; x < 4; x++) {
                    if (x == tabIndex) {
                        setSpecSelected(x, true);
                    } else {
                        setSpecSelected(x, false);

                    }
                }
            }
        }
        currentTab = tabIndex;
    }

    /**
     * 设置购物车数量，超过1000时以k显示
     */
    private void setCountText(int count) {
        // Negative counts clear the badge. Counts of 1000 and up are truncated to whole thousands,
        // e.g. 1999 → "1k", 12500 → "12k".
        if (count < 0) {
            cartCountText.setText("");
        } else if (count >= 0 && count < 1000) {
            cartCountText.setText(count + "");
        } else if (count >= 1000) {
            int thousands = count / 1000;
            cartCountText.setText(thousands + "k");
        }
    }

    private void showCartButtons(boolean show) {
        if (show) {
            findViewById(R.id.image_line_collect).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_store).setVisibility(View.VISIBLE);
            findViewById(R.id.addShoppingCart).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.image_line_collect).setVisibility(View.GONE);
            findViewById(R.id.ll_store).setVisibility(View.GONE);
            findViewById(R.id.addShoppingCart).setVisibility(View.GONE);
        }
    }

    /**
     * 计算新的剩余的时间
     */
    private String formatRemainingTime(long remainingTime) {

        // remainingTime is in seconds. For example, 90061 gives days 1 and a remainder of 3661,
        // which splits into 1 hour, 1 minute and 1 second.
        if (remainingTime <= 0) {
            return "00:00:00";
        }

        long days = remainingTime / 86400; // 计算剩余天数
        long restOfDay = remainingTime % 86400;
        long hours = restOfDay / 3600; // 计算剩余小时
        long restOfHour = restOfDay % 3600;
        long minutes = restOfHour / 60; // 计算剩余分钟
        long seconds = restOfHour % 60; // 计算剩余秒数

        String formattedHours = formatTimeUnit(hours);
        String formattedMinutes = formatTimeUnit(minutes);
        String formattedSeconds = formatTimeUnit(seconds);

        if (days < 1) {
            // String.replace swaps every "1" in the template, so the template's only "1" must be
            // the day count. Days are replaced before the time so that digits in the inserted time
            // are not touched.
            return getString(R.string.remaining_time).replace("1", "0")
                    .replace("23:00:00", formattedHours + ":" + formattedMinutes + ":" + formattedSeconds);
        } else {
            return getString(R.string.remaining_time).replace("1", String.valueOf(days))
                    .replace("23:00:00", formattedHours + ":" + formattedMinutes + ":" + formattedSeconds);
        }
    }

    /**
     * 显示套餐
     */
    private void showBundle(JSONObject obj) {

        // The server sends the literal "[]" when there is no bundle and an object keyed by bundle
        // id otherwise.
        if (obj == null || obj.optString("bundling_array").equals("[]")) {
            goodsPackageView.setVisibility(View.GONE);
            return;
        }

        TextView packageNameText = goodsPackageView.findViewById(R.id.tv_packagename);
        TextView offerNumText = goodsPackageView.findViewById(R.id.tv_offer);
        TextView moneyText = goodsPackageView.findViewById(R.id.tv_money);
        TextView packageText = goodsPackageView.findViewById(R.id.package_name);
        TextView packageCountText = goodsPackageView.findViewById(R.id.package_count);

        // 解析套餐信息，取第一个套餐
        JSONObject bundlingObject = obj.optJSONObject("bundling_array");
        Iterator<String> bundlingKey = bundlingObject.keys();
        // Only the first bundle's name and prices are shown. The loop below just counts the
        // remaining keys for the package count.
        String key = bundlingKey.next();
        String name = bundlingObject.optJSONObject(key).optString("name");
        Double price = bundlingObject.optJSONObject(key).optDouble("price");
        // cost_price and price go to subtractPrices, and the result is shown as the offer amount.
        Double salePrice = subtractPrices(bundlingObject.optJSONObject(key).optDouble("cost_price"), price);
        int packageCount = 1;

        while (bundlingKey.hasNext()) {
            packageCount++;
            bundlingKey.next();
        }
        // The "10" in the resource string is the placeholder for the number of bundles.
        packageCountText.setText(getResources().getString(R.string.product_packagecount).replace("10", packageCount + ""));
        // 更新套餐名称和价格显示
        packageText.setText(name);
        packageNameText.setText(name);
        offerNumText.setText(DisplayUtils.formatPrice(formatMoney(salePrice)));
        moneyText.setText(DisplayUtils.formatPrice(formatMoney(price)));

        LinearLayout ll_package = goodsPackageView.findViewById(R.id.package_ll);
        LinearLayout priceLayout = goodsPackageView.findViewById(R.id.ll_pacageprice);

        // 获取套餐商品信息
        JSONObject bundlingGoodsObject = obj.optJSONObject("b_goods_array").optJSONObject(key);
        Iterator<String> goodsIDKey = bundlingGoodsObject.keys();

        // 构建套餐商品列表
        List<Map<String, Object>> packageList = new ArrayList<Map<String, Object>>();
        HashMap<String, Object> dataMap = new HashMap<String, Object>();
        // The "0" item is always added first, and the loop skips "0" so it is not added twice. The
        // order of the other items follows the JSON key order.
        dataMap.put("image_url", bundlingGoodsObject.optJSONObject("0").optString("image"));
        packageList.add(dataMap);

        // 添加其他商品信息到套餐商品列表
        while (goodsIDKey.hasNext()) {
            String goodsKey = goodsIDKey.next();
            if (!goodsKey.equals("0")) {
                JSONObject object = bundlingGoodsObject.optJSONObject(goodsKey);
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("image_url", object.optString("image"));
                packageList.add(map);
            }
        }

        // 显示套餐商品图片
        for (int j = 0; j < packageList.size(); j++) {
            View packageView = View.inflate(GoodsInfoPro.this, R.layout.ui_goodsimage_price, null);
            packageView.findViewById(R.id.goods_price).setVisibility(View.GONE);
            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) packageView.findViewById(R.id.goods_img);
            FrescoImageHelper.loadImage((String) packageList.get(j).get("image_url"), simpleDraweeView, R.drawable.pakcage_holder);
            ll_package.addView(packageView);
            //控制距离
            ImageView view = new ImageView(this);
            view.setPadding(0, 0, 10, 0);
            ll_package.addView(view);
        }

        // 设置点击事件监听器
        goodsPackageView.setOnClickListener(GoodsInfoPro.this);
        // The card, the image row and the price row all route clicks to this activity's onClick.
        ll_package.setOnClickListener(GoodsInfoPro.this);
        priceLayout.setOnClickListener(GoodsInfoPro.this);

    }

    /**
     * 上报商品详情
     */
    private void reportGoodsDetail(JSONObject jsonObject) {

        Map<String, String> goodsParams = new HashMap<>();
        JSONObject goodsInfoObject = jsonObject.optJSONObject("goods_info");
        goodsParams.put("goods_id", goodsId);
        // goods_commonid, supplier and supplier_freight come from the spec_info entry for goodsId,
        // not from goods_info. goodsId must be a key in spec_info, or these chains throw.
        goodsParams.put("goods_commonid", jsonObject.optJSONObject("spec_info")
                .optJSONObject(goodsId).optJSONObject("goods_info").optString("goods_commonid", ""));
        goodsParams.put("goods_name", goodsInfoObject.optString("goods_name", ""));
        goodsParams.put("goods_name_han", goodsInfoObject.optString("goods_name_han", ""));
        goodsParams.put("goods_price", goodsInfoObject.optString("goods_price", ""));
        goodsParams.put("goods_costprice", goodsInfoObject.optString("goods_costprice", ""));
        goodsParams.put("gc_id_1", goodsInfoObject.optString("gc_id_1", ""));
        goodsParams.put("gc_id_2", goodsInfoObject.optString("gc_id_2", ""));
        goodsParams.put("gc_id_3", goodsInfoObject.optString("gc_id_3", ""));
        goodsParams.put("supplier", jsonObject.optJSONObject("spec_info").optJSONObject(goodsId).optJSONObject("goods_info").optString("supplier", ""));
        goodsParams.put("supplier_freight", jsonObject.optJSONObject("spec_info").optJSONObject(goodsId).optJSONObject("goods_info").optString("supplier_freight", ""));
        goodsParams.put("goods_freight", goodsInfoObject.optString("goods_freight", ""));
        goodsParams.put("goods_serial", goodsInfoObject.optString("goods_serial", ""));
        goodsParams.put("goods_salenum", goodsInfoObject.optString("goods_salenum", ""));
        goodsParams.put("evaluation_count", goodsInfoObject.optString("evaluation_count", ""));
        goodsParams.put("goods_collect", goodsInfoObject.optString("goods_collect", ""));
        goodsParams.put("pay_num", goodsInfoObject.optString("pay_num", ""));

        // 添加所有额外的参数
        goodsParams.putAll(extraReportParams);

        // 创建 PageReportData 对象
        PageReportData goodsReportData = new PageReportData("goods_detail", PageIdHelper.getPageId("goods_detail"), "detail", goodsParams);

        // 报告商品详情
        ReportManager.getInstance().reportPageEvent(goodsReportData);

        // 同步到统计SDK
        Map<String, String> goodsKVParams = ClickReportParams.fromGoodsInfo(jsonObject.optJSONObject("spec_info").optJSONObject(goodsId).optJSONObject("goods_info"));
        com.veldadex.kozank.koznakstatistics.core.stats.StatisticsManager.getInstance().reportGoods(goodsKVParams);
    }

    private void setPromotionState(int state) {
        if (state == 1) {
            activityRunning = true;
        } else {
            activityRunning = false;
        }

    }

    /**
     * 根据商品规格，刷新商品的价格和购买上限
     */
    private void refreshSpecPrice(boolean isRefresh) {
        JSONObject specJson = (JSONObject) goodsData.get("spec_info");
        JSONObject goodsDataInfo = specJson.optJSONObject(goodsId).optJSONObject("goods_info");
        // The stored limits load only while all three are zero, in practice on the first call.
        // Later spec changes keep the first values, and a goods item whose three values really are
        // zero reloads each time.
        if (upperLimit == 0 && goodsStorage == 0 && activityStatus == 0) {
            upperLimit = goodsDataInfo.optInt("upper_limit_app", 0);
            goodsStorage = goodsDataInfo.optInt("goods_storage", 0);
            // If groupbuy_storage is missing, activityStatus keeps its current value.
            activityStatus = goodsDataInfo.optInt("groupbuy_storage", activityStatus);
        }
        if (isRefresh) {
            refreshMaxNum();
        }

        //当存在有效团购活动时,使用团购活动库存覆盖(最高购买量一直以goods_storage为上限)
        if (goodsDataInfo != null && TextUtils.equals("groupbuy", goodsDataInfo.optString("promotion_type"))) {
            if (goodsDataInfo.optInt("active_start") == 1) {//团购中
                if (quantityView != null) {
                    // These locals shadow the upperLimit and goodsStorage fields, so the group-buy
                    // limits never change the stored values.
                    int upperLimit = goodsDataInfo.optInt("upper_limit");//限制数量(0为不限)
                    int promotionStorage = goodsDataInfo.optInt("promotion_storage");//团购库存
                    int goodsStorage = goodsDataInfo.optInt("goods_storage");//商品实际库存
                    // The maximum is the smallest of the limit, the group-buy storage and the real
                    // storage; 0 means no limit. For example, limit 5, promotion 3, storage 10 →
                    // 3; limit 0, promotion 8, storage 6 → 6.
                    if (upperLimit == 0) {
                        quantityView.setMaxNum(promotionStorage >= goodsStorage ? goodsStorage : promotionStorage);//设置实际库存
                    } else {
                        upperLimit = upperLimit >= promotionStorage ? promotionStorage : upperLimit;
                        upperLimit = upperLimit >= goodsStorage ? goodsStorage : upperLimit;
                        quantityView.setMaxNum(upperLimit);
                    }
                }
            }
        }
        String priceText = null;
        // activityRunning is a Boolean, so setPromotionState must run before this method, or
        // unboxing throws.
        if (activityRunning) {
            JSONObject priceObject = (JSONObject) goodsData.get("spec_price");
            priceText = priceObject.optJSONObject(goodsId).optString("goods_promotion_price");

        } else if (!activityRunning) {
            JSONObject promotePrice = (JSONObject) goodsData.get("spec_price");
            priceText = promotePrice.optJSONObject(goodsId).optString("goods_price");
        }
        try {
            //更新商品的基本信息
            JSONObject specInfo = (JSONObject) goodsData.get("spec_info");
            JSONObject currentSpec = specInfo.optJSONObject(goodsId).optJSONObject("goods_info");
            // The three empty strings fill parameters this screen has no value for. Any failure
            // while updating is only logged, so the price text below is still set.
            updateGoodsFields(
                    goodsId,
                    currentSpec.optString("goods_name"),
                    currentSpec.optString("goods_name_han"),
                    currentSpec.optString("goods_price"),
                    "",
                    "",
                    "",
                    currentSpec.optString("goods_commonid"),
                    currentSpec.optString("goods_freight"),
                    currentSpec.optString("gc_id"),
                    currentSpec.optString("goods_salenum"),
                    currentSpec.optString("goods_promotion_price")
            );
        } catch (Exception e) {
            e.printStackTrace();

        }
        // With autoAdjustMax set, the price label ignores priceText. It shows the promotion price
        // when group buying is unavailable or group mode is on, and the normal price otherwise.
        if (autoAdjustMax) {
            if (!groupAvailable) {
                JSONObject priceObject = (JSONObject) goodsData.get("spec_price");
                String promotionPrice = priceObject.optJSONObject(goodsId).optString("goods_promotion_price");
                priceRangeText.setText("￥" + promotionPrice);
                return;
            }
            if (groupMode) {
                JSONObject priceObject = (JSONObject) goodsData.get("spec_price");
                String promotionPrice = priceObject.optJSONObject(goodsId).optString("goods_promotion_price");
                priceRangeText.setText("￥" + promotionPrice);
            } else {
                JSONObject priceObject = (JSONObject) goodsData.get("spec_price");
                String marketPrice = priceObject.optJSONObject(goodsId).optString("goods_price");
                priceRangeText.setText("￥" + marketPrice);
            }
        } else {
            priceRangeText.setText("￥" + priceText);
        }
    }

    /**
     * 显示团购信息
     */
    private void showGroupBuy(String normalGroupPrice, String showPrice, String groupBuyMemberCountText) {
        // There are three cases: an active group buy with auto-adjust shows both buttons; a plain
        // goods item with group purchase type "3" and no active group buy only shows the member
        // count; anything else shows the normal cart buttons.
        if (autoAdjustMax && activityStatus > 0) {
            addShoppingCartText.setVisibility(View.GONE);
            addCartText.setVisibility(View.GONE);
            groupBuyLayout.setVisibility(View.VISIBLE);
            cartLayout.setVisibility(View.VISIBLE);
            buySingleText.setText("¥" + normalGroupPrice);//原始价格
            buyGroupText.setText("¥" + showPrice);//团购价
            buyGroupDescText.setText(getResources().getString(R.string.initiate_group));
            groupPeopleCountText.setVisibility(View.VISIBLE);
            groupPeopleCountText.setText(getResources().getString(R.string.group_cout).replace("XX", groupBuyMemberCountText));
        } else if (goodsData.get("goods_promotion_type").equals("0") && goodsData.get("goods_group_purchase").toString().equals("3") && activityStatus <= 0) {
            groupPeopleCountText.setVisibility(View.VISIBLE);
            groupPeopleCountText.setText(getResources().getString(R.string.group_cout).replace("XX", groupBuyMemberCountText));

        } else {
            groupBuyLayout.setVisibility(View.GONE);
            cartLayout.setVisibility(View.GONE);
            addShoppingCartText.setVisibility(View.VISIBLE);
            addCartText.setVisibility(View.VISIBLE);
        }
    }

    private void addSimilarGoods(JSONArray jsonArray) {

        if (jsonArray != null) {
            try {
                int length = jsonArray.length();
                for (int bigIndex = 0; bigIndex < length; bigIndex++) {
                    JSONObject objectInments = new JSONObject();
                    // The JSON items are changed in place, tagged with the event type and source
                    // page so that later clicks report where they came from.
                    jsonArray.optJSONObject(bigIndex).put("event_type", "RECOMMEND_GOODS_DETAIL_SIMILAR");
                    jsonArray.optJSONObject(bigIndex).put("from_page_id", "goods_detail");
                    jsonArray.optJSONObject(bigIndex).put("from_page_value", goodsId);
                    jsonArray.optJSONObject(bigIndex).put("targetType", "recommend_goods_detail_similar");
                    objectInments.put("item", jsonArray.optJSONObject(bigIndex));
                    // Each tagged item is wrapped under "item" before it is added.
                    recommendGoodsList.add(new HomeItem(17, objectInments, null));
                }
                recommendGoodsAdapter.notifyDataSetChanged();
            } catch (Exception ex) {
            }
        }
    }

    private void reportCollect(boolean isSave) {

        Map<String, String> goodsKVParams = ClickReportParams.fromGoods(goods);
        ClickReportData clickReportData = new ClickReportData(
                ClickReportHelper.getPrePageId(this),//pre_page_id
                "",//index
                "EVENT_CLICK_COLLECT",
                goods.getGoodsId(),
                goods.getGoodsName(),
                "goods",
                goodsKVParams
        );
        // The constructor already sets the collect event, so only the cancel branch actually
        // changes it.
        if (isSave) {//收藏
            clickReportData.setEventType("EVENT_CLICK_COLLECT");
        } else {//取消收藏
            clickReportData.setEventType("EVENT_CLICK_CANCEL_COLLECT");
        }
        // Extra parameters are added after the goods fields and replace any with the same key.
        clickReportData.getParams().putAll(extraReportParams);
        ReportManager.getInstance().reportClickEvent(clickReportData);
    }

    class GoodsDetailViewHolder extends RecyclerView.ViewHolder {

        LinearLayout detailLayout;
        View bottomLine;

        public GoodsDetailViewHolder(View itemView) {
            super(itemView);
            detailLayout = itemView.findViewById(R.id.detail);
            bottomLine = itemView.findViewById(R.id.detail_bottom_line);
        }

    }
}
