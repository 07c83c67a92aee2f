/*
 * Binds a ranked hot-search list from a JSONArray into RecyclerView rows. Each row shows its rank,
 * title, view count and rounded goods image. Tapping a row sends a click report tagged with the
 * 1-based rank and then runs a search on the title through the hosting Search screen. Entries that
 * are not JSON objects keep only their rank and have their other fields cleared.
 */
package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportClickListeners;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.ui.Search;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotSearchTopAdapter extends RecyclerView.Adapter<HotSearchTopAdapter.HotSearchTopViewHolder> {

    Context context;
    JSONArray data;

    public HotSearchTopAdapter(Context context, JSONArray data){
        this.context = context;
        this.data = data;
    }

    @Override
    public void onBindViewHolder(HotSearchTopViewHolder holder, int position) {
        // Positions 0 to 2 show a medal image and hide the number text; both views are set on
        // every bind because holders are recycled.
        if(position == 0){
            holder.sortImageView.setVisibility(View.VISIBLE);
            holder.sortView.setVisibility(View.GONE);
            holder.sortImageView.setImageResource(R.drawable.one_top_ico);
        }else if(position == 1){
            holder.sortImageView.setVisibility(View.VISIBLE);
            holder.sortView.setVisibility(View.GONE);
            holder.sortImageView.setImageResource(R.drawable.tow_top_ico);
        }else if(position == 2){
            holder.sortImageView.setVisibility(View.VISIBLE);
            holder.sortView.setVisibility(View.GONE);
            holder.sortImageView.setImageResource(R.drawable.three_top_ico);
        }else{
            holder.sortImageView.setVisibility(View.GONE);
            holder.sortView.setVisibility(View.VISIBLE);
            // Later ranks show the 1-based number, so position 3 shows "4".
            holder.sortView.setText(""+(position+1));
        }
        JSONObject item = data.optJSONObject(position);
        // An entry that is not a JSONObject keeps the rank binding above and clears the
        // remaining fields.
        if(item == null){
            holder.titleView.setText("");
            holder.scanNumView.setText("");
            holder.goodsImageView.setController(null);
            holder.itemLayout.setOnClickListener(null);
            return;
        }
        holder.titleView.setText(""+item.optString("title"));
        // Each "2001" in the search_top_skim string is replaced by the look_num value.
        holder.scanNumView.setText(context.getResources().getString(R.string.search_top_skim).replace("2001",item.optString("look_num")));
        String goodsImgs [] = new String[]{item.optString("goods_image")};
        SimpleDraweeView iamgeViewArray [] = new SimpleDraweeView[]{holder.goodsImageView};
        // The helper takes parallel arrays of URLs and views, so single-element arrays are built;
        // true is passed as its rounding flag.
        FrescoImageHelper.loadImagesWithRounding(goodsImgs, true, iamgeViewArray);

        Map map = new HashMap();
        // The report carries the rank as a 1-based string, matching the number shown in the row.
        map.put("search_top_index", (position+1)+"");

        ClickReportData clickReportData = new ClickReportData(
                "search",
                item.optString("seat_id"),
                "EVENT_CLICK_SEARCH_TOP",
                item.optString("goods_id"),
                item.optString("title"),
                "search_top",
                map
        );

        // The listener built from clickReportData handles the report and then calls this onClick
        // with a module id, which is not used here.
        holder.itemLayout.setOnClickListener(new ReportClickListeners.ReportClickListener(clickReportData) {
            @Override
            protected void onClick(View v, String modId) {
                ((Search)context).search(""+item.optString("title"));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null array counts as zero rows.
        return data != null?data.length():0;
    }

    @Override
    public HotSearchTopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the item layout's root layout params are not applied from a
        // parent.
        View view = View.inflate(context,R.layout.item_search_hot_top,null);
        HotSearchTopViewHolder holder= new HotSearchTopViewHolder(view);
        return holder;
    }

    class HotSearchTopViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        SongTiTextView titleView;
        SongTiTextView scanNumView;
        SongTiTextView sortView;
        AttachDraweeView goodsImageView;
        ImageView sortImageView;

        public HotSearchTopViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.relative_item_all);
            titleView = itemView.findViewById(R.id.title);
            scanNumView = itemView.findViewById(R.id.goods_scan_num);
            sortView = itemView.findViewById(R.id.search_tv_sort);
            goodsImageView = itemView.findViewById(R.id.search_top_goods_img);
            sortImageView = itemView.findViewById(R.id.search_img_sort);
        }
    }
}
