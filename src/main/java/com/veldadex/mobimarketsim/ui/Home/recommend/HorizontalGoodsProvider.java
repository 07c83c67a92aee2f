/*
 * Binds a row of goods that scrolls sideways, with left and right arrow views that jump through
 * it. On each bind, a non-empty "item" array is copied into a list. That list feeds a new adapter
 * and is stored as a tag on the row's RecyclerView. Both arrows are then tagged with that
 * RecyclerView. A single click listener, built in the constructor and shared by every row, reads
 * those tags when tapped to find its row and list before scrolling. The fields hold whichever row
 * was bound or clicked last, because convert and the listener both overwrite them.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.HomeItemAdapter;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@ItemProviderTag(layout = R.layout.item_home_17, viewType = 31)
public class HorizontalGoodsProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {
    /**
     * These fields are shared across every row this provider binds. They are replaced on each bind
     * and on each arrow click.
     */
    private RecyclerView recyclerView;
    private HomeItemAdapter adapter;
    private View.OnClickListener clickListener;
    private LinearLayoutManager layoutManager;
    private List<JSONObject> items;
    private List<Map<String, String>> dataMaps;
    private FragmentDispatcher dispatcher;

    private Context context;

    public HorizontalGoodsProvider(Context c, FragmentDispatcher dispatcher) {
        context = c;
        dataMaps = new ArrayList<>();
        items = new ArrayList<>();
        // One listener serves all rows. It gets the row from the RecyclerView tagged on the tapped
        // arrow and the goods list from that RecyclerView's own tag, so it does not depend on
        // which row was bound last.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecyclerView row = (RecyclerView) view.getTag(R.id.recycler_item_data);
                // An arrow whose row never received goods has no list tag, so the tap does
                // nothing.
                if (row == null || row.getTag(R.id.recycler_item_data) == null) {
                    return;
                }
                recyclerView = row;
                items = (List<JSONObject>) row.getTag(R.id.recycler_item_data);
                layoutManager = (LinearLayoutManager) row.getLayoutManager();
                int pos = layoutManager.findFirstVisibleItemPosition();
                switch (view.getId()) {
                    case R.id.home17_left:
                        // Left steps back two positions from the first visible item, clamped at
                        // zero. A first visible position of 5 scrolls to 3; a position of 1 gives
                        // -1 and scrolls to 0.
                        int targetPos = pos - 2;
                        if (targetPos <= 0) {
                            recyclerView.smoothScrollToPosition(0);
                        } else {
                            recyclerView.smoothScrollToPosition(targetPos);
                        }
                        break;
                    case R.id.home17_right:
                        // Right scrolls to the last item when pos + 2 goes past the end, and
                        // otherwise to pos + 4. With 10 goods, pos 3 scrolls to 7 and pos 8
                        // scrolls to 9.
                        if (pos + 2 > items.size() - 1) {
                            recyclerView.smoothScrollToPosition(items.size() - 1);
                        } else {
                            recyclerView.smoothScrollToPosition(pos + 4);
                        }
                        break;
                }
            }
        };
        this.dispatcher = dispatcher;
    }

    @Override
    public void convert(BaseViewHolder holder, HomeItem data, int position) {
        holder.itemView.setTag(R.id.recycler_item_data,data);
        recyclerView = holder.getView(R.id.home17_recycler);
        // The row height is a third of the screen width less 10dp, times 4/3, in integer math:
        // 1080px at density 3 gives (360 - 30) * 4 / 3 = 440px. The right-side overlay gets the
        // same height.
        recyclerView.getLayoutParams().height = (DisplayUtils.getScreenWidth(context) / 3 - DisplayUtils.dpToPx(context, 10)) * 4 / 3;
        holder.getView(R.id.home17_right_zhezhao).getLayoutParams().height = (DisplayUtils.getScreenWidth(context) / 3 - DisplayUtils.dpToPx(context, 10)) * 4 / 3;

        int productLength = data.data.optJSONArray("item") == null ? 0 : data.data.optJSONArray("item").length();
        // Each bind with a non-empty "item" array fills a new list and gives this row its own
        // layout manager and adapter.
        if (data.data.optJSONArray("item") != null && productLength > 0) {
            items = new ArrayList<>();
            for (int i = 0; i < productLength; i++)
                items.add(data.data.optJSONArray("item").optJSONObject(i));
            layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new HomeItemAdapter(context, dispatcher);
            recyclerView.setAdapter(adapter);
            adapter.addData((Collection) items);
            recyclerView.setTag(R.id.recycler_item_data, items);
        }
        // Both arrows are tagged with this row's RecyclerView even when the item array was empty.
        // In that case the RecyclerView keeps whatever adapter and tag it had before.
        holder.getView(R.id.home17_left).setTag(R.id.recycler_item_data, recyclerView);
        holder.getView(R.id.home17_right).setTag(R.id.recycler_item_data, recyclerView);

        holder.getView(R.id.home17_left).setOnClickListener(clickListener);
        holder.getView(R.id.home17_right).setOnClickListener(clickListener);
    }

    @Override
    public void onClick(@NonNull BaseViewHolder holder,@NonNull HomeItem canvasBlock, int i) {

    }

    @Override
    public boolean onLongClick(@NonNull BaseViewHolder holder,@NonNull HomeItem canvasBlock, int i) {
        return false;
    }
}
