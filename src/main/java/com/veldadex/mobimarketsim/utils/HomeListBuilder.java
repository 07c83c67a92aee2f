/*
 * Turns a home-page JSON response into the flat list of typed HomeItem rows that a list adapter
 * draws. The constructors keep the response's "datas" array and load the goods the current user
 * hid in the last 24 hours. buildItems walks that array and maps each section key to a view type
 * through HomeSectionMapper. It splits goods into rows, inserts title rows and a closing footer
 * row, and records the positions of the nav, select bar and home25 rows. appendData grows the
 * array for paging, buildItemsBySort rebuilds under a new sort, and the getters read what the last
 * build recorded.
 */
package com.veldadex.mobimarketsim.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.veldadex.mobimarketsim.bean.GuessDeleteInfo;
import com.veldadex.mobimarketsim.bean.TitleInfo;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.greendao.DaoSession;
import com.veldadex.mobimarketsim.greendao.GuessDeleteInfoDao;
import com.veldadex.mobimarketsim.home.HomeSectionMapper;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeListBuilder {

    /**
     * Sort codes for the home23 select bar: addSortedGoods maps 2 and 1 to the second tab (1
     * reversed), 0 to the third, and 3 or any other value to the first.
     */
    public static final int SORT_TYPE_0 = 0;
    public static final int SORT_TYPE_1 = 1;
    public static final int SORT_TYPE_2 = 2;

    private JSONObject rootJson;
    private JSONArray dataArray;
    // extra sections keyed by item position
    private HashMap<Integer, JSONObject> extraSections;
    private int bottomStyle; //card列表底部显示内容样式
    private boolean showBottomPadding; //是否显示底部Margin;
    private boolean flatGoods;

    private String specialId;

    private int totalCount;
    private int itemCount;
    /**
     * 3 is the starting sort, which shows the first tab's goods.
     */
    private int sortType = 3;
    /**
     * These stay -1 until a build meets a home23, nav or home25 section; buildItems resets the
     * select bar and nav indexes each pass but leaves home25Index as it was.
     */
    private int selectBarIndex = -1;
    private int home25Index = -1;
    private int navIndex = -1;
    /**
     * Number of title rows inserted in the current pass; it is added to data indexes to give row
     * positions, and to totalCount.
     */
    private int titleCount = 0;

    /**
     * Tab strings of the last home23 section; the part after the first comma names the goods array
     * shown for that tab.
     */
    private List<String> tabKeys = new ArrayList<>();
    private boolean showBottomHint = true;

    public HomeListBuilder(JSONObject rootJson) {
        this(rootJson, 0);
    }

    public HomeListBuilder(JSONObject rootJson, int bottomStyle) {
        this(rootJson, false, bottomStyle, false);
    }

    /**
     * Every constructor except the four-argument one passes flatGoods as true, so goods sections
     * become one row per item.
     */
    public HomeListBuilder(JSONObject rootJson, boolean loadingMore, int bottomStyle, boolean showBottomPadding) {
        this(rootJson, bottomStyle, showBottomPadding, true);
        this.loadingMore = loadingMore;
    }

    private boolean loadingMore = false;

    public HomeListBuilder(JSONObject rootJson, boolean loadingMore, int bottomStyle, boolean showBottomPadding, String id) {
        this(rootJson, bottomStyle, showBottomPadding, true);
        this.loadingMore = loadingMore;
        specialId = id;
    }

    public HomeListBuilder(JSONObject rootJson, boolean loadingMore, int bottomStyle, boolean showBottomPadding, boolean showBottomHint) {
        this(rootJson, bottomStyle, showBottomPadding, true);
        this.loadingMore = loadingMore;
        this.showBottomHint = showBottomHint;
    }

    public HomeListBuilder(JSONObject rootJson, boolean loadingMore, int bottomStyle, boolean showBottomPadding, boolean showBottomHint, String id) {
        this(rootJson, bottomStyle, showBottomPadding, true);
        this.loadingMore = loadingMore;
        this.showBottomHint = showBottomHint;
        specialId = id;
    }

    /**
     * rootJson must not be null. Hidden goods are read from the database here, so the application
     * context must be MyApplication with a working DAO session.
     */
    public HomeListBuilder(JSONObject rootJson, int bottomStyle, boolean showBottomPadding, boolean flatGoods) {
        this.rootJson = rootJson;
        this.bottomStyle = bottomStyle;
        this.showBottomPadding = showBottomPadding;
        this.flatGoods = flatGoods;
        dataArray = rootJson.optJSONArray("datas");
        extraSections = new HashMap<>();
        collectTitles = true;
        loadHiddenGoods();
    }

    public void setShowBottomHint(boolean showBottomHint) {
        this.showBottomHint = showBottomHint;
    }

    /**
     * addGoods inserts the section right after the goods row that brings the list to rowIndex
     * rows. It therefore only applies to recommendation goods, and only once buildItems runs
     * again.
     */
    public void putExtraSection(JSONObject section, int rowIndex) {
        extraSections.put(rowIndex, section);
    }

    /**
     * Copies the new page's "datas" entries onto the end of dataArray in order; for example, 20
     * existing entries plus 10 new ones puts the new ones at indexes 20 to 29. loadingMore decides
     * whether the next build ends with a loadMore row or an end-of-list row.
     */
    public void appendData(JSONObject root, boolean loadingMore) {
        this.loadingMore = loadingMore;
        if(null != root) {
            JSONArray array = root.optJSONArray("datas");
            try {
                int offset = this.dataArray.length();
                for (int i = offset; i < offset + array.length(); i++) {
                    dataArray.put(i, array.get(i - offset));
                }
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }
    }

    /**
     * Counts are set by buildItems; a negative value is read as 0.
     */
    public int getTotalCount() {
        if (totalCount < 0) {
            totalCount = 0;
        }
        return totalCount;
    }

    /**
     * itemCount holds the row count of the previous build, because buildItems captures it before
     * clearing the list.
     */
    public int getItemCount() {
        if (itemCount < 0) {
            itemCount = 0;
        }
        return itemCount;
    }

    /**
     * Clamps -1 to 0 and stores it, so getRawSelectBarIndex also returns 0 until the next build;
     * use the raw getter to tell whether a select bar exists.
     */
    public int getSelectBarIndex() {
        if (selectBarIndex < 0) {
            selectBarIndex = 0;
        }
        return selectBarIndex;
    }

    public int getRawSelectBarIndex() {
        return selectBarIndex;
    }

    /**
     * Index of the nav tab whose jump_number equals title, or -1; filled while nav sections are
     * read.
     */
    public int getTitleIndex(String title) {
        if (titleIndexes.containsKey(title)) {
            return titleIndexes.get(title);
        } else {
            return -1;
        }
    }
    /**
     * Row position of the title row inserted for that item_id, or -1.
     */
    public int getTitlePosition(String title) {
        if (titlePositions.containsKey(title)) {
            return titlePositions.get(title);
        } else {
            return -1;
        }
    }

    /**
     * Reads rootJson rather than dataArray and takes the first entry whose first key is "goods",
     * returning its configs background. A missing or empty value, no goods entry, or any exception
     * gives "#f3f3f3".
     */
    public String getBackground() {
        JSONArray datas = rootJson.optJSONArray("datas");
        if (datas == null) {
            return "#f3f3f3";
        }
        try {
            for (int i = 0; i < datas.length(); i++) {
                JSONObject json = datas.optJSONObject(i);
                String key = json.keys().next();
                if (TextUtils.equals(key, "goods")) {
                    JSONObject config = json.optJSONObject("goods").optJSONObject("configs");
                    String bg = config.optString("background", "#f3f3f3");
                    if (!TextUtils.isEmpty(bg)) {
                        return bg;
                    } else {
                        return "#f3f3f3";
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return "#f3f3f3";
    }

    private String likeType;

    public void setLikeType(String likeType) {
        this.likeType = likeType;
    }

    public String getLikeType() {
        return likeType;
    }

    public List<String> getTabKeys() {
        return tabKeys;
    }

    public int getHome25Index() {
        return home25Index;
    }

    /**
     * Sorts the live list in place and returns it, so callers see later builds' changes.
     */
    public List<Integer> getTitlePositions() {
        Collections.sort(titlePositionList);
        return titlePositionList;
    }

    public int getNavIndex() {
        return navIndex;
    }

    // drop every data entry after the home25 index
    @SuppressLint("NewApi")
    public void trimData() {
        // Removes count - (home25Index + 1) entries from the end and ignores exceptions; with
        // home25Index at -1 every entry goes. For example, 12 entries with home25Index 4 removes
        // 7, keeping indexes 0 to 4. JSONArray.remove needs API 19, hence the lint suppression.
        try {
            int count = dataArray.length();
            for (int i = home25Index + 1; i < count; ++i) {
                int index = dataArray.length() - 1;
                dataArray.remove(index);
            }
        } catch (Exception exception) {
        }
    }

    // 用于在多种商品切换时使用
    private int rowCount = 0;
    /**
     * Per-build counters that cycle the background type 0 to 3 of market, discount and recent-look
     * topic rows; buildItems resets them.
     */
    private int discountCount = 0;
    private int recentCount = 0;
    private int marketCount = 0;

    /**
     * showPressHint and firstCarousel limit the long-press hint and the top carousel to one row
     * per build.
     */
    private boolean showPressHint = true;

    private boolean firstCarousel = true;

    /**
     * Shared result list: each build clears and refills this same object, so a list returned
     * earlier changes too.
     */
    List<HomeItem> items = new LinkedList<>();

    /**
     * Resets per-build state, then turns each dataArray entry into rows by its key, skipping empty
     * or unrenderable sections, and ends with a footer row. When nav titles exist, the method
     * calls itself again with collectTitles or titlesPending lowered, which stops deeper
     * recursion, so title data gathered in one pass shapes the next.
     */
    public List<HomeItem> buildItems() {
        rowCount = 0;
        discountCount = 0;
        recentCount = 0;
        marketCount = 0;
        showPressHint = true;
        firstCarousel = true;

        // Captured before clearing, so this is the previous build's size.
        itemCount = items.size();
        selectBarIndex = -1;
        navIndex = -1;
        titleCount = 0;

        items.clear();
        titlePositionList.clear();

        if (null == this.dataArray) {
            return items;
        }

        int count = this.dataArray.length();
        for (int i = 0; i < count; i++) {
            JSONObject data = this.dataArray.optJSONObject(i);
            // Only the first key of each entry is read, and it selects the section type.
            String key = data.keys().next();
            if (isEmptySection(data, key)) {
                continue;
            }

            // 滤去一些没用的模块ID
            if (!isRenderableSection(key)) {
                continue;
            }
            try {
                JSONObject object = null;
                // A section whose item_id matches a nav tab's jump_number gets a title row before
                // it, carrying that tab's title data. Its row position is recorded for
                // getTitlePosition and getTitlePositions.
                if ((object = data.optJSONObject(key)) != null) {
                    if (titleInfos.containsKey(object.optString("item_id"))) {
                        JSONObject title = new JSONObject();
                        TitleInfo titleInfo = titleInfos.get(object.optString("item_id"));
                        title.put("title", titleInfo.getTitle());
                        title.put("item_id", titleInfo.getItemId());
                        title.put("title_color", titleInfo.getTitleColor());
                        title.put("title_han", titleInfo.getTitleHan());
                        // titleConfigs for this section is stored only after this block, so the
                        // title background appears from the next pass on.
                        if (titleConfigs.containsKey(object.optString("item_id"))) {
                            title.put("title_background" , titleConfigs.get(object.optString("item_id")).optString("background"));
                        }
                        titlePositions.put(titleInfo.getItemId(), items.size());
                        titlePositionList.add(items.size());
                        titleCount++;
                        items.add(new HomeItem(HomeSectionMapper.getSectionIndex("title"), title, null));
                    }
                }
            } catch (Exception e) {
            }
            // 单独获取部分模块的配置项
            try {
                // Stores each section's configs by item_id, even when null, for title rows in
                // later passes; a section without an object value throws here and is skipped.
                JSONObject config = data.optJSONObject(key).optJSONObject("configs");
                String id = data.optJSONObject(key).optString("item_id");
                titleConfigs.put(id, config);
            } catch (Exception e) {
            }

            switch (key) {
                case "home22":
                    // t_type "2" selects the home22_1 view type; a missing t_type counts as "1".
                    String type = data.optJSONObject(key).optString("t_type", "1");
                    if (type.equals("2")) {
                        items.add(new HomeItem(HomeSectionMapper.getSectionIndex("home22_1"), data.optJSONObject(key), null));
                    } else {
                        items.add(new HomeItem(HomeSectionMapper.getSectionIndex(key), data.optJSONObject(key), null));
                    }
                    break;

                case "groupbuy":
                    // The section is kept only when state is not "0" and both the groupbuy value
                    // and its item_data are non-empty.
                    JSONObject groupbuyObject = data.optJSONObject(key);
                    //剔除无用的模块
                    if (!groupbuyObject.optString("state").equals("0") && !groupbuyObject.optString("groupbuy", "").equals("") &&
                            !groupbuyObject.optJSONObject("groupbuy").optString("item_data").equals("")) {
                        items.add(new HomeItem(HomeSectionMapper.getSectionIndex("groupbuy"), data.optJSONObject(key), null));
                    }

                    break;

                case "nav":
                    //tab展示
                    JSONObject navData = data.optJSONObject(key);
                    // Only passes with collectTitles set refill titleInfos and titleIndexes from
                    // the nav items, keyed by jump_number, all sharing the nav configs
                    // title_color. An error stops the fill silently.
                    if (collectTitles) {
                        try {
                            JSONArray array = navData.optJSONArray("item");
                            for (int t = 0; t < array.length(); t++) {
                                titleInfos.put(array.getJSONObject(t).optString("jump_number"), new TitleInfo(array.getJSONObject(t).optString("title"), array.getJSONObject(t).optString("title_han"), array.getJSONObject(t).optString("jump_number"), navData.optJSONObject("configs").optString("title_color")));
                                titleIndexes.put(array.getJSONObject(t).optString("jump_number"), t);
                            }
                        } catch (Exception e) {

                        }
                    }

                    items.add(new HomeItem(HomeSectionMapper.getSectionIndex(key), navData, null));
                    // The data index plus the title rows so far gives the nav row's position.
                    navIndex = i + titleCount;

                    break;

                case "goods":
                    //中部商品展示
                    JSONObject goodsData = data.optJSONObject(key);
                    if (flatGoods) {
                        try {
                            // Goods sections after the home25 section become recommendation rows
                            // (addedK) with topics and carousel slides; earlier ones become plain
                            // rows.
                            if (home25Index != -1 && i > home25Index) {
                                addGoods(items, toJsonList(goodsData.optJSONArray("item")),
                                        goodsData.optJSONObject("configs"), true, toJsonList(goodsData.optJSONArray("recommend_topics")), goodsData.optJSONArray("slide"));
                            } else {
                                addGoods(items, toJsonList(goodsData.optJSONArray("item")),
                                        goodsData.optJSONObject("configs"), false, null, null);
                            }
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                    } else {
                        // Consecutive goods sections merge into one container row of view type 76.
                        // The later items are appended to a copy of the earlier section, so
                        // dataArray stays as it came and a rebuild merges the same goods again.
                        if (items.size() == 0) {
                            //加个类型76的容器
                            items.add(new HomeItem(76, HomeFeedBuilder.copyGoods(data.optJSONObject(key)), null));
                        } else {
                            HomeItem preItem = items.get(items.size() - 1);
                            //如果前一个是容器 则add
                            if (preItem != null && preItem.type == 76) {
                                JSONArray array = preItem.data.optJSONArray("item");
                                JSONArray addedItems = data.optJSONObject(key).optJSONArray("item");
                                int addedCount = addedItems.length();
                                for (int j = 0; j < addedCount; j++) {
                                    array.put(addedItems.optJSONObject(j));
                                }
                            } else {
                                items.add(new HomeItem(76, HomeFeedBuilder.copyGoods(data.optJSONObject(key)), null));
                            }
                        }
                    }

                    break;

                case "home25":
                    items.add(new HomeItem(HomeSectionMapper.getSectionIndex(key), data.optJSONObject(key), null));
                    // Stored as the data index plus the title rows so far; trimData and the
                    // flatGoods test above read it.
                    home25Index = i + titleCount;

                    break;

                case "home23":
                    //选项卡样式
                    selectBarIndex = items.size() + titleCount;

                    JSONObject selectBarData = new JSONObject();
                    try {
                        // The select bar row carries the current sortType and the tab strings, and
                        // the goods of the chosen tab follow it as rows.
                        selectBarData.put("sortType", sortType);
                        JSONArray titleArray = data.optJSONObject("home23").optJSONArray("title");
                        selectBarData.put("titles", setTabKeys(titleArray));
                        items.add(new HomeItem(HomeSectionMapper.getSectionIndex("selectBar"), selectBarData, null));
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }

                    try {
                        addSortedGoods(items, data.optJSONObject("home23"));
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                    break;

                case "home24":
                    JSONObject home24Data = data.optJSONObject(key);
                    try {
                        // Writes specialId into the section object held by dataArray, so it stays
                        // there across builds.
                        home24Data.put("specialId", specialId);
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }

                    items.add(new HomeItem(HomeSectionMapper.getSectionIndex(key), home24Data, null));

                    break;
                case "home33":
                    JSONObject home33Data = data.optJSONObject(key);
                    try {
                        // 头
                        if (home33Data.optJSONObject("configs").optBoolean("is_show")) {
                            JSONObject home33Header = new JSONObject();
                            home33Header.put("background", home33Data.optJSONObject("configs").optString("background"));
                            home33Header.put("title", home33Data.optString("title"));
                            home33Header.put("title_color", home33Data.optJSONObject("configs").optString("title_color"));
                            home33Header.put("countdown", home33Data.optJSONObject("configs").optLong("countdown"));
                            items.add(new HomeItem(1038, home33Header, null));
                        }
                        // 商品
                        JSONArray goods = home33Data.optJSONArray("item");
                        // Each goods entry becomes a type 1039 row that copies a fixed set of
                        // fields and adds the section background; an exception ends the section at
                        // the row it reached.
                        for (int j = 0; j < goods.length(); j++) {
                            JSONObject goodsRow = goods.optJSONObject(j);
                            JSONObject good = new JSONObject();
                            good.put("background", home33Data.optJSONObject("configs").optString("background"));
                            good.put("goods_image", goodsRow.optString("goods_image"));
                            good.put("goods_name", goodsRow.optString("goods_name"));
                            good.put("title1", goodsRow.optString("title1"));
                            good.put("seat_id", goodsRow.optString("seat_id"));
                            good.put("goods_commonid", goodsRow.optString("goods_commonid"));
                            good.put("goods_marketprice", goodsRow.optString("goods_marketprice"));
                            good.put("goods_price", goodsRow.optString("goods_price"));
                            good.put("goods_price_limit", goodsRow.optString("goods_price_limit"));
                            good.put("goods_id", goodsRow.optString("goods_id"));
                            items.add(new HomeItem(1039, good, null));
                        }
                    } catch(Exception exception) {
                        exception.printStackTrace();
                    }
                    break;
                default:
                    //主体样式
                    items.add(new HomeItem(HomeSectionMapper.getSectionIndex(key), data.optJSONObject(key), null));
                    break;
            }
        }

        // 最后一个item为滚动加载
        if (!this.loadingMore && showBottomHint) {
            //  如果有bottomHint,显示到底的提示
            switch (bottomStyle) {
                // bottomStyle 0 and unknown values give the plain end row, and 1 gives the
                // unpadded one. 2 gives the new style, with a bottom padding of 66 when
                // showBottomPadding is set.
                case 0:
                default:
                    items.add(new HomeItem(HomeSectionMapper.getSectionIndex("scroll_to_bottom")));
                    break;

                case 1:
                    items.add(new HomeItem(HomeSectionMapper.getSectionIndex("scroll_to_bottom_no_padding")));
                    break;

                case 2:
                    JSONObject paddingJson = null;
                    if (showBottomPadding) {
                        try {
                            paddingJson = new JSONObject();
                            paddingJson.put("paddingBottom", 66);
                        } catch (JSONException exception) {
                            exception.printStackTrace();
                        }
                    }
                    items.add(new HomeItem(HomeSectionMapper.getSectionIndex("scroll_to_bottom_new"), paddingJson, null));
                    break;
            }
        } else {

            // 显示加载更多
            JSONObject paddingJson = null;
            // While more pages load, the footer is a loadMore row, with a bottom padding of 50
            // when showBottomPadding is set.
            if (showBottomPadding) {
                try {
                    paddingJson = new JSONObject();
                    paddingJson.put("paddingBottom", 50);
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
            }
            items.add(new HomeItem(HomeSectionMapper.getSectionIndex("loadMore"), paddingJson, null));
        }

        // Example: 20 rows in items and 2 title rows gives 22.
        totalCount = items.size() + titleCount;

        //for title include
        if (titleInfos != null && !titleInfos.isEmpty() && collectTitles) {
            //二次重排
            collectTitles = false;
            // Rebuilds with collectTitles false, so the nested call uses the titles gathered here
            // without refilling them and cannot enter this branch; the flag is restored
            // afterwards.
            items = buildItems();
            collectTitles = true;
        }

        if (titleInfos != null && !titleInfos.isEmpty() && titlesPending) {
            //二次重排
            titlesPending = false;
            // A further rebuild with titlesPending lowered; each nested call clears and refills
            // the same items list, so the result is whatever the last pass produced.
            items = buildItems();
            titlesPending = true;
        }

        return items;
    }

    /**
     * True when the section value prints exactly as {} or {"item":[]}, or when it is not an object
     * and the call throws.
     */
    private boolean isEmptySection(JSONObject data, String key) {
        try {
            String emptyJson = data.optJSONObject(key).toString();
            return "{\"item\":[]}".equals(emptyJson) || "{}".equals(emptyJson);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Excludes home10_1, special_info and any key the mapper returns -1 for.
     */
    private boolean isRenderableSection(String key) {
        return !"home10_1".equals(key)
                &&(!"special_info".equals(key))
                && HomeSectionMapper.getSectionIndex(key) != -1;
    }

    /**
     * Replaces tabKeys with the strings in titles; null leaves it empty, and addSortedGoods then
     * has no tab to read.
     */
    private List<String> setTabKeys(JSONArray titles) {
        tabKeys.clear();
        if (null == titles) {
            return tabKeys;
        }

        for (int i = 0; i < titles.length(); i++) {
            tabKeys.add(titles.optString(i));
        }

        return tabKeys;
    }

    /**
     * Picks the goods array named after the comma in the chosen tab string. For example, with
     * sortType 1 and a second tab "x,y", array "y" is read and its order reversed. The sort needs
     * as many tabs as it asks for; an index error is caught in buildItems.
     */
    private void addSortedGoods(List<HomeItem> items, JSONObject configsData) throws Exception {

        JSONArray goods = null;

        boolean reverseFlag = false;
        switch (sortType) {
            case 3:
                goods = configsData.optJSONArray(tabKeys.get(0).split(",")[1]);
                break;
            case SORT_TYPE_2:
                goods = configsData.optJSONArray(tabKeys.get(1).split(",")[1]);
                break;
            case SORT_TYPE_1:
                goods = configsData.optJSONArray(tabKeys.get(1).split(",")[1]);
                reverseFlag = true;
                break;
            case SORT_TYPE_0:
                goods = configsData.optJSONArray(tabKeys.get(2).split(",")[1]);
                break;
            default:
                goods = configsData.optJSONArray(tabKeys.get(0).split(",")[1]);
                break;
        }

        List<JSONObject> list = toJsonList(goods);
        if (reverseFlag) {
            Collections.reverse(list);
        }

        addGoods(items, list, configsData.optJSONObject("configs"), false, null, null);
    }

    /**
     * Adds one row per goods item, wrapped with its configs. addedK marks recommendation goods,
     * which get likeType tags, the one-time long-press hint and carousel, hidden-goods filtering
     * and extra sections; plain goods are always added. Topic rows are interleaved when topics are
     * given.
     */
    private void addGoods(List<HomeItem> items, List<JSONObject> goods, JSONObject configs,
                          boolean addedK, List<JSONObject> topics, JSONArray postcards) throws JSONException {
        boolean topicsFlag = false;
        int goodsCount = 0;
        int k = 0;

        // Topic rows are interleaved only when there are no more topics than goods. k = goods /
        // topics, and a topic follows every k-th goods row until the topics run out. With 10 goods
        // and 3 topics, k = 3 and topics 0, 1 and 2 follow goods 3, 6 and 9; with 5 goods and 3
        // topics, k = 1 and they follow goods 1, 2 and 3.
        if (null != topics && topics.size() > 0) {//support topic slide
            goodsCount = topics.size();
            if (goodsCount <= goods.size()) {
                topicsFlag = true;
                k = goods.size() / goodsCount;
            }
        }

        int length = goods.size();

        for (int j = 0; j < length; j++) {
            JSONObject data = goods.get(j);

            JSONObject dataWrapper = new JSONObject();
            dataWrapper.put("configs", configs);
            // With likeType "guess" the item also gets recommend-guess event fields; these are
            // written into the source item object itself.
            if (addedK && !TextUtils.isEmpty(likeType)) {
                if (likeType.equals("guess")) {
                    data.put("event_type", "RECOMMEND_GUESS");
                    data.put("from_page_id", "recommend_guess");
                    data.put("from_page_value", "0");
                }
                data.put("liketype", likeType);
            }

            dataWrapper.put("item", data);

            // Shown on the first recommendation row of a build, and only while the stored
            // first-show flag is false.
            if (addedK && showPressHint &&
                    !AppPrefs.getInstance(MyApplication.getAppContext()).isFirstShowLongPressHint()) {
                //控制长按提示显示
                dataWrapper.put("showPressHint", true);
                showPressHint = false;
            }

            if (addedK) {
                // The carousel row comes before the first recommendation row and holds the slides.
                if (firstCarousel && null != postcards && postcards.length() > 0) {
                    //add slider
                    firstCarousel = false;

                    JSONObject carouselWrapper = new JSONObject();
                    carouselWrapper.put("configs", configs);

                    items.add(new HomeItem(HomeSectionMapper.getSectionIndex("Top_Carousel"), carouselWrapper, postcards));
                }

                // Hidden goods get no row, but topic placement still counts them because it
                // follows j.
                if (!hiddenGoodsIds.contains(data.optString("goods_id"))) {
                    items.add(new HomeItem(HomeSectionMapper.getSectionIndex("goods"), dataWrapper, null));

                    // attach the extra section stored for this position
                    if (extraSections != null && extraSections.containsKey(items.size())) {
                        // Extra sections match by list size after this row: putExtraSection(s, 12)
                        // inserts after the row that makes 12 rows. The first datas entry's goods
                        // items are added recursively as recommendation rows, and a malformed
                        // section is skipped.
                        JSONObject extraGoods = extraSections.get(items.size());
                        List<JSONObject> extra;
                        JSONObject extraConfigs;

                        try {
                            extra = toJsonList(extraGoods.optJSONArray("datas").optJSONObject(0)
                                    .optJSONObject("goods").optJSONArray("item"));
                            extraConfigs = extraGoods.optJSONArray("datas").optJSONObject(0)
                                    .optJSONObject("goods").optJSONObject("configs");
                        } catch (Exception exception) {
                            extra = null;
                            extraConfigs = null;
                        }

                        if (extra != null) {
                            try {
                                addGoods(items, extra, extraConfigs, true, null, null);
                            } catch (Exception exception) {
                            }
                        }
                    }
                }

            } else {
                items.add(new HomeItem(HomeSectionMapper.getSectionIndex("goods"), dataWrapper, null));
            }

            if (topicsFlag && (j + 1) % k == 0 && (j + 1) / k <= topics.size()) {
                JSONObject marketWrapper = new JSONObject();
                JSONObject topic = topics.get((j + 1) / k - 1);
                marketWrapper.put("configs", configs);
                marketWrapper.put("item", topic);

                // Market, discount and goods topics get a background type cycling 0 to 3 per type.
                // A "top" topic gets none, and any other type adds no row.
                if (topic.optString("type").equals("market")) {
                    marketWrapper.put("backgroundType", marketCount % 4);
                    marketCount++;
                    items.add(new HomeItem(HomeSectionMapper.getSectionIndex("Home_Good_Market"), marketWrapper, null));
                } else if (topic.optString("type").equals("discount")) {
                    marketWrapper.put("backgroundType", discountCount % 4);
                    discountCount++;
                    items.add(new HomeItem(HomeSectionMapper.getSectionIndex("Home_Discount"), marketWrapper, null));
                } else if (topic.optString("type").equals("goods")) {
                    marketWrapper.put("backgroundType", recentCount % 4);
                    recentCount++;
                    items.add(new HomeItem(HomeSectionMapper.getSectionIndex("Home_Recent_Look"), marketWrapper, null));
                } else if (topic.optString("type").equals("top")) {
                    items.add(new HomeItem(HomeSectionMapper.getSectionIndex("Home_Top"), marketWrapper, null));
                }
            }
        }
    }

    /**
     * Null gives an empty list; entries that are not objects become null.
     */
    private List<JSONObject> toJsonList(JSONArray goods) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        if (null == goods) {
            return list;
        }

        for (int x = 0; x < goods.length(); x++) {
            list.add(goods.optJSONObject(x));
        }

        return list;
    }

    //排序
    public List<HomeItem> buildItemsBySort(int type) {

        // The new sortType persists for later builds; the select bar row reports it and the home23
        // goods follow that tab.
        this.sortType = type;

        return buildItems();
    }

    //存储tab，产生重排
    private HashMap<String, TitleInfo> titleInfos = new HashMap<>();
    /**
     * Title state outlives builds. titleInfos, titleIndexes and titleConfigs keep entries from
     * earlier passes, titlePositions is only overwritten per item_id, and titlePositionList is
     * cleared each build.
     */
    private HashMap<String, Integer> titlePositions = new HashMap<>();
    private HashMap<String, Integer> titleIndexes = new HashMap<>();
    private HashMap<String, JSONObject> titleConfigs = new HashMap<>();
    private List<Integer> titlePositionList = new ArrayList<>();
    /**
     * collectTitles and titlesPending gate the nested rebuilds at the end of buildItems; both are
     * true outside a build.
     */
    private boolean collectTitles = true;
    private boolean titlesPending = true;

    //隐藏商品
    private HashSet<String> hiddenGoodsIds = new HashSet<>();
    /**
     * Opened from MyApplication by whichever of loadHiddenGoods or hideGoods runs first.
     */
    private DaoSession daoSession;
    private GuessDeleteInfoDao goodsDao = null;
   private HashMap<Integer, Integer> indexByKey;

    /**
     * Queries hide records for the stored user key and keeps goods hidden less than 24 hours
     * (86,400,000 ms) ago. Older records are deleted, so a hide lasts one day across sessions.
     */
    private void loadHiddenGoods() {
        indexByKey = new HashMap<>();
        if (null == daoSession) {
            daoSession = ((MyApplication) MyApplication.getAppContext()).getDaoSession();
            goodsDao = daoSession.getGuessDeleteInfoDao();
        }

        List<GuessDeleteInfo> lists = goodsDao.queryBuilder().where(GuessDeleteInfoDao.Properties.Key.eq(AppPrefs.getInstance(MyApplication.getAppContext()).getUserKey()))
                .list();

        for (GuessDeleteInfo goods : lists) {
            //滤去过期数据
            if ((System.currentTimeMillis() - goods.getInertTime()) <= (24 * 60 * 60 * 1000)) {
                hiddenGoodsIds.add(goods.getGoodsId());
            } else {
                goodsDao.delete(goods);
            }
        }
    }

    /**
     * Hides the goods from the next build at once and stores a timestamped record under key;
     * loadHiddenGoods finds it later only when key equals the stored user key.
     */
    public void hideGoods(String goodsId, String key) {
        hiddenGoodsIds.add(goodsId);
        //保存
        if (null == daoSession) {
            daoSession = ((MyApplication) MyApplication.getAppContext()).getDaoSession();
            goodsDao = daoSession.getGuessDeleteInfoDao();
        }

        GuessDeleteInfo goods = new GuessDeleteInfo();
        goods.setKey(key);
        goods.setGoodsId(goodsId);
        goods.setInertTime(System.currentTimeMillis());

        goodsDao.insert(goods);
    }
}
