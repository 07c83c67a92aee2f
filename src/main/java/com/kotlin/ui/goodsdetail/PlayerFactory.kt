/*
 * Supplies a new MediaPlayer on each call. On API 21 and above the player is tagged with music
 * content-type audio attributes; on older devices it is returned unconfigured.
 */
package com.kotlin.ui.goodsdetail

import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Build

val playerFactory: () -> MediaPlayer = {
    MediaPlayer().apply {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setAudioAttributes(
                AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            )
        }
    }
}
