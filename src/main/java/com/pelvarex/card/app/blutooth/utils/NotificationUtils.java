package com.pelvarex.card.app.blutooth.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.pelvarex.card.app.R;
import com.pelvarex.card.app.TApps;

/**
 * Shows the progress and result notification of a card refresh or update (id 1) on one channel
 * of its own (Android 8+).
 */
public class NotificationUtils {

    private static final String CHANNEL_ID = "card_refresh";
    private static final int NOTIFICATION_ID = 1;
    private static NotificationUtils sInstance;
    private final Context mContext;
    private final NotificationManager mManager;

    private NotificationUtils(Context context) {
        mContext = context;
        mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
    }

    public static synchronized NotificationUtils getInstance() {
        if (sInstance == null) {
            sInstance = new NotificationUtils(TApps.getApplication());
        }
        return sInstance;
    }

    /**
     * Posts the notification with the given view and returns it. While running (finished false) it
     * stays and cannot be swiped away; the finished one goes when tapped.
     */
    public Notification sendNotification(String title, String content, boolean finished, RemoteViews view) {
        int icon = mContext.getApplicationInfo().icon;
        Notification notification = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_sys_download_done)
                .setContentTitle(title)
                .setContentText(content)
                .setCustomContentView(view)
                .setOngoing(!finished)
                .setAutoCancel(finished)
                .setOnlyAlertOnce(true)
                .build();
        mManager.notify(NOTIFICATION_ID, notification);
        return notification;
    }

    public void cancelNotification(int id) {
        mManager.cancel(id);
    }
}
