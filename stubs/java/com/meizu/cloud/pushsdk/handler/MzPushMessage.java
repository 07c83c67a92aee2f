// Stand-in for Meizu push's MzPushMessage (pushsdk, not served here): written from this app's calls, where
// it is only passed on.
package com.meizu.cloud.pushsdk.handler;

public class MzPushMessage {
}
