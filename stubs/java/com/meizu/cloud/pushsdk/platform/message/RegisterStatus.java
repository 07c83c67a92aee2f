// Stand-in for Meizu push's RegisterStatus (pushsdk, not served here): written from this app's calls, where
// it is only passed on.
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus {
}
