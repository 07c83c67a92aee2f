/*
 * Builds a Runnable that lowers a shared seconds counter by one on each run. It then shows what is
 * left as hours, minutes and seconds in the fragment's three begin-time TextViews, and clears them
 * once nothing is left. The counter is a Ref.LongRef, so the caller and every run see the same
 * decremented value.
 */
package com.kotlin.ui.discover.discoveronsale

import android.widget.TextView
import com.veldadex.mobimarketsim.R
import kotlin.jvm.internal.Ref

internal class CountdownTickTask : () -> Runnable {
    
    private final var remainingSeconds: Ref.LongRef
    private final var observer: DiscoverOnSaleDataObserver
    
    constructor(remainingSeconds: Ref.LongRef, observer: DiscoverOnSaleDataObserver) {
        this.remainingSeconds = remainingSeconds
        this.observer = observer
    }
    
    override fun invoke(): Runnable {
        return Runnable {
            // The decrement comes before the check, so a counter of 1 clears the fields on this
            // run instead of showing 00:00:00.
            this.remainingSeconds.element--

            val fragment = this.observer.fragment
            if (this.remainingSeconds.element > 0) {
                // Example: 3724 gives 3724 / 3600 = 1 hour, 124 / 60 = 2 minutes and 124 % 60 = 4
                // seconds; hours are not wrapped at 24.
                val hours = this.remainingSeconds.element / 3600
                val minutes = (this.remainingSeconds.element % 3600) / 60
                val seconds = this.remainingSeconds.element % 60

                val tvHour = fragment.requireView()
                    .findViewById(R.id.tvTimeBeginHour) as TextView
                tvHour.text = DiscoverOnSaleGoodsFragment.padNumberOf(fragment, hours)

                val tvMin = fragment.requireView()
                    .findViewById(R.id.tvTimeBeginMin) as TextView
                tvMin.text = DiscoverOnSaleGoodsFragment.padNumberOf(fragment, minutes)

                val tvSecond = fragment.requireView()
                    .findViewById(R.id.tvTimeBeginSecond) as TextView
                tvSecond.text = DiscoverOnSaleGoodsFragment.padNumberOf(fragment, seconds)
            } else {
                val tvHour = fragment.requireView()
                    .findViewById(R.id.tvTimeBeginHour) as TextView
                tvHour.text = ""

                val tvMin = fragment.requireView()
                    .findViewById(R.id.tvTimeBeginMin) as TextView
                tvMin.text = ""

                val tvSecond = fragment.requireView()
                    .findViewById(R.id.tvTimeBeginSecond) as TextView
                tvSecond.text = ""
            }
        }
    }
}
