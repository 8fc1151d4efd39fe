/*
 * Lists nearby cards found by a Bluetooth scan and binds the one the user taps. initData loads the
 * user's bound cards first and then starts the scan. Each matching scan result becomes a
 * DeviceCardEntity, marked bound by checking it against mAllBondDevices, and is appended to
 * mFoundDevices through the adapter. The bound state changes in three ways: a bind request here
 * succeeds, a sticky event arrives from the filter page, or the filter page returns its bound list
 * as a result. The scan is stopped while the filter page is open and again on destroy. The
 * contains and indexOf lookups rely on DeviceCardEntity.equals.
 */
package com.pelvarex.card.app.ui.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.api.DeviceServiceProvider;
import com.pelvarex.card.app.base.MyBaseActivity;
import com.pelvarex.card.app.blutooth.SendData4;
import com.pelvarex.card.app.entity.EventBusBean;
import com.pelvarex.card.app.service.RefreshDeviceService;
import com.pelvarex.card.app.ui.device.adapter.DeviceSearchAdapter;
import com.pelvarex.card.app.ui.device.entity.BindDeviceParams;
import com.pelvarex.card.app.ui.meeting.entity.DeviceCardEntity;
import com.obtalio.tbcommon.base.entity.CommonEntity;
import com.obtalio.tbcommon.net.BaseResultObserver;
import com.obtalio.tbcommon.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 蓝牙搜索桌牌：列出附近扫描到的桌牌及其绑定状态，点击未绑定的进行绑定；
 * 右上角进入DeviceSearchFilterActivity，在扫描到的设备中按MAC或名称查找并绑定。
 */
public class DeviceSearchActivity2 extends MyBaseActivity {

    @BindView(R.id.device_search_listView)
    RecyclerView listView;

    private DeviceSearchAdapter mAdapter;
    /**
     * This list is handed to the adapter with setNewInstance, which in
     * BaseRecyclerViewAdapterHelper keeps it as the adapter's data. It is therefore only changed
     * in place or through the adapter, and a list index equals an adapter position.
     */
    private final List<DeviceCardEntity> mFoundDevices = new ArrayList<>();// 扫描到的设备
    /**
     * Replaced by the loaded list and by the filter page's result, and appended to by markBound.
     * It stays empty if the load fails.
     */
    private List<DeviceCardEntity> mAllBondDevices = new ArrayList<>();// 用户已绑定的设备

    public static void start(Context context) {
        context.startActivity(new Intent(context, DeviceSearchActivity2.class));
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.activity_device_search2;
    }

    @Override
    protected boolean registerEventBus() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // 进入查找页时停止扫描，查找页关闭后重新扫描
        createActionBar().setLeftBack().setTitleContent(getString(R.string.devices_search_title))
                .setRightImage(R.mipmap.icon_search3x, v -> {
                    // Scanning resumes through onFilterClose (code 274) or onActivityResult,
                    // depending on how the filter page is left.
                    stopScan();
                    DeviceSearchFilterActivity.start(this, mFoundDevices, mAllBondDevices);
                });
        mAdapter = new DeviceSearchAdapter();
        View emptyView = View.inflate(this, R.layout.no_metting_layout, null);
        ((TextView) emptyView.findViewById(R.id.textTips)).setText(R.string.no_device_to_add);
        mAdapter.setEmptyView(emptyView);
        // Only the status view reacts; no listener is set for the row itself, so tapping elsewhere
        // on it does nothing.
        mAdapter.addChildClickViewIds(R.id.item_device_search_status);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            //未绑定时点击进行绑定
            if (!mAdapter.getItem(position).isBind) {
                bindDeviceToUser(mAdapter.getItem(position));
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(mAdapter);
        mAdapter.setNewInstance(mFoundDevices);
    }

    /**
     * The bound list is loaded first so every scanned card shows its bound state; the scan starts
     * once that request has ended, whatever its result.
     */
    @Override
    public void initData() {
        requestHttpData("1", getProvider(DeviceServiceProvider.class).getUserCards(),
                new BaseResultObserver<CommonEntity<List<DeviceCardEntity>>>() {
                    @Override
                    protected void onRequestComplete(CommonEntity<List<DeviceCardEntity>> data) {
                        // On a failed or empty answer the bound list stays as it was, so every
                        // scanned card shows as unbound.
                        if (data != null && data.isReqSuccess() && data.data != null) {
                            mAllBondDevices = data.data;
                        }
                        startScan();
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        super.onRequestError(e);
                        startScan();
                    }
                }, true);
    }

    private void startScan() {
        // Cancels any running scan first, because startScan is also called again after the filter
        // page closes.
        stopScan();
        SendData4.initScanConfig();
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {

            }

            @Override
            public void onScanning(BleDevice device) {
                // 只显示名称符合规则的桌牌，同一MAC只显示一次
                if (device == null || !SendData4.isBoeDevice(device.getName())) return;
                // Each matching device is also put into RefreshDeviceService's static cache, once
                // for each equal BleDevice.
                if (!RefreshDeviceService.mLocalDeviceCache.contains(device)) {
                    RefreshDeviceService.mLocalDeviceCache.add(device);
                }
                // A new entity is built on every callback, even for a card already listed. Only
                // the first one is added, so a row keeps the bound flag computed when it was first
                // seen.
                DeviceCardEntity entity = new DeviceCardEntity();
                entity.mac = device.getMac();
                entity.name = device.getName();
                entity.screenType = entity.createScreenTypeFromName();
                entity.fwType = entity.getFwTypeFromName();
                // Decided against the bound list as it is at this moment. Later changes reach the
                // row only through markBound or onActivityResult.
                entity.isBind = mAllBondDevices.contains(entity);
                if (!mFoundDevices.contains(entity)) {
                    mAdapter.addData(entity);
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {

            }
        });
    }

    private void stopScan() {
        // cancelScan is only called when a scan is actually running.
        if (BleManager.getInstance().getScanSate() != BleScanState.STATE_IDLE) {
            BleManager.getInstance().cancelScan();
        }
    }

    /**
     * Binds one card under the app name and the short MAC form; the row keeps its scanned name.
     */
    private void bindDeviceToUser(DeviceCardEntity entity) {
        DeviceCardEntity.Params card = entity.getRequestParams();
        card.name = getString(R.string.app_name);
        BindDeviceParams params = new BindDeviceParams();
        params.cards = new ArrayList<>();
        params.cards.add(card);
        // The body is the JSON of BindDeviceParams, holding a single card whose name is the app
        // name, e.g. {"cards":[{...,"name":"<app name>"}]}.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(params));
        requestHttpData("2", getProvider(DeviceServiceProvider.class).addUserCards(body),
                new BaseResultObserver<CommonEntity<List<DeviceCardEntity>>>() {
                    @Override
                    protected void onRequestComplete(CommonEntity<List<DeviceCardEntity>> data) {
                        // On failure the row stays unbound, so the user can tap it again to retry.
                        if (data != null && data.isReqSuccess()) {
                            ToastUtils.makeText(getString(R.string.device_bind_success));
                            // The local entity is marked bound, not data returned by the server.
                            markBound(entity);
                        } else {
                            ToastUtils.makeText(getString(R.string.device_search_item_but3));
                        }
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        super.onRequestError(e);
                        ToastUtils.makeText(getString(R.string.device_search_item_but3));
                    }
                }, true);
    }

    /**
     * Marks the found card with this MAC as bound and adds it to the bound list once.
     */
    private void markBound(DeviceCardEntity bound) {
        // Guards against adding the same card twice when both the bind request and the sticky
        // event report it.
        if (!mAllBondDevices.contains(bound)) {
            mAllBondDevices.add(bound);
        }
        // index is -1 when the card is not in the scanned list; then only the bound list changes.
        int index = mFoundDevices.indexOf(bound);
        if (index >= 0) {
            mFoundDevices.get(index).isBind = true;
            mAdapter.notifyItemChanged(index);
        }
    }

    /**
     * 查找页绑定成功的设备（粘性事件），取出后移除，避免再次打开本页时重复收到
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onDeviceBind(DeviceCardEntity entity) {
        // The event arrives on the main thread, so markBound can change the adapter directly.
        EventBus.getDefault().removeStickyEvent(entity);
        markBound(entity);
    }

    /**
     * 查找页返回（未经取消按钮）时发出274，重新开始扫描
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFilterClose(EventBusBean bean) {
        // Any other code is ignored, so unrelated EventBusBean posts do not restart the scan.
        if (bean.code == 274) {
            startScan();
        }
    }

    /**
     * 查找页经取消按钮返回：带回全部已绑定设备，刷新绑定状态后重新扫描
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are cancelled, carry another request code, or have no data leave the state
        // unchanged and do not restart the scan.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
            // Gson returns null for a missing "content" extra. In that case the old bound list is
            // kept, but the rows are still re-checked and the scan restarted.
            List<DeviceCardEntity> bonds = new Gson().fromJson(data.getStringExtra("content"),
                    new TypeToken<List<DeviceCardEntity>>() {}.getType());
            if (bonds != null) {
                mAllBondDevices = bonds;
            }
            // Every row's flag is recomputed, so a card the filter page bound or unbound shows its
            // new state.
            for (DeviceCardEntity entity : mFoundDevices) {
                entity.isBind = mAllBondDevices.contains(entity);
            }
            mAdapter.notifyDataSetChanged();
            startScan();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the scan so its callback no longer adds rows to the adapter of this closed page.
        stopScan();
    }
}
