/*
 * Shows the items of a package deal, lets the user pick a spec combination for each item in a
 * bottom popup, and adds the whole package to the cart. onCreate reads the package id and prices
 * from the intent, then initialData loads the item list. Each item gets its own slot in parallel
 * lists and arrays indexed by its position, and currentIndex says which slot the popup is editing.
 * Picks go into a temporary map per item and are turned into a goods id through specIDMap and
 * mapSelectSpec. They are copied into the final map and the select* arrays only on confirm, or
 * automatically for items whose specs each have one option. The add button sends the chosen ids to
 * the server cart when logged in, or to a local greenDAO table otherwise, and then refreshes the
 * cart badge.
 */
package com.veldadex.mobimarketsim.ui;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.kotlin.common.bus.LiveEventBusHelper;
import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.kotlin.ui.main.shoppingcart.ShoppingCartActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.GoodsPackageAdapter;
import com.veldadex.mobimarketsim.bean.PackageDetailInfo;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.greendao.PackageDetailInfoDao;
import com.veldadex.mobimarketsim.selfview.BadgeView;
import com.veldadex.mobimarketsim.selfview.MyLinearLayout;
import com.veldadex.mobimarketsim.selfview.SelfFontTextView;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.ui.shoppingcart.CartItemStore;
import com.veldadex.mobimarketsim.ui.shoppingcart.bean.CartItem;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.NetworkRequester;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every click goes through the one onClick, which branches on view id: the title buttons, the
 * popup confirm button, the option views made in fillLayout and the add button.
 */
public class GoodsPackageInfo extends BaseActivity implements View.OnClickListener {


    /**
     * Cart icon in the title bar; tapping it opens the cart, and it is also the target of the
     * badge and of the bounce animations after adding.
     */
    private ImageView btn_1;
    private BadgeView cart_badge;
    private String bl_id;//当前商品id
    /**
     * One JSON object per package item; its index is the index used by every per-item list and
     * array below. It stays null until the detail request succeeds.
     */
    private JSONArray packageDatas;//商品信息数组
    private ListView listView;
    private SongTiTextView add_shopping_cart;
    private String packageName;//包套名称
    private PopupWindow popupWindow;
    /**
     * Position of the item whose popup is being built or is open; every per-item read and write
     * uses it, so it is set before showPopWindow.
     */
    private int currentIndex;
    private GoodsPackageAdapter adapter;
    /**
     * Both come from the intent and default to 0; a price of 0 is replaced by the first item's
     * bl_discount_price once the data loads.
     */
    private Double discountPrice, price;
    /**
     * One map per package item, from a running view index to its option view; resetSpecViews reads
     * the entry at currentIndex.
     */
    private List<Map<Integer, TextView>> list_map;//规格价值

    /**
     * Maps each allowed option combination to its goods id. Keys of spec_list such as "12|34"
     * become the set {12, 34}, so a lookup matches whatever order the options were picked in.
     * It holds only the entries of the item whose popup was built last.
     */
    private Map<Set<String>, String> specIDMap = new HashMap<Set<String>, String>();//options可能组合及ID
    /**
     * Per item, maps a spec name key to the option id picked while the popup is open.
     */
    private List<Map<String, String>> currentSelectedTempSpec;//当前选中的规格
    /**
     * Per item, the confirmed picks; each new popup starts from a copy of these.
     */
    private List<Map<String, String>> currentSelectedFinalSpec;//当前最终的规格
    private TextView confirmButton;//确认按钮
    /**
     * no_storage holds the storage text of the shown combination; the confirm branch of onClick
     * refuses when it reads "0".
     */
    private TextView no_storage, spec;
    /**
     * Option ids joined by "|" in the key order of the pick map, e.g. "12|34".
     */
    private String selectKey;//选择商品的规格ID
    private String selectSpec;//选择商品的规格名称
    /**
     * Goods id of the full combination found by mapSelectSpec; null when that combination is not
     * in spec_list.
     */
    private String selectGoodsId;//选择商品的货号
    private int itemCount;
    /**
     * Committed goods id per item; "0" means the item has specs not yet confirmed, and both add
     * paths refuse while any entry is "0".
     */
    private String[] selectGoodsids;//选择产品的货号
    private String[] selectSpecNames;//选择产品的规格名称
    private String[] selectSpecKeys;//选择产品的规格ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_goods_package_info);
        Intent intent = getIntent();
        bl_id = intent.getStringExtra("bl_id");
        packageName = intent.getStringExtra("name");
        // getDoubleExtra gives 0 when the extra is missing, and initialData treats a 0 price as a
        // cue to use the loaded price.
        price = intent.getDoubleExtra("price", 0);
        discountPrice = intent.getDoubleExtra("discountPrice", 0);
        TextView tv_price = (TextView) findViewById(R.id.price);
        tv_price.setText(DisplayUtils.formatDisplayPrice(formatPrice(price)));
        TextView tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setText(DisplayUtils.formatDisplayPrice(formatPrice(discountPrice)));
        add_shopping_cart = findViewById(R.id.add_shopping_cart);
        add_shopping_cart.setOnClickListener(this);
        FrameLayout title = findViewById(R.id.fl_title);
        btn_1 = (ImageView) title.findViewById(R.id.btn_1);
        btn_1.setOnClickListener(this);
        title.findViewById(R.id.btn_2).setOnClickListener(this);
        btn_1.setVisibility(View.VISIBLE);
        btn_1.setImageResource(R.drawable.shopping_cart_ico);
        // Falls back to the generic spec title when no package name was passed.
        if (TextUtils.isEmpty(packageName))
            ((TextView) title.findViewById(com.sdk.R.id.title)).setText(getString(R.string.goods_package_spec));
        else
            ((TextView) title.findViewById(com.sdk.R.id.title)).setText(packageName);
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row opens the detail page of that item's goods; rows without a
                // goods_id do nothing.
                String goodsId=packageDatas.optJSONObject(position).optString("goods_id");
                if(!TextUtils.isEmpty(goodsId)){
                    GoodsDetailActivity.Companion.start(GoodsPackageInfo.this,goodsId,null,null);
                }
            }
        });
        DisplayUtils.getStatusAndTitleBarHeight(title.findViewById(R.id.title));
        cart_badge = new BadgeView(this);
        cart_badge.setBackgroundResource(R.drawable.goods_details_angle_bg);
        cart_badge.setTargetView(btn_1);
        // initialData is asynchronous, so the list stays empty until the reply; the badge refresh
        // runs at the same time on its own.
        initialData();
        refreshShoppingCartStatus();
    }

    /**
     * Enables the add button only if every item has stock and none is in goods_state "0" or "10".
     * A missing goods_storage counts as 0, and null items are skipped. Example: storages 5, 0 and
     * 8 give a minimum of 0, so the button turns gray and stops taking clicks.
     */
    private void refreshBtn() {
        int length = packageDatas.length();
        // Starting at the largest long lets the first item's storage become the minimum; an empty
        // array leaves it there and the button stays enabled.
        long stock = Long.MAX_VALUE;//适配的库存
        boolean disable = false;//商品状态（0下架、10违规禁售)
        for (int i = 0; i < length; i++) {
            JSONObject jsonObject = packageDatas.optJSONObject(i);
            if (jsonObject == null) {
                continue;
            }
            stock = Math.min(stock, jsonObject.optLong("goods_storage", 0));
            String goods_state = jsonObject.optString("goods_state");
            if (goods_state.equals("0") ||
                    goods_state.equals("10")) {
                disable = true;
            }
        }
        if (stock > 0 && !disable) {
            add_shopping_cart.setClickable(true);
            add_shopping_cart.setBackgroundResource(R.drawable.btn_orange_round);
        } else {
            add_shopping_cart.setClickable(false);
            add_shopping_cart.setBackgroundResource(R.drawable.shape_round_gray_18);
        }
    }


    //构建options可能组合及ID
    private void buildJSONOptionsSpec(JSONObject specList) {
        // Rebuilds specIDMap from one item's spec_list, whose keys are option ids joined by "|"
        // and whose values are goods ids; clearing it first means only the item being shown can
        // match. Example: key "34|12" with value "501" is stored as the set {"12","34"} mapped to
        // "501", so picking 12 then 34, or 34 then 12, finds 501.
        specIDMap.clear();
        Iterator<String> keys = specList.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String[] options = key.split("\\|");
            Set<String> set = new HashSet<String>();
            for (int i = 0; i < options.length; i++) {
                set.add(options[i]);
            }
            specIDMap.put(set, specList.optString(key));
        }
    }

    //刷新页面规格图标展示
    private void resetSpecViews(List<Map<String, String>> mapTempList) {
        // Recolors the current item's option views from the picks in mapTempList and rebuilds
        // selectSpec and selectKey from scratch. For each picked spec name it walks every option
        // view. Views whose tag_third matches that spec are highlighted when their tag_first is
        // the picked id and reset to white otherwise. Views of specs without a pick keep their
        // colors. It returns without changes when the item has no views or no pick map.
        Map<Integer, TextView> map = list_map.get(currentIndex);
        if (map == null)
            return;
        Map<String, String> mapTemp = mapTempList.get(currentIndex);
        if (mapTemp == null)
            return;

        Iterator<String> it = mapTemp.keySet().iterator();
        selectSpec = "";
        selectKey = "";
        while (it.hasNext()) {
            String keyName = it.next();
            // The map keys are the running viewIndex from fillLayout, 0 to size-1, so get(i)
            // reaches every option view of the item.
            for (int i = 0; i < map.size(); i++) {
                TextView indexText = map.get(i);
                if (indexText.getTag(R.id.tag_third).toString().equals(keyName)) {
                    if (indexText.getTag(R.id.tag_first).toString().equals(mapTemp.get(keyName))) {
                        indexText.setBackgroundResource(R.drawable.round_red_f43e37_bg);
                        indexText.setTextColor(getResources().getColor(R.color.white));
                        // Each pick adds a leading space, so two picks give text such as " Red L";
                        // the order follows the pick map's key iteration.
                        selectSpec = (selectSpec + " " + indexText.getText().toString());
                        if (TextUtils.isEmpty(selectKey)) {
                            selectKey = indexText.getTag(R.id.tag_first).toString();
                        } else {
                            selectKey = selectKey + "|" + indexText.getTag(R.id.tag_first).toString();
                        }


                    } else {
                        indexText.setBackgroundResource(R.drawable.round_white_bg);
                        indexText.setTextColor(getResources().getColor(R.color.black_4a4a4a));
                    }
                }

            }
        }
    }


    /**
     * Rounds half up to two places and keeps trailing zeros, e.g. 12.5 gives "12.50" and 3 gives
     * "3.00".
     */
    private String formatPrice(double price) {
        return new BigDecimal(price).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    //显示规格弹窗
    private void showPopWindow(final int key, final boolean hasPopShow) {
        // Builds a new popup for item key. When hasPopShow is false, it is shown at the bottom and
        // the window is dimmed. When hasPopShow is true (the auto-select path), it is never shown
        // and is filled only so that fillLayout can pick and commit the single options.
        View contentView = View.inflate(GoodsPackageInfo.this, R.layout.popup_goods_package_choose_spec, null);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // The background drawable together with setOutsideTouchable lets a touch outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // However the popup closes, whether by confirm or by an outside touch, the dim from
        // setWindowAlpha(0.5f) is undone here.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });

        if (!hasPopShow) {
            // 设置显示隐藏动画
            popupWindow.setAnimationStyle(R.style.popwin_anim_style);

            // The add button only serves as the anchor for the window; the position comes from the
            // bottom gravity with no offset.
            popupWindow.showAtLocation((View) findViewById(R.id.add_shopping_cart),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            popupWindow.update();
            // 设置遮盖层
            setWindowAlpha(0.5f);
        }

        SimpleDraweeView specImage = (SimpleDraweeView) contentView.findViewById(R.id.imageView1);
        TextView img_price = (TextView) contentView.findViewById(R.id.textView1);
        no_storage = (TextView) contentView.findViewById(R.id.textView3);
        spec = (TextView) contentView.findViewById(R.id.textView4);
        confirmButton = (TextView) contentView.findViewById(R.id.songTiTextView1);
        confirmButton.setOnClickListener(this);
        JSONObject optJSONObject = packageDatas.optJSONObject(key);

        LinearLayout detailLinearLayout = (LinearLayout) contentView.findViewById(R.id.detail);

        FrescoImageHelper.loadImage(optJSONObject.optString("goods_image"), specImage, -1);
        img_price.setText("￥" + optJSONObject.optString("bl_goods_price"));
        // At first this shows the spec_storage entry for the item's own goods_id; mapSelectSpec
        // replaces it once a full combination is picked.
        no_storage.setText(optJSONObject.optJSONObject("spec_storage").optString(optJSONObject.optString("goods_id")));

        //填充数据
        fillLayout(detailLinearLayout, optJSONObject,hasPopShow);
    }

    //填充布局
    private void fillLayout(LinearLayout detail, JSONObject jsonObject,boolean hasPopShow) {
        //构建spec_list数据集合
        buildJSONOptionsSpec(jsonObject.optJSONObject("spec_list"));
        //构建spec_name数据集合
        boolean onlyOneOption=false;//是否存在只有一个选项的规格
        // Fills the popup with a label and an option row for each spec name, restores the
        // confirmed picks, then auto-picks specs that have one option. spec_name keys are copied
        // into an index map so the later loops visit them in the same order. When hasPopShow is
        // true and the picks cover every spec and found a goods id, it commits them as the confirm
        // button does and dismisses.
        JSONObject jsonObjectSpecName = jsonObject.optJSONObject("spec_name");
        Iterator<String> itSpecName = jsonObjectSpecName.keys();
        Map<Integer, String> mapSpecName = new HashMap<Integer, String>();// 临时存储的map
        int i = 0;
        while (itSpecName.hasNext()) {
            mapSpecName.put(i, itSpecName.next());
            i++;
        }
        //规格图标
        Map<Integer, TextView> map = new HashMap<Integer, TextView>();
        // Counts across all spec rows, so the keys of map run from 0 to the total number of
        // options minus 1.
        int viewIndex = 0;//所有规格图标的连续序号
        for (int j = 0; j < mapSpecName.size(); j++) {
            String third = mapSpecName.get(j);
            TextView nameLabel = new SelfFontTextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            nameLabel.setLayoutParams(params);
            nameLabel.setText(jsonObjectSpecName.optString(third));
            nameLabel.setPadding(10, 0, 10, 0);
            nameLabel.setTextAppearance(GoodsPackageInfo.this, R.style.black_muchsmall_txt);
            detail.addView(nameLabel);

            MyLinearLayout flowLayout = new MyLinearLayout(this);
            LinearLayout.LayoutParams flowParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            flowLayout.setLayoutParams(flowParams);
            JSONObject jsonObjectTemp = jsonObject.optJSONObject("spec_value").optJSONObject(third);

            // Marks that at least one spec has a single option, which triggers the auto-pick pass
            // below.
            if (jsonObjectTemp.length() == 1) {//只有一个选项
                onlyOneOption=true;
            }
            //具体价值数据集合
            Iterator<String> itSpecValue = jsonObjectTemp.keys();
            Map<Integer, String> mapSpecValue = new HashMap<Integer, String>();// 临时存储的map
            int valueIndex = 0;
            while (itSpecValue.hasNext()) {
                mapSpecValue.put(valueIndex, itSpecValue.next());
                valueIndex++;
            }
            //View
            for (int k = 0; k < jsonObjectTemp.length(); k++) {
                String second = mapSpecValue.get(k);
                TextView valueView = (TextView) LayoutInflater.from(this)
                        .inflate(R.layout.item_textview, flowLayout, false);
                valueView.setText(jsonObjectTemp.optString(second));
                // 将ID值传入进去
                valueView.setTag(R.id.tag_first, second);
                valueView.setTag(R.id.tag_second, jsonObjectTemp.optString(second));
                valueView.setTag(R.id.tag_third, third);
                map.put(viewIndex, valueView);
                viewIndex++;
                // Option views share the activity listener, so their clicks reach onClick together
                // with the buttons.
                valueView.setOnClickListener(GoodsPackageInfo.this);
                flowLayout.addView(valueView);
            }
            // After this add, list_map.get(currentIndex) returns this item's view map, which
            // resetSpecViews relies on.
            list_map.add(currentIndex, map);
            detail.addView(flowLayout);
        }
        // The temp map starts as a copy of the confirmed map, so picks in the open popup stay
        // apart from the final selection until they are confirmed.
        currentSelectedTempSpec.set(currentIndex, new HashMap<String, String>(currentSelectedFinalSpec.get(currentIndex)));
        // The first pass shows the confirmed state: highlights, spec text and, if every spec was
        // confirmed, the goods id and storage.
        resetSpecViews(currentSelectedFinalSpec);
        showSpec();
        mapSelectSpec(currentSelectedFinalSpec);
        if(onlyOneOption){
            for (int j = 0; j < mapSpecName.size(); j++) {
                String third = mapSpecName.get(j);
                JSONObject jsonObjectTemp = jsonObject.optJSONObject("spec_value").optJSONObject(third);
                if (jsonObjectTemp.length() == 1){//只有一个选项
                    // Each spec added a label and then its option row, so the row of spec j is
                    // child j*2+1, and its first child is the only option.
                    MyLinearLayout flowLayout =(MyLinearLayout) detail.getChildAt(j*2+1);
                    TextView textView= (TextView) flowLayout.getChildAt(0);
                    // Adds the single option to the temporary picks and reruns highlighting, text
                    // and lookup, so a completed combination updates selectGoodsId and storage.
                    currentSelectedTempSpec.get(currentIndex).put(textView.getTag(R.id.tag_third).toString(), textView.getTag(R.id.tag_first).toString());
                    resetSpecViews(currentSelectedTempSpec);
                    showSpec();
                    mapSelectSpec(currentSelectedTempSpec);
                }
            }
        }

        // This commit path serves autoSelectSingleSpec. It runs the same steps as the confirm
        // button but skips the storage check.
        if (hasPopShow&&currentSelectedTempSpec.get(currentIndex).size() == packageDatas.optJSONObject(currentIndex).optJSONObject("spec_name").length() && selectGoodsId != null) {
            selectGoodsids[currentIndex] = selectGoodsId;
            selectSpecNames[currentIndex] = selectSpec;
            selectSpecKeys[currentIndex] = selectKey;
            adapter.setSpec(spec.getText().toString(), currentIndex);
            popupWindow.dismiss();
            currentSelectedFinalSpec.set(currentIndex, new HashMap<String, String>(currentSelectedTempSpec.get(currentIndex)));
        }
    }

    //显示规格信息
    private void showSpec() {
        // Copies selectSpec, as resetSpecViews built it, into the popup; confirm later passes this
        // text to the adapter.
        spec.setText(selectSpec);
    }

    //显示库存并刷新确认按钮状态
    private void showStorage(String storage) {
        // Only the exact text "0" turns the button gray. It stays clickable, and the confirm
        // branch of onClick checks "0" again and refuses.
        no_storage.setText(storage);
        if (storage.equals("0")) {
            confirmButton.setTextColor(getResources().getColor(R.color.gray_dark));
            confirmButton.setBackgroundResource(R.drawable.shape_round_gray_18);
        } else {
            confirmButton.setTextColor(getResources().getColor(R.color.white));
            confirmButton.setBackgroundResource(R.drawable.btn_red_round);
        }
    }


    /** 修改添加状态下的窗口的透明度 */
    public void setWindowAlpha(float alpha) {
        // Changes the alpha of the whole activity window rather than adding an overlay; 0.5 while
        // the popup is open, 1 after it closes.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = alpha;
        this.getWindow().setAttributes(lp);
    }

    //把初始数据显示在页面上
    private void initialData() {

        // Shows a cancelable loading dialog and requests the package detail; only status 506002
        // loads anything. It sizes every per-item structure to the item count, seeds each goods
        // id, builds the adapter, auto-selects one-option items and only then attaches the
        // adapter. Any other status only closes the dialog.
        DialogUtils.showCancelableDialog(this, true);
        NetworkRequester.getInstance(getApplicationContext()).getImage(MyApplication.apiUrl + "bz_ctr=goods&bz_func=get_goods_detail&bl_id=" + bl_id, null, new NetworkRequester.ResponseCallback() {
            @Override
            public void onErrors(okhttp3.Call error, Exception e) {
                DialogUtils.dismissDialog();
                TipToast.getInstance(GoodsPackageInfo.this).showText(getString(R.string.offinternet));
            }

            @Override
            public void onSuccess(JSONObject json) {
                DialogUtils.dismissDialog();
                if (json.optString("status_code").equals("506002")) {
                    packageDatas = json.optJSONArray("datas");
                    if (packageDatas != null) {
                        itemCount = packageDatas.length();
                        // Each per-item list gets one slot per item before use, because later code
                        // calls get and set at currentIndex; an ArrayList capacity alone creates
                        // no slots.
                        list_map = new ArrayList<Map<Integer, TextView>>(itemCount);
                        currentSelectedFinalSpec = new ArrayList<Map<String, String>>(itemCount);
                        currentSelectedTempSpec = new ArrayList<Map<String, String>>(itemCount);
                        selectGoodsids = new String[itemCount];
                        selectSpecNames = new String[itemCount];
                        selectSpecKeys = new String[itemCount];
                        for (int i = 0; i < packageDatas.length(); i++) {
                            list_map.add(i, null);
                            currentSelectedFinalSpec.add(i, new HashMap<String, String>(0));
                            currentSelectedTempSpec.add(i, new HashMap<String, String>(0));
                            String spec_name = packageDatas.optJSONObject(i).optString("spec_name");
                            // An item whose spec_name is JSON null (optString gives "null") has
                            // nothing to choose, so its goods id is read from its spec_list at
                            // once; other items hold "0" until confirmed.
                            if (spec_name.equals("null")) {
                                selectGoodsids[i] = packageDatas.optJSONObject(i).optJSONObject("spec_list").optString("");
                            } else {
                                selectGoodsids[i] = "0";
                            }
                        }
                        // Without a price from the intent, the first item's bl_discount_price is
                        // shown, unformatted and prefixed with "￥".
                        if (price == 0) {
                            price = packageDatas.optJSONObject(0).optDouble("bl_discount_price");
                            TextView price = findViewById(R.id.price);
                            price.setText("￥" + String.valueOf(GoodsPackageInfo.this.price));
                        }
                        adapter = new GoodsPackageAdapter(GoodsPackageInfo.this, packageDatas);
                        refreshBtn();
                        adapter.setOnSpecClickListener(new GoodsPackageAdapter.OnSpecClickListener() {
                            @Override
                            public void onSpecClick(int position) {
                                // Items without specs open no popup when their spec area is
                                // tapped.
                                if(!packageDatas.optJSONObject(position).optString("spec_name").equals("null")){
                                    currentIndex = position;
                                    showPopWindow(currentIndex, false);
                                }
                            }
                        });
                        // This runs before setAdapter; any exception inside it is dropped, so the
                        // list is still shown.
                        try {
                            autoSelectSingleSpec();
                        } catch (Exception e) {

                        }
                        listView.setAdapter(adapter);
                    } else {
                        TipToast.getInstance(GoodsPackageInfo.this).showText(json.optString("status_desc"));
                    }
                }
            }
        });
    }

    //自动选择有单一规格的商品规格信息并展示给用户
    private void autoSelectSingleSpec() {
        // For each item whose specs all have exactly one option, builds its popup hidden
        // (hasPopShow true), so fillLayout picks and commits those options without the user. Items
        // without a spec_name object are skipped, and a spec with several options ends the check
        // for that item. currentIndex is left at the last item handled.
        if (packageDatas == null)
            return;
        int length = packageDatas.length();
        for (int i = 0; i < length; i++) {
            JSONObject jsonObject = packageDatas.optJSONObject(i);
            if (jsonObject == null || jsonObject.optJSONObject("spec_name") == null) {
                continue;
            }
            boolean onlyOneOption = true;//每个选项是否只有一个选项
            StringBuilder stringBuilder = new StringBuilder();//选中文字内容
            JSONObject jsonObjectSpecName = jsonObject.optJSONObject("spec_name");
            Iterator<String> itSpecName = jsonObjectSpecName.keys();
            Map<Integer, String> mapSpecName = new HashMap<Integer, String>();// 临时存储的map
            int j = 0;
            while (itSpecName.hasNext()) {
                mapSpecName.put(j, itSpecName.next());
                j++;
            }
            for (int k = 0; k < mapSpecName.size(); k++) {
                String third = mapSpecName.get(k);
                JSONObject jsonObjectTemp = jsonObject.optJSONObject("spec_value").optJSONObject(third);
                if (jsonObjectTemp.length() != 1) {//不止一个选项
                    onlyOneOption = false;
                    break;
                }
                String secondKey = jsonObjectTemp.keys().next();
                stringBuilder.append(jsonObjectTemp.optString(secondKey));
            }
            if (onlyOneOption) {
                currentIndex = i;
                showPopWindow(i, true);
            }
        }
    }

    //加入购物车按钮动画
    private void clickAnimation(View v) {
        // A deep shrink to 0.4 with tension 3 for the first bounce; the delayed second bounce
        // after adding uses 0.6 with tension 1.
        animateBounce(v, 3, 0.4f);
    }

    @Override
    public void onBackPressed() {
        // When the screen was opened with fromLoading, back goes to Main with selected=1 and
        // finishes, instead of returning to the previous screen.
        if (getIntent().getBooleanExtra("fromLoading", false)) {
            Intent intent = new Intent(this, Main.class);
            intent.putExtra("selected", 1);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_1:
                ShoppingCartActivity.Companion.start(this);
                break;
            case R.id.songTiTextView1://确认按钮
                // Confirm needs a pick for every spec name of the current item; e.g. with two spec
                // names and only color picked, the size is 1 and the hint is shown.
                if (currentSelectedTempSpec.get(currentIndex).size() != packageDatas.optJSONObject(currentIndex).optJSONObject("spec_name").length()) {
                    TipToast.getInstance(this).showText(getString(R.string.choose_spec_hint));
                } else if (no_storage.getText().toString().equals("0")) {
                    TipToast.getInstance(this).showText(getString(R.string.no_storage));
                } else {
                    // Commits this item's goods id, text and key; the final map copy makes later
                    // popups for this item start from these picks.
                    selectGoodsids[currentIndex] = selectGoodsId;
                    selectSpecNames[currentIndex] = selectSpec;
                    selectSpecKeys[currentIndex] = selectKey;
                    adapter.setSpec(spec.getText().toString(), currentIndex);
                    popupWindow.dismiss();
                    currentSelectedFinalSpec.set(currentIndex, new HashMap<String, String>(currentSelectedTempSpec.get(currentIndex)));
                }
                break;
            case R.id.value://规格图标点击事件
                // The pick map is keyed by spec name, so a second pick in the same spec replaces
                // the first; the lookup in mapSelectSpec runs only once every spec has a pick.
                currentSelectedTempSpec.get(currentIndex).put(v.getTag(R.id.tag_third).toString(), v.getTag(R.id.tag_first).toString());
                resetSpecViews(currentSelectedTempSpec);
                showSpec();
                mapSelectSpec(currentSelectedTempSpec);
                break;
            case R.id.add_shopping_cart:
                if (AppPrefs.getInstance(this).isLoggedIn()) {
                    addPackageToServerCart();
                } else {
                    addPackageToLocalCart();
                }
                break;
            case R.id.btn_2:
                onBackPressed();
                break;
        }
    }

    //未登录时把套餐存入本地购物车
    private void addPackageToLocalCart() {
        // Saves the package to the local greenDAO table, keyed by bl_id as a long; Long.parseLong
        // throws if bl_id is not numeric. An existing row is reused and its add count raised, and
        // nothing is written unless every item has a committed goods id. Example: ids "101" and
        // "102" give a cart item id of "101,102," with a trailing comma.
        if (packageDatas == null || selectGoodsids == null) {
            return;
        }
        AbstractDao packageDao = MyApplication.getInstance().getDaoSession().getPackageDetailInfoDao();
        QueryBuilder queryBuilder = packageDao.queryBuilder();
        WhereCondition condition = PackageDetailInfoDao.Properties.Packageid.eq(Long.valueOf(Long.parseLong(bl_id)));
        PackageDetailInfo obj = (PackageDetailInfo) queryBuilder.where(condition, new WhereCondition[0]).unique();
        if (obj == null)
            obj = new PackageDetailInfo();
        obj.setPackageid(Long.parseLong(bl_id));
        // The add time is stored in seconds, not milliseconds.
        obj.setPackageAddTime(System.currentTimeMillis() / 1000);
        // The count is raised on the object only; it reaches the table only if the loop finds
        // every item chosen.
        obj.setAddCount(obj.getAddCount() + 1);
        int length = packageDatas.length();
        JSONArray jsonArray = new JSONArray();
        boolean hasChooseAll = true;
        for (int i = 0; i < length; i++) {
            try {
                JSONObject jsonObject = new JSONObject();
                // Stops at the first unconfirmed item with a hint, so the array stays partial and
                // nothing is saved.
                if (selectGoodsids[i].equals("0")) {
                    TipToast.getInstance(GoodsPackageInfo.this).showText(getString(R.string.choose_spec_hint));
                    hasChooseAll = false;
                    break;
                }
                jsonObject.put("goods_id", selectGoodsids[i]);
                jsonObject.put("spec_comb_name", selectSpecNames[i]);
                jsonObject.put("spec_comb_id", selectSpecKeys[i]);

                jsonArray.put(jsonObject);
            } catch (Exception e) {
                hasChooseAll = false;
            }

        }
        if (hasChooseAll) {
            obj.setSpecinfo(jsonArray.toString());
            packageDao.insertOrReplaceInTx(new PackageDetailInfo[]{obj});
            TipToast.getInstance(this).showText(getResources().getString(R.string.add_shoppingcar_success));
            clickAnimation(btn_1);
            StringBuilder sb = new StringBuilder();
            for (String goodId : selectGoodsids) {
                sb.append(goodId).append(",");
            }
            CartItemStore.getInstance().addItem(new CartItem(sb.toString(), "", "", 0, true));
            refreshShoppingCartStatus();
            // A background thread waits 300 ms, the length of the first bounce, then returns to
            // the UI thread to post the cart refresh event and run a second, smaller bounce.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(300);
                        GoodsPackageInfo.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LiveEventBusHelper.instance.postTyped("shopping_cart_need_refresh", true, Boolean.class);
                                animateBounce(btn_1, 1, 0.6f);
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Sends the package to the server cart as bl_id plus the comma-joined goods ids, with quantity
     * 1. It returns quietly if the data never loaded and shows the hint if any item is still "0",
     * both before any request. Example: "101" and "102" give "101,102", with no trailing comma,
     * unlike the local path.
     */
    private void addPackageToServerCart() {

        Map<String, String> params = new HashMap<>();
        params.put("key", AppPrefs.getInstance(getApplicationContext()).getUserKey());
        params.put("bl_id", bl_id);


        if (selectGoodsids == null) {
            return;
        }
        String submitHaoHuo = "";
        for (int i = 0; i < selectGoodsids.length; i++) {
            if (selectGoodsids[i].equals("0")) {
                TipToast.getInstance(GoodsPackageInfo.this).showText(getString(R.string.choose_spec_hint));
                return;
            }
            if (i == selectGoodsids.length - 1) {
                submitHaoHuo += selectGoodsids[i];
            } else {
                submitHaoHuo += (selectGoodsids[i] + ",");
            }
        }

        params.put("bl_goodsid", submitHaoHuo);
        params.put("quantity", "1");
        NetworkRequester.getInstance(getApplicationContext()).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_cart&bz_func=cart_add", params, new NetworkRequester.ResponseCallback() {
            @Override
            public void onErrors(okhttp3.Call error, Exception e) {
                TipToast.getInstance(GoodsPackageInfo.this).showText(getString(R.string.offinternet));
            }

            @Override
            public void onSuccess(JSONObject json) {
                TipToast.getInstance(GoodsPackageInfo.this).showText(json.optString("status_desc"));
                // Only 302001 means the package went into the cart; any other code only shows status_desc.
                if (!json.optString("status_code").equals("302001")) {
                    return;
                }
                // Only on success: flags the cart screen for a refresh, bounces the icon, reloads
                // the badge count and posts the refresh event after the delay.
                Shoppingcart.needRefresh = true;
                clickAnimation(btn_1);
                refreshShoppingCartStatus();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(300);
                            GoodsPackageInfo.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LiveEventBusHelper.instance.postTyped("shopping_cart_need_refresh", true, Boolean.class);
                                    animateBounce(btn_1, 1, 0.6f);
                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                // The cart item reuses the same joined id string that was sent to the server.
                CartItemStore.getInstance().addItem(new CartItem(params.get("bl_goodsid"), "", "", 0, true));
            }
        });

    }

    //刷新购物车角标数量
    private void refreshShoppingCartStatus() {
        // When logged in, asks the server for the count and shows it only on 303006; a cart_number
        // that cannot be parsed shows 0, and errors or other codes show a time-out toast and leave
        // the badge as it was. When logged out, the badge is the row count of the local goods
        // table plus the local package table, summed as a long and cut to an int.
        if (AppPrefs.getInstance(this).isLoggedIn()) {
            String url = MyApplication.apiUrl + "bz_ctr=member_cart&bz_func=cart_number";
            Map<String, String> params = new HashMap<>();
            params.put("key", AppPrefs.getInstance(this).getUserKey());
            NetworkRequester.getInstance(this).getJsonWithTag(url, params, new NetworkRequester.ResponseCallback() {
                @Override
                public void onErrors(okhttp3.Call error, Exception e) {
                    TipToast.getInstance(GoodsPackageInfo.this).showTextResource(R.string.get_out_time);
                }

                @Override
                public void onSuccess(JSONObject json) {
                    if (json != null && json.optString("status_code").equals("303006")) {
                        JSONObject datas = json.optJSONObject("datas");
                        int cartNumber;
                        try {
                            cartNumber = Integer.parseInt(datas.optString("cart_number"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            cartNumber = 0;
                        }
                        cart_badge.setBadgeCount(cartNumber);
                    } else {
                        TipToast.getInstance(GoodsPackageInfo.this).showTextResource(R.string.get_out_time);
                    }
                }
            });
        } else {
            //未登录时角标为本地购物车商品数与套餐数之和
            int count = Long.valueOf(MyApplication.getInstance().getDaoSession().getPackageGoodsInfoDao().queryBuilder().buildCount().count()
                    + MyApplication.getInstance().getDaoSession().getPackageDetailInfoDao().queryBuilder().buildCount().count())
                    .intValue();
            cart_badge.setBadgeCount(count);
        }
    }

    //获取当前选中的规格名称的键值(规格名称在规格ID[即spec_list键值]的位置)
    private void mapSelectSpec(List<Map<String, String>> mapTempList) {
        // Acts only when the current item has a pick for every spec name. It collects the picked
        // option ids as a set, looks up the goods id in specIDMap and shows that goods id's
        // storage. Example: picks {color=12, size=34} give the set {12, 34}, which matches key
        // "34|12". A missing combination leaves selectGoodsId null and shows "0"; incomplete picks
        // keep the earlier goods id and storage.
        if (mapTempList.get(currentIndex).size() == packageDatas.optJSONObject(currentIndex).optJSONObject("spec_name").length()) {//选择了所有规格属性
            Iterator<String> it = mapTempList.get(currentIndex).keySet().iterator();
            Set<String> set = new HashSet<String>();
            while (it.hasNext()) {
                String key = it.next();
                String value = mapTempList.get(currentIndex).get(key);
                set.add(value);
            }
            selectGoodsId = specIDMap.get(set);
            showStorage(selectGoodsId == null ? "0" : packageDatas.optJSONObject(currentIndex).optJSONObject("spec_storage").optString(selectGoodsId));
        }
    }

    //缩放回弹动画
    private void animateBounce(View view, int number, float fraction) {
        // Scales the view on both axes from 1 to fraction and back to 1 over 300 ms; the
        // OvershootInterpolator with tension number pushes past the end values, more for larger
        // numbers.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, fraction, 1);
        valueAnimator.setInterpolator(new OvershootInterpolator(number));
        valueAnimator.setDuration(300);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (Float) animation.getAnimatedValue();
                view.setScaleX(v);
                view.setScaleY(v);
            }
        });
        valueAnimator.start();
    }
}
