/*
 * Binds a list of comment maps, each holding a JSONObject under "comments_details", into rows that
 * show a nickname, expandable HTML text, a star rating, a formatted time, an avatar, an optional
 * shop reply and up to five images. While a row is bound, addImageView puts the row's image URLs
 * into the shared currentImageUrls map, which bindViewHolder then stores in imageUrlsByPosition
 * under that row's position. The images strip's click handler later reads that map back by
 * position and passes it, with the comment text, to CommentImg. The text's expanded state is
 * written into the same details JSONObject, so rebinding a row restores it.
 */
package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.selfview.ExpandTextView;
import com.veldadex.mobimarketsim.selfview.refreshview.recyclerview.RefreshRecyclerAdapter;
import com.veldadex.mobimarketsim.ui.CommentImg;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class CommentListAdapter extends RefreshRecyclerAdapter<CommentListAdapter.CommentViewHolder> {
    /**
     * Every element must carry a JSONObject under "comments_details", because bindViewHolder and
     * the click handler cast it without a check. A null list gives a count of 0.
     */
    private List<Map<String, Object>> comments;
    /**
     * Maps a row position to that row's index-to-URL image map. An entry is written only when a
     * row with a first image is bound, and it is overwritten on rebind but never removed.
     */
    private Map<Integer, Map<Integer, String>> imageUrlsByPosition;
    private Context context;
    /**
     * Fields are read in this order, and reading stops at the first empty one. If image0 and
     * image2 are set but image1 is empty, only one image shows.
     */
    private String[] imageKeys = {
            "geval_image0",
            "geval_image1",
            "geval_image2",
            "geval_image3",
            "geval_image4"
    };
    /**
     * Scratch map shared by bindViewHolder and addImageView. It is replaced just before a row's
     * images are added, so addImageView must only run after that replacement.
     */
    private Map<Integer, String> currentImageUrls;

    public CommentListAdapter(Context context, List<Map<String, Object>> list) {
        this.context = context;
        this.comments = list;
        imageUrlsByPosition = new HashMap<>();
    }

    @Override
    public int getAdapterItemCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public CommentViewHolder createHolderForView(View view) {
        // Passes false, so none of the holder's view fields are looked up; such holders must not
        // reach bindViewHolder, which dereferences them.
        return new CommentViewHolder(view, false);
    }

    @Override
    public CommentViewHolder createViewHolder(ViewGroup parent, int viewType, boolean hasFooter) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_comment_list, parent, false);
        return new CommentViewHolder(itemView, true);
    }

    @Override
    public void bindViewHolder(CommentViewHolder holder, int position, boolean isFooter) {
        // The click handler reads the row position from this tag when it is clicked, so it sees
        // the position this view was last bound to.
        holder.imagesLayout.setTag(position);

        holder.imagesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int pos = Integer.parseInt(v.getTag().toString());
                Log.e("pos", pos + "");
                Intent intent=new Intent();
                // Sends the map stored for this position at the end of binding; CommentImg
                // receives index-to-URL pairs.
                intent.putExtra("imgUrl", (Serializable)(imageUrlsByPosition.get(pos)));
                intent.putExtra("comment", ((JSONObject)(comments.get(pos).get("comments_details"))).optString("geval_content"));
                intent.setClass(context, CommentImg.class);
                context.startActivity(intent);
            }
        });

        JSONObject details = (JSONObject)comments.get(position).get("comments_details");
        // 1. 设置用户昵称
        String geval_frommembername = details.optString("geval_frommembername");
        holder.nameView.setText(geval_frommembername);
        // 3.初始化显示的最大行数
        holder.contentView.setTextViewMaxLines(3);

        // 4. 设置文本内容
        if(!TextUtils.isEmpty(details.optString("geval_content")))
        {
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setHtmlContent(
                details.optString("geval_content"),// 文本内容
                details.optBoolean("expand_state",false)
            );
            //expand_state会一直保存展开状态
            holder.contentView.setOnExpandClickListener(new ExpandTextView.OnExpandClickListener() {
                @Override
                public void onExpandChanged(boolean isExpanded) {
                    // 可以在这里处理展开/收起状态变化后的逻辑
                    try{
                        // The value goes into the JSONObject held by the comments list, so the
                        // next bind of this row reads it back through optBoolean("expand_state").
                        // A failing put is ignored.
                        details.put("expand_state",isExpanded);
                    }catch (Exception e){}
                }
            });
        }
        else
        {
            holder.contentView.setVisibility(View.GONE);
        }
        holder.ratingBar.setRating(details.optInt("geval_scores"));
        // geval_addtime is text holding Unix seconds. The multiply by 1000 turns it into the
        // milliseconds that Date expects. A missing or non-numeric value makes parseLong throw
        // NumberFormatException.
        long unix = Long.parseLong(details.optString("geval_addtime"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String date = format.format(new Date(unix * 1000L));
        holder.timeView.setText(date);

        FrescoImageHelper.loadImage(details.optString("geval_avatar"),holder.headView,R.drawable.personal_center_head);

        // A JSON null comes back from optString as the text "null", so both an empty value and
        // "null" hide the reply and the shop header.
        if(details.optString("geval_explain")!=null&&!details.optString("geval_explain").equals("")&&!details.optString("geval_explain").equals("null"))
        {
            holder.explainView.setText(details.optString("geval_explain"));
            holder.explainView.setVisibility(View.VISIBLE);
            holder.shopHeadView.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.explainView.setVisibility(View.GONE);
            holder.shopHeadView.setVisibility(View.GONE);
        }

        // Only the first image field decides whether the strip is shown, using the same
        // empty-or-"null" rule.
        if(details.optString(imageKeys[0],"").equals("")||details.optString(imageKeys[0],"").equals("null"))
        {
            holder.imagesLayout.setVisibility(View.GONE);

        }
        else
        {
            holder.imagesLayout.setVisibility(View.VISIBLE);

            // A recycled holder still has the previous row's images, so they are cleared before
            // new ones are added; without this, images would pile up.
            holder.imagesLayout.removeAllViews();
            // A fresh map keeps the map already stored for the previous row from being changed.
            currentImageUrls=new HashMap<>();
            for(int i = 0; i < imageKeys.length; i++)
            {
                // addImageView returns false at the first empty field, which ends the loop. For
                // example, if fields 0 and 1 are set and field 2 is empty, two images are added
                // and the map is {0, 1}.
                if(addImageView(i, imageKeys[i], details, holder.imagesLayout)) continue;
                else break;
            }

            imageUrlsByPosition.put(position, currentImageUrls);
        }
    }

    private String toThumbnailUrl(String originalUrl) {
        // Inserts "_240" before each ".jpg" or ".gif", for example "a/b.jpg" becomes
        // "a/b_240.jpg". Every occurrence is replaced, not just the extension.
        return originalUrl.replace(".jpg", "_240.jpg").replace(".gif", "_240.gif");
    }
    /**
     * Adds one rounded image to the layout for imgKey and records its URL in currentImageUrls
     * under id. It returns false without adding anything when the value is empty or "null", and
     * true after adding.
     */
    private Boolean addImageView (int id, String imgKey, JSONObject details, LinearLayout layout)
    {
        if(details.optString(imgKey,"").equals("")||details.optString(imgKey,"").equals("null")) return false;

        SimpleDraweeView img = new SimpleDraweeView(context);
        // Each image is a 90 by 90 square with top and right margins of 10, all sizes passed
        // through DisplayUtils.dip2px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtils.dip2px(context, 90f), DisplayUtils.dip2px(context, 90f));
        layoutParams.setMargins(0, DisplayUtils.dip2px(context, 10f), DisplayUtils.dip2px(context, 10f), 0);

        img.setLayoutParams(layoutParams);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // 创建圆角参数
        RoundingParams roundingParams = new RoundingParams();
        // The corner radius comes from the round_10 dimension, in pixels.
        roundingParams.setCornersRadius(context.getResources().getDimensionPixelOffset(R.dimen.round_10));

        //使用 GenericDraweeHierarchyBuilder 构建 GenericDraweeHierarchy，以便设置圆角
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources()).build();
        hierarchy.setRoundingParams(roundingParams);

        img.setHierarchy(hierarchy);
        layout.addView(img);

        String imgUrl = details.optString(imgKey,"");
        // The key is the image's index in imageKeys, and CommentImg receives these keys through
        // the click handler.
        currentImageUrls.put(id, imgUrl);
        FrescoImageHelper.loadImage(imgUrl, img, -1);

        if(details.optString(imgKey,"").equals("")||details.optString(imgKey,"").equals("null")) return false;
        else return true;
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ExpandTextView contentView;
        TextView timeView;
        SimpleDraweeView headView;
        RatingBar ratingBar;
        TextView explainView;
        TextView shopHeadView;
        LinearLayout imagesLayout;
        /**
         * bindViews false skips every findViewById, leaving all view fields null.
         */
        public CommentViewHolder(View itemView, boolean bindViews) {
            super(itemView);
            if(bindViews)
            {
                nameView = itemView.findViewById(R.id.comment_name);
                headView = itemView.findViewById(R.id.comment_head);
                contentView = itemView.findViewById(R.id.comment_ex);
                timeView = itemView.findViewById(R.id.comment_time);
                ratingBar = itemView.findViewById(R.id.ratingBar1);
                explainView = itemView.findViewById(R.id.shop_comment);
                shopHeadView = itemView.findViewById(R.id.shop_head);
                imagesLayout = itemView.findViewById(R.id.comment_img_ll);
            }
        }
    }
}
