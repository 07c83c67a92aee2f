/*
 * Shows store category tabs in a RecyclerView, each bean's checked flag deciding how its tab
 * looks. Tapping an unchecked tab clears every flag, checks that one and notifies the listener;
 * the flags are the source of truth, while selectedIndex is only updated to a checked position
 * when that row is bound. When fixedWidth is true each tab is forced to 90dp wide.
 */
package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.model.StoreCategoryBean;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

import java.util.List;

public class StoreCategoryAdapter extends RecyclerView.Adapter {
    //是否为固定宽度
    private boolean fixedWidth = true;
    private Context context;
    private List<StoreCategoryBean> categories;
    /**
     * Public and written during binding, so it reflects the last checked bean that was drawn.
     */
    public int selectedIndex = 0;
    private StoreCategoryAdapter.OnTabClickListener tabClickListener;
    public StoreCategoryAdapter(Context context,boolean fixedWidth , List<StoreCategoryBean> categories) {
        this.context = context;
        this.fixedWidth = fixedWidth;
        this.categories = categories;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof StoreCategoryAdapter.TabViewHolder) {
            TabViewHolder viewHolder = (TabViewHolder) holder;
            StoreCategoryBean bean = categories.get(position);
            // Both branches set background and text color because recycled holders keep the
            // previous tab's look.
            if (bean.isChecked()) {
                selectedIndex = position;
                viewHolder.tabText.setBackground(context.getResources().getDrawable(R.drawable.round_gray_f3f3f3_bg_check));
                viewHolder.tabText.setTextColor(context.getResources().getColor(R.color.red_eb1818));
            } else {
                viewHolder.tabText.setBackground(context.getResources().getDrawable(R.drawable.round_gray_f3f3f3_bg_not_check));
                viewHolder.tabText.setTextColor(context.getResources().getColor(R.color.gray_787878));
            }
            if (fixedWidth) {
                ViewGroup.LayoutParams params = viewHolder.tabText.getLayoutParams();
                params.width = DisplayUtils.dpToPx(context, 90.0F);
                viewHolder.tabText.setLayoutParams(params);
            }
            viewHolder.tabText.setText(bean.getTitle());
            viewHolder.tabText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flags change before the listener runs, and the adapter itself does not
                    // notify, so redrawing is left to the listener; any exception is caught and
                    // printed, leaving the new flags in place.
                    try {
                        // Tapping the already-checked tab text does nothing, so the listener hears
                        // no repeat selection from this view.
                        if (!categories.get(position).isChecked()) {
                            for (int i = 0;i < categories.size();++i) {
                                categories.get(i).setChecked(false);
                            }
                            categories.get(position).setChecked(true);
                            tabClickListener.onTabClick(viewHolder.tabText, position);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The listener is handed over at creation, so setOnTabClickListener must run before
        // holders are created for the row-level click to reach it.
        return new StoreCategoryAdapter.TabViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_expand_tab, null), tabClickListener);
    }

    public class TabViewHolder extends RecyclerView.ViewHolder {

        BazirimTextView tabText;

        public TabViewHolder(View itemView, StoreCategoryAdapter.OnTabClickListener listener) {
            super(itemView);
            tabText = itemView.findViewById(R.id.etv_tab_text);
            // Handles taps on the row outside the tab text, reporting the live adapter position
            // and skipping NO_POSITION while the row is being removed or rebound.
            itemView.setOnClickListener(view -> {
                if (listener != null) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onTabClick(view, position);
                    }
                }
            });
        }
    }

    public interface OnTabClickListener {

        void onTabClick(View view, int position);
    }

    public void setOnTabClickListener(StoreCategoryAdapter.OnTabClickListener onTabClickListener) {
        this.tabClickListener = onTabClickListener;
    }

    private void setSelectedIndex(int selected){
        selectedIndex = selected;
    }
}
