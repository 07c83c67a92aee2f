/*
 * Shows store categories as a horizontal tab strip, with an optional drop-down three-column grid
 * of the same categories. The strip and grid adapters are both given the same tabData list, so the
 * checked flag on each StoreCategoryBean is the shared selection state. Every tab click rebuilds
 * selectedCategories from those flags, and getChooseGcIds joins their ids. expand builds the grid
 * and slides it down, collapse slides it up, and the expanded flag makes each do nothing when the
 * view is already in that state. The clear button and the grid read tabData directly, so
 * setTabData is called before them.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.hubert.guide.listener.AnimationListenerAdapter;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.StoreCategoryAdapter;
import com.veldadex.mobimarketsim.model.StoreCategoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the clear, reset, open and group views, and tells them apart by
 * view id in onClick.
 */
public class TabCanExpandView extends FrameLayout implements View.OnClickListener {

    /**
     * Kept for building layout managers and adapters after construction.
     */
    private Context context;

    private RecyclerView verticalTabList;
    //tab分类数据
    private List<StoreCategoryBean> tabData;
    //选中的tab数据
    private List<StoreCategoryBean> selectedCategories;
    private BazirimTextView clearButton;
    private BazirimTextView resetButton;
    /**
     * Hidden when there is no category data; a tap on it collapses the grid.
     */
    private RelativeLayout expandGroup;
    private LinearLayout horizontalTabLayout;
    /**
     * Visible only when there are at least four categories; a tap on it expands the grid.
     */
    private LinearLayout openTabButton;
    private RelativeLayout verticalAllLayout;
    /**
     * Made visible by showVerticalList and hidden at the start of collapse, before the slide-out
     * finishes.
     */
    private LinearLayout verticalAllBg;
    private RecyclerView horizontalTabList;
    /**
     * Replaced on every setTabData call that has data.
     */
    private StoreCategoryAdapter horizontalAdapter;
    /**
     * Null until the first expand, then replaced on each expand by showVerticalList.
     */
    private StoreCategoryAdapter verticalAdapter;
    private boolean expanded = false;
    /**
     * Receives the adapter position on every strip or grid tab click, and position 0 on reset.
     */
    private TabItemClickListener itemClickListener;

    public TabCanExpandView(@NonNull Context context) {
        this(context, null);
    }

    public TabCanExpandView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain here, so the layout is inflated whichever constructor the
     * system or code uses.
     */
    public TabCanExpandView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        // Passing this as root attaches the layout to this FrameLayout, so the returned view is
        // this view and the lookups below search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.ui_tab_can_expand, this);
        //展开后的所有分类视图
        verticalTabList = view.findViewById(R.id.rvTabList);
        clearButton = view.findViewById(R.id.bcv_clear);
        resetButton = view.findViewById(R.id.bcv_reset);
        //初始化填充的tab上面的所有view
        expandGroup = view.findViewById(R.id.rlExpandGroup);
        horizontalTabLayout = view.findViewById(R.id.llHorizontalTab);
        horizontalTabList = view.findViewById(R.id.rvTabListHorizontal);
        openTabButton = view.findViewById(R.id.llOpenTab);
        verticalAllBg = view.findViewById(R.id.llTabVerticalAllBg);
        verticalAllLayout = view.findViewById(R.id.rlTabVerticalAll);

        clearButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        openTabButton.setOnClickListener(this);
        expandGroup.setOnClickListener(this);

    }

    /**
     * 设置点击事件
     */
    public void setOnItemClickListener(TabItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 设置tab分类显示数据
     */
    public void setTabData(List<StoreCategoryBean> tabData) {
        // The list is stored as given and handed to the adapters, so checked flags set through the
        // adapters land on the caller's objects.
        this.tabData = tabData;
        // Each new data set starts with an empty selection, so getChooseGcIds returns an empty
        // string until a tab is tapped.
        selectedCategories = new ArrayList<>();
        // Null or empty data hides the whole group and leaves any earlier strip adapter in place.
        if (this.tabData != null && this.tabData.size() > 0) {
            expandGroup.setVisibility(VISIBLE);
            //当tab个数不少于四个的时候便以显示展开按钮
            if (this.tabData.size() >= 4) {
                openTabButton.setVisibility(VISIBLE);
            } else {
                openTabButton.setVisibility(GONE);
            }

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            horizontalTabList.setLayoutManager(linearLayoutManager);
            horizontalAdapter = new StoreCategoryAdapter(context, true, this.tabData);
            horizontalTabList.setAdapter(horizontalAdapter);
            horizontalAdapter.notifyDataSetChanged();
            horizontalAdapter.setOnTabClickListener(new StoreCategoryAdapter.OnTabClickListener() {
                @Override
                public void onTabClick(View view, int position) {
                    // The selection is rebuilt from every checked item in list order, not from the
                    // tapped position alone; with items 0 and 2 checked it becomes those two beans
                    // in that order.
                    selectedCategories.clear();
                    for (int i = 0; i < TabCanExpandView.this.tabData.size(); i++) {
                        if (TabCanExpandView.this.tabData.get(i).isChecked()) {
                            selectedCategories.add(TabCanExpandView.this.tabData.get(i));
                        }
                    }
                    horizontalAdapter.selectedIndex = 0;
                    horizontalAdapter.notifyDataSetChanged();
                    itemClickListener.onItemClick(position);
                }
            });
        } else {
            expandGroup.setVisibility(GONE);
        }
    }

    public void showVerticalList(){
        //把全局背景设置为可见
        verticalAllBg.setVisibility(VISIBLE);

        // Three columns per row: seven categories lay out as rows of 3, 3 and 1.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        verticalTabList.setLayoutManager(gridLayoutManager);
        // A fresh grid adapter is built on every call, so the grid shows the checked flags as they
        // are at the moment of expanding.
        verticalAdapter = new StoreCategoryAdapter(context, false, this.tabData);
        verticalTabList.setAdapter(verticalAdapter);
        verticalAdapter.notifyDataSetChanged();
        verticalAdapter.setOnTabClickListener(new StoreCategoryAdapter.OnTabClickListener() {
            @Override
            public void onTabClick(View view, int position) {
                selectedCategories.clear();
                for (int i = 0; i < tabData.size(); i++) {
                    if (tabData.get(i).isChecked()) {
                        selectedCategories.add(tabData.get(i));
                    }
                }
                // Both adapters are reset and redrawn so the strip shows checks made in the grid.
                // The strip then scrolls to the tapped position, and collapse runs before the
                // listener, so isExpanded already reads false inside it.
                verticalAdapter.selectedIndex = 0;
                horizontalAdapter.selectedIndex = 0;
                verticalAdapter.notifyDataSetChanged();
                horizontalAdapter.notifyDataSetChanged();
                horizontalTabList.scrollToPosition(position);
                collapse();
                itemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bcv_clear:
                // Clear unchecks every category in the shared list, empties the selection and
                // redraws whichever adapters exist; it neither collapses nor notifies the
                // listener.
                selectedCategories.clear();
                for (int i = 0; i < tabData.size(); i++) {
                    tabData.get(i).setChecked(false);
                }
                if (horizontalAdapter != null) {
                    horizontalAdapter.selectedIndex = 0;
                    horizontalAdapter.notifyDataSetChanged();
                }
                if (verticalAdapter != null) {
                    verticalAdapter.selectedIndex = 0;
                    verticalAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.bcv_reset:
                // Reset leaves the checked flags and selectedCategories as they are, redraws only
                // the grid, collapses and reports position 0.
                if (verticalAdapter != null) {
                    verticalAdapter.selectedIndex = 0;
                    verticalAdapter.notifyDataSetChanged();
                }
                collapse();
                itemClickListener.onItemClick(0);

                break;
            case R.id.llOpenTab:
                expand();
                break;
            // A tap on the group area closes the grid.
            case R.id.rlExpandGroup:
                collapse();
            default:
                break;
        }
    }

    public interface TabItemClickListener {
        void onItemClick(int pos);
    }


    /**
     * 获取选中的分类id
     */
    public String getChooseGcIds() {
        // Ids are joined with commas in selection order: ids 5 and 8 give 5,8. While ids is still
        // empty each next id is assigned instead of appended, so leading empty ids leave no comma.
        String ids = "";
        if (selectedCategories != null && selectedCategories.size() != 0) {
            for (int i = 0; i < selectedCategories.size(); i++) {
                if (TextUtils.isEmpty(ids)) {
                    ids = selectedCategories.get(i).getGcId();
                } else {
                    ids = ids + "," + selectedCategories.get(i).getGcId();
                }
            }
        }
        return ids;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * 收起视图
     */
    public void collapse() {
        // Returns at once when already collapsed, so reset and grid taps can call it in either
        // state.
        if (!expanded) {
            return;
        }
        // The backdrop disappears at once, but the layout is hidden only when the slide-out ends,
        // so the animation stays visible.
        verticalAllBg.setVisibility(GONE);
        expanded = false;
        //向上收起的动画效果
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.out_to_up);
        verticalAllLayout.startAnimation(anim);
        anim.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                verticalAllLayout.setVisibility(GONE);
            }
        });
    }

    /**
     * 视图展开动画方法
     */
    public void expand() {
        if (expanded) {
            return;
        }
        // The grid is rebuilt on every open.
        showVerticalList();
        expanded = true;
        verticalAllBg.setVisibility(VISIBLE);
        // The layout must be made visible here because collapse leaves it GONE, and a GONE view
        // would not show the slide-down.
        verticalAllLayout.setVisibility(VISIBLE);
        //向下展开的动画效果
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.expand_down_200);
        verticalAllLayout.startAnimation(anim);
    }
}
