package com.veldadex.mobimarketsim.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.quavoria.VideoWidget;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.GoodsPagerAdapter;
import com.veldadex.mobimarketsim.analytics.ClickReportParams;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.analytics.device.ClickReportHelper;
import com.veldadex.mobimarketsim.common.ActivityStack;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.event.MemberStatusEvent;
import com.veldadex.mobimarketsim.model.Goods;
import com.veldadex.mobimarketsim.model.ServiceGroupConfigBean;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.selfview.AddAndSubView;
import com.veldadex.mobimarketsim.selfview.AutofitViewPager;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.selfview.ToastHelper;
import com.veldadex.mobimarketsim.selfview.follow.ShopFollowHelper;
import com.veldadex.mobimarketsim.ui.shoppingcart.ShoppingCartActivity;
import com.veldadex.mobimarketsim.ui.store.StoreActivity;
import com.veldadex.mobimarketsim.utils.ChatHelper;
import com.veldadex.mobimarketsim.utils.CustomerServiceLoader;
import com.veldadex.mobimarketsim.utils.pagetrack.PageResolver;
import com.veldadex.mobimarketsim.utils.pagetrack.info.SeatPageInfo;
import com.qiyukf.unicorn.api.ProductDetail;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * Goods detail screen. It handles video placement across orientations, buy, group-buy and cart
 * flows, favorites, shop follow, customer-service chat and address selection.
 */
public class GoodsInfoPro extends BaseActivity implements View.OnClickListener {

    private VideoWidget videoWidget;
    private FrameLayout fullScreenLayout;
    private FrameLayout bottomVideoContainer;

    private GoodsPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private AutofitViewPager autofitViewPager;
    JSONArray imageArray2;//商品图片链接
    private Goods goods;

    private Boolean cartAddPending;
    private Boolean activityRunning;
    private int goodsStorage;//商品库存
    private ShopFollowHelper followHelper;
//判斷商品有沒有收藏    0没有收藏过 1收藏过
    private int favoriteState;

    private boolean buyNowFlag;

    private TextView brandText;
    private SongTiTextView bargainTextView;
    // 购买数量
    AddAndSubView quantityView;
    private TextView chosenSpecView;
    private LinearLayout collectLayout;
    private TextView labelText;
    private TextView nameText;
    private TextView priceRangeText;
    private BazirimTextView discountText;
private int activityStatus;
    private ImageView fullPlayControlImage;
    private ImageView fullscreenButton;
    private TextView commentTimeText;
    private TextView shopNameText2;
    private ImageView followIconView;
    // 配送至
    private BazirimTextView addressTextView;
    private PopupWindow popupWindow;
    private int selectedSpecIndex;

    private String groupId;
    private boolean groupAvailable;
    String goodsId = "";
    private String storeId;

    Map<String, Object> goodsData;
    private JSONArray commendGoods;
    private String addressId;
    private String addressInfo;
    private boolean needsTransitionAnim;
    private boolean needsRelaunch;
    private Intent launchIntent;

    @Subscribe(threadMode = ThreadMode.MAIN)//需要使用在主線程更新資料
    public void JudgeShowNewUserPrice(MemberStatusEvent newUserPriceEvent) {
        if (ActivityStack.getInstance().getTopActivity() instanceof GoodsInfoPro){
            needsTransitionAnim=true;
            launchIntent.putExtra("isAnim",true);
            launchIntent.setClass(this,GoodsInfoPro.class);
            startActivity(launchIntent);
            finish();
        }else {
            needsRelaunch =true;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                case 1:
                    // Only non-empty extras replace the current address, so a result without them
                    // keeps the previous choice. Request code 1 matches the startActivityForResult
                    // call for the address list in onClick.
                    if (!TextUtils.isEmpty(data.getStringExtra("address_id"))) {
                        addressId = data.getStringExtra("address_id");
                    }
                    if (!TextUtils.isEmpty(data.getStringExtra("addrs_info_han"))) {
                        addressInfo = data.getStringExtra("addrs_info_han");
                        addressTextView.setText(addressInfo);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private boolean pendingRefresh;

    @Override
    public void onBackPressed() {
        Map<String, String> map = ClickReportParams.buildParams(goods);
        ClickReportData data = new ClickReportData(ClickReportHelper.getPageName(this)
                , "", "EVENT_BACK", goods.getGoodsId(), goods.getGoodsName(), "goods", map);
        ReportManager.getInstance().reportClickEvent(data);

        // The click report above runs first on every back press, so goods must be loaded by then.
        // A page opened with "fromLoading" has no screen to return to, so it goes to Main with
        // "selected" 1 instead of popping the stack.
        boolean fromLoading = getIntent().getBooleanExtra("fromLoading", false);
        if (fromLoading) {
            Intent intent = new Intent(GoodsInfoPro.this, Main.class);
            intent.putExtra("selected", 1);
            startActivity(intent);
            finish();
        } else if (videoWidget != null) {
            videoWidget.exitFullscreen();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Routes every clickable view on the page. Most purchase paths return early while goodsData is
     * null and send logged-out users to Login.
     */
    @Override
    public void onClick(View v) {
        Intent intent_goods_info_store;
        switch (v.getId()) {
            case R.id.ll_service:
                if (goodsData == null) {
                    return;
                }

                intent_goods_info_store = new Intent();
                if (AppPrefs.getInstance(this).isLoggedIn()) {
                    if (goodsData != null) {
                        String goods_url = goodsData
                                .get("goods_url").toString();

                        // Page tracking values are appended with "&", which gives a valid query
                        // only when goods_url already carries one. For example, "...?id=5" with
                        // page id "p1" becomes "...?id=5&page_id=p1". Empty values are skipped.
                        SeatPageInfo pageInfo2=PageResolver.current();
                        String pageId=pageInfo2.getPageId();
                        String value=pageInfo2.getPageValue();
                        String seatId=pageInfo2.getSeatId();
                        if(!TextUtils.isEmpty(pageId))
                            goods_url=goods_url+"&page_id="+pageId;
                        if(!TextUtils.isEmpty(value))
                            goods_url=goods_url+"&page_value="+value;
                        if(!TextUtils.isEmpty(seatId))
                            goods_url=goods_url+"&seat_id="+seatId;

                        // The first image's "levelC" entry is the card picture, so imageArray2
                        // must hold at least one object here. On an empty array optJSONObject
                        // returns null and the optString call throws.
                        String imgUrl = imageArray2.optJSONObject(0).optString("levelC");
                        final ProductDetail detail = new ProductDetail.Builder()
                                .setPicture(imgUrl)
                                .setDesc("")
                                .setUrl(goods_url)
                                .setTitle(goodsData.get("goods_name").toString())
                                .setNote(goodsData.get("goods_price").toString())
                                .setShow(1)
                                .setAlwaysSend(true)
                                .build();
                        // Chat opens only after the service group config has loaded. goodsData is
                        // read inside the callback at that time, not when the click happened.
                        CustomerServiceLoader.loadServiceGroup(new CustomerServiceLoader.LoadCallback(){
                            @Override
                            protected void onLoaded(ServiceGroupConfigBean.DatasBean data) {
                                ChatHelper.startService(GoodsInfoPro.this,goodsData.get("service_group").toString(), AppPrefs.getInstance(GoodsInfoPro.this).getUserHeadPic(), detail);
                            }
                        });
                    }

                } else {
                    intent_goods_info_store.setClass(this, Login.class);
                    startActivity(intent_goods_info_store);
                }
                break;
            case R.id.value:
                clickValue(v);
                break;
            case R.id.buy:
                if (goodsData == null) {
                    return;
                }
                if (AppPrefs.getInstance(getApplicationContext()).isLoggedIn()) {
                    // While the spec selector row is visible, buying goes through the popup first
                    // so that spec and quantity get chosen. The direct path below always orders
                    // quantity 1.
                    if (findViewById(R.id.select_cat).getVisibility() == View.VISIBLE) {
                        showPopup2(true,getResources().getString(R.string.buy_now));
                        return;
                    }
                    intent_goods_info_store = new Intent();
                    if (AppPrefs.getInstance(this).isLoggedIn()) {
                        // cart_id is "goodsId|quantity", e.g. "123|1". ifcart "0" goes with every
                        // direct-order path in this method.
                        intent_goods_info_store.putExtra("cart_id", goodsId
                                + "|1");
                        intent_goods_info_store.putExtra("ifcart", "0");
                        if (!TextUtils.isEmpty(addressId)) {
                            intent_goods_info_store.putExtra("address_id", addressId);
                        }
                        intent_goods_info_store
                                .setClass(this, AddOrder.class);
                        startActivity(intent_goods_info_store);
                    } else {
                        intent_goods_info_store.setClass(this, Login.class);
                        startActivity(intent_goods_info_store);
                    }
                    MyApplication.buyNowStarted = true;
                } else {
                    startActivity(new Intent(this
                            , Login.class));
                }

                break;
            case R.id.more_comment:
            case R.id.comment_img_ll:
                intent_goods_info_store = new Intent();
                intent_goods_info_store.setClass(this,
                        CommentList.class);
                intent_goods_info_store.putExtra("goods_id", goodsId);
                startActivity(intent_goods_info_store);
                break;
            case R.id.ll_store:
                intent_goods_info_store = new Intent();
                intent_goods_info_store.putExtra("isMargin", true);
                intent_goods_info_store.setClass(this
                        , ShoppingCartActivity.class);
                MyApplication.buyNowStarted = true;
                startActivity(intent_goods_info_store);
                break;
            case R.id.rl_buy_songle:

                if (goodsData == null) {
                    return;
                }
                // Both fields are reset on every press, so state left by an earlier group press
                // does not carry over into a single purchase.
                groupId = "";
                groupAvailable = false;
                if (AppPrefs.getInstance(getApplicationContext()).isLoggedIn()) {
                    if (buyNowFlag) {
                        if (findViewById(R.id.select_cat).getVisibility() == View.VISIBLE) {
                            showPopup2(true,"");
                            return;
                        }
                        intent_goods_info_store = new Intent();
                        if (AppPrefs.getInstance(this)
                                .isLoggedIn()) {
                            intent_goods_info_store.putExtra("cart_id", goodsId
                                    + "|" + 1);
                            intent_goods_info_store.putExtra("ifcart", "0");
                            if (!TextUtils.isEmpty(addressId)) {
                                intent_goods_info_store.putExtra("address_id", addressId);
                            }
                            intent_goods_info_store.setClass(
                                    this, AddOrder.class);
                            startActivity(intent_goods_info_store);
                        } else {
                            intent_goods_info_store.setClass(this
                                    , Login.class);
                            startActivity(intent_goods_info_store);
                        }
                        MyApplication.buyNowStarted = true;
                    } else {
                        if (findViewById(R.id.select_cat).getVisibility() == View.VISIBLE) {
                            showPopup2(true,"");
                            return;
                        }
                        intent_goods_info_store = new Intent();
                        if (AppPrefs.getInstance(this).isLoggedIn()) {
                            intent_goods_info_store.putExtra("cart_id", goodsId
                                    + "|" + 1);
                            intent_goods_info_store.putExtra("ifcart", "0");
                            if (!TextUtils.isEmpty(addressId)) {
                                intent_goods_info_store.putExtra("address_id", addressId);
                            }
                            intent_goods_info_store.setClass(this, AddOrder.class);
                            startActivity(intent_goods_info_store);
                        } else {
                            intent_goods_info_store.setClass(this, Login.class);
                            startActivity(intent_goods_info_store);
                        }
                        MyApplication.buyNowStarted = true;
                    }
                } else {
                    startActivity(new Intent(this, Login.class));
                }
                break;

            case R.id.rl_group:

                if (goodsData == null) {
                    return;
                }

                // Same reset as the single-buy button, but groupAvailable is set true. This path
                // also adds groupBuyFlag and passes no address_id.
                groupId = "";
                groupAvailable = true;
                if (AppPrefs.getInstance(getApplicationContext()).isLoggedIn()) {

                    if (findViewById(R.id.select_cat).getVisibility() == View.VISIBLE) {
                        showPopup2(true,"");
                        return;
                    }
                    intent_goods_info_store = new Intent();
                    if (AppPrefs.getInstance(this).isLoggedIn()) {
                        intent_goods_info_store.putExtra("cart_id", goodsId + "|" + 1);
                        intent_goods_info_store.putExtra("ifcart", "0");
                        intent_goods_info_store.putExtra("groupBuyFlag", true);

                        intent_goods_info_store.setClass(this, AddOrder.class);
                        startActivity(intent_goods_info_store);
                    } else {
                        intent_goods_info_store.setClass(this, Login.class);
                        startActivity(intent_goods_info_store);
                    }
                    MyApplication.buyNowStarted = true;
                } else {
                    startActivity(new Intent(this, Login.class));
                }
                break;


            case R.id.addShoppingCart:

                if (goodsData == null) {
                    return;
                }
                if (AppPrefs.getInstance(getApplicationContext()).isLoggedIn()) {


                    if (findViewById(R.id.select_cat).getVisibility() == View.VISIBLE) {
                        showPopup2(true,getResources().getString(R.string.add_shoppingcart));
                        return;
                    }
                    addToCart2();
                } else {

                    if (findViewById(R.id.select_cat).getVisibility() == View.VISIBLE) {
                        showPopup2(true,getResources().getString(R.string.add_shoppingcart));
                        return;
                    }
                    addToCart2();

                }
                break;

            case R.id.goods_shop_gotoshop:
                intent_goods_info_store = new Intent(this,
                        StoreActivity.class);
                intent_goods_info_store.putExtra("store_id", storeId);
                startActivity(intent_goods_info_store);

                break;
            case R.id.goods_shop_follow:
            case R.id.goods_shop_attention:
                // The follow icon's tag must be an Integer, with 1 meaning followed. A missing tag
                // fails on unboxing. Unfollowing needs no login check here, but following does.
                if ((Integer) followIconView.getTag() == 1) {
                    followHelper.unfollow();
                } else if (AppPrefs.getInstance(this).isLoggedIn()) {
                    followStore();
                } else {
                    intent_goods_info_store= new Intent();
                    intent_goods_info_store.setClass(this, Login.class);
                    startActivity(intent_goods_info_store);
                }
                break;
            case R.id.ll_collect:
                if (goodsData == null) {
                    return;
                }
                // The listener is detached before the favorite request so repeated taps cannot
                // send a second add or remove. It stays detached until something sets it again.
                collectLayout.setOnClickListener(null);
                clickAnimation(findViewById(R.id.ll_collect));

                if (favoriteState == 1) {
                    removeFavorite();
                } else {
                    addFavorite();
                }
                break;
            case R.id.indicator_back:
            case R.id.back:
                onBackPressed();
                break;
            // These cart and shopping icon ids call shareGoods, and only once goodsData has
            // loaded.
            case R.id.indicator_shop_cart:
            case R.id.shopping:
                if (goodsData == null) {
                    return;
                }
                shareGoods();
                break;
            case R.id.question_more_layout:
                Intent intent = new Intent(GoodsInfoPro.this, QuestionActivity.class);
                intent.putExtra("goods_id", goodsId);
                intent.putExtra(
                        "question_number",
                        goodsData
                                .get("question_number")
                                .toString());
                startActivity(intent);
                break;
            case R.id.goods_package:
            case R.id.ll_pacageprice:
            case R.id.package_ll:
                intent_goods_info_store = new Intent();
                intent_goods_info_store.putExtra("goods_id", goodsId);
                intent_goods_info_store.setClass(this,
                        GoodsPackageList.class);
                startActivity(intent_goods_info_store);
                break;

            case R.id.goods_activity_layout:
                showDetailPopup();
                break;
            case R.id.rl_go_store:
                Intent intent_goods_info = new Intent(this, StoreActivity.class);
                intent_goods_info.putExtra("store_id", storeId);
                startActivity(intent_goods_info);
                AppPrefs.getInstance(this).markIntoShop();
                break;
            case R.id.select_cat:
                //进入选择商品属性页面，点击立即购买
                if (goodsData.get("goods_promotion_type").equals("0") && !goodsData.get("goods_group_purchase").toString().equals("3")) {
                    showPopup2(false,getResources().getString(R.string.buy_now));
                } else if (goodsData.get("goods_group_purchase").toString().equals("3") && (activityStatus == 0)) {
                    showPopup2(false,getResources().getString(R.string.buy_now));
                } else if (goodsData.get("goods_group_purchase").toString().equals("3") && !activityRunning) {
                    showPopup2(false,getResources().getString(R.string.buy_now));
                } else if ((Integer) goodsData.get("active_start") == 1) {
                    groupAvailable = true;
                    showPopup2(false,getResources().getString(R.string.buy_now));
                } else if ((Integer) goodsData.get("active_start") == 0) {
                    showPopup2(false,getResources().getString(R.string.buy_now));
                }
                break;
            case R.id.goto_question:
                intent_goods_info_store = new Intent(GoodsInfoPro.this, AskQuestionActivity.class);
                if (goodsData == null) {
                    return;
                }
                intent_goods_info_store.putExtra("goods_id", goodsId);
                intent_goods_info_store.putExtra("goods_name", goodsData.get("goods_name").toString());
                intent_goods_info_store.putExtra("goods_image", imageArray2.optJSONObject(0).optString("levelC"));
                startActivity(intent_goods_info_store);
                break;
            //进入收货地址
            case R.id.ll_goaddress:
                Intent intent_predsendtime = new Intent();
                if (AppPrefs.getInstance(this).isLoggedIn()) {
                    intent_predsendtime.putExtra("tag", 0);
                    intent_predsendtime.setClass(this, AddressManager.class);
                    startActivityForResult(intent_predsendtime, 1);
                } else {
                    intent_predsendtime.setClass(this, Login.class);
                    startActivity(intent_predsendtime);
                }
                break;
            case R.id.select_voucher:
                if (AppPrefs.getInstance(this).isLoggedIn()) {
                    showVoucherPopup();
                } else {
                    startActivity(new Intent(this
                            , Login.class));
                }
                break;
            case R.id.ll_goodsinfo_assemble_onepeople:
                showGroupPurchaseDialog();
                break;
            case R.id.songTiTextView1:
                if (goodsData == null){
                    return;
                }else if (Integer.valueOf(goodsData.get("goods_state").toString()) == 0||Integer.valueOf(goodsData.get("goods_state").toString()) == 10) {
                    showMessage(getResources().getString(R.string.storage) + "0");
                    popupWindow.dismiss();
                    cartAddPending = false;
                } else {
                    if (goodsStorage == 0) {
                        showMessage(getResources().getString(R.string.storage) + "0");
                        popupWindow.dismiss();
                        cartAddPending = false;
                        return;
                    }
                    // A quantity of 0 is rejected before any cart or order step.
                    if (quantityView.getNum() == 0) {
                        ToastHelper.getInstance(this).show(R.string.input_more);
                        return;
                    }
                    // The popup button's text picks the action. Only a label equal to
                    // R.string.add_shoppingcart adds to the cart. Any other label, including the
                    // empty one passed by the buy buttons, places an order.
                    if(((TextView) v).getText().equals(getResources().getString(R.string.add_shoppingcart))){
                        addToCart();
                    }else {

                        intent_goods_info_store = new Intent();
                        popupWindow.dismiss();
                        if (AppPrefs.getInstance(this)
                                .isLoggedIn()) {
                            // The quantity comes from the popup, e.g. goods "88" with 3 chosen
                            // gives "88|3".
                            intent_goods_info_store.putExtra("cart_id", goodsId
                                    + "|" + quantityView.getNum());
                            intent_goods_info_store.putExtra("ifcart", "0");
                            if (!TextUtils.isEmpty(addressId)) {
                                intent_goods_info_store.putExtra("address_id", addressId);
                            }
                            intent_goods_info_store.setClass(
                                    this, AddOrder.class);
                            startActivity(intent_goods_info_store);
                        } else {
                            intent_goods_info_store.setClass(this
                                    , Login.class);
                            startActivity(intent_goods_info_store);
                        }
                        MyApplication.buyNowStarted = true;
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This runs before the null check on newConfig, so videoWidget must exist whenever a
        // configuration change reaches this page.
        videoWidget.setOrientation(newConfig);
        if (newConfig != null) {

            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // back to portrait: put the video into the bottom container or the current pager page
                fullscreenButton.setVisibility(fullPlayControlImage.getVisibility());
                fullPlayControlImage.setVisibility(View.INVISIBLE);
                videoWidget.setIv_play_control(fullscreenButton);
                fullScreenLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                fullScreenLayout.removeAllViews();

                // With fullscreen mode 10002 and the portrait button gone, the video returns to
                // the bottom container in controller mode 10002. Otherwise it goes back into the
                // current pager page's fl_ijk holder in mode 10001.
                if (videoWidget.getFullScreenFromMode() == 10002
                        && fullscreenButton.getVisibility() == View.GONE) {
                    bottomVideoContainer.addView(videoWidget);
                    videoWidget.setControllerMode(10002);
                    bottomVideoContainer.setBackgroundColor(getResources().getColor(R.color.black_txt));
                } else {
                    // The current pager page must have a view with an fl_ijk holder. Otherwise the
                    // cast or addView fails.
                    FrameLayout viewPagerContainer = (FrameLayout) pagerAdapter.getPageView(viewPager.getCurrentItem()).findViewById(R.id.fl_ijk);
                    viewPagerContainer.addView(videoWidget);
                    videoWidget.setControllerMode(10001);
                }
            } else {
                // landscape: move the video into the full screen layout
                fullPlayControlImage.setVisibility(fullscreenButton.getVisibility());
                fullscreenButton.setVisibility(View.INVISIBLE);
                videoWidget.setIv_play_control(fullPlayControlImage);
                // The bottom container and the pager holder are both cleared, and the widget is
                // then detached from whatever parent still holds it. Adding it to fullScreenLayout
                // while it has a parent would throw IllegalStateException.
                bottomVideoContainer.removeAllViews();
                bottomVideoContainer.setBackgroundColor(getResources().getColor(R.color.transparent));
                fullScreenLayout.setBackgroundColor(getResources().getColor(R.color.black_txt));
                FrameLayout viewPagerContainer = (FrameLayout) pagerAdapter.getPageView(viewPager.getCurrentItem()).findViewById(R.id.fl_ijk);
                viewPagerContainer.removeAllViews();
                if (videoWidget.getParent() instanceof ViewGroup) {
                    ((ViewGroup) videoWidget.getParent()).removeView(videoWidget);
                }
                fullScreenLayout.addView(videoWidget);
            }


        }
    }

}
