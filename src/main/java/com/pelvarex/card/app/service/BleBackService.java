/*
 * A started service with no work of its own: onStartCommand only returns START_NOT_STICKY, and
 * onBind returns null, so no client can bind.
 */
package com.pelvarex.card.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * description： 蓝牙后台服务，由首页在蓝牙检查通过后启动；不绑定，被系统回收后不再重启
 */
public class BleBackService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
