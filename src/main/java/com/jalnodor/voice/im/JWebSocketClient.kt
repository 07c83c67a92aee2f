package com.jalnodor.voice.im

import com.jalnodor.voice.utils.Logger
import java.net.URI
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake

/**
 * 语音识别的 WebSocket 客户端：连接时带上 httpHeaders（鉴权 token 等）。
 * The callbacks here only log; JWebSocketClientService overrides them with the session logic and
 * calls these through super.
 */
open class JWebSocketClient(serverUri: URI, httpHeaders: Map<String, String>?) :
    WebSocketClient(serverUri, httpHeaders) {

    override fun onOpen(handshakedata: ServerHandshake) {
        Logger.d(TAG, "onOpen status=${handshakedata.httpStatus} ${handshakedata.httpStatusMessage}")
    }

    override fun onMessage(message: String) {
        Logger.d(TAG, "onMessage $message")
    }

    override fun onClose(code: Int, reason: String, remote: Boolean) {
        Logger.d(TAG, "onClose code=$code reason=$reason remote=$remote")
    }

    override fun onError(ex: Exception) {
        Logger.d(TAG, "onError ${ex.message}")
    }

    companion object {
        private const val TAG = "JWebSocketClient"
    }
}
