/*
 * Receives the result of removing a push alias and ignores it.
 */
package com.kotlin.ui.login

import com.umeng.message.UTrack

object DeleteAliasCallback : UTrack.ICallBack {
    override fun onMessage(isSuccess: Boolean, message: String?) {}
}
