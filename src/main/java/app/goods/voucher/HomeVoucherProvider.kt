/*
 * Binds one voucher row: price, title and usage limit text go straight into their views, and the
 * start and end timestamps become a formatted date range. A tap on the row hands the whole voucher
 * to the optional listener given to the constructor.
 */
package app.goods.voucher

import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import app.adapter.base.BaseProvider
import com.kotlin.api.domain.voucher.HomeVoucherData
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@ItemProviderTag(layout = R.layout.item_voucher_home_dialog, viewType = 1000022)
class HomeVoucherProvider(
    private val listener: ((HomeVoucherData) -> Unit)?
) : BaseProvider<HomeVoucherData>() {
    override fun convert(helper: BaseViewHolder, item: HomeVoucherData, position: Int) {
        //优惠券
        val price = helper.itemView.findViewById<TextView>(R.id.tvMoney)
        price.text = item.voucherPrice
        val title = helper.itemView.findViewById<BazirimTextView>(R.id.tvTitle)
        title.text = item.voucherTitle
        val useContent = helper.itemView.findViewById<BazirimTextView>(R.id.tvUseContent)
        useContent.text = item.voucherLimitDesc

        // The dates arrive as strings of seconds; a null date is read as "0", so it shows as the
        // start of the epoch rather than being left blank.
        val startTime = (item.voucherStartDate?:"0").toLong()
        val endTime = (item.voucherEndDate?:"0").toLong()
        // The pattern is fixed to yyyy/MM/dd under Locale.CHINA, so the date text does not change
        // with the device language.
        val simpleDateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.CHINA)
        // Multiplying by 1000 turns seconds into the milliseconds that Date expects.
        val start = simpleDateFormat.format(Date(startTime * 1000))
        val end = simpleDateFormat.format(Date(endTime * 1000))
        val date = helper.itemView.findViewById<TextView>(R.id.tvDate)
        date.text = "$start—$end"
    }

    /**
     * With no listener supplied, a tap does nothing.
     */
    override fun onClick(helper: BaseViewHolder, item: HomeVoucherData, position: Int) {
        listener?.invoke(item)
    }
}
