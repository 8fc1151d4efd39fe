// Stand-in for the RTPermission library: asks for runtime permissions through Android's permission API.
package com.lwkandroid.rtpermission;

import androidx.fragment.app.FragmentActivity;

import com.lwkandroid.rtpermission.listener.OnPermissionResultListener;
import com.tbruyelle.rxpermissions2.RxPermissionsFragment;

public class RTPermission {

    public static class Builder {
        private String[] mPermissions = new String[0];

        public Builder permissions(String... permissions) {
            mPermissions = permissions;
            return this;
        }

        public void start(FragmentActivity activity, OnPermissionResultListener listener) {
            String[] asked = mPermissions;
            RxPermissionsFragment.request(activity, asked, (granted, denied, forever) -> {
                if (denied.isEmpty()) {
                    listener.onAllGranted(asked);
                } else {
                    listener.onDeined(denied.toArray(new String[0]));
                }
            });
        }
    }
}
