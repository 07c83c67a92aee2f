// Stand-in for Meizu push's PushNotificationBuilder (pushsdk, not served here): written from this app's calls, where
// it is only passed on.
package com.meizu.cloud.pushsdk.notification;

public class PushNotificationBuilder {
}
