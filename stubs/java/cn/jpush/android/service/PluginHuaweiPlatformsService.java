// Stand-in for JPush's Huawei channel plugin (jpush huawei plugin, not served here): written from
// this app's calls, which hand it every HMS callback. JPush cannot run here, so it takes them and
// does nothing.
package cn.jpush.android.service;

import com.huawei.hms.push.HmsMessageService;

public class PluginHuaweiPlatformsService extends HmsMessageService {
}
