/*
 * Backs a list of group-purchase goods with three row layouts. getItemViewType reads flag fields
 * from each item map to pick a layout. getView inflates that layout once, keeps a holder of its
 * child views in the view's tag, and calls the matching bind method to fill the holder from the
 * map's string values. The constants, getViewTypeCount and getItemViewType must stay in step,
 * because a recycled row is cast to the holder class of the current position's type.
 */
package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;

import java.util.List;
import java.util.Map;

public class FightGroupAdapter extends BaseAdapter {

    /**
     * Rows are string maps read under fixed keys. The list is held as passed, and a null list
     * gives zero rows in getCount.
     */
    private List<Map<String, String>> items;

    private Context context;

    /**
     * The list's recycling needs view type ids in 0 to getViewTypeCount() - 1. A new type
     * therefore needs both a new constant and a larger count in getViewTypeCount.
     */
    public static final int TYPE_GROUP = 0;

    public static final int TYPE_NO_GROUP = 1;

    public static final int TYPE_OVER = 2;

    public FightGroupAdapter(Context con, List<Map<String, String>> list) {
        items = list;
        context = con;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Each flag is parsed as an integer. A missing key or a non-numeric value throws inside
        // its try and leaves the flag at 0, so such items fall through to TYPE_GROUP.
        final Map<String, String> item = items.get(position);
        int ifOrig = 0;
        try {
            ifOrig = Integer.valueOf(item.get("if_orig"));
        } catch (Exception e) {
        }
        int ifEmpty = 0;
        try {
            ifEmpty = Integer.valueOf(item.get("if_empty"));
        } catch (Exception e) {
        }
        int ifStart = 0;
        try {
            ifStart = Integer.valueOf(item.get("if_start"));
        } catch (Exception e) {
        }
        // if_orig takes priority over if_empty. For example, if_orig "1" with if_empty "1" gives
        // TYPE_NO_GROUP, if_orig "0" with if_empty "1" gives TYPE_OVER, and both "0" gives
        // TYPE_GROUP.
        if (ifOrig == 1) {
            return TYPE_NO_GROUP;
        } else {
            if (ifEmpty == 1) {
                return TYPE_OVER;
            } else {
                return TYPE_GROUP;
            }
        }
    }

    @Override
    public Map<String, String> getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupHolder groupHolder = null;
        NoGroupHolder noGroupHolder = null;
        OverHolder overHolder = null;
        // A new row is inflated for this position's type, and its holder is stored in the tag so
        // later binds skip the findViewById lookups.
        if (convertView == null) {
            final int type = getItemViewType(position);

            if (type == TYPE_GROUP) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_fightgroup_group, null);
                groupHolder = new GroupHolder(convertView);
                convertView.setTag(groupHolder);
            } else if (type == TYPE_NO_GROUP) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_fightgroup_nogroup, null);
                noGroupHolder = new NoGroupHolder(convertView);
                convertView.setTag(noGroupHolder);
            } else if (type == TYPE_OVER) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_fightgroup_group_over, null);
                overHolder = new OverHolder(convertView);
                convertView.setTag(overHolder);
            }
        } else {
            // The list hands back a recycled view only of the same type, so the tag holds the
            // holder class this branch casts to. If an item's flags changed between calls for the
            // same row, the cast would fail.
            final int type = getItemViewType(position);

            if (type == TYPE_GROUP) {
                groupHolder = (GroupHolder) convertView.getTag();
            } else if (type == TYPE_NO_GROUP) {
                noGroupHolder = (NoGroupHolder) convertView.getTag();
            } else if (type == TYPE_OVER) {
                overHolder = (OverHolder) convertView.getTag();
            }
        }

        // The type is computed again here. Exactly one of the three holder variables is non-null,
        // and it is the one this branch passes on.
        final int type = getItemViewType(position);
        if (type == TYPE_GROUP) {
            bindGroupHolder(groupHolder,getItem(position));
        } else if (type == TYPE_NO_GROUP) {
            bindNoGroupHolder(noGroupHolder,getItem(position));
        } else if (type == TYPE_OVER) {
            bindOverHolder(overHolder,getItem(position));
        }
        return convertView;
    }


    private void bindGroupHolder(GroupHolder holder,Map<String, String> item){
        FrescoImageHelper.loadImage(item.get("goods_image"), holder.imageView, -1);
        holder.nameView.setText(item.get("goods_name"));
        holder.groupPriceView.setText("¥" + item.get("group_purchase_price"));

        SpannableString str = new SpannableString("¥" + item.get("goods_price"));
        StrikethroughSpan span = new StrikethroughSpan();
        // The span starts at index 1 so the currency sign stays plain and only the amount is
        // struck. For example, "¥99" strikes "99". A missing price yields the text "¥null".
        str.setSpan(span, 1, str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        holder.priceView.setText(str);

        // The group_cout string carries an XX placeholder, which is replaced with this item's
        // buyer_count.
        holder.statusView.setText(context.getResources().getString(R.string.group_cout).replace("XX",item.get("buyer_count")));
    }

    /**
     * Binds the image, name and prices like the group row does. statusView is not set, so it shows
     * what the over layout defines.
     */
    private void bindOverHolder(OverHolder holder,Map<String, String> item){
        FrescoImageHelper.loadImage(item.get("goods_image"), holder.imageView, -1);
        holder.nameView.setText(item.get("goods_name"));
        holder.groupPriceView.setText(item.get("group_purchase_price"));

        SpannableString str = new SpannableString("¥" + item.get("goods_price"));
        StrikethroughSpan span = new StrikethroughSpan();
        str.setSpan(span, 1, str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        holder.priceView.setText(str);
    }

    private void bindNoGroupHolder(NoGroupHolder holder,Map<String, String> item){
        FrescoImageHelper.loadImage(item.get("goods_image"), holder.imageView, -1);
        holder.nameView.setText(item.get("goods_name"));
        holder.groupPriceView.setText("¥" + item.get("group_purchase_price"));

        SpannableString str = new SpannableString("¥" + item.get("goods_price"));
        StrikethroughSpan span = new StrikethroughSpan();
        str.setSpan(span, 1, str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        holder.priceView.setText(str);

        // A missing or unparseable stock or bought count becomes 0.
        int count = 0;
        try{
            count = Integer.valueOf(item.get("group_purchase_storage"));
        }catch (Exception e){

        }
        int buyCount = 0;
        try{
            buyCount = Integer.valueOf(item.get("buy_quantity"));
        }catch (Exception e){

        }

        // Remaining stock is storage minus bought. With 10 and 3, 7 remain and no_start_group is
        // shown. With 10 and 10, 0 remain and group_sale_over is shown. Missing values give 0 - 0
        // and also show group_sale_over.
        if((count - buyCount) > 0)
            holder.statusView.setText(context.getResources().getString(R.string.no_start_group));
        else
            holder.statusView.setText(context.getResources().getString(R.string.group_sale_over));
    }

    /**
     * Caches a row's child views so binding avoids repeated lookups. All three holders look up the
     * same ids, so each of the three layouts must define those ids with these view classes, or the
     * casts fail.
     */
    private class GroupHolder {
        private SimpleDraweeView imageView;
        private SongTiTextView nameView;
        private TextView groupPriceView;
        private TextView priceView;
        private SongTiTextView statusView;
        private RelativeLayout buttonLayout;
        public GroupHolder(View view){
            imageView = (SimpleDraweeView) view.findViewById(R.id.iv_goods_pic);
            nameView = (SongTiTextView) view.findViewById(R.id.tv_goods_name);
            groupPriceView = (TextView) view.findViewById(R.id.tv_group_price);
            priceView = (TextView) view.findViewById(R.id.tv_norml_price);
            statusView = (SongTiTextView) view.findViewById(R.id.tv_status);
            buttonLayout = (RelativeLayout) view.findViewById(R.id.rl_bt);
        }
    }

    /**
     * Same lookups as GroupHolder, applied to the no-group layout.
     */
    private class NoGroupHolder {
        private SimpleDraweeView imageView;
        private SongTiTextView nameView;
        private TextView groupPriceView;
        private TextView priceView;
        private SongTiTextView statusView;
        private RelativeLayout buttonLayout;
        public NoGroupHolder(View view){
            imageView = (SimpleDraweeView) view.findViewById(R.id.iv_goods_pic);
            nameView = (SongTiTextView) view.findViewById(R.id.tv_goods_name);
            groupPriceView = (TextView) view.findViewById(R.id.tv_group_price);
            priceView = (TextView) view.findViewById(R.id.tv_norml_price);
            statusView = (SongTiTextView) view.findViewById(R.id.tv_status);
            buttonLayout = (RelativeLayout) view.findViewById(R.id.rl_bt);
        }
    }

    /**
     * Same lookups as GroupHolder, applied to the over layout.
     */
    private class OverHolder {
        private SimpleDraweeView imageView;
        private SongTiTextView nameView;
        private TextView groupPriceView;
        private TextView priceView;
        private SongTiTextView statusView;
        private RelativeLayout buttonLayout;
        public OverHolder(View view){
            imageView = (SimpleDraweeView) view.findViewById(R.id.iv_goods_pic);
            nameView = (SongTiTextView) view.findViewById(R.id.tv_goods_name);
            groupPriceView = (TextView) view.findViewById(R.id.tv_group_price);
            priceView = (TextView) view.findViewById(R.id.tv_norml_price);
            statusView = (SongTiTextView) view.findViewById(R.id.tv_status);
            buttonLayout = (RelativeLayout) view.findViewById(R.id.rl_bt);
        }
    }
}
