/*
 * Binds one home-feed item to a card that holds a nested list. The item's "configs" object sets
 * the card's background, padding and corners. Its "items" array is parsed into
 * MultipleentranceInfo beans and grouped into MultipleInfo rows for MultipleAdapter. A newsflash
 * or groupbuy entry takes a row of its own, an adspictures entry opens a row with two trailing
 * slots, and other entries are paired two to a row. A visibility listener on the exposure view
 * re-reads the raw "items" array and sends an exposure report for each ad seat whenever visibility
 * changes.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.MultipleAdapter;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.bean.MultipleInfo;
import com.veldadex.mobimarketsim.bean.MultipleentranceInfo;
import com.veldadex.mobimarketsim.callback.VisibilityListener;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.selfview.recyclerview.GridDividerDecoration;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The provider-based adapter sends items of view type 13 here and inflates item_recommend_11 for
 * them.
 */
@ItemProviderTag(viewType = 13, layout = R.layout.item_recommend_11)
public class MultipleRecommendProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {

    /**
     * Context from the constructor, used for the divider builder and the shadow drawable; the base
     * class's mContext is used for dp conversion and the nested adapter.
     */
    private Context context;
    /**
     * Holds only the decoration built most recently; it is replaced each time a list with no
     * decorations is bound, and is never read back.
     */
    private GridDividerDecoration itemDecoration;
    /**
     * Passed to the exposure view, and its title names the report channel; it may be null, and
     * then the page id is used instead.
     */
    private FragmentDispatcher observable;//曝光

    /**
     * Both arguments are stored as given, and null is not checked here.
     */
    public MultipleRecommendProvider(Context context, FragmentDispatcher observable) {
        this.context = context;
        this.observable = observable;
    }

    @Override
    public void convert(BaseViewHolder helper, final HomeItem item, int position) {
        LinearLayout layout = helper.getView(R.id.ll_llrecommend11);
        CardView card = helper.getView(R.id.card_bg);
        LinearLayout ll_bg = helper.getView(R.id.llbg);
        RecyclerView recyclerView = helper.getView(R.id.rv_info);
        // The nested list does not take focus and does not scroll by itself, so the outer feed
        // handles scrolling.
        recyclerView.setFocusable(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        // Without "configs", background and padding are not touched, so a recycled view keeps the
        // values from its previous bind.
        JSONObject jsonObject = item.data.optJSONObject("configs");
        if (jsonObject != null) {
            try {
                // optString yields an empty string for a missing key, so an absent or blank
                // background gives a transparent layout.
                if (jsonObject.optString("background").equals("")) {
                    layout.setBackgroundColor(Color.parseColor("#00000000"));
                } else {
                    layout.setBackgroundColor(DisplayUtils.parseColor(jsonObject.optString("background", "#00000000")));
                }
                // "1" applies the top and bottom padding in dp plus a 5dp card radius and the
                // shadow background. "0" applies only the padding. Any other value leaves all
                // three unchanged. For example, top 10 becomes the pixel size of 10dp.
                if (jsonObject.optString("is_circle", "").equals("1")) {
                    layout.setPadding(0, DisplayUtils.dpToPx(this.mContext, (float) jsonObject.optInt("top", 0)),
                            0,
                            DisplayUtils.dpToPx(this.mContext, (float) jsonObject.optInt("bottom", 0)));
                    card.setRadius(DisplayUtils.dpToPx(MyApplication.getAppContext(), 5.0F));
                    ll_bg.setBackground(context.getResources().getDrawable(R.drawable.shape_gradient_shadow_all_margin_10_radius_5));
                } else if (jsonObject.optString("is_circle", "").equals("0")) {
                    layout.setPadding(0, DisplayUtils.dpToPx(this.mContext, (float) jsonObject.optInt("top", 0)),
                            0,
                            DisplayUtils.dpToPx(this.mContext, (float) jsonObject.optInt("bottom", 0)));
                }
            } catch (Exception e) {
                // An exception here, such as from color parsing, skips the remaining config steps;
                // it is only printed, and binding goes on.
                e.printStackTrace();
            }
        }
        // A missing "items" array leaves the row list empty, and the nested adapter is still set
        // with no rows.
        JSONArray jsonArray = item.data.optJSONArray("items");
        List<MultipleInfo> multipleInfos = new ArrayList<>();
        if (jsonArray != null) {
            int length = jsonArray.length();
            // Holds the pair row being filled, whose type is 0.
            MultipleInfo multipleInfo = null;
            // Holds the adspictures row being filled, whose type is 3; at most one is open at a
            // time.
            MultipleInfo multipleInfo2 = null;
            // Counts the entries placed in pair rows; an even count opens a new pair, and an odd
            // count fills the second slot of the open one.
            int i = 0;
            for (int entryIndex = 0; entryIndex < length; entryIndex++) {
                JSONObject object = jsonArray.optJSONObject(entryIndex);
                // A bean is created even when the element is not an object; it then keeps its
                // default fields and still goes through the row grouping below.
                MultipleentranceInfo multipleentranceInfo = new MultipleentranceInfo();
                if (object != null) {
                    multipleentranceInfo.setImage(object.optString("image"));
                    multipleentranceInfo.setImage_type(object.optString("image_type"));
                    multipleentranceInfo.setImage_title(object.optString("image_title"));
                    multipleentranceInfo.setImage_data(object.optString("image_data"));
                    // A missing seat_id becomes the literal string "null" here, while the nested
                    // beans below default to an empty string.
                    multipleentranceInfo.setSeat_id(object.optString("seat_id", "null"));
                    multipleentranceInfo.setNewsflash_title(object.optString("news_title", ""));
                    // The group-buy fields are copied as strings, with the "time" key stored as
                    // the now-time.
                    JSONObject groupbuyData = object.optJSONObject("groupbuy_data");
                    if (groupbuyData != null) {
                        String item_text = groupbuyData.optString("item_text");
                        String start_time = groupbuyData.optString("start_time");
                        String end_time = groupbuyData.optString("end_time");
                        String time = groupbuyData.optString("time");
                        MultipleentranceInfo.GroupbuyDataBean groupbuyDataBean = new MultipleentranceInfo.GroupbuyDataBean();
                        groupbuyDataBean.setItem_text(item_text);
                        groupbuyDataBean.setStart_time(start_time);
                        groupbuyDataBean.setEnd_time(end_time);
                        groupbuyDataBean.setNow_time(time);
                        multipleentranceInfo.setGroupbuy_data(groupbuyDataBean);
                    }
                    // Elements of groupbuy_goods that are not objects are skipped.
                    JSONArray jsonArray1 = object.optJSONArray("groupbuy_goods");
                    if (jsonArray1 != null) {
                        int len = jsonArray1.length();
                        List<MultipleentranceInfo.GroupbuyGoodsBean> groupbuyGoodsBeans = new ArrayList<>();
                        for (int i1 = 0; i1 < len; i1++) {
                            JSONObject object1 = jsonArray1.optJSONObject(i1);
                            if (object1 != null) {
                                String goods_price = object1.optString("goods_price");
                                String groupbuy_price = object1.optString("groupbuy_price");
                                String goods_image = object1.optString("goods_image");
                                MultipleentranceInfo.GroupbuyGoodsBean groupbuyGoodsBean = new MultipleentranceInfo.GroupbuyGoodsBean();
                                groupbuyGoodsBean.setGoods_price(goods_price);
                                groupbuyGoodsBean.setGroupbuy_price(groupbuy_price);
                                groupbuyGoodsBean.setGoods_image(goods_image);
                                groupbuyGoodsBeans.add(groupbuyGoodsBean);
                            }
                        }

                        multipleentranceInfo.setGroupbuy_goods(groupbuyGoodsBeans);
                    }

                    // Unlike groupbuy_goods, the loops in this and the following arrays use each
                    // element directly, without a null check.
                    JSONArray group_purchase_goods = object.optJSONArray("group_purchase_goods");
                    if (group_purchase_goods != null) {
                        List<MultipleentranceInfo.GroupPurchaseBean> mGroupPurchaseBean = new ArrayList<>();
                        for (int i1 = 0; i1 < group_purchase_goods.length(); i1++) {
                            JSONObject obj = group_purchase_goods.optJSONObject(i1);
                            MultipleentranceInfo.GroupPurchaseBean groupPurchaseBean = new MultipleentranceInfo.GroupPurchaseBean();
                            groupPurchaseBean.setGoods_id(obj.optString("goods_id"));
                            groupPurchaseBean.setGoods_price(obj.optString("goods_price"));
                            groupPurchaseBean.setGroup_purchase_price(obj.optString("group_purchase_price"));
                            groupPurchaseBean.setGoods_image(obj.optString("goods_image"));
                            groupPurchaseBean.setGroup_purchase_member_limit(obj.optString("group_purchase_member_limit"));
                            mGroupPurchaseBean.add(groupPurchaseBean);
                        }
                        multipleentranceInfo.setGroupPurchaseBean(mGroupPurchaseBean);
                    }

                    JSONArray sale_goods = object.optJSONArray("sale_goods");
                    if (sale_goods != null) {
                        int len1 = sale_goods.length();

                        List<MultipleentranceInfo.SaleGoodsBean> mSaleGoodsBeans = new ArrayList<>();
                        for (int i1 = 0; i1 < len1; i1++) {
                            JSONObject obj = sale_goods.optJSONObject(i1);
                            MultipleentranceInfo.SaleGoodsBean saleGoodsBean = new MultipleentranceInfo.SaleGoodsBean();
                            saleGoodsBean.setGoods_commonid(obj.optString("goods_commonid"));
                            saleGoodsBean.setGoods_price(obj.optString("goods_price"));
                            saleGoodsBean.setGoods_marketprice(obj.optString("goods_marketprice"));
                            saleGoodsBean.setGoods_image(obj.optString("goods_image"));

                            mSaleGoodsBeans.add(saleGoodsBean);
                        }
                        multipleentranceInfo.setSaleGoodsBeans(mSaleGoodsBeans);
                    }

                    // The newsflash title of the entry comes from news_title above; each element
                    // here carries its own title, type, data and color.
                    JSONArray newsflash = object.optJSONArray("newsflash");
                    if (newsflash != null) {
                        int len1 = newsflash.length();
                        List<MultipleentranceInfo.NewsFlashBean> newsFlashBeans = new ArrayList<>();
                        for (int i1 = 0; i1 < len1; i1++) {
                            JSONObject obj = newsflash.optJSONObject(i1);
                            MultipleentranceInfo.NewsFlashBean newsFlashBean = new MultipleentranceInfo.NewsFlashBean();
                            newsFlashBean.setNewsflash_type(obj.optString("newsflash_type"));
                            newsFlashBean.setNewsflash_data(obj.optString("newsflash_data"));
                            newsFlashBean.setNewsflash_title(obj.optString("newsflash_title"));
                            newsFlashBean.setNewsflash_color(obj.optString("newsflash_color"));
                            newsFlashBeans.add(newsFlashBean);
                        }
                        multipleentranceInfo.setNewsFlashBeans(newsFlashBeans);
                    }
                    // Each element becomes an ImageDatas, and its image_array and adspictures
                    // lists are always set, even when empty.
                    JSONArray image_datas = object.optJSONArray("image_datas");
                    if (image_datas != null) {
                        int len1 = image_datas.length();
                        List<MultipleentranceInfo.ImageDatas> imageDataList = new ArrayList<>();
                        for (int i1 = 0; i1 < len1; i1++) {
                            JSONObject obj = image_datas.optJSONObject(i1);
                            MultipleentranceInfo.ImageDatas imageData = new MultipleentranceInfo.ImageDatas();
                            imageData.setImage(obj.optString("image"));
                            imageData.setImage_type(obj.optString("image_type"));
                            imageData.setImage_data(obj.optString("image_data"));
                            // optBoolean gives false when is_rotate is missing.
                            imageData.setIs_rotate(obj.optBoolean("is_rotate"));
                            imageData.setSeat_id(obj.optString("seat_id"));
                            //image_array
                            List<String> image_array = new ArrayList<>();
                            JSONArray array = obj.optJSONArray("image_array");
                            if (array != null) {
                                for (int j = 0; j < array.length(); j++) {
                                    image_array.add(array.optString(j));
                                }
                            }
                            imageData.setImage_array(image_array);
                            //adspictures广告
                            List<MultipleentranceInfo.AdsPictureDatas> list = new ArrayList<>();
                            JSONArray adspictures = obj.optJSONArray("adspictures");
                            if (adspictures != null) {
                                for (int j = 0; j < adspictures.length(); j++) {
                                    MultipleentranceInfo.AdsPictureDatas adsPictureDatas = new MultipleentranceInfo.AdsPictureDatas();
                                    // Each field repeats the optJSONObject lookup for element j.
                                    adsPictureDatas.setImage(adspictures.optJSONObject(j).optString("image"));
                                    adsPictureDatas.setImage_type(adspictures.optJSONObject(j).optString("image_type"));
                                    adsPictureDatas.setImage_value(adspictures.optJSONObject(j).optString("image_value"));
                                    adsPictureDatas.setSeat_id(adspictures.optJSONObject(j).optString("seat_id"));
                                    list.add(adsPictureDatas);
                                }
                            }
                            imageData.setAdspictures(list);
                            imageDataList.add(imageData);
                        }
                        multipleentranceInfo.setImageDatas(imageDataList);
                    }
                }

                // Example trace for types [a, adspictures, b, c, d, newsflash]. "a" opens pair row
                // P and i becomes 1. The adspictures entry opens row R. "b" and "c" fill R, which
                // is added. "d" goes to P because R is full, and P is added. Then the newsflash
                // row is added. The output order is R, P, newsflash, which differs from the input
                // order.
                if (multipleentranceInfo.getImage_type().equals("newsflash")) {
                    MultipleInfo singleRow = new MultipleInfo(1);
                    singleRow.setMultipleentranceInfo(multipleentranceInfo);
                    multipleInfos.add(singleRow);
                } else if (multipleentranceInfo.getImage_type().equals("groupbuy")) {
                    MultipleInfo singleRow = new MultipleInfo(2);
                    singleRow.setMultipleentranceInfo(multipleentranceInfo);
                    multipleInfos.add(singleRow);
                } else if (multipleentranceInfo.getImage_type().equals("adspictures")) {
                    // An adspictures entry starts a type 3 row that is held back. The next two
                    // entries that are not newsflash, groupbuy or adspictures fill its two slots.
                    // The row is added once the second slot is filled, or earlier if the array
                    // ends or another adspictures entry starts first.
                    if (multipleInfo2 != null && multipleInfo2.getMultipleentranceInfo_type2() == null) {
                        // The previous type 3 row is flushed only if its second slot is empty; a
                        // full row was already added when that slot was filled.
                        multipleInfos.add(multipleInfo2);
                    }
                    multipleInfo2 = new MultipleInfo(3);
                    multipleInfo2.setMultipleentranceInfo(multipleentranceInfo);

                    // If the adspictures entry is last, its row is added now with both slots
                    // empty; the check after the loop then skips it.
                    if (entryIndex == length - 1) {
                        multipleInfos.add(multipleInfo2);
                    }
                } else {
                    if (multipleInfo2 != null && multipleInfo2.getMultipleentranceInfo_type1() == null) {
                        // Fills the first trailing slot; if this is the last entry, the row is
                        // added with one slot empty.
                        multipleInfo2.setMultipleentranceInfo_type1(multipleentranceInfo);

                        if (entryIndex == length - 1) {
                            multipleInfos.add(multipleInfo2);
                        }
                    } else if (multipleInfo2 != null && multipleInfo2.getMultipleentranceInfo_type2() == null) {
                        // Filling the second slot completes the row and adds it; later plain
                        // entries fall through to pair rows.
                        multipleInfo2.setMultipleentranceInfo_type2(multipleentranceInfo);

                        multipleInfos.add(multipleInfo2);
                    } else {

                        // An even count opens a pair row. Pair rows are used only when no type 3
                        // row has a free slot.
                        if ((i & 1) != 1) {
                            multipleInfo = new MultipleInfo(0);
                            multipleInfo.setMultipleentranceInfo_type1(multipleentranceInfo);
                            // A half-filled type 0 row is added here when its entry is the last
                            // one in the array, and otherwise after the loop if it stays half-filled.
                            if (entryIndex == length - 1) {
                                multipleInfos.add(multipleInfo);
                            }
                        } else {
                            // This relies on the previous even step having set multipleInfo.
                            multipleInfo.setMultipleentranceInfo_type2(multipleentranceInfo);
                            multipleInfos.add(multipleInfo);
                        }
                        i++;
                    }
                }
            }
            // Adds a type 3 row left half-filled at the end of the array, unless the last-entry
            // branches already added it.
            if (multipleInfo2 != null && multipleInfo2.getMultipleentranceInfo_type2() == null && !multipleInfos.contains(multipleInfo2)) {
                multipleInfos.add(multipleInfo2);
            }
            // Same for a pair row whose second slot was never filled, such as a single plain entry
            // followed by other types.
            if (multipleInfo != null && multipleInfo.getMultipleentranceInfo_type2() == null && !multipleInfos.contains(multipleInfo)) {
                multipleInfos.add(multipleInfo);
            }
        }
        //顶部曝光
        AttachDraweeView drawee = helper.getView(R.id.ivExportImage);
        // The exposure view reports through the same dispatcher that supplies the channel title
        // below.
        drawee.setObservable(observable);
        // Starts with template data that carries only the page id; the listener builds the full
        // reports.
        drawee.setTemplateData(new TemplateReportData(ReportHelper.getPageId(), "", "", "", ""));
        // The listener keeps the raw array, so exposures are read from the JSON at visibility
        // time, not from the parsed rows.
        final JSONArray jsonArrayFinal = jsonArray;
        drawee.setListener(new VisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                // When visible is true, reports go through reportTemplate, and otherwise through
                // reportTemplateNoExtra. An exception ends reporting for the remaining entries and
                // is only printed.
                try {
                    if (jsonArrayFinal != null) {
                        if (jsonArrayFinal.length() > 0) {
                            for (int i = 0; i < jsonArrayFinal.length(); i++) {
                                JSONObject object = jsonArrayFinal.optJSONObject(i);
                                String type = object.optString("image_type");
                                if (TextUtils.equals("adspictures", "" + type)) {
                                    // Only the adspictures list of the first image_datas element
                                    // is reported, one report per ad with its seat_id.
                                    JSONArray imageDatas = object.optJSONArray("image_datas").optJSONObject(0).optJSONArray("adspictures");
                                    for (int ii = 0; ii < imageDatas.length(); ii++) {
                                        JSONObject object1 = imageDatas.optJSONObject(ii);
                                        // The channel is the dispatcher's title when the
                                        // dispatcher exists and its title is non-empty; otherwise
                                        // it is the page id.
                                        String channel = observable == null ? ReportHelper.getPageId() : TextUtils.isEmpty(observable.getTitle()) ? ReportHelper.getPageId() : observable.getTitle();
                                        TemplateReportData reportData = new TemplateReportData(channel, "exposure", object1.optString("seat_id", ""), "", "", ReportHelper.getCurrentPageParams());
                                        if (visible) {
                                            ReportManager.getInstance().reportTemplate(reportData);
                                        } else {
                                            ReportManager.getInstance().reportTemplateNoExtra(reportData);
                                        }
                                    }
                                } else {
                                    // Entries of other types report through their image_datas
                                    // seats, tagged with the entry's image_title.
                                    String channel = observable == null ? ReportHelper.getPageId() : TextUtils.isEmpty(observable.getTitle()) ? ReportHelper.getPageId() : observable.getTitle();
                                    JSONArray imageDatas = object.optJSONArray("image_datas");
                                    if (imageDatas != null) {
                                        // Only entries with exactly two image_datas elements
                                        // report, one event per element; lengths of 1 or 3 send
                                        // nothing.
                                        if (imageDatas.length() == 2) {
                                            TemplateReportData reportData = new TemplateReportData(channel, "exposure",
                                                    "" + imageDatas.optJSONObject(0).optString("seat_id"),
                                                    "" + object.optString("image_title", ""), "", ReportHelper.getCurrentPageParams());
                                            TemplateReportData reportData_r = new TemplateReportData(channel, "exposure",
                                                    "" + imageDatas.optJSONObject(1).optString("seat_id"),
                                                    "" + object.optString("image_title", ""), "", ReportHelper.getCurrentPageParams());
                                            if (visible) {
                                                ReportManager.getInstance().reportTemplate(reportData);
                                                ReportManager.getInstance().reportTemplate(reportData_r);
                                            } else {
                                                ReportManager.getInstance().reportTemplateNoExtra(reportData);
                                                ReportManager.getInstance().reportTemplateNoExtra(reportData_r);
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // A new adapter and layout manager are set on every bind, replacing the rows of the
        // previous bind.
        MultipleAdapter adapter = new MultipleAdapter(mContext, multipleInfos);
        // A span count of 1 gives a single column; each MultipleInfo row lays out its own slots
        // inside the nested adapter.
        GridLayoutManager manager = new GridLayoutManager(mContext, 1);
        // Without this check, each rebind of a recycled holder would add another decoration to the
        // same list and stack the dividers. The check is kept per list, not per provider.
        if (recyclerView.getItemDecorationCount() == 0) {
            GridDividerDecoration.Builder builder = new GridDividerDecoration.Builder(context);
            // Both divider sizes use the same padding dimension and color, and no divider is drawn
            // after the last row.
            itemDecoration = builder.setDividerHeight(R.dimen.common_vew_raw_padding)
                    .setDividerWidth(R.dimen.common_vew_raw_padding)
                    .setVerticalDivider(R.color.gray_fff5f5f5)
                    .setHorizontalDivider(R.color.gray_fff5f5f5)
                    .setDrawLastRow(false)
                    .build();
            recyclerView.addItemDecoration(itemDecoration);
        }
        // The layout manager is set before the adapter, so the list can lay out as soon as it has
        // data.
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }


    /**
     * A tap on the card itself does nothing here.
     */
    @Override
    public void onClick(BaseViewHolder helper, HomeItem data, int position) {

    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem data, int position) {
        // Returning false leaves the long press unconsumed.
        return false;
    }

}
