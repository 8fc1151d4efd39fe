// Stand-in for the XXPermissions library's result callback.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** The granted permissions; all tells whether every asked one is among them. */
    void onGranted(List<String> permissions, boolean all);

    /** The refused permissions; never tells whether one was refused for good. */
    void onDenied(List<String> permissions, boolean never);
}
