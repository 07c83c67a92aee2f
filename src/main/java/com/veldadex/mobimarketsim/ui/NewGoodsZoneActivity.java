/*
 * Shows new goods either as an "all categories" view or filtered by one category, chosen from a
 * dropdown whose rows come from a server request. onCreate restores any saved category into the
 * header, then setupContent loads the rows and gets or creates the two content fragments. A
 * dropdown row tap or a tap on the left label goes through switchCategory, which hides and shows
 * those fragments. currentCategoryId is the shared state: the header styling, the row highlight,
 * page tracking and saved state all read it.
 */
package com.veldadex.mobimarketsim.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.selfview.MyLinearLayout;
import com.veldadex.mobimarketsim.ui.newgoods.NewGoodsAllCategoryFragment;
import com.veldadex.mobimarketsim.ui.newgoods.NewGoodsSubCategoryFragment;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.pagetrack.info.PageInfo;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewGoodsZoneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Sentinel id that marks the synthetic "all" row and the default category; every check
     * compares against it with TextUtils.equals.
     */
    public static String allCategoryId = "all";
    /**
     * Set from a string resource in setupContent before the rows are built. It is static, so it
     * holds whatever value was set last.
     */
    public static String allCategoryName;

    private TextView leftCategoryText;
    private LinearLayout rightCategoryContainer;
    private TextView rightCategoryText;
    private ImageView rightCategoryArrow;
    private FrameLayout expandContainer;
    private MyLinearLayout expandCategoryList;

    /**
     * Starts at the "all" sentinel and is changed only by switchCategory and by the saved-state
     * restore in onCreate.
     */
    private String currentCategoryId = allCategoryId;

    private NewGoodsAllCategoryFragment allCategoryFragment;
    private NewGoodsSubCategoryFragment subCategoryFragment;

    private static final String TAG_ALL_CATEGORY = "all_category";
    private static final String TAG_SUB_CATEGORY = "sub_category";
    private static final String KEY_CATEGORY_ID = "current_category_id";
    private static final String KEY_CATEGORY_NAME = "current_category_name";

    private void bindClickListeners() {
        findViewById(R.id.btn_2).setOnClickListener(this);
        rightCategoryContainer.setOnClickListener(this);
        expandContainer.setOnClickListener(this);
        leftCategoryText.setOnClickListener(this);
    }

    private void findViews() {
        DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.question_title_layout));
        leftCategoryText = (TextView) findViewById(R.id.tv_left_category_text);
        rightCategoryContainer = (LinearLayout) findViewById(R.id.ll_right_category_container);
        rightCategoryText = (TextView) findViewById(R.id.tv_right_category_text);
        rightCategoryArrow = (ImageView) findViewById(R.id.iv_right_category_arrow);
        expandContainer = (FrameLayout) findViewById(R.id.fl_expand_container);
        expandCategoryList = (MyLinearLayout) findViewById(R.id.ll_expand_category_list);
    }

    @Override
    public void onBackPressed() {
        // When launched with fromLoading set, back opens Main with selected=1 and finishes this
        // screen instead of doing the normal back.
        boolean fromLoading = getIntent().getBooleanExtra("fromLoading", false);
        if (fromLoading) {
            Intent intent = new Intent(this, Main.class);
            intent.putExtra("selected", 1);
            startActivity(intent);
            finish();
            return;
        }
        super.onBackPressed();
    }

    /**
     * 加载分类列表
     */
    private void loadCategories() {
        // The error callback does nothing, so a failed request leaves the dropdown with no rows
        // and no message.
        HttpClient.getInstance(this).request(MyApplication.apiUrl + "bz_ctr=goods&bz_func=new_goods_category",new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(JSONObject resultObj) {
                // Skips building views once the activity is finishing, since the response arrives
                // asynchronously.
                if (isFinishing() || resultObj == null) return;
                JSONArray datas = resultObj.optJSONArray("datas");
                if (datas == null) return;
                renderCategoryList(datas);
            }

            @Override
            public void onErrors(Call error, Exception e) {
                // no-op
            }
        });
    }

    /**
     * 渲染分类展开列表
     */
    private void renderCategoryList(JSONArray datas) {
        // 清空已有子项
        if (expandCategoryList.getChildCount() > 0) {
            // Clears old rows so that another load does not append duplicates.
            expandCategoryList.removeAllViews();
        }

        // 重新构建包含"全部分类"的列表
        JSONArray categoryList = buildCategoryList(datas);

        for (int i = 0; i < categoryList.length(); i++) {
            View item = LayoutInflater.from(this).inflate(R.layout.item_expand_tab_new, null);
            TextView tv = (TextView) item.findViewById(R.id.value);
            final JSONObject category = categoryList.optJSONObject(i);
            // The category id is kept in the TextView's hint so that updateCategoryHighlight can
            // read it back from the view.
            tv.setHint(category.optString("cate_id"));
            tv.setText(category.optString("cate_name"));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String selectedId = category.optString("cate_id");
                    String selectedName = category.optString("cate_name");
                    // The header is restyled before the same-category check, so tapping the
                    // current row still restores its header state.
                    boolean isAllCategory = TextUtils.equals(selectedId, allCategoryId);

                    if (isAllCategory) {
                        // 点击"全部分类"时，重置为默认标签状态
                        showAllCategoryTab();
                    } else {
                        // 点击具体分类时，右侧高亮显示并更新文本
                        leftCategoryText.setTextColor(Color.parseColor("#1b1b1b"));
                        rightCategoryText.setTextColor(Color.parseColor("#eb1818"));
                        rightCategoryText.setText(selectedName);
                        rightCategoryArrow.setImageResource(R.drawable.arrow_down_red);
                    }

                    // Re-selecting the current category only closes the dropdown. For example,
                    // with current "all", tapping the "all" row resets the header and closes the
                    // list without touching the fragments.
                    if (TextUtils.equals(selectedId, currentCategoryId)) {
                        expandContainer.setVisibility(View.GONE);
                    } else {
                        expandContainer.setVisibility(View.GONE);
                        switchCategory(selectedId, selectedName);
                    }
                }
            });
            expandCategoryList.addView(item);
        }
    }

    /**
     * 显示全部分类的默认标签状态
     */
    private void showAllCategoryTab() {
        // Default header state: left label red, right label back to the generic text in black with
        // a black arrow.
        leftCategoryText.setTextColor(Color.parseColor("#eb1818"));
        rightCategoryText.setText(getResources().getString(R.string.classification));
        rightCategoryText.setTextColor(Color.parseColor("#1b1b1b"));
        rightCategoryArrow.setImageResource(R.drawable.arrow_down_black);
    }

    /**
     * 构建包含全部分类的列表
     */
    private JSONArray buildCategoryList(JSONArray originalList) {
        // Prepends a synthetic "all" entry to the server rows. For example, 3 rows from the server
        // give a list of 4 with "all" at index 0.
        JSONArray result = new JSONArray();

        JSONObject allCategory = new JSONObject();
        try {
            allCategory.put("cate_id", allCategoryId);
            allCategory.put("cate_name", allCategoryName);
            result.put(allCategory);
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (int i = 0; i < originalList.length(); i++) {
            result.put(originalList.optJSONObject(i));
        }
        return result;
    }

    /**
     * 高亮当前选中分类
     */
    private void updateCategoryHighlight() {
        // Runs each time the dropdown opens: the row whose hint equals currentCategoryId turns
        // dark and every other row turns grey.
        int childCount = expandCategoryList.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = expandCategoryList.getChildAt(i);
            TextView tv = (TextView) child.findViewById(R.id.value);
            CharSequence categoryId = tv.getHint();
            if (TextUtils.equals(categoryId, currentCategoryId)) {
                tv.setTextColor(Color.parseColor("#1b1b1b"));
            } else {
                tv.setTextColor(Color.parseColor("#9a9a9a"));
            }
        }
    }

    private void setupContent() {
        // Set before loadCategories so that the synthetic row built in the async callback carries
        // this name.
        allCategoryName = getResources().getString(R.string.home_class_8);
        loadCategories();

        // Both fragments are created once, or taken back from restored state, and reused across
        // every category switch.
        allCategoryFragment = (NewGoodsAllCategoryFragment) getSupportFragmentManager().findFragmentByTag(TAG_ALL_CATEGORY);
        subCategoryFragment = (NewGoodsSubCategoryFragment) getSupportFragmentManager().findFragmentByTag(TAG_SUB_CATEGORY);
        // A new sub-category fragment is not added here; switchCategory adds it the first time a
        // real category is picked.
        if (subCategoryFragment == null) {
            subCategoryFragment = new NewGoodsSubCategoryFragment();
        } else if (!TextUtils.equals(currentCategoryId, allCategoryId)) {
            // A restored fragment has lost its category; its first page is asked for later, in
            // onCreateView.
            subCategoryFragment.setCategory(currentCategoryId, rightCategoryText.getText().toString());
        }
        // A restored all-category fragment is already in the container, so adding it again would
        // put a second copy there.
        if (allCategoryFragment != null) {
            return;
        }
        allCategoryFragment = new NewGoodsAllCategoryFragment();

        // commitAllowingStateLoss lets the commit go through even after state has been saved, at
        // the cost of that change possibly not being restored.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_category_detail_container, allCategoryFragment, TAG_ALL_CATEGORY)
                .show(allCategoryFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_2:
                onBackPressed();
                break;

            // Tapping the area around the list closes it and puts the header back to match the
            // current category.
            case R.id.fl_expand_container:
                expandContainer.setVisibility(View.GONE);
                if (TextUtils.equals(currentCategoryId, allCategoryId)) {
                    showAllCategoryTab();
                } else {
                    rightCategoryArrow.setImageResource(R.drawable.arrow_down_red);
                }
                break;

            case R.id.ll_right_category_container:
                // Toggles the dropdown. Closing restyles the header as the overlay tap does, and
                // opening marks the header red with an up arrow.
                if (expandContainer.getVisibility() == View.VISIBLE) {
                    expandContainer.setVisibility(View.GONE);
                    if (TextUtils.equals(currentCategoryId, allCategoryId)) {
                        showAllCategoryTab();
                    } else {
                        rightCategoryArrow.setImageResource(R.drawable.arrow_down_red);
                    }
                } else {
                    expandContainer.setVisibility(View.VISIBLE);
                    rightCategoryText.setTextColor(Color.parseColor("#eb1818"));
                    rightCategoryArrow.setImageResource(R.drawable.arrow_up);
                    // Highlight is refreshed on each open, because currentCategoryId may have
                    // changed since the rows were built.
                    updateCategoryHighlight();
                }
                break;

            // The left label always resets the header, and switches fragments only if a real
            // category is currently shown.
            case R.id.tv_left_category_text:
                expandContainer.setVisibility(View.GONE);
                showAllCategoryTab();
                if (!TextUtils.equals(currentCategoryId, allCategoryId)) {
                    switchCategory(allCategoryId, allCategoryName);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_goods_zone);
        findViews();
        bindClickListeners();
        // Only a real category is restored. For "all", the field initializer and the layout
        // already give the default state.
        if (savedInstanceState != null) {
            String savedId = savedInstanceState.getString(KEY_CATEGORY_ID);
            if (savedId != null && !TextUtils.equals(savedId, allCategoryId)) {
                currentCategoryId = savedId;
                leftCategoryText.setTextColor(Color.parseColor("#1b1b1b"));
                rightCategoryText.setTextColor(Color.parseColor("#eb1818"));
                rightCategoryText.setText(savedInstanceState.getString(KEY_CATEGORY_NAME));
                rightCategoryArrow.setImageResource(R.drawable.arrow_down_red);
            }
        }
        setupContent();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The name saved is whatever the right label shows; for "all" that is the generic text,
        // which onCreate ignores.
        outState.putString(KEY_CATEGORY_ID, currentCategoryId);
        outState.putString(KEY_CATEGORY_NAME, rightCategoryText.getText().toString());
    }

    @Override
    public PageInfo getPageInfo() {
        // Page tracking uses value new_goods_hot with id "0" for the all view, and
        // new_goods_category with the category id otherwise.
        PageInfo pageInfo = new PageInfo("", "");
        if (TextUtils.equals(currentCategoryId, allCategoryId)) {
            pageInfo.setPageValue("new_goods_hot");
            pageInfo.setPageId("0");
        } else {
            pageInfo.setPageValue("new_goods_category");
            pageInfo.setPageId(currentCategoryId);
        }
        return pageInfo;
    }

    /**
     * 切换分类：全部分类 -> 展示AllCategory；其他 -> 展示SubCategory
     */
    private void switchCategory(String categoryId, String categoryName) {
        // Updated first, so any getPageInfo or highlight that runs after this call sees the new
        // category.
        currentCategoryId = categoryId;

        if (TextUtils.equals(categoryId, allCategoryId)) {
            getSupportFragmentManager().beginTransaction()
                    .hide(subCategoryFragment)
                    .show(allCategoryFragment)
                    .commitAllowingStateLoss();
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The sub-category fragment is added to the container only once and reused after that.
            if (!subCategoryFragment.isAdded()) {
                transaction.add(R.id.fl_category_detail_container, subCategoryFragment, TAG_SUB_CATEGORY);
            }

            // If the fragment already holds this category, it is only scrolled to the top and
            // shown, with no reload.
            if (TextUtils.equals(subCategoryFragment.getCategoryId(), categoryId)) {
                subCategoryFragment.scrollToTop();
                transaction.hide(allCategoryFragment)
                        .show(subCategoryFragment)
                        .commitAllowingStateLoss();
            } else {
                // For a new category, detach followed by attach rebuilds the fragment's view, and
                // the rebuild loads data for the category just set.
                subCategoryFragment.setCategory(categoryId, categoryName);
                transaction.hide(allCategoryFragment)
                        .detach(subCategoryFragment)
                        .attach(subCategoryFragment)
                        .show(subCategoryFragment)
                        .commitAllowingStateLoss();
            }
        }
    }
}
