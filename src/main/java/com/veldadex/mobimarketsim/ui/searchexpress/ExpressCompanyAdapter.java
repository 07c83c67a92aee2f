/*
 * Binds a list of company JSON objects to RecyclerView rows. Each row shows the company's e_name.
 * A letter header and its divider line appear only on the first row whose letters value starts
 * with that row's first letter. That check runs a linear scan through findPositionByLetter on
 * every bind, so headers group correctly only when rows sharing a first letter are adjacent. Taps
 * on a name go to the ItemClickListener set through setOnItemClickListener, if one is set.
 */
package com.veldadex.mobimarketsim.ui.searchexpress;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.callback.ItemClickListener;

import java.util.List;

import org.json.JSONObject;

public class ExpressCompanyAdapter extends RecyclerView.Adapter<ExpressCompanyAdapter.ExpressCompanyViewHolder> {

    /**
     * The adapter keeps the caller's list itself, so the item count and the rows are read from it
     * on each call.
     */
    private List<JSONObject> companies;
    private Context context;
    private ItemClickListener itemClickListener;

    public ExpressCompanyAdapter(Context context, List<JSONObject> companies) {
        this.context = context;
        this.companies = companies;
    }

    @Override
    public int getItemCount() {
        return this.companies.size();
    }

    @Override
    public void onBindViewHolder(final ExpressCompanyViewHolder holder, int position) {
        final JSONObject company = companies.get(position);
        //显示此公司相应的首字母
        int pos = findPositionByLetter(company.optString("letters").charAt(0));    //获取第一次出现首字母的位置

        // Example: with letters A, A, B at positions 0 to 2, findPositionByLetter('A') returns 0.
        // Position 0 shows the A header, position 1 hides it, and position 2 shows B.
        if (pos == position) {
            holder.letterView.setVisibility(View.VISIBLE);
            holder.letterLine.setVisibility(View.VISIBLE);
            holder.letterView.setText(company.optString("letters"));
        } else {
            holder.letterView.setVisibility(View.GONE);
            holder.letterLine.setVisibility(View.GONE);
        }
        holder.nameView.setText(company.optString("e_name"));
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // The position is read at click time rather than captured at bind time, so it
                    // reflects later list changes. It is NO_POSITION (-1) while the row is being
                    // removed.
                    itemClickListener.onItemClick(holder, holder.getAdapterPosition());
                }

            }
        });
    }

    @Override
    public ExpressCompanyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View expressItemView = LayoutInflater.from(context).inflate(R.layout.item_express_company, parent, false);
        return new ExpressCompanyViewHolder(expressItemView);
    }

    /**
     * Returns the index of the first company whose letters value starts with letter, or -1 when
     * none does. The cost grows linearly with the list size.
     */
    public int findPositionByLetter(char letter) {
        int position = -1;
        for (int i=0; i<getItemCount(); i++){
            if (companies.get(i).optString("letters", "").charAt(0) == letter){
                position = i;
                break;
            }
        }
        return position;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }
    /**
     * Looks up the three child views once per inflated row, so binding does not repeat
     * findViewById.
     */
    class ExpressCompanyViewHolder extends RecyclerView.ViewHolder {

        private TextView letterView;      //首字母
        private View letterLine;
        private TextView nameView;        // 公司名称

        ExpressCompanyViewHolder(View itemView) {
            super(itemView);
            letterView = itemView.findViewById(R.id.express_name_letter);
            letterLine = itemView.findViewById(R.id.express_name_letter_line);
            nameView = itemView.findViewById(R.id.express_name);
        }
    }
}
