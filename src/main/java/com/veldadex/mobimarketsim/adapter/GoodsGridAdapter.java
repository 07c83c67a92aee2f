/*
 * Binds a two-column grid of goods from a home-page JSON block. Each cell shows the product image,
 * an optional badge, a video mark, the name, and a promotion price beside a struck-through market
 * price. The column width is computed once in the constructor and reused on every bind to size the
 * cell, the image and the badge. The "item" array drives both getItemCount and onBindViewHolder.
 * An optional "configs" object switches cells to a narrower style with rounded top corners.
 */
package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.selfview.CornersView;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

import org.json.JSONObject;

public class GoodsGridAdapter extends RecyclerView.Adapter<GoodsGridAdapter.GoodsViewHolder> {

    private Context context;
    private HomeItem homeItem;
    /**
     * Pixel width of one grid column, fixed at construction.
     */
    private int itemWidth;

    public GoodsGridAdapter(Context context, HomeItem homeItem) {
        this.context = context;
        this.homeItem = homeItem;
        // Screen width minus 16dp, halved; for example, a 1080px screen at density 3 gives (1080 -
        // 48) / 2 = 516.
        itemWidth = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dip2px(context, 16)) / 2;
    }

    @Override
    public void onBindViewHolder(@NonNull GoodsViewHolder holder, int position) {
        // The bind position indexes straight into the "item" array, the same array whose length
        // getItemCount returns.
        JSONObject goodsItem = homeItem.data.optJSONArray("item").optJSONObject(position);
        JSONObject configs = homeItem.data.optJSONObject("configs");
        String goodsImage = goodsItem.optString("goods_image", "");
        FrescoImageHelper.loadImage(goodsImage, holder.goodsImage, -1);

        if (configs != null) {
            // Only the exact string "1" selects the rounded style; any other value or a missing
            // key takes the square branch.
            boolean isCircle = configs.optString("is_circle", "").equals("1");
            if(isCircle){
                // The rounded style narrows the cell and image by 10dp but keeps the image height
                // at the full column width; with itemWidth 516 at density 3, the image is 486 wide
                // and 516 tall.
                holder.itemLayout.getLayoutParams().width = itemWidth - DisplayUtils.dip2px(context, 10);
                holder.goodsImage.getLayoutParams().width = itemWidth - DisplayUtils.dip2px(context, 10);
                holder.goodsImage.getLayoutParams().height = itemWidth;
                holder.cornersView.setRoundLayoutRadius( 12f);
                GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) holder.goodsImage.getHierarchy();
                RoundingParams params = hierarchy.getRoundingParams();
                // The hierarchy may have no rounding params yet, so a new object is created before
                // only the two top corners get an 8px radius.
                if(params == null){
                    params = new RoundingParams();
                }
                params.setCornersRadii(8f, 8f, 0, 0);
                hierarchy.setRoundingParams(params);
            }else{
                // Widths and heights are set in every branch because holders are recycled and may
                // still carry the narrower rounded sizes from an earlier bind.
                holder.itemLayout.getLayoutParams().width = itemWidth;
                holder.goodsImage.getLayoutParams().width = itemWidth;
                holder.goodsImage.getLayoutParams().height = itemWidth;
            }

        }else{
            holder.itemLayout.getLayoutParams().width = itemWidth;
            holder.goodsImage.getLayoutParams().width = itemWidth;
            holder.goodsImage.getLayoutParams().height = itemWidth;
        }


        /**
         * 处理 角标
         */
        RelativeLayout.LayoutParams markImageLayoutParams = (RelativeLayout.LayoutParams) holder.markImage.getLayoutParams();
        // Passing 0 as the anchor clears each alignment rule, so a recycled holder does not keep
        // the badge placement of its previous item.
        markImageLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
        markImageLayoutParams.addRule(RelativeLayout.ALIGN_TOP, 0);
        markImageLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
        markImageLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 0);
        switch (goodsItem.optString("mark_type", "")) {
            case "1": // 下
                // Bottom strip spans the column width and is a quarter of it in height; for
                // example, 516 wide gives 129 tall.
                markImageLayoutParams.height = (markImageLayoutParams.width = itemWidth) / 4;
                markImageLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, holder.goodsImage.getId());
                holder.markImage.setVisibility(View.VISIBLE);
                break;
            case "2": // 上
                // Top strip uses an 8:37 height ratio in integer arithmetic; for example, 516 * 8
                // / 37 = 111 after truncation.
                markImageLayoutParams.height = (markImageLayoutParams.width = itemWidth) * 8 / 37;
                markImageLayoutParams.addRule(RelativeLayout.ALIGN_TOP, holder.goodsImage.getId());
                holder.markImage.setVisibility(View.VISIBLE);
                break;
            case "3": // 全
                // Full overlay is a square the size of the column, aligned to the image's left,
                // top and right edges.
                markImageLayoutParams.height = markImageLayoutParams.width = itemWidth;
                markImageLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, holder.goodsImage.getId());
                markImageLayoutParams.addRule(RelativeLayout.ALIGN_TOP, holder.goodsImage.getId());
                markImageLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, holder.goodsImage.getId());
                holder.markImage.setVisibility(View.VISIBLE);
                break;
            case "4": //右上
                // The corner badges in cases 4 to 6 use fixed dp sizes and do not scale with the
                // column.
                markImageLayoutParams.width = DisplayUtils.dip2px(context, 65);
                markImageLayoutParams.height = DisplayUtils.dip2px(context, 31);
                markImageLayoutParams.addRule(RelativeLayout.ALIGN_TOP, holder.goodsImage.getId());
                markImageLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, holder.goodsImage.getId());
                holder.markImage.setVisibility(View.VISIBLE);
                break;
            case "5": //右下
                markImageLayoutParams.width = DisplayUtils.dip2px(context, 63);
                markImageLayoutParams.height = DisplayUtils.dip2px(context, 35);
                markImageLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, holder.goodsImage.getId());
                markImageLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, holder.goodsImage.getId());
                holder.markImage.setVisibility(View.VISIBLE);
                break;
            case "6": //左上

                markImageLayoutParams.width = DisplayUtils.dip2px(context, 55);
                markImageLayoutParams.height = DisplayUtils.dip2px(context, 30);
                markImageLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, holder.goodsImage.getId());
                markImageLayoutParams.addRule(RelativeLayout.ALIGN_TOP, holder.goodsImage.getId());
                holder.markImage.setVisibility(View.VISIBLE);
                break;
            default:
                // An unknown or missing mark_type hides the badge, and the block below then skips
                // loading its image.
                holder.markImage.setVisibility(View.GONE);
                break;
        }
        if (holder.markImage.getVisibility() == View.VISIBLE) {
            // Params are reapplied so the new size and rules take effect before the badge image
            // from mark_cover is loaded.
            holder.markImage.setLayoutParams(markImageLayoutParams);
            FrescoImageHelper.loadUri( goodsItem.optString("mark_cover", ""), holder.markImage);
        }

        /**
         * 处理 视频标示
         */
        if (TextUtils.isEmpty(goodsItem.optString("videomark", ""))
                || goodsItem.optString("videomark", "").equals("null")
                || goodsItem.optString("videomark", "").equals("0")) {
            // An empty value, the literal text "null" and "0" all count as having no video.
            holder.videoMarkImage.findViewById(R.id.goods_item_video_mark1)
                    .setVisibility(View.GONE);
        } else {
            holder.videoMarkImage.setVisibility(View.VISIBLE);
        }


        /*
         * 处理文字数据
         */
        holder.nameView.getPaint().setFakeBoldText(true);
        holder.nameView.setText(goodsItem.optString("goods_name", ""));
        // Prices are shown as the raw JSON strings after a yuan sign; a missing price leaves only
        // the sign.
        holder.promotionPriceView.setText("¥" + goodsItem.optString("goods_promotion_price", ""));
        // Strike-through is added to the paint's existing flags.
        holder.marketPriceView.getPaint().setFlags(holder.marketPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.marketPriceView.setText("¥" + goodsItem.optString("goods_marketprice", ""));
    }

    @Override
    public int getItemCount() {
        // The count is read from the live "item" array on each call, so it always matches what
        // onBindViewHolder indexes.
        return homeItem.data.optJSONArray("item").length();
    }

    @NonNull
    @Override
    public GoodsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_goods_item, parent, false);
        return new GoodsViewHolder(v);
    }

    /**
     * Holds the views of one item_goods_item cell, looked up once when the holder is created so
     * later binds reuse them.
     */
    public class GoodsViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout goodsContainer;
        private LinearLayout itemLayout;
        private LinearLayout infoLayout;
        private LinearLayout bottomLayout;
        private CornersView cornersView;
        private SimpleDraweeView goodsImage;
        private SimpleDraweeView markImage;
        private ImageView videoMarkImage;
        private SongTiTextView nameView;
        private TextView promotionPriceView;
        private TextView marketPriceView;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            goodsContainer = itemView.findViewById(R.id.goods1);
            itemLayout = itemView.findViewById(R.id.ll);
            bottomLayout = itemView.findViewById(R.id.ll2);
            infoLayout = itemView.findViewById(R.id.ll_goods_info_1);
            cornersView = itemView.findViewById(R.id.ll1);
            goodsImage = itemView.findViewById(R.id.imageView1);
            markImage = itemView.findViewById(R.id.goods_item_mark1);
            videoMarkImage = itemView.findViewById(R.id.goods_item_video_mark1);
            nameView = itemView.findViewById(R.id.txt1);
            promotionPriceView = itemView.findViewById(R.id.txt3);
            marketPriceView = itemView.findViewById(R.id.goods_promotion_price);
        }
    }
}
