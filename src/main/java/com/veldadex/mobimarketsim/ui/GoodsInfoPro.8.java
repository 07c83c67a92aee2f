package com.veldadex.mobimarketsim.ui;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.veldadex.busiya.mytabbar.DpUtil;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.analytics.device.ClickReportHelper;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.model.Goods;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.selfview.BadgeView;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.selfview.GroupBuyDialog;
import com.veldadex.mobimarketsim.selfview.GroupBuyingDialog;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.selfview.TagTextView;
import com.veldadex.mobimarketsim.selfview.ToastHelper;
import com.veldadex.mobimarketsim.ui.shoppingcart.ShoppingCartActivity;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.share.ShareAction;
import com.veldadex.mobimarketsim.utils.share.ShareConfig;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsInfoPro extends BaseActivity implements View.OnClickListener {

    // 促销
    private LinearLayout promotionContainer;
    private TextView brandText;
    private LinearLayout goodsDetailIndicatorContainer;
    private BazirimTextView promoNoticeText;
    private BazirimTextView promoTitleText;
    private SongTiTextView promoPriceText;
    private BazirimTextView promoTimeLabel;
    private BazirimTextView promoTimeText;
    private String groupId;
    private RelativeLayout primaryBar;
    Map<String, Object> goodsData;
    private JSONArray pickInfoArray;
    private GroupBuyingDialog groupDialog;
    private BadgeView cartBadgeView;
    JSONArray activityArray;
    private BadgeView messageBadgeView;
    private JSONObject detailObject;
    private GoodsPresenter dataHelper;
    private TextView nameText;
    TextView tv_market_price;
    private TextView messageTipText;
    private RatingBar ratingBar;
    private Map<String, Object> extraInfo;
    private Goods goods;
    JSONArray imageArray2;
    private TextView buyNowText;
    private TextView buyCartText;
    private Button buyNow;
    private SongTiTextView priceText;
    private ViewPager viewPager;
    private TagTextView goodsNameTagView;
    private ImageView cartIconView;
    private TextView stockText;
    private ImageView secondaryCartIcon;
    private TextView countView;
    private String addressId;
    String goodsId = ""; //商品id
    private boolean isCollected;
    private boolean buyNowFlag;//是否是立即购买的标识，true代表是。
    private int selectedSpecIndex;
    private String shareUrl;//分享链接
    private String addressCode;
    private String miniProgramId;
    private String miniProgramPath;
    private boolean groupSelected; //拼团
    private int groupQuantity;
    private int activityCount;

    /**
     * 分享
     */
    private void shareGoods() {
        // Shares the goods either as a mini-program card or as a web link. The mini-program path
        // is taken only when addressCode is non-empty, not "0" and not "null", and miniProgramPath
        // is non-empty. miniProgramPath must be non-null once the first two checks pass, because
        // equals is called on it directly.
        if (!TextUtils.isEmpty(addressCode)&&!addressCode.equals("0")&&!miniProgramPath.equals("")) {
            // The literal string "null" in addressCode falls back to the same web-link share as
            // the outer else branch.
            if (addressCode.equals("null")) {
                try {
                    // Only the first image's "levelC" URL is used; an empty value uses the bundled
                    // share_icon. A null imageArray2, a non-object first entry or a null shareUrl
                    // ends in the caught NullPointerException and shows the timeout toast.
                    String goodsImage = imageArray2.optJSONObject(0).optString("levelC", "");
                    UMImage umImage;
                    if (TextUtils.isEmpty(goodsImage)) {
                        umImage = new UMImage(GoodsInfoPro.this, R.drawable.share_icon);
                    } else {
                        umImage = new UMImage(GoodsInfoPro.this, goodsImage);
                    }
                    UMWeb web = new UMWeb(shareUrl);
                    web.setThumb(umImage);
                    web.setDescription("مەن بازىرىمدا ياخشى نەرسىنى بايقاپ قالدىم،تېز كەلىپ كۆرۈپ بېقىڭلار!");
                    web.setTitle(goodsNameTagView.getText().toString());
                    new ShareAction(this, new ShareConfig(GoodsInfoPro.this, ShareConfig.ShareType.GOODS)).share(web);
                } catch (NullPointerException e) {
                    ToastHelper.with(GoodsInfoPro.this).show(R.string.get_out_time);
                }
            } else {
                String goodsImage = imageArray2.optJSONObject(0).optString("levelC", "");
                // FutureTarget.get() blocks until the bitmap loads, so it is called on a separate
                // thread. Any failure leaves bitmap null, and the share falls back to share_icon.
                FutureTarget<Bitmap> submit = Glide.with(this)
                        .asBitmap()
                        .load(goodsImage + "")
                        .submit();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = null;
                        try {
                            bitmap = submit.get();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        UMImage umImage;
                        if (bitmap == null) {
                            umImage = new UMImage(GoodsInfoPro.this, R.drawable.share_icon);
                        } else {
                            umImage = new UMImage(GoodsInfoPro.this, bitmap);
                        }
                        UMMin umMin = new UMMin(miniProgramId);
                        umMin.setThumb(umImage);  // 缩略图
                        umMin.setTitle(goodsNameTagView.getText().toString());
                        umMin.setDescription(goodsNameTagView.getText().toString());//描述
                        // Concatenating with "" turns a null into the text "null" instead of
                        // passing null on.
                        umMin.setPath(miniProgramPath + "");//小程序页面路径
                        umMin.setUserName(MyApplication.miniProgramUserName + "");//小程序原始id
                        // This share is started from the worker thread, not the main thread.
                        new ShareAction(GoodsInfoPro.this, new ShareConfig(GoodsInfoPro.this, ShareConfig.ShareType.GOODS)).share(umMin);
                    }
                }).start();
            }

        } else {
            try {
                String goodsImage = imageArray2.optJSONObject(0).optString("levelC", "");
                UMImage umImage;
                if (TextUtils.isEmpty(goodsImage)) {
                    umImage = new UMImage(GoodsInfoPro.this, R.drawable.share_icon);
                } else {
                    umImage = new UMImage(GoodsInfoPro.this, goodsImage);
                }
                UMWeb web = new UMWeb(shareUrl);
                web.setThumb(umImage);
                web.setDescription("مەن بازىرىمدا ياخشى نەرسىنى بايقاپ قالدىم،تېز كەلىپ كۆرۈپ بېقىڭلار!");
                web.setTitle(goodsNameTagView.getText().toString());
                new ShareAction(this, new ShareConfig(GoodsInfoPro.this, ShareConfig.ShareType.GOODS)).share(web);
            } catch (NullPointerException e) {
                ToastHelper.with(GoodsInfoPro.this).show(R.string.get_out_time);
            }
        }

        // The click report is sent on every branch, even when sharing failed, and before the
        // mini-program thread has finished.
        ClickReportData clickReportData = new ClickReportData(
                ClickReportHelper.getPageName(this),
                "",
                "EVENT_CLICK_SHARE",
                goods.getGoodsId(),
                goods.getGoodsName(),
                "goods");
        ReportManager.getInstance().reportClickEvent(clickReportData);
    }

    /**
     * 加入购物车弹窗
     */
    private void showAddCartPopup() {
        // Shows the "added to cart" popup next to whichever cart icon is visible and closes it
        // after 3 seconds.
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_add_shopcart_success, null);
        PopupWindow popupWindowNew = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindowNew.setAnimationStyle(R.style.scaleRightTop);
        // If neither bar is visible the popup is never shown, but the delayed dismiss still runs.
        if (primaryBar.getVisibility() == View.VISIBLE) {
            // getWidth() returns the width given to the constructor, which is WRAP_CONTENT (-2),
            // so the x offset is -(dp2px(100) - 2). This places the popup to the left of the
            // anchor.
            popupWindowNew.showAsDropDown(cartIconView, -(DpUtil.dp2px(this, 100.0F) + popupWindowNew.getWidth()), 0);
        } else if (goodsDetailIndicatorContainer.getVisibility() == View.VISIBLE){
            popupWindowNew.showAsDropDown(secondaryCartIcon, -(DpUtil.dp2px(this, 105.0F) + popupWindowNew.getWidth()), 0);
        }
        contentView.findViewById(R.id.popup_goto_shop_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // isMargin is passed whether the target is the cart or the login screen.
                intent.putExtra("isMargin", true);
                if (AppPrefs.getInstance(getApplicationContext()).isLoggedIn()) {
                    intent.setClass(GoodsInfoPro.this, ShoppingCartActivity.class);
                    MyApplication.refreshCartFlag = true;
                } else {
                    intent.setClass(GoodsInfoPro.this, Login.class);
                }
                startActivity(intent);
            }
        });

        // new Handler() binds to the calling thread's Looper, so this method must run on the main
        // thread. The dismiss fires 3000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                popupWindowNew.dismiss();
            }
        }, 3000);
    }

    /**
     * The dialog is built once and reused, so group_purchase_id and groupQuantity are read only on
     * the first call. group_purchase_id must be present, since toString() is called on it.
     */
    private void showGroupPurchaseDialog() {
        if (groupDialog == null) {
            groupDialog = new GroupBuyingDialog(GoodsInfoPro.this, goodsData.get("group_purchase_id").toString(), groupQuantity, new GroupBuyDialog.GroupBuyListener() {
                @Override
                public void onStartRequested(String selectedGroupId) {
                    groupId = selectedGroupId;
                    groupSelected = true;
                    if (buyNowFlag) {
                        Intent intentB = new Intent();
                        if (AppPrefs.getInstance(GoodsInfoPro.this).isLoggedIn()) {
                            // The cart id is goodsId joined with "|1"; for example, goodsId "123"
                            // gives "123|1". ifcart "0" marks a direct order rather than a
                            // checkout from the cart.
                            intentB.putExtra("cart_id", goodsId + "|1");
                            intentB.putExtra("ifcart", "0");
                            intentB.putExtra("groupBuyFlag", true);
                            intentB.putExtra("groupId", selectedGroupId);
                            if (!TextUtils.isEmpty(addressId)) {
                                intentB.putExtra("address_id", addressId);
                            }
                            intentB.setClass(GoodsInfoPro.this, AddOrder.class);
                            startActivity(intentB);
                        } else {
                            intentB.setClass(GoodsInfoPro.this, Login.class);
                            startActivity(intentB);
                        }
                        // The cart refresh flag is set even when the user was sent to login
                        // instead.
                        MyApplication.refreshCartFlag = true;
                    } else {
                        // When select_cat is visible, showPopup2 opens instead of ordering
                        // directly.
                        if (findViewById(R.id.select_cat).getVisibility() == View.VISIBLE) {
                            showPopup2(true, "");
                        } else {
                            Intent intentB = new Intent();
                            if (AppPrefs.getInstance(GoodsInfoPro.this).isLoggedIn()) {
                                intentB.putExtra("cart_id", goodsId + "|1");
                                intentB.putExtra("ifcart", "0");
                                intentB.putExtra("groupBuyFlag", true);
                                intentB.putExtra("groupId", selectedGroupId);
                                if (!TextUtils.isEmpty(addressId)) {
                                    intentB.putExtra("address_id", addressId);
                                }
                                intentB.setClass(GoodsInfoPro.this, AddOrder.class);
                                startActivity(intentB);
                            } else {
                                intentB.setClass(GoodsInfoPro.this, Login.class);
                                startActivity(intentB);
                            }
                            MyApplication.refreshCartFlag = true;
                        }
                    }

                }

                @Override
                public void onDismissRequested() {
                    showDetailPopup();
                }

                @Override
                public void onJoinRequested(Dialog dialog, String hostOrderId, String hostMemberId) {

                requestPurchaseShare(dialog,hostMemberId, hostOrderId);

                }

            });
        }
        // Guards against showing the same dialog twice.
        if (!groupDialog.isShowing())
            groupDialog.loadGoods();

    }

    /**
     * Logged-in users get the count from the server; otherwise it is the sum of two local record
     * counts. Both badges always show the same number.
     */
    private void refreshCartBadges() {
        if (AppPrefs.getInstance(this).isLoggedIn()) {
            String url = MyApplication.baseUrl + "bz_ctr=member_cart&bz_func=cart_number";
            Map<String, String> paramsNew = new HashMap<>();
            paramsNew.put("key", AppPrefs.getInstance(this).getUserKey());
            HttpClient.getInstance(this).request(url, paramsNew, new HttpClient.HttpCallback() {
                @Override
                public void onErrors(okhttp3.Call error, Exception exception) {
                    ToastHelper.with(GoodsInfoPro.this).show(R.string.get_out_time);
                }

                @Override
                public void onSuccess(JSONObject object) {
                    // Only status_code "303006" counts as success; any other reply, or a null
                    // object, shows the timeout toast.
                    if (object != null && object.optString("status_code").equals("303006")) {
                        JSONObject infoObject = object.optJSONObject("datas");
                        int cartCount = 0;
                        try {
                            // A missing "datas" object or a non-numeric cart_number is caught, so
                            // the badge falls back to 0.
                            cartCount = Integer.parseInt(infoObject.optString("cart_number"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        cartBadgeView.setBadgeCount(cartCount);
                        messageBadgeView.setBadgeCount(cartCount);
                    } else {
                        ToastHelper.with(GoodsInfoPro.this).show(R.string.get_out_time);
                    }
                }
            });
        } else {
            // 未登录时，购物车数量取本地数据库中的记录数
            long total = 0;
            long tempTotal = MyApplication.getInstance().getDaoSession().getCartGoodsDao().queryBuilder().buildCount().count();
            total = total + tempTotal;
            tempTotal = MyApplication.getInstance().getDaoSession().getCartGroupDao().queryBuilder().buildCount().count();
            total = total + tempTotal;
            // intValue() truncates a total above Integer.MAX_VALUE.
            int toInt = new Long(total).intValue();
            cartBadgeView.setBadgeCount(toInt);
            messageBadgeView.setBadgeCount(toInt);
        }
    }

    private void refreshPromotionInfo() {
             // Only one warm-up banner is shown, checked in this order: goods start_time against
             // now_time, then the first activity not yet started, then discount_rule, then
             // pick_info; if none applies the container is hidden. The first case needs both times
             // non-empty and getTimeDiffMillis(start_time, now_time) above zero.
             if (goodsData.get("start_time") != null && !goodsData.get("start_time").toString().equals("") && goodsData.get("now_time") != null && !goodsData.get("now_time").toString().equals("") && getTimeDiffMillis(goodsData.get("start_time").toString(), goodsData.get("now_time").toString()) > 0) {
                 // start_time is in seconds and is multiplied by 1000 for Date, so 60 becomes
                 // 60000 ms; it is formatted as "yyyy/MM/dd HH:mm" in the device time zone.
                 long start_time = Long.parseLong(goodsData.get("start_time").toString());
                 SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
                 String startTimeStr = dateFormat.format(new Date(start_time * 1000));
                 // Promotion types "1" and "2" differ only in title and notice text; type "0"
                 // shows the banner only when goods_group_purchase is "3", and any other type
                 // hides it. active_price must be present in all three, since toString() is called
                 // on it.
                 if (goodsData.get("goods_promotion_type").toString().equals("1")) {//限时抢购
                     promotionContainer.setVisibility(View.VISIBLE);
                     promoPriceText.setText("¥" + goodsData.get("active_price").toString());
                     promoTitleText.setText(getResources().getString(R.string.price_spike));
                     promoNoticeText.setText(getResources().getString(R.string.spike_notice));
                     promoTimeLabel.setText(getResources().getString(R.string.warmup_start));
                     promoTimeText.setText(startTimeStr);
                 } else if (goodsData.get("goods_promotion_type").toString().equals("2")){
                     promotionContainer.setVisibility(View.VISIBLE);
                     promoPriceText.setText("¥" + goodsData.get("active_price").toString());
                     promoTitleText.setText(getResources().getString(R.string.price_discount));
                     promoNoticeText.setText(getResources().getString(R.string.discount_notice));
                     promoTimeLabel.setText(getResources().getString(R.string.warmup_start));
                     promoTimeText.setText(startTimeStr);
                 } else if (goodsData.get("goods_promotion_type").toString().equals("0")) {
                     if (goodsData.get("goods_group_purchase").toString().equals("3")) {//拼团商品（预热）
                         promotionContainer.setVisibility(View.VISIBLE);
                         promoPriceText.setText("¥" + goodsData.get("active_price").toString());
                         promoTitleText.setText(getResources().getString(R.string.price_fightgroup));
                         promoNoticeText.setText(getResources().getString(R.string.fightgroup_notice));
                         promoTimeLabel.setText(getResources().getString(R.string.warmup_start));
                         promoTimeText.setText(startTimeStr);
                     } else {
                         promotionContainer.setVisibility(View.GONE);
                     }
                 }
                 else{
                      promotionContainer.setVisibility(View.GONE);
                  }
             }else if(activityArray!=null){
                 JSONObject jsonObject = null;
                 // Takes the first activity whose is_start is "0" and ignores the rest.
                 for(int i = 0;i<activityArray.length();i++){
                     JSONObject jsonItem = activityArray.optJSONObject(i);
                     if(jsonItem!=null&&jsonItem.optString("is_start").toString().equals("0")){
                         jsonObject = jsonItem;
                         break;
                     }
                 }
                 if(jsonObject!=null){

                     promotionContainer.setVisibility(View.VISIBLE);
                     promoNoticeText.setText(getResources().getString(R.string.fullreduction_notice));
                     promoTimeLabel.setText(getResources().getString(R.string.warmup_time));
                     SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
                     long start_time = 0;
                     try {
                         // A missing or non-numeric time stays 0 and is then formatted as the
                         // epoch instead of failing.
                         start_time = Long.parseLong(jsonObject.optString("start_time").toString())*1000;
                     }catch (Exception e){

                     }
                     long end_time = 0;
                     try {
                         end_time = Long.parseLong(jsonObject.optString("end_time").toString())*1000;
                     }catch (Exception e){

                     }
                     // When both times give the same "D" text, the range is shown with the "M"
                     // format instead.
                     if(formatTime(start_time,"D").equals(formatTime(end_time,"D"))){
                         promoTimeText.setText(formatTime(start_time,"M")+"-"+formatTime(end_time,"M"));
                     }else promoTimeText.setText(formatTime(start_time,"D")+"-"+formatTime(end_time,"D"));
                     // The resource text holds the literal tokens "2-0-0" and "2.0", which are
                     // swapped for activity_limit and activity_price, each defaulting to "0".
                     promoTitleText.setText(getResources().getString(R.string.warmup_manjian).replace("2-0-0",jsonObject.optString("activity_limit","0")).replace("2.0",jsonObject.optString("activity_price","0")));
                     // These rule-based banners have no single price, so the price view is hidden.
                     promoPriceText.setVisibility(View.GONE);

                 }else promotionContainer.setVisibility(View.GONE);
             }else if(goodsData.get("discount_rule")!=null){
                 // The cast requires discount_rule to be stored as a JSONObject; anything else
                 // throws ClassCastException.
                 JSONObject jsonObject = (JSONObject) goodsData.get("discount_rule");
                 if(jsonObject!=null&&jsonObject.optString("discount_start").equals("0")){
                     JSONArray discount_rule = jsonObject.optJSONArray("discount_rule");
                     JSONObject discount_detail = jsonObject.optJSONObject("discount_detail");
                     if(discount_rule!=null&&discount_rule.length()>0&&discount_detail!=null){
                         // Only the first rule is shown, even when several tiers exist.
                         JSONObject jsonObject1 = discount_rule.optJSONObject(0);
                         promotionContainer.setVisibility(View.VISIBLE);
                         promoNoticeText.setText(getResources().getString(R.string.fullitemdiscount_notice));
                         promoTimeLabel.setText(getResources().getString(R.string.warmup_time));
                         BazirimTextView tv_warmupname2 = findViewById(R.id.tv_warmupname2);
                         BazirimTextView tv_warmupdesc2 = findViewById(R.id.tv_warmupdesc2);
                         tv_warmupname2.setText(getResources().getString(R.string.fullitemdiscount_notice));
                         long start_time = 0;
                         try {
                             start_time = Long.parseLong(discount_detail.optString("start_time").toString())*1000;
                         }catch (Exception e){
                         }
                         long end_time = 0;
                         try {
                             end_time = Long.parseLong(discount_detail.optString("end_time").toString())*1000;
                         }catch (Exception e){
                         }
                         if(formatTime(start_time,"D").equals(formatTime(end_time,"D"))){
                             // For a same-day range the second half is the end time as HH:mm, even
                             // though the variable is named start_time_str.
                             String start_time_str = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(end_time));
                             promoTimeText.setText(formatTime(start_time,"M")+"-"+start_time_str);
                         }else promoTimeText.setText(formatTime(start_time,"D")+"-"+formatTime(end_time,"D"));
                         // String.replace swaps every occurrence, so the resource text must
                         // contain "3" and "Y" only as placeholders; any other "3" would be
                         // replaced as well.
                         promoTitleText.setText(getResources().getString(R.string.warmup_manjianjian).replace("3",jsonObject1.optString("limit_number")).replace("Y",jsonObject1.optString("discount")));
                         tv_warmupdesc2.setText(getResources().getString(R.string.warmup_manjianjian).replace("3",jsonObject1.optString("limit_number")).replace("Y",jsonObject1.optString("discount")));
                         // When this value is 1, ll_warmup_default is shown; otherwise
                         // ll_discount_manjian is shown. Both are filled in above, so switching
                         // between them needs no reload.
                         if (com.finddreams.languagelib.MultiLanguageUtil.getInstance().getLanguageType()==1){
                             findViewById(R.id.ll_warmup_default).setVisibility(View.VISIBLE);
                                findViewById(R.id.ll_discount_manjian).setVisibility(View.GONE);
                         }else {
                                findViewById(R.id.ll_warmup_default).setVisibility(View.GONE);
                                findViewById(R.id.ll_discount_manjian).setVisibility(View.VISIBLE);
                         }
                         promoPriceText.setVisibility(View.GONE);
                     }else promotionContainer.setVisibility(View.GONE);

                 }else promotionContainer.setVisibility(View.GONE);
             } else if(goodsData.get("pick_info")!=null){
                 JSONObject jsonObject = (JSONObject) goodsData.get("pick_info");
                 if(jsonObject!=null&&jsonObject.optString("active_start").equals("0")){
                     JSONArray discount_rule = jsonObject.optJSONArray("pick_rule");
                     if(discount_rule!=null&&discount_rule.length()>0){
                         JSONObject jsonObject1 = discount_rule.optJSONObject(0);
                         promotionContainer.setVisibility(View.VISIBLE);
                         promoNoticeText.setText(getResources().getString(R.string.n_activity_notice));
                         promoTimeLabel.setText(getResources().getString(R.string.warmup_time));
                         BazirimTextView tv_warmupname2 = findViewById(R.id.tv_warmupname2);
                         BazirimTextView tv_warmupdesc2 = findViewById(R.id.tv_warmupdesc2);
                         // The pick_info branch reuses the full-item discount notice for
                         // tv_warmupname2.
                         tv_warmupname2.setText(getResources().getString(R.string.fullitemdiscount_notice));
                         long start_time = 0;
                         try {
                             start_time = Long.parseLong(jsonObject.optString("start_time").toString())*1000;
                         }catch (Exception e){
                         }
                         long end_time = 0;
                         try {
                             end_time = Long.parseLong(jsonObject.optString("end_time").toString())*1000;
                         }catch (Exception e){
                         }
                         if(formatTime(start_time,"D").equals(formatTime(end_time,"D"))){
                             String start_time_str = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(end_time));
                             promoTimeText.setText(formatTime(start_time,"M")+"-"+start_time_str);
                         }else promoTimeText.setText(formatTime(start_time,"D")+"-"+formatTime(end_time,"D"));
                         // pick_amount is substituted first, so a pick_amount that itself contains
                         // "1433223" would be replaced again by pick_number.
                         promoTitleText.setText(getResources().getString(R.string.pick_rule_detail_des).replace("1009125",jsonObject1.optString("pick_amount")).replace("1433223",jsonObject1.optString("pick_number")));
                         tv_warmupdesc2.setText(getResources().getString(R.string.pick_rule_detail_des).replace("1009125",jsonObject1.optString("pick_amount")).replace("1433223",jsonObject1.optString("pick_number")));

                         if (com.finddreams.languagelib.MultiLanguageUtil.getInstance().getLanguageType()==1){
                             findViewById(R.id.ll_warmup_default).setVisibility(View.VISIBLE);
                             findViewById(R.id.ll_discount_manjian).setVisibility(View.GONE);
                         }else {
                             findViewById(R.id.ll_warmup_default).setVisibility(View.GONE);
                             findViewById(R.id.ll_discount_manjian).setVisibility(View.VISIBLE);
                         }
                         promoPriceText.setVisibility(View.GONE);
                     }else promotionContainer.setVisibility(View.GONE);

                 }else promotionContainer.setVisibility(View.GONE);

             }
         else promotionContainer.setVisibility(View.GONE);
    }
}
