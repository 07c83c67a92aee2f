/*
 * Shows browsing-history goods in a list, newest first, with an edit mode where rows can be
 * checked and the checked goods deleted from the local store. Selection is kept as a set of
 * display positions, not record indexes, so every lookup mirrors the position back into the
 * records list. The adapter also handles the select-all box and delete button passed to it and
 * keeps the select-all box in step with the selection. After a delete it reloads records from the
 * store, updates the bottom bar and empty state, and posts a refresh event.
 */
package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.kotlin.common.bus.LiveEventBusHelper;
import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.clickreport.ClickReportUtils;
import com.veldadex.mobimarketsim.clickreport.ReportClickListener;
import com.veldadex.mobimarketsim.database2.DatabaseHelper;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.selfview.SelfFontTextView;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.IntentRouter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HistoryAdapter extends BaseAdapter implements
		View.OnClickListener {
	Context context;
	public List<Map<String, Object>> records;
	DatabaseHelper store;
	private CheckBox selectAllBox;
	private SelfFontTextView deleteView;
	/**
	 * Display positions of the checked rows; position p maps to records index size - 1 - p.
	 */
	private HashSet<Integer> selectedPositions;
	private LinearLayout bottomBar;
	private ImageView emptyImage;
	private TextView emptyText;
	TextView footerView;
	TextView headerView;
	CheckBox checkBox;
	boolean editMode;
	public List<Map<String, Object>> pendingRecords;
	public HistoryAdapter(Context context, LinearLayout bottomBar,
			ImageView emptyImage, TextView emptyText,
			CheckBox selectAllBox, SelfFontTextView deleteView,
			List<Map<String, Object>> records, DatabaseHelper store) {
		this.context = context;
		this.records = records;
		this.store = store;
		this.selectAllBox = selectAllBox;
		this.deleteView = deleteView;
		this.selectedPositions = new HashSet<Integer>();
		this.bottomBar=bottomBar;
		this.emptyImage=emptyImage;
		this.emptyText=emptyText;
		this.pendingRecords=new ArrayList<Map<String, Object>>();
		// The adapter is itself the click listener for these external controls, and onClick tells
		// them apart by view id.
		selectAllBox.setOnClickListener(this);
		deleteView.setOnClickListener(this);
	}

	@Override
	public int getCount() {
		return (records.size());
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_record,
					null);
		}
		final CheckBox checkBox = view.findViewById(R.id.chk_goods);
		TextView textView_name = (TextView) view
				.findViewById(R.id.txt_record_name);
		TextView textView_price = (TextView) view
				.findViewById(R.id.txt_record_price);

		SimpleDraweeView imageView = (SimpleDraweeView) view
				.findViewById(R.id.img_record);
		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.layout_1);
		layout.setOnClickListener(this);
		// records are shown newest first, so positions are mirrored
		final Map<String, Object> item = records
				.get(records.size() - 1 - position);
		// Tags hold the display position so the shared onClick can find the row again.
		checkBox.setTag(position);
		imageView.setTag(position);
		checkBox.setTag(position);
		layout.setTag(position);
		// The check state is set on every call because a recycled row may still show the state of
		// another position.
		if (selectedPositions.contains(position)) {
			checkBox.setChecked(true);
		} else {
			checkBox.setChecked(false);
		}
		textView_name.setText("" + item.get("goods_name"));
		textView_price.setText(item.get("goods_price").toString());
		FrescoImageHelper.loadImage(item.get("goods_image_url")+"",
				imageView, -1);
		if(editMode){
			checkBox.setVisibility(View.VISIBLE);
		}else {
			checkBox.setVisibility(View.GONE);
		}
		checkBox.setOnClickListener(this);
		// Builds the click report from seat_id, goods_id and goods_name, which must all be present
		// in the record map because toString is called on each.
		ClickReportData clickReportData = new ClickReportData(
				ClickReportUtils.getPageName(context),
				item.get("seat_id").toString(),
				"EVENT_CLICK_GOODS",
				item.get("goods_id").toString(),
				item.get("goods_name").toString(),
				"goods");

		imageView.setOnClickListener(new ReportClickListener(clickReportData){
			@Override
			protected void onClick(View v,String seat_id) {
				IntentRouter.openLinkWithParam(context, "goods", item.get("goods_id").toString());
			}
		});



		return view;
	}

	/**
	 * Adds every display position from 0 to size - 1; an empty list returns early without
	 * redrawing.
	 */
	private void selectAll() {
		if (records != null && records.size() <= 0)
			return;
		 for(int i=0;i<records.size();i++){
            if(!selectedPositions.contains(i)){
                selectedPositions.add(i);
            }
        }
		this.notifyDataSetChanged();

	}
	  private void deleteSelected(){
        if(selectedPositions != null && selectedPositions.size()<=0)
            return;
        // Each position is mirrored using the size taken before any deletion, and the in-memory
        // list is not touched inside the loop, so lookups stay stable; for example, with 5
        // records, positions 0 and 3 delete indexes 4 and 1.
        Iterator<Integer> iterator = selectedPositions.iterator();
        int listNum=records.size();

            while(iterator.hasNext()){
                int p = iterator.next();
                store.deleteGoodsHistory(records.get(listNum-1-p).get("goods_id").toString());
				// Removing through the iterator empties the selection as it goes, so no stale
				// positions survive the reload.
				iterator.remove();
            }
        // The list is replaced by a fresh query rather than pruned in place, so it matches the
        // store after deletion.
        records = store.queryGoodsHistory();
        // With no records left, the select-all box is unchecked and disabled and the bottom
        // controls are hidden; otherwise select-all is re-enabled and reset.
        if(records.size()<=0){
            selectAllBox.setChecked(false);
            selectAllBox.setClickable(false);
            hideControls();
        }else{
            selectAllBox.setClickable(true);
            showControls();
        }
        if (records == null || records.size() == 0) {
            ((BaseActivity)context).showEmptyState(R.drawable.history_img, R.string.emp_history);
        } else {
            ((BaseActivity)context).hideEmptyState();
        }
        // Signals listeners on this key that the history has changed.
        LiveEventBusHelper.INSTANCE.postTyped("personal_need_refresh", true, Boolean.class);
        notifyDataSetChanged();
    }
	private void hideControls(){
		bottomBar.setVisibility(View.GONE);
		emptyImage.setVisibility(View.GONE);
		emptyText.setVisibility(View.GONE);
	}
	private void showControls(){
		selectAllBox.setChecked(false);
		emptyImage.setVisibility(View.GONE);
		emptyText.setVisibility(View.VISIBLE);
		bottomBar.setVisibility(View.VISIBLE);
		
	}

	public void enterEditMode() {
		editMode = true;
		this.notifyDataSetChanged();
	}

	public void exitEditMode() {
		editMode = false;
		this.notifyDataSetChanged();

	}

	public void clearSelection() {
        if (records != null && records.size() > 0)
        {
            selectedPositions.clear();
            this.notifyDataSetChanged();
        }
    }

	public int getRecordCount(){
		return (records == null) ? 0 : records.size();
    }

	public void updateSelectAllState(){
		if (records == null || records .size() == 0)
			return;
		int nSize = records.size();
		// Select-all shows checked only when the selection size equals the record count.
		if(selectedPositions.size() == nSize){
			this.selectAllBox.setChecked(true);
		}else{
			this.selectAllBox.setChecked(false);
		}
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.layout_1:
			int position = Integer.parseInt(view.getTag().toString());
			// The tag's display position is mirrored to find the goods_id of the tapped row.
			GoodsDetailActivity.Companion.start(context, records.get(records.size() - 1 - position).get("goods_id").toString(), null,null);
			break;
		case  R.id.chk_goods:
			int p = Integer.parseInt(view.getTag().toString());
			// Toggles this row's position in the set, then syncs the select-all box and redraws.
			if (selectedPositions.contains(p))
			 {
				selectedPositions.remove(p);
			 }
          else
          {
            selectedPositions.add(p);
          }
			updateSelectAllState();
			this.notifyDataSetChanged();
			break;
		case R.id.tv_delete:
			deleteSelected();
			break;
        case  R.id.chk_all:
			// The box's checked state after the click decides between selecting everything and
			// clearing the selection.
			if(selectAllBox.isChecked()){
				selectAll();
			}else{
				clearSelection();
			}
        	break;
		}
	}
}
