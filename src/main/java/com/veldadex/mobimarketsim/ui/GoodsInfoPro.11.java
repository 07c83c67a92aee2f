package com.veldadex.mobimarketsim.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quavoria.VideoWidget;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.GoodsPagerAdapter;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.database2.DatabaseHelper;
import com.veldadex.mobimarketsim.selfview.AutofitViewPager;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.selfview.TagTextView;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.statistics.config.BaseConfig;
import com.veldadex.statistics.utils.StatisticsUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品信息
 */
public class GoodsInfoPro extends BaseActivity implements View.OnClickListener {
	String goodsId = "";
	JSONArray activityArray;
    private ImageView backButton;
    private ImageView collectIcon;
    private LinearLayout addressLayout;
    private RelativeLayout addressClickLayout;
    private TextView singleSpecView;
    private RelativeLayout cartLayout;
    private View singleSpecDivider;
    private LinearLayout singleSpecContainer;
    private ImageView assembleCancelHintImage;
    private TextView assembleLimitPeopleText;
    private RelativeLayout groupBuyLayout;
    private LinearLayout groupPopupLayout, evalLayout;
    private TextView addCartText, addShoppingCartText, buyNowText;
    TextView selectedSpecText;
    private AutofitViewPager imagePager;
    private GoodsPagerAdapter pagerAdapter;
    private int favoriteCount;
    //视频控件
    private VideoWidget videoWidget;
    private ImageView fullscreenButton;
    private TextView priceView;
	private TextView commentNameText, commentText, commentInfoText, commentTimeText;
    private TextView activeTag;
    private BazirimTextView discountText;
    private TextView brandText;
    private SimpleDraweeView commentHeadImage;
    private LinearLayout commentImageLayout;
    private TextView carriageText;
    TextView subtitleView;
    private TextView salesNumText;
    private RatingBar ratingBar;
    private BazirimTextView freightText,addressTextView,deliveryTextView;
    private LinearLayout offlineLayout;
    private TextView bottomOfflineText;
    //已下架
    private SongTiTextView saleOutText;
    private SongTiTextView songTiTextView;
    private TextView countView;
    TextView chosenSpecView2;
    private String addressCode, addressId, addressInfo;
	private int selectedSpecIndex;
	private int goodsStorage;
	private int favoriteState;
	private boolean isNewMember;
	//活动是否开始
    private int activityStatus;
    private Boolean activityRunning;
    private boolean buyNowFlag;
    private  boolean specChosen;
    Map<String,Object> goodsData;
	private Map<String, Object> extraInfo;
    private Map<String, String> specStorageMap;
    private TagTextView goodsNameTagView;
    private String miniProgramPath;
    private List<String> specKeyList;
    private List<String> firstLevelKeys;
    private List<String> secondLevelKeys;

	private Boolean hasSpecData;
	private DatabaseHelper appConfig;
    private JSONObject detailObject;

    /**
     * Fills the whole detail page from one goods payload. goodsInfo supplies the name, freight,
     * address, evaluation and store data, while goodsData, activityArray and detailObject decide
     * which promotion blocks show. Most map values are read with get(...).toString() or equals()
     * without null checks, so a missing key throws. Later blocks may overwrite visibility and
     * price text set by earlier ones, so the order of the steps below matters.
     */
    private void bindGoodsInfo(Map<String, Object> goodsInfo) {
        // The parsed freight decides both the shipping-fee text and whether the goods name gets a
        // free-shipping tag further down. A value that does not parse as a number throws
        // NumberFormatException.
        double goodsFreight = Double.parseDouble(String.format(
                goodsInfo.get("goods_freight").toString(), "%.2f"));
        //配送效率 配送地址
        if (goodsInfo.get("is_local").equals("0")) {//全国
            deliveryTextView.setText(getString(R.string.distributable));
        } else {//按城市
            deliveryTextView.setText(goodsInfo.get("delivery_address").toString());
        }
        addressInfo = goodsInfo.get("address_info").toString();
        if (TextUtils.isEmpty(addressInfo)) {//没有地址
            // The located address is used only when CITY_ADDR carries no "null". Otherwise the
            // whole address row is hidden rather than left blank.
            if (!BaseConfig.CITY_ADDR.contains("null")) {
                addressTextView.setText(BaseConfig.LOCATION_ADDR_NOT_COUNTRY_AND_PROVINCE); //定位获取地址
            } else {
                addressLayout.setVisibility(View.GONE);
            }
        } else {
            addressTextView.setText(addressInfo);//北京 北京市 丰台区 []
        }
        if (goodsFreight == 0) {
            freightText.setText(getString(R.string.shippingfee));
        } else {
            // String.replace swaps every "20" in the resource text. String.valueOf(double) drops
            // trailing zeros, so a freight of 12.50 shows as "￥12.5".
            freightText.setText(getString(R.string.address_freight_money).replace("20", "￥" + String.valueOf(goodsFreight)));
        }
        addressClickLayout.setOnClickListener(this);
        addressId = goodsInfo.get("address_id").toString();
        //获取二维码地址
        if (!TextUtils.isEmpty(addressCode) && !addressCode.equals("0") && !addressCode.equals("null")) {
            fetchMiniProgramShareUrl();
        }
        View shop = findViewById(R.id.goods_shop_gotoshop);
        shop.setOnClickListener(this);

        //判断是否是新用户专享，显示活动标签
        if (isNewMember) {
            discountText.setVisibility(View.VISIBLE);
            discountText.setText(getResources().getString(R.string.new_user_price));
            activeTag.setVisibility(View.VISIBLE);
        } else {
            discountText.setVisibility(View.GONE);
        }

        // These three resets run on every call, so the branches below only have to switch on what
        // they need. They also restore the default background after a discount or pick branch has
        // made it transparent.
        findViewById(R.id.goods_coudan).setVisibility(View.GONE);
        findViewById(R.id.goods_activity_time_background).setVisibility(View.GONE);
        findViewById(R.id.goods_activity_time_layout).setBackground(getResources().getDrawable(R.drawable.activity_time_bg));
        //设置顶部活动价
        if (goodsData.get("goods_promotion_type").equals("0") &&
                !goodsData.get("goods_group_purchase").toString().equals("3")
                && goodsData.get("discount_rule") == null && goodsData.get("pick_info") == null &&
                activityArray == null) {
            //没有活动 显示原价
            priceView.setText(DisplayUtils.formatPrice(goodsInfo.get("goods_price").toString().replace("￥", "")));
            // The top-price chain is tested in this order: no promotion at all, group purchase "3"
            // not started, group purchase "3" ended, discount_rule, pick_info, and finally the
            // generic promotion. A goods item that matches several of these only gets the first
            // one.
            findViewById(R.id.goods_activity_time_layout).setVisibility(View.GONE);
        } else if (goodsData.get("goods_group_purchase").toString().equals("3") && activityStatus == 0) {
            findViewById(R.id.goods_activity_time_layout).setVisibility(View.VISIBLE);
            SongTiTextView activityPrice = findViewById(R.id.goods_activity_price);
            activityPrice.setVisibility(View.VISIBLE);
            if (goodsData.get("active_price") != null) {
                activityPrice.setText(DisplayUtils.formatActivePrice(this,goodsData.get("active_price").toString()));
            } else {
                findViewById(R.id.goods_activity_time_layout).setVisibility(View.GONE);
            }
            priceView.setText(DisplayUtils.formatPrice(goodsData.get("goods_price").toString().replace("￥", "")));
            findViewById(R.id.assemble_liner_countdown).setVisibility(View.GONE);
            findViewById(R.id.assemble_goods_cellout).setVisibility(View.VISIBLE);
        } else if (goodsData.get("goods_group_purchase").toString().equals("3") && activityRunning == false) {
            //拼团活动已经结束，显示原价
            findViewById(R.id.goods_activity_time_layout).setVisibility(View.VISIBLE);
            SongTiTextView activityPrice = findViewById(R.id.goods_activity_price);
            activityPrice.setVisibility(View.VISIBLE);
            if (goodsData.get("active_price") != null) {
                activityPrice.setText(DisplayUtils.formatActivePrice(this,goodsData.get("active_price").toString()));
            } else {
                findViewById(R.id.goods_activity_time_layout).setVisibility(View.GONE);
            }
            priceView.setText(DisplayUtils.formatPrice(goodsData.get("goods_price").toString().replace("￥", "")));
            TextView activityType = findViewById(R.id.goods_activity_time_text);
            TextView activityDate = findViewById(R.id.goods_activity_time_not_begin);
            findViewById(R.id.goods_activity_time_begin).setVisibility(View.GONE);
            findViewById(R.id.tv_countdowndesc).setVisibility(View.GONE);
            activityType.setText(getResources().getString(R.string.activity_time));
            activityDate.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            // start_time and end_time are in seconds and are multiplied by 1000L for Date. For
            // example, 3600 becomes 3,600,000 ms.
            long startTimes = Long.parseLong(goodsInfo.get("start_time").toString());
            long endTimes = Long.parseLong(goodsInfo.get("end_time").toString());
            // Days are compared by their formatted text in the device's default time zone.
            // Locale.CHINA only fixes the locale, not the zone.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
            String activityStartTime = formatter.format(new Date(startTimes * 1000L));
            String activityEndTime = formatter.format(new Date(endTimes * 1000L));
            // A range within one day shows as "yyyy/MM/dd  HH:mm~HH:mm"; a range across days shows
            // as "yyyy/MM/dd~yyyy/MM/dd".
            if (activityStartTime.equals(activityEndTime)) {
                SimpleDateFormat formatterTime = new SimpleDateFormat("HH:mm", Locale.CHINA);
                activityDate.setText(activityStartTime + "  " + formatterTime.format(new Date(startTimes * 1000L)) + "~" + formatterTime.format(new Date(endTimes * 1000L)));
            } else {
                activityDate.setText(activityStartTime + "~" + activityEndTime);
            }
        } else if (goodsData.get("discount_rule") != null) {
            //商品打折活动
            JSONObject discount_rule = (JSONObject) goodsData.get("discount_rule");
            // optString returns "" for a missing key, so only an explicit "1" counts as a started
            // discount. Any other value shows the plain price and hides the bar.
            if (discount_rule.optString("discount_start").equals("1")) {
                findViewById(R.id.goods_activity_time_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.goods_activity_time_layout).setBackgroundColor(getResources().getColor(R.color.transparent));
                findViewById(R.id.goods_activity_time_background).setVisibility(View.VISIBLE);
                findViewById(R.id.goods_activity_time_background).setBackground(getResources().getDrawable(R.drawable.zk_card));
                SongTiTextView activityPrice = findViewById(R.id.goods_activity_price);
                activityPrice.setVisibility(View.VISIBLE);
                activityPrice.setTextSize(14);
                // Only the first rule goes into the top bar; the full list is built in the
                // discount section below.
                JSONArray ary = discount_rule.optJSONArray("discount_rule");
                if (ary != null && ary.length() > 0) {
                    JSONObject ContentEntity = ary.optJSONObject(0);
                    // Every "3" and then every "Y" in the resource text is replaced, in that
                    // order. The text must hold these characters only where the values belong.
                    activityPrice.setText(getResources().getString(R.string.warmup_manjianjian).replace("3", ContentEntity.optString("limit_number")).replace("Y", ContentEntity.optString("discount")));
                }
                TextView activityType = findViewById(R.id.goods_activity_time_text);
                TextView activityDate = findViewById(R.id.goods_activity_time_not_begin);
                LinearLayout liDate = findViewById(R.id.goods_activity_time_begin);
                activityDate.setVisibility(View.GONE);
                liDate.setVisibility(View.VISIBLE);
                findViewById(R.id.tv_countdowndesc).setVisibility(View.VISIBLE);
                activityType.setVisibility(View.GONE);
                JSONObject discount_detail = discount_rule.optJSONObject("discount_detail");
                // The countdown needs both now_time and the rule's end_time. Without either, the
                // whole bar and its background are hidden.
                if (goodsData.get("now_time") != null && discount_detail != null &&
                    !TextUtils.isEmpty(discount_detail.optString("end_time"))) {
                    startCountdown(goodsData.get("now_time").toString(), discount_detail.optString("end_time"));
                } else {
                    findViewById(R.id.goods_activity_time_layout).setVisibility(View.GONE);
                    findViewById(R.id.goods_activity_time_background).setVisibility(View.GONE);
                }
                priceView.setText(DisplayUtils.formatPrice(goodsData.get("goods_promotion_price").toString().replace("￥", "")));
            } else {
                priceView.setText(DisplayUtils.formatPrice(goodsData.get("goods_price").toString().replace("￥", "")));
                findViewById(R.id.goods_activity_time_layout).setVisibility(View.GONE);
                findViewById(R.id.goods_activity_time_background).setVisibility(View.GONE);
            }
        } else if (goodsData.get("pick_info") != null) {
            //挑选优惠信息
            JSONObject pick_info = (JSONObject) goodsData.get("pick_info");
            // As with discount_start, only an explicit "1" counts as started.
            if (pick_info.optString("active_start").equals("1")) {
                findViewById(R.id.goods_activity_time_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.goods_activity_time_layout).setBackgroundColor(getResources().getColor(R.color.transparent));
                findViewById(R.id.goods_activity_time_background).setVisibility(View.VISIBLE);
                findViewById(R.id.goods_activity_time_background).setBackground(getResources().getDrawable(R.drawable.pick_info_bg));
                SongTiTextView activityPrice = findViewById(R.id.goods_activity_price);
                SongTiTextView activityNum = findViewById(R.id.goods_coudan);
                activityPrice.setVisibility(View.VISIBLE);
                activityPrice.setTextSize(14);
                JSONArray ary = pick_info.optJSONArray("pick_rule");
                if (ary != null && ary.length() > 0) {
                    JSONObject ContentEntity = ary.optJSONObject(0);
                    // Both placeholders are replaced at every occurrence, pick_amount first and
                    // then pick_number.
                    activityPrice.setText(getResources().getString(R.string.pick_rule_detail_des)
                            .replace("1009125", ContentEntity.optString("pick_amount"))
                            .replace("1433223", ContentEntity.optString("pick_number")));
                }
                activityNum.setVisibility(View.VISIBLE);
                activityNum.setText(getResources().getString(R.string.how_many_goods_in_activity).replace("200", pick_info.optString("pick_all_number")));
                TextView activityType = findViewById(R.id.goods_activity_time_text);
                TextView activityDate = findViewById(R.id.goods_activity_time_not_begin);
                LinearLayout liDate = findViewById(R.id.goods_activity_time_begin);
                activityDate.setVisibility(View.GONE);
                liDate.setVisibility(View.VISIBLE);
                findViewById(R.id.tv_countdowndesc).setVisibility(View.VISIBLE);
                activityType.setVisibility(View.GONE);
                // Without now_time or end_time the countdown cannot run, so the bar and its
                // background are hidden.
                if (goodsData.get("now_time") != null && !TextUtils.isEmpty(pick_info.optString("end_time"))) {
                    startCountdown(goodsData.get("now_time").toString(), pick_info.optString("end_time"));
                } else {
                    findViewById(R.id.goods_activity_time_layout).setVisibility(View.GONE);
                    findViewById(R.id.goods_activity_time_background).setVisibility(View.GONE);
                }
                priceView.setText(DisplayUtils.formatPrice(goodsData.get("goods_promotion_price").toString().replace("￥", "")));
            } else {
                priceView.setText(DisplayUtils.formatPrice(goodsData.get("goods_price").toString().replace("￥", "")));
                findViewById(R.id.goods_activity_time_layout).setVisibility(View.GONE);
                findViewById(R.id.goods_activity_time_background).setVisibility(View.GONE);
            }
        } else {
            // The bar is shown first and hidden again just below when active_price is missing.
            findViewById(R.id.goods_activity_time_layout).setVisibility(View.VISIBLE);
            //更新顶部活动
            if (goodsData.get("goods_promotion_type").equals("1")) {
                // Only promotion type "1" changes the background; other types keep the default set
                // at the top of the method.
                findViewById(R.id.goods_activity_time_layout).setBackground(getResources().getDrawable(R.drawable.activity_background));
            }
            SongTiTextView activityPrice = findViewById(R.id.goods_activity_price);
            activityPrice.setVisibility(View.VISIBLE);
            if (null != goodsData.get("active_price")) {
                activityPrice.setText(DisplayUtils.formatActivePrice(this,goodsData.get("active_price").toString()));
            } else {
                findViewById(R.id.goods_activity_time_layout).setVisibility(View.GONE);
                findViewById(R.id.goods_activity_time_background).setVisibility(View.GONE);
            }
            TextView activityType = findViewById(R.id.goods_activity_time_text);
            TextView activityDate = findViewById(R.id.goods_activity_time_not_begin);
            // active_start is cast to Integer. A String value throws ClassCastException and null
            // throws NullPointerException. Values other than 0 and 1 leave the price text from
            // earlier untouched.
            LinearLayout liDate = findViewById(R.id.goods_activity_time_begin);
            //活动已开始
            if ((Integer) goodsData.get("active_start") == 1) {
                activityDate.setVisibility(View.GONE);
                liDate.setVisibility(View.VISIBLE);
                findViewById(R.id.tv_countdowndesc).setVisibility(View.VISIBLE);
                activityType.setVisibility(View.GONE);
                if (goodsData.get("now_time") != null && goodsData.get("end_time") != null) {
                    startCountdown(goodsData.get("now_time").toString(), goodsData.get("end_time").toString());
                } else {
                    findViewById(R.id.goods_activity_time_layout).setVisibility(View.GONE);
                }
                priceView.setText(DisplayUtils.formatPrice(goodsData.get("goods_promotion_price").toString().replace("￥", "")));
            } else if ((Integer) goodsData.get("active_start") == 0) {
                //活动未开始
                findViewById(R.id.goods_activity_time_layout).setVisibility(View.GONE);
                // When an activity list exists, refreshPriceView sets the price instead of the
                // date range.
                if (this.activityArray != null) {
                    refreshPriceView();
                } else {
                    //设置活动时间
                    activityDate.setVisibility(View.VISIBLE);
                    liDate.setVisibility(View.GONE);
                    findViewById(R.id.tv_countdowndesc).setVisibility(View.GONE);
                    activityType.setText(R.string.activity_time);
                    setDateRangeText(goodsData.get("start_time").toString(),
                            goodsData.get("end_time").toString(), activityDate);
                    priceView.setText(DisplayUtils.formatPrice(goodsData.get("goods_price").toString().replace("￥", "")));
                }
            }
        }
        //拼团下架
        if (goodsData.get("goods_promotion_type").equals("1") && Integer.parseInt(goodsData.get("groupbuy_storage").toString()) <= 0) {
            // Promotion type "1" with group-buy storage of zero or below swaps the countdown for
            // the sold-out mark. groupbuy_storage must parse as an int.
            findViewById(R.id.assemble_liner_countdown).setVisibility(View.GONE);
            findViewById(R.id.assemble_goods_cellout).setVisibility(View.VISIBLE);
        }
        //如果拼团活动还在进行中,切是最大可拼团人数大于1，则显示提示
        if (goodsData.get("goods_group_purchase").toString().equals("3") && activityRunning) {
            // group_purchase_member_limit must parse as an int. The type label is hidden in both
            // cases; the group list and people-limit hint are set up only when more than one
            // member is allowed.
            TextView activityType = findViewById(R.id.goods_activity_time_text);
            int limitCount = Integer.parseInt(goodsData.get("group_purchase_member_limit").toString());
            if (limitCount > 1) {
                activityType.setVisibility(View.GONE);
                loadGroupPurchase();
                // The popup starts hidden, and the cancel image only hides it again.
                groupPopupLayout.setVisibility(View.GONE);
                assembleCancelHintImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //隐藏遮罩和详情布局
                        groupPopupLayout.setVisibility(View.GONE);
                    }
                });
                String peopleLimit = getResources().getString(R.string.group_people_assemble);
                // Every "XX" in the resource text becomes the limit, so a limit of 3 fills in "3".
                assembleLimitPeopleText.setText(peopleLimit.replace("XX", "" + limitCount));
            } else {
                activityType.setVisibility(View.GONE);
            }
        }
        //显示规格布局
        if (hasSpecData && Integer.valueOf(goodsData.get("goods_state").toString()) != 0 && Integer.valueOf(goodsData.get("goods_state").toString()) != 10) {
            // hasSpecData is a Boolean and is unboxed here. States 0 and 10 are treated as
            // off-shelf at the end of the method, so the spec row stays as it was for them.
            findViewById(R.id.select_cat).setVisibility(View.VISIBLE);
        }
        // The count may be shown a second time below, raised by one, when a local favorite row is
        // found.
        setCountText(favoriteCount);
        //更新商品信息
        if (goodsFreight == 0) {
            // A freight of exactly zero puts the free-shipping tag in front of the name; otherwise
            // the plain name is set.
            goodsNameTagView.setTagText(getString(R.string.goods_shipping), goodsInfo.get(
                    "goods_name").toString()); //包邮标签
            goodsNameTagView.setLineSpacing(8, 1);
        } else {
            goodsNameTagView.setText(goodsInfo.get("goods_name").toString());
        }
        //设置评价信息
        if (!((JSONObject) goodsInfo.get("evaluate_info")).optString("count").equals("0") &&
                ((JSONObject) goodsInfo.get("evaluate_info")).optString("count") != null) {
            // optString gives "" for a missing count, which is not "0", so this branch runs in
            // that case too. Whenever it runs, evaluation must be present, because its fields are
            // read without null checks.
            evalLayout.setClickable(true);
            brandText.setText("(" + ((JSONObject) goodsInfo.get("evaluate_info")).
                    optString("count") + ")");//总评价数
            //评论头像
            FrescoImageHelper.loadImage(((JSONObject) goodsInfo.get("evaluate_info")).
                    optJSONObject("evaluation").optString("geval_user_img"), commentHeadImage, R.drawable.personal_center_head);
            //评论内容
            commentInfoText.setText(((JSONObject) goodsInfo.get("evaluate_info")).
                    optJSONObject("evaluation").optString("geval_content"));
            //评论用户名称
            String commentUsername = ((JSONObject) goodsInfo.get("evaluate_info")).
                    optJSONObject("evaluation").optString("geval_frommembername");
            //评论图片信息
            JSONArray commentImages = ((JSONObject) goodsInfo.get("evaluate_info")).
                    optJSONObject("evaluation").optJSONArray("geval_images");
            commentNameText.setText(commentUsername);
            //评论时间
            long timeMillis = Long.parseLong(((JSONObject) goodsInfo.get("evaluate_info")).
                    optJSONObject("evaluation").optString("geval_addtime"));
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            String commentTime = format.format(new Date(timeMillis * 1000L));
            commentTimeText.setText(commentTime);
            //一个评价一颗星 评价评星
            String evaluateStar = ((JSONObject) goodsInfo.get("evaluate_info")).
                    optJSONObject("evaluation").optString("geval_scores");
            // geval_scores must be an integer string; it becomes the star count directly.
            ratingBar.setRating(Integer.parseInt(evaluateStar));
            //评价图片信息
            if (commentImages != null && commentImages.length() != 0) {
                commentImageLayout.setVisibility(View.VISIBLE);
                // Old images are removed first, so binding again does not stack duplicates.
                commentImageLayout.removeAllViews();
                int size = commentImages.length();
                for (int i = 0; i < size; ++i) {
                    addRoundedImage(commentImageLayout, commentImages.optString(i));
                }
            } else {
                commentImageLayout.setVisibility(View.GONE);
            }
        } else {
            //无评论
            evalLayout.setClickable(false);
            findViewById(R.id.comment_layout).setVisibility(View.GONE);
            findViewById(R.id.comment_more).setVisibility(View.GONE);
            brandText.setVisibility(View.GONE);
            buyNowText.setText(getString(R.string.comment_number_no));
            buyNowText.setTextColor(getResources().getColor(R.color.gray_ff9b9b9b));
        }
        // activeTag is given the market price, with any "￥" stripped before formatting.
        activeTag.setText(DisplayUtils.formatPrice(goodsInfo.get("goods_marketprice").
                toString().replace("￥", "")));
        // spec_info is keyed by goodsId. A missing level throws inside the try block, which skips
        // both the field update and the barrage load but lets the rest of the page bind.
        try {
            JSONObject specInfo = ((JSONObject) goodsData.get("spec_info")).
                    optJSONObject(goodsId).optJSONObject("goods_info");
            // The arguments are positional; the three empty strings fill the fifth to seventh
            // parameters.
            updateGoodsFields(goodsId, specInfo.optString("goods_name"),
                    specInfo.optString("goods_name_han"), specInfo.optString("goods_price"),
                    "", "", "", specInfo.optString("goods_commonid"),
                    specInfo.optString("goods_freight"), specInfo.optString("gc_id"),
                    specInfo.optString("goods_salenum"), specInfo.optString("goods_promotion_price"));
            loadBarrage(((JSONObject) goodsData.get("spec_info")).
                    optJSONObject(goodsId).optJSONObject("goods_info").optString("goods_commonid"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The freight is passed to the format as its raw string, not the parsed double.
        carriageText.setText(String.format(getResources().
                getString(R.string.assess_goods_price), goodsInfo.get("goods_freight").toString()));
        salesNumText.setText(getResources().getString(R.string.salenum) + goodsInfo.get("goods_salenum").toString());
        //设置收藏状态
        if (favoriteState == 1) {
            collectIcon.setImageResource(R.drawable.my_order_comment_star);
        } else {
            // This runs only when favoriteState is not 1. The goods counts as favorited when the
            // local favorite table has a row for goodsId with a non-empty goods_name; with several
            // rows, the last row read decides.
            SQLiteDatabase db = appConfig.getWritableDatabase();
            Cursor cursor = db.rawQuery("SELECT * FROM favorite " +
                    "WHERE goods_id = ?", new String[]{goodsId});
            String goodsName = "";
            while (cursor.moveToNext()) {
                goodsName = cursor.getString(cursor.getColumnIndex("goods_name"));
            }
            if (!goodsName.equals("")) {
                //商品已添加到收藏
                favoriteState = 1;
                selectedSpecIndex = 1;
                // A local hit marks the item favorited, sets selectedSpecIndex to 1 and raises the
                // shown count by one.
                setCountText(++favoriteCount);
                collectIcon.setImageResource(R.drawable.my_order_comment_star);
            }
            cursor.close();
            // The cursor and database are closed on every pass through this branch.
            db.close();
        }
        // The activity block is hidden only when there is no activity list, promotion type is "0",
        // detailObject has no state (the default is "999"), and there is neither discount_rule nor
        // pick_info. detailObject must be non-null whenever the first checks pass.
        if (
                ((activityArray == null)) &&
                        (
                                (
                                        goodsData.get("goods_promotion_type").equals("0") &&
                                                detailObject.optString("state", "999").equals("999") &&
                                                goodsData.get("discount_rule") == null
                                ) &&
                                        goodsData.get("pick_info") == null
                        )
        ) {
            findViewById(R.id.goods_activity_layout).setVisibility(View.GONE);
        } else {
            //隐藏规格详情的活动布局
            if (goodsData.get("discount_rule") != null) {
                // For a discount, visibility follows discount_start.
                if (((JSONObject) goodsData.get("discount_rule")).optString("discount_start").equals("1")) {
                    findViewById(R.id.goods_activity_layout).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.goods_activity_layout).setVisibility(View.GONE);
                }
            } else {
                findViewById(R.id.goods_activity_layout).setVisibility(View.VISIBLE);
            }
            // pick_info is checked after discount_rule, so it decides the final visibility when
            // both are present.
            if (goodsData.get("pick_info") != null) {
                if (((JSONObject) goodsData.get("pick_info")).optString("active_start").equals("1")) {
                    findViewById(R.id.goods_activity_layout).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.goods_activity_layout).setVisibility(View.GONE);
                }
            }
        }
        //预热 组合活动展示
        if(activityArray != null) {
            //循环活动列表抓取开始中的活动，即只显示开始中的促销活动
            JSONObject activityActive = null;
            JSONObject jsonObject = null;
            int size = activityArray.length();
            for(int i = 0;i<size;i++){
                jsonObject = activityArray.optJSONObject(i);
                if(jsonObject != null && jsonObject.optString("is_start").toString().equals("1")){
                    activityActive = jsonObject;
                    break;
                }
            }
            if(activityActive != null){
                findViewById(R.id.goods_activity_promotion).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_goods_activity_promotion).setVisibility(View.VISIBLE);
                //展示活动类型
                String activityType = activityActive.optString("activity_name","");
                ((SongTiTextView)findViewById(R.id.goods_activity_promotion_content)).setText(activityType);
            }else{
                findViewById(R.id.goods_activity_promotion).setVisibility(View.GONE);
                findViewById(R.id.rl_goods_activity_promotion).setVisibility(View.GONE);
                findViewById(R.id.goods_activity_promotion_text).setVisibility(View.GONE);
            }
        }else{
            findViewById(R.id.goods_activity_promotion).setVisibility(View.GONE);
            findViewById(R.id.rl_goods_activity_promotion).setVisibility(View.GONE);
            findViewById(R.id.goods_activity_promotion_text).setVisibility(View.GONE);
        }
        //打折具体信息展示
        if (goodsData.get("discount_rule") != null) {
            JSONObject discount_rule = (JSONObject) goodsData.get("discount_rule");
            if (discount_rule != null) {
                JSONArray ary = discount_rule.optJSONArray("discount_rule");
                String discount_start = discount_rule.optString("discount_start");
                // Every discount rule is listed, one per line, with no trailing newline. Two rules
                // give "A\nB".
                if (ary != null && ary.length() > 0 && discount_start.equals("1")) {
                    StringBuilder buffer = new StringBuilder();
                    int length = ary.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject ContentEntity = ary.optJSONObject(i);
                        String activeDiscount = getResources().
                                getString(R.string.warmup_manjianjian).
                                replace("3", ContentEntity.optString("limit_number")).
                                replace("Y", ContentEntity.optString("discount"));
                        if (i == (length - 1)) {
                            buffer.append(activeDiscount);
                        } else {
                            buffer.append(activeDiscount).append("\n");
                        }
                    }
                    findViewById(R.id.goods_activity_manjianjian).setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_goods_activity_manjianjian).setVisibility(View.VISIBLE);
                    ((SongTiTextView) findViewById(R.id.goods_activity_manjianjian_content)).setText(buffer.toString());
                } else {
                    findViewById(R.id.goods_activity_manjianjian).setVisibility(View.GONE);
                    findViewById(R.id.rl_goods_activity_manjianjian).setVisibility(View.GONE);
                }
            } else {
                findViewById(R.id.goods_activity_manjianjian).setVisibility(View.GONE);
                findViewById(R.id.rl_goods_activity_manjianjian).setVisibility(View.GONE);
            }
            //多买优惠 满减 满折
        } else if (goodsData.get("pick_info") != null) {
            //挑选优惠信息
            JSONObject pick_info = (JSONObject) goodsData.get("pick_info");
            // discount_rule takes precedence, so this section is reached only when there is no
            // discount rule; only one of the two rule lists ever shows.
            if (pick_info != null) {
                JSONArray ary = pick_info.optJSONArray("pick_rule");
                String active_start = pick_info.optString("active_start");
                if (ary != null && ary.length() > 0 && active_start.equals("1")) {
                    StringBuilder buffer = new StringBuilder();
                    int length = ary.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject ContentEntity = ary.optJSONObject(i);
                        String activityValue = getResources().
                                getString(R.string.pick_rule_detail_des).
                                replace("1009125", ContentEntity.optString("pick_amount")).
                                replace("1433223", ContentEntity.optString("pick_number"));
                        if (i == (length - 1)) {
                            buffer.append(activityValue);
                        } else {
                            buffer.append(activityValue).append("\n");
                        }
                    }
                    TextView activityType = findViewById(R.id.goods_activity_manjianjian);
                    activityType.setVisibility(View.VISIBLE);
                    // The shared section label is switched to the multi-choose text for pick
                    // rules.
                    activityType.setText(getResources().getString(R.string.multi_choose));
                    findViewById(R.id.rl_goods_activity_manjianjian).setVisibility(View.VISIBLE);
                    ((SongTiTextView) findViewById(R.id.goods_activity_manjianjian_content)).setText(buffer.toString());
                } else {
                    findViewById(R.id.goods_activity_manjianjian).setVisibility(View.GONE);
                    findViewById(R.id.rl_goods_activity_manjianjian).setVisibility(View.GONE);
                }
            } else {
                findViewById(R.id.goods_activity_manjianjian).setVisibility(View.GONE);
                findViewById(R.id.rl_goods_activity_manjianjian).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.goods_activity_manjianjian).setVisibility(View.GONE);
            findViewById(R.id.rl_goods_activity_manjianjian).setVisibility(View.GONE);
        }
        //if 抢购规则
        if (goodsData.get("goods_promotion_type").equals("1")) {
            // groupbuy_intro must be present for promotion type "1", or toString throws.
            findViewById(R.id.goods_activity_rush_to_purchase).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_goods_activity_rush_to_purchase).setVisibility(View.VISIBLE);
            ((SongTiTextView) findViewById(R.id.goods_activity_rush_to_purchase_content)).setText(goodsData.get("groupbuy_intro").toString());
        } else {
            findViewById(R.id.goods_activity_rush_to_purchase).setVisibility(View.GONE);
            findViewById(R.id.rl_goods_activity_rush_to_purchase).setVisibility(View.GONE);
        }
        //if 限时折扣规则详细
        if (goodsData.get("goods_promotion_type").equals("2")) {
            findViewById(R.id.goods_activity_discount).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_goods_activity_discount).setVisibility(View.VISIBLE);
            // Both ASCII ";" and full-width "；" become line breaks, so "A;B；C" shows as three
            // lines.
            String d = goodsData.get("xianshi_explain").toString();
            //根据分号拆分优惠和时间
            d = d.replace(";", "\n").replace("；", "\n");
            ((SongTiTextView) findViewById(R.id.goods_activity_discount_content)).setText(d);
        } else {
            findViewById(R.id.goods_activity_discount).setVisibility(View.GONE);
            findViewById(R.id.rl_goods_activity_discount).setVisibility(View.GONE);
        }
        //满赠
        if (detailObject.optString("state", "999").equals("1")) {
            findViewById(R.id.goods_activity_give).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_goods_activity_give).setVisibility(View.VISIBLE);
            LinearLayout activityContent = findViewById(R.id.goods_activity_give_content);
            // Old rows are removed first, so binding again does not stack duplicates.
            activityContent.removeAllViews();
            JSONArray ary = detailObject.optJSONArray("rules");
            if (ary != null && ary.length() > 0) {
                for (int i = 0; i < ary.length(); i++) {
                    // At most two rules are shown: indexes 0 and 1.
                    if (i > 1) break;
                    // With a null parent, the item's root layout params are dropped, and addView
                    // gives it the container's defaults.
                    View view = LayoutInflater.from(GoodsInfoPro.this).inflate(R.layout.view_goods_active_give_item, null, false);
                    SongTiTextView popGiveMan = view.findViewById(R.id.popup_window_give_man);
                    SongTiTextView popGiveJian = view.findViewById(R.id.popup_window_give_jian);
                    SongTiTextView popGiveSong = view.findViewById(R.id.popup_window_give_song);
                    SimpleDraweeView popGiveImage = view.findViewById(R.id.popup_window_give_goods_image);
                    JSONObject ContentEntity = ary.optJSONObject(i);
                    popGiveImage.setVisibility(View.GONE);
                    popGiveJian.setVisibility(View.GONE);
                    popGiveSong.setVisibility(View.GONE);
                    // A rule with both a discount and a gift name shows both. Otherwise it shows
                    // the discount only, then the gift only, and with neither it shows just the
                    // threshold price. A missing discount defaults to "0", which counts as none.
                    if (!ContentEntity.optString("discount", "0").equals("0") && ContentEntity.optString("mansong_goods_name") != null && !ContentEntity.optString("mansong_goods_name", "").equals("")) {
                        popGiveMan.setText(getString(R.string.c_man_jian_song).
                                replace("2-0-0", ContentEntity.optString("price", "")).
                                replace("1.0", ContentEntity.optString("discount", "")).
                                replace("2.0", ContentEntity.optString("mansong_goods_name", "")));
                    } else if (!ContentEntity.optString("discount", "0").equals("0")) {
                        popGiveMan.setText(getString(R.string.c_manjian).
                                replace("2-0-0", ContentEntity.optString("price", "")).
                                replace("2.0", ContentEntity.optString("discount", "")));
                    } else if (ContentEntity.optString("mansong_goods_name") != null && !ContentEntity.optString("mansong_goods_name", "").equals("")) {
                        popGiveMan.setText(getString(R.string.c_mansong).
                                replace("2-0-0", ContentEntity.optString("price", "")).
                                replace("2.0", ContentEntity.optString("mansong_goods_name", "")));
                    } else {
                        popGiveMan.setText(getString(R.string.man_) + ContentEntity.optString("price", ""));
                    }
                    activityContent.addView(view);
                }
            }
        } else {
            findViewById(R.id.goods_activity_give).setVisibility(View.GONE);
            findViewById(R.id.rl_goods_activity_give).setVisibility(View.GONE);
        }
        // A missing explain makes toString throw, which is caught and leaves the description
        // empty.
        String activityDescription = "";
        try {
            activityDescription = goodsData.get("explain").toString();
        } catch (Exception ignored) {
        }
        // The raw value is compared here without toString, so only a String "3" matches.
        if (goodsData.get("goods_group_purchase").equals("3")) {
            findViewById(R.id.goods_activity_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.goods_assemble_rule).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_goods_assemble_rule).setVisibility(View.VISIBLE);
            // Only ASCII commas become line breaks here.
            String d = activityDescription.replace(",", "\n");
            ((SongTiTextView) findViewById(R.id.goods_assemble_rule_content)).setText(d);
            ((SongTiTextView) findViewById(R.id.assemble_rules)).
                    setText(getResources().getString(R.string.assemble_rules));
        }
        //商品状态为0或10时按下架处理
        if (Integer.valueOf(goodsData.get("goods_state").toString()) != 0 && Integer.valueOf(goodsData.get("goods_state").toString()) != 10) {
            //设置实时底部物流，店铺信息，团队信息等数据
            bindStoreInfo((JSONObject) goodsInfo.get("store_info"));

            //统计埋点数据
            String goodsNameStr = "";
            String goodsPriceStr = "";
            String goodsSpecStr = "";
            String storeIdStr = "";
            // Missing statistics fields are sent as empty strings.
            if (goodsInfo.get("goods_name") != null) {
                goodsNameStr = goodsInfo.get("goods_name").toString();
            }
            if (goodsInfo.get("goods_promotion_price_number") != null) {
                goodsPriceStr = goodsInfo.get("goods_promotion_price_number").toString();
            }
            if (goodsInfo.get("goods_spec") != null) {
                goodsSpecStr = goodsInfo.get("goods_spec").toString();
            }
            // store_info must be a JSONObject here; it was already passed to bindStoreInfo.
            storeIdStr = ((JSONObject) goodsInfo.get("store_info")).optString("store_id");
            // The back button carries its click-statistics map as a view tag.
            backButton.setTag(R.id.statistics_data, StatisticsUtils.getInstance().
                    setStatisticsClickMap("back", goodsId, goodsNameStr, goodsPriceStr, goodsSpecStr, "",
                            storeIdStr, null));
            // A storage of exactly 0 disables every purchase button by clearing its listener and
            // greying it. It also puts back the regular price and sold-out mark, overriding the
            // promotion price set earlier. A negative storage does not trigger this.
            if (goodsStorage == 0) {
                offlineLayout.setVisibility(View.VISIBLE);
                saleOutText.setText(getString(R.string.groupbug_sale_non_yeat));
                addShoppingCartText.setOnClickListener(null);
                addShoppingCartText.setBackgroundResource(R.drawable.shape_round_gray_18);
                addCartText.setOnClickListener(null);
                addCartText.setBackgroundResource(R.drawable.shape_round_gray_18);
                groupBuyLayout.setOnClickListener(null);
                groupBuyLayout.setBackgroundResource(R.drawable.shape_round_gray_18);
                cartLayout.setOnClickListener(null);
                cartLayout.setBackgroundResource(R.drawable.shape_round_gray_18);
                findViewById(R.id.goods_activity_time_layout).setVisibility(View.VISIBLE);
                SongTiTextView activityPrice = findViewById(R.id.goods_activity_price);
                activityPrice.setVisibility(View.VISIBLE);
                if (null != goodsData.get("active_price")) {
                    activityPrice.setText(DisplayUtils.formatActivePrice(this,goodsData.get("active_price").toString()));
                } else {
                    findViewById(R.id.goods_activity_time_layout).setVisibility(View.GONE);
                }
                priceView.setText(DisplayUtils.formatPrice(goodsData.get("goods_price").toString().replace("￥", "")));
                findViewById(R.id.assemble_liner_countdown).setVisibility(View.GONE);
                findViewById(R.id.assemble_goods_cellout).setVisibility(View.VISIBLE);
            }
            //加入购物车
            JSONObject specValue = (JSONObject) goodsData.get("spec_value");
            // spec_value must be present. Each of its entries is one spec group, read in the
            // object's key order.
            JSONObject specName = (JSONObject) goodsData.get("spec_name");
            List<String> allNames = new ArrayList<>();
            List<String> sizeNames = new ArrayList<>();
            // Keys of the first group go to the first-level lists. Keys of every later group go to
            // the second-level lists.
            int index = 0;
            Iterator specIterator = specValue.keys();
            while (specIterator.hasNext()) {
                String currentSpecKey = (String) specIterator.next();
                // These member lists are appended to and never cleared here, so each call adds the
                // keys again.
                specKeyList.add(currentSpecKey);
                JSONObject specEntity = specValue.optJSONObject(currentSpecKey);
                Iterator iterator = specEntity.keys();
                while (iterator.hasNext()) {
                    if (index == 0) {
                        String key = (String) iterator.next();
                        firstLevelKeys.add(key);
                        //第一个规格选项(例如颜色)
                        allNames.add(key);

                    } else {
                        String key = (String) iterator.next();
                        secondLevelKeys.add(key);
                        //第二个规格选项(例如尺码)
                        sizeNames.add(key);
                    }
                }
                index++;
            }
            // Each pair is stored in both orders. Two first-level values {R, B} and one
            // second-level value {S} give "S|R", "R|S", "S|B", "B|S": 2 × 1 × 2 = 4 entries.
            List<String> combinationList = new ArrayList<>();
            //全排列组合
            for (String t1 : allNames) {
                for (String t2 : sizeNames) {
                    combinationList.add(t2 + "|" + t1);
                    combinationList.add(t1 + "|" + t2);
                }
            }
            // spec_list maps a combination key to an id, and spec_storage maps that id to stock.
            // With spec_list {"A|B":"101"} and spec_storage {"101":"5"}, specStorageMap gets "A|B"
            // → "5". A missing stock value becomes "".
            try {
                List<Map<String, Object>> sizeValueList = new ArrayList<>();
                JSONObject specList = (JSONObject) goodsData.get("spec_list");
                Iterator keys = specList.keys();
                Map<String, String> specNameValue = new HashMap<>();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    specNameValue.put(key, specList.optString(key));
                }
                JSONObject storage = (JSONObject) goodsData.get("spec_storage");
                Set<String> keySet = specNameValue.keySet();
                for (String currentSpecKey : keySet) {
                    specStorageMap.put(currentSpecKey, storage.optString(specNameValue.get(currentSpecKey)));
                }
                singleSpecView = findViewById(R.id.single_spec);
                singleSpecContainer = findViewById(R.id.single_spec_container);
                singleSpecDivider = findViewById(R.id.single_spec_divider);
                //没有规格值或者只有一个规格值
                if (keySet.isEmpty() || keySet.size() == 1) {
                    singleSpecContainer.setVisibility(View.GONE);
                    singleSpecDivider.setVisibility(View.GONE);
                    findViewById(R.id.select_cat).setVisibility(View.VISIBLE);
                    buyNowFlag = true;
                    try {
                        // The only key is split on "|", and each part is looked up in goods_spec.
                        // Key "12|34" with {"12":"Red","34":"L"} shows "Red L". An empty key set,
                        // a key without "|" or a goods_spec that is not JSON throws, and the
                        // fallback text is shown instead.
                        JSONObject object = new JSONObject(goodsSpecStr);
                        Iterator iterator = keySet.iterator();
                        String spec = (String) iterator.next();
                        String[] s = spec.split("\\|");
                        spec = "" + object.optString(s[0]);
                        spec += " ";
                        spec += object.optString(s[1]);
                        singleSpecView.setText(spec);
                    } catch (Exception e) {
                        singleSpecView.setText("共同 共同");
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            //底部优惠倒计时刷新
            refreshPromotionInfo();
            //更新从规格详情进来
            if (specChosen) {
                // goods_spec values are joined with no separator in key order, so
                // {"a":"Red","b":"L"} shows "RedL".
                JSONObject goodsSpecObject = (JSONObject) goodsData.get("goods_spec");
                Iterator iterator = goodsSpecObject.keys();
                String spec = "";
                while (iterator.hasNext()) {
                    spec = spec + goodsSpecObject.optString((String) iterator.next(), "");
                }
                selectedSpecText.setVisibility(View.GONE);
                chosenSpecView2.setText(getResources().getString(R.string.choosed) + " " + spec);
                subtitleView.setText(getString(R.string.selected_spec));
            }
        } else {
            // Off-shelf (state 0 or 10): the activity block stays only when a start_time is
            // present. All purchase buttons, the address, package, comment and voucher rows, and
            // the video controls are switched off.
            offlineLayout.setVisibility(View.VISIBLE);
            saleOutText.setText(getString(R.string.been_offline));
            if (goodsData.get("start_time") != null && !TextUtils.isEmpty(goodsData.get("start_time").toString())) {
                findViewById(R.id.goods_activity_layout).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.goods_activity_layout).setVisibility(View.GONE);
            }
            findViewById(R.id.assemble_twopeople).setVisibility(View.GONE);
            findViewById(R.id.ll_address).setVisibility(View.GONE);
            findViewById(R.id.goods_package).setVisibility(View.GONE);
            findViewById(R.id.more_comment).setVisibility(View.GONE);
            addShoppingCartText.setOnClickListener(null);
            addShoppingCartText.setBackgroundResource(R.drawable.shape_round_gray_18);
            groupBuyLayout.setOnClickListener(null);
            groupBuyLayout.setBackgroundResource(R.drawable.shape_round_gray_18);
            cartLayout.setOnClickListener(null);
            cartLayout.setBackgroundResource(R.drawable.shape_round_gray_18);
            addCartText.setOnClickListener(null);
            addCartText.setBackgroundResource(R.drawable.shape_round_gray_18);
            bottomOfflineText.setVisibility(View.GONE);
            commentText.setVisibility(View.GONE);
            videoWidget.setPlayControlEnable(false);
            fullscreenButton.setVisibility(View.GONE);
            findViewById(R.id.select_cat).setVisibility(View.GONE);
            findViewById(R.id.select_voucher).setVisibility(View.GONE);
        }
    }
}
