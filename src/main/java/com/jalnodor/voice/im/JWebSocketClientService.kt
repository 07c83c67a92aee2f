/*
 * Keeps a single speech-recognition WebSocket session and turns its traffic into recognizer
 * listener callbacks. startConnect runs a retry loop on the SDK executor that builds a fresh
 * client for each attempt. The client's callbacks then drive the session: they parse binary frames
 * as AsrResult messages, reopen after an abnormal close, and report errors or results on the main
 * thread. closeRetryThread is the shared stop signal, set by closeConnect and waitLastData so that
 * both the retry loop and the mid-session reconnect stand down.
 */
package com.jalnodor.voice.im

import android.os.Looper
import com.jalnodor.voice.JalnodorVoiceSdk
import com.jalnodor.voice.VoiceData
import com.jalnodor.voice.audio.AudioRecordHelper
import com.jalnodor.voice.constants.CONNECT_TIMES
import com.jalnodor.voice.constants.MIDDLE_CONNECT_DELAY
import com.jalnodor.voice.constants.NOT_MESSAGE_CODE
import com.jalnodor.voice.constants.SESSION_CONNECT_FAILED
import com.jalnodor.voice.constants.SUCCESS_CODE
import com.jalnodor.voice.constants.TIME_OUT_CODE
import com.jalnodor.voice.constants.WAIT_FINAL_TIME
import com.jalnodor.voice.utils.HandlerUtil
import com.jalnodor.voice.utils.Logger
import java.net.URI
import java.nio.ByteBuffer
import org.java_websocket.handshake.ServerHandshake

internal object JWebSocketClientService {
    private val TAG = JWebSocketClientService::class.java.simpleName
    private var client: JWebSocketClient? = null

    /**
     * Set by onOpen and cleared on error, close or closeConnect; sendMsg(String) and waitLastData
     * check it before acting.
     */
    @Volatile
    var connectSuccess = false
    /**
     * Once true, the retry loop ends at its next check and a 1006 close no longer reconnects; only
     * a non-middle startConnect clears it.
     */
    @Volatile
    private var closeRetryThread = false
    var httpHeaders: Map<String, String>? = null

    @Volatile
    var middleReconnecting = false

    @Volatile
    var startMiddleConnect = false

    /**
     * On a -1 close this picks onHandleTempResult over a SESSION_CONNECT_FAILED error; a
     * successful mid-session reconnect resets it.
     */
    @Volatile
    var haveResult = false
    /**
     * Attempt counter shared with onClose; the loop sets it to CONNECT_TIMES on success so later
     * closes get past the guard in onClose.
     */
    private var mTime = 1

    @Volatile
    var isReconnectSuccess = true
    /**
     * Read from the ASR-SESSION-ID handshake header and passed with every onResult.
     */
    var sId = ""
    private fun getWebSocket(uri: URI): JWebSocketClient {
        return object : JWebSocketClient(uri, httpHeaders) {
            override fun onOpen(handshakedata: ServerHandshake) {
                super.onOpen(handshakedata)
                sId = handshakedata.getFieldValue("ASR-SESSION-ID")
                Logger.d(
                    TAG, "websocket连接成功 ${Looper.myLooper() == Looper.getMainLooper()} ASR-SESSION-ID=$sId"
                )
                Thread.sleep(50)
                if (startMiddleConnect) {
                    startMiddleConnect = false
                    isReconnectSuccess = true
                }
                connectSuccess = true
                AudioRecordHelper.createFileOutputStream()
            }

            override fun onMessage(message: String) {
                Logger.d(TAG, "收到的消息：$message")
            }

            override fun onMessage(bytes: ByteBuffer?) { //服务端返回字节,如果需要反参protobuffer
                val asrResult = VoiceData.AsrResult.parseFrom(bytes)
                Logger.d(
                    TAG,
                    "收到的消息 byte asrResult=$asrResult mainThread=${HandlerUtil.isMainThread()}"
                )
                // Any code besides success, timeout and not-message ends the session: the listener
                // gets the error with the server's error_msg, recording stops, and no result is
                // delivered.
                if (asrResult.code != SUCCESS_CODE && asrResult.code != TIME_OUT_CODE && asrResult.code != NOT_MESSAGE_CODE) {
                    HandlerUtil.postInMainThread {
                        JalnodorVoiceSdk.recognizerListener?.onError(
                            asrResult.code,
                            asrResult.extendMap["error_msg"],
                            AudioRecordHelper.voiceId.get()
                        )
                    }
                    //socket停止后 停止录音
                    AudioRecordHelper.stopLoop()
                    return
                }
                // An end result means the server is done, so the pending final-frame timeout is
                // cancelled and the socket closed before the result is posted.
                if (asrResult.isEnd) {
                    //不需要继续socket重连了
                    removeCloseCallback()
                    AudioRecordHelper.stopLoop()
                }
                HandlerUtil.postInMainThread {
                    Logger.d(TAG, "回调数据")
                    haveResult = true
                    JalnodorVoiceSdk.recognizerListener?.onResult(
                        asrResult.code,
                        asrResult.message,
                        asrResult.extendMap["service_platform"] ?: "0",
                        asrResult.isFinal,
                        asrResult.isEnd,
                        AudioRecordHelper.isLongSilent,
                        sId
                    )
                }
            }

            override fun onClose(code: Int, reason: String, remote: Boolean) {
                super.onClose(code, reason, remote)
                Logger.d(TAG, "onClose mTime=$mTime code=$code closeRetryThread=$closeRetryThread")
                // A close during an attempt whose mTime is still below CONNECT_TIMES is left to
                // the retry loop; with CONNECT_TIMES = 3, closes from attempts 1 and 2 are dropped
                // and only attempt 3's close is handled.
                if (mTime < CONNECT_TIMES) {
                    return
                }
                connectSuccess = false
                // 1006 is the RFC 6455 abnormal-closure code; unless a stop was requested, the
                // session reopens through the mid-session path, waiting MIDDLE_CONNECT_DELAY
                // between attempts.
                if (code == 1006 && !closeRetryThread) {
                    middleReconnecting = true
                    startConnect(true, MIDDLE_CONNECT_DELAY)
                    return
                }
                HandlerUtil.postInMainThread {
                    if (code == -1) {
                        Logger.d(TAG, "websocket关闭 haveResult=$haveResult")
                        if (haveResult) {
                            JalnodorVoiceSdk.recognizerListener?.onHandleTempResult()
                        } else {
                            JalnodorVoiceSdk.recognizerListener?.onError(SESSION_CONNECT_FAILED, reason, AudioRecordHelper.voiceId.get())
                        }
                    } else if (code != 1000) {
                        Logger.d(TAG, "websocket关闭 上屏临时结果")
                        JalnodorVoiceSdk.recognizerListener?.onError(code, reason, AudioRecordHelper.voiceId.get())
                        closeSocketRunnable?.let {
                            HandlerUtil.removeCallbacks(it)
                        }
                        JalnodorVoiceSdk.recognizerListener?.onHandleTempResult()
                    }
                    AudioRecordHelper.stopLoop()
                }
                Logger.d(TAG, "websocket关闭 code=$code reason=$reason remote=$remote")
            }

            override fun onError(ex: Exception) {
                super.onError(ex)
                connectSuccess = false
                Logger.d(TAG, "websocket连接异常 msg=${ex.message}")
            }
        }
    }

    /**
     * 重连WebSocket
     */
    private fun reconnectWs(): Boolean? {
        var reconnectBlocking: Boolean? = false
        try {
            reconnectBlocking = client?.reconnectBlocking()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        return reconnectBlocking
    }

    /**
     * Setting closeRetryThread before closing makes the resulting onClose skip the reconnect
     * branch; the finally block clears the flag and client even if close throws.
     */
    fun closeConnect() {
        try {
            Logger.d(TAG, "closeConnect")
            closeRetryThread = true
            client?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            connectSuccess = false
            client = null
        }
    }

    /**
     * A middle reconnect leaves closeRetryThread as it is, so a stop requested earlier still takes
     * effect; a first connect clears it.
     */
    fun startConnect(isMiddle: Boolean = false, timeDelay: Long) {
        if (!isMiddle) {
            closeRetryThread = false
        }
        Logger.d(TAG, "initSocketClient 初始化socket")
        startMiddleConnect = true
        JalnodorVoiceSdk.executor.execute {
            try {
                Logger.d(TAG, "开启${if (isMiddle) "中途" else "首次"}重连")
                // Attempts run while mTime <= CONNECT_TIMES: with CONNECT_TIMES = 3, attempts run
                // at mTime 1, 2 and 3, each failure followed by a timeDelay sleep.
                mTime = 1
                val uri = URI.create(AudioRecordHelper.mAutoConfig.cloudUrl)
                do {
                    client = getWebSocket(uri)
                    // The lost-connection timeout is in seconds and drives the library's ping
                    // check.
                    client?.setConnectionLostTimeout(40)
                    val connectBlocking = client?.connectBlocking()
                    Logger.d(
                        TAG,
                        "${if (isMiddle) "中途" else "首次"}重连次数 connectSuccess=$connectBlocking time=$mTime"
                    )
                    mTime++
                    if (closeRetryThread) {
                        Logger.d(TAG, "${if (isMiddle) "中途" else "首次"}重连线程关闭")
                        mTime = 1
                        closeConnect()
                        HandlerUtil.postInMainThread {
                            JalnodorVoiceSdk.recognizerListener?.onHandleTempResult()
                        }
                        break
                    }
                    if (connectBlocking == true) {
                        if (isMiddle) {
                            Logger.d(TAG, "websocket 中途重连成功")
                            HandlerUtil.postInMainThread {
                                JalnodorVoiceSdk.recognizerListener?.onBeginOfSpeech()
                            }
                            haveResult = false
                        }
                        // Pinning mTime at CONNECT_TIMES lets later closes of this live connection
                        // pass the onClose guard.
                        mTime = CONNECT_TIMES
                        break
                    } else {
                        Thread.sleep(timeDelay)
                    }
                } while (mTime <= CONNECT_TIMES)
                Logger.d(TAG, "结束重连")
                middleReconnecting = false
            } catch (e: Exception) {
                client = null
                e.printStackTrace()
            }
        }
    }

    /**
     * Timed close armed by waitLastData and cancelled by removeCloseCallback or a non-normal
     * onClose.
     */
    private var closeSocketRunnable: Runnable? = null

    /**
     * When recording ends, this blocks further reconnects and, if connected, gives the server
     * WAIT_FINAL_TIME to send the end result before closing and handing over the temporary result.
     */
    fun waitLastData() {
        closeRetryThread = true
        //连接失败时不等待最后一帧数据
        if (!connectSuccess) {
            Logger.d(TAG, "socket连接失败，则不处理")
            return
        }
        closeSocketRunnable = Runnable {
            Logger.d(TAG, "等待服务器最后一帧，超时关闭")
            closeConnect()
            JalnodorVoiceSdk.recognizerListener?.onHandleTempResult()
        }
        HandlerUtil.postInMainThread(closeSocketRunnable,  WAIT_FINAL_TIME)
    }

    /**
     * Runs once the end result arrives: it closes the socket, then removes the pending timeout so
     * it cannot fire after the session is over.
     */
    fun removeCloseCallback() {
        closeConnect()
        Logger.d(TAG, "移除等待最后一帧的任务 closeSocketRunnable=$closeSocketRunnable")
        closeSocketRunnable?.let {
            HandlerUtil.removeCallbacks(it)
        }
    }

    fun sendMsg(msg: String) {
        // Text messages are dropped while not connected, such as during a failed or pending
        // reconnect.
        if (!connectSuccess) {
            //网络异常的情况 重连异常进入到这里
            return
        }
        Logger.d(TAG, "发送的消息：$msg")
        try {
            client?.send(msg)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Binary sends go straight to the current client without the connectSuccess check; once
     * closeConnect has set the client to null, the call sends nothing.
     */
    fun sendMsg(msg: ByteArray) {
        Logger.d(TAG, "发送的消息：$msg")
        try {
            client?.send(msg)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
