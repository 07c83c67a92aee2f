package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.ui.Home.recommend.LoadMoreProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.ScrollToBottomProvider;
import com.veldadex.mobimarketsim.ui.sydevo.provider.SydeVoClassifyProvider;
import com.veldadex.mobimarketsim.ui.sydevo.provider.SydeVoDetailProvider;
import com.veldadex.mobimarketsim.ui.sydevo.provider.SydeVoFocusProvider;
import com.veldadex.mobimarketsim.ui.sydevo.provider.SydeVoListProvider;
import com.veldadex.mobimarketsim.ui.sydevo.provider.SydeVoRecommendProvider;
import com.veldadex.mobimarketsim.ui.sydevo.provider.SydeVoSlideProvider;

import java.util.List;

/**
 * 好物（SydeVo）列表的多类型适配器，用于好物页、好物详情和好物集市的瀑布流。
 * HomeItem 的 type 即 viewType；商品格子（1014、1015）占一列，其余条目独占一行。
 */
public class HomeMultiAdapter extends MultipleItemRvAdapter<HomeItem, BaseViewHolder> {
    private Context context;
    private FragmentDispatcher dispatcher;

    public HomeMultiAdapter(List<HomeItem> data, Context context, FragmentDispatcher dispatcher) {
        super(data);
        this.context = context;
        this.dispatcher = dispatcher;
    }

    /**
     * 注册条目类型，设置好数据源后调用一次
     */
    public void setup() {
        finishInitialize();
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new SydeVoRecommendProvider(context));
        mProviderDelegate.registerProvider(new SydeVoSlideProvider(context));
        mProviderDelegate.registerProvider(new SydeVoFocusProvider(context, dispatcher));
        mProviderDelegate.registerProvider(new SydeVoListProvider(context, dispatcher));
        mProviderDelegate.registerProvider(new SydeVoDetailProvider(context, dispatcher));
        mProviderDelegate.registerProvider(new SydeVoClassifyProvider(context, dispatcher));
        mProviderDelegate.registerProvider(new ScrollToBottomProvider(context));
        mProviderDelegate.registerProvider(new LoadMoreProvider());
    }

    @Override
    protected int getViewType(HomeItem item) {
        return item.type;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeItem item) {
        super.convert(helper, item);
        RecyclerView recyclerView = getRecyclerView();
        if (helper.getItemViewType() != 1014 && helper.getItemViewType() != 1015
                && recyclerView != null
                && recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            //非商品格子独占一行
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setFullSpan(true);
            helper.getConvertView().setLayoutParams(layoutParams);
        }
    }
}
