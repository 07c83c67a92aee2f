/*
 * A SurfaceView that scrolls text items rightward in two lines over a transparent surface, drawing
 * on its own handler thread. setDanmakuData lays out the items for every key up front and caches
 * them. startDanmaku picks one key's list and starts a MSG_DRAW loop that reschedules itself about
 * every 16 ms. Each frame moves every item right by moveStep, and once every item has passed the
 * right screen edge the list is rebuilt just off the left edge. pause clears the surface and stops
 * the loop, and release ends the thread for good.
 */
package com.kotlin.common.view.danmaku

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.os.SystemClock
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import app.util.isValidText
import com.kotlin.utils.dpToPx
import com.kotlin.utils.spToPx
import com.veldadex.mobimarketsim.common.MyApplication

/**
 * 弹幕滚动效果
 */
class BazirimDanmakuView(
    context: Context, attrs: AttributeSet? = null
) : SurfaceView(context, attrs), SurfaceHolder.Callback, Handler.Callback {

    companion object {
        private const val MSG_DRAW = 1     // 绘制消息
        private const val MSG_RESERVED = 2 // 保留消息
        private const val MSG_CLEAR = 16   // 清除画布消息
        private val lineHeight = dpToPx(26f).toInt()    // 行高，单位dp转px
        private val paddingHorizontal = dpToPx(8f).toInt() // 左右内边距，单位dp转px
        private val itemSpacing = dpToPx(10f).toInt()  // 弹幕项间距，单位dp转px
        private val lineSpacing = dpToPx(10f) // 行间距，单位dp转px
        /**
         * Items built with this offset end near the screen middle, so they are partly visible at
         * once; rebuilt rounds use 0 and start fully off-screen left.
         */
        private val initialOffset = (MyApplication.screenWidth) / 2f  // 初始偏移
        /**
         * Applied once per drawn frame, so at about 16 ms per frame items move roughly 60 dp per
         * second.
         */
        private val moveStep = dpToPx(1f)
    }

    private val textPaint = Paint().apply {// 普通文字画笔
        color = Color.parseColor("#ffffff")
        isAntiAlias = true
        textSize = 12f.spToPx()        // 设置文字大小，单位sp转px
    }

    private val specialTextPaint = Paint().apply {  // 特殊文字画笔
        color = Color.parseColor("#ffffff")
        isAntiAlias = true
        textSize = 12f.spToPx()      // 设置文字大小，单位sp转px
        typeface = MyApplication.getTitleTypeface()  // 字体
    }

    private val backgroundPaint = Paint().apply {  // 背景画笔
        color = Color.parseColor("#66000000")      // 设置背景色和透明度
        isAntiAlias = true
    }

    /**
     * The CLEAR mode wipes pixels to fully transparent. Pausing and a view whose alpha is not 1
     * both use it.
     */
    private val clearPaint = Paint().apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    /**
     * The flags are written on the caller's thread and read on the handler thread, hence volatile.
     */
    @Volatile
    private var isRunning = false   // 标记是否运行
    @Volatile
    private var isSurfaceDestroyed = false

    /**
     * The field must be set before any buildItems call, including the rebuild inside drawFrame.
     */
    private lateinit var originalDanmakuData: Map<String, List<String>>
    @Volatile
    private var currentItems: List<DanmakuItem>? = null
    /**
     * Its monitor also guards swaps of currentItems and currentImageUrl between the caller and the
     * draw thread.
     */
    private val danmakuCache = HashMap<String, List<DanmakuItem>>()
    @Volatile
    private var currentImageUrl: String = ""
    private var handlerThread: HandlerThread? = null
    private var handler: Handler? = null

    // 设置弹幕数据
    fun setDanmakuData(danmakuData: Map<String, List<String>>) {
        synchronized(danmakuCache) {
            originalDanmakuData = danmakuData

            // Every key is laid out again and replaces its cached list, which resets scroll
            // progress. Keys missing from the new map keep their old entries.
            danmakuData.keys.forEach { url ->
                danmakuCache[url] = buildItems(url, initialOffset)
            }
        }
    }

    // 暂停
    fun pause() {
        // The flag is cleared first so a frame already being drawn does not reschedule itself.
        // Item positions are kept, so startDanmaku resumes where scrolling stopped.
        isRunning = false
        handler?.sendEmptyMessage(MSG_CLEAR)
        handler?.removeMessages(MSG_DRAW)
    }

    // 释放资源
    fun release() {
        isRunning = false
        handler?.removeMessages(MSG_DRAW)
        handler?.removeMessages(MSG_CLEAR)
        try {
            // quitSafely lets messages that are already due run before the looper stops. Because
            // init runs only once, the view cannot draw again after this.
            handlerThread?.quitSafely()
            handlerThread = null
            handler = null
        } catch (_: Exception) {
        }
    }

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            MSG_DRAW -> {
                val startTime = SystemClock.elapsedRealtime()
                var canvas: Canvas? = null
                try {
                    // If no canvas is obtained, the exception that follows is caught and logged,
                    // and the loop still reschedules.
                    canvas = holder.lockCanvas()
                    drawFrame(canvas)
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    try {
                        holder.unlockCanvasAndPost(canvas)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                val elapsed = SystemClock.elapsedRealtime() - startTime

                // Pacing example: a frame that took 5 ms schedules the next one in 11 ms, and one
                // that took 20 ms posts the next one at once.
                if (isRunning && !isSurfaceDestroyed) {
                    val frameTime = 16L
                    if (elapsed < frameTime) {
                        handler?.sendEmptyMessageDelayed(MSG_DRAW, frameTime - elapsed)
                    } else {
                        handler?.sendEmptyMessage(MSG_DRAW)
                    }
                }
            }

            MSG_CLEAR -> {
                var canvas: Canvas? = null
                try {
                    canvas = holder.lockCanvas()
                    canvas.drawPaint(clearPaint)
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    try {
                        holder.unlockCanvasAndPost(canvas)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            }

        }
        // Returning false lets Handler's own default handleMessage run as well.
        return false
    }

    /**
     * The draw thread starts at construction and lives until release.
     */
    init {
        holder.addCallback(this)
        handlerThread = HandlerThread("BazirimDanmakuView")
        handlerThread!!.start()
        handler = Handler(handlerThread!!.looper, this)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // Putting the surface on top with a transparent format lets cleared pixels show whatever
        // lies beneath.
        setZOrderOnTop(true)
        this.holder.setFormat(PixelFormat.TRANSPARENT)

        isSurfaceDestroyed = false
        // The hasMessages check keeps a second loop from starting, which would double the scroll
        // speed.
        if (isRunning) {
            handler?.let {
                if (!it.hasMessages(MSG_DRAW)) {
                    it.sendEmptyMessage(MSG_DRAW)
                }
            }
        }
    }

    override fun surfaceChanged(
        holder: SurfaceHolder,
        format: Int,
        width: Int,
        height: Int
    ) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // This stops a frame already being drawn from posting the next one.
        isSurfaceDestroyed = true
        handler?.removeMessages(MSG_DRAW)
        handler?.removeMessages(MSG_CLEAR)
    }

    // 开始滚动弹幕
    fun startDanmaku(imageUrl: String) {
        synchronized(danmakuCache) {
            currentImageUrl = imageUrl
            // For an unknown url, currentImageUrl still changes, but the loop is not started.
            val items = danmakuCache[imageUrl] ?: return
            currentItems = items
        }

        isRunning = true
        handler?.let {
            if (!it.hasMessages(MSG_DRAW)) {
                it.sendEmptyMessage(MSG_DRAW)
            }
        }
    }

    /**
     * Each item is placed to the left of the previous item on its line. For example, with offsetX
     * 540, padding 8 and spacing 10, a 100 px text gives a rect from 422 to 532. A following 50 px
     * text gives one from 354 to 414, which leaves a gap of 8 px.
     */
    private fun buildItems(index: String, offsetX: Float): List<DanmakuItem> {
        val data = originalDanmakuData[index] ?: return emptyList()
        val items = ArrayList<DanmakuItem>()

        val lineLengths = LongArray(2) // 每一行累计宽度
        val positions = FloatArray(2, { offsetX })

        // 该弹幕图片加载弹幕项
        data.forEachIndexed { itemIndex, text ->
            val line = if (itemIndex < 2) {
                itemIndex
            } else {
                val minLength: Long? = lineLengths.minOrNull()
                // The array always has two entries, so the 0 fallback is not reached.
                lineLengths.indexOf(minLength ?: -1L).let { if (it == -1) 0 else it }
            }

            val paint = if (text.isValidText()) specialTextPaint else textPaint
            val textBounds = Rect()
            paint.getTextBounds(text, 0, text.length, textBounds)

            val length = textBounds.right - textBounds.left
            lineLengths[line] += (length + itemSpacing).toLong()
            positions[line] -= (length + paddingHorizontal + itemSpacing).toFloat()

            val top = line * (lineHeight + lineSpacing)
            val bgRect = RectF(
                positions[line],
                top,
                positions[line] + length + itemSpacing,
                top + lineHeight
            )
            val fontMetrics = paint.fontMetrics
            // fontMetrics.top is negative and bottom is positive, so subtracting their mean
            // centres the glyphs vertically in the rect.
            val baseline = bgRect.centerY() - fontMetrics.top / 2 -
                    fontMetrics.bottom / 2

            items.add(
                DanmakuItem(
                    text = text,
                    textBgRect = bgRect,
                    textBounds = textBounds,
                    textX = bgRect.left + paddingHorizontal / 2,
                    textY = baseline,
                    inWhichLine = line
                )
            )
        }
        return items
    }

    private fun drawFrame(canvas: Canvas) {
        // In this state items are neither drawn nor moved, so their positions stay frozen.
        if (alpha != 1f) {
            canvas.drawPaint(clearPaint)
            return
        }

        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

        // A null result means the list is null or empty, or every item's left edge has reached the
        // screen width.
        val hasVisible = currentItems?.firstOrNull {
            it.textBgRect.left < MyApplication.screenWidth
        }

        if (hasVisible == null) {
            synchronized(danmakuCache) {
                // The rebuild uses offset 0 so the next round enters from the left edge. It is
                // written back to the cache so a later startDanmaku reuses it.
                val newItems = buildItems(currentImageUrl, 0f)
                currentItems = newItems
                danmakuCache[currentImageUrl] = newItems
            }
        }

        // Drawing also moves the items, so every drawn frame advances the scroll.
        currentItems?.forEach { drawItem(canvas, it) }
    }

    private fun drawItem(
        canvas: Canvas,
        item: DanmakuItem
    ) {
        val itemText = item.text
        val bgRect = item.textBgRect
        canvas.drawRoundRect(bgRect, 69f, 69f, backgroundPaint)

        // This must be the same paint choice as in buildItems, so the text matches the width
        // measured for its rect.
        val paint = if (itemText.isValidText()) specialTextPaint else textPaint
        canvas.drawText(
            itemText,
            item.textX, item.textY,
            paint
        )

        // 移动弹幕
        bgRect.left += moveStep
        // Items are changed in place, so the cached list keeps these positions across pause and
        // restart.
        bgRect.right += moveStep
        // Only the x coordinates move; textY and textBounds stay as they were built.
        item.textX += moveStep
    }
}
