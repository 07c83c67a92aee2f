/*
 * Feeds a list widget with shipment rows for the personal center. Each row shows the tracking
 * time, text, coloured status and first goods image. With two or more entries, getCount reports
 * Int.MAX_VALUE and every method maps the position back with position % size, so rows cycle almost
 * endlessly. For example, position 5 of three entries shows entry 2. Rows are recycled through a
 * ViewHolder kept in each row's tag.
 */
package com.kotlin.ui.main.personal.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.core.content.ContextCompat
import com.facebook.drawee.view.SimpleDraweeView
import com.kotlin.api.domain.main.personal.DeliverData
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.selfview.SongTiTextView
import com.veldadex.mobimarketsim.utils.FrescoImageHelper
import com.veldadex.mobimarketsim.utils.DisplayUtils
class PersonalLogisticsAdapter(
    context: Context,
    var logisticsData: List<DeliverData>
) : BaseAdapter() {
    var mContext: Context = context

    override fun getCount(): Int {
        // An empty list shows no rows and a single entry is shown once. With more entries the count
        // is Int.MAX_VALUE, so the list repeats the entries almost without end.
        return if (logisticsData.size <= 1) logisticsData.size else Int.MAX_VALUE
    }

    override fun getItem(position: Int): Any {
        // An empty list would make this modulo divide by zero; getCount avoids that case by
        // reporting zero rows.
        return logisticsData[position % logisticsData.size]
    }

    override fun getItemId(position: Int): Long {
        // The id is the wrapped index, so every repeated copy of an entry shares one id.
        return (position % logisticsData.size).toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val deliverData = logisticsData[position % logisticsData.size]
        val holder: ViewHolder
        // A new row is inflated without a parent and its views are looked up once. A recycled row
        // reuses the holder stored in its tag.
        if (convertView == null) {
            holder = ViewHolder()
            view = View.inflate(mContext, R.layout.item_personal_logistics_new, null)
            holder.dateView = view.findViewById<View>(R.id.tvPersonalLogisticsDate) as BazirimTextView
            holder.positionView = view.findViewById<View>(R.id.tvPersonalLogisticsPosition) as SongTiTextView
            holder.statusView = view.findViewById<View>(R.id.tvPersonalLogisticsStatus) as SongTiTextView
            holder.iconView = view.findViewById<View>(R.id.ivPersonalLogisticsGoodsIcon) as SimpleDraweeView
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }
        val deliverInfo = deliverData.deliverInfo
        holder.dateView?.text = deliverInfo?.fTime
        holder.positionView?.text = deliverInfo?.context
        holder.statusView?.text = deliverInfo?.deliverStateText
        // Status colours by deliverState are: 0/1 green, 2 blue, 3/5 yellow, 4/6 red. Any other
        // value, or a null deliverInfo, sets no colour, so a recycled row keeps the colour of the
        // row it showed before.
        if (TextUtils.equals("0", deliverInfo?.deliverState) || TextUtils.equals(
                "1",
                deliverInfo?.deliverState
            )
        ) {
            holder.statusView?.setTextColor(ContextCompat.getColor(mContext, R.color.green_417505))
        } else if (TextUtils.equals("2", deliverInfo?.deliverState)) {
            holder.statusView?.setTextColor(ContextCompat.getColor(mContext, R.color.blue_4a90e2))
        } else if (TextUtils.equals("3", deliverInfo?.deliverState) || TextUtils.equals(
                "5",
                deliverInfo?.deliverState
            )
        ) {
            holder.statusView?.setTextColor(ContextCompat.getColor(mContext, R.color.yellow_f5a623))
        } else if (TextUtils.equals("4", deliverInfo?.deliverState) || TextUtils.equals(
                "6",
                deliverInfo?.deliverState
            )
        ) {
            holder.statusView?.setTextColor(ContextCompat.getColor(mContext, R.color.red_d0021b))
        }
        DisplayUtils.setCornerRadii(holder.iconView, 10, 0, 0, 10)
        val goodsList = deliverData.goodsList
        // Only the first goods image is shown. With no goods, no image is loaded, so a recycled
        // row keeps the previous row's picture.
        if (goodsList != null && goodsList.size > 0) {
            FrescoImageHelper.loadImage(
                goodsList[0].goodsImage,
                holder.iconView,
                -1
            )
        }
        return view
    }

    /**
     * Holds the row's views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        var dateView: BazirimTextView?=null
        var positionView: SongTiTextView?=null
        var statusView: SongTiTextView?=null
        var iconView: SimpleDraweeView?=null
    }
}
