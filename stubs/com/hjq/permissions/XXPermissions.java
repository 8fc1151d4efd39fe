// Stand-in for the XXPermissions library: asks for permissions (all-files access through its settings page) via Android's API.
package com.hjq.permissions;

import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.RxPermissionsFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class XXPermissions {

    private final FragmentActivity mActivity;
    private final List<String> mPermissions = new ArrayList<>();

    private XXPermissions(FragmentActivity activity) {
        mActivity = activity;
    }

    public static XXPermissions with(FragmentActivity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String permission) {
        mPermissions.add(permission);
        return this;
    }

    public void request(OnPermissionCallback callback) {
        // Like the library, refuses a permission that the manifest does not declare.
        List<String> declared = new ArrayList<>();
        try {
            String[] requested = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (requested != null) declared = Arrays.asList(requested);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // This stub throws for an undeclared permission in every build; the library runs this
        // manifest check only in debug mode.
        for (String permission : mPermissions) {
            if (!declared.contains(permission)) {
                throw new IllegalStateException(permission + " is not declared in AndroidManifest.xml");
            }
        }
        RxPermissionsFragment.request(mActivity, mPermissions.toArray(new String[0]), (granted, denied, forever) -> {
            if (!granted.isEmpty()) callback.onGranted(granted, denied.isEmpty());
            if (!denied.isEmpty()) callback.onDenied(denied, !forever.isEmpty());
        });
    }
}
