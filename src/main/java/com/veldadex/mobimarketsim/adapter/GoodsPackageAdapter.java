/*
 * Binds a JSON array of package goods to list rows, one JSONObject per position, showing name,
 * price, the gap between goods_price and bl_goods_price, a cover image and a spec area. Chosen
 * specs live in selectedSpecs, indexed by row. Taps on the spec layout reach the host through
 * OnSpecClickListener, and setSpec writes a chosen text back and redraws the list. For each row,
 * getView decides whether the spec area is hidden, read-only (every spec has one value) or
 * selectable, then applies sold-out and offline overlays that can override that visibility.
 */
package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsPackageAdapter extends BaseAdapter {

    private Context context;
    private JSONArray goodsList;
    /**
     * One slot per row, sized once from the array length in the constructor; a null or empty slot
     * means no spec has been picked for that row yet.
     */
    private String[] selectedSpecs;
    private OnSpecClickListener specClickListener;


    /**
     * Positions passed to setSpec must stay below the array length seen here, because
     * selectedSpecs is never resized.
     */
    public GoodsPackageAdapter(Context context, JSONArray jSONArray) {
        super();
        this.context = context;
        this.goodsList = jSONArray;
        selectedSpecs = new String[jSONArray.length()];
    }

    @Override
    public int getCount() {
        return goodsList.length();
    }

    /**
     * Rows read goodsList directly by position in getView, so this and getItemId are not used for
     * binding.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * The holder is reused from the view's tag, but every child view is looked up again on each
     * call, so the holder fields always match the current convertView.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GoodsViewHolder goodsHolder = null;
        String specStr;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_goods_package_info, null);
            goodsHolder = new GoodsViewHolder();

            convertView.setTag(goodsHolder);

        } else {
            goodsHolder = (GoodsViewHolder) convertView.getTag();

        }
        goodsHolder.specContainer = convertView.findViewById(R.id.rl_goods_spec);
        goodsHolder.specLayout = convertView.findViewById(R.id.ll_goods_spec);
        // A new listener is set on every bind, so a recycled row reports the position it currently
        // shows rather than the one it was first built for.
        goodsHolder.specLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (specClickListener != null) {
                    specClickListener.onSpecClick(position);
                }
            }
        });
        goodsHolder.nameView = convertView.findViewById(R.id.goods_name);
        goodsHolder.priceView = convertView.findViewById(R.id.goods_price_red);
        goodsHolder.marketPriceView = convertView.findViewById(R.id.goods_market_price);
        goodsHolder.specView = convertView.findViewById(R.id.goods_spec);
        goodsHolder.specSingleView = convertView.findViewById(R.id.goods_spec_single);
        goodsHolder.imageView = convertView.findViewById(R.id.goods_img);
        goodsHolder.overView = convertView.findViewById(R.id.view_over);
        goodsHolder.grabOverView = convertView.findViewById(R.id.tv_grab_over);
        goodsHolder.offlineView = convertView.findViewById(R.id.tv_been_offline);

        JSONObject goodsItem = goodsList.optJSONObject(position);

        goodsHolder.nameView.setText(goodsItem.optString("goods_name"));
        goodsHolder.priceView.setText(DisplayUtils.formatPrice(goodsItem.optString("bl_goods_price")));
        /// 市场价
        double goodsPrice = Double.parseDouble(goodsItem.optString("goods_price"));
        double blGoodsPrice = Double.parseDouble(goodsItem.optString("bl_goods_price"));
        // The second price label shows goods_price minus bl_goods_price, rounded to two places,
        // e.g. 100.5 - 80.25 = 20.25 becomes "20.25".
        String marketStr = formatPrice(goodsPrice - blGoodsPrice);
        goodsHolder.marketPriceView.setText(DisplayUtils.formatPrice(marketStr));
        /// 选择规格
        String spec_name = goodsItem.optString("spec_name");
        // org.json's optString turns a JSON null into the text "null", so this test treats an
        // explicit null spec_name as a goods item without specs.
        if (!spec_name.equals("null")) {
            goodsHolder.specContainer.setVisibility(View.VISIBLE);
            if (selectedSpecs[position] == null || selectedSpecs[position].equals("")) {
                goodsHolder.specView.setText(context.getResources().getString(R.string.choose_spec));
                goodsHolder.specView.setTextColor(context.getResources().getColor(R.color.gray_ff9a9a9a));
            } else {
                //有规格 spec_value
                specStr = context.getResources().getString(R.string.goods_spec_text);
                // Every "X" in the resource string is replaced with the chosen spec text, and the
                // result is rendered as HTML.
                String specText = specStr.replace("X", selectedSpecs[position]);
                goodsHolder.specView.setText(Html.fromHtml(specText));
                goodsHolder.specView.setTextColor(context.getResources().getColor(R.color.black_ff1b1b1b));
            }
            goodsHolder.specView.setTag(position);

            // 判断是否是单一规格
            boolean simpleSpec = true;
            StringBuilder options = new StringBuilder();
            // Maps 0..n-1 to the spec names in the order keys() returns them, so the loop below
            // can walk them by index.
            Map<Integer, String> specNameMap = new HashMap();      //所有规格的 "规格名称"
            int i = 0;
            Iterator<String> it = goodsItem.optJSONObject("spec_name").keys();
            while (it.hasNext()) {
                specNameMap.put(i, it.next());
                i++;
            }
            for (int j = 0; j < specNameMap.size(); j++) {
                String specName = specNameMap.get(j);
                JSONObject specValue = goodsItem.optJSONObject("spec_value").optJSONObject(specName);
                // A spec with zero values or with two or more ends the check and leaves the
                // selectable layout visible.
                if (specValue.length() != 1) {
                    simpleSpec = false;
                    break;
                } else {
                    String specValId = specValue.keys().next();
                    String value = specValue.optString(specValId);
                    options.append(value);
                }
            }
            if (simpleSpec) {
                goodsHolder.specLayout.setVisibility(View.GONE);
                goodsHolder.specSingleView.setVisibility(View.VISIBLE);
                String singleSpecStr = context.getResources().getString(R.string.goods_spec_text).replace("X", options.toString());
                goodsHolder.specSingleView.setText(Html.fromHtml(singleSpecStr));
            } else {
                goodsHolder.specLayout.setVisibility(View.VISIBLE);
                goodsHolder.specSingleView.setVisibility(View.GONE);
            }
        } else { // 无规格
            goodsHolder.specContainer.setVisibility(View.INVISIBLE);
        }

        //如果库存为0 ,显示“被抢光”
        long stock = goodsItem.optLong("goods_storage", 0);
        if (stock == 0) {
            goodsHolder.grabOverView.setVisibility(View.VISIBLE);
            // This overrides the visibility set in the spec branch above, hiding spec selection on
            // sold-out rows.
            goodsHolder.specContainer.setVisibility(View.INVISIBLE);
            goodsHolder.priceView.setTextColor(context.getResources().getColor(R.color.black_4a4a4a));
        } else {
            goodsHolder.grabOverView.setVisibility(View.GONE);
            // Restores the spec area on a recycled view that was last used for a sold-out item,
            // but only when the item has specs.
            if (!spec_name.equals("null")) goodsHolder.specContainer.setVisibility(View.VISIBLE);      // 有规格则显示
            goodsHolder.priceView.setTextColor(context.getResources().getColor(R.color.red_ffeb1818));
        }

        // 判断是否已下架
        String goods_state = goodsItem.optString("goods_state");
        // A goods_state of "0" or "10" shows the offline label; every other value hides it.
        if (goods_state.equals("0") || goods_state.equals("10")) {
            goodsHolder.offlineView.setVisibility(View.VISIBLE);
        } else {
            goodsHolder.offlineView.setVisibility(View.GONE);
        }

        // 置灰
        if (goods_state.equals("0") || goods_state.equals("10") || stock == 0) {
            goodsHolder.overView.setVisibility(View.VISIBLE);
        } else {
            goodsHolder.overView.setVisibility(View.GONE);
        }

        //封面图片
        FrescoImageHelper.loadImage(goodsItem.optString("goods_image"), goodsHolder.imageView, -1);

        return convertView;
    }

    /**
     * BigDecimal.valueOf goes through Double.toString, so half-up rounding applies to the decimal
     * text, e.g. 2.005 becomes "2.01"; negative amounts keep their sign.
     */
    private String formatPrice(double amount) {
        BigDecimal decimal = BigDecimal.valueOf(amount);
        return decimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * Stores the spec text for the row and redraws the whole list, so getView shows the new text
     * in place of the placeholder.
     */
    public void setSpec(String spec, int position) {
        selectedSpecs[position] = spec;
        notifyDataSetChanged();
    }

    public void setOnSpecClickListener(OnSpecClickListener specClickListener) {
        this.specClickListener = specClickListener;
    }

    /**
     * Receives the adapter position of the row whose spec layout was tapped.
     */
    public interface OnSpecClickListener {
        void onSpecClick(int position);
    }


    private class GoodsViewHolder {
        View overView;
        TextView nameView;
        TextView priceView, marketPriceView;
        TextView specView, specSingleView;
        SimpleDraweeView imageView;
        BazirimTextView grabOverView, offlineView;
        RelativeLayout specContainer;
        LinearLayout specLayout;
    }

}
