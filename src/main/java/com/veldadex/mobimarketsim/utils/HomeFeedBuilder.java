/*
 * Turns a server JSON payload into a flat list of HomeItem rows; the payload holds an array under
 * "datas" whose elements are read by their first key. The constructor grabs that array and loads
 * the current user's hidden goods ids from a greenDAO table. buildItems walks the array and maps
 * each section through HomeSectionMapper, expanding goods sections into one row per product.
 * Carousel, trend and spliced-in rows are interleaved with those product rows, and a footer or
 * load-more row is appended last. Fields such as carouselIndex, sortKeys and insertMap persist
 * between builds, so appendData, putInsertData and setSource only affect the next buildItems or
 * buildItemsBySort call.
 */
package com.veldadex.mobimarketsim.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.veldadex.mobimarketsim.bean.GuessDeleteInfo;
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

/**
 * 首页数据源处理帮助类
 */
public class HomeFeedBuilder {
    /**
     * Footer choices, used only when isAppend is false and showScrollToBottom is true; any other
     * value falls back to the default footer.
     */
    public static final int FOOTER_DEFAULT = 0;
    public static final int FOOTER_NO_PADDING = 1;
    public static final int FOOTER_NEW = 2;
    /**
     * The original payload, which getBackgroundColor reads again.
     */
    private JSONObject data;
    /**
     * The working section list: appendData grows it, trimData shrinks it, and it is null when the
     * payload has no "datas" array.
     */
    private JSONArray dataArray;
    /**
     * Keyed by the items size at which another goods payload is spliced in during recommend
     * expansion; entries are never removed, so they apply on every build.
     */
    private HashMap<Integer, JSONObject> insertMap;
    /**
     * Index in dataArray of the last "home25" section seen, -1 before any. buildItems does not
     * reset it, so a value from an earlier build still marks which goods sections get recommend
     * treatment.
     */
    private int carouselIndex = -1;

    /**
     * Position in items of the select-bar row; reset to -1 at the start of every build.
     */
    private int selectBarIndex = -1;
    /**
     * Chooses which sort-key list addSortedSection reads; 3 selects the first key.
     */
    private int sortType = 3;
    /**
     * These three counters cycle trend-card background types modulo 4 and are reset per build.
     */
    private int discountCount = 0;
    private int recentCount = 0;
    private int marketCount = 0;
    private boolean showScrollToBottom = true;
    private boolean showPadding;
    private int footerType;
    /**
     * When false, adjacent goods sections merge into one type-76 row. Every constructor other than
     * the four-argument one passes true.
     */
    private boolean isGroupLayout;
    private int carouselCount = 0;
    /**
     * 是否追加数据
     */
    private boolean isAppend = false;
    private String source;
    /**
     * Cleared and refilled by each build and returned directly, so callers holding it see the next
     * rebuild.
     */
    List<HomeItem> items = new LinkedList<>();
    //保存之前的数据量
    private int previousCount = 0;
    //保存当前数据量
    private int itemCount;
    private String specialId;
    /**
     * Goods ids hidden by the user
     */
    private HashSet<String> hiddenGoodsIds = new HashSet<>();
    /**
     * Created lazily on first database use, together with daoSession.
     */
    private GuessDeleteInfoDao guessDeleteDao = null;

    /**
     * sort tab titles
     */
    private List<String> sortKeys = new ArrayList<>();
    /**
     * whether the long-press hint is still to be shown
     */
    private boolean pressHintPending = true;
    //轮播推荐
    private boolean carouselPending = true;
    private DaoSession daoSession;
    private HashMap<Integer, Integer> indexMap;

    /**
     * Defaults to the default footer, no append, no bottom padding and group layout.
     */
    public HomeFeedBuilder(JSONObject data) {
        this(data, FOOTER_DEFAULT);
    }

    public HomeFeedBuilder(JSONObject data, int footerType) {
        this(data, false, footerType, false);
    }

    /**
     * isAppend is assigned after the chained constructor, so group layout is always on here.
     */
    public HomeFeedBuilder(JSONObject data, boolean appendData, int footerType, boolean appendPaddingBottom) {
        this(data, footerType, appendPaddingBottom, true);
        this.isAppend = appendData;
    }

    public HomeFeedBuilder(JSONObject data, boolean appendData, int footerType,
                           boolean appendPaddingBottom, String specialId) {
        this(data, footerType, appendPaddingBottom, true);
        this.isAppend = appendData;
        this.specialId = specialId;
    }

    /**
     * data must not be null. The constructor queries the database synchronously through
     * loadHiddenGoods.
     */
    public HomeFeedBuilder(JSONObject data, int footerType, boolean appendPaddingBottom, boolean isGroupLayout) {
        this.data = data;
        this.footerType = footerType;
        this.showPadding = appendPaddingBottom;
        this.isGroupLayout = isGroupLayout;
        this.dataArray = data.optJSONArray("datas");
        insertMap = new HashMap<>();
        loadHiddenGoods();
    }

    /**
     * Only rows whose key equals the current user key are considered.
     */
    private void loadHiddenGoods() {
        indexMap = new HashMap<>();
        if (daoSession == null) {
            daoSession = ((MyApplication) MyApplication.getAppContext()).getDaoSession();
            guessDeleteDao = daoSession.getGuessDeleteInfoDao();
        }
        List<GuessDeleteInfo> guessDeleteInfoList = guessDeleteDao.queryBuilder().where(
                GuessDeleteInfoDao.Properties.Key.eq(AppPrefs.getInstance(MyApplication.getAppContext()).getUserKey())).list();
        for (GuessDeleteInfo guessDeleteInfo : guessDeleteInfoList) {
            // A hidden goods entry lasts 24 hours (1000 * 60 * 60 * 24 = 86,400,000 ms). Older
            // rows are passed to guessDeleteDao.delete and are not hidden.
            if (System.currentTimeMillis() - guessDeleteInfo.getInertTime() <= 1000 * 60 * 60 * 24) {
                hiddenGoodsIds.add(guessDeleteInfo.getGoodsId());
            } else {
                guessDeleteDao.delete(guessDeleteInfo);
            }
        }
    }

    /**
     * Copies each element of moreData's "datas" to the end of dataArray in order: 5 existing plus
     * 3 new fill indices 5 to 7. isAppend is updated even when moreData is null, and the rows
     * change only after the next build.
     */
    public void appendData(JSONObject moreData, boolean appendData) {
        isAppend = appendData;
        if (moreData != null) {
            JSONArray dataArr = moreData.optJSONArray("datas");
            try {
                // start is captured once because dataArray's length grows inside the loop.
                int start = dataArray.length();
                for (int i = start; i < dataArr.length() + start; i++) {
                    dataArray.put(i, dataArr.get(i - start));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clamps the stored field to zero before returning it.
     */
    public int getItemCount() {
        if (itemCount < 0) {
            itemCount = 0;
        }
        return itemCount;
    }

    public int getPreviousCount() {
        if (previousCount < 0) {
            previousCount = 0;
        }
        return previousCount;
    }

    /**
     * Returns configs.background of the first section whose first key is "goods". Falls back to
     * "#f3f3f3" when there is no array, no goods section or an empty value, or when an exception
     * is thrown, for example by missing configs.
     */
    public String getBackgroundColor() {
        JSONArray dataArray = data.optJSONArray("datas");
        if (dataArray == null) {
            return "#f3f3f3";
        }
        try {
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject jdata = dataArray.optJSONObject(i);
                // Each element is expected to have one key; only the first key the iterator yields
                // is checked.
                String jTag = jdata.keys().next();
                if (TextUtils.equals(jTag, "goods")) {
                    JSONObject jGoods = jdata.optJSONObject("goods");
                    JSONObject jConfigs = jGoods.optJSONObject("configs");
                    String backgroundColor = jConfigs.optString("background", "#f3f3f3");
                    if (!TextUtils.isEmpty(backgroundColor)) {
                        return backgroundColor;
                    }
                    return "#f3f3f3";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "#f3f3f3";
        }
        return "#f3f3f3";
    }

    public String getSource() {
        return this.source;
    }

    public List<String> getSortKeys() {
        return this.sortKeys;
    }

    /**
     * Clears and refills the shared sortKeys and returns that same list, so every earlier
     * reference to it sees the new titles.
     */
    private List<String> parseSortKeys(JSONArray titles) {
        sortKeys.clear();
        if (titles == null) {
            return sortKeys;
        }
        for (int i = 0; i < titles.length(); i++) {
            sortKeys.add(titles.optString(i));
        }
        return sortKeys;
    }

    public void setSource(String s) {
        this.source = s;
    }

    /**
     * Rejects "home10_1", "special_info" and any key HomeSectionMapper does not map.
     */
    private boolean isValidKey(String key) {
        return !"home10_1".equals(key)
                && !"special_info".equals(key)
                && HomeSectionMapper.getSectionIndex(key) != -1;
    }

    public int getCarouselIndex() {
        return carouselIndex;
    }

    /**
     * Removes from the end count - (carouselIndex + 1) times, keeping indices 0..carouselIndex.
     * With 10 sections and carouselIndex 3, six are removed; with carouselIndex -1, all are
     * removed. JSONArray.remove needs API 19, hence the lint suppression. Exceptions are ignored.
     */
    @SuppressLint("NewApi")
    public void trimData() {
        try {
            int count = dataArray.length();
            for (int j = carouselIndex + 1; j < count; j++) {
                dataArray.remove(dataArray.length() - 1);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Resets the per-build counters and one-shot flags, then rebuilds items from dataArray in
     * order.
     */
    public List<HomeItem> buildItems() {
        carouselCount = 0;
        discountCount = 0;
        recentCount = 0;
        marketCount = 0;
        pressHintPending = true;
        carouselPending = true;
        // Taken before clearing, so callers can compare the old size with the new itemCount.
        previousCount = items.size();
        selectBarIndex = -1;
        items.clear();
        if (dataArray == null) {
            return items;
        }
        int count = dataArray.length();
        for (int i = 0; i < count; i++) {
            JSONObject temp = dataArray.optJSONObject(i);
            if (temp == null) {
                continue;
            }
            String key = temp.keys().next();
            // Sections whose value is missing, not an object, or empty are dropped before key
            // validation.
            if (isEmptySection(temp, key)) {
                continue;
            }
            if (!isValidKey(key)) {
                continue;
            }
            switch (key) {
                case "home22":
                    // t_type "2" selects the "home22_1" section; a missing t_type counts as "1".
                    if (temp.optJSONObject(key).optString("t_type", "1").equals("2")) {
                        items.add(new HomeItem(HomeSectionMapper.getSectionIndex("home22_1"), temp.optJSONObject(key), null));
                    } else {
                        items.add(new HomeItem(HomeSectionMapper.getSectionIndex(key), temp.optJSONObject(key), null));
                    }
                    break;
                case "goods":
                    // The first goods section gets a deep copy because later consecutive goods
                    // sections append their items into that row's "item" array. Appending into the
                    // payload itself would make each rebuild add the same items again.
                    if (!this.isGroupLayout) {
                        if (items.size() == 0) {
                            items.add(new HomeItem(76, copyGoods(temp.optJSONObject(key)), null));
                            break;
                        } else {
                            HomeItem lastItem = items.get(items.size() - 1);
                            // Merging happens only when the row directly before is type 76; any
                            // other row in between starts a new one.
                            if (lastItem != null && lastItem.type == 76) {
                                JSONArray itemArray = lastItem.data.optJSONArray("item");
                                JSONArray currentItem = temp.optJSONObject(key).optJSONArray("item");
                                for (int j = 0; j < currentItem.length(); j++) {
                                    itemArray.put(currentItem.optJSONObject(j));
                                }
                            } else {
                                items.add(new HomeItem(76, copyGoods(temp.optJSONObject(key)), null));
                            }
                            break;
                        }
                    }
                    JSONObject goodsSection = temp.optJSONObject(key);
                    try {
                        // Goods sections after the "home25" section expand with recommend
                        // handling: hidden ids, trend cards, the slide carousel and insertMap.
                        // Earlier ones add plain product rows.
                        if (carouselIndex != -1 && i > carouselIndex) {
                            List<JSONObject> cardList = toJsonObjectList(goodsSection.optJSONArray("item"));
                            JSONObject goodsConfig = goodsSection.optJSONObject("configs");
                            List<JSONObject> trendList = toJsonObjectList(goodsSection.optJSONArray("recommend_topics"));
                            JSONArray carousels = goodsSection.optJSONArray("slide");
                            addGoodsItems(items, cardList, goodsConfig, true, trendList, carousels);
                        } else {
                            List<JSONObject> goodsList = toJsonObjectList(goodsSection.optJSONArray("item"));
                            JSONObject goodsConfig = goodsSection.optJSONObject("configs");
                            addGoodsItems(items, goodsList, goodsConfig, false, null, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "groupbuy":
                    final JSONObject groupData = temp.optJSONObject(key);
                    // The section is shown only when state is not "0", "groupbuy" is non-empty and
                    // its "item_data" is non-empty.
                    if (!groupData.optString("state").equals("0") && !groupData.optString("groupbuy", "").equals("")
                            && !groupData.optJSONObject("groupbuy").optString("item_data").equals("")) {
                        items.add(new HomeItem(HomeSectionMapper.getSectionIndex("groupbuy"), temp.optJSONObject(key), null));
                    }
                    break;
                case "home25":
                    carouselIndex = i;
                    items.add(new HomeItem(HomeSectionMapper.getSectionIndex(key), temp.optJSONObject(key), null));
                    break;
                case "home24":
                    JSONObject jsonSpecialId = temp.optJSONObject(key);
                    try {
                        // specialId may be null; org.json's put then removes the key instead of
                        // storing it.
                        jsonSpecialId.put("specialId", specialId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    items.add(new HomeItem(HomeSectionMapper.getSectionIndex(key), jsonSpecialId, null));
                    break;
                case "home33":
                    JSONObject home33 = temp.optJSONObject(key);
                    try {
                        // A header row of type 1038 appears only when configs.is_show is true. The
                        // product rows below are built either way.
                        boolean show = home33.optJSONObject("configs").optBoolean("is_show");
                        if (show) {
                            JSONObject home33Title = new JSONObject();
                            home33Title.put("background", home33.optJSONObject("configs").optString("background"));
                            home33Title.put("title", home33.optString("title"));
                            home33Title.put("title_color", home33.optJSONObject("configs").optString("title_color"));
                            home33Title.put("countdown", home33.optJSONObject("configs").optLong("countdown"));
                            items.add(new HomeItem(1038, home33Title, null));
                        }

                        // Each item becomes its own type-1039 row carrying the section background.
                        // An exception stops the remaining rows but keeps those already added.
                        JSONArray home33items = home33.optJSONArray("item");
                        for (int j = 0; j < home33items.length(); j++) {
                            JSONObject home33item = home33items.optJSONObject(j);
                            JSONObject home33Product = new JSONObject();
                            home33Product.put("background", home33.optJSONObject("configs").optString("background"));
                            home33Product.put("goods_image", home33item.optString("goods_image"));
                            home33Product.put("goods_name", home33item.optString("goods_name"));
                            home33Product.put("title1", home33item.optString("title1"));
                            home33Product.put("seat_id", home33item.optString("seat_id"));
                            home33Product.put("goods_commonid", home33item.optString("goods_commonid"));
                            home33Product.put("goods_marketprice", home33item.optString("goods_marketprice"));
                            home33Product.put("goods_price", home33item.optString("goods_price"));
                            home33Product.put("goods_price_limit", home33item.optString("goods_price_limit"));
                            home33Product.put("goods_id", home33item.optString("goods_id"));
                            items.add(new HomeItem(1039, home33Product, null));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "home23":
                    // Recorded before adding, so it points at the select-bar row, with the sorted
                    // goods rows right after it.
                    selectBarIndex = items.size();
                    try {
                        JSONObject selectBar = new JSONObject();
                        // The current sortType is stored so the bar can show the active choice.
                        selectBar.put("sortType", sortType);
                        selectBar.put("titles", parseSortKeys(temp.optJSONObject(key).optJSONArray("title")));
                        items.add(new HomeItem(HomeSectionMapper.getSectionIndex("selectBar"), selectBar, null));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        JSONObject sectionObj = temp.optJSONObject(key);
                        // Must follow parseSortKeys above, because addSortedSection reads the
                        // refreshed sortKeys.
                        addSortedSection(items, sectionObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    items.add(new HomeItem(HomeSectionMapper.getSectionIndex(key), temp.optJSONObject(key), null));
                    break;
            }
        }

        // A first page showing scroll-to-bottom gets a footer chosen by footerType; otherwise a
        // load-more row is added. Bottom padding is 66 for the new footer and 50 for load-more,
        // and only when showPadding is set.
        if (!isAppend && showScrollToBottom) {
            switch (footerType) {
                case FOOTER_NEW:
                    JSONObject paddingData = null;
                    if (showPadding) {
                        try {
                            paddingData = new JSONObject();
                            paddingData.put("paddingBottom", 66);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    items.add(new HomeItem(HomeSectionMapper.getSectionIndex("scroll_to_bottom_new"), paddingData, null));
                    break;
                case FOOTER_DEFAULT:
                    items.add(new HomeItem(HomeSectionMapper.getSectionIndex("scroll_to_bottom")));
                    break;
                case FOOTER_NO_PADDING:
                    items.add(new HomeItem(HomeSectionMapper.getSectionIndex("scroll_to_bottom_no_padding")));
                    break;
                default:
                    items.add(new HomeItem(HomeSectionMapper.getSectionIndex("scroll_to_bottom")));
                    break;
            }
        } else {
            JSONObject paddingData = null;
            if (showPadding) {
                try {
                    paddingData = new JSONObject();
                    paddingData.put("paddingBottom", 50);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            items.add(new HomeItem(HomeSectionMapper.getSectionIndex("loadMore"), paddingData, null));
        }
        // Includes the footer or load-more row just added.
        itemCount = items.size();
        return items;
    }

    /**
     * Deep copy by serializing and reparsing. On a parse failure the original object is returned,
     * so merging would then write into it.
     */
    static JSONObject copyGoods(JSONObject goods) {
        try {
            return new JSONObject(goods.toString());
        } catch (JSONException e) {
            return goods;
        }
    }

    /**
     * Elements that are not objects become null entries, because optJSONObject returns null for
     * them.
     */
    private List<JSONObject> toJsonObjectList(JSONArray jsonArray) {
        List<JSONObject> array = new ArrayList<>();
        if (jsonArray == null) {
            return array;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            array.add(jsonArray.optJSONObject(i));
        }
        return array;
    }

    /**
     * Empty means not an object (the null toString throws and is caught) or serialized exactly as
     * {} or {"item":[]}; any extra key makes it non-empty.
     */
    private boolean isEmptySection(JSONObject section, String key) {
        boolean isEmpty = true;
        String data = null;
        try {
            data = section.optJSONObject(key).toString();
        } catch (Exception e) {
            return isEmpty;
        }
        if ("{\"item\":[]}".equals(data) || "{}".equals(data)) {
            return isEmpty;
        }
        return false;
    }

    /**
     * Trend cards go after every interval-th goods row, with interval = count / trendCount. For 10
     * goods and 3 trends the interval is 3, so cards 0, 1 and 2 follow i = 2, 5 and 8. With more
     * trends than goods none are placed. Placement counts source goods, so a card still appears
     * after a hidden one.
     */
    private void addGoodsItems(List<HomeItem> items, List<JSONObject> goodsList, JSONObject config, boolean isForRecommend,
                               List<JSONObject> trendList, JSONArray carousels) throws JSONException {
        int canUseFliper = 0;
        int interval = 0;
        int count = goodsList.size();

        if (trendList != null && trendList.size() > 0) {
            int trendCount = trendList.size();
            if (trendCount <= count) {
                canUseFliper = 1;
                interval = count / trendCount;
            }
        }
        for (int i = 0; i < count; i++) {
            JSONObject goodsItem = goodsList.get(i);
            JSONObject data = new JSONObject();
            data.put("configs", config);
            // Recommend goods JSON is tagged in place with liketype, plus event fields when source
            // is "guess".
            if (isForRecommend && !TextUtils.isEmpty(source)) {
                if (source.equals("guess")) {
                    goodsItem.put("event_type", "RECOMMEND_GUESS");
                    goodsItem.put("from_page_id", "recommend_guess");
                    goodsItem.put("from_page_value", "0");
                }
                goodsItem.put("liketype", source);
            }
            data.put("item", goodsItem);
            // Set once per build and only while the long-press hint preference reports false.
            if (isForRecommend && pressHintPending && !AppPrefs.getInstance(MyApplication.getAppContext()).isFirstShowLongPressHint()) {
                data.put("showPressHint", true);
                pressHintPending = false;
            }
            if (isForRecommend) {
                //添加轮播
                if (carouselPending && carousels != null && carousels.length() > 0) {
                    carouselPending = false;
                    JSONObject carouselData = new JSONObject();
                    carouselData.put("configs", config);
                    items.add(new HomeItem(HomeSectionMapper.getSectionIndex("Top_Carousel"), carouselData, carousels));
                }
                // Hidden goods are skipped. The insertMap lookup uses the size after adding, so
                // key N splices its goods right after the list reaches N rows. The recursive call
                // uses recommend mode and can trigger further keys, and its exceptions are
                // ignored.
                if (!hiddenGoodsIds.contains(goodsItem.optString("goods_id"))) {
                    items.add(new HomeItem(HomeSectionMapper.getSectionIndex("goods"), data, null));
                    if (insertMap != null && insertMap.containsKey(items.size())) {
                        try {
                            JSONObject insertData = insertMap.get(items.size());
                            List<JSONObject> insertList = toJsonObjectList(insertData.optJSONArray("datas").optJSONObject(0).optJSONObject("goods").optJSONArray("item"));
                            JSONObject insertConfig = insertData.optJSONArray("datas").optJSONObject(0).optJSONObject("goods").optJSONObject("configs");
                            addGoodsItems(items, insertList, insertConfig, true, null, null);
                        } catch (Exception e) {

                        }
                    }
                }

                if (canUseFliper != 0) {
                    // interval is at least 1 here, because canUseFliper is set only when
                    // trendCount <= count.
                    if ((i + 1) % interval == 0) {
                        int position = (i + 1) / interval - 1;
                        // Guards against rounding: for 7 goods and 2 trends the interval is 3, and
                        // i = 5 gives position 1, which is still valid.
                        if (position >= trendList.size()) {
                            continue;
                        }
                        JSONObject trendItem = trendList.get(position);
                        JSONObject trendData = new JSONObject();
                        trendData.put("configs", config);
                        trendData.put("item", trendItem);

                        if (trendItem.optString("type").equals("market")) {
                            // backgroundType cycles 0 to 3 per trend type across all sections of
                            // one build.
                            trendData.put("backgroundType", marketCount % 4);
                            marketCount++;
                            items.add(new HomeItem(HomeSectionMapper.getSectionIndex("Home_Good_Market"), trendData, null));
                        } else if (trendItem.optString("type").equals("discount")) {
                            trendData.put("backgroundType", discountCount % 4);
                            discountCount++;
                            items.add(new HomeItem(HomeSectionMapper.getSectionIndex("Home_Discount"), trendData, null));
                        } else if (trendItem.optString("type").equals("goods")) {
                            trendData.put("backgroundType", recentCount % 4);
                            recentCount++;
                            items.add(new HomeItem(HomeSectionMapper.getSectionIndex("Home_Recent_Look"), trendData, null));
                        } else if (trendItem.optString("type").equals("top")) {
                            // "top" cards carry no backgroundType, and unknown types add nothing.
                            items.add(new HomeItem(HomeSectionMapper.getSectionIndex("Home_Top"), trendData, null));
                        }
                    }
                }
            } else {
                // Non-recommend goods are all added, without hidden-id filtering or inserts.
                items.add(new HomeItem(HomeSectionMapper.getSectionIndex("goods"), data, null));
            }
        }
    }

    /**
     * The sort choice is remembered for later plain buildItems calls too.
     */
    public List<HomeItem> buildItemsBySort(int sortType) {
        this.sortType = sortType;
        return buildItems();
    }

    /**
     * Each sortKeys entry is split on commas, and its second part names the array to read from the
     * section. Type 1 reads the same array as type 2, but reversed. Fewer keys than the chosen
     * index, or an entry without a comma, throws; buildItems catches and logs it.
     */
    private void addSortedSection(List<HomeItem> items, JSONObject obj) throws Exception {
        List<JSONObject> goodsList = null;
        boolean needReverse = false;
        switch (sortType) {
            case 3:
                needReverse = false;
                goodsList = toJsonObjectList(obj.optJSONArray(sortKeys.get(0).split(",")[1]));
                break;
            case 1:
                needReverse = true;
                goodsList = toJsonObjectList(obj.optJSONArray(sortKeys.get(1).split(",")[1]));
                break;
            case 2:
                needReverse = false;
                goodsList = toJsonObjectList(obj.optJSONArray(sortKeys.get(1).split(",")[1]));
                break;
            case 0:
                needReverse = false;
                goodsList = toJsonObjectList(obj.optJSONArray(sortKeys.get(2).split(",")[1]));
                break;
            default:
                needReverse = false;
                goodsList = toJsonObjectList(obj.optJSONArray(sortKeys.get(0).split(",")[1]));
                break;
        }
        if (needReverse) {
            Collections.reverse(goodsList);
        }
        addGoodsItems(items, goodsList, obj.optJSONObject("configs"), false, null, null);
    }

    public int getSelectBarIndex() {
        return selectBarIndex;
    }

    /**
     * Unlike getSelectBarIndex, this writes 0 back into the field.
     */
    public int getSelectBarIndexOrZero() {
        if (selectBarIndex < 0) {
            selectBarIndex = 0;
        }
        return selectBarIndex;
    }

    /**
     * A second call with the same position replaces the earlier payload.
     */
    public void putInsertData(JSONObject insertData, int insertPosition) {
        insertMap.put(insertPosition, insertData);
    }

    public HomeFeedBuilder(JSONObject data, boolean appendData, int footerType, boolean appendPaddingBottom, boolean showScrollToBottom) {
        this(data, footerType, appendPaddingBottom, true);
        this.isAppend = appendData;
        this.showScrollToBottom = showScrollToBottom;
    }

    public void setShowScrollToBottom(boolean showScrollToBottom) {
        this.showScrollToBottom = showScrollToBottom;
    }

    public HomeFeedBuilder(JSONObject data, boolean appendData, int footerType, boolean appendPaddingBottom, boolean showScrollToBottom, String specialId) {
        this(data, footerType, appendPaddingBottom, true);
        this.isAppend = appendData;
        this.showScrollToBottom = showScrollToBottom;
        this.specialId = specialId;
    }

    /**
     * The id is hidden in memory at once and saved with the current time, so loadHiddenGoods keeps
     * it hidden for 24 hours, but only under a matching user key. Rows change only after the next
     * build.
     */
    public void hideGoods(String goodsId, String key) {
        hiddenGoodsIds.add(goodsId);
        if (daoSession == null) {
            daoSession = ((MyApplication) MyApplication.getAppContext()).getDaoSession();
            guessDeleteDao = daoSession.getGuessDeleteInfoDao();
        }
        GuessDeleteInfo guessDeleteInfo = new GuessDeleteInfo();
        guessDeleteInfo.setKey(key);
        guessDeleteInfo.setGoodsId(goodsId);
        guessDeleteInfo.setInertTime(System.currentTimeMillis());
        guessDeleteDao.insert(guessDeleteInfo);
    }


}
