/*
 * Binds one list row of viewType 41 (layout item_home22) showing a group-buy goods card, and
 * handles the row's remind button. convert reads the item's JSON (item.data) and styles the card
 * from an optional configs object. It then picks the ll1 or ll2 block by status, fills names and
 * prices, chooses button text and drawables from status and stock, and attaches exposure and click
 * reporting. setMarkImage places a mark image over the goods picture, and buildPriceSpan formats
 * prices with separate text sizes. The remind button keeps item.data as its view tag, and
 * toggleRemind reads that same object and updates it after the server answers, so a later rebind
 * shows the new remind state.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.kotlin.common.report.TemplateExposureReportData;
import com.kotlin.ui.login.LoginDefaultActivity;
import com.kotlin.ui.spike.activity.SpikeActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportClickListeners.ReportClickListener;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.selfview.FCardView;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.selfview.SpikeRemindDialog;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.IntentRouter;
import com.veldadex.mobimarketsim.utils.NetworkRequester;
import com.veldadex.mobimarketsim.utils.pagetrack.PageResolver;
import com.veldadex.mobimarketsim.utils.pagetrack.info.PageInfo;
import com.wp.exposure.view.ExposureFrameLayout;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拼团商品项。
 */
@ItemProviderTag(viewType = 41, layout = R.layout.item_home22)
public class GroupBuyItemProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {
    /**
     * Context from the constructor, used for resources, the login check, the login screen and the
     * remind dialog. Other calls use the inherited mContext instead.
     */
    private Context context;
    /**
     * May be null. convert uses it only to decide whether the goods image gets it as an
     * observable.
     */
    private FragmentDispatcher fragmentHolder;
    /**
     * Values of item.data "status" compared in convert. A missing status reads as 2, so it takes
     * the not-started path.
     */
    private static final int STATUS_IN_PROGRESS = 1;
    private static final int STATUS_NOT_STARTED = 2;
    private static final int STATUS_FINISHED = 3;

    /**
     * Both arguments are stored as given. A null fragmentHolder only skips the observable wiring
     * in convert.
     */
    public GroupBuyItemProvider(Context context, FragmentDispatcher fragmentHolder) {
        this.context = context;
        this.fragmentHolder = fragmentHolder;
    }

    /**
     * Called for each bind of a row, including recycled views. Every visual property that some
     * branch changes is either reset here first or set on every path, so an old row's look does
     * not leak into the new one. Order matters: configs styling first, then layout choice, then
     * text and prices, then the stock and status buttons, then images, clicks and reporting.
     */
    @Override
    public void convert(BaseViewHolder baseViewHolder, final HomeItem item, int i) {
        // Root frame that carries exposure data. It also gets the config background color and
        // padding below.
        ExposureFrameLayout homeGoodsItem = (ExposureFrameLayout) baseViewHolder.getView(R.id.fl);

        FCardView cardView = (FCardView) baseViewHolder.getView(R.id.fc_home22);
        LinearLayout llbackground = (LinearLayout) baseViewHolder.getView(R.id.ll_background);
        LinearLayout ll1 = (LinearLayout) baseViewHolder.getView(R.id.ll1);
        AttachDraweeView goodsImage = (AttachDraweeView) baseViewHolder.getView(R.id.iv_goods);
        View viewOver = baseViewHolder.getView(R.id.view_over);
        TextView grabOvertips = (SongTiTextView) baseViewHolder.getView(R.id.tv_grab_over);
        TextView goodsName = (SongTiTextView) baseViewHolder.getView(R.id.tv_goods_name);
        TextView statusTips = (SongTiTextView) baseViewHolder.getView(R.id.tv_status);
        ProgressBar progressBar = (ProgressBar) baseViewHolder.getView(R.id.myprogressbar);

        TextView normalPrice = (TextView) baseViewHolder.getView(R.id.tv_norml_price);
        TextView originalPrice = (TextView) baseViewHolder.getView(R.id.tv_original_price);
        RelativeLayout descLayout = (RelativeLayout) baseViewHolder.getView(R.id.rl_bt);
        TextView descTv = (BazirimTextView) baseViewHolder.getView(R.id.tv_desc);
        ImageView arrowImg = (ImageView) baseViewHolder.getView(R.id.iv_arrow);

        TextView line = (TextView) baseViewHolder.getView(R.id.tv_space_home_22);


        // Second block, shown instead of ll1 only for not-started items. It holds its own name,
        // prices, status text and the remind button rl_bt2.
        LinearLayout ll2 = (LinearLayout) baseViewHolder.getView(R.id.ll2);
        TextView goodsName2 = (SongTiTextView) baseViewHolder.getView(R.id.tv_goods_name2);
        TextView statusTips2 = (SongTiTextView) baseViewHolder.getView(R.id.tv_status2);
        TextView normalPrice2 = (TextView) baseViewHolder.getView(R.id.tv_norml_price2);
        TextView originalPrice2 = (TextView) baseViewHolder.getView(R.id.tv_original_price2);
        TextView noStorageTv = (SongTiTextView) baseViewHolder.getView(R.id.tv_no_storage);


        RelativeLayout descLayout2 = (RelativeLayout) baseViewHolder.getView(R.id.rl_bt2);
        BazirimTextView descTv2 = (BazirimTextView) baseViewHolder.getView(R.id.tv_desc2);
        ImageView arrowImg2 = (ImageView) baseViewHolder.getView(R.id.iv_arrow2);

        // Exposure parameters carry the two goods ids. A missing key becomes an empty string, not
        // null.
        Map<String, String> customParams = ReportHelper.newParams();
        customParams.put("goods_id", item.data.optString("goods_id", "") + "");
        customParams.put("goods_commonid", item.data.optString("goods_commonid", "") + "");

        // The exposure record uses seat_id and goods_name from the item. The last argument is
        // passed as true.
        homeGoodsItem.setExposureBindData(new TemplateExposureReportData("exposure", "" + item.data.optString("seat_id", ""), "" + item.data.optString("goods_name", ""), "", customParams, true));


        // configs is optional. When it is absent, the card keeps the plain defaults reset just
        // below and the image loads with the rounded flag true.
        JSONObject configs = item.data.optJSONObject("configs");
        // Clears corner radius, background drawable and image rounding, so a recycled view that
        // was rounded before starts plain. The is_circle "1" branch sets them again.
        cardView.setCorner(0f);
        llbackground.setBackgroundDrawable(null);
        goodsImage.getHierarchy().setRoundingParams(null);
        if (configs != null) {
            // Any exception from the config block is logged and the rest of the block is skipped.
            // A bad color therefore leaves padding as it was and rounding cleared, but binding
            // continues.
            try {
                // An empty or missing background gives a transparent frame. Otherwise
                // DisplayUtils.parseColor gets the configured string.
                String background = configs.optString("background");
                if (background.equals("")) {
                    homeGoodsItem.setBackgroundColor(Color.parseColor("#00000000"));
                } else {
                    homeGoodsItem.setBackgroundColor(DisplayUtils.parseColor(configs.optString("background", "#00000000")));
                }

                // Rounded style: 10 dp side padding, top and bottom padding in dp taken from
                // configs (0 when missing), a 12 corner on the card, a background drawable, and 6
                // dp corners on the goods image.
                if (configs.optString("is_circle", "").equals("1")) {
                    homeGoodsItem.setPadding(DisplayUtils.dip2px(mContext, 10), DisplayUtils.dip2px(mContext, configs.optInt("top", 0)), DisplayUtils.dip2px(mContext, 10), DisplayUtils.dip2px(mContext, configs.optInt("bottom", 0)));
                    cardView.setCorner(12f);
                    llbackground.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.home10_bacgroud));
                    GenericDraweeHierarchy hierarchy = goodsImage.getHierarchy();
                    RoundingParams roundingParams = hierarchy.getRoundingParams();
                    if (roundingParams == null) {
                        roundingParams = new RoundingParams();
                    }
                    // Fresco radii order is top-left, top-right, bottom-right, bottom-left, so all
                    // four corners get the same 6 dp.
                    roundingParams.setCornersRadii(DisplayUtils.dip2px(mContext, 6), DisplayUtils.dip2px(mContext, 6), DisplayUtils.dip2px(mContext, 6), DisplayUtils.dip2px(mContext, 6));
                    hierarchy.setRoundingParams(roundingParams);
                } else if (configs.optString("is_circle", "").equals("0")) {
                    homeGoodsItem.setPadding(0, DisplayUtils.dip2px(mContext, configs.optInt("top", 0)), 0, DisplayUtils.dip2px(mContext, configs.optInt("bottom", 0)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //判断规则over 未开始 进行中
        int status = item.data.optInt("status", 2);
        // Both in-progress and finished show ll1. Only not-started switches to ll2.
        switch (status) {
            case STATUS_IN_PROGRESS:

                ll1.setVisibility(View.VISIBLE);
                ll2.setVisibility(View.GONE);
                break;
            case STATUS_NOT_STARTED:

                ll1.setVisibility(View.GONE);
                ll2.setVisibility(View.VISIBLE);
                break;
            case STATUS_FINISHED:

                ll1.setVisibility(View.VISIBLE);
                ll2.setVisibility(View.GONE);
                break;
        }

        // rl_bt is the ll2 button. Its tag is the item's own JSONObject, which toggleRemind later
        // reads and changes in place.
        RelativeLayout rl_bt = descLayout2;
        rl_bt.setTag(item.data);

        final String goods_name = item.data.optString("goods_name", "");
        final String goods_price = item.data.optString("goods_price", "0");
        final String goods_spec = item.data.optString("goods_spec", "");
        final String groupbuy_id = item.data.optString("groupbuy_id", "");
        // Missing storage and quantity values read as 0. A goods_storage of 0 sends the row to the
        // out-of-stock branch below.
        final int goods_storage = item.data.optInt("goods_storage", 0);
        final int groupbuy_storage = item.data.optInt("groupbuy_storage", 0);
        final int secondpay_storage = item.data.optInt("buy_quantity", 0);
        // Progress percent for the bar and the status text. Values of 100 or more switch the
        // status text to the finished label.
        final int rate = item.data.optInt("rate", 0);

        goodsName.setText(goods_name);
        normalPrice.setText(DisplayUtils.formatPrice(goods_price));


        originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线
        String goods_marketprice = item.data.optString("goods_marketprice", "");
        // Market price with the currency symbol at 8 sp, whole part at 12 sp, fraction at 8 sp.
        // The strike-through flag set just above crosses it out.
        Spanned builder = buildPriceSpan(mContext, goods_marketprice, 8, 12, 8);
        originalPrice.setText(builder);

        // Set on every bind, though the bar is made INVISIBLE when goods_storage is 0 or less.
        progressBar.setProgress(rate);

        goodsName2.setText(goods_name);
        normalPrice2.setText(DisplayUtils.formatPrice(goods_price));
        originalPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线

        originalPrice2.setText(buildPriceSpan(mContext, item.data.optString("goods_marketprice", ""), 8, 12, 8));
        // The divider view shows only when isDiscoverOnSale is "1". The same flag changes the
        // click target and skips template data below.
        if (TextUtils.equals("1", item.data.optString("isDiscoverOnSale", "0"))) {
            line.setVisibility(View.VISIBLE);
        } else {
            line.setVisibility(View.GONE);
        }

        // Hidden by default and shown again only in the sold-out case, so a recycled row never
        // keeps it by mistake.
        noStorageTv.setVisibility(View.GONE);
        // Stock decides the outer branch, status the inner one. With stock there are three cases:
        // in progress, not started, and any other status, which is styled like the original-price
        // case.
        if (goods_storage > 0) {
            progressBar.setVisibility(View.VISIBLE);
            statusTips.setVisibility(View.VISIBLE);
            if (status == STATUS_IN_PROGRESS) {
                viewOver.setVisibility(View.GONE);
                grabOvertips.setVisibility(View.GONE);
                // An in-progress item with no group-buy stock left offers the original-price
                // button. If stock remains it offers buy-now. Both blocks keep the ll1 and ll2
                // buttons in step.
                if (groupbuy_storage <= 0) {
                    descLayout.setBackground(context.getResources().getDrawable(R.drawable.groupbook_original_btn));
                    rl_bt.setBackground(context.getResources().getDrawable(R.drawable.groupbook_original_btn));
                    arrowImg.setImageResource(R.drawable.groupb_origbtn_arrow);
                    arrowImg2.setImageResource(R.drawable.groupb_origbtn_arrow);

                    descTv.setText(context.getResources().getString(R.string.origin_buy));
                    descTv2.setText(context.getResources().getString(R.string.origin_buy));
                } else {
                    descLayout.setBackground(context.getResources().getDrawable(R.drawable.groupbook_btn));
                    rl_bt.setBackground(context.getResources().getDrawable(R.drawable.groupbook_btn));
                    arrowImg.setImageResource(R.drawable.groupb_btn_arrow);
                    arrowImg2.setImageResource(R.drawable.groupb_btn_arrow);

                    descTv.setText(context.getResources().getString(R.string.buy_immediately_now));
                    descTv2.setText(context.getResources().getString(R.string.buy_immediately_now));
                }
                arrowImg2.setVisibility(View.VISIBLE);
                arrowImg.setVisibility(View.VISIBLE);
            } else if (status == STATUS_NOT_STARTED) {
                // if_remind 0 shows the remind-me button (white text). Any other value shows the
                // cancel button in blue. The 11 sp size applies only when the language type is 0.
                if (item.data.optInt("if_remind", 0) == 0) {//是否提醒我
                    if (com.finddreams.languagelib.MultiLanguageUtil.getInstance().getLanguageType() == 0) {
                        descTv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0f);//sp
                    }
                    rl_bt.setBackground(context.getResources().getDrawable(R.drawable.remind_me_btn));
                    descTv2.setText(context.getResources().getString(R.string.remind_me));
                    descTv2.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    // The cancel label drops to 7 sp only when
                    // MultiLanguageUtil.getInstance().getLanguageType() returns 0; toggleRemind restores 11 sp
                    // under the same condition.
                    if (com.finddreams.languagelib.MultiLanguageUtil.getInstance().getLanguageType() == 0) {
                        descTv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7.0f);//sp
                    }
                    rl_bt.setBackground(context.getResources().getDrawable(R.drawable.cancel_the_reminder_btn));
                    descTv2.setText(context.getResources().getString(R.string.cancel_remind_me));
                    descTv2.setTextColor(context.getResources().getColor(R.color.blue_4e99f7));
                }

                // The listener captures rl_bt and descTv2 from this bind. Without login it opens
                // the login screen and changes nothing. With login, toggleRemind does the request
                // and updates these same views.
                rl_bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AppPrefs.getInstance(GroupBuyItemProvider.this.context).isLoggedIn()) {
                            LoginDefaultActivity.Companion.start(context);
                        } else {
                            toggleRemind(rl_bt, descTv2, groupbuy_id);
                        }
                    }
                });
                //未开始
                viewOver.setVisibility(View.GONE);
                grabOvertips.setVisibility(View.GONE);
                arrowImg2.setVisibility(View.GONE);
                arrowImg.setVisibility(View.GONE);
            } else {
                // Reached for finished items with stock, and for any status other than 1 or 2. It
                // shows the original-price button with arrows and no overlay.
                descLayout.setBackground(context.getResources().getDrawable(R.drawable.groupbook_original_btn));
                rl_bt.setBackground(context.getResources().getDrawable(R.drawable.groupbook_original_btn));
                arrowImg.setImageResource(R.drawable.groupb_origbtn_arrow);
                arrowImg2.setImageResource(R.drawable.groupb_origbtn_arrow);

                descTv.setText(context.getResources().getString(R.string.origin_buy));
                descTv2.setText(context.getResources().getString(R.string.origin_buy));
                viewOver.setVisibility(View.GONE);
                grabOvertips.setVisibility(View.GONE);
                arrowImg2.setVisibility(View.VISIBLE);
                arrowImg.setVisibility(View.VISIBLE);
            }
        } else {
            // INVISIBLE keeps the bar's space in the layout, so the row height does not change
            // when stock runs out.
            progressBar.setVisibility(View.INVISIBLE);
            // An out-of-stock item that has not started still gets the same remind button and
            // listener as the in-stock case. Its status text stays visible.
            if (status == STATUS_NOT_STARTED) {
                statusTips.setVisibility(View.VISIBLE);
                if (item.data.optInt("if_remind", 0) == 0) {//是否提醒我
                    if (com.finddreams.languagelib.MultiLanguageUtil.getInstance().getLanguageType() == 0) {
                        descTv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0f);//sp
                    }
                    rl_bt.setBackground(context.getResources().getDrawable(R.drawable.remind_me_btn));
                    descTv2.setText(context.getResources().getString(R.string.remind_me));
                    descTv2.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    if (com.finddreams.languagelib.MultiLanguageUtil.getInstance().getLanguageType() == 0) {
                        descTv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7.0f);//sp
                    }
                    rl_bt.setBackground(context.getResources().getDrawable(R.drawable.cancel_the_reminder_btn));
                    descTv2.setText(context.getResources().getString(R.string.cancel_remind_me));
                    descTv2.setTextColor(context.getResources().getColor(R.color.blue_4e99f7));
                }

                rl_bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AppPrefs.getInstance(GroupBuyItemProvider.this.context).isLoggedIn()) {
                            LoginDefaultActivity.Companion.start(context);
                        } else {
                            toggleRemind(rl_bt, descTv2, groupbuy_id);
                        }
                    }
                });
                //未开始
                viewOver.setVisibility(View.GONE);
                grabOvertips.setVisibility(View.GONE);
            } else {
                // Every other status with no stock is sold out: sell-out buttons, the overlay and
                // its tip, and noStorageTv with the grab_over text.
                statusTips.setVisibility(View.INVISIBLE);

                descLayout.setBackground(context.getResources().getDrawable(R.drawable.groupbook_sellout_btn));
                rl_bt.setBackground(context.getResources().getDrawable(R.drawable.groupbook_sellout_btn));

                descTv.setText(context.getResources().getString(R.string.buy_over));
                descTv2.setText(context.getResources().getString(R.string.buy_over));

                viewOver.setVisibility(View.VISIBLE);
                grabOvertips.setVisibility(View.VISIBLE);

                noStorageTv.setVisibility(View.VISIBLE);
                noStorageTv.setText(context.getResources().getString(R.string.grab_over));

            }
            // Arrows are hidden for every out-of-stock row, whether it shows remind or sold out.
            arrowImg2.setVisibility(View.GONE);
            arrowImg.setVisibility(View.GONE);
        }

        // The grab_rate string has its "XX" placeholder replaced by the number. For example, rate
        // 45 replaces "XX" with "45", while rate 100 or more shows grab_over instead.
        if (rate < 100) {
            statusTips.setText(context.getResources().getString(R.string.grab_rate).replace("XX", rate + ""));
        } else {
            statusTips.setText(context.getResources().getString(R.string.grab_over));
        }
        // The ll2 status line always shows the fixed not-started text, whatever the rate.
        statusTips2.setText(context.getResources().getString(R.string.grab_nostart));


        // The boolean flag is false only for a flat (is_circle "0") config. It is true when
        // configs is missing or has any other is_circle value.
        if (configs != null && configs.optString("is_circle", "").equals("0")) {
            FrescoImageHelper.loadImages(new String[]{item.data.optString("image", "")}, false, new SimpleDraweeView[]{goodsImage});
        } else {
            FrescoImageHelper.loadImages(new String[]{item.data.optString("image", "")}, true, new SimpleDraweeView[]{goodsImage});
        }
        SimpleDraweeView goods_item_mark1 = (SimpleDraweeView) baseViewHolder.getView(R.id.goods_item_mark1);
        // The mark uses the same configs, so its rounding follows the card's is_circle setting.
        setMarkImage(item.data, configs, goods_item_mark1);
        // Click parameters are built from the whole item. The template exposure data below reuses
        // them.
        Map<String, String> clkParams = ReportHelper.buildParams(item.data);
        // The report record is built once per bind. onClick gets the page name from
        // ReportClickListener and picks the target by isDiscoverOnSale.
        cardView.setOnClickListener(new ReportClickListener(new ClickReportData(ReportHelper.currentPage(), "click", "", item.data.optString("seat_id", ""), item.data.optString("goods_name", ""), "", clkParams)) {
            @Override
            protected void onClick(View v, String pageName) {

                if (TextUtils.equals("1", item.data.optString("isDiscoverOnSale", "0"))) {
                    // Items with isDiscoverOnSale "1" open SpikeActivity with the groupbuy_id and
                    // seat_id strings. Any other value goes through IntentRouter using the item's
                    // type and data.
                    SpikeActivity.Companion.start(mContext, item.data.optString("groupbuy_id") + "", item.data.optString("seat_id") + "", null);
                } else {
                    Bundle bundle = new Bundle();
                    // The source page id and value come from PageResolver for 3, and the seat id
                    // is added so the target page can attribute the visit.
                    PageInfo pageInfo = PageResolver.resolve(3);
                    bundle.putString("fromPageId", pageInfo.getPageId());
                    bundle.putString("fromPageValue", pageInfo.getPageValue());
                    bundle.putString("fromPageSeatId", item.data.optString("seat_id", ""));
                    IntentRouter.openRoute(v.getContext(), item.data.optString("type"), item.data.optString("data"), bundle);
                }
            }
        });

        // The goods image gets the holder as observable only when its fragment is visible with the
        // user-visible hint, or when the holder has no fragment at all. A holder with a hidden
        // fragment gets no observable on this bind.
        if (fragmentHolder != null) {
            if (fragmentHolder.getFragment() != null && fragmentHolder.getFragment().isVisible() && fragmentHolder.getFragment().getUserVisibleHint()) {
                goodsImage.setObservable(fragmentHolder);
            } else if (fragmentHolder.getFragment() == null) {
                goodsImage.setObservable(fragmentHolder);
            }
        }
        // Template exposure is attached to the image only for items where isDiscoverOnSale is not
        // "1".
        if (!TextUtils.equals("1", item.data.optString("isDiscoverOnSale", "0"))) {
            goodsImage.setTemplateData(new TemplateReportData(ReportHelper.currentPage(), "exposure", item.data.optString("seat_id", ""), item.data.optString("goods_name", ""), "", clkParams));
        }
    }

    /**
     * Sizes, places, rounds and loads the mark image chosen by mark_type. Unknown or missing types
     * hide it. The layout params start at 0 by 0 with no rules, and each case adds only the size
     * and alignment it needs.
     */
    private void setMarkImage(JSONObject itemData, JSONObject configs, SimpleDraweeView goods_item_mark) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(0, 0);
        // Rounding is cleared first, so a recycled mark does not keep corners from an earlier type
        // or config.
        goods_item_mark.getHierarchy().setRoundingParams(null);

        // Base width of 120 dp in pixels. The top, bottom and full-image marks are sized from it.
        int div = DisplayUtils.dip2px(context, 120);

        // Types 2 and 1 are full-width bands at the top and bottom, 3 covers the whole image, and
        // 4, 5 and 6 are small badges. The corners rounded in each case are the ones that touch
        // the card edge.
        switch (itemData.optString("mark_type", "")) {
            case "2"://上
                layoutParams.width = div;
                // Integer math with a 8:37 ratio. For example, div 360 px gives 2880 / 37 = 77 px
                // high.
                layoutParams.height = div * 8 / 37;
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                goods_item_mark.setVisibility(View.VISIBLE);

                if (configs != null && configs.optString("is_circle", "").equals("1")) {
                    GenericDraweeHierarchy hierarchy = goods_item_mark.getHierarchy();
                    RoundingParams roundingParams = hierarchy.getRoundingParams();
                    if (roundingParams == null) {
                        roundingParams = new RoundingParams();
                    }
                    // Radii here are raw pixel values in Fresco order top-left, top-right,
                    // bottom-right, bottom-left, so only the top two corners are rounded.
                    roundingParams.setCornersRadii(6, 6, 0, 0);
                    hierarchy.setRoundingParams(roundingParams);
                }
                break;
            case "1"://下
                layoutParams.width = div;
                // Shifting right by 2 gives a quarter of the width. For example, 360 px wide gives
                // 90 px high.
                layoutParams.height = div >> 2;
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                goods_item_mark.setVisibility(View.VISIBLE);

                if (configs != null && configs.optString("is_circle", "").equals("1")) {
                    GenericDraweeHierarchy hierarchy = goods_item_mark.getHierarchy();
                    RoundingParams roundingParams = hierarchy.getRoundingParams();
                    if (roundingParams == null) {
                        roundingParams = new RoundingParams();
                    }
                    roundingParams.setCornersRadii(0, 0, 6, 6);
                    hierarchy.setRoundingParams(roundingParams);
                }
                break;
            case "4"://右上
                // A 50 by 25 dp badge pinned to the top-right corner, with only that corner
                // rounded when is_circle is "1".
                layoutParams.width = DisplayUtils.dip2px(context, 50);
                layoutParams.height = DisplayUtils.dip2px(context, 25);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                goods_item_mark.setVisibility(View.VISIBLE);

                if (configs != null && configs.optString("is_circle", "").equals("1")) {
                    GenericDraweeHierarchy hierarchy = goods_item_mark.getHierarchy();
                    RoundingParams roundingParams = hierarchy.getRoundingParams();
                    if (roundingParams == null) {
                        roundingParams = new RoundingParams();
                    }
                    roundingParams.setCornersRadii(0, 6, 0, 0);
                    hierarchy.setRoundingParams(roundingParams);
                }
                break;
            case "5"://右下
                layoutParams.width = DisplayUtils.dip2px(context, 50);
                layoutParams.height = DisplayUtils.dip2px(context, 28);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                goods_item_mark.setVisibility(View.VISIBLE);

                if (configs != null && configs.optString("is_circle", "").equals("1")) {
                    GenericDraweeHierarchy hierarchy = goods_item_mark.getHierarchy();
                    RoundingParams roundingParams = hierarchy.getRoundingParams();
                    if (roundingParams == null) {
                        roundingParams = new RoundingParams();
                    }
                    roundingParams.setCornersRadii(0, 0, 6, 0);
                    hierarchy.setRoundingParams(roundingParams);
                }
                break;
            case "6"://左上
                layoutParams.width = DisplayUtils.dip2px(context, 44);
                layoutParams.height = DisplayUtils.dip2px(context, 24);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                goods_item_mark.setVisibility(View.VISIBLE);

                if (configs != null && configs.optString("is_circle", "").equals("1")) {
                    GenericDraweeHierarchy hierarchy = goods_item_mark.getHierarchy();
                    RoundingParams roundingParams = hierarchy.getRoundingParams();
                    if (roundingParams == null) {
                        roundingParams = new RoundingParams();
                    }
                    roundingParams.setCornersRadii(6, 0, 0, 0);
                    hierarchy.setRoundingParams(roundingParams);
                }
                break;
            // No alignment rule is added, so the full-size mark sits at the parent's default
            // top-left origin.
            case "3"://整图
                layoutParams.width = div;
                layoutParams.height = div;
                goods_item_mark.setVisibility(View.VISIBLE);

                if (configs != null && configs.optString("is_circle", "").equals("1")) {
                    GenericDraweeHierarchy hierarchy = goods_item_mark.getHierarchy();
                    RoundingParams roundingParams = hierarchy.getRoundingParams();
                    if (roundingParams == null) {
                        roundingParams = new RoundingParams();
                    }
                    roundingParams.setCornersRadii(6, 6, 6, 6);
                    hierarchy.setRoundingParams(roundingParams);
                }
                break;

            // Any other mark_type, including empty, hides the view, so the step below neither sets
            // params nor loads an image.
            default:

                goods_item_mark.setVisibility(View.GONE);
                break;
        }

        // Params and the image are applied only to a visible mark, so a hidden one keeps its old
        // layout until it is shown again.
        if (goods_item_mark.getVisibility() == View.VISIBLE) {
            goods_item_mark.setLayoutParams(layoutParams);
            FrescoImageHelper.loadImage(itemData.optString("mark_cover", ""), goods_item_mark);
        }
    }

    /**
     * Sends the set-remind request for the item tagged on rl_bt and, on the success code, flips
     * if_remind and restyles the button. A loading dialog stays up until one of the two callbacks
     * dismisses it.
     */
    public void toggleRemind(final RelativeLayout rl_bt, final BazirimTextView descTv, final String groupbuy_id) {
        DialogUtils.showLoading(mContext, false);

        // The tag is the item.data object set in convert, so changes made below are seen by the
        // next bind of this item.
        tagData = (JSONObject) rl_bt.getTag();
        // Current remind state, read before the request. The callback uses it to decide which way
        // to flip.
        final int remindType = tagData.optInt("if_remind", 0);

        // goods_id comes from the item's "data" key, and groupbuy_item_id from its own key. Both
        // fall back to "0".
        String goods_id = tagData.optString("data", "0");
        String groupbuy_item_id = tagData.optString("groupbuy_item_id", "0");
        // type is remindType + 1, so 1 asks to turn the reminder on and 2 to turn it off. The user
        // key from AppPrefs goes in the query string.
        NetworkRequester.getInstance(mContext).getJsonTaggedCallback(MyApplication.apiUrl + "bz_ctr=groupbuy&" + "bz_func=setRemind&key=" + AppPrefs.getInstance(mContext).getUserKey() + "&groupbuy_item_id=" + groupbuy_item_id + "&goods_id=" + goods_id + "&groupbuy_id=" + groupbuy_id + "&type=" + (remindType + 1), this, new NetworkRequester.ResponseCallback() {
            @Override
            public void onErrors(okhttp3.Call error, Exception e) {
                DialogUtils.dismissLoading();
                TipToast.getInstance(mContext).showText(mContext.getResources().getString(R.string.offinternet) + "");
            }

            @Override
            public void onSuccess(JSONObject data) {
                DialogUtils.dismissLoading();
                // Only status_code 511005 counts as success. Any other code leaves the tag and
                // button unchanged.
                if (data.optString("status_code", "0").equals("511005")) {//提醒成功
                    if (remindType == 0) {//提醒功能是关闭的 说明点击后需要提醒是就是1  反之
                        try {
                            // Stored as a string, but org.json optInt parses "1", so convert and
                            // the next toggle still read it as an int.
                            tagData.put("if_remind", "1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Sets the same object again. The tag already points to it, so the change
                        // was in place either way.
                        rl_bt.setTag(tagData);
                        // The "open" dialog confirms the reminder was turned on. The button turns
                        // into cancel, at 7 sp when the language type is 0.
                        SpikeRemindDialog spikeRemindDialog = new SpikeRemindDialog(context, "open");
                        spikeRemindDialog.show();
                        if (com.finddreams.languagelib.MultiLanguageUtil.getInstance().getLanguageType() == 0) {
                            descTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7.0f);//sp
                        }
                        rl_bt.setBackground(context.getResources().getDrawable(R.drawable.cancel_the_reminder_btn));
                        descTv.setText(context.getResources().getString(R.string.cancel_remind_me));
                        descTv.setTextColor(context.getResources().getColor(R.color.blue_4e99f7));
                    } else {
                        try {
                            tagData.put("if_remind", "0");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        rl_bt.setTag(tagData);
                        // The "cancel" dialog confirms the reminder was turned off. The button
                        // goes back to remind-me, at 11 sp when the language type is 0.
                        SpikeRemindDialog spikeRemindDialog = new SpikeRemindDialog(context, "cancel");
                        spikeRemindDialog.show();
                        if (com.finddreams.languagelib.MultiLanguageUtil.getInstance().getLanguageType() == 0) {
                            descTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0f);//sp
                        }
                        rl_bt.setBackground(context.getResources().getDrawable(R.drawable.remind_me_btn));
                        descTv.setText(context.getResources().getString(R.string.remind_me));
                        descTv.setTextColor(context.getResources().getColor(R.color.white));
                    }
                } else {
                    // Shows the server's status_desc, or the offline string when that key is
                    // missing.
                    TipToast.getInstance(mContext).showText("" + data.optString("status_desc", mContext.getResources().getString(R.string.offinternet) + ""));
                }
            }
        });
    }

    /**
     * Builds a "¥ price" text where the symbol, the whole part and the fraction each get their own
     * size in sp. The whole part and the fraction are bold, and the symbol is normal.
     */
    public static Spanned buildPriceSpan(Context context, String price, int symbolSize, int intSize, int fractionSize) {
        // Empty or null becomes "0.00", and a price without a dot gets ".00". For example, "99"
        // becomes "¥ 99.00", with spans over 0-2, 2-4 and 4-7.
        if (TextUtils.isEmpty(price)) {
            price = "0.00";
        } else if (!price.contains(".")) {
            price = price + ".00";
        }
        // Only the first part's length is used, to find where the whole number ends after the
        // 2-character prefix.
        String[] priceParts = price.split("\\.");

        // The symbol and the space after it are two characters, so every later span is offset by
        // 2, and price.length() + 2 is the end of the whole text.
        Spannable sp = new SpannableString("\u00a5 " + price);
        sp.setSpan(new AbsoluteSizeSpan(DisplayUtils.sp2px(context, symbolSize)), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sp.setSpan(new android.text.style.StyleSpan(Typeface.NORMAL), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // For example, with "12.5" the text is "¥ 12.5", the whole-part span covers 2 to 4, and
        // the last span covers 4 to 6.
        sp.setSpan(new AbsoluteSizeSpan(DisplayUtils.sp2px(context, intSize)), 2, priceParts[0].length() + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sp.setSpan(new android.text.style.StyleSpan(Typeface.BOLD), 2, priceParts[0].length() + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // The fraction span starts at the dot, so the dot takes the fraction size too. It ends at
        // the text's end.
        sp.setSpan(new AbsoluteSizeSpan(DisplayUtils.sp2px(context, fractionSize)), priceParts[0].length() + 2, price.length() + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sp.setSpan(new android.text.style.StyleSpan(Typeface.BOLD), priceParts[0].length() + 2, price.length() + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return sp;
    }

    /**
     * Row-level click is a no-op. Clicks go through the card and button listeners set in convert.
     */
    @Override
    public void onClick(BaseViewHolder helper, HomeItem data, int position) {

    }

    /**
     * Set from the button tag on each toggleRemind call and read by its success callback.
     */
    private JSONObject tagData;

    /**
     * Returns false, reporting the long press as not handled.
     */
    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem data, int position) {
        return false;
    }

}
