/*
 * Chains voice clips one after another. After each clip completes, it either tells the activity
 * that playback has ended, or it advances the shared index and posts VoicePrepareRunnable to load
 * the next clip after that clip's delay.
 */
package com.kotlin.ui.goodsdetail

import android.media.MediaPlayer
import com.kotlin.api.domain.goods.goodsdetail.GoodsDanMuAndVoiceApiData
import com.kotlin.common.exposure.ExposureImageView
import com.veldadex.mobimarketsim.R
import kotlin.jvm.internal.Ref

class VoiceCompletionListener (
    val activity: GoodsDetailActivity,
    val voiceIndex: Ref.IntRef,
    val voices: List<*>
) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer?) {
        // voiceIndex is shared with VoicePrepareRunnable, and reaching the last index ends playback
        // instead of advancing.
        if(voiceIndex.element == voices.size - 1) {
            // 播放结束
            activity.onVoicePlaybackEnded()
        } else {
            // The pre-increment moves the shared index before the read, so the posted runnable
            // later reads this same element through voiceIndex.
            val voiceData = voices[++voiceIndex.element] as GoodsDanMuAndVoiceApiData
            // delayTime is a string: "500" gives 500 ms, while a missing or non-numeric value such
            // as "abc" falls back to 1000 ms.
            val delayTime = voiceData.delayTime?.toLongOrNull() ?: 1000L
            activity.findViewById<ExposureImageView>(R.id.ivVoiceStart).postDelayed(VoicePrepareRunnable(this), delayTime)
        }
    }
}
