/*
 * Shows third-level goods categories from a caller-supplied list, one row per category with an
 * image and a name. The image height is worked out once from the screen width and reapplied on
 * every bind. getView reuses rows through a holder kept in the view tag, then binds the image, the
 * name and an exposure-report payload. getItem and getItemId return placeholders, so callers must
 * read rows from the list they passed in.
 */
package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kotlin.common.report.TemplateExposureReportData;
import com.kotlin.common.view.BazirimImageView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.model.GoodsCategoryBean;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

import java.util.List;
import java.util.Map;

public class CategoryThirdLevelAdapter extends BaseAdapter {

    private Context context;
    private List<GoodsCategoryBean.TopLevel.SecondLevel.ThirdLevel> categories;
    private int itemHeight;

    public CategoryThirdLevelAdapter(Context context, List<GoodsCategoryBean.TopLevel.SecondLevel.ThirdLevel> categories) {
        this.context = context;
        this.categories = categories;
        // Three columns share the width left after 183dp. For example, a 1080px screen at 3x
        // density has 549px taken, so each item is (1080 − 549) / 3 = 177px, with integer division
        // dropping any remainder.
        itemHeight = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dp2px(context, 183)) / 3;
    }

    @Override
    public int getCount() {
        return categories.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_third_level, null);
            holder.nameView = convertView.findViewById(R.id.tv_third_level_name);
            holder.imageView = convertView.findViewById(R.id.iv_third_level_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The height is set on every bind, so recycled rows also get it and do not rely only on
        // the inflated layout.
        holder.imageView.getLayoutParams().height = itemHeight;

        GoodsCategoryBean.TopLevel.SecondLevel.ThirdLevel data = categories.get(position);

        holder.imageView.loadImage(data.getImage());
        holder.nameView.setText(data.getCategory_name());

        // The current page parameters plus this row's category id, as a string, become the
        // exposure payload attached to the image view.
        Map map = ReportHelper.getCurrentPageParams();
        map.put("category_v3_id", data.getId()+"");
        holder.imageView.setExposureBindData(new TemplateExposureReportData("exposure", data.getSeat_id(), data.getCategory_name(), "", map, true));
        return convertView;
    }

    static class ViewHolder {
        TextView nameView;
        BazirimImageView imageView;
    }
}
