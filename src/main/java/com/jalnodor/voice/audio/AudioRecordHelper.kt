/*
 * Records 16 kHz mono 16-bit PCM from an input source or, on Android Q and later with a media
 * projection, from media playback. Each buffer read goes to VadCore and, when a stream is open, to
 * a local file. startRecord builds the recorder through createDefaultAudio, resets the per-session
 * counters, opens the websocket and queues the blocking writeDataTOFile loop on the SDK executor.
 * The loop runs while status is STATUS_START; stopLoop, stopRecord, pauseRecord, the long-silence
 * check and the system-silencing callback all end it. VadCore hands packets back through
 * RequestCloud, which drops any packet from an older voiceSessionId and caches each packet in
 * audioList so it can be replayed after a reconnect.
 */
package com.jalnodor.voice.audio

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioPlaybackCaptureConfiguration
import android.media.AudioRecord
import android.media.AudioRecordingConfiguration
import android.media.audiofx.AcousticEchoCanceler
import android.media.audiofx.AutomaticGainControl
import android.media.audiofx.NoiseSuppressor
import android.os.Build
import androidx.annotation.RequiresApi
import com.jalnodor.voice.JalnodorVoiceSdk
import com.jalnodor.voice.callback.RecordStreamListener
import com.jalnodor.voice.config.AudioConfig
import com.jalnodor.voice.config.AudioSendData
import com.jalnodor.voice.constants.CONNECT_DELAY
import com.jalnodor.voice.constants.CORE_INIT_FAILED
import com.jalnodor.voice.constants.OPERATING_FREQUENCY
import com.jalnodor.voice.constants.SILENT_TIME
import com.jalnodor.voice.constants.SILENT_TOTAL_NUM
import com.jalnodor.voice.constants.START_INNER_RECORD_FAILED
import com.jalnodor.voice.constants.START_RECORD_FAILED
import com.jalnodor.voice.constants.VERSION
import com.jalnodor.voice.im.JWebSocketClientService
import com.jalnodor.voice.service.TransferService
import com.jalnodor.voice.utils.AESUtil
import com.jalnodor.voice.utils.FileUtil
import com.jalnodor.voice.utils.HandlerUtil
import com.jalnodor.voice.utils.Logger
import com.jalnodor.voice.utils.PcmToWav
import com.google.protobuf.ByteString
import com.lib.vadcoreso.JavaVadCallback
import com.lib.vadcoreso.VadCore
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

object AudioRecordHelper {
    private val TAG = AudioRecordHelper::class.java.simpleName

    /**
     * Set by each startRecord and read by RequestCloud, generateToken and stopRecord; as a
     * lateinit property, reading it before the first startRecord throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mAutoConfig: AudioConfig
        private set

    private var SOUND_TAG = "sound"
    private var AUDIO_SAMPLE_RATE = 16000  //录音的采样频率
    private const val AUDIO_CHANNEL: Int = AudioFormat.CHANNEL_IN_MONO  //录音的声道，单声道 CHANNEL_IN_MONO
    private const val AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT    //编码
    /**
     * Replaced in createDefaultAudio by the config's audioSource whenever that value is nonzero.
     */
    private var AUDIO_INPUT = 6 //录音源
    /**
     * Size of the recorder buffer and of each read; createDefaultAudio falls back to 1280 when
     * getMinBufferSize returns a negative error code, which at 16 kHz, 16-bit mono is 640 samples,
     * 40 ms per read.
     */
    private var bufferSizeInBytes: Int = 0  //录音最小buffer大小
    private var filePath: String? = null
    private var audioRecord: AudioRecord? = null
    /**
     * Volatile because the read loop polls it on the executor thread while startRecord,
     * stopRecord, stopLoop and the recording callback write it from other threads.
     */
    @Volatile
    private var status: Status = Status.STATUS_NO_READY

    /**
     * Packet counter within a session: resetRecord sets it to 0 and RequestCloud increments it
     * once per accepted packet, so 0 identifies the first packet.
     */
    var voiceId: AtomicInteger = AtomicInteger(0)
    /**
     * Incremented once per successful startRecord and passed to VadCore.PushAudioData;
     * RequestCloud ignores callbacks carrying any other session id, so late packets from a
     * previous session are dropped.
     */
    var voiceSessionId: AtomicInteger = AtomicInteger(0)

    /**
     * Packet position sent to the server: 0 first, 1 middle, 2 last; stopRecord also forces it to
     * 2.
     */
    @Volatile
    private var transferStatus: Int = 0

    /**
     * Only init writes this, from the result of VadCore.Init; startRecord and stopRecord return
     * early while it is false.
     */
    private var initSuccess = false

    /**
     * startRecord clears it, so the loop writes a file only if createFileOutputStream is called
     * after startRecord has set filePath; buffers read before the stream opens are not saved.
     */
    var fos: FileOutputStream? = null
    /**
     * Packets of the current session, in arrival order, for replay after a reconnect; cleared at
     * session start and after the last packet.
     */
    private var audioList = CopyOnWriteArrayList<AudioSendData>()
    /**
     * Count of non-silent packets since the last silence reset, capped at SILENT_TOTAL_NUM by
     * judgeLongSilent.
     */
    private var curNotSilentNum = AtomicInteger(0)

    private var automaticGainControl: AutomaticGainControl? = null
    private var noiseSuppressor: NoiseSuppressor? = null
    private var acousticEchoCanceler: AcousticEchoCanceler? = null

    /**
     * Stamped by stopRecord; startRecord rejects a new start within 500 ms of it.
     */
    private var endTime: Long = 0L

    /**
     * Single thread on which the system delivers AudioConfigCallback events.
     */
    private val recordingCallbackExecutor = Executors.newSingleThreadExecutor()

    /**
     * Start of the current silent stretch; 0 disables the timeout until resetRecord or a silence
     * reset stamps it again.
     */
    private var startSilentTime: Long = 0
    /**
     * Set when the long-silence timeout stops the loop and cleared by resetRecord.
     */
    var isLongSilent = false
    private val javaVadCallback = object : JavaVadCallback {
        // A silent packet ends the session only while fewer than SILENT_TOTAL_NUM non-silent
        // packets have been counted and more than SILENT_TIME ms have passed since
        // startSilentTime. Once the count reaches SILENT_TOTAL_NUM, the next silent packet zeroes
        // it and restarts the timer. Scattered short speech below the threshold therefore does not
        // push the deadline back.
        private fun judgeLongSilent(isSilent: Boolean) {
            if (isSilent) {
                Logger.d(SOUND_TAG, "静音 curNotSilentNum=$curNotSilentNum startSilentTime=$startSilentTime System.currentTimeMillis()=${System.currentTimeMillis()}")
                if (curNotSilentNum.get() < SILENT_TOTAL_NUM) {
                    if (startSilentTime != 0L && System.currentTimeMillis() - startSilentTime > SILENT_TIME) {
                        Logger.d(SOUND_TAG, "长时间静音")
                        // Zeroing the start time keeps later silent packets from calling stopLoop
                        // again while the loop winds down.
                        startSilentTime = 0
                        curNotSilentNum.set(0)
                        isLongSilent = true
                        stopLoop()
                    }
                } else {
                    Logger.d(SOUND_TAG, "重置")
                    curNotSilentNum.set(0)
                    startSilentTime = System.currentTimeMillis()
                }
            } else {
                Logger.d(SOUND_TAG, "非静音curNotSilentNum=$curNotSilentNum")
                if (curNotSilentNum.get() < SILENT_TOTAL_NUM) {
                    curNotSilentNum.incrementAndGet()
                }
            }
        }

        override fun CancelRequest() {
        }

        // Called by VadCore for each packet it produces; returns true on every path, including the
        // stale-session path.
        override fun RequestCloud(sessionId: Int, data: ByteArray?, datalen: Int, issilent: Boolean, islast: Boolean): Boolean {
            Logger.d(TAG, "sessionId:$sessionId,datalen:$datalen,issilent:$issilent,islast:$islast,JWebSocketClientService.connectSuccess:${JWebSocketClientService.connectSuccess},isReconnect:${JWebSocketClientService.isReconnectSuccess}")
            if (voiceSessionId.get() != sessionId) {
                Logger.d(TAG, "voiceSessionId不对应，old=$sessionId new=$voiceSessionId")
                return true
            }
            judgeLongSilent(issilent)
            // Example: three packets whose last has islast set become 0, 1, 2. A session whose
            // only packet is flagged last still gets 0, because voiceId is 0.
            transferStatus = if (voiceId.get() == 0) {
                0
            } else if (!islast) {
                1
            } else {
                2
            }
            // The cache holds every packet of the session so it can be replayed after a reconnect.
            // The last packet is added too, and the cache is cleared once it has been handled.
            if (data != null) {
                // Packets are cached even when the socket is down, so a later reconnect can resend
                // the whole session.
                audioList.add(AudioSendData(data, transferStatus, issilent, voiceId.get()))
            }
            Logger.d(TAG, "audioList size=${audioList.size} voiceId =${voiceId} JWebSocketClientService.connectSuccess=${JWebSocketClientService.connectSuccess} JWebSocketClientService.isReconnectSuccess=${JWebSocketClientService.isReconnectSuccess}")
            // While the socket is not connected the packet is only cached, but voiceId still
            // advances below.
            if (JWebSocketClientService.connectSuccess) {
                if (JWebSocketClientService.isReconnectSuccess) {
                    Logger.d(TAG, "重连开始发送数据")
                    //如果重连成功发送此前缓存的数据
                    audioList.forEachIndexed { index, audioSendData ->
                        val status = if (index == 0) {
                            0
                        } else {
                            audioSendData.transferStatus
                        }
                        JWebSocketClientService.sendMsg(
                            TransferService.getRequestBytes(
                                audioSendData.voiceId,
                                audioSendData.issilent,
                                ByteString.copyFrom(audioSendData.byteArray),
                                mAutoConfig.language,
                                mAutoConfig.platform,
                                status,
                                mAutoConfig.appKey,
                                mAutoConfig.deviceId
                            )
                        )
                    }
                    // Clearing the flag makes later packets go out one at a time through the
                    // branch below instead of replaying the cache again.
                    JWebSocketClientService.isReconnectSuccess = false
                    Logger.d(TAG, "重连发送完缓存的数据size ${audioList.size}")
                } else {
                    JWebSocketClientService.sendMsg(
                        TransferService.getRequestBytes(
                            voiceId.get(), issilent, ByteString.copyFrom(data),
                            mAutoConfig.language, mAutoConfig.platform, transferStatus, mAutoConfig.appKey,
                            mAutoConfig.deviceId
                        )
                    )
                }
            }

            // Clearing after the send means a reconnect on the last packet still replays the full
            // session first.
            if (islast) { //表示最后一包数据
                audioList.clear()
            }
            // Advances for every packet that passes the session check, whether or not it was sent
            // or carried data.
            voiceId.incrementAndGet()
            Logger.d(TAG, "callback cur voiceId=${voiceId.get()} isMainThread=${HandlerUtil.isMainThread()} Thread=${Thread.currentThread()}")
            return true
        }
    }

    /**
     * 录音配置变化时检查录音机是否被系统静默
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    class AudioConfigCallback : AudioManager.AudioRecordingCallback() {
        /**
         * Runs on recordingCallbackExecutor and checks only the first configuration in the list.
         * If that recorder is silenced, it ends the read loop and reports START_RECORD_FAILED on
         * the main thread.
         */
        override fun onRecordingConfigChanged(configs: MutableList<AudioRecordingConfiguration>?) {
            if (configs.isNullOrEmpty()) return
            Logger.d(TAG, "onRecordingConfigChanged 0=${configs[0].isClientSilenced}")
            if (configs[0].isClientSilenced) {
                Logger.d(TAG, "录音机被系统静默")
                stopLoop()
                HandlerUtil.postInMainThread(Runnable {
                    JalnodorVoiceSdk.recognizerListener?.onError(START_RECORD_FAILED, "录音机被系统静默", voiceId.get())
                })
            }
        }
    }

    /**
     * 参数设置
     */
    private fun createDefaultAudio(filePath: String?) {
        // Builds the recorder for one session and sets STATUS_READY only when construction
        // succeeds. On a construction error it reports the error and returns with status
        // unchanged.
        this.filePath = filePath
        bufferSizeInBytes = AudioRecord.getMinBufferSize(AUDIO_SAMPLE_RATE, AUDIO_CHANNEL, AUDIO_ENCODING)
        if (bufferSizeInBytes < 0) {
            bufferSizeInBytes = 1280
        }
        AUDIO_INPUT = if (mAutoConfig.audioSource != 0) {
            mAutoConfig.audioSource
        } else {
            6
        }
        Logger.d(TAG, "bufferSizeInBytes=$bufferSizeInBytes audioSource=$AUDIO_INPUT")
        // Playback capture needs Q and a media projection from the SDK, and it matches only
        // USAGE_MEDIA playback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && JalnodorVoiceSdk.mMediaProjection != null) {
            Logger.d(TAG, "开始识别内置语音")
            val audioManager = JalnodorVoiceSdk.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // Sets the capture policy for this app's own playback, so its media output can be
            // captured as well.
            audioManager.setAllowedCapturePolicy(AudioAttributes.ALLOW_CAPTURE_BY_ALL)

            val configuration = AudioPlaybackCaptureConfiguration.Builder(JalnodorVoiceSdk.mMediaProjection!!)
                .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
                .build()
            val audioFormat = AudioFormat.Builder()
                .setChannelMask(AUDIO_CHANNEL)
                .setEncoding(AUDIO_ENCODING)
                .setSampleRate(AUDIO_SAMPLE_RATE).build()
            try {
                audioRecord = AudioRecord.Builder().setAudioFormat(audioFormat).setBufferSizeInBytes(bufferSizeInBytes)
                    .setAudioPlaybackCaptureConfig(configuration).build()
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.d(TAG, "设备不支持捕获内置声音")
                JalnodorVoiceSdk.recognizerListener?.onError(START_INNER_RECORD_FAILED, e.message.toString(), voiceId.get())
                return
            }
        } else {
            Logger.d(TAG, "开始识别外放语音")
            try {
                audioRecord = AudioRecord(AUDIO_INPUT, AUDIO_SAMPLE_RATE, AUDIO_CHANNEL, AUDIO_ENCODING, bufferSizeInBytes)
            } catch (e: Exception) {
                e.printStackTrace()
                JalnodorVoiceSdk.recognizerListener?.onError(START_RECORD_FAILED, e.message.toString(), voiceId.get())
                return
            }
        }
        // The callback is registered on every recorder built here, so silencing during any session
        // stops its loop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Logger.d(TAG, "register AudioConfigCallback")
            audioRecord?.registerAudioRecordingCallback(recordingCallbackExecutor, AudioConfigCallback())
        }

        //降噪处理
        audioRecord?.let {
            // Releasing first empties the three fields, so the null checks below pass and fresh
            // effects attach to the new recorder's audio session id.
            releaseNoise()
            if (AutomaticGainControl.isAvailable() && automaticGainControl == null) {
                automaticGainControl = AutomaticGainControl.create(it.audioSessionId)
                automaticGainControl?.enabled = true
            }
            if (NoiseSuppressor.isAvailable() && noiseSuppressor == null) {
                noiseSuppressor = NoiseSuppressor.create(it.audioSessionId)
                noiseSuppressor?.enabled = true
            }
            if (AcousticEchoCanceler.isAvailable() && acousticEchoCanceler == null) {
                acousticEchoCanceler = AcousticEchoCanceler.create(it.audioSessionId)
                acousticEchoCanceler?.enabled = true
            }
        }
        // For wav output the loop writes raw PCM under a .pcm name and makePCMFileToWAVFile
        // converts it afterwards; for example, a.wav becomes a.pcm.
        if (mAutoConfig.fileType == "wav") {
            this.filePath = filePath?.replace(".wav", ".pcm")
        }
        status = Status.STATUS_READY
    }

    private fun generateToken(): String {
        // The token is Base64 of the hex AES encryption of "appKey:fileName:timestamp" under the
        // secret key, followed by ":appKey".
        try {
            val asrAudioSaveName = FileUtil.getFileNameOrigin(mAutoConfig.cloudUrl)
            val baseString = "${mAutoConfig.appKey}:${asrAudioSaveName}:${mAutoConfig.timestamp}"
            Logger.d(TAG, "baseString=$baseString")
            val aesResult = AESUtil.encryptHex(baseString, mAutoConfig.secretKey)
            val base64Input = aesResult + ":" + mAutoConfig.appKey
            return AESUtil.base64Encode(base64Input.toByteArray(Charsets.UTF_8))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * 将录制的PCM音频文件转换成WAV音频文件
     */
    private fun makePCMFileToWAVFile() {
        // Runs on the SDK executor and reads filePath when it runs, not when it was queued. It
        // writes the .wav beside the .pcm with 1 channel, 16 kHz and 16 bits, deletes the .pcm
        // only after success and throws on that executor thread if conversion fails.
        if (filePath == null) return
        JalnodorVoiceSdk.executor.execute {
            val fileName = filePath
            val newFileName = fileName?.replace(".pcm", ".wav")
            val oldFile = File(fileName.toString())
            val newFile = File(newFileName.toString())
            val convertSucc = PcmToWav.PCMToWAV(oldFile, newFile, 1, AUDIO_SAMPLE_RATE, 16)
            if (!convertSucc) {
                Logger.d("AudioRecorder", "makePCMFileToWAVFile fail")
                throw IllegalStateException("makePCMFileToWAVFile fail")
            }
            File(filePath).delete()
        }
    }

    /**
     * Each effect is disabled, released and set to null, so createDefaultAudio can create a fresh
     * one for the next recorder.
     */
    private fun releaseNoise() {
        if (acousticEchoCanceler != null) {
            acousticEchoCanceler!!.enabled = false
            acousticEchoCanceler!!.release()
            acousticEchoCanceler = null
        }
        if (noiseSuppressor != null) {
            noiseSuppressor!!.enabled = false
            noiseSuppressor!!.release()
            noiseSuppressor = null
        }
        if (automaticGainControl != null) {
            automaticGainControl!!.enabled = false
            automaticGainControl!!.release()
            automaticGainControl = null
        }
    }

    fun init() {
        if (initSuccess) return
        // Retried only while earlier attempts have failed; once it succeeds, further calls do
        // nothing.
        initSuccess = VadCore.Init(javaVadCallback, 3)
    }

    private fun resetRecord() {
        transferStatus = 0
        // Reset together with voiceId so the first packet of the new session is numbered from
        // zero.
        TransferService.lastId = -1
        voiceId.set(0)
        curNotSilentNum.set(0)
        // Starting the silence timer now means a session with no speech times out SILENT_TIME ms
        // after start.
        startSilentTime = System.currentTimeMillis()
        isLongSilent = false
        // VadCore.Reset is queued on the SDK executor, ahead of the read loop that startRecord
        // queues afterwards.
        JalnodorVoiceSdk.executor.execute {
            VadCore.Reset()
        }
    }

    //将音频信息写入文件
    fun writeDataTOFile(listener: RecordStreamListener?) {
        Logger.d(TAG, "writeDataTOFile fos=$fos")
        // One buffer is reused for every read, so listeners must copy what they keep, as
        // startRecord's listener does.
        val audiodata = ByteArray(bufferSizeInBytes)
        var readsize = 0
        status = Status.STATUS_START
        while (status == Status.STATUS_START) {
            // With no recorder the read yields ERROR_INVALID_OPERATION, which is not positive, so
            // the loop spins without data until status changes.
            readsize = audioRecord?.read(audiodata, 0, audiodata.size) ?: AudioRecord.ERROR_INVALID_OPERATION
            Logger.d(TAG, "readsize=$readsize")
            if (readsize > 0) {
                try {
                    fos?.write(audiodata, 0, readsize)
                } catch (e: IOException) {
                    Logger.d(TAG, e.message!!)
                }
                listener?.recordOfByte(audiodata, 0, readsize)
            }
        }
        // After the loop ends, the recorder and its effects are released and the file closed. A
        // wav conversion is queued only when a stream was open.
        try {
            if (audioRecord != null && audioRecord!!.state == AudioRecord.STATE_INITIALIZED) {
                Logger.d(TAG, "===stopRecord=== stop")
                audioRecord?.release()
                audioRecord = null
                releaseNoise()
            }
            if (fos != null) {
                fos!!.close() // 关闭写入流

                // 将生成的PCM文件转换成WAV文件
                if (mAutoConfig.fileType == "wav") {
                    makePCMFileToWAVFile()
                }
            }
        } catch (e: IOException) {
            Logger.d(TAG, e.message!!)
        }
    }

    /**
     * 创建文件
     */
    fun createFileOutputStream() {
        Logger.d(TAG, "createFileOutputStream=$filePath")
        // A null path, for example after a cancelled session, leaves fos untouched; any existing
        // file is deleted so each session starts empty.
        if (filePath == null) return
        try {
            val file = File(filePath!!)
            if (file.exists()) {
                file.delete()
            }
            fos = FileOutputStream(file)
        } catch (e: Exception) {
            Logger.d(TAG, e.message)
        }
    }

    /**
     * 暂停录音
     */
    fun pauseRecord() {
        Logger.d(TAG, "===pauseRecord===")
        // Leaving STATUS_START also ends the read loop, which then releases the stopped recorder,
        // so a later startRecord builds a new one.
        if (audioRecord != null && audioRecord!!.state == AudioRecord.STATE_INITIALIZED) {
            audioRecord?.stop()
        }
        status = Status.STATUS_PAUSE
    }

    /**
     * 释放录音对象
     */
    fun release() {
        // Releases the recorder without changing status or the audio effects.
        if (audioRecord != null) {
            Logger.d(TAG, "释放音频对象")
            audioRecord?.release()
            audioRecord = null
        }
    }


    /**
     * 开始录音，创建AudioRecord对象
     */
    fun startRecord(audioConfig: AudioConfig) {
        // When the core is not initialized this reports CORE_INIT_FAILED, retries init and
        // returns, so the caller must call startRecord again.
        if (!initSuccess) {
            JalnodorVoiceSdk.recognizerListener?.onError(CORE_INIT_FAILED, "内核初始化失败", voiceId.get())
            init()
            return
        }

        if (System.currentTimeMillis() - endTime < 500) {
            Logger.d(TAG, "操作太频繁")
            JalnodorVoiceSdk.recognizerListener?.onError(OPERATING_FREQUENCY, "操作太频繁", voiceId.get())
            return
        }
        if (status == Status.STATUS_START) {
            Logger.d(TAG, "正在录音")
            return
        }
        fos = null
        this.mAutoConfig = audioConfig
        Logger.d(TAG, "audioConfig=$audioConfig")
        // Done before the new connection is started at the end of this method.
        JWebSocketClientService.removeCloseCallback()
        createDefaultAudio(audioConfig.asrAudioPath)
        // Only reached if no recorder was ever built successfully; after a failed rebuild, status
        // keeps its earlier value.
        if (status == Status.STATUS_NO_READY) {
            Logger.d(TAG, "录音尚未初始化,请检查是否禁止了录音权限~")
            return
        }
        Logger.d(TAG, "===startRecord===" + audioRecord?.state)
        try {
            // A freshly built recorder is in RECORDSTATE_STOPPED; any other state is reported as
            // not stopped.
            if (audioRecord?.recordingState == AudioRecord.RECORDSTATE_STOPPED) {
                audioRecord?.startRecording() //开始录音
            } else {
                JalnodorVoiceSdk.recognizerListener?.onError(START_RECORD_FAILED, "录音机未停止", voiceId.get())
                return
            }
            // startRecording can return without throwing and still not be recording, so the state
            // is checked again.
            if (audioRecord?.recordingState != AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord?.release()
                audioRecord = null
                JalnodorVoiceSdk.recognizerListener?.onError(START_RECORD_FAILED, "录音机启动失败", voiceId.get())
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
            audioRecord?.release()
            audioRecord = null
            JalnodorVoiceSdk.recognizerListener?.onError(START_RECORD_FAILED, e.message.toString(), voiceId.get())
            return
        }
        Logger.d(TAG, "recordingState=${audioRecord?.recordingState}")
        // The cache is cleared, counters reset and the session id bumped only after the recorder
        // is running, so a failed start leaves the previous session id in place.
        audioList.clear()
        resetRecord()
        voiceSessionId.incrementAndGet()
        JalnodorVoiceSdk.recognizerListener?.onBeginOfSpeech()

        val headersMap = mapOf(
            "X-ASR-Access-Token" to generateToken(),
            "ASR-SDK-VERSION" to VERSION,
            "ASR-APP-VERSION" to audioConfig.appVersion,
            "ASR-CLIENT-TYPE" to "android"
        )
        JWebSocketClientService.httpHeaders = headersMap

        JWebSocketClientService.haveResult = false
        JWebSocketClientService.startConnect(false, CONNECT_DELAY)

        JalnodorVoiceSdk.executor.execute(object : Runnable {
            override fun run() {
                writeDataTOFile(object : RecordStreamListener {
                    override fun recordOfByte(bytes: ByteArray, offsetInBytes: Int, sizeInBytes: Int) {
                        // The isLast flag is true only when stopRecord or stopLoop set STATUS_STOP
                        // before this buffer was pushed, so the final read after a stop is sent to
                        // VadCore as the last one.
                        val vol = VadCore.PushAudioData(voiceSessionId.get(), bytes, sizeInBytes, status == Status.STATUS_STOP)
                        // Copied because the read buffer is reused before the main-thread post
                        // runs.
                        val data = bytes.copyOf(sizeInBytes)
                        HandlerUtil.postInMainThread {
                            JalnodorVoiceSdk.recognizerListener?.onVolumeChanged(vol, data)
                        }
                        Logger.d(TAG, "read status=$status volumeSize=$vol bytes=${bytes.size}")
                    }
                })
            }
        })
    }

    /**
     * Only ends the read loop after its current read returns; it does not touch the websocket or
     * the files.
     */
    fun stopLoop() {
        Logger.d(TAG, "停止读取音频数据")
        status = Status.STATUS_STOP
    }

    /**
     * 停止录音
     * isCancel 是否取消识别
     */
    fun stopRecord(isCancel: Boolean) {
        Logger.d(TAG, "===stopRecord=== isCancel=$isCancel")
        if (!initSuccess) {
            return
        }
        if (status == Status.STATUS_NO_READY) return
        // Marks the session's end before the loop sees STATUS_STOP.
        transferStatus = 2
        status = Status.STATUS_STOP
        // Starts the 500 ms window in which startRecord refuses to begin again.
        endTime = System.currentTimeMillis()
        if (isCancel) {
            Logger.d(TAG, "===stopRecord=== filePath=$filePath")
            //取消录音，停止录音后，录音文件也要删除
            if (mAutoConfig.fileType == "wav") {
                // For wav output, the .wav file is deleted as well as the .pcm file.
                filePath?.let { File(it.replace(".pcm", ".wav")).delete() }
            }
            if (filePath != null) {
                val file = File(filePath!!)
                if (file.exists()) {
                    file.delete()
                }
            }
            // Clearing the path also turns the loop's later wav conversion into a no-op, so a
            // cancelled recording is not rebuilt.
            filePath = null
            JWebSocketClientService.closeConnect()
        } else {
            // During a mid-session reconnect the connection is closed at once instead of waiting
            // for the last result.
            if (JWebSocketClientService.middleReconnecting) {
                Logger.d(TAG, "正在中途重连，不需要等最后一帧")
                JWebSocketClientService.closeConnect()
            } else {
                JWebSocketClientService.waitLastData()
            }
        }
    }

    /**
     * STATUS_NO_READY holds until the first recorder is built, STATUS_READY follows each
     * successful build, and STATUS_START lasts while the loop reads; STATUS_PAUSE and STATUS_STOP
     * both end the loop.
     */
    enum class Status {
        STATUS_NO_READY, STATUS_READY, STATUS_START, STATUS_PAUSE, STATUS_STOP
    }

}
