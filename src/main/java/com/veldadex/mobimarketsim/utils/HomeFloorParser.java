/*
 * Turns a home-page JSON object, whose "datas" array holds one section per entry, into a flat list
 * of HomeItem rows for display. buildItems reads each entry's first key as its section name, skips
 * empty or unmapped sections, and handles several sections specially: group-buy rows are filtered,
 * goods are merged or split per item, and the "home23" section adds a sort bar followed by goods
 * picked by sortType. A footer row chosen by bottomMode always ends a successful build. The items
 * and titles lists are fields reused across builds. Within home23 handling, toStringList must fill
 * titles before addSortedItems reads them.
 */
package com.veldadex.mobimarketsim.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.veldadex.mobimarketsim.home.HomeSectionMapper;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;

public class HomeFloorParser {

    private JSONObject data;
    private int bottomMode;
    /**
     * Starts at 3, which picks the same title (index 0) as the default branch of addSortedItems;
     * buildWithSortType changes it for this and later builds.
     */
    private int sortType = 3;
    private boolean paddingBottomEnabled;

    //是否為矩陣型態
    private boolean gridEnabled;

    /**
     * Position of the sort-bar row in items, or -1 when the last build had no home23 section.
     */
    private int selectBarIndex = -1;

    private int itemCount;

    private String specialId;

    /**
     * Values for bottomMode; any value other than 1 or 2 falls back to the default footer.
     */
    public static final int BOTTOM_DEFAULT = 0;

    public static final int BOTTOM_NO_PADDING = 1;

    public static final int BOTTOM_PADDING = 2;

    /**
     * The shorter constructors default to the default footer, no bottom padding and gridEnabled
     * true, so goods merging needs the four-argument form with false.
     */
    public HomeFloorParser(JSONObject data) {
        this(data, BOTTOM_DEFAULT);
    }

    public HomeFloorParser(JSONObject data, int bottomMode) {
        this(data, bottomMode, false);
    }

    public HomeFloorParser(JSONObject data, int bottomMode, boolean paddingBottomEnabled) {
        this(data, bottomMode, paddingBottomEnabled, true);
    }

    public HomeFloorParser(JSONObject data, int bottomMode, boolean paddingBottomEnabled, String specialId) {
        this(data, bottomMode, paddingBottomEnabled, true);
        this.specialId = specialId;
    }

    /**
     * @param data 要解析的 json:  JSONObject
     * @param bottomMode 底部style:  BOTTOM_DEFAULT, BOTTOM_NO_PADDING, BOTTOM_PADDING
     * @param paddingBottomEnabled  是否要padding
     * @param gridEnabled 是否為矩陣型態, false : goods 合併成單一區塊
     */
    public HomeFloorParser(JSONObject data, int bottomMode, boolean paddingBottomEnabled, boolean gridEnabled) {
        this.data = data;
        this.bottomMode = bottomMode;
        this.paddingBottomEnabled = paddingBottomEnabled;
        this.gridEnabled = gridEnabled;
    }

    /**
     * The same list instance is cleared and refilled on every build, so a list returned earlier
     * changes when buildItems runs again.
     */
    List<HomeItem> items = new ArrayList<>();

    /**
     * Filled by toStringList during home23 handling and returned live by getTitles.
     */
    private List<String> titles = new ArrayList<>();

    /**
     * 依據sortType加入商品item
     */
    private void addSortedItems(List<HomeItem> items, JSONObject home23) throws Exception {
        // Each case reads a title string, splits it on commas and uses the second part as the key
        // of the goods array in home23; for example, sortType 1 with titles[1] "A,b" reads
        // home23["b"] and reverses it. A missing title index or a title without a comma throws,
        // which buildItems catches, so no goods are added.
        int sortServiceType = sortType;
        JSONArray itemArray = null;
        boolean reverse = false;

        switch (sortServiceType) {
            case 0:
                itemArray = home23.optJSONArray(titles.get(2).split(",")[1]);
                break;

            case 1:
                itemArray = home23.optJSONArray(titles.get(1).split(",")[1]);
                reverse = true;
                break;

            case 2:
                itemArray = home23.optJSONArray(titles.get(1).split(",")[1]);
                break;

            case 3:
                itemArray = home23.optJSONArray(titles.get(0).split(",")[1]);
                break;

            default:
                itemArray = home23.optJSONArray(titles.get(0).split(",")[1]);
                break;
        }

        // A missing array yields an empty list, so no goods rows follow the sort bar.
        List<JSONObject> itemList = toObjectList(itemArray);

        if (reverse) {
            Collections.reverse(itemList);
        }

        addGoodsItems(items, itemList, home23.optJSONObject("configs"));
    }

    private void addGoodsItems(List<HomeItem> items, List<JSONObject> itemList, JSONObject configs) throws JSONException {
        // Every row gets the section's shared configs beside its own item under the keys "configs"
        // and "item".
        for (JSONObject obj : itemList) {
            JSONObject itemData = new JSONObject();
            itemData.put("configs", configs);
            itemData.put("item", obj);
            items.add(new HomeItem(HomeSectionMapper.getSectionIndex("goods"), itemData,null));
        }
    }

    /**
     * 指定sort type 並建立Item
     *
     */
    public List<HomeItem> buildWithSortType(int sortType) {
        this.sortType = sortType;
        return buildItems();
    }

    public List<HomeItem> buildItems() {
        // Recorded before clearing, so getPreviousItemCount reports the size of the prior build.
        previousItemCount = items.size();
        selectBarIndex = -1;
        items.clear();
        JSONArray list = data.optJSONArray("datas");
        if (list == null) {
            // On this early return no footer is added and itemCount keeps its earlier value.
            return items;
        }

        int dataSize = list.length();

        for (int i = 0; i < dataSize; i++) {

            JSONObject data = list.optJSONObject(i);
            Iterator<String> it = data.keys();
            // The section name is the entry's first key, and its value is read under that same
            // key.
            String section = it.next(); // 得到第一个key

            if (hasNoContent(data, section)) {
                continue;
            }

            // 不顯示的section
            if (!isValidSection(section)) {
                continue;
            }


            switch (section) {
                case "groupbuy":
                    JSONObject groupbuy = data.optJSONObject(section);
                    // A group-buy row is added only when state is not "0", a "groupbuy" value is
                    // present, and its "item_data" is non-empty.
                    if (!groupbuy.optString("state").equals("0") && !groupbuy.optString("groupbuy", "").equals("") && !groupbuy.optJSONObject("groupbuy").optString("item_data").equals("")) {
                        items.add(new HomeItem(HomeSectionMapper.getSectionIndex(section), data.optJSONObject(section),null));
                    }
                    break;
                case "goods":
                    // Consecutive goods sections are merged into one type-76 block by appending
                    // into a copy of the earlier section, so the source JSON stays as it came and
                    // a rebuild merges the same goods again.
                    if (!gridEnabled) { //連續的goods合併成同一個區塊
                        JSONObject goods = data.optJSONObject(section);
                        // Only adjacent goods sections merge; a goods section that follows any
                        // other row type starts a new type-76 block.
                        if (items.size() == 0) {
                            items.add(new HomeItem(76, HomeFeedBuilder.copyGoods(data.optJSONObject(section)),null));
                        } else {
                            HomeItem homeItem = items.get(items.size() - 1);
                            if (homeItem != null && homeItem.type == 76) {
                                JSONArray lastItems = homeItem.data.optJSONArray("item");
                                JSONArray goodsItems = goods.optJSONArray("item");
                                for (int j = 0; j < goodsItems.length(); j++) {
                                    lastItems.put(goodsItems.optJSONObject(j));
                                }
                            } else {
                                items.add(new HomeItem(76, HomeFeedBuilder.copyGoods(data.optJSONObject(section)),null));
                            }
                        }
                    } else { //每個商品各自一個item
                        JSONObject goodsJsonObj = data.optJSONObject(section);

                        try {
                            // A JSONException is printed and the loop goes on with the next
                            // section.
                            addGoodsItems(items, toObjectList(goodsJsonObj.optJSONArray("item")), goodsJsonObj.optJSONObject("configs"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case "home22": {
                    JSONObject home22 = data.optJSONObject(section);
                    // A t_type of "2" selects the "home22_1" layout; a missing t_type defaults to
                    // "1" and uses the plain home22 layout.
                    if (home22.optString("t_type", "1").equals("2")) {
                        items.add(new HomeItem(HomeSectionMapper.getSectionIndex("home22_1"), data.optJSONObject(section), null));
                    } else {
                        items.add(new HomeItem(HomeSectionMapper.getSectionIndex(section), data.optJSONObject(section), null));
                    }
                    break;
                }
                case "home23":
                    // Taken before the sort bar is added, so it is that row's index.
                    selectBarIndex = items.size();

                    try {
                        JSONObject extraData = new JSONObject();
                        extraData.put("sortType", sortType);
                        // toStringList refills the shared titles list here, which addSortedItems
                        // then reads, so this step must come first.
                        extraData.put("titles", toStringList(data.optJSONObject("home23").optJSONArray("title")));
                        items.add(new HomeItem(HomeSectionMapper.getSectionIndex("selectBar"), extraData, null));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        addSortedItems(items, data.optJSONObject("home23"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "home24": {
                    JSONObject json = data.optJSONObject(section);
                    try {
                        // Writes into the section's own JSON object; with a null specialId,
                        // org.json's put removes the key instead.
                        json.put("specialId", specialId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    items.add(new HomeItem(HomeSectionMapper.getSectionIndex(section), json, null));
                    break;
                }
                default:
                    items.add(new HomeItem(HomeSectionMapper.getSectionIndex(section), data.optJSONObject(section), null));
                    break;
            }
        }

        switch (bottomMode) {
            case 1:
                items.add(new HomeItem(HomeSectionMapper.getSectionIndex("scroll_to_bottom_no_padding")));
                break;

            case 2:
                JSONObject data = null;

                // Without padding enabled the footer row gets null data.
                if (paddingBottomEnabled) {
                    try {
                        data = new JSONObject();
                        data.put("paddingBottom", 66);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                items.add(new HomeItem(HomeSectionMapper.getSectionIndex("scroll_to_bottom_new"), data, null));
                break;

            default:
                items.add(new HomeItem(HomeSectionMapper.getSectionIndex("scroll_to_bottom")));
                break;
        }
        // Includes the footer row.
        itemCount = items.size();
        return items;
    }

    public int getSelectBarIndex() {
        return selectBarIndex;
    }

    public int getItemCount() {
        return itemCount;
    }

    public int getPreviousItemCount() {
        return previousItemCount;
    }

    /**
     * "home10_1" and "special_info" are rejected whatever their mapping; any other section is
     * valid only if the mapper gives an index other than -1.
     */
    private boolean isValidSection(String section) {
        if ("home10_1".equals(section)) {
            return false;
        }

        if ("special_info".equals(section)) {
            return false;
        }

        return HomeSectionMapper.getSectionIndex(section) != -1;

    }

    private int previousItemCount = 0;

    /**
     * True when the value under the key is not a JSON object, because the null from optJSONObject
     * throws and is caught, or when it serializes exactly to {} or {"item":[]}; an empty item
     * array next to other keys counts as content.
     */
    private boolean hasNoContent(JSONObject data, String key) {
        try {
            String json = data.optJSONObject(key).toString();
            if ("{\"item\":[]}".equals(json)  || "{}".equals(json)) {
                return true;
            }
        } catch (Exception e) {
            return true;
        }

        return false;
    }

    /**
     * Only the first goods section is consulted: its configs "background" is returned, with
     * "#f3f3f3" when "datas", that section or the color is missing or empty, or when reading
     * throws.
     */
    public String getBackgroundColor() {
        JSONArray list = data.optJSONArray("datas");
        if (list == null) {
            return "#f3f3f3";
        }

        try {
            for (int i = 0; i < list.length(); i++) {

                JSONObject data = list.optJSONObject(i);
                Iterator<String> it = data.keys();
                String section = it.next(); // 得到第一个key

                if (!TextUtils.equals(section, "goods")) {
                    continue;
                }

                JSONObject goods = data.optJSONObject(section);
                JSONObject configs = goods.optJSONObject("configs");
                String backgroundColor = configs.optString("background", "#f3f3f3");

                return !TextUtils.isEmpty(backgroundColor) ? backgroundColor : "#f3f3f3";

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return "#f3f3f3";
    }

    public List<String> getTitles() {
        return titles;
    }

    /**
     * Returns an empty list for a null array; entries that are not objects become null elements.
     */
    private List<JSONObject> toObjectList(JSONArray arr) {
        List<JSONObject> list = new ArrayList<>();

        if (arr == null) {
            return list;
        }

        for (int i = 0; i < arr.length(); i++) {
            list.add(arr.optJSONObject(i));
        }

        return list;
    }

    /**
     * Clears and refills the titles field and returns that same list, so the sort bar's titles are
     * the live list that the next home23 section overwrites.
     */
    private List<String> toStringList(JSONArray arr) {
        titles.clear();

        if (arr == null) {
            return titles;
        }

        for (int i = 0; i < arr.length(); i++) {
            titles.add(arr.optString(i));
        }

        return titles;
    }

}
