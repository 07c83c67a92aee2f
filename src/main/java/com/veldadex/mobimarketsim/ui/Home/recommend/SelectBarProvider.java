/*
 * Binds the sort and selection bar row of view type 36. It passes the row's titles and current
 * sort type to the SelectBar view and gives it the listener supplied at construction, so selection
 * changes go straight to that listener.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;

import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.selfview.SelectBar;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;

import java.util.List;

@ItemProviderTag(
        layout = R.layout.home_select_bar,
        viewType = 36
)
public class SelectBarProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {
    private Context context;
    private SelectBar.OnSelectChangedListener listener;

    public SelectBarProvider(Context context, SelectBar.OnSelectChangedListener l) {
        this.context = context;
        listener = l;
    }

    @Override
    public void convert(BaseViewHolder holder, HomeItem data, int position) {
        // Storing the row's item on the view lets code that holds only the view find its data.
        holder.itemView.setTag(R.id.recycler_item_data, data);
        // sortType defaults to 0 when absent.
        int sortType = data.data.optInt("sortType");
        // The titles value must be a Java List placed into the JSON object; a JSONArray there
        // would fail this cast.
        List<String> titles = (List<String>) data.data.opt("titles");
        SelectBar sb = holder.getView(R.id.select_bar);
        sb.setTitles(titles);
        sb.setSortType(sortType);
        sb.setOnSelectChangedListener(listener);
    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem data, int position) {
        return false;
    }

    @Override
    public void onClick(BaseViewHolder helper, HomeItem data, int position) {

    }
}
