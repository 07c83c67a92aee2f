// Stand-in for Huawei HMS Push's message type (hms push, not served here): written from this app's
// calls, where it is only passed on.
package com.huawei.hms.push;

public class RemoteMessage {
}
