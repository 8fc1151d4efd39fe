package com.pelvarex.card.app.utils.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.pelvarex.card.app.R;
import com.obtalio.tbcommon.utils.ToastUtils;

/**
 * Holds what a screen needs for NFC foreground dispatch: the adapter, a pending intent that
 * brings tag intents back to the same screen (onNewIntent), and the tag filters.
 */
public class NfcUtils {

    public static NfcAdapter mNfcAdapter;
    public static PendingIntent mPendingIntent;
    public static IntentFilter[] mIntentFilter;
    public static String[][] mTechList;

    static {
        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        try {
            ndef.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        mIntentFilter = new IntentFilter[]{ndef,
                new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED),
                new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED)};
        mTechList = new String[][]{{Ndef.class.getName()}, {NfcA.class.getName()}};
    }

    public NfcUtils(Activity activity) {
        this(activity, true);
    }

    /**
     * @param showTip whether to ask the user to switch NFC on when it is off
     */
    public NfcUtils(Activity activity, boolean showTip) {
        mNfcAdapter = NfcAdapter.getDefaultAdapter(activity);
        mPendingIntent = PendingIntent.getActivity(activity, 0,
                new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        if (showTip && mNfcAdapter != null && !mNfcAdapter.isEnabled()) {
            showOpenNfc(activity);
        }
    }

    /**
     * Tells the user how to add a card by NFC: not available, switch it on, or hold the phone to
     * the card.
     */
    public static void onClickNfcTip(Activity activity) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
        if (adapter == null) {
            ToastUtils.makeText(activity.getString(R.string.nfc_not_supported));
        } else if (!adapter.isEnabled()) {
            showOpenNfc(activity);
        } else {
            new AlertDialog.Builder(activity)
                    .setMessage(activity.getString(R.string.nfc_tip))
                    .setPositiveButton(activity.getString(R.string.but_ok), (dialog, which) -> dialog.dismiss())
                    .create().show();
        }
    }

    private static void showOpenNfc(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.nfc_disabled))
                .setPositiveButton(activity.getString(R.string.but_ok), (dialog, which) -> {
                    activity.startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
                    dialog.dismiss();
                })
                .setNegativeButton(activity.getString(R.string.cancel), (dialog, which) -> dialog.dismiss())
                .create().show();
    }
}
