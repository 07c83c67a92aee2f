/*
 * Binds a home-page template of up to twenty square images in two rows, each carrying exposure and
 * click report data and a tap route. convert fills the imageViews slot list through
 * bindImageViews, picks one of three layouts from the entry count, and binds each entry with
 * bindItem. With more than ten entries the rows grow wider than the screen. Its scroll listener
 * then calls updateScrollerMargin, which moves a small indicator and, when the visible column
 * group changes, calls updateExposure to switch which columns report exposure.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.kotlin.ui.login.LoginDefaultActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportClickListeners.ReportClickListener;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.selfview.MyHorizScrollView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.IntentRouter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页横向图片坑位模板，最多两排，超过10个时可横向滚动
 */
@ItemProviderTag(layout = R.layout.item_newj_home26, viewType = 1010)
public class HomeImageRowProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {
    private Context context;
    /**
     * Read once in the constructor, so every width computed here assumes this value; one slot is
     * screenWidth / 5 wide, e.g. 216 px on a 1080 px screen.
     */
    private int screenWidth;
    /**
     * itemCount, rowWidth, splitCount and imageViews are shared by every holder this provider
     * binds. Each convert overwrites them, and a row's scroll listener restores that row's values
     * before the scroll and exposure code read them.
     */
    private int itemCount = 5; //默认都占5个格子，
    /**
     * Equals screenWidth for up to ten entries. Beyond that it is the slot width times splitCount.
     * updateScrollerMargin divides by rowWidth - screenWidth, so it must exceed screenWidth
     * whenever scrolling is handled.
     */
    private int rowWidth;
    private int splitCount = 5; //默认5个，当拆分2排的时候需要用到
    /**
     * Slot order is fixed by bindImageViews: indexes 0-9 are the first row's columns and 10-19 the
     * second row's, so column c of the second row is always at c + 10.
     */
    private List<AttachDraweeView> imageViews = new ArrayList<>();
    /**
     * May be null; then bindItem leaves each image view's observable as it was.
     */
    private FragmentDispatcher exposureObserver;

    public HomeImageRowProvider(Context context, FragmentDispatcher exposureObserver) {
        this.context = context;
        screenWidth = DisplayUtils.getScreenWidth(context);
        this.exposureObserver = exposureObserver;

    }

    @Override
    public void convert(BaseViewHolder helper, HomeItem item, int position) {
        // Stores the item on the row's root view so code holding only the view can get back its
        // HomeItem.
        helper.itemView.setTag(R.id.recycler_item_data, item);
        LinearLayout llFirstLayout = (LinearLayout) helper.getView(R.id.home26_layout_first);
        LinearLayout llSecondLayout = (LinearLayout) helper.getView(R.id.home26_layout_second);
        LinearLayout barLayout = (LinearLayout) helper.getView(R.id.state_bar);
        MyHorizScrollView scrollView = (MyHorizScrollView) helper.getView(R.id.horizon_scroll);
        ImageView scrollerView = (ImageView) helper.getView(R.id.scroller_image);
        // Runs before the data check, so a row with a missing or empty "data" array ends with all
        // twenty slots GONE and returns before the background and padding step.
        bindImageViews(helper);
        JSONArray data = item.data.optJSONArray("data");
        if (data == null || data.length() == 0) {
            return;
        }

        itemCount = data.length();
        if (data.length() <= 5) {//只有一行
            llFirstLayout.setVisibility(View.VISIBLE);
            llSecondLayout.setVisibility(View.GONE);
            barLayout.setVisibility(View.GONE);

            rowWidth = screenWidth; //这里就是填写屏幕的宽度
            ViewGroup.LayoutParams fpm = llFirstLayout.getLayoutParams();
            fpm.width = rowWidth;//整个横条的宽度，即平分占一整个屏幕
            llFirstLayout.setLayoutParams(fpm);//设置父容器宽度，imageViews属性在下面代码设置
            // One LayoutParams object is sized once and assigned to every visible slot, so all
            // slots share the same square size.
            ViewGroup.LayoutParams lp = imageViews.get(0).getLayoutParams();//初始化fresco，图片的布局属性
            lp.width = screenWidth / 5;//初始化图片的宽度
            lp.height = screenWidth / 5;
            // The adapter's position argument is reused as the loop counter and is not read again
            // after this point.
            for (position = 0; position < 5; position++) {
                if (position < itemCount) {
                    imageViews.get(position).setVisibility(View.VISIBLE);//控制前itemCount个显示
                    try {
                        bindItem(imageViews.get(position), data.getJSONObject(position), true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // INVISIBLE rather than GONE keeps the empty cells' space, so one to four
                    // images stay at fifth-of-screen positions instead of spreading out.
                    imageViews.get(position).setVisibility(View.INVISIBLE);//其他的隐藏
                }
                imageViews.get(position).setLayoutParams(lp);//布局属性
            }
        } else if (data.length() > 5 && data.length() <= 10) {//6~10个
            //第一行放5个，其余放第二行
            llFirstLayout.setVisibility(View.VISIBLE);
            llSecondLayout.setVisibility(View.VISIBLE);
            barLayout.setVisibility(View.GONE);

            rowWidth = screenWidth; //这里就是填写屏幕的宽度
            ViewGroup.LayoutParams fpm = llFirstLayout.getLayoutParams();
            fpm.width = rowWidth;//第一排的宽度，第一排和第二排宽度，相同。
            llFirstLayout.setLayoutParams(fpm);
            // Both rows get the same params object, so they always share one width.
            llSecondLayout.setLayoutParams(fpm);
            ViewGroup.LayoutParams lp = imageViews.get(0).getLayoutParams();//初始化fresco，图片的布局属性
            lp.width = screenWidth / 5;
            lp.height = screenWidth / 5;
            for (position = 0; position < itemCount; position++) {
                if (position < 5) {
                    imageViews.get(position).setVisibility(View.VISIBLE);
                    imageViews.get(position).setLayoutParams(lp);
                    try {
                        bindItem(imageViews.get(position), data.getJSONObject(position), true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Entries 5-9 go to second-row slots 10-14, e.g. entry 7 lands in slot 12, so
                    // both rows start in column 0.
                    imageViews.get(position - 5 + 10).setVisibility(View.VISIBLE);
                    imageViews.get(position - 5 + 10).setLayoutParams(lp);

                    try {
                        bindItem(imageViews.get(position - 5 + 10), data.getJSONObject(position), true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Only the first twenty entries are shown, because there are twenty slots.
            if (data.length() > 20)
                itemCount = 20;
            //布局
            llFirstLayout.setVisibility(View.VISIBLE);
            llSecondLayout.setVisibility(View.VISIBLE);
            barLayout.setVisibility(View.VISIBLE);
            //尺寸
            splitCount = (itemCount + 1) / 2;
            // Example: 1080 px screen, 13 entries gives 216 * 7 = 1512 px per row, so 432 px of
            // horizontal scroll.
            rowWidth = screenWidth / 5 * splitCount; //每排的宽度为每排格子数乘以格子宽度
            ViewGroup.LayoutParams fpm = llFirstLayout.getLayoutParams();
            fpm.width = rowWidth;//第一排的宽度
            llFirstLayout.setLayoutParams(fpm);
            llSecondLayout.setLayoutParams(fpm);
            ViewGroup.LayoutParams lp = imageViews.get(0).getLayoutParams();//初始化fresco，图片的布局属性
            lp.width = screenWidth / 5;
            lp.height = screenWidth / 5;
            for (position = 0; position < itemCount; position++) {//遍历所有图片
                if (position < splitCount) { //前splitCount张给第一行
                    imageViews.get(position).setVisibility(View.VISIBLE);//设置第一行的可见性
                    imageViews.get(position).setLayoutParams(lp);//给fresco设置好布局属性
                    try {
                        JSONObject jsonObject = data.getJSONObject(position);
                        // Only the first five columns, which fit on screen before any scroll, are
                        // bound with true.
                        if (position < 5) {
                            bindItem(imageViews.get(position), jsonObject, true);
                        } else {
                            bindItem(imageViews.get(position), jsonObject, false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else { //后splitCount张给第2行
                    // Second-row entries start again at column 0, e.g. with splitCount 7 entry 7
                    // goes to slot 10 and entry 12 to slot 15.
                    imageViews.get(position - splitCount + 10).setVisibility(View.VISIBLE);//控制imageViews中第2行（第11个起）可见
                    imageViews.get(position - splitCount + 10).setLayoutParams(lp);//给fresco设置好布局属性
                    try {
                        JSONObject jsonObject = data.getJSONObject(position);
                        if (position - splitCount < 5) {
                            bindItem(imageViews.get(position - splitCount + 10), jsonObject, true);
                        } else {
                            bindItem(imageViews.get(position - splitCount + 10), jsonObject, false);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // These finals hold this row's own width, slot list and exposure group. Later binds of
            // other rows overwrite the shared fields, and the listener needs this row's values
            // back.
            final int boundRowWidth = rowWidth;
            final List<AttachDraweeView> rowViews = new ArrayList<>(imageViews);
            // A one-element array so the listener can both read and update this row's group
            // between scroll events; it starts at group 1, the unscrolled position.
            final int[] rowExposedIndex = {1};
            scrollView.setOnScollChangedListener(new MyHorizScrollView.OnScrollChangedListener() {
                @Override
                public void onScrolled(int l, int t) {
                    // Restoring the fields first is required: updateScrollerMargin and
                    // updateExposure read rowWidth, imageViews and exposedIndex, and without this
                    // they would act on the last row bound.
                    rowWidth = boundRowWidth;
                    imageViews.clear();
                    imageViews.addAll(rowViews);
                    exposedIndex = rowExposedIndex[0];
                    // Returns while the row is no wider than the screen, which keeps the divisor
                    // rowWidth - screenWidth in updateScrollerMargin above zero.
                    if (rowWidth <= screenWidth) {
                        return;
                    }
                    if (t != 0) {//滚动时改变滚动条的位置
                        updateScrollerMargin(t, scrollerView);
                    } else if (t == 0 && l == 0) {//重置
                        updateScrollerMargin(0, scrollerView);
                    }
                    // Saves any group change made by updateExposure so the row's next scroll event
                    // starts from it.
                    rowExposedIndex[0] = exposedIndex;
                }
            });
        }
        //背景等属性设置
        JSONObject configs = item.data.optJSONObject("configs");
        if (null != configs) {
            try {
                // An empty or missing "background" gives white; otherwise the configured color is
                // parsed by DisplayUtils.
                if (TextUtils.isEmpty(configs.optString("background"))) {
                    helper.getView(R.id.card).setBackgroundColor(Color.parseColor("#FFFFFF"));
                } else {
                    helper.getView(R.id.card)
                            .setBackgroundColor(DisplayUtils.parseColor(configs.optString("background", "#FFFFFF")));
                }
                // Missing keys read as "", which is not "0", so padding is set unless both values
                // are exactly "0". With no keys it becomes 0 dp top and bottom, replacing any
                // padding the recycled card had.
                if (!configs.optString("top", "").equals("0") || !configs.optString("bottom", "").equals("0")) {
                    helper.getView(R.id.card).setPadding(
                            0,
                            DisplayUtils.dip2px(context, (float) configs.optInt("top", 0)),
                            0,
                            DisplayUtils.dip2px(context, (float) configs.optInt("bottom", 0)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 依次收集img_1~img_20并全部隐藏；下标0~9对应第一排，10~19对应第二排
     */
    private void bindImageViews(BaseViewHolder helper) {
        AttachDraweeView img1 = (AttachDraweeView) helper.getView(R.id.img_1);
        AttachDraweeView img2 = (AttachDraweeView) helper.getView(R.id.img_2);
        AttachDraweeView img3 = (AttachDraweeView) helper.getView(R.id.img_3);
        AttachDraweeView img4 = (AttachDraweeView) helper.getView(R.id.img_4);
        AttachDraweeView img5 = (AttachDraweeView) helper.getView(R.id.img_5);
        AttachDraweeView img6 = (AttachDraweeView) helper.getView(R.id.img_6);
        AttachDraweeView img7 = (AttachDraweeView) helper.getView(R.id.img_7);
        AttachDraweeView img8 = (AttachDraweeView) helper.getView(R.id.img_8);
        AttachDraweeView img9 = (AttachDraweeView) helper.getView(R.id.img_9);
        AttachDraweeView img10 = (AttachDraweeView) helper.getView(R.id.img_10);
        AttachDraweeView img11 = (AttachDraweeView) helper.getView(R.id.img_11);
        AttachDraweeView img12 = (AttachDraweeView) helper.getView(R.id.img_12);
        AttachDraweeView img13 = (AttachDraweeView) helper.getView(R.id.img_13);
        AttachDraweeView img14 = (AttachDraweeView) helper.getView(R.id.img_14);
        AttachDraweeView img15 = (AttachDraweeView) helper.getView(R.id.img_15);
        AttachDraweeView img16 = (AttachDraweeView) helper.getView(R.id.img_16);
        AttachDraweeView img17 = (AttachDraweeView) helper.getView(R.id.img_17);
        AttachDraweeView img18 = (AttachDraweeView) helper.getView(R.id.img_18);
        AttachDraweeView img19 = (AttachDraweeView) helper.getView(R.id.img_19);
        AttachDraweeView img20 = (AttachDraweeView) helper.getView(R.id.img_20);
        imageViews.clear();
        imageViews.add(img1);
        imageViews.add(img2);
        imageViews.add(img3);
        imageViews.add(img4);
        imageViews.add(img5);
        imageViews.add(img6);
        imageViews.add(img7);
        imageViews.add(img8);
        imageViews.add(img9);
        imageViews.add(img10);
        imageViews.add(img11);
        imageViews.add(img12);
        imageViews.add(img13);
        imageViews.add(img14);
        imageViews.add(img15);
        imageViews.add(img16);
        imageViews.add(img17);
        imageViews.add(img18);
        imageViews.add(img19);
        imageViews.add(img20);
        for (int i = 0; i < imageViews.size(); i++) {
            imageViews.get(i).setVisibility(View.GONE);
        }
    }

    /**
     * Each slot gets the same placeholder drawable while loading, on a null model and on error.
     * Exposure data is keyed by seat_id and image_title. The click listener is rebuilt on every
     * bind, so each tap uses the JSON object bound last.
     */
    public void bindItem(AttachDraweeView item, JSONObject jsonObject, boolean needReference) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.holder1)
                .fallback(R.drawable.holder1)
                .error(R.drawable.holder1);
        Glide.with(context)
                .load("" + jsonObject.optString("image", ""))
                .apply(options)
                .into(item);
        if (null != exposureObserver) {
            item.setObservable(exposureObserver);
        }
        TemplateReportData data = new TemplateReportData(
                ReportHelper.getPageId(),
                "exposure",
                jsonObject.optString("seat_id", ""),
                jsonObject.optString("image_title", ""),
                "",
                ReportHelper.getCurrentPageParams()
        );
        item.setTemplateData(data);
        ClickReportData clickReportData = null;
        // If building the click data throws, the exception is dropped and the listener is created
        // with null report data.
        try {
            clickReportData = new ClickReportData(
                    ReportHelper.getPageId(),
                    "click",
                    "",
                    jsonObject.optString("seat_id"),
                    jsonObject.optString("image_title"),
                    "",
                    ReportHelper.getCurrentPageParams()
            );
        } catch (Exception e) {

        }
        item.setOnClickListener(new ReportClickListener(clickReportData) {
            @Override
            protected void onClick(View v, String pageName) {
                // Entries whose image_type is "signin" route only for a logged-in user and
                // otherwise open the login screen. All other types route straight away with
                // image_data and the same title and seat bundle.
                if (TextUtils.equals("signin", jsonObject.optString("image_type"))) {
                    AppPrefs appPrefs = AppPrefs.getInstance(context);
                    boolean isLogin = appPrefs.isLoggedIn();
                    if (isLogin) {//已经登录了，可以签到
                        Bundle b = new Bundle();
                        b.putString("title", jsonObject.optString("image_title"));
                        b.putString("fromPageSeatId", jsonObject.optString("seat_id"));
                        IntentRouter.openRoute(context, jsonObject.optString("image_type"), jsonObject.optString("image_data"), b);
                    } else {
                        LoginDefaultActivity.Companion.start(context);
                    }
                } else {
                    Bundle b = new Bundle();
                    b.putString("title", jsonObject.optString("image_title"));
                    b.putString("fromPageSeatId", jsonObject.optString("seat_id"));
                    IntentRouter.openRoute(context, jsonObject.optString("image_type"),
                            jsonObject.optString("image_data"), b);
                }
            }
        });
    }


    /**
     * Maps the scroll offset onto a 12 dp track. With 432 px of scroll room, t = 216 gives 216 *
     * 12 / 432 = 6 dp, and t = 432 gives the 12 dp maximum. Integer division moves the indicator
     * in whole-dp steps, and negative offsets clamp to 0.
     */
    public void updateScrollerMargin(int t, ImageView scroller) {
        try {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) scroller.getLayoutParams();
            int px = (t * 12 / (rowWidth - screenWidth));
            px = DisplayUtils.dip2px(context, px);
            int maxOffset = DisplayUtils.dip2px(context, 12f); //滑块最大移动范围12dp
            if (px > maxOffset) {
                px = maxOffset;//控制滑块最大移动范围
            }
            layoutParams.leftMargin = px < 0 ? 0 : px;//控制滑块的位置
            scroller.setLayoutParams(layoutParams);
            // Counts half-slot steps, since screenWidth / 10 is half a slot (108 px on a 1080 px
            // screen), with a 10 px head start: t = 0 gives 0, t = 100 gives 1, t = 216 gives 2.
            int index = (t + 10) / (screenWidth / 10);
            //刷新曝光
            index = (index + 1) / 2 + 1;
            if (index != exposedIndex) {//跨组时才刷新曝光
                updateExposure(t, index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Group 1 means slots 0-4 and 10-14 are the visible columns; group k shows columns k-1 to k+3.
     * Each bound row's scroll listener keeps its own value, starting at 1.
     */
    int exposedIndex = 1;

    /**
     * 只有跨组的时候才调用，同组的时候不能调用，否者会造成不必要的浪费
     */
    public void updateExposure(int t, int index) {
        // Each call moves one column, based on the stored group: a column leaves at one edge and
        // another enters at the other, in both rows, and then the stored group becomes index.
        // Example moving right from group 1: slots 0 and 10 are hidden and slots 5 and 15 exposed.
        // The second-row slot beyond the edge is touched only while its index is below 20.
        Boolean expose = true;
        Boolean hide = false;
        if (index < exposedIndex) {//往左走
            imageViews.get(exposedIndex - 2).setNeedExposure(expose);
            imageViews.get(exposedIndex - 2).onResult(expose);
            imageViews.get(exposedIndex - 2 + 10).setNeedExposure(expose);
            imageViews.get(exposedIndex - 2 + 10).onResult(expose);
            //隐藏走开的元素
            imageViews.get(exposedIndex + 3).setNeedExposure(hide);
            imageViews.get(exposedIndex + 3).onResult(hide);
            // The second-row slot is touched only while exposedIndex + 13 is below 20, i.e.
            // exposedIndex up to 6.
            if (exposedIndex + 3 + 10 < imageViews.size()) {//超过边界就不走这里了
                imageViews.get(exposedIndex + 3 + 10).setNeedExposure(hide);
                imageViews.get(exposedIndex + 3 + 10).onResult(hide);
            }
            exposedIndex = index;

        } else {//往右走
            // Moving right: the leftmost column of the current group, exposedIndex - 1, leaves in
            // both rows.
            imageViews.get(exposedIndex - 1).setNeedExposure(hide);
            imageViews.get(exposedIndex - 1).onResult(hide);
            imageViews.get(exposedIndex - 1 + 10).setNeedExposure(hide);
            imageViews.get(exposedIndex - 1 + 10).onResult(hide);

            //补1格尾部
            imageViews.get(exposedIndex + 4).setNeedExposure(expose);
            imageViews.get(exposedIndex + 4).onResult(expose);
            if (exposedIndex + 4 + 10 < imageViews.size()) {
                imageViews.get(exposedIndex + 4 + 10).setNeedExposure(expose);
                imageViews.get(exposedIndex + 4 + 10).onResult(expose);
            }
            //更新位置
            exposedIndex = index;
        }
    }

    @Override
    public void onClick(BaseViewHolder helper, HomeItem data, int position) {

    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem data, int position) {
        return false;
    }
}
