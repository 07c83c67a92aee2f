/*
 * Binds a footer row that stays invisible until its padding is settled. When the item data gives a
 * nonzero paddingBottom, that dp value becomes the root layout's bottom padding, with 16dp on top.
 * Otherwise, after layout, the row's top padding is grown by the gap below it, so its bottom lines
 * up with the bottom of the recycler view.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

/**
 * @desc  滑动到底部
 */
@ItemProviderTag(viewType = 1027,
		layout = R.layout.item_spike_scroll_to_bottom_default)
public class ScrollToBottomProvider4 extends BaseItemProvider<HomeItem, BaseViewHolder> {

	private Context context;
	/**
	 * Stays null when the one-argument constructor is used; padToBottom then only makes the row
	 * visible again.
	 */
	private RecyclerView recyclerView ;

	public ScrollToBottomProvider4(Context context) {
		this.context = context;
	}

	public ScrollToBottomProvider4(Context context, RecyclerView recyclerView) {
		this.context = context;
		this.recyclerView = recyclerView;
	}

	@Override
	public void convert(BaseViewHolder helper, HomeItem item, int position) {
		helper.itemView.setTag(R.id.recycler_item_data, item);
		// The row is hidden so it is not drawn at its unpadded position before the posted
		// measurement runs; every branch makes it visible again.
		helper.itemView.setVisibility(View.INVISIBLE);

		// optInt gives 0 for a missing key, so a missing or zero paddingBottom both take the
		// bottom-aligning path.
		if(item.data==null||item.data.optInt("paddingBottom")==0 ){
			padToBottom(helper);
		}else {
			helper.itemView.setVisibility(View.VISIBLE);
			int heights = DisplayUtils.dpToPx(MyApplication.getAppContext(), item.data.optInt("paddingBottom"));
			helper.getView(R.id.ll_root).setPadding(0,DisplayUtils.dpToPx(MyApplication.getAppContext(), 16),0,heights);
		}
	}

	@Override
	public void onClick(BaseViewHolder baseViewHolder, HomeItem item, int position) {

	}

	@Override
	public boolean onLongClick(BaseViewHolder baseViewHolder, HomeItem item, int position) {
		return false;
	}
	private void padToBottom(BaseViewHolder helper) {
		//布局完成后再计算位置
		helper.itemView.post(new Runnable() {
			@Override
			public void run() {
				if(recyclerView == null){
					helper.itemView.setVisibility(View.VISIBLE);
					return;
				}
				//父容器高度-底部距离
				int bottomOffset = recyclerView.getHeight() - helper.itemView.getBottom();

				// A row that overflows the list by more than its current top padding is left as
				// is, because shrinking would need negative padding. Example: paddingTop 30 and
				// bottomOffset -50 give 30 < 50, so nothing changes.
				if (helper.itemView.getPaddingTop() < -bottomOffset) {
					helper.itemView.setVisibility(View.VISIBLE);
					return;
				}
				helper.itemView.setPadding(0, bottomOffset + helper.itemView.getPaddingTop(),
						0, helper.itemView.getPaddingBottom());
				helper.itemView.setVisibility(View.VISIBLE);
			}
		});

	}
}
