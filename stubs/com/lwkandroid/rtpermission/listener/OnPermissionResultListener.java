// Stand-in for the RTPermission library's result listener.
package com.lwkandroid.rtpermission.listener;

public interface OnPermissionResultListener {

    void onAllGranted(String[] permissions);

    /** Some permission was refused; gets the refused ones. */
    void onDeined(String[] permissions);
}
