// Stand-in for XXPermissions (com.hjq.permissions, not served here): written from this app's calls.
package com.hjq.permissions;

import java.util.List;

/** Result of {@link XXPermissions#request(OnPermissionCallback)}, on the main thread. */
public interface OnPermissionCallback {

    /**
     * @param permissions the granted permissions
     * @param all         true when every requested permission is granted
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * @param permissions the denied permissions
     * @param never       true when at least one of them was denied with "don't ask again"
     */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
