// Stand-in for JPush's Meizu channel plugin (jpush meizu plugin, not served here): written from
// this app's calls, which hand it every Meizu callback. JPush cannot run here, so it takes them and
// does nothing.
package cn.jpush.android.service;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;

public class PluginMeizuPlatformsReceiver extends MzPushMessageReceiver {
}
