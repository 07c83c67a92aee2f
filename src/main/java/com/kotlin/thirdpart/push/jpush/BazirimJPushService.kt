/*
 * Subclasses the JPush common service as it is, adding no behaviour.
 */
package com.kotlin.thirdpart.push.jpush

import cn.jpush.android.service.JCommonService

class BazirimJPushService: JCommonService()
