/*
 * Refreshes one queued device over Bluetooth LE. It takes the card at
 * DeviceManageActivity.mRefreshingIndex and finds its device, first in the service cache and then
 * by scanning. It then connects, enables notifications, writes a request and reports the first
 * notification with the expected prefix. Each asynchronous step arms mTimeout with send() and
 * disarms it with response(), and the timeout handler disconnects mCurrentBleDevice and reports
 * failure. Outcomes go to the IRepeatRefresh given to setRefreshCallback, which must be set before
 * excute; the index is only read here, never advanced.
 */
package com.pelvarex.card.app.blutooth.repeat;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;
import com.pelvarex.card.app.blutooth.SendData4;
import com.pelvarex.card.app.blutooth.utils.LogUtils;
import com.pelvarex.card.app.blutooth.utils.NumberUtils;
import com.pelvarex.card.app.blutooth.utils.OrderTimeout;
import com.pelvarex.card.app.service.RefreshDeviceService;
import com.pelvarex.card.app.ui.device.DeviceManageActivity;
import com.pelvarex.card.app.ui.meeting.entity.DeviceCardEntity;

import java.util.List;

public class RepeatRefreshUtil2 {
    public static final String TAG = "RepeatRefreshUtil";
    /**
     * Must be non-null before excute, since most paths call it without checking.
     */
    private IRepeatRefresh mRefresh;
    /**
     * Set from the cache, a scan hit or a successful connect, and read by the timeout handler to
     * know what to disconnect.
     */
    private BleDevice mCurrentBleDevice;

    private static final String UUID_SERVICE = "";
    private static final String UUID_CHARACTER_NOTIFY ="";
    private static final String UUID_CHARACTER_DATA = "";
    // 发送的数据内容
    private static final byte[] sRequestVersionData = {};
    private OrderTimeout mTimeout;

    public RepeatRefreshUtil2() {
        initTimeout();
    }

    public void setRefreshCallback(IRepeatRefresh refreshCallback) {
        this.mRefresh = refreshCallback;
    }

    /**
     * startRefresh is reported even for an empty queue, but then nothing else runs, so no
     * completion or failure callback follows.
     */
    public void excute() {
        mRefresh.startRefresh();
        if (DeviceManageActivity.mToRefreshDevices.size() == 0) {
            return;
        }
        startScan();
    }

    private void startScan() {
        // mRefreshingIndex must lie within mToRefreshDevices or get throws.
        DeviceCardEntity card = DeviceManageActivity.mToRefreshDevices.get(DeviceManageActivity.mRefreshingIndex);
        // Cleared so that a device from an earlier run is not reused, because onScanFinished takes
        // null to mean no match.
        mCurrentBleDevice = null;
        for (BleDevice device : RefreshDeviceService.mLocalDeviceCache) {
            if (device.getMac().equals(card.getTotalMac())) {
                mCurrentBleDevice = device;
                break;
            }
        }
        if (mCurrentBleDevice != null) {
            connectDevice(mCurrentBleDevice);
            return;
        }
        // Cancels any scan that is not idle before starting a new one.
        if (BleManager.getInstance().getScanSate() != BleScanState.STATE_IDLE) {
            BleManager.getInstance().cancelScan();
        }
        SendData4.initScanConfig();
        // Armed over the whole scan; a hit or the finished callback disarms it.
        mTimeout.send();
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onLeScan(BleDevice bleDevice) {
                super.onLeScan(bleDevice);
            }

            @Override
            public void onScanStarted(boolean success) {

            }


            @Override
            public void onScanning(BleDevice result) {
                if (result == null
                        || !SendData4.isBoeDevice(result.getName())) {
                    return;
                }
                // Scan hits must equal the card's MAC string exactly; on a match the timeout is
                // disarmed and connecting starts without waiting for the scan to end.
                if (card.getTotalMac().equals(result.getMac())) {
                    mTimeout.response();
                    mCurrentBleDevice = result;
                    connectDevice(mCurrentBleDevice);
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                // Adds each accepted device to the shared cache, skipping ones already present by
                // BleDevice equality, so later runs can connect without scanning.
                for (BleDevice bleDevice : scanResultList) {
                    if (bleDevice == null
                            || !SendData4.isBoeDevice(bleDevice.getName())) {
                        continue;
                    }
                    if (!RefreshDeviceService.mLocalDeviceCache.contains(bleDevice)) {
                        RefreshDeviceService.mLocalDeviceCache.add(bleDevice);
                    }
                }
                // A null device means no hit during the scan, so failure is reported; after a hit,
                // the connect path owns the outcome.
                if (mCurrentBleDevice == null) {
                    mTimeout.response();
                    mRefresh.oneOneDeviceFailed();
                }
            }
        });
    }

    private void connectDevice(final BleDevice bleDevice) {
        LogUtils.d(TAG, "");
        // Armed before the connected check, so the already-connected branch also arms it;
        // openNotify then calls send() again.
        mTimeout.send();
        if (!BleManager.getInstance().isConnected(bleDevice)) {
            BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
                @Override
                public void onStartConnect() {

                }

                @Override
                public void onConnectFail(BleDevice bleDevice, BleException exception) {
                    closeConnect(bleDevice);
                    mTimeout.response();
                    mRefresh.oneOneDeviceFailed();

                    LogUtils.d(TAG, "");
                }

                @Override
                public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                    mTimeout.response();
                    // Stores the device the connection returned, which the timeout handler then
                    // disconnects.
                    mCurrentBleDevice = bleDevice;
                    openNotify(bleDevice);
                    LogUtils.d(TAG, "连接成功，打开通知");
                }

                @Override
                public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {

                }
            });
        } else {
            openNotify(bleDevice);
        }
    }

    public void openNotify(final BleDevice bleDevice) {
        mTimeout.send();
        BleManager.getInstance().notify(
                bleDevice,
                UUID_SERVICE,
                UUID_CHARACTER_NOTIFY,
                new BleNotifyCallback() {

                    @Override
                    public void onNotifySuccess() {
                        mTimeout.response();
                        // The request is written only after notifications are on, so its reply can
                        // be received.
                        send02(bleDevice);
                        LogUtils.d(TAG, "打开通知成功");
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        mTimeout.response();
                        closeConnect(bleDevice);
                        mRefresh.oneOneDeviceFailed();
                        LogUtils.d(TAG, "打开通知失败");
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        // Every notification is checked, but only data starting with the expected
                        // prefix is reported; the device stays connected afterwards, and other
                        // data is ignored while the timeout stays armed.
                        if (byteArrayStartWith(data, new byte[]{})) {
                            mTimeout.response();
                            LogUtils.d(TAG, "电量回到成功");
                            if (mRefresh != null) {
                                mRefresh.onOneDeviceComplete(bleDevice.getDevice(), data);
                            }
                        }
                    }
                });
    }

    private void send02(final BleDevice bleDevice) {
        // The timeout armed here is not disarmed on write success; it stays armed until the
        // matching notification arrives, so one timer covers both the write and the reply.
        mTimeout.send();
        BleManager.getInstance().write(
                bleDevice,
                UUID_SERVICE,
                UUID_CHARACTER_DATA,
                sRequestVersionData,
                new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {

                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        // Disarms the timeout, then disconnects and reports failure for this
                        // device.
                        mTimeout.response();
                        closeConnect(bleDevice);
                        mRefresh.oneOneDeviceFailed();
                    }
                });
    }

    private void closeConnect(BleDevice bleDevice) {
        BleManager.getInstance().disconnect(bleDevice);
    }

    /**
     * Disconnects every device and destroys the BleManager instance, ending any refresh in
     * progress.
     */
    public void stopAll() {
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().destroy();
    }


    /**
     * True only when sourceData is at least as long as targetData and matches it byte for byte
     * from index 0. For example {1,2,3} starts with {1,2}, but {1} does not; null on either side
     * gives false.
     */
    private boolean byteArrayStartWith(byte[] sourceData, byte[] targetData) {
        if (sourceData == null || targetData == null || sourceData.length < targetData.length) {
            return false;
        }
        for (int index = 0; index < targetData.length; index++) {
            if (sourceData[index] != targetData[index]) {
                return false;
            }
        }
        return true;
    }

    // 把byte[] 转换成字符串
    public String byteArray2Str(byte[] arr) {
        int len = arr.length;
        String result = "";
        for (int i = 0; i < len; i++) {
            String str = NumberUtils.decimalToHex(byte2Int(arr[i]));
            result = result + str;
            result = result + ",";
        }
        return result;
    }

    private void initTimeout() {
        mTimeout = new OrderTimeout();
        // Runs when an armed step is not answered: it disconnects the current device if one is set
        // and reports failure.
        mTimeout.setTimeoutCallback((cmd)->{
            if (mCurrentBleDevice != null) closeConnect(mCurrentBleDevice);
            mRefresh.oneOneDeviceFailed();
        });
    }
    /**
     * Maps a signed byte to 0..255: (byte)0xFF, which is -1, gives 255, 0x7F gives 127 and zero
     * stays 0.
     */
    private int byte2Int(byte b) {
        return b == 0 ? 0 : b&0XFF;
    }
}
