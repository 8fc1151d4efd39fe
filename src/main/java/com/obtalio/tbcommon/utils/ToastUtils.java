/*
 * Shows short toasts centered on screen using the application context, keeping the last toast it
 * created in a static field. Each new message cancels the previous toast before creating and
 * showing its replacement. Empty or null text is ignored.
 */
package com.obtalio.tbcommon.utils;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.obtalio.tbcommon.CommonApplication;

public class ToastUtils {

    private static Toast mToast;

    public static void makeText(CharSequence message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            if (mToast == null) {
                mToast = Toast.makeText(CommonApplication.getInstance()
                        .getApplicationContext(), message, Toast.LENGTH_SHORT);
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.setText(message);
                mToast.show();
            } else {
                // Cancelling first keeps the earlier message from lingering or queueing ahead of
                // the new one.
                mToast.cancel();
                mToast = null;
                mToast = Toast.makeText(CommonApplication.getInstance().getApplicationContext(), message,
                        Toast.LENGTH_SHORT);
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.setText(message);
                mToast.show();
            }
        } catch (RuntimeException ex) {
            // Runtime errors from creating or showing the toast are printed and swallowed, so
            // callers never see them.
            ex.printStackTrace();
        }
    }

    public static void makeText(CharSequence zhMessage, CharSequence enMessage) {
        CharSequence message;
        // The language comes from LanguageUtils.isZh(); the other text is ignored, and an empty
        // chosen text shows nothing.
        boolean isZh = LanguageUtils.isZh();
        if (isZh) {
            message = zhMessage;
        } else {
            message = enMessage;
        }
        makeText(message);
    }

    public static void cancel() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }
}
