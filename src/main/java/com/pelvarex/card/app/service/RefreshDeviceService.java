/*
 * Refreshes the card devices of a meeting one device at a time, then reports their statuses to the
 * server. Callers post a RefreshRequest through EventBus. An active request stores the device list
 * and starts one SendData4, whose callbacks render each device's bitmap, set its status and
 * advance mRefreshingIndex. At the end of the list the callbacks run one retry pass for devices
 * that did not succeed, or they stop. Stopping reposts the same request with active false; that
 * handler cancels the sender, uploads the session's statuses and posts a completed
 * RefreshResponse. A foreground notification shows progress, then the result, and tapping the
 * result closes the service.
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.blutooth.SendData4;
import com.pelvarex.card.app.blutooth.repeat.IRepeatRefreshAsync;
import com.pelvarex.card.app.blutooth.utils.NotificationUtils;
import com.pelvarex.card.app.data.SaveData;
import com.pelvarex.card.app.db.MyRoomDataBase;
import com.pelvarex.card.app.listener.ObserverOnNextListener;
import com.pelvarex.card.app.network.ApiController;
import com.pelvarex.card.app.network.RxSchedulers;
import com.pelvarex.card.app.network.observer.CommonObserver;
import com.pelvarex.card.app.ui.device.callback.SimpleCallback;
import com.pelvarex.card.app.ui.device.entity.UpDateMeetingCardParams;
import com.pelvarex.card.app.ui.meeting.entity.DeviceCardEntity;
import com.pelvarex.card.app.ui.meeting.entity.ItemTemplateEntity;
import com.pelvarex.card.app.ui.meeting.entity.MeetingCardEntity;
import com.pelvarex.card.app.utils.CreateImage1;
import com.pelvarex.card.app.utils.StringUtil;
import com.obtalio.tbcommon.data.TokenCache;
import com.obtalio.tbcommon.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description： 后台刷新服务
 */
public class RefreshDeviceService extends Service {

    public final static String TAG = "RefreshDeviceService";

    /**
     * One notification view is reused for both the progress text and the result text; whichever
     * notification method runs first creates it.
     */
    public static RemoteViews mRemoteView;

    //本地连接缓存
    public static ArrayList<BleDevice> mLocalDeviceCache = new ArrayList<>();

    //一次刷新的所有设备
    public static List<DeviceCardEntity> mToRefreshDevices = new ArrayList<>();

    /**
     * Each start replaces this with the request's meetingTotalDevices list, so the entries the
     * callbacks set here also change the caller's list. This is the list that is counted and
     * uploaded at stop.
     */
    public static List<DeviceCardEntity> sMeetingTotalDevices = new ArrayList<>();

    /**
     * Refresh side code: 1 for both sides, 2 for side A, 3 for side B, or the request's own
     * nonzero sendType. It chooses which ok- status is written on success.
     */
    public static byte mSendType;

    /**
     * Position in mToRefreshDevices of the device in progress. Every start or retry pass resets it
     * to 0. The device callbacks advance it only after they find the device in
     * sMeetingTotalDevices.
     */
    public static int mRefreshingIndex = 0;//正在刷新的设备

    /**
     * Number of retry passes run in this session. checkNeedReRefresh allows one, and the stop
     * handling resets it to 0.
     */
    private int mReRefreshTimes;

    private Bitmap logo;

    /**
     * Single sender for the session. Null means no refresh is running; the stop handling and the
     * callbacks test this under the service lock to ignore late or repeated events.
     */
    private SendData4 mSendData4;

    /**
     * Request from the most recent start; stop() reposts it with active cleared.
     */
    private RefreshRequest mInitRefreshRequest;

    private String mTemplateBackground;

    /**
     * Render width passed to the image builder as its local width.
     */
    private int mLocalWidth;

    private CreateImage1 mCreateImage;

    /**
     * Click action for the progress notification. It is built once from an empty intent, so taps
     * do nothing while a refresh is running.
     */
    public static PendingIntent mEmptyPending;

    private static final String ACTION_CLOSE_NOTIFICATION = "closeNotification";

    /**
     * Handles taps on the result notification: it leaves the foreground, unregisters itself, stops
     * the service and cancels notification 1. Because it unregisters itself here, the unregister
     * in onDestroy can throw IllegalArgumentException, which is caught there.
     */
    private BroadcastReceiver mCloseNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!TextUtils.isEmpty(intent.getAction()) && intent.getAction().equals(ACTION_CLOSE_NOTIFICATION)) {
                //取消前台服务并移除通知
                stopForeground(true);
                unregisterReceiver(mCloseNotificationReceiver);
                //结束服务
                stopSelf();
                NotificationUtils.getInstance().cancelNotification(1);
            }
        }
    };

    //本次会议需要上传的设备mac，上传结束后清空
    private List<String> mTotalNeedUploadMacs = new ArrayList<>();

    /**
     * Returned from onBind so that bound clients can reach this instance through getService.
     */
    private MyBinder mBinder;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public class MyBinder extends Binder {

        public RefreshDeviceService getService() {
            return RefreshDeviceService.this;
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();

        mBinder = new MyBinder();

        mCreateImage = new CreateImage1();

        // Needed so that onReceive gets RefreshRequest events; onDestroy undoes it.
        EventBus.getDefault().register(this);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mEmptyPending == null) {
            mEmptyPending = PendingIntent.getBroadcast(this, 0, new Intent(), 0);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 接收外部的刷新请求
     *
     * @param request
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onReceive(RefreshRequest request) {
        // ASYNC mode runs this on an EventBus background thread, not the main thread. A start
        // request goes straight to doRefreshDevice. A stop request, which stop() also posts, shuts
        // down the sender and uploads the results.
        if (request.active) {
            log("收到开始刷图信号");
            doRefreshDevice(request);

        } else {
            log("收到停止刷图信号");
            // Locks the same object as the device callbacks, so a stop cannot interleave with a
            // callback advancing the index. A null sender means the session has already stopped,
            // so a second stop does nothing.
            synchronized (this) {
                if (mSendData4 == null) {
                    return;
                }
                mSendData4.stopAll();
                mSendData4 = null;
                mReRefreshTimes = 0;

                // Uploads only the devices touched in this session, including those from a retry
                // pass. If none match, no upload runs, no completed response is posted, the
                // notification keeps its progress form and the MAC list is kept.
                List<DeviceCardEntity> entities = new ArrayList<>();
                for (DeviceCardEntity entity : sMeetingTotalDevices) {
                    if (mTotalNeedUploadMacs.contains(entity.getSimpleMac())) {
                        entities.add(entity);
                    }
                }
                final List<MeetingCardEntity> meetingCardEntities = new ArrayList<>();
                if (entities.size() > 0) {
                    log("开始上传设备信息");
                    UpDateMeetingCardParams meetingCards = new UpDateMeetingCardParams();

                    for (DeviceCardEntity deviceCardEntity : entities) {
                        MeetingCardEntity updateCard = new MeetingCardEntity();
                        updateCard.id = deviceCardEntity.id;
                        updateCard.meetingId = request.meetingId;
                        //成功，失败，未连接到设备
                        updateCard.status = deviceCardEntity.status;
                        // Any status other than the three success codes and cancel is reported as
                        // not connected. For example, the fallback status ab, set for an unknown
                        // send type, becomes ng-未连接到设备.
                        if ((!updateCard.status.equals("ok-ab")) && (!updateCard.status.equals("ok-a")) && (!updateCard.status.equals("ok-b"))&&(!updateCard.status.equals("cancel"))) {
                            updateCard.status = "ng-未连接到设备";
                        }

                        updateCard.stringBlocks = deviceCardEntity.stringBlocks;
                        updateCard.updateTime = System.currentTimeMillis();
                        meetingCardEntities.add(updateCard);
                    }

                    // Switches the notification to the result summary before the upload starts, so
                    // the summary shows even if the upload fails.
                    closeNotification();

                    meetingCards.meeting_cards = meetingCardEntities;
                    // The summary request is sent only after the card upload succeeds. Every
                    // outcome path below clears the MAC list and posts a completed response
                    // carrying sMeetingTotalDevices.
                    ApiController.getService().meetingCard(TokenCache.getToken(), meetingCards).compose(RxSchedulers.<String>io_main())
                            .flatMap(ApiController.<String>judgeData(String.class)).subscribe(new CommonObserver<String>(new ObserverOnNextListener<String>() {
                        @Override
                        public void onNext(String entity) {

                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("id", request.meetingId);
                                jsonObject.put("name", request.meetingName);
                                // cards counts every device in the meeting, not only the refreshed
                                // ones. okCards counts statuses that contain ok, so cancel and ng-
                                // entries are left out. Example: 6 devices with 4 ok-a, 1 cancel
                                // and 1 ng give cards 6 and okCards 4.
                                jsonObject.put("cards", sMeetingTotalDevices.size());
                                int okCards = 0;
                                for (DeviceCardEntity entity1 : sMeetingTotalDevices) {
                                    if (!TextUtils.isEmpty(entity1.status) && entity1.status.contains("ok")) {
                                        okCards++;
                                    }
                                }
                                jsonObject.put("okCards", okCards);
                                jsonObject.put("templateId", request.templateId);
                                jsonObject.put("screenType", request.screenType);
                            } catch (JSONException e) {
                                // If a put fails, the summary is only partly filled, and it is
                                // still sent.
                                e.printStackTrace();
                            }

                            RequestBody body1 = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

                            ApiController.getService().renameMeeting(TokenCache.getToken(), body1).compose(RxSchedulers.<String>io_main())
                                    .flatMap(ApiController.<String>judgeData(String.class)).subscribe(new CommonObserver<String>(new ObserverOnNextListener<String>() {
                                @Override
                                public void onNext(String entity) {
                                    mTotalNeedUploadMacs.clear();
                                    RefreshResponse response = new RefreshResponse();
                                    response.isComplete = true;
                                    response.responseData = sMeetingTotalDevices;
                                    EventBus.getDefault().post(response);

                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    mTotalNeedUploadMacs.clear();
                                    RefreshResponse response = new RefreshResponse();
                                    response.isComplete = true;
                                    response.responseData = sMeetingTotalDevices;
                                    EventBus.getDefault().post(response);

                                }
                            }));
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // If the card upload fails, the summary is skipped, but callers still
                            // get the completion event.
                            mTotalNeedUploadMacs.clear();
                            RefreshResponse response = new RefreshResponse();
                            response.isComplete = true;
                            response.responseData = sMeetingTotalDevices;
                            EventBus.getDefault().post(response);

                        }
                    }));
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Unregistering a receiver that is not registered throws IllegalArgumentException. That
        // happens if no progress notification was shown, or if the close tap already unregistered
        // the receiver.
        try {
            unregisterReceiver(mCloseNotificationReceiver);
        } catch (IllegalArgumentException ignored) {
        }
    }

    private void doRefreshDevice(RefreshRequest refreshRequest) {
        // Marks every requested device cancel before sending, and writes it back into the meeting
        // list, found by equals, so that list holds the same object. Devices the run never reaches
        // keep cancel, and the upload reports them as cancel.
        for (DeviceCardEntity toRefreshEntity : refreshRequest.toRefreshList) {
            toRefreshEntity.status = "cancel";
            int index = refreshRequest.meetingTotalDevices.indexOf(toRefreshEntity);
            if (index >= 0) {
                refreshRequest.meetingTotalDevices.set(index, toRefreshEntity);
            }
        }
        //1：AB面，2：A面，3：B面
        int sendType = 1;
        // Any other non-null side value sends both sides.
        switch (refreshRequest.side) {
            case "A":
                sendType = 2;
                break;
            case "B":
                sendType = 3;
                break;
        }
        // This check comes after the cancel marking, so a request without a meeting still leaves
        // its devices marked cancel but starts nothing.
        if (refreshRequest.meetingId == null) {
            ToastUtils.makeText("请添加会议");
            return;
        }

        startRefresh((byte) sendType, refreshRequest.toRefreshList, refreshRequest);
    }

    private void startRefresh(byte sendType, List<DeviceCardEntity> totalDevices, RefreshRequest refreshRequest) {
        // Called both for a new request and for the retry pass. Each call replaces the render
        // settings and the device list and restarts the index at 0.
        mTemplateBackground = refreshRequest.background;
        logo = refreshRequest.logo;
        mLocalWidth = refreshRequest.templateWidth;
        mInitRefreshRequest = refreshRequest;
        //刷图方式
        mSendType = sendType;
        mToRefreshDevices.clear();
        mToRefreshDevices.addAll(totalDevices);
        mRefreshingIndex = 0;
        //总的设备
        sMeetingTotalDevices = refreshRequest.meetingTotalDevices;
        //刷图类型
        if (refreshRequest.sendType != 0) {
            // A nonzero sendType in the request overrides the value taken from the side.
            mSendType = refreshRequest.sendType;
        }

        if (mTotalNeedUploadMacs == null) {
            mTotalNeedUploadMacs = new ArrayList<>();
        }
        // MACs build up across the first pass and the retry pass without duplicates, and are
        // cleared only after an upload response. The list's size is the total shown in the result
        // notification.
        for (DeviceCardEntity entity : totalDevices) {
            if (!mTotalNeedUploadMacs.contains(entity.getSimpleMac())) {
                mTotalNeedUploadMacs.add(entity.getSimpleMac());
            }
        }

        // excute is called once here, and again by the callbacks for each next device.
        initSendData(refreshRequest);

        mSendData4.excute();
    }

    private void initSendData(RefreshRequest refreshRequest) {
        // Only the first start of a session creates the sender and its callback. The callback
        // reads the service fields, so later starts change what it uses without replacing it. The
        // refreshRequest the callback captures is the one from the call that created the sender.
        if (mSendData4 == null) {
            mSendData4 = new SendData4();

            mSendData4.setRefreshCallback(new IRepeatRefreshAsync() {

                @Override
                public void startRefresh() {
                    RefreshResponse response = new RefreshResponse();
                    // The reported index is one-based: device 0 of 3 is reported as 1 of 3.
                    response.currentIndex = mRefreshingIndex + 1;
                    response.totalCount = mToRefreshDevices.size();
                    EventBus.getDefault().post(response);
                    showNotification();
                }

                @Override
                public void onOneDeviceComplete(BluetoothDevice device, byte[] data) {
                    log("第  " + mRefreshingIndex + "  个设备刷新完成");

                    synchronized (RefreshDeviceService.this) {
                    // A null sender means a stop has already run, so this result is ignored.
                    if (mSendData4 == null) {//防止在断开连接后去调用方法
                        return;
                    }

                    // For a device in range, its temporary template row for this user, template
                    // and meeting is deleted. Its status is then set from mSendType, and its entry
                    // in the meeting list is replaced.
                    if (mRefreshingIndex < mToRefreshDevices.size()) {

                        DeviceCardEntity deviceEntity = mToRefreshDevices.get(mRefreshingIndex);

                        MyRoomDataBase.getInstance(RefreshDeviceService.this).temporaryTemplateDao().delete(deviceEntity.getTotalMac(), SaveData.getUserID(), deviceEntity.templateEntity != null ? deviceEntity.templateEntity.id : null, refreshRequest.meetingId);

                        DeviceCardEntity deviceCardEntity = mToRefreshDevices.get(mRefreshingIndex);
                        // Codes 1, 2 and 3 map to ok-ab, ok-a and ok-b. Any other code gets ab,
                        // which checkNeedReRefresh and the upload both treat as not successful.
                        switch (mSendType) {
                            case 1:
                                deviceCardEntity.status = "ok-ab";
                                break;
                            case 2:
                                deviceCardEntity.status = "ok-a";
                                break;
                            case 3:
                                deviceCardEntity.status = "ok-b";
                                break;
                            default:
                                deviceCardEntity.status = "ab";
                                break;
                        }
                        deviceCardEntity.updateTime = System.currentTimeMillis();
                        int size = sMeetingTotalDevices.size();
                        // The index advances only when the device is found by MAC in the meeting
                        // list. Then the next device is sent; at the end of the list, either one
                        // retry pass or a stop follows.
                        for (int i = 0; i < size; i++) {
                            boolean isSameDevice = sMeetingTotalDevices.get(i).equalsMac(deviceCardEntity.mac);
                            if (isSameDevice) {
                                sMeetingTotalDevices.set(i, deviceCardEntity);
                                mRefreshingIndex++;
                                if (mRefreshingIndex < mToRefreshDevices.size()) {
                                    mSendData4.excute();
                                } else {

                                    List<DeviceCardEntity> toReFreshEntity = checkNeedReRefresh();
                                    if (toReFreshEntity != null) {
                                        RefreshDeviceService.this.startRefresh(mSendType, toReFreshEntity, refreshRequest);
                                    } else {
                                        stop();
                                    }
                                }
                                break;
                            }
                        }
                    } else {
                        // The index is already past the list, so this goes straight to the retry
                        // check.
                        List<DeviceCardEntity> toReFreshEntity = checkNeedReRefresh();
                        if (toReFreshEntity != null) {
                            RefreshDeviceService.this.startRefresh(mSendType, toReFreshEntity, refreshRequest);
                        } else {
                            stop();
                        }

                    }
                    }
                }

                @Override
                public void oneOneDeviceFailed() {

                    log("第  " + mRefreshingIndex + "  个设备刷新失败");

                    synchronized (RefreshDeviceService.this) {
                    // Unlike the success path, a failure after the sender is cleared still calls
                    // stop, which reposts the stop request. The stop handler then returns at once
                    // because the sender is null.
                    if (mSendData4 == null) {//防止在断开连接后去调用方法
                        stop();
                        return;
                    }

                    if (mRefreshingIndex < mToRefreshDevices.size()) {

                        DeviceCardEntity deviceEntity = mToRefreshDevices.get(mRefreshingIndex);

                        MyRoomDataBase.getInstance(RefreshDeviceService.this).temporaryTemplateDao().delete(deviceEntity.getTotalMac(), SaveData.getUserID(), deviceEntity.templateEntity != null ? deviceEntity.templateEntity.id : null, refreshRequest.meetingId);

                        DeviceCardEntity cardEntity = mToRefreshDevices.get(mRefreshingIndex);
                        // Every failure is recorded as not connected to the device, in both status
                        // fields.
                        cardEntity.status = "ng-未连接到设备";
                        cardEntity.refreshStatus="ng-未连接到设备";

                        int size = sMeetingTotalDevices.size();
                        for (int i = 0; i < size; i++) {
                            // Matched here by total MAC, whereas the success path matches with
                            // equalsMac.
                            boolean isSameDevice = sMeetingTotalDevices.get(i).getTotalMac().equals(cardEntity.getTotalMac());
                            if (isSameDevice) {
                                sMeetingTotalDevices.set(i, cardEntity);
                                mRefreshingIndex++;
                                if (mRefreshingIndex < mToRefreshDevices.size()) {
                                    mSendData4.excute();
                                } else {

                                    List<DeviceCardEntity> toReFreshEntity = checkNeedReRefresh();
                                    if (toReFreshEntity != null) {
                                        RefreshDeviceService.this.startRefresh(mSendType, toReFreshEntity, refreshRequest);
                                    } else {
                                        stop();
                                    }
                                }
                                return;
                            }
                        }

                        // Reached when the failed device is not in the meeting list, so the index
                        // does not advance. With the index short of the list size,
                        // checkNeedReRefresh returns null and the session stops.
                        List<DeviceCardEntity> toReFreshEntity = checkNeedReRefresh();
                        if (toReFreshEntity != null) {
                            RefreshDeviceService.this.startRefresh(mSendType, toReFreshEntity, refreshRequest);
                        } else {
                            stop();
                        }
                    } else {
                        List<DeviceCardEntity> toReFreshEntity = checkNeedReRefresh();
                        if (toReFreshEntity != null) {
                            RefreshDeviceService.this.startRefresh(mSendType, toReFreshEntity, refreshRequest);
                        } else {
                            stop();
                        }
                    }
                    }
                }

                @Override
                public void onComplete() {
                    // Both end signals from the sender go to stop(), which posts the stop request.
                    stop();
                }

                @Override
                public void stopRefresh() {
                    stop();
                }

                @Override
                public void getBitmap(SimpleCallback callback) {
                    // Renders the device at mRefreshingIndex. Its template blocks are parsed from
                    // JSON, their text items are filled from the device's string blocks, and the
                    // result is serialized back for the image builder.
                    DeviceCardEntity deviceCardEntity = mToRefreshDevices.get(mRefreshingIndex);

                    Type type = new TypeToken<List<ItemTemplateEntity>>() {
                    }.getType();
                    // Without a template, the item list is empty and the default size of 800 by
                    // 480 is used.
                    List<ItemTemplateEntity> entities = deviceCardEntity.templateEntity != null ? new Gson().fromJson(deviceCardEntity.templateEntity.blocks, type) : new ArrayList<>();

                    String[] strs = StringUtil.getStrs(deviceCardEntity.stringBlocks);
                    convertData(entities, strs);

                    String json = new Gson().toJson(entities);

                    int templateWidth;
                    int templateHeight;


                    if (deviceCardEntity.templateEntity != null) {
                        templateWidth = deviceCardEntity.templateEntity.width;
                        templateHeight = deviceCardEntity.templateEntity.height;
                    } else {
                        templateWidth = 800;
                        templateHeight = 480;
                    }
                    mCreateImage.mBackground = mTemplateBackground;
                    mCreateImage.mContext = RefreshDeviceService.this;
                    mCreateImage.logo = logo;
                    mCreateImage.mScreenWidth = refreshRequest.screenWidth;
                    mCreateImage.mScreenHeight = refreshRequest.screenHeight;

                    // With a null callback, the image builder is set up but no bitmap is
                    // requested.
                    if (callback != null) {
                        mCreateImage.loadBitmapFromView1(templateWidth, templateHeight, json, mLocalWidth, callback);
                    }
                }
            });
        }
    }

    private void stop() {
        // Reuses the last start request. Its active flag is cleared in place and it is reposted,
        // so the stop handling in onReceive runs on an EventBus thread with the same meeting data.
        RefreshRequest request = mInitRefreshRequest;
        request.active = false;
        EventBus.getDefault().post(request);

    }

    private List<DeviceCardEntity> checkNeedReRefresh() {
        List<DeviceCardEntity> toRefresh = new ArrayList<>();
        //判断是否需要重刷，如果是就重刷,最多刷一次
        if (mToRefreshDevices.size() > 0) {
            // A retry list is built only when the pass has reached the end of the list and no
            // retry has run yet. It takes every device whose status is not one of the three ok
            // codes, including cancel and ab. Example: 5 devices with 2 ng results give a second
            // pass of 2; after it, mReRefreshTimes is 1, so the result is null and the session
            // stops.
            if (mRefreshingIndex == mToRefreshDevices.size()) {
                if (mReRefreshTimes < 1) {

                    for (DeviceCardEntity tempDeviceEntity : mToRefreshDevices) {
                        if ((!tempDeviceEntity.status.equals("ok-ab")) && (!tempDeviceEntity.status.equals("ok-a")) && (!tempDeviceEntity.status.equals("ok-b"))) {
                            toRefresh.add(tempDeviceEntity);
                        }
                    }
                }
            }
        }

        // The retry is counted here, so any list returned starts the single allowed pass.
        if (toRefresh.size() > 0) {
            mReRefreshTimes += 1;
            return toRefresh;
        } else {
            return null;
        }
    }

    /**
     * Fills the text items, those of type 0, in order from strs, starting at strs[1]; strs[0] is
     * never used because k is raised before indexing. Example: types 0,1,0 with strs a,b,c give
     * the first item b and the third item c. Items with no string left get empty text, and an
     * empty or null strs leaves all texts unchanged.
     */
    private void convertData(List<ItemTemplateEntity> entities, String[] strs) {
        if (strs == null || strs.length == 0) return;
        List<Integer> stringIndex = new ArrayList<>();
        int index = 0;
        for (ItemTemplateEntity entity : entities) {
            if (entity.getType() == 0) {
                stringIndex.add(index);
            }
            index++;
        }
        int k = 0;
        for (int i = 0; i < entities.size(); i++) {
            if ((i < entities.size()) && (k < stringIndex.size()) && (i == stringIndex.get(k))) {
                ItemTemplateEntity item_template = entities.get(i);
                k++;
                String setString = k < strs.length ? strs[k] : "";
                //空串或"null"都显示为空
                item_template.setText(!TextUtils.isEmpty(setString) && !"null".equals(setString) ? setString : "");
            }
        }
    }

    /**
     * Shows progress as the one-based index over the list size, with a click action that does
     * nothing, and runs the service in the foreground as notification 1.
     */
    private void showNotification() {
        if (mToRefreshDevices != null) {
            if (mRemoteView == null) {
                mRemoteView = new RemoteViews(getPackageName(), R.layout.notifycation_refresh);
            }
            mRemoteView.setTextViewText(R.id.textContent, String.format(getString(R.string.refresh_notification_text), "" + (mRefreshingIndex + 1), "" + mToRefreshDevices.size()));
            mRemoteView.setOnClickPendingIntent(R.id.layoutParent, mEmptyPending);
            startForeground(
                    1,
                    NotificationUtils.getInstance().sendNotification(
                            getString(R.string.app_name), "", false,
                            mRemoteView));
        }
        // Registers the close receiver when the first device of a pass starts. A retry pass also
        // starts at index 0, so this runs again then.
        if (mRefreshingIndex == 0) {
            registerReceiver(mCloseNotificationReceiver, new IntentFilter(ACTION_CLOSE_NOTIFICATION));
        }
    }

    private void closeNotification() {
        if (mRemoteView == null) {
            mRemoteView = new RemoteViews(getPackageName(), R.layout.notifycation_refresh);
        }
        // okCount covers only session devices whose status contains ok, and the total is the
        // number of session MACs. For example, 3 MACs with 2 ok show 3 and 2 in the result text.
        int okCount = 0;
        for (DeviceCardEntity deviceCardEntity : sMeetingTotalDevices) {
            if (mTotalNeedUploadMacs.contains(deviceCardEntity.getSimpleMac())
                    && !TextUtils.isEmpty(deviceCardEntity.status) &&
                    deviceCardEntity.status.contains("ok")) {
                okCount++;
            }
        }

        mRemoteView.setTextViewText(R.id.textContent, String.format(getString(R.string.refresh_notification_result_text), "" + mTotalNeedUploadMacs.size(), "" + okCount));
        // Tapping the result broadcasts the close action, which mCloseNotificationReceiver turns
        // into stopping the service.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_CLOSE_NOTIFICATION), 0);
        mRemoteView.setOnClickPendingIntent(R.id.layoutParent, pendingIntent);
        startForeground(
                1,
                NotificationUtils.getInstance().sendNotification(
                        getString(R.string.app_name), "", true,
                        mRemoteView));
    }


    /**
     * Event that starts or stops a session; stop() reposts the same object with active false.
     * meetingTotalDevices is shared by reference and is updated in place during the run.
     */
    public static class RefreshRequest {
        public String side;                                //刷图方式(A面还是B面)
        public List<DeviceCardEntity> toRefreshList;       //要刷新的列表
        public List<DeviceCardEntity> meetingTotalDevices; //会议里面的总设备，用于上传数据
        public Bitmap logo;
        public String background;
        public String meetingId;
        public String meetingName;
        public String templateId;
        public String screenType;
        public int templateWidth;                   //模板渲染的宽度
        public int screenWidth;
        public int screenHeight;
        public boolean active;                      //是否是开始刷新
        public byte sendType;                       //刷图方式
    }

    /**
     * Posted with one-based progress each time a device starts, and with isComplete and the
     * meeting device list once the upload finishes or fails.
     */
    public static class RefreshResponse {
        public List<DeviceCardEntity> responseData;//刷新返回的数据
        public boolean isComplete;                  //是否完成
        public int currentIndex;                    //当前刷新的index
        public int totalCount;                      //总共刷新的数量
    }

    private void log(String msg) {

    }
}
