// Stand-in for the RxPermissions library's headless fragment: asks Android for runtime permissions and hands back the answer.
package com.tbruyelle.rxpermissions2;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for the permissions not yet granted through Android's permission dialog (all-files access
 * through its settings page) and reports which are granted, denied, and denied for good. The
 * permission stand-ins of this folder share it.
 */
public class RxPermissionsFragment extends Fragment {

    public interface Result {
        void onResult(List<String> granted, List<String> denied, List<String> deniedForever);
    }

    private static final String TAG = "RxPermissionsFragment";
    private final SparseArray<Object[]> mPending = new SparseArray<>();
    private int mNextCode = 1;

    public static boolean isGranted(Context context, String permission) {
        // All-files access counts as granted below Android 11 and is otherwise read from
        // Environment.isExternalStorageManager; the RxPermissions library has no such case and
        // checks each permission with the platform's self-permission check alone.
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Environment.isExternalStorageManager();
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Answers at once when everything is granted; otherwise asks the user. Main thread only. */
    public static void request(FragmentActivity activity, String[] permissions, Result result) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(activity, permission)) missing.add(permission);
        }
        if (missing.isEmpty()) {
            result.onResult(Arrays.asList(permissions), new ArrayList<>(), new ArrayList<>());
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        fragment.ask(permissions, missing, result);
    }

    private void ask(String[] permissions, List<String> missing, Result result) {
        int code = mNextCode++ & 0xFF;
        mPending.put(code, new Object[]{permissions, result});
        // When all-files access is missing, only its settings page opens and the other missing
        // permissions are not asked for in this round, whereas the library only ever calls
        // requestPermissions.
        if (missing.contains(Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:" + requireContext().getPackageName()));
            startActivityForResult(intent, code);
            return;
        }
        requestPermissions(missing.toArray(new String[0]), code);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        deliver(requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        deliver(requestCode);
    }

    /** Reads the state of every asked permission once the user has answered. */
    private void deliver(int code) {
        Object[] pending = mPending.get(code);
        if (pending == null) return;
        mPending.remove(code);
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        List<String> forever = new ArrayList<>();
        for (String permission : (String[]) pending[0]) {
            if (isGranted(requireContext(), permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
                if (!Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)
                        && !shouldShowRequestPermissionRationale(permission)) {
                    forever.add(permission);
                }
            }
        }
        ((Result) pending[1]).onResult(granted, denied, forever);
    }
}
