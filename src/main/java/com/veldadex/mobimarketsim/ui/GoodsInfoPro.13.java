package com.veldadex.mobimarketsim.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.quavoria.VideoWidget;
import com.veldadex.busiya.mytabbar.DpUtil;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ClickReportParams;
import com.veldadex.mobimarketsim.analytics.device.ClickReportHelper;
import com.veldadex.mobimarketsim.analytics.device.ReportClickListener;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.model.Goods;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.selfview.AddAndSubView;
import com.veldadex.mobimarketsim.selfview.AutofitViewPager;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.selfview.ToastHelper;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import java.util.Map;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品详情Activity
 */
public class GoodsInfoPro extends BaseActivity implements View.OnClickListener {

    private boolean groupAvailable;
    private boolean groupMode;
    private GoodsPresenter dataHelper;
    private GoodsContentPage contentPage;
    private Set<String> selectedSpecs;
    private JSONArray barrageList;
    private Boolean cartAddPending;
    private Boolean activityRunning;

    JSONArray imageArray2;
    String goodsId = "";
    private String miniProgramPath;
    private String addressId;
    private String addressCode;
    private boolean enabled;
    private TextView subtitleView;
    private TextView brandText;
    private RelativeLayout bottomLayout;

    private TextView questionContentTitleText;
    private TextView discountVoucherText;
    private TextView goodsNameText;
    private TextView salesText;
    TextView stockText;

    private int groupQuantity;

    private BazirimTextView countdownView;
    private String groupId;

    Map<String, String> specNameMap;
    Map<String, Object> goodsData;
    private int paddingLeft;
    private int maxOffset;
    private int activityCount;
    private FrameLayout bottomVideoContainer;
    private int goodsStorage;
    Map<String, View> specViewMap;
    private Goods goods;

    private PopupWindow popupWindow;
    AddAndSubView quantityView;
    TextView leftButton;
    TextView rightButton;
    private TextView chosenSpecView;
    private TextView priceRangeText;
    private SimpleDraweeView productImage;
    private VideoWidget videoWidget;
    private AutofitViewPager imagePager;
    private boolean autoAdjustMax;
    private String lastSpecImageKey;
    private Map<String, String> extraReportParams;

    /**
     * 加入购物车
     */
    private void showPopup2(Boolean ifGroup, String txtLeft) {
        // Only one popup at a time; a second tap while it is showing does nothing.
        if ((popupWindow != null && popupWindow.isShowing())) {
            return;
        }
        // Stored before the popup is built so later code can tell group mode from normal purchase.
        groupMode = ifGroup;

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View popupView = layoutInflater.inflate(R.layout.popup_goodsinfo_addgoods, null);
        popupView.setFocusable(true);
        popupView.setFocusableInTouchMode(true);
        if (!ifGroup) {
            popupView.findViewById(R.id.songTiTextView2).setVisibility(View.VISIBLE);
        }
        popupView.findViewById(R.id.goods_info_window_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        int otherHeight = DisplayUtils.getScreenHeight(this); //获取手机高度
        // The popup takes five sixths of the screen height, for example 1600 px on a 1920 px
        // screen.
        int pxHeight = otherHeight * 5 / 6;
        popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, pxHeight);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable lets outside touches dismiss the popup on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the dimming applied after showAtLocation, however the popup is closed.
                setBackgroundAlpha(1.0f);
            }
        });
        popupWindow.showAtLocation(findViewById(R.id.tabbar), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        setBackgroundAlpha(0.5f);


        // Runs after popupWindow is assigned, because the click handlers call
        // popupWindow.dismiss().
        setupPopupView(popupView, txtLeft, ifGroup);
    }

    /**
     * 初始化规格弹窗的视图、按钮及点击埋点
     */
    private void setupPopupView(View popupView, String txtLeft, Boolean ifGroup) {
        Map<String, String> goodsInfo = ClickReportParams.fromGoods(goods);
        final ClickReportData clData = new ClickReportData(ClickReportHelper.getPageName(this), "",
                "", goods.getGoodsId(), goods.getGoodsName(), "goods", goodsInfo);
        clData.getParams().putAll(extraReportParams);
        ReportClickListener reportClickListener = new ReportClickListener(clData) {
            @Override
            protected void onClick(View v, String clControlName) {
                // States 0 and 10 are handled as unavailable and go to the "storage 0" branch
                // below.
                int goodsStatus = Integer.valueOf(goodsData.get("goods_state").toString());
                if (goodsStatus != 0 && Integer.valueOf(goodsData.get("goods_state").toString()) != 10) {
                    // No stock closes the popup; a zero quantity below only warns and keeps it
                    // open.
                    if (goodsStorage == 0) {
                        ToastHelper.getInstance(GoodsInfoPro.this).show(R.string.stocks_not_enough);
                        popupWindow.dismiss();
                        cartAddPending = false;
                        return;
                    }
                    if (quantityView.getNum() == 0) {
                        ToastHelper.getInstance(GoodsInfoPro.this).show(R.string.stocks_not_enough);
                        return;
                    }

                    int selectCount = 0;
                    // Spec views are keyed "1" to "n", and each must carry an Integer tag under
                    // spec_tag_id; tag 1 counts as selected.
                    for (int i = 1; i < specViewMap.size() + 1; i++) {
                        View vv = specViewMap.get("" + i);
                        int flag = (Integer) vv.getTag(R.id.spec_tag_id);
                        if (flag == 1) {
                            selectCount++;
                        }
                    }

                    // At least two spec views must be selected before any purchase action runs.
                    if (selectCount < 2) {
                        ToastHelper.getInstance(GoodsInfoPro.this).show(getResources().getString(R.string.please_choose_spec));
                        return;
                    }
                    TextView txtView = (TextView) v;

                    // The action is chosen by the button's current text, so changing these string
                    // resources changes the routing. Texts matching neither add_shoppingcart nor
                    // initiate_group, such as buy_now, origin_buy or shortbuy_now, go to the
                    // direct-buy branch.
                    if (txtView.getText().equals(getResources().getString(R.string.add_shoppingcart))) {
                        clData.setEventType("EVENT_CLICK_SHOPCART_ADD");
                        addToCart();
                    } else if (txtView.getText()
                            .equals(GoodsInfoPro.this.getResources().getString(R.string.initiate_group))) {
                        clData.setEventType("EVENT_CLICK_BUY");
                        Intent intent1 = new Intent();

                        if (AppPrefs.getInstance(GoodsInfoPro.this).isLoggedIn()) {
                            // A group order may not exceed groupQuantity items.
                            if (quantityView.getNum() > groupQuantity) {
                                ToastHelper.getInstance(GoodsInfoPro.this).show(R.string.out_limit_count);
                                return;
                            }
                            // cart_id is "goodsId|quantity", for example "123|2" for two of goods
                            // 123.
                            intent1.putExtra("cart_id", goodsId + "|" + quantityView.getNum());
                            intent1.putExtra("ifcart", "0");
                            intent1.putExtra("groupBuyFlag", true);
                            intent1.putExtra("groupId", groupId);

                            if (!TextUtils.isEmpty(GoodsInfoPro.this.addressId)) {
                                intent1.putExtra("address_id", GoodsInfoPro.this.addressId);
                            }
                            intent1.setClass(GoodsInfoPro.this, AddOrder.class);
                            startActivity(intent1);
                        } else {
                            Intent intent = new Intent(); //Itent就是我们要发送的内容
                            intent.setClass(GoodsInfoPro.this, Login.class);
                            startActivity(intent);  //开始跳转
                        }

                        popupWindow.dismiss();
                        // This flag changes the right button's label the next time the popup opens
                        // while activityRunning is set.
                        MyApplication.buyClicked = true;
                    } else {
                        clData.setEventType("EVENT_CLICK_BUY");
                        Intent intent1 = new Intent();
                        // Direct buy closes the popup before leaving, whether or not the user is
                        // logged in.
                        popupWindow.dismiss();
                        if (AppPrefs.getInstance(GoodsInfoPro.this).isLoggedIn()) {
                            intent1.putExtra("cart_id", goodsId + "|" + quantityView.getNum());
                            intent1.putExtra("ifcart", "0");
                            if (!TextUtils.isEmpty(GoodsInfoPro.this.addressId)) {
                                intent1.putExtra("address_id", GoodsInfoPro.this.addressId);
                            }
                            intent1.setClass(GoodsInfoPro.this, AddOrder.class);
                            startActivity(intent1);
                        } else {
                            Intent intent = new Intent(); //Itent就是我们要发送的内容
                            intent.setClass(GoodsInfoPro.this, Login.class);
                            startActivity(intent);  //开始跳转
                        }
                        MyApplication.buyClicked = true;
                    }
                } else {
                    showMessage(getResources().getString(R.string.storage) + "0");
                    popupWindow.dismiss();
                    // Clears the pending add-to-cart state so the popup does not leave it set
                    // after a failed attempt.
                    cartAddPending = false;
                }
            }
        };

        productImage = popupView.findViewById(R.id.imageView1);
        GenericDraweeHierarchy hierarchy = productImage.getHierarchy();



        // Reuses the existing rounding params so their other settings stay, and rounds all four
        // corners by 6 dp.
        RoundingParams roundingParams = hierarchy.getRoundingParams();
        if (roundingParams == null) {
            roundingParams = new RoundingParams();
        }
        roundingParams.setCornersRadii(DpUtil.dip2px(this, 6), DpUtil.dip2px(this, 6), DpUtil.dip2px(this, 6), DpUtil.dip2px(this, 6));
        hierarchy.setRoundingParams(roundingParams);


        countdownView = popupView.findViewById(R.id.tv_pop_countdown);
        priceRangeText = popupView.findViewById(R.id.textView1);
        chosenSpecView = popupView.findViewById(R.id.textView4);

        String temp = "";
        // Builds the "chosen" label from each selected spec name followed by a space, in the set's
        // iteration order.
        for (String s : selectedSpecs) {
            temp += specNameMap.get(s);
            temp += " ";
        }
        chosenSpecView.setText(getResources().getString(R.string.choosed) + " " + temp);

        popupView.findViewById(R.id.textView4_bottom_line);

        leftButton = popupView.findViewById(R.id.songTiTextView1);
        rightButton = popupView.findViewById(R.id.songTiTextView2);
        leftButton.setOnClickListener(reportClickListener);

        leftButton.setGravity(Gravity.CENTER);
        rightButton.setGravity(Gravity.CENTER);

        if (txtLeft.equals(getResources().getString(R.string.buy_now))) {
            leftButton.setBackground(getResources().getDrawable(R.drawable.btn_red_round));
        } else if (txtLeft.equals(getResources().getString(R.string.add_shoppingcart))) {
            leftButton.setBackground(getResources().getDrawable(R.drawable.btn_orange_round));
        }

        if (ifGroup) {
            leftButton.setText(txtLeft);
        } else {
            if (!MyApplication.buyClicked) {
                // With an activity running and no earlier buy, the right button keeps its layout
                // text and gets no listener.
                if (activityRunning) {
                    leftButton.setBackground(getResources().getDrawable(R.drawable.btn_orange_round));
                    rightButton.setBackground(getResources().getDrawable(R.drawable.btn_red_round));
                    leftButton.setText(getResources().getString(R.string.add_shoppingcart));
                    cartAddPending = true;
                    rightButton.setOnClickListener(null);
                } else {
                    leftButton.setBackground(getResources().getDrawable(R.drawable.btn_orange_round));
                    rightButton.setBackground(getResources().getDrawable(R.drawable.btn_red_round));
                    leftButton.setText(getResources().getString(R.string.add_shoppingcart));
                    rightButton.setText(getResources().getString(R.string.buy_now));
                    rightButton.setOnClickListener(reportClickListener);
                }
            } else {
                if (activityRunning) {
                    leftButton.setBackground(getResources().getDrawable(R.drawable.btn_orange_round));
                    rightButton.setBackground(getResources().getDrawable(R.drawable.btn_red_round));
                    leftButton.setText(getResources().getString(R.string.add_shoppingcart));
                    rightButton.setText(getResources().getString(R.string.shortbuy_now));
                    rightButton.setOnClickListener(reportClickListener);
                } else {
                    leftButton.setBackground(getResources().getDrawable(R.drawable.btn_orange_round));
                    rightButton.setBackground(getResources().getDrawable(R.drawable.btn_red_round));
                    leftButton.setText(getResources().getString(R.string.add_shoppingcart));
                    rightButton.setText(getResources().getString(R.string.buy_now));
                    rightButton.setOnClickListener(reportClickListener);
                }
            }
        }

        if (!ifGroup) {
            // Gives the pair a 10 dp outer margin on each side and a 10 dp gap between them (5 dp
            // plus 5 dp).
            LinearLayout.LayoutParams leftButtonLayoutParams = (LinearLayout.LayoutParams) leftButton.getLayoutParams();
            LinearLayout.LayoutParams rightButtonLayoutParams = (LinearLayout.LayoutParams) rightButton.getLayoutParams();
            leftButtonLayoutParams.leftMargin = DisplayUtils.dip2px(MyApplication.getInstance(), 10);
            leftButtonLayoutParams.rightMargin = DisplayUtils.dip2px(MyApplication.getInstance(), 5);

            leftButton.setLayoutParams(leftButtonLayoutParams);

            rightButtonLayoutParams.leftMargin = DisplayUtils.dip2px(MyApplication.getInstance(), 5);
            rightButtonLayoutParams.rightMargin = DisplayUtils.dip2px(MyApplication.getInstance(), 10);
            rightButton.setLayoutParams(rightButtonLayoutParams);
        }

        // Runs after the branches above, so its texts, backgrounds and listeners take precedence
        // over them.
        if (autoAdjustMax) {
            if (ifGroup) {
                if (groupAvailable) {
                    leftButton.setBackground(getResources().getDrawable(R.drawable.btn_red_round));
                    leftButton.setText(getResources().getString(R.string.initiate_group));
                } else {
                    leftButton.setBackground(getResources().getDrawable(R.drawable.btn_orange_round));
                    leftButton.setText(getResources().getString(R.string.origin_buy));
                }
            } else {
                leftButton.setBackground(getResources().getDrawable(R.drawable.btn_orange_round));
                rightButton.setBackground(getResources().getDrawable(R.drawable.btn_red_round));
                leftButton.setText(getResources().getString(R.string.origin_buy));
                rightButton.setText(getResources().getString(R.string.initiate_group));
                rightButton.setOnClickListener(reportClickListener);
            }
            leftButton.setOnClickListener(reportClickListener);
            rightButton.setOnClickListener(reportClickListener);
        }


        RecyclerView recyclerView = popupView.findViewById(R.id.spec_info_scroll);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new SpecAdapter(this));

        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) productImage.getLayoutParams();
        // Centers the image horizontally, for example (1080 - 300) / 2 = 390 px.
        layoutParams1.leftMargin = DisplayUtils.getScreenWidth(GoodsInfoPro.this) / 2 - layoutParams1.width / 2;

        refreshSpecPrice(false);
        // An unspecified measure gives the text width before layout, so the price can be centered
        // now.
        priceRangeText.measure(0, 0);
        RelativeLayout.LayoutParams priceLayoutParams = (RelativeLayout.LayoutParams) priceRangeText.getLayoutParams();
        priceLayoutParams.leftMargin = (DisplayUtils.getScreenWidth(this) - priceRangeText.getMeasuredWidth()) / 2;
        priceLayoutParams.topMargin = DisplayUtils.dip2px(this, 260);
        priceRangeText.setLayoutParams(priceLayoutParams);


        if (TextUtils.isEmpty(lastSpecImageKey)) {
            // Without a spec image the popup shows the "levelC" entry of the first goods image.
            JSONObject imageJb = (JSONObject) imageArray2.optJSONObject(0);
            FrescoImageHelper.loadImage(imageJb.optString("levelC", ""), productImage, -1);
        } else {
            FrescoImageHelper.loadImage(((JSONObject) goodsData.get("spec_image")).optString(lastSpecImageKey, ""), productImage, -1);
        }

        AppBarLayout appBarLayout = popupView.findViewById(R.id.coordinator_appbarlayout);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            private RelativeLayout.LayoutParams imageParams;
            private RelativeLayout.LayoutParams priceParams;
            private RelativeLayout.LayoutParams chosenSpecParams;
            private boolean initSate = true;
            // Scroll distance in pixels over which the header goes from expanded to fully
            // collapsed.
            private float maxoffset = DisplayUtils.dip2px(GoodsInfoPro.this, 225);
            private float percent = 0;
            private int drawableWidth = 0;
            private int drawableExpandWidth = 0;
            private int drawableStartPaddingLeft = 0;
            private int drawableExpandTrans = 0;
            private int priceTranslate = 0;
            private int priceExpandTrans = 0;
            private int priceStartPaddingTop = 0;
            private int priceExpandPaddingTop = 0;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // Sizes and margins are read on the first callback rather than at creation,
                // because the price text width is only known after layout.
                if (initSate) {
                    initSate = false;
                    imageParams = (RelativeLayout.LayoutParams) productImage.getLayoutParams();
                    drawableWidth = imageParams.width;
                    // At full collapse the image shrinks to 100 dp: width - (width - 100 dp).
                    drawableExpandWidth = drawableWidth - DisplayUtils.dip2px(GoodsInfoPro.this, 100);
                    drawableStartPaddingLeft = imageParams.leftMargin;
                    // At full collapse the image's left margin ends at screen width minus 110 dp.
                    drawableExpandTrans = DisplayUtils.getScreenWidth(GoodsInfoPro.this) -
                            DisplayUtils.dip2px(GoodsInfoPro.this, 110) - drawableStartPaddingLeft;
                    priceParams = (RelativeLayout.LayoutParams) priceRangeText.getLayoutParams();
                    priceTranslate = priceParams.leftMargin;
                    // At full collapse the price's left margin ends at screen width minus 120 dp
                    // minus its own width.
                    priceExpandTrans = DisplayUtils.getScreenWidth(GoodsInfoPro.this) -
                            DisplayUtils.dip2px(GoodsInfoPro.this, 120) - priceRangeText.getWidth() - priceTranslate;
                    priceStartPaddingTop = priceParams.topMargin;
                    // At full collapse the top margin becomes start - (start - 10 dp), which is 10
                    // dp.
                    priceExpandPaddingTop = priceStartPaddingTop - DisplayUtils.dip2px(GoodsInfoPro.this, 10);
                    chosenSpecParams = (RelativeLayout.LayoutParams) chosenSpecView.getLayoutParams();

                    paddingLeft = chosenSpecView.getPaddingLeft();
                    maxOffset = DisplayUtils.getScreenWidth(GoodsInfoPro.this) - DisplayUtils.dip2px(GoodsInfoPro.this, 120) - activityCount - paddingLeft;

                    // Keeps maxOffset non-negative when the text is wider than the space it is
                    // measured against.
                    if (maxOffset < 0) {
                        maxOffset = Math.abs(maxOffset);
                    }
                }
                // The offset i is zero or negative, so percent runs from 0 when expanded up to 1.
                // For example, i equal to -225 dp in pixels gives 1.
                percent = -i / maxoffset;

                if (percent >= 1) {
                    percent = 1;
                }

                // Width and height use the same value, so the image stays square while it shrinks.
                imageParams.width = (int) (drawableWidth - drawableExpandWidth * percent);
                imageParams.height = (int) (drawableWidth - drawableExpandWidth * percent);
                imageParams.leftMargin = (int) (drawableStartPaddingLeft + drawableExpandTrans * percent);
                productImage.setLayoutParams(imageParams);

                priceParams.leftMargin = (int) (priceTranslate + priceExpandTrans * percent);
                priceParams.topMargin = (int) (priceStartPaddingTop - priceExpandPaddingTop * percent);
                priceRangeText.setLayoutParams(priceParams);

                // When fully collapsed, the chosen-spec text lines up with the price's right edge
                // and drops its right padding. Otherwise the rule is removed and both paddings
                // return.
                if (percent >= 1) {
                    chosenSpecParams.addRule(RelativeLayout.ALIGN_RIGHT, priceRangeText.getId());
                    chosenSpecView.setPadding(DisplayUtils.dip2px(MyApplication.getInstance(), 8), 0, 0, 0);
                } else {
                    chosenSpecParams.removeRule(RelativeLayout.ALIGN_RIGHT);
                    chosenSpecView.setPadding(DisplayUtils.dip2px(MyApplication.getInstance(), 8), 0, DisplayUtils.dip2px(MyApplication.getInstance(), 8), 0);
                }


            }
        });
        // Starts collapsed, so the offset listener places the image and price in their compact
        // positions.
        appBarLayout.setExpanded(false);

    }

}
