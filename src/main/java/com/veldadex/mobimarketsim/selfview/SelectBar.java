/*
 * A sort bar of three tappable labels (hot sale, price, sale count) that maps each tap to one of
 * four sort codes and reports a changed code through OnSelectChangedListener. A tap never
 * recolours the labels itself. The highlighted label and the price arrow change only when
 * setSortType is called with the new code. Titles come from setTitles or stay as the layout sets
 * them.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veldadex.mobimarketsim.R;

import java.util.ArrayList;
import java.util.List;

public class SelectBar extends FrameLayout implements View.OnClickListener {

    public static final int SORT_SALE_COUNT = 0;  // 销量
    public static final int SORT_PRICE_DESC = 1;  // 价格降序
    public static final int SORT_PRICE_ASC = 2;   // 价格升序
    public static final int SORT_HOT_SALE = 3;    // 热卖

    /**
     * Starts as SORT_HOT_SALE, but no label is coloured for it until setSortType runs. onClick
     * compares against this value to drop repeat taps.
     */
    private int sortType = SORT_HOT_SALE;

    private TextView hotSaleText;
    private TextView priceText;
    private ImageView priceIcon;
    private TextView saleCountText;

    private OnSelectChangedListener listener;

    public SelectBar(@NonNull Context context) {
        this(context, null);
    }

    public SelectBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeLayout(context);
    }

    private void initializeLayout(Context context) {
        // Inflated with no parent, so the layout root loses its layout_* attributes and is then
        // added with this FrameLayout's default parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.view_select_bar, null);
        initView(view);
        addView(view);
    }

    private void initView(View view) {
        hotSaleText = view.findViewById(R.id.tv_hot_sale);
        priceText = view.findViewById(R.id.tv_price);
        saleCountText = view.findViewById(R.id.tv_sale_count);
        priceIcon = view.findViewById(R.id.iv_price_icon);
        // The click listener sits on the price container, not on priceText, so a tap on the arrow
        // icon also counts. onClick matches on the container's id.
        View priceContainer = view.findViewById(R.id.ll_price_container);
        priceContainer.setOnClickListener(this);
        hotSaleText.setOnClickListener(this);
        saleCountText.setOnClickListener(this);

    }


    /**
     * Stores any value, but only the four SORT_ codes repaint the views. The chosen label gets the
     * highlight colour and the other two get the plain colour. The price icon shows the descending
     * or ascending arrow only for the two price sorts. An unknown value leaves the views as they
     * were.
     */
    public void setSortType(int sortType) {
        this.sortType = sortType;
        switch (this.sortType) {
            case SORT_SALE_COUNT:
                saleCountText.setTextColor(Color.parseColor("#EF2A27"));
                hotSaleText.setTextColor(Color.parseColor("#646464"));
                priceText.setTextColor(Color.parseColor("#646464"));
                priceIcon.setImageResource(R.drawable.icon_normal);
                break;
            case SORT_PRICE_DESC:
                priceText.setTextColor(Color.parseColor("#EF2A27"));
                hotSaleText.setTextColor(Color.parseColor("#646464"));
                saleCountText.setTextColor(Color.parseColor("#646464"));
                priceIcon.setImageResource(R.drawable.icon_price_des);
                break;
            case SORT_PRICE_ASC:
                priceText.setTextColor(Color.parseColor("#EF2A27"));
                hotSaleText.setTextColor(Color.parseColor("#646464"));
                saleCountText.setTextColor(Color.parseColor("#646464"));
                priceIcon.setImageResource(R.drawable.icon_price_asc);
                break;
            case SORT_HOT_SALE:
                hotSaleText.setTextColor(Color.parseColor("#EF2A27"));
                priceText.setTextColor(Color.parseColor("#646464"));
                saleCountText.setTextColor(Color.parseColor("#646464"));
                priceIcon.setImageResource(R.drawable.icon_normal);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Falls back to SORT_HOT_SALE for any id not handled below.
        int sortType = SORT_HOT_SALE;
        switch (v.getId()) {
            case R.id.tv_hot_sale:
                sortType = SORT_HOT_SALE;
                break;
            case R.id.ll_price_container:
                // Price taps toggle direction. From SORT_PRICE_ASC (2) the next code is
                // SORT_PRICE_DESC (1); from any other code, including DESC, it is ASC. A first tap
                // on price after hot sale therefore sorts ascending.
                if (this.sortType == SORT_PRICE_ASC) {
                    sortType = SORT_PRICE_DESC;
                } else {
                    sortType = SORT_PRICE_ASC;
                }
                break;
            case R.id.tv_sale_count:
                sortType = SORT_SALE_COUNT;
                break;
        }
        // A tap on the choice that is already active reports nothing.
        if (sortType == this.sortType)
            return;

        // Without a listener the tap is dropped entirely and sortType is not updated.
        if (this.listener != null) {
            this.sortType = sortType;
            this.listener.onSortChanged(sortType);
        }
    }

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Expects exactly three titles, in the order hot sale, price, sale count. A null list or a
     * list of any other size falls back to built-in defaults. Only the text before the first comma
     * of each entry is shown, e.g. "A,B" shows "A".
     */
    public void setTitles(List<String> titles) {
        if (titles == null || titles.size() != 3) {
            titles = new ArrayList<>();
            titles.add("热卖");
            titles.add("价格");
            titles.add("销量");
        }
        hotSaleText.setText(titles.get(0).split(",")[0]);
        priceText.setText(titles.get(1).split(",")[0]);
        saleCountText.setText(titles.get(2).split(",")[0]);
    }

    /**
     * Receives one of the SORT_ codes after a tap changes the choice.
     */
    public interface OnSelectChangedListener {
        void onSortChanged(int sortType);
    }

}
