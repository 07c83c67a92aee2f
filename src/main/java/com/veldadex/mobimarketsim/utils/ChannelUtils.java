/*
 * Returns the channel name the analytics SDK reports for the application context, or "ACME" when
 * the context is null or the SDK gives an empty value.
 */
package com.veldadex.mobimarketsim.utils;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.AnalyticsConfig;

public final class ChannelUtils
{
    public static String getChannel(Context context)
    {
        String channel = "ACME";

        if (context != null)
        {
            String temp = AnalyticsConfig.getChannel(context.getApplicationContext());

            if (!TextUtils.isEmpty(temp))
            {
                channel = temp;
            }
        }

        return channel;
    }

}
