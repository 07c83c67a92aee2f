package com.veldadex.mobimarketsim.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.GoodsAdapter;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.selfview.CircleImageView;
import com.veldadex.mobimarketsim.selfview.NoScrollGridView;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.selfview.SongTiTextViewN;
import com.veldadex.mobimarketsim.selfview.ToastHelper;
import com.veldadex.mobimarketsim.ui.shoppingcart.ShoppingCartManager;
import com.veldadex.mobimarketsim.ui.shoppingcart.event.CartUpdateEvent;
import com.veldadex.mobimarketsim.ui.shoppingcart.bean.CartAddRequest;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsInfoPro extends BaseActivity implements View.OnClickListener {

    private GoodsAdapter goodsAdapter;
    private NoScrollGridView commendGridView;

    private List<String> specKeyList;

    private ImageView collectIcon;
    private LinearLayout collectLayout;
    private TextView countView;
    private RatingBar ratingBar;
    private TextView priceView;
    private TextView marketPriceView;

    private SongTiTextView remainTimeView;
    Map<String, Object> goodsData;
    TextView rightButton;
    private Button buyButton;
    String goodsId = "";

    TextView subtitleView;
    private LinearLayout addDiscountLayout;
    private TextView addCartText;
    private JSONObject detailObject;
    private SongTiTextView bargainTextView;
    private String miniProgramPath;
    private long countdownMillis;
    private int selectedQuantity;
    private Map<String, Object> goodsItem;
    private boolean pendingLoad;

    private int selectedSpecIndex;
    private Boolean activityRunning;
    private int activityStatus;
    private int favoriteState;
    private int favoriteCount;
    private Boolean cartAddPending;
    JSONArray activityArray;

    private void addDiscountRules(JSONArray jsonArray) {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(this, 75));

        // Old rows are cleared first, so calling this again replaces the rules instead of adding
        // to them. Every row shares one 75 dp-high params object.
        addDiscountLayout.removeAllViews();

        for (int i = 0; i < jsonArray.length(); i++) {
            // goods_id "0" marks a rule with no linked goods, so it gets the layout without an
            // image and no click action. Every entry must be a JSON object, since optJSONObject
            // returns null otherwise.
            if (jsonArray.optJSONObject(i).optString("goods_id").equals("0")) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_goodsinfo_discount_no_img, null);

                TextView textView1 = (TextView) view.findViewById(R.id.rules_name);
                TextView textView2 = (TextView) view.findViewById(R.id.rules_info);
                textView1.setGravity(Gravity.CENTER);
                textView1.setText(getResources().getString(R.string.man_) + jsonArray.optJSONObject(i).optString("price") + getResources().getString(R.string.jian)
                        + jsonArray.optJSONObject(i).optString("discount"));
                textView2.setText(getResources().getString(R.string.danshangpin)+ jsonArray.optJSONObject(i).optString("price")+"," +
                        getResources().getString(R.string.lijian) + jsonArray.optJSONObject(i).optString("discount"));
                view.setLayoutParams(params);
                addDiscountLayout.addView(view);

            } else {
                View view = LayoutInflater.from(this).inflate(R.layout.item_goodsinfo_discount_img, null);
                TextView textView1 = (TextView) view.findViewById(R.id.rules_name);
                TextView textView2 = (TextView) view.findViewById(R.id.rules_info);
                SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.rules_img);

                textView1.setGravity(Gravity.CENTER);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                FrescoImageHelper.loadImage(jsonArray.optJSONObject(i).optString("goods_image_url"), imageView, -1);


                final String goodId = jsonArray.optJSONObject(i).optString("goods_id");
                // Tapping a rule with linked goods opens another detail page for that goods_id.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("goods_id", goodId);
                        intent.setClass(GoodsInfoPro.this, GoodsInfoPro.class);
                        startActivity(intent);
                    }
                });
                // A discount of "0" means the rule only gives a gift, so the description drops the
                // reduction amount.
                if (jsonArray.optJSONObject(i).optString("discount").equals("0")) {

                    textView1.setText(getResources().getString(R.string.man_) + jsonArray.optJSONObject(i).optString("price") + getResources().getString(R.string.jian)
                            + jsonArray.optJSONObject(i).optString("discount"));
                    textView2.setText(getResources().getString(R.string.danshangpin)+ jsonArray.optJSONObject(i).optString("price")+"," +
                            getResources().getString(R.string.zengsong));

                } else {
                    textView1.setText(getResources().getString(R.string.man_)  + jsonArray.optJSONObject(i).optString("price") + getResources().getString(R.string.jian)
                            + jsonArray.optJSONObject(i).optString("discount"));

                    textView2.setText(getResources().getString(R.string.danshangpin)+ jsonArray.optJSONObject(i).optString("price")+"," +
                            getResources().getString(R.string.lijian) +jsonArray.optJSONObject(i).optString("discount")+"," +
                            getResources().getString(R.string.bingzengsong));

                }
                view.setLayoutParams(params);
                addDiscountLayout.addView(view);
            }
        }
    }

    private void bindGoodsAdapter(JSONArray goodsList) {
        goodsAdapter = new GoodsAdapter(this, goodsList, "1");
        commendGridView.setAdapter(goodsAdapter);
        // Keeping the grid unfocusable stops it from taking focus when its data arrives.
        commendGridView.setFocusable(false);

    }

    private void bindGroupBuying(JSONArray teams) {


        CircleImageView avatarView = findViewById(R.id.iv_group_buying_profile);
        String string = "";


        remainTimeView = findViewById(R.id.tv_group_buying_remain_time);

        SongTiTextView remainCountView = findViewById(R.id.tv_group_buying_remain_count);


        SongTiTextView groupBuyBtn = findViewById(R.id.tv_group_buying_buy);

        SongTiTextViewN textView = findViewById(R.id.assemble_group_name);

         JSONObject team = teams.optJSONObject(0);
            // Only the first team is shown. An empty array gives null here, and the method returns
            // before any text or timer is set.
            if (team == null) {
                return;
            }

        String sss = "<font color='#ff0000'>" + team.optString("purchase_left_vacancy") + "</font>";

        // replace("0", ...) swaps every '0' character in the remain_count text for the red vacancy
        // number, so the resource must contain exactly one zero.
        remainCountView.setText(Html.fromHtml(getResources().getString(R.string.remain_count).replace("0", sss)));

        string = team.optString("member_name").toString();
        if (!string.isEmpty()) {
            textView.setText(string);
        }

        Glide.with(this).load(team.optString("member_avatar")).into(avatarView);

        // end_time is in seconds, to match currentTimeMillis()/1000 in the task. A missing value
        // gives "", which makes parseLong throw.
        long endTime = Long.parseLong("" + team.optString("end_time"));
        Timer t = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() { // 每次需要执行的代码放到这里面。

                // 获取当前时间戳
                long new_time = System.currentTimeMillis() / 1000;


                // 需要倒计时的时间
                long setTime = endTime;

                // 时间相减得到倒计时
                long duration = setTime - new_time;

                // 子线程中UI线程
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (duration >= 0) {
                            String[] timeStrArr = splitDurationParts(duration);
                            // The remaining_time template is rewritten by text replacement: every
                            // "1" becomes the day count from part 0, and "23:00:00" becomes parts
                            // 1 to 3 joined with colons. Changing those literals in the string
                            // resource breaks this.
                            remainTimeView.setText(getString(R.string.remaining_time).replace("1", timeStrArr[0]).replace("23:00:00", timeStrArr[1] + ":" + timeStrArr[2] + ":" + timeStrArr[3]));
                        } else {
                            remainTimeView.setText(getString(R.string.remaining_time).replace("1", "0").replace("23:00:00", "00:00:00"));
                        }
                    }
                });
            }
        };

        // The task runs on the Timer thread, first after 200 ms and then every second, so all text
        // changes go through runOnUiThread.
        t.schedule(task, 200, 1000);


    }

    private void requestPurchaseShare(Dialog dialog, String host_member_id, String host_order_id) {
        // group_purchase_id must be present in goodsData, or toString() throws.
        String group_purchase_id = this.goodsData.get("group_purchase_id").toString();
        String goods_id = this.goodsId;

        String url = MyApplication.baseUrl + "bz_ctr=goods&bz_func=get_purchase_share_url" + "&group_purchase_id=" + group_purchase_id + "&host_member_id="
                + host_member_id + "&host_order_id=" + host_order_id + "&goods_id=" + goods_id;
        HttpClient.getInstance(this).get(url, new HttpClient.HttpCallback() {
            @Override
            public void onErrors(okhttp3.Call error, Exception e) {

            }

            @Override
            public void onSuccess(JSONObject response) {
                // The dialog is dismissed only when both datas and goods are present. On error or
                // incomplete data it stays open.
                if (response != null && response.optJSONObject("datas") != null) {
                    JSONObject datas = response.optJSONObject("datas");
                    String shareUrl = datas.optString("share_url");
                    String shareTitle = datas.optString("share_title", "");
                    JSONObject goods = datas.optJSONObject("goods");
                    if (goods != null) {
                        String goodsImage = goods.optString("goods_image");
                        String shareDescription = goods.optString("content");
                        shareGoods(shareTitle, shareUrl, goodsImage, shareDescription);
                        dialog.dismiss();
                    }
                }
            }
        });
    }
    private void setDateRangeText(String startTime, String endTime, TextView targetTextView) {

        long startMillis = 0L;
        long endMillis = 0L;
        try {
            startMillis = Long.parseLong(startTime) * 1000L;
            endMillis = Long.parseLong(endTime) * 1000L;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // seconds are multiplied to milliseconds. If parsing fails the affected value stays 0, and
        // a range that is empty or reversed leaves the text view untouched.
        if (startMillis >= endMillis) {
            return;
        }

        String remainingTimeText;
        String startDayOnly = formatTime(startMillis, "D");
        String endDayOnly = formatTime(endMillis, "D");
        // Different days show dates only. On the same day, the end keeps only its last five
        // characters, the HH:mm part, giving "yyyy/MM/dd HH:mm ~ HH:mm".
        if (!startDayOnly.equals(endDayOnly)) {
            remainingTimeText = formatTime(startMillis, "D") + " ~ " + formatTime(endMillis, "D");
        } else {
            String endShort = formatTime(endMillis, "M");
            remainingTimeText = formatTime(startMillis, "M") + " ~ " + endShort.substring(endShort.length() - 5);
        }
        targetTextView.setText(remainingTimeText);
    }

    private String formatTime(long time, String type) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. An
        // unknown type falls back to second precision.
        SimpleDateFormat simpleDateFormat;
        switch (type) {
            case "S": // 到秒
                simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
                break;
            case "M": // 到分钟
                simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
                break;
            case "H": // 到小时
                simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH", Locale.CHINA);
                break;
            case "D": // 到天
                simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
                break;
            default:
                simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
        }
        return simpleDateFormat.format(new Date(time));
    }

    private void addRoundedImage(LinearLayout linearLayout, String url) {
        // 网格大小
        int size = (int) ((DisplayUtils.getScreenWidth(GoodsInfoPro.this) - DisplayUtils.dp2px(this, 40.0F))/3.5);
        // 设置控件的属性
        SimpleDraweeView simpleDraweeView = new SimpleDraweeView(GoodsInfoPro.this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
        layoutParams.setMargins(0, DisplayUtils.dp2px(this, 10.0F), DisplayUtils.dp2px(this, 10.0F), 0);

        simpleDraweeView.setLayoutParams(layoutParams);

        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setCornersRadii(10, 10, 10, 10);

        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources()).build();
        hierarchy.setRoundingParams(roundingParams);

        simpleDraweeView.setHierarchy(hierarchy);

        simpleDraweeView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        linearLayout.addView(simpleDraweeView);

        // This later call wins, so the tile is drawn with CENTER_CROP.
        simpleDraweeView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        ViewGroup.LayoutParams linearLayoutParams = simpleDraweeView.getLayoutParams();
        linearLayoutParams.width = size;
        linearLayoutParams.height = size;
        simpleDraweeView.setLayoutParams(linearLayoutParams);
        FrescoImageHelper.loadImage(url, simpleDraweeView, -1);
    }
    private void  updateCountdownValidity(String startTime, String endTime, String serverTime) {
        // Each check calls getTimeDiffMillis(a, b), which returns a minus b in milliseconds, so
        // every operand must be a numeric seconds string. countdownMillis is written only in the
        // running branch and keeps its old value otherwise.
        if (getTimeDiffMillis(startTime, endTime) > 0 && getTimeDiffMillis(serverTime, startTime) > 0 && activityStatus > 0) {
            activityRunning = true;
            countdownMillis = getTimeDiffMillis(serverTime, startTime);

        } else {
            activityRunning = false;
        }
    }

    /**
     * remainingTime is in seconds. 3600 or more gives the fixed one-hour text, 61 to 3599 gives
     * whole minutes rounded down (150 gives 2), and 60 or less gives seconds.
     */
    public String getRemainingHint(long remainingTime) {
        String result;
        if (remainingTime >= 3600) {
            result = getResources().getString(R.string.hint_onehour_ogo);
        } else if (remainingTime > 60) {
            result = getResources().getString(R.string.hint_minute_ogo).replace("xx", "" + remainingTime / 60);
        } else {
            result = getResources().getString(R.string.hint_second_ogo).replace("xx", "" + remainingTime);
        }
        return result;
    }
    /**
     * Both seconds values pass through a second-precision string and back, so the result is a
     * whole number of seconds times 1000. Long.parseLong sits outside the try, so a non-numeric or
     * empty argument throws instead of giving 0.
     */
    private long getTimeDiffMillis(String startTime, String endTime) {
        // 两个秒级时间戳格式化后再解析，返回 startTime - endTime 的毫秒数，出错时为 0
        long endTimeMillis = Long.parseLong(endTime);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String formatEndTime = formatter.format(new Date(endTimeMillis * 1000));
        String formatStartTime = formatter.format(new Date(Long.parseLong(startTime) * 1000));

        long timeDiffMillis = 0;
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            Date parse = dateFormat.parse(formatEndTime);
            Date parse2 = dateFormat.parse(formatStartTime);
            timeDiffMillis = parse2.getTime() - parse.getTime();
        } catch (Exception ignored) {
        }
        return timeDiffMillis;
    }

    /**
     * Promotion type "2", or no running activity, always uses purchaseQuantity. Otherwise an input
     * of 0 means "as many as allowed", the smaller of the two caps. Any other input is clamped to
     * both caps, for example input 5, purchase 3, mobile 10 gives 3. activityRunning must be
     * non-null, because unboxing null throws.
     */
    private int chooseQuantity(int inputQuantity, int purchaseQuantity, int mobileQuantity) {
        if (activityRunning) {
            if (goodsData.get("goods_promotion_type").toString().equals("2")) {
                selectedQuantity = purchaseQuantity;
            } else {
                if (inputQuantity == 0) {
                    selectedQuantity = min(mobileQuantity, purchaseQuantity);
                } else {
                    inputQuantity = inputQuantity > purchaseQuantity ? purchaseQuantity : inputQuantity;
                    selectedQuantity = inputQuantity > mobileQuantity ? mobileQuantity : inputQuantity;
                }
            }
        } else {
            selectedQuantity = purchaseQuantity;
        }
        return selectedQuantity;
    }
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel, for example 75 dp at density
        // 2.75 is 206.25, which becomes 206.
        int px = (int)(dp * context.getResources().getDisplayMetrics().density + 0.5F);
        return px;
    }

    private void updateBuyButton(Boolean started) {
        // Only a started state changes the button, and false leaves it as it was. cartAddPending
        // must be non-null when started is true.
        if (started) {
            addCartText.setTextColor(getResources().getColor(R.color.white));
            addCartText.setBackgroundColor(getResources().getColor(R.color.red_e40404));

            addCartText.setText(getResources().getString(R.string.shortbuy_now));
            addCartText.setOnClickListener(this);
            if (cartAddPending) {
                rightButton.setText(getResources().getString(R.string.shortbuy_now));
                rightButton.setOnClickListener(this);
            }
        }
    }

    private void postCartOrFavorite(String url, Map<String, String> params) {
        HttpClient.getInstance(this).post(url, params, new HttpClient.HttpCallback() {
            @Override
            public void onErrors(okhttp3.Call error, Exception e) {
                // On error the collect button is made clickable again, so the user can retry.
                collectLayout.setOnClickListener(GoodsInfoPro.this);
                ToastHelper.getInstance(GoodsInfoPro.this).show(R.string.get_out_time);
            }

            @Override
            public void onSuccess(JSONObject response) {
                DialogUtils.dismissLoading();
                if (response == null) {
                    ToastHelper.getInstance(GoodsInfoPro.this).show(R.string.get_out_time);
                    return;
                }
                if (response.optString("status_code").equals("304001") || response.optString("status_code").equals("603002") || response.optString("status_code").equals("603002") || response.optString("status_code").equals("602004") || response.optString("status_code").equals("302001")) {
                    // The request type is recognised by exact URL equality, so callers must build
                    // url from MyApplication.baseUrl plus these exact strings, or no branch runs.
                    if (url.equals(MyApplication.baseUrl + "bz_ctr=member_favorites&bz_func=favorites_add")) {
                        favoriteState = 1;
                        collectLayout.setOnClickListener(GoodsInfoPro.this);
                        // When selectedSpecIndex is 1, an add shows favoriteCount unchanged and a
                        // delete shows it minus one. In any other case, an add shows plus one and
                        // a delete shows it unchanged.
                        if (selectedSpecIndex == 1) {
                            setCountText(favoriteCount);
                        } else {
                            setCountText(favoriteCount + 1);
                        }
                        collectIcon.setImageResource(R.drawable.my_order_comment_star);
                        ToastHelper.getInstance(GoodsInfoPro.this).show(getResources().getString(R.string.collect_success));
                    } else if (url.equals(MyApplication.baseUrl + "bz_ctr=member_cart&bz_func=cart_add")) {

                        clickAnimation(findViewById(R.id.ll_store));
                        refreshCartBadges();

                        // The cart event and the bounce run 300 ms later on a background thread,
                        // then switch back to the UI thread, so they follow the click animation
                        // already started above.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // 0.3秒后通知购物车刷新并播放动画
                                    Thread.sleep(300);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                            org.greenrobot.eventbus.EventBus.getDefault().post(new CartUpdateEvent());
                                            bounceView(findViewById(R.id.ll_store), 1, 0.6f);
                                        }
                                    });
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();

                        JSONObject item = null;
                        if (activityArray != null) {
                            int size = activityArray.length();
                            for (int i = 0; i < size; i++) {
                                JSONObject jsonObject = activityArray.optJSONObject(i);
                                if (jsonObject != null && jsonObject.optString("is_start").toString().equals("1")) {
                                    item = jsonObject;
                                    break;
                                }
                            }
                        }
                        String pickId = "";
                        if (item != null) {
                            pickId = item.optString("id");
                        }

                        // An active pick_info with a non-empty pick_rule overrides the id taken
                        // from the first started activity.
                        if (goodsData.get("pick_info") != null) {
                            JSONObject pickInfo = (JSONObject) goodsData.get("pick_info");
                            // 活动已开启时取第一条规则的 pick_id
                            if (TextUtils.equals("1", pickInfo.optString("active_start"))) {
                                if (pickInfo.optJSONArray("pick_rule") != null && pickInfo.optJSONArray("pick_rule").length() > 0) {
                                    pickId = pickInfo.optJSONArray("pick_rule").optJSONObject(0).optString("pick_id");
                                }

                            }

                        }
                        // The price is read back from the displayed text with the yen sign and
                        // no-break spaces removed. params must hold "quantity" as an integer
                        // string, or parseInt throws.
                        String priceStr = priceView.getText().toString().replace("\u00a5", "").replace("\u00a0", "").trim();
                        CartAddRequest request = new CartAddRequest(goodsId, priceStr, pickId, Integer.parseInt(params.get("quantity")), false);
                        ShoppingCartManager.getInstance().addItem(request);
                    } else if (url.equals(MyApplication.baseUrl + "bz_ctr=member_favorites&bz_func=favorites_del")) {
                        favoriteState = 0;
                        collectIcon.setImageResource(R.drawable.order_collect_old);
                        collectLayout.setOnClickListener(GoodsInfoPro.this);
                        if (selectedSpecIndex == 1) {
                            setCountText(favoriteCount - 1);
                        } else {
                            setCountText(favoriteCount);
                        }
                        ToastHelper.getInstance(GoodsInfoPro.this).show(getResources().getString(R.string.cancel_collect_success));
                    }

                } else {
                    if (url.equals(MyApplication.baseUrl + "bz_ctr=member_cart&bz_func=cart_add")) {
                        ToastHelper.getInstance(GoodsInfoPro.this).show(response.optString("status_desc"));
                    }
                }
            }
        });
    }


}
