/*
 * Loads the voice at the listener's current index into the activity's shared MediaPlayer and
 * starts asynchronous preparation. The step after preparation is not handled here.
 */
package com.kotlin.ui.goodsdetail

import android.view.View
import com.kotlin.api.domain.goods.goodsdetail.GoodsDanMuAndVoiceApiData
import com.kotlin.common.exposure.ExposureImageView
import com.veldadex.mobimarketsim.R

class VoicePrepareRunnable (private val listener: VoiceCompletionListener) : Runnable {
    override fun run() {
        // Returns early only when the activity is finishing and the start icon is visible; in
        // every other case the next clip is loaded.
        if(listener.activity.isFinishing && listener.activity.findViewById<ExposureImageView>(R.id.ivVoiceStart).visibility == View.VISIBLE) return
        //重新设置播放地址,并重新调用prepare函数
        val voiceData = listener.voices.getOrNull(listener.voiceIndex.element) as GoodsDanMuAndVoiceApiData?
        val voiceUrl = voiceData?.voiceUrl
        // reset puts the player back in the idle state, which setDataSource requires after an
        // earlier clip.
        listener.activity.mediaPlayer.reset()
        listener.activity.mediaPlayer.setDataSource(voiceUrl)
        listener.activity.mediaPlayer.prepareAsync()
    }
}
