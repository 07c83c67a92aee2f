/*
 * Holds process-wide recording state in one singleton and passes start and stop requests on to
 * AudioRecordHelper. init runs only in the main process, where it stores the application context
 * and initializes the helper. Each startRecord stores its listener, and one overload also a media
 * projection, in shared fields, applies the config's log setting, then starts recording;
 * stopRecord passes the cancel flag on.
 */
package com.jalnodor.voice

import android.annotation.SuppressLint
import android.content.Context
import android.media.projection.MediaProjection
import com.jalnodor.voice.audio.AudioRecordHelper
import com.jalnodor.voice.callback.RecognizerListener
import com.jalnodor.voice.config.AudioConfig
import com.jalnodor.voice.ext.isMainProcess
import com.jalnodor.voice.utils.Logger
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

@SuppressLint("StaticFieldLeak")
object JalnodorVoiceSdk {

    private val TAG = JalnodorVoiceSdk::class.simpleName
    /**
     * Because this is lateinit, reading it before init, or in a process other than the main one,
     * throws.
     */
    lateinit var context: Context
    var recognizerListener: RecognizerListener? = null
    /**
     * Five threads, created on first access.
     */
    val executor: ExecutorService by lazy { Executors.newFixedThreadPool(5) }

    /**
     * 初始化录音sdk
     * @param context Context 以后录音都传application的
     */
    fun init(context: Context) {
        //是否是主进程
        if (!context.isMainProcess()) {
            return
        }
        Logger.d(TAG, "初始化语音sdk")
        // Keeps the application context so that no Activity is held by this static object.
        this.context = context.applicationContext
        AudioRecordHelper.init()
    }

    /**   开始录音
     * @param audioConfig AudioConfig
     * @param recognizerListener 录音回调
     */
    fun startRecord(
        audioConfig: AudioConfig,
        recognizerListener: RecognizerListener
    ) {
        Logger.d(TAG, "startRecord")
        this.recognizerListener = recognizerListener
        Logger.init(audioConfig.printLog)
        AudioRecordHelper.startRecord(audioConfig)
    }


    /** 录音结束
     *  @param isCancel Boolean /是否取消录音
     */
    fun stopRecord(isCancel: Boolean) {
        Logger.d(TAG, "stopRecord isCancel=$isCancel")
        AudioRecordHelper.stopRecord(isCancel)
    }

    /**
     * Only the projection overload of startRecord sets this; the other overload leaves any earlier
     * value in place.
     */
    var mMediaProjection: MediaProjection? = null

    fun startRecord(
        audioConfig: AudioConfig,
        mediaProjection: MediaProjection?,
        recognizerListener: RecognizerListener
    ) {
        Logger.d(TAG, "startRecord")
        this.recognizerListener = recognizerListener
        this.mMediaProjection = mediaProjection
        Logger.init(audioConfig.printLog)
        AudioRecordHelper.startRecord(audioConfig)
    }

}
