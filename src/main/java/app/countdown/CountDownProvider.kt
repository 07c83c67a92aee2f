/*
 * Binds home-list items of view type 1038. Each bind sets the background and title colours from
 * the item's JSON, then makes sure the item view carries exactly one CountDownTask. That task is
 * stored as a view tag under R.id.clBackground and passed to PerSecondExecuteHelper. When it runs,
 * it reads "countdown" from its current JSON and fills the hour, minute and second fields through
 * a CountdownTimer. The task outlives any single bind, so its data property is the state that
 * convert and the task share.
 */
package app.countdown

import android.annotation.SuppressLint
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.parseColorOr
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.kotlin.utils.CountdownTimer
import com.kotlin.utils.PerSecondExecuteHelper
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.ui.Home.HomeItem
import org.json.JSONObject
import android.view.View

@ItemProviderTag(layout = R.layout.item_activity_countdown_provider, viewType = 1038)
class CountDownProvider: BaseItemProvider<HomeItem, BaseViewHolder>() {


    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, data: HomeItem, position: Int) {
        val jsonObject = data.data
        helper.itemView.run {
            findViewById<ConstraintLayout>(R.id.clBackground).run {
                setBackgroundColor(
                    jsonObject.optString("background").parseColorOr(
                        "#f7f7f7"
                    )
                )
            }
            val tvCountDownTitle = findViewById<BazirimTextView>(R.id.tvCountDownTitle)
            tvCountDownTitle.text = jsonObject.optString("title")
            tvCountDownTitle.setTextColor(
                jsonObject.optString("title_color").parseColorOr("#FFFFFF")
            )
            // The past-due holder takes its colour from "title_color" too, so it matches the
            // title, with the same white fallback.
            val tvPastDueHolder = findViewById<BazirimTextView>(R.id.tvPastDueHolder)
            tvPastDueHolder.setTextColor(
                jsonObject.optString("title_color").parseColorOr("#FFFFFF")
            )
            // An item view gets one task with a fresh timer on its first bind; each later bind
            // hands that task the JSON of the item the view now shows.
            val task = getTag(R.id.clBackground) as? CountDownTask
            // Swapping data instead of building a new task matters because creating one on every
            // bind would hand the helper another runnable for the same view each time the view is
            // recycled.
            if (task != null) task.data = jsonObject
            else CountDownTask(this, CountdownTimer(false), jsonObject).also {
                setTag(R.id.clBackground, it)
                PerSecondExecuteHelper.execute(context, it)
            }
        }
    }

    // Shows the remaining time; "countdown" is given in seconds
    private class CountDownTask(private val itemView: View,private val timer: CountdownTimer, var data: JSONObject):Runnable{
        override fun run() {
            // optLong yields 0 when "countdown" is missing or not numeric, which leads to the
            // all-zero branch below.
            val timeInMilliseconds = data.optLong("countdown")
            // Seconds become milliseconds here: a "countdown" of 3725 gives 3725000, and that
            // value is set as the timer's millis.
            val timeInterval = timeInMilliseconds * 1000
            // Zero or negative values show "00" in all three fields and leave the timer untouched.
            if(timeInterval <= 0L){
                itemView.findViewById<TextView>(R.id.tvHour).text = "00"
                itemView.findViewById<TextView>(R.id.tvMin).text = "00"
                itemView.findViewById<TextView>(R.id.tvSecond).text = "00"
            }else{
                var milliseconds = timeInterval
                // The text properties are read right after millis is set, so all three fields come
                // from the same value.
                timer.millis = milliseconds
                itemView.findViewById<TextView>(R.id.tvHour).text = timer.hoursText
                itemView.findViewById<TextView>(R.id.tvMin).text = timer.minutesText
                itemView.findViewById<TextView>(R.id.tvSecond).text = timer.secondsText
            }
        }
    }


    override fun onClick(helper: BaseViewHolder?, data: HomeItem?, position: Int) {}

    /**
     * Returning false leaves long presses unhandled.
     */
    override fun onLongClick(helper: BaseViewHolder?, data: HomeItem?, position: Int): Boolean {
        return false
    }

}
