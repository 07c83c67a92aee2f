/*
 * Binds a grid section of up to ten category tiles in two rows, with a "more" tile when the feed
 * sends over ten entries. convert hides all tiles, applies the "configs" styling, then walks the
 * "item" array. Each of the first ten entries fills one tile's image, label, click tag and
 * exposure data, while every entry with image type "gc_id", at any index, adds its id to a running
 * list. When there are more than ten entries, the tenth tile becomes "more" and its click opens a
 * category page with all collected ids; other clicks go through the route helper. Counters and
 * collections live in fields that are reset at the start of each convert, so they describe only
 * the row last bound.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.category.CategoryDetailActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportClickListeners;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.model.SubCategoryBean;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.selfview.SongTiTextViewN;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.IntentRouter;
import com.veldadex.mobimarketsim.utils.pagetrack.info.SeatPageInfo;
import com.veldadex.mobimarketsim.utils.pagetrack.PageResolver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ItemProviderTag(
        layout = R.layout.item_recommend_24,
        viewType = 42
)
public class RecommendSectionProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {
    /**
     * 1-based index of the entry last placed in a tile, written into each tile's click tag as
     * "pos".
     */
    int position;
    /**
     * Language code read in the constructor; 1 selects the "name_han" label field and any other
     * value selects "name".
     */
    int language = 1;
    /**
     * Count of "gc_id" entries seen so far minus one, so the first gc_id entry gets 0.
     * Non-category entries inherit the value of the last gc_id entry before them, or -1 if there
     * is none.
     */
    int categoryIndex = -1;
    private Context context;
    private String title = "";
    /**
     * The image_data of every "gc_id" entry, each followed by a comma, such as "12,34," for two
     * entries.
     */
    private String imageIds = "";
    private ArrayList<SubCategoryBean> subCategories = new ArrayList<>();
    int itemCount;
    /**
     * Page host: its title, when not empty, names the exposure page, and its fragment's visibility
     * decides whether images are attached to it as observable.
     */
    private FragmentDispatcher host;

    public RecommendSectionProvider(Context context, FragmentDispatcher host) {
        this.context = context;
        subCategories.clear();
        // The language is fixed at construction, so a language change needs a new provider before
        // the labels switch.
        language = com.finddreams.languagelib.MultiLanguageUtil.getInstance().getLanguageType();
        this.host = host;
    }

    @Override
    public void convert(BaseViewHolder holder, HomeItem item, int position) {
        // Storing the row's item on the view lets code that holds only the view find its data.
        holder.itemView.setTag(R.id.recycler_item_data, item);
        categoryIndex = -1;
        List<AttachDraweeView> imageViews = new ArrayList<>();
        List<SongTiTextViewN> textViewList = new ArrayList<>();
        List<LinearLayout> layoutList = new ArrayList<>();
        imageViews.add((AttachDraweeView) holder.getView(R.id.image1)); //获取热卖推荐imageview对象
        imageViews.add((AttachDraweeView) holder.getView(R.id.image2));
        imageViews.add((AttachDraweeView) holder.getView(R.id.image3));
        imageViews.add((AttachDraweeView) holder.getView(R.id.image4));
        imageViews.add((AttachDraweeView) holder.getView(R.id.image5));
        imageViews.add((AttachDraweeView) holder.getView(R.id.image6));
        imageViews.add((AttachDraweeView) holder.getView(R.id.image7));
        imageViews.add((AttachDraweeView) holder.getView(R.id.image8));
        imageViews.add((AttachDraweeView) holder.getView(R.id.image9));
        imageViews.add((AttachDraweeView) holder.getView(R.id.image10));

        textViewList.add((SongTiTextViewN) holder.getView(R.id.text1));//获取热卖推荐文字描述
        textViewList.add((SongTiTextViewN) holder.getView(R.id.text2));
        textViewList.add((SongTiTextViewN) holder.getView(R.id.text3));
        textViewList.add((SongTiTextViewN) holder.getView(R.id.text4));
        textViewList.add((SongTiTextViewN) holder.getView(R.id.text5));
        textViewList.add((SongTiTextViewN) holder.getView(R.id.text6));
        textViewList.add((SongTiTextViewN) holder.getView(R.id.text7));
        textViewList.add((SongTiTextViewN) holder.getView(R.id.text8));
        textViewList.add((SongTiTextViewN) holder.getView(R.id.text9));
        textViewList.add((SongTiTextViewN) holder.getView(R.id.text10));
        layoutList.add((LinearLayout) holder.getView(R.id.liner_1)); //整个热卖推荐内容
        layoutList.add((LinearLayout) holder.getView(R.id.liner_2));
        layoutList.add((LinearLayout) holder.getView(R.id.liner_3));
        layoutList.add((LinearLayout) holder.getView(R.id.liner_4));
        layoutList.add((LinearLayout) holder.getView(R.id.liner_5));
        layoutList.add((LinearLayout) holder.getView(R.id.liner_6));
        layoutList.add((LinearLayout) holder.getView(R.id.liner_7));
        layoutList.add((LinearLayout) holder.getView(R.id.liner_8));
        layoutList.add((LinearLayout) holder.getView(R.id.liner_9));
        layoutList.add((LinearLayout) holder.getView(R.id.liner_10));
        // All ten tiles start invisible rather than gone, so unused slots keep their space and the
        // grid stays aligned; only tiles filled below are shown again.
        for (int j = 0; j < layoutList.size(); j++) {
            layoutList.get(j).setVisibility(View.INVISIBLE);
        }
        JSONObject configs = item.data.optJSONObject("configs");
        title = item.data.optString("title");
        if (TextUtils.isEmpty(item.data.optString("specialId"))) {
            item.data.optString("special_id");
        }
        JSONArray itemArray = item.data.optJSONArray("item");
        // Without an "item" array the row stays as ten invisible tiles, and its configs are not
        // applied.
        if (itemArray == null){
            return;
        }

        //为推荐图片加载
        int errorResId = R.drawable.holder1;
        // The same holder image is shown while loading, for a null URL and after a failed load.
        RequestOptions options = new RequestOptions()
                .placeholder(errorResId)
                .fallback(errorResId)
                .error(errorResId);

        // These fields are reset on each bind because they outlive a single row.
        itemCount = itemArray.length();
        imageIds = "";
        subCategories.clear();
        try {
            if (configs != null) {
                // An empty background becomes fully transparent.
                if (configs.optString("background").equals("")) {
                    holder.getView(R.id.liner_layout).setBackgroundColor(Color.parseColor("#00000000"));
                } else {
                    holder.getView(R.id.liner_layout).setBackgroundColor(DisplayUtils.parseColor(configs.optString("background", "#00000000")));
                }

                // Padding is applied unless both top and bottom are exactly "0"; a missing key
                // reads as "", so it counts as set, and optInt then gives 0. For example, top "8"
                // with bottom "0" gives 8 dp on top and none below, while two "0" values leave the
                // padding as the recycled view last had it.
                if (!configs.optString("top","").equals("0") || !configs.optString("bottom","").equals("0")) {
                    holder.getView(R.id.liner_layout).setPadding(0,DisplayUtils.dpToPx(context, configs.optInt("top", 0)), 0, DisplayUtils.dpToPx(context, configs.optInt("bottom", 0)));
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // Five tiles fit in the first row, so the second row is shown only for six entries or
        // more.
        if (itemCount <= 5) {
            holder.getView(R.id.liner_layout2).setVisibility(View.GONE); //第二行整体背景
        } else {
            holder.getView(R.id.liner_layout2).setVisibility(View.VISIBLE); //第二行整体背景
        }

        for (int i = 0; i < itemCount; i++) {
            // Entries past the tenth get no tile; they only add their category ids for the "more"
            // tile.
            if (i > 9) {
                JSONObject jsonObject = itemArray.optJSONObject(i);
                String name = "";
                if (language == 1) {
                    name = jsonObject.optString("name_han", "");
                } else {
                    name = jsonObject.optString("name", "");
                }

                if (jsonObject.optString("image_type").equals("gc_id")) {
                    categoryIndex++;
                    imageIds = imageIds + jsonObject.optString("image_data") + ",";
                    SubCategoryBean subCategoryBean = new SubCategoryBean(name, jsonObject.optString("image_data"));
                    subCategories.add(subCategoryBean);
                }

            } else {
                // Example: for entries [gc_id, url, gc_id] the loop records pos 1, 2, 3 and
                // e_position 0, 0, 1.
                this.position = i + 1;
                JSONObject jsonObject = itemArray.optJSONObject(i);
                layoutList.get(i).setVisibility(View.VISIBLE);
                String name = "";
                if (language == 1) {
                    name = jsonObject.optString("name_han", "");
                } else {
                    name = jsonObject.optString("name", "");
                }

                if (jsonObject.optString("image_type").equals("gc_id")) {
                    categoryIndex++;
                    imageIds = imageIds + jsonObject.optString("image_data") + ",";
                    SubCategoryBean subCategoryBean = new SubCategoryBean(name, jsonObject.optString("image_data"));
                    subCategories.add(subCategoryBean);
                }

                Glide.with(context)
                        .load(jsonObject.optString("image"))
                        .apply(options)
                        .into(imageViews.get(i));   //给热卖推荐图片加载到对应的imageview中

                // A label that is "" or the literal text "null" hides the text but keeps its
                // space.
                if (!TextUtils.isEmpty(name) && !TextUtils.equals("null", name)) {
                    textViewList.get(i).setVisibility(View.VISIBLE); //如果有文字描述，显示文字
                    textViewList.get(i).setText("" + name); //给热卖推荐加载文字描述
                } else {
                    textViewList.get(i).setVisibility(View.INVISIBLE); //如果没有文字描述，隐藏文字描述，保留文字区域
                }

                // The click handler reads this tag back: "count" and "pos" let it recognise the
                // tenth tile of an overflowing section. The catch only covers put's checked
                // exception.
                JSONObject clickData = new JSONObject();
                try {
                    clickData.put("e_position", categoryIndex);
                    clickData.put("count", itemCount);
                    clickData.put("pos", this.position);
                    clickData.put("seat_id", "" + jsonObject.optString("seat_id", ""));
                    clickData.put("type", jsonObject.optString("image_type"));
                    if (jsonObject.optJSONArray("gc_ids") != null && jsonObject.optJSONArray("gc_ids").length() > 0) {
                        clickData.put("gc_ids", jsonObject.optJSONArray("gc_ids"));
                    }
                } catch (JSONException e) {
                }

                layoutList.get(i).setTag(clickData);

                ClickReportData reportData = null;
                try {
                    // If building the report data throws, the listener receives null report data.
                    reportData = new ClickReportData(ReportHelper.getCurrentPageId(), "click", "", jsonObject.optString("seat_id"), name, "", ReportHelper.getReportExtra());
                } catch (Exception e) {
                }
                layoutList.get(i).setOnClickListener(new ReportClickListeners.ReportClickListener(reportData) {
                    @Override
                    protected void onClick(View v, String pageName) {
                        // The tag is read from the clicked view at click time, so it includes the
                        // image_data added after the loop.
                        JSONObject tagData = (JSONObject) v.getTag();
                        int position = tagData.optInt("e_position");
                        int count = tagData.optInt("count");
                        int pos = tagData.optInt("pos");
                        String type = tagData.optString("type");

                        // This is the tenth tile of a section with over ten entries: it opens the
                        // category page with the comma list of ids stored as "image_data" and an
                        // empty second argument.
                        if (pos == 10 && count > 10) {
                            CategoryDetailActivity.Companion.start(context, tagData.optString("image_data"), "", new FromPageInfo(""));
                            return;
                        } else {
                            // Any other tile routes by its own image_type and image_data, passing
                            // the page source info and seat id in a bundle; jsonObject is the
                            // entry captured when the listener was created.
                            SeatPageInfo pageInfo = PageResolver.resolve(3);
                            Bundle bundle = new Bundle();
                            bundle.putString("fromPageId", pageInfo.getPageId());
                            bundle.putString("fromPageValue", pageInfo.getPageValue());
                            bundle.putString("fromPageSeatId", jsonObject.optString("seat_id", ""));
                            IntentRouter.openRoute(v.getContext(), jsonObject.optString("image_type"), jsonObject.optString("image_data"), bundle);
                        }
                    }
                });



                String pageId = "";
                // The exposure page name is the host title when the host exists and has one, and
                // the current page id otherwise.
                if (host == null) {
                    pageId = ReportHelper.getCurrentPageId();
                } else {
                    pageId = TextUtils.isEmpty(host.getTitle()) ? ReportHelper.getCurrentPageId() : host.getTitle();
                }
                imageViews.get(i).setTemplateData(new TemplateReportData(pageId, "exposure", jsonObject.optString("seat_id", ""), name, "", ReportHelper.getReportExtra()));
            }
        }

        // This runs after the loop on purpose, so it overwrites the tenth entry's image and text,
        // and its tag carries every collected gc_id for the "more" tile.
        if (itemCount > 10) {
            try {
                ((JSONObject) layoutList.get(9).getTag()).put("image_data", imageIds);
            } catch (JSONException e) {
            }
            Glide.with(context)
                    .load(context.getResources().getDrawable(R.drawable.more1)) //加载热卖推荐图片
                    .into(imageViews.get(9));  //给热卖推荐图片加载到对应的imageview中
            textViewList.get(9).setVisibility(View.VISIBLE);
            textViewList.get(9).setText(context.getResources().getString(R.string.more)); //给热卖推荐加载文字描述
        }

        // The images of the filled tiles, at most ten, are tied to the host only when it has no
        // fragment, or when its fragment is visible with the user-visible hint set. If the
        // fragment is hidden, the images are left untouched.
        if (host != null) {
            if (host.getFragment() != null && host.getFragment().isVisible() && host.getFragment().getUserVisibleHint()) {
                for (int i = 0; i < itemCount; i++) {
                    if (i <= 9) {
                        imageViews.get(i).setObservable(host);
                    }
                }
            } else if (host.getFragment() == null) {
                for (int i = 0; i < itemCount; i++) {
                    if (i <= 9) {
                        imageViews.get(i).setObservable(host);
                    }
                }
            }
        }
    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem item, int position) {
        return false;
    }

    @Override
    public void onClick(BaseViewHolder helper, HomeItem item, int position) {

    }



}
