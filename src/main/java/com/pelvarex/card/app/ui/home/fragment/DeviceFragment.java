/*
 * Shows the user's bound cards as a selectable list that can be filtered by online status and by
 * group tab, and runs bind, rename, delete, Bluetooth refresh and firmware update on the selected
 * cards. On each resume the group tabs are loaded first, and then startGetData fetches either
 * every card or one group's cards depending on childId. Each result replaces beans and the adapter
 * list, and then filterType is applied again. beans keeps the full list while a filter hands the
 * adapter a narrower one, so counts and refresh matching read beans. Refresh walks
 * mToRefreshDevices one card at a time through RepeatRefreshUtil1 callbacks, while firmware update
 * downloads files in sequence through mHandler and then posts an UpdateRequest on EventBus, whose
 * progress returns as UpdateResponse events.
 */
package com.pelvarex.card.app.ui.home.fragment;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.google.gson.Gson;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.api.DeviceServiceProvider;
import com.pelvarex.card.app.base.MyBaseFragment;
import com.pelvarex.card.app.blutooth.SendData4;
import com.pelvarex.card.app.blutooth.repeat.IRepeatRefresh;
import com.pelvarex.card.app.blutooth.repeat.RepeatRefreshUtil1;
import com.pelvarex.card.app.blutooth.utils.LogUtils;
import com.pelvarex.card.app.dialog.CommonDialog;
import com.pelvarex.card.app.dialog.DeviceRefreshDialog;
import com.pelvarex.card.app.dialog.FontDownloadDialog;
import com.pelvarex.card.app.dialog.RenameDialog;
import com.pelvarex.card.app.listener.ObserverOnNextListener;
import com.pelvarex.card.app.network.ApiController;
import com.pelvarex.card.app.network.RxSchedulers;
import com.pelvarex.card.app.network.bean.HardwareVersionInfo;
import com.pelvarex.card.app.network.bean.TemplateTypeBean;
import com.pelvarex.card.app.network.observer.CommonObserver;
import com.pelvarex.card.app.popup.UpdateDevicePopup;
import com.pelvarex.card.app.service.RefreshDeviceService;
import com.pelvarex.card.app.service.UpdateDeviceService;
import com.pelvarex.card.app.ui.device.BlueDeviceInfoUtils;
import com.pelvarex.card.app.ui.device.DeviceGroupActivity;
import com.pelvarex.card.app.ui.device.DeviceManageActivity;
import com.pelvarex.card.app.ui.device.callback.SimpleCallback;
import com.pelvarex.card.app.ui.device.entity.BindDeviceParams;
import com.pelvarex.card.app.ui.device.entity.DeleteGroupParams;
import com.pelvarex.card.app.ui.device.entity.DeleteParams;
import com.pelvarex.card.app.ui.device.entity.UpDateParams;
import com.pelvarex.card.app.ui.home.HomeActivity;
import com.pelvarex.card.app.ui.home.adapter.DeviceGroupAdapter;
import com.pelvarex.card.app.ui.home.adapter.FragmentDeviceAdapter;
import com.pelvarex.card.app.ui.meeting.entity.DeviceCardEntity;
import com.pelvarex.card.app.ui.meeting.entity.DeviceGoupEntity;
import com.pelvarex.card.app.ui.meeting.mvp.MeetingTemplatePresenter;
import com.pelvarex.card.app.ui.meeting.mvp.MeetingTemplateView;
import com.pelvarex.card.app.utils.DownloadUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.obtalio.tbcommon.base.entity.CommonEntity;
import com.obtalio.tbcommon.data.TokenCache;
import com.obtalio.tbcommon.net.BaseResultObserver;
import com.obtalio.tbcommon.net.UrlConstants;
import com.obtalio.tbcommon.utils.FileUtils;
import com.obtalio.tbcommon.utils.ToastUtils;
import com.obtalio.tbcommon.weight.BaseSwipeRefreshLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceFragment extends MyBaseFragment {


    @BindView(R.id.fragment_device_all)
    ImageView allIcon;
    @BindView(R.id.fragment_device_listView)
    RecyclerView listView;
    @BindView(R.id.fragment_device_filter_all)
    TextView filterAllText;
    @BindView(R.id.fragment_device_filter_online)
    TextView filterOnlineText;
    @BindView(R.id.fragment_device_filter_uOnline)
    TextView filterUOnlineText;
    @BindView(R.id.device_number)
    TextView number;
    @BindView(R.id.fragment_tag_listView)
    RecyclerView tabListView;
    @BindView(R.id.fragment_tag_all_view)
    View tabAllView;
    @BindView(R.id.fragment_tag_all_text)
    TextView tagAllText;
    @BindView(R.id.refresh)
    BaseSwipeRefreshLayout refresh;

    /**
     * Shows either beans itself (All filter) or a new list built by filterShowBeans, so
     * adapter.getData() and beans can differ in content and length; positions from click listeners
     * index the shown list.
     */
    FragmentDeviceAdapter adapter;
    /**
     * Full card list of the current view (all cards or one group) as last returned by the server
     * or by an UpdateResponse; selection, counts, select-all and refresh matching all read this
     * list.
     */
    private List<DeviceCardEntity> beans = new ArrayList<>();
    /**
     * Assigned only by the all-cards request, not by the group request, so the NFC handler checks
     * a new MAC against every bound card even while a group tab is open.
     */
    private List<DeviceCardEntity> mAllBondDevices = new ArrayList<>();
    private DeviceGroupAdapter groupTabAdapter;
    /**
     * Read by switchtFilterStatus after every reload, so the chosen filter stays in force across
     * refreshes, binds and deletes.
     */
    private int filterType = 0;  //0全部 1在线 2未在线

    /**
     * Id of the checked group tab; empty or null means the all-cards view, and startGetData picks
     * its request from this.
     */
    private String childId;

    /**
     * Static, so it belongs to the class rather than one fragment instance; startRefresh replaces
     * it with a new snapshot of the selected cards and the refresh callbacks index into it.
     */
    public static List<DeviceCardEntity> mToRefreshDevices = new ArrayList<>(); // 需要刷新的设备列表
    /**
     * Reset to 0 by startRefresh and moved on only when the refreshed card is found in beans; the
     * dialog shows it plus one.
     */
    public static int mRefreshingIndex = 0; // 当前正在刷新的设备

    private MeetingTemplatePresenter mPresenter;
    /**
     * Template types from the presenter; null until that request succeeds, in which case
     * getScreenType returns its default and the update request carries null templates.
     */
    private List<TemplateTypeBean> mTemples;

    /**
     * The UpdateRequest last posted to start a firmware update; the update dialog's close button
     * posts it again with active set to false. Stays null until a full download chain has
     * finished.
     */
    private UpdateDeviceService.UpdateRequest mInitRefreshRequest;
    /**
     * Built lazily by initSendData and set back to null when the refresh dialog is dismissed; both
     * device callbacks check for null so results arriving after dismissal are ignored.
     */
    private RepeatRefreshUtil1 mRefreshUtils;
    /**
     * Non-null once UpdateDeviceService has been bound; later updates reuse the bound service
     * instead of binding again, and onDestroy unbinds it.
     */
    private ServiceConnection mUpdateServiceConnection;
    /**
     * Progress dialog of the Bluetooth refresh run; its dismiss listener sets this to null, so
     * every run builds a new one.
     */
    FontDownloadDialog mProgressDialog;
    /**
     * Progress dialog for the firmware update; onReceive(UpdateResponse) rebuilds it if it is
     * null.
     */
    private DeviceRefreshDialog mProgressDialogUpdate;

    @Override
    public int setContentLayoutId() {
        return R.layout.fragment_device;
    }

    @Override
    protected boolean registerEventBus() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initListView();

        getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            public void onResume() {
                // When HomeActivity.sIsNfcProcessing is set, this one resume skips the reload and
                // clears the flag, so only the following resume reloads again.
                if (HomeActivity.sIsNfcProcessing) {
                    HomeActivity.sIsNfcProcessing = false;
                } else {
                    getDeviceGroupRequest();
                }
            }
        });

    }

    @Override
    public void initData() {
        // Order matters here: Bluetooth setup first, then the adapter is given beans, then
        // template types are requested, and last the update dialog is built.
        SendData4.initBlueTooth(getActivity());
        // adapter 与 beans 共用同一个列表
        beans = new ArrayList<>();
        adapter.setNewInstance(beans);
        // Starts with the All tab highlighted, matching childId being null.
        setTabAllStatus(true);
        // Only the success callback stores anything; presenter messages are dropped.
        mPresenter = new MeetingTemplatePresenter(new MeetingTemplateView() {
            @Override
            public Context getContexts() {
                return getActivity();
            }

            @Override
            public void getMeetingTemplateTypeSuccess(List<TemplateTypeBean> data) {
                mTemples = data;
            }

            @Override
            public void showMsg(String msg) {

            }
        });
        // Template types are fetched once here; getScreenType needs them to turn a device-name
        // code into a screen type during refresh.
        requestHttpData(o -> {
            mPresenter.getMeetingTemplateTypeList();
        });
        mProgressDialogUpdate = new DeviceRefreshDialog(getActivity());
        mProgressDialogUpdate.setDescription(getString(R.string.device_updating));
        // Closing by hand posts the stored UpdateRequest with active false; before any update has
        // started the request is null and nothing is posted.
        mProgressDialogUpdate.setManualCloseListener(view -> {
            if (mInitRefreshRequest == null) {
                return;
            }
            mInitRefreshRequest.active = false;
            EventBus.getDefault().post(mInitRefreshRequest);
        });
    }

    private void initListView() {

        //初始化刷新
        refresh.setOnRefreshListener(() -> mHandler.postDelayed(this::startGetData, 50));

        //初始化设备列表
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new FragmentDeviceAdapter();
        listView.setAdapter(adapter);
        View noDataView = View.inflate(getActivity(), R.layout.no_metting_layout, null);
        TextView textTips = noDataView.findViewById(R.id.textTips);
        textTips.setText(R.string.no_device_to_add);
        adapter.setEmptyView(noDataView);
        // Each full data change on the adapter recomputes the select-all icon and the three filter
        // counts.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                setAllIconStatus();

            }
        });
        // Load-more repeats the full request rather than fetching a page; each response then calls
        // loadMoreEnd, so no further pages are asked for.
        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> startGetData());
        adapter.getLoadMoreModule().setAutoLoadMore(true);

        // Toggles selection on the shown row; filtered lists hold the same entity objects as
        // beans, so getCheckBeans sees the change in every filter.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            DeviceCardEntity entity = adapter.getData().get(position);
            entity.isSelect = !entity.isSelect;
            setAllIconStatus();
            adapter1.notifyDataSetChanged();
        });

        // Long press opens the rename dialog with the row's current name and its position in the
        // shown list.
        adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                showReGroupName(DeviceFragment.this.adapter.getData().get(position).name, position);
                return true;
            }
        });

        //初始化标签列表
        tabListView.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public void setOrientation(int orientation) {
                super.setOrientation(HORIZONTAL);
            }
        });
        groupTabAdapter = new DeviceGroupAdapter();
        // Clicking an unchecked tab clears all other checks, checks this one, stores its id in
        // childId and loads that group; clicking the already checked tab does nothing.
        groupTabAdapter.setOnItemClickListener((adapter1, view, position) -> {
            DeviceGoupEntity entity = groupTabAdapter.getData().get(position);
            if (!entity.isCheck) {
                initTabListCheckStatus();
                entity.isCheck = true;
                adapter1.notifyDataSetChanged();
                childId = entity.id;
                startGetData();
            }

        });
        // Any change to the tab data re-evaluates whether the All tab should look selected.
        groupTabAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                switchTabAll();
            }
        });

        tabListView.setAdapter(groupTabAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        if (mUpdateServiceConnection != null && getActivity() != null) {
            getActivity().unbindService(mUpdateServiceConnection);
            mUpdateServiceConnection = null;
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceive(HomeActivity.NfcMac onReceive) {
        if (null == beans) {
            return;
        }
        // Checks mAllBondDevices, the last all-cards result, so a card sitting in another group
        // still counts as bound; the first match stops the handler.
        if (mAllBondDevices != null && mAllBondDevices.size() > 0) {
            for (DeviceCardEntity item : mAllBondDevices) {
                boolean isBinded = item.equalsMac(onReceive.mac);
                if (isBinded) {
                    ToastUtils.makeText(getString(R.string.device_search_item_but4));
                    return;
                }
            }
        }

        BleDevice cache = null;
        // 先在本地缓存中查找设备
        for (final BleDevice device : RefreshDeviceService.mLocalDeviceCache) {
            // Colons and spaces are stripped from both sides first, so a MAC written with
            // separators matches the same hex digits written without them; the comparison stays
            // case-sensitive.
            if (device.getMac().replaceAll(":", "").replaceAll(" ", "").equals(onReceive.mac.replaceAll(":", "").replaceAll(" ", ""))) {
                // 找到设备
                cache = device;
                break;
            }
        }
        // A cached device is bound straight away; otherwise Bluetooth is checked and a scan is
        // started.
        if (null != cache) {
            bindDeviceToUser(cache);
        } else {
            //检测蓝牙
            SendData4.checkBluetooth(getActivity(), o -> {
                // 开始扫描
                SendData4.initScanConfig(30000L);
                // A scan still in progress is cancelled first, since a new scan starts right
                // after.
                if (BleManager.getInstance().getScanSate() != BleScanState.STATE_IDLE) {
                    BleManager.getInstance().cancelScan();
                }

                BleManager.getInstance().scan(new BleScanCallback() {
                    @Override
                    public void onScanStarted(boolean success) {
                        if (success) {
                            // The loading dialog is shown only when the scan really started;
                            // onScanFinished hides it.
                            mUIController.showLoadDialog();
                        }
                    }

                    @Override
                    public void onLeScan(BleDevice bleDevice) {
                        super.onLeScan(bleDevice);
                    }

                    @Override
                    public void onScanning(BleDevice device) {
                        // Devices with a null result or a name rejected by SendData4's name check
                        // are ignored entirely.
                        if (device == null || !SendData4.isBoeDevice(device.getName())) return;
                        // Adds the device to the shared cache unless already contained, so a later
                        // NFC read for it can bind without scanning.
                        if (!RefreshDeviceService.mLocalDeviceCache.contains(device)) {
                            RefreshDeviceService.mLocalDeviceCache.add(device);
                        }
                        // 如果在扫描结果中找到该设备
                        if (device.getMac().replaceAll(":", "").replaceAll(" ", "").equals(onReceive.mac.replaceAll(":", "").replaceAll(" ", ""))) {
                            // 停止扫描
                            BleManager.getInstance().cancelScan();
                            // Once the wanted MAC appears the scan is cancelled and the device is
                            // bound from inside the scan callback.
                            bindDeviceToUser(device);
                        }
                    }

                    @Override
                    public void onScanFinished(List<BleDevice> scanResultList) {
                        mUIController.dismissLoadDialog();
                    }
                });
            });
        }
    }

    /**
     * At most one rename dialog is kept; an open one is dismissed before a new one is built.
     */
    RenameDialog renameDialog;

    /**
     * Renames the card at a shown position: the new name is put on the entity at once and sent to
     * the server, and put back to oldName if the request fails.
     */
    private void showReGroupName(String oldName, int position) {
        if (renameDialog != null) {
            renameDialog.dismiss();
            renameDialog = null;
        }
        renameDialog = new RenameDialog(Objects.requireNonNull(getActivity()));
        renameDialog.show();
        renameDialog.setTitle(getActivity().getResources().getString(R.string.device_name));
        renameDialog.setInputStr(oldName);

        renameDialog.setDialogLeftBtn((dialog1) -> dialog1.dismiss());
        renameDialog.setDialogRightBtn((dialog1) -> {
            String newName = dialog1.getInputStr();
            dialog1.dismiss();
            // An empty name is refused with a toast and leaves the card as it was.
            if (TextUtils.isEmpty(newName)) {
                ToastUtils.makeText(getString(R.string.device_empty_hint_2));
                return;
            }
            // Edits the entity object itself, so beans sees the new name as well because both
            // lists hold the same objects.
            adapter.getData().get(position).name = newName;
            adapter.notifyItemChanged(position);
            //更新接口
            mUIController.showLoadDialog();
            requestHttpData(o -> {
                // Only the edited card is sent, read again from the adapter at the same position
                // when the request runs.
                List<DeviceCardEntity> list = new ArrayList<>();
                list.add(adapter.getData().get(position));
                UpDateParams changeNameParams = new UpDateParams();
                changeNameParams.cards = list;
                ApiController.getService().updataCard(TokenCache.getToken(), changeNameParams).compose(RxSchedulers.io_main())
                        .flatMap(ApiController.judgeData(String.class))
                        .subscribe(new CommonObserver(new ObserverOnNextListener<String>() {
                            @Override
                            public void onNext(String data) {
                                mUIController.dismissLoadDialog();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // On failure the same object gets oldName back, undoing the edit
                                // shown in the list.
                                list.get(0).name = oldName;
                                adapter.notifyDataSetChanged();
                                mUIController.dismissLoadDialog();
                            }
                        }));

            });


        });
    }

    /**
     * Single reload entry point: empty childId loads every card, otherwise only the cards of that
     * group; pull-to-refresh, load-more, tab clicks, deletes and binds all come through here.
     */
    final void startGetData() {
        if (TextUtils.isEmpty(childId)) {
            getUserAllCardRequest();
        } else {
            getChildDeviceRequest(childId);
        }
    }

    @OnClick({R.id.fragment_device_all, R.id.fragment_device_all_text, R.id.fragment_device_filter_all, R.id.fragment_device_filter_online,
            R.id.fragment_device_filter_uOnline, R.id.fragment_device_search, R.id.fragment_tag_more, R.id.fragment_tag_all,
            R.id.fragment_device_delete, R.id.fragment_device_more, R.id.fragment_device_refresh})
    void onClick(View view) {
        // One handler for every toolbar button; the filter buttons only set filterType and
        // re-filter beans without a server request.
        switch (view.getId()) {
            case R.id.fragment_device_all:
            case R.id.fragment_device_all_text:
                // Select-all toggle: when every shown row is selected, all cards in beans are
                // cleared, otherwise all are selected; with a filter showing 2 of 5 cards, both
                // selected, all 5 get cleared.
                if (ifAllStatus()) {
                    setAllStatus(false);
                } else {
                    setAllStatus(true);
                }
                break;
            case R.id.fragment_device_filter_all:
                filterType = 0;
                switchtFilterStatus();
                break;
            case R.id.fragment_device_filter_online:
                filterType = 1;
                switchtFilterStatus();
                break;
            case R.id.fragment_device_filter_uOnline:
                filterType = 2;
                switchtFilterStatus();
                break;
            // Returns to the all-cards view by unchecking every tab, clearing childId and
            // reloading.
            case R.id.fragment_tag_all:
                initTabSelectStatus();
                childId = null;
                startGetData();
                break;
            case R.id.fragment_device_search:
                DeviceManageActivity.start(getActivity());
                break;
            case R.id.fragment_tag_more:
                DeviceGroupActivity.start(getActivity());
                break;
            // In a group, delete sends the group delete request with the group id and no confirm
            // dialog; in the all view deleteDevice asks first.
            case R.id.fragment_device_delete:
                if (!TextUtils.isEmpty(childId)) {//分组中
                    deleteGroupDevice(childId);
                } else {//全部设备中
                    deleteDevice();
                }
                break;
            case R.id.fragment_device_more:
                updateDevice();
                break;
            case R.id.fragment_device_refresh:
                startRefresh();
                break;
        }
    }

    /**
     * 初始化分组标签选择状态
     */
    private void initTabSelectStatus() {
        // With no tabs the All tab is highlighted; otherwise every tab is unchecked. Either way
        // the All tab ends highlighted.
        if (null == groupTabAdapter || groupTabAdapter.getData().size() < 1) {
            setTabAllStatus(true);
        } else {
            for (DeviceGoupEntity entity : groupTabAdapter.getData()) {
                entity.isCheck = false;
            }
        }
        groupTabAdapter.notifyDataSetChanged();
        setTabAllStatus(true);
    }

    private void switchTabAll() {
        // The All tab looks selected when there are no tabs or none is checked; the first checked
        // tab found turns it off and returns.
        boolean status = true;
        if (null == groupTabAdapter) {
            status = true;
        } else {
            List<DeviceGoupEntity> data = groupTabAdapter.getData();
            status = data == null || data.size() < 1;
            if (!status) {
                for (DeviceGoupEntity entity : data) {
                    if (entity.isCheck) {
                        setTabAllStatus(false);
                        return;
                    } else {
                        status = true;
                    }
                }
            }
        }

        setTabAllStatus(status);
    }

    /**
     * 重置tab默认状态
     */
    private void initTabListCheckStatus() {
        // Unlike initTabSelectStatus, this leaves the All tab and the adapter alone; the caller
        // checks the new tab and notifies.
        if (null == groupTabAdapter || groupTabAdapter.getData() == null || groupTabAdapter.getData().size() < 1) {
            return;
        }

        for (DeviceGoupEntity entity : groupTabAdapter.getData()) {
            entity.isCheck = false;
        }
    }

    /**
     * 设置所有项按钮状态
     */
    private void setTabAllStatus(boolean status) {
        // INVISIBLE keeps the indicator's layout space, so switching state does not move the tab
        // text.
        tabAllView.setVisibility(status ? View.VISIBLE : View.INVISIBLE);
        tagAllText.setTextColor(status ? getColorRes(R.color.color333) : getColorRes(R.color.color999));
        tagAllText.getPaint().setFakeBoldText(status);
    }

    /**
     * 设置所有状态
     */
    private void setAllStatus(boolean status) {
        // Applies to every card in beans, including cards hidden by the current filter; an empty
        // list does nothing.
        if (beans == null || beans.size() < 1)
            return;
        for (DeviceCardEntity entity : beans) {
            entity.isSelect = status;
        }
        setAllIconStatus();
        adapter.notifyDataSetChanged();
    }


    private List<DeviceCardEntity> getCheckBeans() {
        // Returns a new list of the selected cards in beans order, or an empty list; the loop runs
        // over a copy of beans, and this method is also called on the io scheduler from
        // getUserAllCardRequest.
        if (beans == null || beans.size() < 1) {
            return new ArrayList<>();
        } else {
            List<DeviceCardEntity> result = new ArrayList<>();
            for (DeviceCardEntity entity : new ArrayList<>(beans)) {
                if (entity.isSelect) {
                    result.add(entity);
                }
            }
            return result;
        }
    }

    private void setAllIconStatus() {
        // Counts come from beans, not the shown list, so the filter labels keep full totals while
        // a filter is active. Only status "online" counts as online, so a null status counts as
        // offline: statuses online, offline and null give 3 total, 1 online, 2 offline.
        allIcon.setBackgroundResource(ifAllStatus() ? R.mipmap.checkbox_selected3x : R.mipmap.checkbox3x);
        if (null == beans) {
            beans = new ArrayList<>();
        }
        int size = beans.size();
        filterAllText.setText(getString(R.string.fragment_device_filter1) + " " + size);

        number.setText(getString(R.string.fragment_device_hint1) + " " + size + " " + getString(R.string.fragment_device_hint2));
        int onLine = 0;
        int uOnLine = 0;
        for (DeviceCardEntity entity : beans) {
            if (entity.status != null && entity.status.equals("online")) {
                onLine++;
            } else {
                uOnLine++;
            }
        }
        filterOnlineText.setText(getString(R.string.fragment_device_filter2) + " " + onLine);
        filterUOnlineText.setText(getString(R.string.fragment_device_filter3) + " " + uOnLine);
    }

    private boolean ifAllStatus() {
        // True only when the shown list is non-empty and every row is selected; the loop stops at
        // the first unselected row, and an empty list gives false.
        List<DeviceCardEntity> list = adapter.getData();
        boolean result = false;
        if (list.size() > 0) {
            for (DeviceCardEntity entity : list) {
                if (!entity.isSelect) {
                    result = false;
                    break;
                } else {
                    result = true;
                }
            }
        }
        return result;
    }

    private void initFilterStatus() {
        // Puts all three filter chips back to the grey style before switchtFilterStatus highlights
        // the active one.
        filterAllText.setTextColor(getColorRes(R.color.color666));
        filterAllText.setBackgroundResource(R.drawable.gray_f2f4f6_roud180_back);

        filterOnlineText.setTextColor(getColorRes(R.color.color666));
        filterOnlineText.setBackgroundResource(R.drawable.gray_f2f4f6_roud180_back);

        filterUOnlineText.setTextColor(getColorRes(R.color.color666));
        filterUOnlineText.setBackgroundResource(R.drawable.gray_f2f4f6_roud180_back);

    }

    private void switchtFilterStatus() {
        // 筛选时关闭加载更多
        adapter.getLoadMoreModule().setEnableLoadMore(false);

        initFilterStatus();
        switch (filterType) {
            case 0:
                filterAllText.setTextColor(getColorRes(R.color.color_59b2f4));
                filterAllText.setBackgroundResource(R.drawable.green_device_filter_back);
                // The All filter gives the adapter beans itself, so selection and edits act on
                // beans directly.
                adapter.setNewInstance(beans);
                adapter.notifyDataSetChanged();
                adapter.getLoadMoreModule().setEnableLoadMore(false);
                refresh.setEnabled(true);
                break;
            case 1:
                filterOnlineText.setTextColor(getColorRes(R.color.color_59b2f4));
                filterOnlineText.setBackgroundResource(R.drawable.green_device_filter_back);
                // Online and offline filters give the adapter a new list built from beans.
                filterShowBeans(true);
                adapter.getLoadMoreModule().setEnableLoadMore(false);
                refresh.setEnabled(false);
                break;
            case 2:
                filterUOnlineText.setTextColor(getColorRes(R.color.color_59b2f4));
                filterUOnlineText.setBackgroundResource(R.drawable.green_device_filter_back);
                filterShowBeans(false);
                adapter.getLoadMoreModule().setEnableLoadMore(false);
                refresh.setEnabled(false);
                break;

        }
    }

    /*
     * 获取分组列表
     * */
    private void getDeviceGroupRequest() {
        // The loading dialog opened here is closed by the card request that startGetData starts at
        // the end.
        mUIController.showLoadDialog();
        requestHttpData("1", getProvider(DeviceServiceProvider.class).getUserCardGroup(),
                new BaseResultObserver<CommonEntity<List<DeviceGoupEntity>>>() {
                    @Override
                    protected void onRequestComplete(CommonEntity<List<DeviceGoupEntity>> commonEntity) {
                        if (null != commonEntity && commonEntity.isReqSuccess() && groupTabAdapter != null) {
                            // Tab state is carried over only when tabs were already shown; on the
                            // first load the server list is used as it is.
                            if (groupTabAdapter.getData().size() > 0) {
                                if (commonEntity.data != null) {
                                    //先找到已选中的分组
                                    int tagIndex = -1;
                                    int size = groupTabAdapter.getData().size();
                                    for (int i = 0; i < size; i++) {
                                        DeviceGoupEntity entity = groupTabAdapter.getData().get(i);
                                        if (entity.isCheck) {
                                            if (commonEntity.data.contains(entity)) {
                                                tagIndex = i;
                                                break;
                                            }
                                        }
                                    }
                                    // If no tab was checked, or the checked tab is gone from the
                                    // server list, the view falls back to All and childId is
                                    // cleared before the reload.
                                    if (tagIndex < 0) {
                                        initTabSelectStatus();
                                        childId = null;
                                    } else {
                                        // Otherwise each old tab object replaces its equal in the
                                        // new list, so the old isCheck flag carries over to the
                                        // tabs shown next.
                                        for (DeviceGoupEntity entity : groupTabAdapter.getData()) {
                                            int indexOf = commonEntity.data.indexOf(entity);
                                            if (indexOf >= 0) {
                                                commonEntity.data.set(indexOf, entity);
                                            }
                                        }
                                    }
                                } else {
                                    initTabSelectStatus();
                                    childId = null;
                                }
                            }
                            // setNewInstance fires the observer's onChanged, which runs
                            // switchTabAll to match the All tab's look.
                            groupTabAdapter.setNewInstance(commonEntity.data);
                        }
                        // Runs whether or not the group response succeeded, as long as
                        // onRequestComplete is reached.
                        startGetData();// 重新获取设备数据
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                    }
                }, true);
    }

    /*
     * 将选择List转换成json字符串
     * */
    private String checkParamsToJson() {
        // Returns the selected cards as a JSON array, or an empty string when none are selected.
        List<DeviceCardEntity> deviceCardEntities = getCheckBeans();
        if (deviceCardEntities.size() > 0) {
            return new Gson().toJson(deviceCardEntities);
        } else {
            return "";
        }
    }

    private String checkParamsToIds() {
        // With nothing selected Gson turns the empty id list into "[]", which callers test for
        // along with an empty string.
        List<DeviceCardEntity> deviceCardEntities = getCheckBeans();
        List<String> deviceCardIdList = new ArrayList<>();
        if (deviceCardEntities.size() > 0) {
            for (DeviceCardEntity deviceCardEntity : deviceCardEntities) {
                // 添加数据到新的数组中
                deviceCardIdList.add(deviceCardEntity.id);
            }
        }
        return new Gson().toJson(deviceCardIdList);
    }

    private List<String> checkParamsToIds(int i) {
        // Gives the same ids as checkParamsToIds() but as a List, which the delete params take.
        StringBuffer sb = new StringBuffer();
        List<DeviceCardEntity> deviceCardEntities = getCheckBeans();
        List<String> deviceCardIdList = new ArrayList<>();
        if (deviceCardEntities.size() > 0) {
            for (DeviceCardEntity deviceCardEntity : deviceCardEntities) {
                // 添加数据到新的数组中
                deviceCardIdList.add(deviceCardEntity.id);
            }
        }
        new Gson().toJson(deviceCardIdList);
        return deviceCardIdList;
    }

    /*
     * 删除分组设备
     * */
    private void deleteGroupDevice(String location_id) {
        // An empty selection gives "[]" here, so a toast asks the user to pick a card and nothing
        // is sent.
        if (TextUtils.isEmpty(checkParamsToIds()) || checkParamsToIds().equals("[]")) {
            showToast(getString(R.string.plase_choose_one_device));
            return;
        }
        DeleteGroupParams params = new DeleteGroupParams();
        params.card_ids = checkParamsToIds(1);
        params.location_id = location_id;
        mUIController.showLoadDialog();
        requestHttpData("3", getProvider(DeviceServiceProvider.class).deleteGroupCard(params),
                new BaseResultObserver<CommonEntity<String>>() {
                    @Override
                    protected void onRequestComplete(CommonEntity<String> commonEntity) {
                        // The dialog is closed whatever the result; on success startGetData
                        // reloads the group.
                        mUIController.dismissLoadDialog();
                        if (null != commonEntity && commonEntity.isReqSuccess()) {
                            startGetData();
                        }
                    }
                }, true);
    }

    private void deleteDevice() {
        // Asks for confirmation, then deletes the selected cards and reloads on success.
        String idListString = checkParamsToIds();
        if (TextUtils.isEmpty(idListString) || idListString.equals("[]")) {
            showToast(getString(R.string.plase_choose_one_device));
            return;
        }

        new CommonDialog(Objects.requireNonNull(getActivity()))
                .setDialogMessage(getString(R.string.str_delete_device_tip))
                .setDialogLeftBtn(getString(R.string.str_cancel))
                .setDialogRightBtn(getString(R.string.str_ok))
                .setDialogLeftBtn((dialog1) -> dialog1.dismiss())
                .setDialogRightBtn((dialog1) -> {
                    dialog1.dismiss();

                    // The ids sent are read again when the user confirms, not when the dialog
                    // opened.
                    DeleteParams params = new DeleteParams();
                    List<String> list = checkParamsToIds(1);
                    String json = new Gson().toJson(list);
                    params.card_ids = checkParamsToIds(1);
                    mUIController.showLoadDialog();
                    requestHttpData("3", getProvider(DeviceServiceProvider.class).deleteCard(params),
                            new BaseResultObserver<CommonEntity<String>>() {
                                @Override
                                protected void onRequestComplete(CommonEntity<String> commonEntity) {
                                    mUIController.dismissLoadDialog();
                                    if (null != commonEntity && commonEntity.isReqSuccess()) {
                                        startGetData();
                                    }
                                }
                            }, true);

                })
                .show();
    }

    /*
     * 获取分组设备列表(下拉刷新,上拉加载)
     * */
    private void getChildDeviceRequest(String location_id) {
        requestHttpData("11", getProvider(DeviceServiceProvider.class).getUserCardChild(location_id),
                new BaseResultObserver<CommonEntity<List<DeviceCardEntity>>>() {
                    @Override
                    protected void onRequestComplete(CommonEntity<List<DeviceCardEntity>> commonEntity) {
                        // The refresh spinner and load-more state are reset before the result is
                        // checked, so a failed response still stops them.
                        refresh.stopRefresh();
                        adapter.getLoadMoreModule().loadMoreComplete();
                        if (null != commonEntity && commonEntity.isReqSuccess()) {
                            // Selection carries over by matching new cards against the shown list,
                            // so a selected card stays selected after the reload; only shown rows
                            // are matched, so with a filter active, selection on hidden cards is
                            // lost.
                            if (commonEntity.data != null && adapter.getData().size() > 0) {
                                List<DeviceCardEntity> originList = new ArrayList<>(adapter.getData());
                                for (DeviceCardEntity item : originList) {
                                    if (commonEntity.data.contains(item)) {
                                        commonEntity.data.get(commonEntity.data.indexOf(item)).isSelect = item.isSelect;
                                    }
                                }
                            }
                            // beans and the adapter get the same new list before the filter is
                            // applied again.
                            beans = commonEntity.data;
                            adapter.setNewInstance(commonEntity.data);
                            adapter.getLoadMoreModule().loadMoreEnd(false);
                            switchtFilterStatus();
                            adapter.notifyDataSetChanged();
                        }
                        // Closed whether the response succeeded or not.
                        mUIController.dismissLoadDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mUIController.dismissLoadDialog();
                    }
                }, true);
    }

    /*
     * 获取所有设备列表(下拉刷新,上拉加载)
     * */
    private void getUserAllCardRequest() {
        requestHttpData("1", getProvider(DeviceServiceProvider.class).getUserCards(),
                new BaseResultObserver<CommonEntity<List<DeviceCardEntity>>>() {
                    @Override
                    protected void onRequestComplete(CommonEntity<List<DeviceCardEntity>> commonEntity) {
                        refresh.stopRefresh();
                        adapter.getLoadMoreModule().loadMoreComplete();
                        // A failed response leaves the current list as it is and only closes the
                        // dialog.
                        if (null == commonEntity || !commonEntity.isReqSuccess()) {
                            mUIController.dismissLoadDialog();
                            return;
                        }

                        // Marks each card of the new list that equals a selected card in beans, so
                        // hidden cards keep their selection too: old selection A and C with new
                        // data A, B, C leaves A and C selected. This runs on the io scheduler and
                        // emits one value; the list swap happens on the main thread.
                        ObservableOnSubscribe<Integer> subscribe = emitter -> {
                            if (getCheckBeans().size() > 0 && adapter.getData().size() > 0 && commonEntity.data != null) {
                                List<DeviceCardEntity> oldData = new ArrayList<>(getCheckBeans());
                                for (DeviceCardEntity item : oldData) {
                                    int i = commonEntity.data.indexOf(item);
                                    if (i > -1) {
                                        commonEntity.data.get(i).isSelect = true;
                                    }
                                }
                            }
                            emitter.onNext(0);
                        };

                        Observable.create(subscribe).subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(integer -> {
                                    beans = commonEntity.data;
                                    adapter.setNewInstance(commonEntity.data);
                                    adapter.getLoadMoreModule().loadMoreEnd(false);
                                    // mAllBondDevices is refreshed only on this path, giving the
                                    // NFC handler the full bound list.
                                    mAllBondDevices = commonEntity.data;
                                    switchtFilterStatus();
                                    adapter.notifyDataSetChanged();
                                    mUIController.dismissLoadDialog();
                                });
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mUIController.dismissLoadDialog();
                    }
                }, true);
    }

    private void filterShowBeans(boolean onlyOnlineFlags) {
        // Builds a new list from beans: online cards when the flag is true, otherwise every card
        // whose status is not "online", null status included.
        List<DeviceCardEntity> showList = new ArrayList<>();
        if (beans != null && beans.size() > 0) {
            for (DeviceCardEntity entity : beans) {
                if (onlyOnlineFlags) {
                    if ("online".equals(entity.status)) {
                        showList.add(entity);
                    }
                } else {
                    if (!"online".equals(entity.status)) {
                        showList.add(entity);
                    }
                }
            }
        }
        adapter.setNewInstance(showList);
        adapter.notifyDataSetChanged();
    }

    private void updateDevice() {

        // Needs at least one selected card; after the popup action and a Bluetooth check the
        // service is bound once and the update starts from onServiceConnected, or starts at once
        // if already bound.
        if (getCheckBeans().size() == 0) {
            ToastUtils.makeText(getString(R.string.plase_choose_one_device));
            return;
        }
        UpdateDevicePopup updateDevicePopup = new UpdateDevicePopup(Objects.requireNonNull(getActivity()));
        updateDevicePopup.setListener(i -> SendData4.checkBluetooth(getActivity(), o -> {
            if (mUpdateServiceConnection != null) {
                startUpdateDevice();
                return;
            }
            Intent updateIntent = new Intent(getActivity(), UpdateDeviceService.class);
            mUpdateServiceConnection = new DeviceFragment.RefreshServiceConnection(o1 -> {
                startUpdateDevice();
            });
            getActivity().bindService(updateIntent, mUpdateServiceConnection, Context.BIND_AUTO_CREATE);
        }));
        updateDevicePopup.show();
    }

    private void startUpdateDevice() {

        if (getCheckBeans().size() == 0) {
            ToastUtils.makeText(getString(R.string.plase_choose_one_device));
            return;
        }

        AlertDialog.Builder mDialog = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        mDialog.setMessage(getString(R.string.device_updating_warning));
        mDialog.setPositiveButton(getString(R.string.but_ok), (di, i) -> {
            di.dismiss();

            RxPermissions rxPermissions = new RxPermissions(getActivity());
            rxPermissions.setLogging(false);
            rxPermissions
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(aBoolean -> {
                        if (aBoolean) {
                            SendData4.checkBluetooth(getActivity(), o -> {
                                showLoadDialog();
                                requestHttpData(o1 -> {
                                    // Takes the second character of each selected card's fwType
                                    // and joins them with '#', then drops the last '#': fwType
                                    // values "XB1" and "XC2" give "B#C". Cards with an empty
                                    // fwType are skipped.
                                    String hwTypes = "";
                                    for (DeviceCardEntity item : getCheckBeans()) {
                                        if (!TextUtils.isEmpty(item.fwType)) {
                                            hwTypes += item.fwType.substring(1, 2) + "#";
                                        }
                                    }
                                    // 去除末尾的#
                                    if (!TextUtils.isEmpty(hwTypes)) {
                                        hwTypes = hwTypes.substring(0, hwTypes.length() - 1);
                                    }
                                    // With no usable fwType at all the request falls back to the
                                    // type "B".
                                    if (TextUtils.isEmpty(hwTypes)) {
                                        hwTypes = "B";
                                    }
                                    ApiController.getService().getHardwareUpdateInfo(hwTypes).compose(RxSchedulers.io_main())
                                            .flatMap(ApiController.judgeListData())
                                            .subscribe(new CommonObserver(new ObserverOnNextListener<List<HardwareVersionInfo>>() {
                                                @Override
                                                public void onNext(List<HardwareVersionInfo> hardwareVersionInfos) {
                                                    UpdateDeviceService.mHardwareInfo = hardwareVersionInfos;
                                                    // A freshly obtained Message has arg1 0, so the
                                                    // download chain starts at the first firmware entry.
                                                    Message msg = Message.obtain();
                                                    msg.what = 0;
                                                    mHandler.sendMessage(msg);
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    // A failed lookup clears the firmware list and
                                                    // closes both dialogs.
                                                    UpdateDeviceService.mHardwareInfo = null;
                                                    dismissLoadDialog();
                                                    if (mProgressDialog != null) {
                                                        mProgressDialog.dismiss();
                                                    }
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
        mDialog.setNegativeButton(getString(R.string.cancel), (di, i) -> di.dismiss());
        mDialog.create().show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceive(UpdateDeviceService.UpdateResponse response) {
        // The subscription already runs on the main thread, so runOnUiThread runs the block at
        // once.
        Objects.requireNonNull(getActivity()).runOnUiThread(() -> {
            if (response.isComplete) {
                if (mProgressDialogUpdate != null && mProgressDialogUpdate.isShowing()) {
                    mProgressDialogUpdate.dismiss();
                }
                // beans is replaced but not handed to the adapter directly; switchtFilterStatus
                // gives it to the adapter or builds the filtered list from it.
                beans = response.responseData;
                switchtFilterStatus();
            } else {
                // The dialog is rebuilt if missing; its close action posts mInitRefreshRequest
                // with active false.
                if (mProgressDialogUpdate == null) {
                    mProgressDialogUpdate = new DeviceRefreshDialog(getActivity());
                    mProgressDialogUpdate.setDescription(getString(R.string.device_updating));
                    mProgressDialogUpdate.setManualCloseListener(view -> {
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

    /*
     * 将设备绑定到当前用户
     * */
    final void bindDeviceToUser(BleDevice mac) {
        // Registers a scanned device to the user: it becomes a card named after the app with its
        // MAC in short form, is sent as a one-card JSON body, and on success the view resets to
        // the All filter with no group and reloads.
        DeviceCardEntity entity = bleConvertCard(mac);
        entity.name = getResources().getString(R.string.app_name);
        entity.mac = entity.getSimpleMac();
        List<DeviceCardEntity.Params> sendList = new ArrayList<>();

        sendList.add(entity.getRequestParams());
        BindDeviceParams params = new BindDeviceParams();
        params.cards = sendList;
        String param = new Gson().toJson(params);
        // The params are serialised with Gson and sent as an application/json request body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), param);

        mUIController.showLoadDialog();
        requestHttpData("6", getProvider(DeviceServiceProvider.class).addUserCards(body),
                new BaseResultObserver<CommonEntity<List<DeviceCardEntity>>>() {
                    @Override
                    protected void onRequestComplete(CommonEntity<List<DeviceCardEntity>> listCommonEntity) {
                        if (listCommonEntity != null && listCommonEntity.isReqSuccess() && listCommonEntity.data != null &&
                                listCommonEntity.data.size() > 0) {
                            ToastUtils.makeText(getString(R.string.device_bind_success));
                            // Sets filterType to 0 and styles the chips by hand instead of calling
                            // switchtFilterStatus; the reload that follows applies the All filter.
                            filterType = 0;
                            filterAllText.setTextColor(getColorRes(R.color.color_59b2f4));
                            filterAllText.setBackgroundResource(R.drawable.green_device_filter_back);

                            filterOnlineText.setTextColor(getColorRes(R.color.color666));
                            filterOnlineText.setBackgroundResource(R.drawable.gray_f2f4f6_roud180_back);

                            filterUOnlineText.setTextColor(getColorRes(R.color.color666));
                            filterUOnlineText.setBackgroundResource(R.drawable.gray_f2f4f6_roud180_back);
                            childId = null;
                            startGetData();
                        } else {
                            // A success response with no cards counts as a failed bind.
                            ToastUtils.makeText(getString(R.string.device_search_item_but3));
                        }
                        mUIController.dismissLoadDialog();
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        super.onRequestError(e);
                        ToastUtils.makeText(getString(R.string.device_search_item_but3));
                        mUIController.dismissLoadDialog();
                    }
                }, true);
    }

    /**
     * 是否被绑定
     */
    private DeviceCardEntity isBind(DeviceCardEntity entity) {
        // Returns the card in beans matching the MAC by equalsMac, or null; only the current
        // view's list is searched.
        if (beans != null && beans.size() != 0) {
            for (DeviceCardEntity item : beans) {
                if (item.equalsMac(entity.getMac())) {
                    return item;
                }
            }
        }
        return null;
    }

    private DeviceCardEntity bleConvertCard(BleDevice bleDevice) {
        // Builds a card from a scan result with placeholder battery and version, status online,
        // and screen and firmware types derived from the name; a null device gives null.
        if (bleDevice == null)
            return null;
        DeviceCardEntity entity = new DeviceCardEntity();
        entity.mac = bleDevice.getMac();
        entity.name = bleDevice.getName();
        // For names passing SendData4's name check, the last '_' and everything after it are cut,
        // so "NAME_X_01" becomes "NAME_X".
        if (!TextUtils.isEmpty(entity.name) && SendData4.isBoeDevice(entity.name)) {
            entity.name = entity.name.substring(0, entity.name.lastIndexOf("_"));
        }
        entity.status = "online";
        entity.battery = "--";
        entity.screenType = entity.createScreenTypeFromName();
        entity.fwType = entity.getFwTypeFromName();
        entity.isBind = isBind(entity) != null;
        entity.version = "--";
        return entity;
    }

    /**
     * Static, so it keeps no reference to the fragment; it only hands the binder to the callback
     * on connect and does nothing on disconnect.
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

    private String getScreenType(String typeStr) {
        // Maps a code from a device name to a template screen type by matching it against the
        // number after the first '_' of each template's screenType; the default string is returned
        // when templates are missing or nothing matches.
        if (null == mTemples || mTemples.size() == 0)
            return "BLE_74";

        String type = "BLE_74";
        for (TemplateTypeBean item : mTemples) {
            if (TextUtils.isEmpty(item.getScreenType()))
                continue;
            // Both sides go through Integer.parseInt, so leading zeros do not matter: "07" and "7"
            // match; a non-numeric part throws NumberFormatException.
            if (Integer.parseInt(item.getScreenType().split("_")[1]) == Integer.parseInt(typeStr)) {
                type = item.getScreenType();
                break;
            }
        }
        return type;
    }

    private void startRefresh() {
        // Refreshes the selected cards over Bluetooth one at a time after a Bluetooth check.
        if (getCheckBeans().size() == 0) {
            ToastUtils.makeText(getString(R.string.plase_choose_one_device));
            return;
        }
        //检测蓝牙
        SendData4.checkBluetooth(getActivity(), o -> {
            mToRefreshDevices.clear();
            // A new snapshot of the selection, so later taps do not change which cards this run
            // refreshes.
            mToRefreshDevices = getCheckBeans();
            // 判断设备数据是否为空
            if (mToRefreshDevices.size() == 0) {
                return;
            }
            // The run starts at the first card; initSendData builds the dialog and callbacks
            // before excute starts the first device.
            mRefreshingIndex = 0;
            // 开始刷新
            initSendData();

            // mRefreshUtils is non-null here because initSendData creates it whenever the index is
            // still inside the list.
            mRefreshUtils.excute();
        });
    }

    private void initSendData() {
        // The dialog cannot be closed by back press or an outside touch; its first dismiss
        // listener is replaced below once the run starts.
        if (mProgressDialog == null) {
            mProgressDialog = new FontDownloadDialog(getActivity());
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setOnDismissListener(dialogInterface -> {
                mProgressDialog = null;
            });
        }
        // Nothing left to refresh: the dialog is dismissed and no callbacks are set up.
        if (mRefreshingIndex >= mToRefreshDevices.size()) {
            mProgressDialog.dismiss();
            return;
        }
        // Progress is shown 1-based, so index 0 of 4 devices displays 1 of 4.
        mProgressDialog.setCurrentIndex(mRefreshingIndex + 1);
        mProgressDialog.setTotalCount(mToRefreshDevices.size());
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
        // Dismissal ends the run: stopAll is called, both fields are nulled so late callbacks
        // return early, and every selected row in the shown list is sent to the server with its
        // new battery, version and status; the server reply is ignored.
        mProgressDialog.setOnDismissListener(dialogInterface -> {
            mRefreshUtils.stopAll();
            mRefreshUtils = null;
            mProgressDialog = null;
            List<DeviceCardEntity> originList = adapter.getData();
            List<DeviceCardEntity> selectedList = new ArrayList<>();
            for (DeviceCardEntity item : originList) {
                if (item.isSelect) {
                    selectedList.add(item);
                }
            }
            if (selectedList.size() > 0) {
                requestHttpData(o -> {
                    UpDateParams changeNameParams = new UpDateParams();
                    changeNameParams.cards = selectedList;
                    ApiController.getService().updataCard(TokenCache.getToken(), changeNameParams).compose(RxSchedulers.io_main())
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

        // Callbacks are created once per run and read mRefreshingIndex and mToRefreshDevices to
        // know which card a result belongs to.
        if (mRefreshUtils == null) {
            mRefreshUtils = new RepeatRefreshUtil1();
            mRefreshUtils.setRefreshCallback(new IRepeatRefresh() {
                @Override
                public void startRefresh() {
                    // Called as each device starts, so the dialog follows the current index.
                    mProgressDialog.setDescription(getString(R.string.str_device_refresh_progress));
                    mProgressDialog.setTotalCount(mToRefreshDevices.size());
                    mProgressDialog.setCurrentIndex(mRefreshingIndex + 1);
                }

                @Override
                public void onOneDeviceComplete(BluetoothDevice device, byte[] data) {
                    LogUtils.d("DeviceFragment", "第  " + mRefreshingIndex + "  个设备刷新完成");
                    if (mRefreshUtils == null)
                        return;
                    // An index past the list end means the run is over, so the dialog is
                    // dismissed.
                    if (mRefreshingIndex < mToRefreshDevices.size()) {
                        DeviceCardEntity refreshDevice = mToRefreshDevices.get(mRefreshingIndex);
                        // The reply becomes a comma-separated string; single-character parts get a
                        // leading zero, so parts "a", "1f" and "3" join as "0a1f03", the string
                        // getBatv and getVersion read.
                        String hexStr = mRefreshUtils.byteArray2Str(data);
                        String strArray[] = hexStr.split(",");
                        String resp = "";
                        for (String s : strArray) {
                            if (s.length() == 1) {
                                resp += "0" + s;
                            } else {
                                resp += s;
                            }
                        }

                        // The screen code is the third '_' part when the name starts with the
                        // prefix tested here, otherwise the second.
                        String tmpName[] = device.getName().split("_");
                        String shortName = device.getName().startsWith("BOE_")
                                ? tmpName[2] : tmpName[1];
                        refreshDevice.screenType = getScreenType(shortName);
                        String batv = BlueDeviceInfoUtils.getVoltageStr(BlueDeviceInfoUtils.getBatv(resp));
                        // The last character of the voltage string is dropped before it is stored
                        // as battery, so "2.9x" is kept as "2.9".
                        refreshDevice.battery = batv.substring(0, batv.length() - 1);
                        refreshDevice.version = BlueDeviceInfoUtils.getVersion(resp) + "";
                        refreshDevice.status = "online";
                        // The refreshed card is matched by full MAC against the shared list, and
                        // the adapter row showing that card is replaced. The index only moves on when
                        // a match is found. If there is none, the whole run ends by dismissing the
                        // dialog.
                        List<DeviceCardEntity> originList = beans;
                        int size = originList.size();
                        for (int i = 0; i < size; i++) {
                            DeviceCardEntity item = originList.get(i);
                            if (item.getTotalMac().equals(refreshDevice.getTotalMac())) {
                                int shownIndex = adapter.getData().indexOf(item);
                                if (shownIndex >= 0) {
                                    adapter.setData(shownIndex, refreshDevice);
                                }
                                mRefreshingIndex++;
                                if (mRefreshingIndex < mToRefreshDevices.size()) {
                                    mRefreshUtils.excute();// 继续刷新下一个设备
                                } else {
                                    // 全部刷新完成，关闭进度框
                                    mProgressDialog.dismiss();
                                }
                                return;
                            }
                        }
                        mProgressDialog.dismiss();
                    } else {
                        mProgressDialog.dismiss();
                    }
                }

                @Override
                public void oneOneDeviceFailed() {
                    LogUtils.e("DeviceFragment", "第  " + mRefreshingIndex + "  个设备刷新失败");
                    if (mRefreshUtils == null)
                        return;
                    if (mRefreshingIndex < mToRefreshDevices.size()) {
                        // Mirrors the success path but only marks the card offline, keeping
                        // battery and version, then moves on to the next card or ends the run the
                        // same way.
                        DeviceCardEntity refreshFailDevice = mToRefreshDevices.get(mRefreshingIndex);
                        refreshFailDevice.status = "offline";
                        List<DeviceCardEntity> originList = beans;
                        int size = originList.size();
                        for (int i = 0; i < size; i++) {
                            DeviceCardEntity item = originList.get(i);
                            if (item.getTotalMac().equals(refreshFailDevice.getTotalMac())) {
                                int shownIndex = adapter.getData().indexOf(item);
                                if (shownIndex >= 0) {
                                    adapter.setData(shownIndex, refreshFailDevice);
                                }
                                mRefreshingIndex++;
                                if (mRefreshingIndex < mToRefreshDevices.size()) {
                                    mRefreshUtils.excute();// 继续刷新下一个设备
                                } else {
                                    // 全部刷新完成，关闭进度框
                                    mProgressDialog.dismiss();
                                }
                                return;
                            }
                        }
                        mProgressDialog.dismiss();
                    } else {
                        mProgressDialog.dismiss();
                    }
                }

                @Override
                public void onComplete() {
                    // Either end signal from the refresher dismisses the dialog, which runs the
                    // dismiss listener above.
                    mProgressDialog.dismiss();
                }

                @Override
                public void stopRefresh() {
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
     * The only message mHandler handles; arg1 carries the index of the next firmware file to
     * download.
     */
    private static final int MSG_UPDATE_NEXT_DEVICE = 0;

    /**
     * Drives the firmware download chain: each message downloads entry arg1 of
     * UpdateDeviceService.mHardwareInfo, and each success sends arg1 + 1, so files download one
     * after another.
     */
    final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_NEXT_DEVICE:
                    int currentIndex = msg.arg1;
                    // Once the index reaches the list size all files are cached and the update
                    // request is posted with beans, the selected cards and templates; an empty
                    // list posts at once, as index 0 already equals size 0. The request is kept so
                    // the update dialog can cancel it.
                    if (currentIndex >= UpdateDeviceService.mHardwareInfo.size()) {
                        // 固件已全部下载，通知服务开始升级
                        dismissLoadDialog();
                        UpdateDeviceService.UpdateRequest requestEvent = new UpdateDeviceService.UpdateRequest();
                        requestEvent.active = true;
                        requestEvent.meetingTotalDevices = beans;
                        requestEvent.toRefreshList = getCheckBeans();
                        requestEvent.temples = mTemples;
                        mInitRefreshRequest = requestEvent;
                        EventBus.getDefault().post(requestEvent);
                    } else {
                        HardwareVersionInfo item = UpdateDeviceService.mHardwareInfo.get(currentIndex);
                        String fileName = item.filename;
                        // The URL is the base URL plus "file/fw/" and the file name; slashes in
                        // the name become '_' in the saved name, so "a/b.bin" is saved as
                        // "a_b.bin" in the cache path.
                        String path = UrlConstants.getBaseUrl() + "file/fw/" + item.filename;
                        File file = FileUtils.getFileCachePath(getActivity());
                        //下载固件
                        DownloadUtils.getInstance().download(path, file.getAbsolutePath(), fileName.replaceAll("/", "_"), new DownloadUtils.OnDownloadListener() {
                            @Override
                            public void onDownloadSuccess(File file) {
                                Message msg = Message.obtain();
                                msg.what = MSG_UPDATE_NEXT_DEVICE;
                                // 下载成功，继续下载下一个
                                msg.arg1 = currentIndex + 1;
                                mHandler.sendMessage(msg);
                            }

                            @Override
                            public void onDownloadFailed() {
                                // A failed download ends the whole chain on the UI thread: the
                                // firmware list is cleared and any open dialog closed.
                                Objects.requireNonNull(getActivity()).runOnUiThread(() -> {
                                    UpdateDeviceService.mHardwareInfo = null;
                                    dismissLoadDialog();
                                    if (mProgressDialog != null) {
                                        mProgressDialog.dismiss();
                                    }
                                    ToastUtils.makeText("升级失败");
                                });
                            }

                            @Override
                            public void onDownloadProgress(int progress) {

                            }
                        });
                    }
                    break;
            }
            // Returning false lets the Handler also call its own handleMessage, which does nothing
            // for a plain Handler.
            return false;
        }
    });

}
