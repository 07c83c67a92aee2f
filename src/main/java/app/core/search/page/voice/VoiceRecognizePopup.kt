package app.core.search.page.voice

import android.app.Activity
import com.veldadex.mobimarketsim.selfview.popup.VoiceListenPopup

/**
 * Voice input sheet of the search page for voice platform "2". It listens like [VoiceListenPopup]
 * (same sheet, same recognizer); the recognized text goes to the listener set with
 * [setOnResultListener] instead of a callback passed in the constructor.
 */
class VoiceRecognizePopup private constructor(activity: Activity, private val forwarder: ResultForwarder) :
    VoiceListenPopup(activity, forwarder) {

    constructor(activity: Activity) : this(activity, ResultForwarder())

    /**
     * Only the latest listener gets the text; a result that arrives before any listener is set is
     * dropped.
     */
    fun setOnResultListener(listener: (String) -> Unit) {
        forwarder.listener = listener
    }

    private class ResultForwarder : VoiceListenPopup.ResultCallback {
        var listener: ((String) -> Unit)? = null

        override fun onSpeechResult(content: String) {
            listener?.invoke(content)
        }
    }
}
