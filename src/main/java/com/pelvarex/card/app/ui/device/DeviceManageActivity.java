/*
 * Manages the user's card devices: it lists them, filters them by MAC or name, lets the user
 * select them, and deletes, refreshes over Bluetooth, or upgrades firmware on the selected ones.
 * The full list lives in beans, and the adapter shows either that list or a filtered subset
 * holding the same objects. Each batch action works only on items that are both selected and
 * currently displayed. A Bluetooth refresh walks the static mToRefreshDevices list one device at a
 * time through RepeatRefreshUtil2 callbacks. A firmware upgrade binds UpdateDeviceService,
 * downloads every firmware file in order through mHandler, then posts an UpdateRequest over
 * EventBus and shows progress from the UpdateResponse events that come back.
 */
package com.pelvarex.card.app.ui.device;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.api.DeviceServiceProvider;
import com.pelvarex.card.app.base.MyBaseActivity;
import com.pelvarex.card.app.blutooth.SendData4;
import com.pelvarex.card.app.blutooth.repeat.IRepeatRefresh;
import com.pelvarex.card.app.blutooth.repeat.RepeatRefreshUtil2;
import com.pelvarex.card.app.blutooth.utils.LogUtils;
import com.pelvarex.card.app.dialog.CommonDialog;
import com.pelvarex.card.app.dialog.DeviceRefreshDialog;
import com.pelvarex.card.app.dialog.FontDownloadDialog;
import com.pelvarex.card.app.listener.ObserverOnNextListener;
import com.pelvarex.card.app.network.ApiController;
import com.pelvarex.card.app.network.RxSchedulers;
import com.pelvarex.card.app.network.bean.HardwareVersionInfo;
import com.pelvarex.card.app.network.bean.TemplateTypeBean;
import com.pelvarex.card.app.network.observer.CommonObserver;
import com.pelvarex.card.app.network.observer.ProgressObserver;
import com.pelvarex.card.app.popup.UpdateDevicePopup;
import com.pelvarex.card.app.service.UpdateDeviceService;
import com.pelvarex.card.app.ui.device.adapter.DeviceManageAdapter;
import com.pelvarex.card.app.ui.device.callback.SimpleCallback;
import com.pelvarex.card.app.ui.device.entity.DeleteParams;
import com.pelvarex.card.app.ui.device.entity.UpDateParams;
import com.pelvarex.card.app.ui.meeting.entity.DeviceCardEntity;
import com.pelvarex.card.app.ui.meeting.mvp.MeetingTemplatePresenter;
import com.pelvarex.card.app.ui.meeting.mvp.MeetingTemplateView;
import com.pelvarex.card.app.utils.DownloadUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.obtalio.tbcommon.base.entity.CommonEntity;
import com.obtalio.tbcommon.data.TokenCache;
import com.obtalio.tbcommon.net.BaseResultObserver;
import com.obtalio.tbcommon.net.UrlConstants;
import com.obtalio.tbcommon.utils.EditTextInputUtils;
import com.obtalio.tbcommon.utils.FileUtils;
import com.obtalio.tbcommon.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class DeviceManageActivity extends MyBaseActivity {

    @BindView(R.id.device_manage_listView)
    RecyclerView listView;
    /**
     * Adapter for the list on screen; its data is either beans itself or a filtered copy built by
     * filterBeans.
     */
    DeviceManageAdapter manageAdapter;
    /**
     * Complete device list from the last load; filtering, select-all and the all-selected check
     * read this list, not the adapter's.
     */
    List<DeviceCardEntity> beans;
    /**
     * Progress dialog for the Bluetooth refresh; it is set to null whenever it is dismissed, so
     * code that uses it must check for null or recreate it.
     */
    FontDownloadDialog mProgressDialog;
    /**
     * Progress dialog for the firmware upgrade, driven by UpdateResponse events in onReceive.
     */
    private DeviceRefreshDialog mProgressDialogUpdate;
    @BindView(R.id.device_manage_all)
    ImageView allIcon;

    /**
     * Devices queued for the current Bluetooth refresh, in processing order; being static, it is
     * shared by every instance and outlives any one activity.
     */
    public static List<DeviceCardEntity> mToRefreshDevices = new ArrayList<>();
    /**
     * Zero-based position in mToRefreshDevices of the device being refreshed now; the dialog shows
     * it plus one.
     */
    public static int mRefreshingIndex = 0;
    private RepeatRefreshUtil2 mRefreshUtils;
    private MeetingTemplatePresenter mPresenter;
    /**
     * Optional id passed in through the "id" extra; when it is set, startGetData loads that id's
     * child devices instead of all cards.
     */
    private String childId;
    /**
     * Template types from the presenter; used by getScreenType and passed along in the upgrade
     * request. It stays null until that request succeeds.
     */
    private List<TemplateTypeBean> mTemples;
    /**
     * Last upgrade request posted; the manual-close listener reposts it with active set to false,
     * so it must be set before the dialog can be closed by hand.
     */
    private UpdateDeviceService.UpdateRequest mInitRefreshRequest;

    public static void start(Context context) {
        context.startActivity(new Intent(context, DeviceManageActivity.class));
    }

    /**
     * Puts the id under the "id" extra, which initView reads into childId.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, DeviceManageActivity.class);
        intent.putExtra("id",id);
        context.startActivity(intent);
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.activity_device_mange;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitle();

        // Without the extra, getStringExtra returns null and childId stays empty, so the all-cards
        // path is used.
        if (getIntent() != null){
            childId = getIntent().getStringExtra("id");
        }
        manageAdapter = new DeviceManageAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        listView.setLayoutManager(manager);
        View inflate = View.inflate(this, R.layout.no_metting_layout, null);
        ((TextView) inflate.findViewById(R.id.textTips)).setText(R.string.no_device_to_add);
        manageAdapter.setEmptyView(inflate);
        // Toggles the tapped item and copies the new flag to the entry in beans with the same
        // total MAC. The search clears all flags, and select-all reads beans, so both lists must
        // agree.
        manageAdapter.setOnItemClickListener((adapter, view, position) -> {
            DeviceCardEntity item = manageAdapter.getItem(position);
            item.isSelect = !item.isSelect;
            for (DeviceCardEntity bean: beans){
                if (bean.getTotalMac().equals(item.getTotalMac())){
                    bean.isSelect = item.isSelect;
                    break;
                }
            }
            setAllIconStatus();
            adapter.notifyDataSetChanged();
        });
        listView.setAdapter(manageAdapter);
        mPresenter = new MeetingTemplatePresenter(new MeetingTemplateView() {
            @Override
            public void showMsg(String msg) {

            }

            @Override
            public Context getContexts() {
                return DeviceManageActivity.this;
            }

            @Override
            public void getMeetingTemplateTypeSuccess(List<TemplateTypeBean> templateTypeBeans) {
                mTemples = templateTypeBeans;
            }
        });

        // Template types are loaded inside requestHttpData, and the result reaches mTemples only
        // through getMeetingTemplateTypeSuccess.
        requestHttpData(o -> {

            mPresenter.getMeetingTemplateTypeList();
        });
    }

    private void initTitle() {
        // Every change to the search text first clears all selections, so a batch action never
        // hits an item that the new filter hides. Empty text shows beans again, and any other text
        // filters it.
        createActionBar().setLeftBack().setSearchInput(new EditTextInputUtils(k -> {
            setAllStatus(false);
            if (TextUtils.isEmpty(k)) {
                manageAdapter.setNewInstance(beans);
                manageAdapter.notifyDataSetChanged();
            } else {
                filterBeans(k);
            }
        })).showSearchInput().setRightTextContent(getString(R.string.cancel), view -> finish());
    }

    @Override
    public void initData() {
        // Gives beans an empty list at once, so the click, search and select-all code does not see
        // null before the load finishes.
        beans = new ArrayList<>();
        getUserAllCardRequest(o -> {
            // A null result is treated as an empty list, so the adapter shows its empty view.
            if (o == null) {
                beans = new ArrayList<>();
            } else {
                beans = (List<DeviceCardEntity>) o;
            }
            manageAdapter.addData(beans);
            dismissLoadDialog();
        });
        mProgressDialogUpdate = new DeviceRefreshDialog(this);
        mProgressDialogUpdate.setDescription(getString(R.string.device_updating));
        // Closing the upgrade dialog by hand posts the last request again with active set to
        // false.
        mProgressDialogUpdate.setManualCloseListener(dialog -> {
            mInitRefreshRequest.active = false;
            EventBus.getDefault().post(mInitRefreshRequest);
        });
    }

    /**
     * Loads every card with fixed query arguments through ProgressObserver, then passes the list
     * to the callback on the main thread. On error the error view is shown only when a callback
     * was given.
     */
    private void getUserAllCardRequest(SimpleCallback callback) {
        showLoadDialog();
        requestHttpData(o -> {
            ApiController.getService()
                    .getUserCards("", "", 1, 10000)
                    .compose(RxSchedulers.io_main())
                    .flatMap(ApiController.judgeListData())
                    .subscribe(new ProgressObserver(this, new ObserverOnNextListener<List<DeviceCardEntity>>() {
                        @Override
                        public void onError(Throwable e) {
                            if (callback != null) {
                                showErrorView();
                            }
                        }

                        @Override
                        public void onNext(List<DeviceCardEntity> o) {
                            if (callback != null) {
                                callback.callback(o);
                            }
                        }
                    }));
        });
    }

    @OnClick({R.id.device_manage_all, R.id.device_manage_all_text, R.id.device_manage_delete, R.id.device_manage_more, R.id.device_manage_refresh})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.device_manage_all:
            case R.id.device_manage_all_text:
                // Acts as a toggle: if every item in beans is already selected, all are cleared;
                // otherwise all are selected.
                if (ifAllStatus()) {
                    setAllStatus(false);// 全部不选中
                } else {
                    setAllStatus(true);// 全部选中
                }
                break;
            case R.id.device_manage_delete: //删除
                deleteDevice();
                break;
            case R.id.device_manage_more: //升级
                updateDevice();
                break;
            case R.id.device_manage_refresh:  //刷新
                startRefresh();
                break;
        }
    }

    /**
     * Always filters the full beans list, not what is on screen, so deleting search text widens
     * the result again. MAC matching ignores spaces, colons and case: the search "bb cc" becomes
     * "BBCC" and matches the MAC "AA:BB:CC:DD:EE:FF", which becomes "AABBCCDDEEFF". Name matching
     * is a plain, case-sensitive contains.
     */
    final void filterBeans(String search) {
        List<DeviceCardEntity> lists = new ArrayList<>();
        for (DeviceCardEntity bean : beans) {
            if (bean.mac.replaceAll(" ", "").replace(":", "").toUpperCase()
                    .contains(search.replaceAll(" ", "").replace(":", "").toUpperCase())
                    || bean.name.contains(search)) {
                lists.add(bean);
            }

        }
        manageAdapter.setNewInstance(lists);
        manageAdapter.notifyDataSetChanged();
    }

    /**
     * Sets the flag on every bean without refreshing the icon or the list.
     */
    private void setAllStatus(boolean isChecked, boolean isOk) {
        if (beans != null && beans.size() >= 1) {
            for (DeviceCardEntity bean : beans) {
                bean.isSelect = isChecked;
            }
        }

    }

    // 全部设为选中或不选中
    private void setAllStatus(boolean isChecked) {
        // A null or empty beans leaves the icon and list untouched.
        if (beans != null && beans.size() >= 1) {
            for (DeviceCardEntity bean : beans) {
                bean.isSelect = isChecked;
            }
            setAllIconStatus();
            manageAdapter.notifyDataSetChanged();
        }

    }

    // 设置"全部"图标状态
    private void setAllIconStatus() {
        // Called after any selection change, so the icon shows the checked image only when
        // ifAllStatus is true.
        allIcon.setBackgroundResource(ifAllStatus() ? R.mipmap.checkbox_selected3x : R.mipmap.checkbox3x);
    }

    // 是否全部选中
    private boolean ifAllStatus() {
        // Returns false for a null or empty list, and returns at the first unselected bean; for
        // example, three beans with the second unselected give false after two checks.
        boolean isChecked = false;
        if (beans != null && beans.size() > 0) {
            for (DeviceCardEntity bean : beans) {
                if (!bean.isSelect) return isChecked;
            }
            return true;
        } else {
            return isChecked;
        }
    }

    /**
     * Takes upgrade progress from UpdateDeviceService. An unfinished response shows the dialog,
     * creating it again if it was cleared, and updates its counters. A finished response closes
     * the dialog and replaces the adapter list with the returned devices.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceive(UpdateDeviceService.UpdateResponse response) {
        runOnUiThread(()->{
            if (response.isComplete) {
                if (mProgressDialogUpdate != null && mProgressDialogUpdate.isShowing()) {
                    mProgressDialogUpdate.dismiss();
                }

                // setList replaces only what the adapter shows; beans keeps the list it had
                // before.
                manageAdapter.setList(response.responseData);
            } else {
                if (mProgressDialogUpdate == null) {
                    mProgressDialogUpdate = new DeviceRefreshDialog(this);
                    mProgressDialogUpdate.setDescription(getString(R.string.device_updating));
                    mProgressDialogUpdate.setManualCloseListener(dialog -> {
                        mInitRefreshRequest.active = false;
                        EventBus.getDefault().post(mInitRefreshRequest);
                    });
                }
                if (!mProgressDialogUpdate.isShowing()) {
                    mProgressDialogUpdate.show();
                }
                mProgressDialogUpdate.setTotalCount(response.totalCount);
                mProgressDialogUpdate.setCurrentIndex(response.currentIndex);
            }

        });

    }

    @Override
    protected boolean registerEventBus() {
        return true;
    }

    /**
     * Reloads either all cards or the child devices of childId. Both paths carry each selection
     * flag from the current adapter items over to the equal items in the new list, then use the
     * new list for both beans and the adapter.
     */
    private void startGetData() {

        if (TextUtils.isEmpty(childId)){
            getUserAllCardRequest(o -> {
                manageAdapter.getLoadMoreModule().loadMoreComplete();
                mUIController.dismissLoadDialog();
                if (o != null) {
                    List<DeviceCardEntity> newList = (List<DeviceCardEntity>) o;
                    if (manageAdapter.getData().size() > 0) {
                        ArrayList<DeviceCardEntity> strings = new ArrayList<>(manageAdapter.getData());
                        for (DeviceCardEntity entity : strings) {
                            // Matching uses DeviceCardEntity.equals through contains and indexOf,
                            // so the carried-over flag depends on how that class defines equality.
                            if (newList.contains(entity)) {
                                DeviceCardEntity newDevice = newList.get(newList.indexOf(entity));
                                newDevice.isSelect = entity.isSelect;
                            }
                        }
                    }
                    beans = newList;
                    manageAdapter.setNewInstance(newList);
                    manageAdapter.getLoadMoreModule().loadMoreEnd(false);

                }
            });
            return;
        }
        getChildDeviceRequest(childId);
    }

    /**
     * Collects selected items from the adapter's current data, so items hidden by a filter are
     * never included. A null adapter or empty data gives an empty list. The data is copied before
     * the loop.
     */
    final List<DeviceCardEntity> getCheckBeans() {
        List<DeviceCardEntity> strings = new ArrayList<>();
        if (manageAdapter == null) return strings;
        if (manageAdapter.getData().size() == 0) {
            return strings;
        }
        ArrayList<DeviceCardEntity> newList = new ArrayList<>(manageAdapter.getData());
        for (DeviceCardEntity npc : newList) {
            if (npc.isSelect) {
                strings.add(npc);
            }
        }
        return strings;
    }

    /**
     * Page arguments for the child-device request: page 1 with a very large page size, so a single
     * page is loaded.
     */
    private int index = 1, pageNum = 1000000;
    // 依次下载固件文件，全部下载完成后发出升级请求
    final android.os.Handler mHandler = new android.os.Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                int currentIndex = msg.arg1;
                if (currentIndex >= UpdateDeviceService.mHardwareInfo.size()) {
                    dismissLoadDialog();
                    // The request carries the full device list, the devices selected on screen
                    // now, and the template types, and is kept as mInitRefreshRequest so the
                    // dialog's close listener can cancel it.
                    UpdateDeviceService.UpdateRequest newRequest = new UpdateDeviceService.UpdateRequest();
                    newRequest.active = true;
                    newRequest.meetingTotalDevices = beans;
                    newRequest.toRefreshList = getCheckBeans();
                    newRequest.temples = mTemples;
                    mInitRefreshRequest = newRequest;
                    EventBus.getDefault().post(newRequest);
                    return false;
                }
                HardwareVersionInfo info = UpdateDeviceService.mHardwareInfo.get(currentIndex);

                String filename = info.filename;
                String url = UrlConstants.getBaseUrl() + "file/fw/" + filename;
                // Slashes in the server file name become underscores in the local name, so
                // "b/fw1.bin" is saved as "b_fw1.bin" directly in the cache folder, while the URL
                // keeps the original path.
                DownloadUtils.getInstance().download(url, FileUtils.getFileCachePath(DeviceManageActivity.this).getAbsolutePath(), filename.replaceAll("/", "_"), new DownloadUtils.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(File file) {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.arg1 = currentIndex + 1;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onDownloadProgress(int progress) {
                    }

                    @Override
                    public void onDownloadFailed() {
                        // A failed download clears the firmware list shared through
                        // UpdateDeviceService, closes any dialogs and shows a toast; no further
                        // message is sent, so the whole upgrade stops.
                        Objects.requireNonNull(DeviceManageActivity.this).runOnUiThread(() -> {
                            UpdateDeviceService.mHardwareInfo = null;
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }
                            dismissLoadDialog();
                            ToastUtils.makeText("升级失败");
                        });
                    }
                });

            }
            return false;
        }
    });

    /**
     * Loads the devices of the given id with the index and pageNum arguments, then merges
     * selection flags the same way as startGetData. Beans and the adapter change only when the
     * result reports success.
     */
    private void getChildDeviceRequest(String meetingId) {

        mUIController.showLoadDialog();
        requestHttpData("1",
                getProvider(DeviceServiceProvider.class).getUserCardChild(meetingId, index, pageNum),
                new BaseResultObserver<CommonEntity<List<DeviceCardEntity>>>() {
                    @Override
                    protected void onRequestComplete(CommonEntity<List<DeviceCardEntity>> result) {
                        manageAdapter.getLoadMoreModule().loadMoreComplete();
                        mUIController.dismissLoadDialog();
                        if (result != null && result.isReqSuccess()) {
                            List<DeviceCardEntity> result2 = result.data;

                            if (manageAdapter.getData().size() > 0) {
                                ArrayList<DeviceCardEntity> strings = new ArrayList<>(manageAdapter.getData());
                                for (DeviceCardEntity entity : strings) {
                                    if (result2.contains(entity)) {
                                        DeviceCardEntity newDevice = result2.get(result2.indexOf(entity));
                                        newDevice.isSelect = entity.isSelect;
                                    }
                                }
                            }
                            beans = result2;
                            manageAdapter.setNewInstance(result2);
                            manageAdapter.getLoadMoreModule().loadMoreEnd(false);
                        }
                    }
                }, true);

    }

    /**
     * Returns an empty string when nothing is selected, otherwise a Gson JSON array of the
     * selected entities.
     */
    private String checkParamsToJson() {
        String params = "";
        List<DeviceCardEntity> cardlist = getCheckBeans();
        if (cardlist.size() > 0) {
            params = new Gson().toJson(cardlist);
            Timber.tag("yfc").d("选中参数toJson:" + params);
        }
        return params;
    }

    /**
     * Gives a JSON array of the selected ids; with nothing selected it is "[]", the value
     * deleteDevice checks for.
     */
    private String checkParamsToIds() {
        List<DeviceCardEntity> beans = getCheckBeans();
        List<String> ids = new ArrayList<>();

        if (beans.size() > 0) {
            for (DeviceCardEntity bean : beans) {
                ids.add(bean.id);
            }
        }
        return new Gson().toJson(ids);
    }

    /**
     * Same ids as the string version, returned as a list for DeleteParams; the JSON is built only
     * for the log line.
     */
    private List<String> checkParamsToIds(int flag) {
        StringBuffer params = new StringBuffer();
        List<DeviceCardEntity> beans = getCheckBeans();
        List<String> ids = new ArrayList<>();

        if (beans.size() > 0) {
            for (DeviceCardEntity bean : beans) {
                ids.add(bean.id);
            }
        }
        String s = new Gson().toJson(ids);
        Timber.tag("yfc").d("delete Ids:" + s);
        return ids;
    }

    // 弹框确认删除，成功删除后按当前搜索内容刷新列表
    private void deleteDevice() {
        // No selection gives "[]", which shows a prompt instead of the dialog.
        String ids = checkParamsToIds();
        if (TextUtils.isEmpty(ids) || ids.equals("[]")) {
            showToast(getString(R.string.plase_choose_one_device));
            return;
        }


        new CommonDialog(this).setDialogMessage(getString(R.string.str_delete_device_tip))
                .setDialogLeftBtn(getString(R.string.str_cancel))
                .setDialogRightBtn(getString(R.string.str_ok))
                .setDialogLeftBtn(dialog -> dialog.dismiss())
                .setDialogRightBtn(dialog -> {
                    // The ids are read again when the user confirms, from the selection at that
                    // moment.
                    dialog.dismiss();
                    DeleteParams deleteParams = new DeleteParams();
                    List<String> ids1 = checkParamsToIds(1);
                    String s = new Gson().toJson(ids1);
                    deleteParams.card_ids = checkParamsToIds(1);

                    mUIController.showLoadDialog();
                    String s1 = new Gson().toJson(deleteParams);
                    RequestBody params = RequestBody.create(MediaType.parse("application/json"), s);
                    // After the request completes, the selected items are removed from beans by
                    // equals, and the list is filtered again with the current search text, so the
                    // filtered view stays in place.
                    requestHttpData("3",
                            getProvider(DeviceServiceProvider.class).deleteCard(deleteParams),
                            new BaseResultObserver<CommonEntity<String>>() {
                                @Override
                                protected void onRequestComplete(CommonEntity<String> result) {
                                    mUIController.dismissLoadDialog();
                                    beans.removeAll(getCheckBeans());
                                    filterBeans(createActionBar().getSearchInpu().getText().toString());
                                }
                            }, true);
                }).show();
    }

    /**
     * Finds the template type whose number after the first underscore equals the given number as
     * an integer, so "029" and "29" both match "BLE_29". With no templates, or no match, it
     * returns "BLE_74". Templates with an empty screen type are skipped.
     */
    private String getScreenType(String type) {
        if (mTemples == null || mTemples.size() == 0) {
            return "BLE_74";
        }
        for (TemplateTypeBean typeBean : mTemples) {
            if (TextUtils.isEmpty(typeBean.getScreenType())) {
                continue;
            }
            String s = typeBean.getScreenType().split("_")[1];
            if (Integer.parseInt(s) == Integer.parseInt(type)) {

                return typeBean.getScreenType();
            }
        }
        return "BLE_74";
    }

    /**
     * Needs at least one selected, displayed device. After the Bluetooth check it takes a fresh
     * snapshot of the selection into mToRefreshDevices, starts from index 0, prepares the dialog
     * and callbacks, and runs the first device.
     */
    private void startRefresh() {
        if (getCheckBeans().size() == 0) {
            ToastUtils.makeText(getString(R.string.plase_choose_one_device));
            return;
        }
        SendData4.checkBluetooth(this, o -> {
            // clear() empties the old list object; the next line then points the field at a new
            // list from getCheckBeans.
            mToRefreshDevices.clear();
            mToRefreshDevices = getCheckBeans();
            if (mToRefreshDevices.size() == 0) {
                return;
            }
            mRefreshingIndex = 0;
            initSendData();
            mRefreshUtils.excute();
        });

    }

    /**
     * Must run before mRefreshUtils.excute, because it creates mRefreshUtils on first use. It also
     * shows a dialog that cannot be cancelled with the count as index plus one of total, so index
     * 0 of 3 shows 1 of 3. Once the index passes the end it only closes the dialog.
     */
    private void initSendData() {
        if (mProgressDialog == null) {
            mProgressDialog = new FontDownloadDialog(this);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setOnDismissListener(dialog -> {
                mProgressDialog = null;
            });
        }
        if (mRefreshingIndex >= mToRefreshDevices.size()) {
            mProgressDialog.dismiss();
            return;
        }

        mProgressDialog.setCurrentIndex(mRefreshingIndex + 1);
        mProgressDialog.setTotalCount(mToRefreshDevices.size());
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
        // Replaces the earlier dismiss listener. Closing the dialog by any route stops the
        // refresher and clears both references, so late callbacks see a null mRefreshUtils and
        // return. It then uploads the selected displayed items, now holding refreshed status,
        // battery and version, through updataCard. Upload results are ignored.
        mProgressDialog.setOnDismissListener(dialog -> {
            mRefreshUtils.stopAll();
            mRefreshUtils = null;
            mProgressDialog = null;

            List<DeviceCardEntity> beans = manageAdapter.getData();
            List<DeviceCardEntity> upDataBeans = new ArrayList<>();
            for (DeviceCardEntity bean : beans) {
                if (bean.isSelect) {
                    upDataBeans.add(bean);
                }
            }
            if (upDataBeans.size() > 0) {
                LogUtils.d("DeviceManageActivity", "开始上传设备信息");
                requestHttpData(res -> {
                    UpDateParams updateParams = new UpDateParams();
                    updateParams.cards = upDataBeans;
                    ApiController.getService().updataCard(TokenCache.getToken(), updateParams)
                            .compose(RxSchedulers.io_main())
                            .flatMap(ApiController.judgeData(String.class))
                            .subscribe(new CommonObserver(new ObserverOnNextListener<String>() {
                                @Override
                                public void onNext(String data) {

                                }

                                @Override
                                public void onError(Throwable e) {

                                }
                            }));

                });
            }
        });
        if (mRefreshUtils == null) {
            mRefreshUtils = new RepeatRefreshUtil2();
            // These callbacks handle one device of mToRefreshDevices at a time: each reply updates
            // the matching list item, moves mRefreshingIndex on, and either starts the next device
            // or closes the dialog.
            mRefreshUtils.setRefreshCallback(new IRepeatRefresh() {
                @Override
                public void startRefresh() {
                    mProgressDialog.setDescription(getString(R.string.str_device_refresh_progress));
                    mProgressDialog.setTotalCount(mToRefreshDevices.size());
                    mProgressDialog.setCurrentIndex(mRefreshingIndex + 1);
                }

                @Override
                public void onOneDeviceComplete(BluetoothDevice newDevice, byte[] reply) {
                    LogUtils.d("DeviceManageActivity", "第  " + mRefreshingIndex + "  个设备刷新完成");
                    if (mRefreshUtils == null) {
                        return;
                    }
                    if (mRefreshingIndex >= mToRefreshDevices.size()) {
                        mProgressDialog.dismiss();
                        return;
                    }
                    DeviceCardEntity card = mToRefreshDevices.get(mRefreshingIndex);
                    // The reply is rebuilt as a hex string, with single-character pieces padded to
                    // two, so "1,a2,0" becomes "01a200" before BlueDeviceInfoUtils reads battery
                    // and version from it.
                    String[] byteArray2Strings = mRefreshUtils.byteArray2Str(reply).split(",");
                    String wtfHexString = "";
                    for (String hx : byteArray2Strings) {
                        if (hx.length() == 1) {
                            wtfHexString += "0" + hx;
                        } else {
                            wtfHexString += hx;
                        }
                    }

                    // The screen number comes from the device name split on underscores: the third
                    // part when the name starts with "BOE_", otherwise the second, so "XYZ_29_01"
                    // gives "29".
                    String[] split = newDevice.getName().split("_");
                    String screenType;
                    if (newDevice.getName().startsWith("BOE_")) {
                        screenType = split[2];
                    } else {
                        screenType = split[1];
                    }
                    String screenType1 = getScreenType(screenType);
                    card.screenType = screenType1;
                    float batv = BlueDeviceInfoUtils.getBatv(wtfHexString);
                    String voltageStr = BlueDeviceInfoUtils.getVoltageStr(batv);
                    // The last character of the voltage text is dropped before it is stored as the
                    // battery value.
                    voltageStr = voltageStr.substring(0, voltageStr.length() - 1);
                    card.battery = voltageStr;
                    int version1 = BlueDeviceInfoUtils.getVersion(wtfHexString);
                    card.version = version1 + "";
                    card.status = "online";
                    // The refreshed card replaces the displayed item with the same total MAC. Only
                    // when a match is found does the index move on and the next device start;
                    // without a match this callback returns with nothing else done.
                    List<DeviceCardEntity> olderList = manageAdapter.getData();
                    int len = olderList.size();
                    for (int index = 0; index < len; index++) {
                        DeviceCardEntity olderDevice = olderList.get(index);
                        if (olderDevice.getTotalMac().equals(card.getTotalMac())) {// 找到之前的对象了
                            manageAdapter.setData(index, card);
                            mRefreshingIndex++;
                            if (mRefreshingIndex < mToRefreshDevices.size()) {
                                mRefreshUtils.excute();
                            } else {
                                mProgressDialog.dismiss();
                            }

                            return;
                        }
                    }
                }

                @Override
                public void oneOneDeviceFailed() {

                    LogUtils.d("DeviceManageActivity", "第  " + mRefreshingIndex + "  个设备刷新失败");
                    if (mRefreshUtils == null) {
                        return;
                    }
                    if (mRefreshingIndex >= mToRefreshDevices.size()) {
                        mProgressDialog.dismiss();
                        return;
                    }
                    DeviceCardEntity card = mToRefreshDevices.get(mRefreshingIndex);
                    card.status = "offline";
                    List<DeviceCardEntity> olderList = manageAdapter.getData();
                    int len = olderList.size();
                    for (int index = 0; index < len; index++) {
                        DeviceCardEntity olderDevice = olderList.get(index);
                        if (olderDevice.getTotalMac().equals(card.getTotalMac())) {// 找到之前的对象了
                            manageAdapter.setData(index, card);
                            mRefreshingIndex++;
                            if (mRefreshingIndex < mToRefreshDevices.size()) {
                                mRefreshUtils.excute();
                            } else {
                                mProgressDialog.dismiss();
                            }
                            return;
                        }
                    }
                    mProgressDialog.dismiss();
                }

                @Override
                public void stopRefresh() {
                    mProgressDialog.dismiss();
                }

                @Override
                public void onComplete() {
                    mProgressDialog.dismiss();
                }

                @Override
                public Bitmap getBitmap() {
                    return null;
                }
            });
        }
    }

    /**
     * Needs a selection. After the popup and the Bluetooth check, it starts UpdateDeviceService,
     * as a foreground service from Android O on as the platform requires, and binds it.
     * startUpdateDevice runs once the connection comes up.
     */
    private void updateDevice() {
        if (getCheckBeans().size() == 0) {
            ToastUtils.makeText(getString(R.string.plase_choose_one_device));
            return;
        }

        UpdateDevicePopup popup = new UpdateDevicePopup(this);
        popup.setListener(isUpdateDevice -> {
            SendData4.checkBluetooth(this, o -> {
                Intent intent = new Intent(this, UpdateDeviceService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }

                bindService(intent, new RefreshServiceConnection(o1 -> {
                    startUpdateDevice();
                }), BIND_AUTO_CREATE);
            });
        });
        popup.show();

    }

    /**
     * Asks for confirmation and storage permissions, then builds the firmware target from the
     * selected devices and fetches their firmware list. Success stores the list on
     * UpdateDeviceService and sends message 0 to mHandler, whose arg1 is 0 from Message.obtain, so
     * downloads begin at the first entry.
     */
    private void startUpdateDevice() {
        if (getCheckBeans().size() == 0) {
            ToastUtils.makeText(getString(R.string.plase_choose_one_device));
            return;
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(getString(R.string.device_updating_warning));
        dialog.setPositiveButton(getString(R.string.but_ok), (dialog1, which) -> {
            dialog1.dismiss();

            RxPermissions rxPermissions = new RxPermissions(this);
            rxPermissions.setLogging(false);
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(granted -> {
                        if (granted) {
                            SendData4.checkBluetooth(this, o -> {
                                showLoadDialog();
                                requestHttpData(o1 -> {
                                    // The target joins the second character of each non-empty
                                    // fwType with "#", so "xB1" and "xC2" give "B#C". The trailing
                                    // "#" is cut off, and an empty result becomes "B".
                                    String target = "";
                                    for (DeviceCardEntity bean: getCheckBeans()){
                                        if (!TextUtils.isEmpty(bean.fwType)) {
                                            target += (bean.fwType.substring(1, 2)+"#");
                                        }
                                    }
                                    if (!TextUtils.isEmpty(target)){
                                        target = target.substring(0, target.length()-1);
                                    }

                                    target = TextUtils.isEmpty(target) ? "B" : target;

                                    ApiController.getService().getHardwareUpdateInfo(target)
                                            .compose(RxSchedulers.io_main())
                                            .flatMap(ApiController.judgeListData())
                                            .subscribe(new CommonObserver(new ObserverOnNextListener<List<HardwareVersionInfo>>() {
                                                @Override
                                                public void onNext(List<HardwareVersionInfo> o) {
                                                    UpdateDeviceService.mHardwareInfo = o;
                                                    Message msg = Message.obtain();
                                                    msg.what = 0;
                                                    mHandler.sendMessage(msg);
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    UpdateDeviceService.mHardwareInfo = null;
                                                    if (mProgressDialog != null) {
                                                        mProgressDialog.dismiss();
                                                    }
                                                    dismissLoadDialog();
                                                    ToastUtils.makeText("升级失败");
                                                }
                                            }));
                                });
                            });
                        } else {
                            ToastUtils.makeText(getString(R.string.hint_permission));
                        }
                    });

        });
        dialog.setNegativeButton(getString(R.string.cancel), (dialog1, which) -> {
            dialog1.dismiss();
        });
        dialog.create().show();
    }

    public static HardwareVersionInfo mHardwareInfo;

    /**
     * Hands the service binder to the callback on connect; being a static nested class it keeps no
     * implicit reference to the activity, though the callback may capture it. Disconnection is
     * ignored.
     */
    private static class RefreshServiceConnection implements ServiceConnection {
        private SimpleCallback callback;

        public RefreshServiceConnection(SimpleCallback callback) {
            this.callback = callback;
        }


        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (callback != null) {
                callback.callback(service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }
}
