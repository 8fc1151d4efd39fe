/*
 * Runs a one-card-at-a-time firmware update over a list of device cards, driven by EventBus
 * messages rather than direct calls. An UpdateRequest with active set marks the cards offline,
 * collects their MACs and starts a RepeatUpdateUtil1. The updater's callbacks move
 * mRefreshingIndex forward, stamping screen type, version and online status on each card that
 * succeeds. When the list runs out, the service posts the same request back with active cleared.
 * That stop path tears down the updater, shows a result notification and, if any collected MAC
 * matches, uploads those cards through ApiController before posting a completed UpdateResponse.
 */
package com.pelvarex.card.app.service;

import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.clj.fastble.data.BleDevice;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.blutooth.repeat.IRepeatRefresh;
import com.pelvarex.card.app.blutooth.repeat.RepeatUpdateUtil1;
import com.pelvarex.card.app.blutooth.utils.NotificationUtils;
import com.pelvarex.card.app.listener.ObserverOnNextListener;
import com.pelvarex.card.app.network.ApiController;
import com.pelvarex.card.app.network.RxSchedulers;
import com.pelvarex.card.app.network.bean.HardwareVersionInfo;
import com.pelvarex.card.app.network.bean.TemplateTypeBean;
import com.pelvarex.card.app.network.observer.CommonObserver;
import com.pelvarex.card.app.ui.device.entity.UpDateParams;
import com.pelvarex.card.app.ui.meeting.entity.DeviceCardEntity;
import com.obtalio.tbcommon.data.TokenCache;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpdateDeviceService extends Service {
    public static final String TAG = "UpdateDeviceService";
    private static final String ACTION_CLOSE_NOTIFICATION = "closeNotification";
    public static ArrayList<BleDevice> mLocalDeviceCache = new ArrayList<>();
    /**
     * Ordered queue for the current pass, indexed by mRefreshingIndex; public static, so this
     * state is shared beyond the instance.
     */
    public static List<DeviceCardEntity> mToRefreshDevices = new ArrayList<>();
    /**
     * Assigned the request's own list in doRefreshDevice (not copied), so the cards changed here
     * are the caller's objects.
     */
    public static List<DeviceCardEntity> sMeetingTotalDevices = new ArrayList<>();
    /**
     * MACs gathered across every start request without duplicates; cleared only after the upload
     * returns, on success or error.
     */
    private List<String> mTotalNeedUploadMacs = new ArrayList<>();
    /**
     * Zero-based position in mToRefreshDevices; progress events and the notification show it plus
     * one.
     */
    public static int mRefreshingIndex = 0;
    /**
     * When null, the stop path returns before showing the result notification or uploading.
     */
    public static List<HardwareVersionInfo> mHardwareInfo;
    private MyBinder mBinder = new MyBinder();
    private RepeatUpdateUtil1 mUpdateUtils;
    private int mReRefreshTimes;
    /**
     * Guards unregisterReceiver, which throws IllegalArgumentException for a receiver that is not
     * registered.
     */
    private boolean mCloseReceiverRegistered;

    /**
     * Fires when the result notification built by closeNotification is tapped: leaves foreground,
     * unregisters itself, stops the service and cancels notification id 1.
     */
    private BroadcastReceiver mCloseNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!TextUtils.isEmpty(intent.getAction()) && intent.getAction().equals(ACTION_CLOSE_NOTIFICATION)) {
                stopForeground(true);
                unregisterReceiver(this);
                mCloseReceiverRegistered = false;
                stopSelf();
                NotificationUtils.getInstance().cancelNotification(1);
            }
        }
    };
    /**
     * Last start request; stop() flips and re-posts this object, so a start must come before any
     * stop.
     */
    private UpdateRequest mInitRefreshRequest;


    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public class MyBinder extends Binder {
        public UpdateDeviceService getService() {
            return UpdateDeviceService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration lets onReceive(UpdateRequest) get posts; onDestroy undoes it.
        EventBus.getDefault().register(this);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Lazily builds a broadcast PendingIntent on an empty Intent, shared through
        // RefreshDeviceService, used as the click target of the progress notification.
        if (RefreshDeviceService.mEmptyPending == null) {
            Intent pendingIntent = new Intent();
            RefreshDeviceService.mEmptyPending = PendingIntent.getBroadcast(this, 0, pendingIntent, 0);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mCloseReceiverRegistered) {
            unregisterReceiver(mCloseNotificationReceiver);
            mCloseReceiverRegistered = false;
        }
    }


    /**
     * ASYNC delivery runs this on an EventBus background thread; only the stop branch holds the
     * service lock.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onReceive(UpdateRequest request) {
        if (request.active/*开始升级*/) {
            log("收到开始升级信号");
            doRefreshDevice(request);
        } else/*停止升级*/ {
            log("收到停止升级信号");
            synchronized (this) {
                // A null updater means this pass already stopped, so repeated stop posts end here
                // and the upload runs once per pass.
                if (mUpdateUtils == null) {
                    return;
                }
                mUpdateUtils.stopAll();
                // Clearing the field makes later updater callbacks see null and end instead of
                // executing again.
                mUpdateUtils = null;
                mReRefreshTimes = 0;
                if (mHardwareInfo == null) {
                    return;
                }
                // The same list object, not a copy.
                List<DeviceCardEntity> cloneTotalDevices = sMeetingTotalDevices;
                List<DeviceCardEntity> needUpdateDevices = new ArrayList<>();
                for (DeviceCardEntity card : cloneTotalDevices) {
                    // Example: total cards A, B, C with collected MACs {A, C} upload A and C.
                    if (mTotalNeedUploadMacs.contains(card.getSimpleMac())) {
                        needUpdateDevices.add(card);
                    }
                }
                // The result notification is shown before the upload, so it appears even when
                // nothing is uploaded or the call fails.
                closeNotification();
                if (needUpdateDevices.size() > 0) {
                    //网络上传
                    log("开始上传设备信息");
                    UpDateParams upDateParams = new UpDateParams();
                    upDateParams.cards = needUpdateDevices;
                    ApiController.getService().updataCard(TokenCache.getToken(), upDateParams)
                            .compose(RxSchedulers.io_main())
                            .flatMap(ApiController.judgeData(String.class))
                            .subscribe(new CommonObserver<>(new ObserverOnNextListener<String>() {
                                @Override
                                public void onNext(String bean) {
                                    mTotalNeedUploadMacs.clear();
                                    //完成刷新
                                    UpdateResponse response = new UpdateResponse();
                                    response.isComplete = true;
                                    response.responseData = sMeetingTotalDevices;
                                    EventBus.getDefault().post(response);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Failure is handled like success, so listeners get the
                                    // completion event either way.
                                    mTotalNeedUploadMacs.clear();
                                    UpdateResponse response = new UpdateResponse();
                                    response.isComplete = true;
                                    response.responseData = sMeetingTotalDevices;
                                    EventBus.getDefault().post(response);
                                }
                            }));
                }
            }
        }
    }

    /**
     * Builds the updater only when none exists; the callback captures this request, so a start
     * during a running pass keeps the earlier request's templates for getScreenType.
     */
    private void initUpdateData(UpdateRequest request) {
        if (mUpdateUtils == null) {
            mUpdateUtils = new RepeatUpdateUtil1();
            mUpdateUtils.setRefreshCallback(new IRepeatRefresh() {
                @Override
                public void startRefresh() {
                    //收到实际升级信号,通知前台显示升级提示
                    UpdateResponse response = new UpdateResponse();
                    // Example: index 0 with 5 collected MACs posts 1 of 5; the total is the MAC
                    // set, which can exceed this pass's list.
                    response.currentIndex = UpdateDeviceService.mRefreshingIndex + 1;
                    response.totalCount = mTotalNeedUploadMacs.size();
                    EventBus.getDefault().post(response);
                    showNotification();
                }

                @Override
                public void stopRefresh() {
                    stop();
                }

                @Override
                public void onComplete() {
                    /**
                     * 供内部调用，结束升级
                     */
                    stop();
                }

                @Override
                public Bitmap getBitmap() {
                    return null;
                }

                @Override
                public void onOneDeviceComplete(BluetoothDevice device, byte[] bytes) {
                    log("#initUpdateData#" + "第  " + mRefreshingIndex + "  个设备升级完成");
                    // Reads the field once; null means a stop already cleared it.
                    RepeatUpdateUtil1 updateUtils = mUpdateUtils;
                    if (updateUtils==null){
                        stop();
                        return;
                    }

                    if (mRefreshingIndex < mToRefreshDevices.size()) {
                        DeviceCardEntity card = mToRefreshDevices.get(mRefreshingIndex);
                        //查询hardWareVersion
                        String version = "";
                        //屏幕编号根据Device名称为空或不为空设置默认值
                        if (TextUtils.isEmpty(device.getName())) {
                            card.screenType = "BLE_74";
                        } else {
                            // Names starting "BOE_" take the third underscore segment, others the
                            // second; "ABC_42" gives "42".
                            String meta[] = device.getName().split("_");
                            String screenTypeStr;
                            if (device.getName().startsWith("BOE_")) {
                                screenTypeStr = meta[2];
                            } else {
                                screenTypeStr = meta[1];
                            }
                            card.screenType = getScreenType(request, screenTypeStr);
                        }

                        // A card matches when its fwType equals "C" plus the info type, such as
                        // "C5" for type "5"; the last match wins.
                        for (HardwareVersionInfo info : UpdateDeviceService.mHardwareInfo) {
                            if (("C" + info.type).equals(card.fwType)) {
                                version = info.version;  //更新设备版本
                            }
                        }
                        // A null or blank version becomes "--".
                        card.version = version == null || TextUtils.isEmpty(version.trim()) ? "--" : version;
                        card.status = "online";
                        // Advance first, then run the next card or stop once the list is done.
                        mRefreshingIndex++;
                        if (mRefreshingIndex < mToRefreshDevices.size()) {
                            updateUtils.excute();
                        } else {
                            stop();
                        }
                    } else {
                        stop();
                    }
                }

                @Override
                public void oneOneDeviceFailed() {
                    // A failed card keeps its offline status and is skipped; unlike a success, a
                    // null updater returns without calling stop.
                    log("#initUpdateData#" + "第  " + mRefreshingIndex + "  个设备升级失败");
                    RepeatUpdateUtil1 updateUtils = mUpdateUtils;
                    if (updateUtils==null){
                        return;
                    }
                    if (mRefreshingIndex < mToRefreshDevices.size()) {
                        mRefreshingIndex++;
                        if (mRefreshingIndex < mToRefreshDevices.size()) {
                            updateUtils.excute();
                        } else {
                            stop();
                        }
                    } else {
                        stop();
                    }

                }
            });
        }
    }

    private void doRefreshDevice(UpdateRequest request) {
        List<DeviceCardEntity> toRefreshList = request.toRefreshList;
        // indexOf uses equals, so set() swaps in the toRefreshList instance, letting later status
        // changes show in the total list.
        for (DeviceCardEntity card : toRefreshList) {
            card.status = "offline";
            int index = request.meetingTotalDevices.indexOf(card);
            if (index >= 0) {
                request.meetingTotalDevices.set(index, card);
            }
        }
        mInitRefreshRequest = request;
        mToRefreshDevices.clear();
        mToRefreshDevices.addAll(toRefreshList);
        // Each start restarts at the first card, while mTotalNeedUploadMacs keeps what earlier
        // starts added.
        mRefreshingIndex = 0;
        sMeetingTotalDevices = request.meetingTotalDevices;
        if (mTotalNeedUploadMacs == null) {
            mTotalNeedUploadMacs = new ArrayList<>();
        }
        for (DeviceCardEntity deviceCardEntity : toRefreshList) {
            if (!mTotalNeedUploadMacs.contains(deviceCardEntity.getSimpleMac())) {
                mTotalNeedUploadMacs.add(deviceCardEntity.getSimpleMac());
            }
        }
        // The updater must exist before excute() is called on it.
        initUpdateData(request);
        mUpdateUtils.excute();
    }

    /**
     * Matches the numeric second segment of each template's screen type, so "BLE_42" matches "42"
     * or "042"; both sides must parse as integers.
     */
    private String getScreenType(UpdateRequest request, String screenTypeParams) {
        List<TemplateTypeBean> allScreenTypes = request.temples;
        // No templates, or no match below, gives "BLE_74".
        if (allScreenTypes == null || allScreenTypes.size() == 0) {
            return "BLE_74";
        } else {
            for (TemplateTypeBean bean : allScreenTypes) {
                if (TextUtils.isEmpty(bean.getScreenType())) continue;
                String screenType = bean.getScreenType().split("_")[1];
                if (Integer.parseInt(screenType) == Integer.parseInt(screenTypeParams)) {
                    return bean.getScreenType();
                }
            }
        }
        return "BLE_74";
    }

    /**
     * Mutates the stored request and re-posts it, so the stop branch of onReceive runs
     * asynchronously.
     */
    private void stop() {
        mInitRefreshRequest.active = false;
        EventBus.getDefault().post(mInitRefreshRequest);
    }

    /**
     * Collects cards not marked online after the queue is finished, counts the retry, and returns
     * null instead of an empty list.
     */
    private List<DeviceCardEntity> checkNeedReRefresh() {
        /**
         * 查询是否包含未刷新成功的设备
         */
        //重新刷新列表
        List<DeviceCardEntity> recacuList = new ArrayList<>();
        if (mToRefreshDevices.size() > 0 && mRefreshingIndex == mToRefreshDevices.size() && mReRefreshTimes < 0) {
            for (DeviceCardEntity card : mToRefreshDevices) {
                if (!card.status.equals("online")) {
                    recacuList.add(card);
                }
            }
        }
        if (recacuList.size() > 0) {
            mReRefreshTimes++;
            return recacuList;
        } else {
            return null;
        }
    }

    /**
     * 显示升级进度通知
     */
    private void showNotification() {
        // Text shows one-based progress against this pass's queue size, such as 2 of 4 at index 1.
        if (mToRefreshDevices != null) {
            if (RefreshDeviceService.mRemoteView == null) {
                RefreshDeviceService.mRemoteView = new RemoteViews(getPackageName(), R.layout.notifycation_refresh);
            }
            RefreshDeviceService.mRemoteView.setTextViewText(R.id.textContent, String.format(getString(R.string.update_notification_text), (mRefreshingIndex + 1) + "", mToRefreshDevices.size() + ""));
            RefreshDeviceService.mRemoteView.setOnClickPendingIntent(R.id.layoutParent, RefreshDeviceService.mEmptyPending);
            // Id 1 is shared with the result notification, which replaces this one.
            startForeground(1, NotificationUtils.getInstance().sendNotification(getString(R.string.app_name), "", false, RefreshDeviceService.mRemoteView));
        }

        // The close receiver is registered on the first card only; the flag prevents a second
        // registration.
        if (mRefreshingIndex == 0 && !mCloseReceiverRegistered) {
            registerReceiver(mCloseNotificationReceiver, new IntentFilter(ACTION_CLOSE_NOTIFICATION));
            mCloseReceiverRegistered = true;
        }
    }

    private void closeNotification() {
        if (RefreshDeviceService.mRemoteView == null) {
            RefreshDeviceService.mRemoteView = new RemoteViews(getPackageName(), R.layout.notifycation_refresh);
        }
        int successCount = 0;
        for (DeviceCardEntity entity : sMeetingTotalDevices) {
            // Counts cards in this update whose status contains "online"; example: 3 MACs with 2
            // online shows 3 and 2.
            if (mTotalNeedUploadMacs.contains(entity.getSimpleMac()) && !TextUtils.isEmpty(entity.status) && entity.status.contains("online")) {
                successCount++;
            }
        }
        RefreshDeviceService.mRemoteView.setTextViewText(R.id.textContent, String.format(getString(R.string.update_notification_result_text), mTotalNeedUploadMacs.size() + "", successCount + ""));
        Intent intent = new Intent(ACTION_CLOSE_NOTIFICATION);
        // Tapping fires ACTION_CLOSE_NOTIFICATION, handled by mCloseNotificationReceiver.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        RefreshDeviceService.mRemoteView.setOnClickPendingIntent(R.id.layoutParent, pendingIntent);
        startForeground(1, NotificationUtils.getInstance().sendNotification(getString(R.string.app_name), "", true, RefreshDeviceService.mRemoteView));
    }


    private void log(String log) {
    }

    /**
     * Posted with active true to start; the service re-posts the same object with active false to
     * stop.
     */
    public static class UpdateRequest {
        public boolean active;/*false:停止升级*/
        public List<DeviceCardEntity> toRefreshList;
        public List<DeviceCardEntity> meetingTotalDevices;
        public List<TemplateTypeBean> temples;
    }

    /**
     * Progress posts fill currentIndex and totalCount; the completion post sets isComplete and
     * responseData.
     */
    public static class UpdateResponse {
        public boolean isComplete;/*是否完成*/
        public int currentIndex;/*第几个桌牌*/
        public int totalCount;/*总桌牌数量*/
        public List<DeviceCardEntity> responseData;
    }
}
