/*
 * Uploads a file in packets over Bluetooth LE to the device at
 * UpdateDeviceService.mRefreshingIndex and reports each outcome to an IRepeatRefresh. excute()
 * splits the cached file on a background scheduler into 4800-byte packets, cached per fwType, then
 * finds the device in RefreshDeviceService's cache or by scanning. It then connects, enables
 * notifications and writes a first command; after that, each peer notification paces the next
 * packet write. OrderTimeout is armed with send() before each asynchronous step and cleared with
 * response(); if it expires, the timeout callback resets the packet state, disconnects and reports
 * failure. setRefreshCallback must be called before excute().
 */
package com.pelvarex.card.app.blutooth.repeat;

import android.bluetooth.BluetoothGatt;
import android.text.TextUtils;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;
import com.pelvarex.card.app.TApps;
import com.pelvarex.card.app.blutooth.SendData4;
import com.pelvarex.card.app.blutooth.utils.NumberUtils;
import com.pelvarex.card.app.blutooth.utils.OrderTimeout;
import com.pelvarex.card.app.network.bean.HardwareVersionInfo;
import com.pelvarex.card.app.service.RefreshDeviceService;
import com.pelvarex.card.app.service.UpdateDeviceService;
import com.pelvarex.card.app.ui.device.callback.SimpleCallback;
import com.pelvarex.card.app.ui.meeting.entity.DeviceCardEntity;
import com.obtalio.tbcommon.utils.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RepeatUpdateUtil1 {
    private static final String TAG = "RepeatUpdateUtil1";

    private static final String UUID_SERVICE = "";
    private static final String UUID_CHARACTER_NOTIFY = "";
    private static final String UUID_CHARACTER_DATA = "";

    private static final byte[] sRequestVersionData = new byte[]{};


    /**
     * Byte length of the most recently read file, set when compressData splits it.
     */
    private int mBitmapLength = 0;
    /**
     * Packet list for the current device's fwType; it is the same list object stored in
     * mLastSendDataTotalMap, and both sendPackage and the notify handler index into it.
     */
    private List<byte[]> mLastSendDataTotal;
    /**
     * Split packets keyed by fwType, so later devices of the same type reuse them without reading
     * the file again.
     */
    private final HashMap<String, List<byte[]>> mLastSendDataTotalMap = new HashMap<>();
    /**
     * Index of the next packet to write; every completion, failure and timeout path resets it to 0
     * so the next device starts from the first packet.
     */
    private int mCurrentSendPackIndex = 0;
    /**
     * mRefreshingIndex of the device whose write last failed, or -1; it makes repeated write
     * failures for one device report failure only once.
     */
    private int mCurrentWriteDataFailedIndex = -1;
    private IRepeatRefresh mRefresh;

    private BleDevice mCurrentBleDevice;
    /**
     * Single-thread scheduler, so compressData's file reading and splitting run off the caller's
     * thread, one task at a time.
     */
    private final ScheduledExecutorService mScheduler = Executors.newSingleThreadScheduledExecutor();
    private OrderTimeout mTimeout;

    /**
     * Ignores write results; used for the first command, whose answer arrives as a notification
     * instead.
     */
    private final BleWriteCallback mEmptyCallback = new BleWriteCallback() {
        @Override
        public void onWriteSuccess(int current, int total, byte[] justWrite) {

        }

        @Override
        public void onWriteFailure(BleException exception) {

        }
    };


    public RepeatUpdateUtil1() {
        // Sets up the timeout callback before any step can call mTimeout.send().
        initTimeout();
    }

    public void setRefreshCallback(IRepeatRefresh refresh) {
        this.mRefresh = refresh;
    }

    /**
     * 开始执行这个业务
     */
    public void excute() {
        // startRefresh() is called even when there are no devices, and mRefresh must already be
        // set or this throws.
        mRefresh.startRefresh();


        // With an empty list nothing else runs and no completion or failure callback follows.
        if (UpdateDeviceService.mToRefreshDevices.size() == 0) {
            return;
        }
        //1、对文件进行数据分包
        //2、准备连接设备
        //3、如果连接设备成功，打开通知，成功接到数据开始发送，获取发送结果
        compressData(o -> startScan());
    }

    private void startScan() {
        // An index outside the shared list throws here.
        DeviceCardEntity card = UpdateDeviceService.mToRefreshDevices.get(UpdateDeviceService.mRefreshingIndex);

        //判断缓存设备中是否存在该设备
        mCurrentBleDevice = null;
        // A cached device with the same MAC skips scanning entirely.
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

        // Cancels a scan already in progress so this one can start.
        if (BleManager.getInstance().getScanSate() != BleScanState.STATE_IDLE) {
            BleManager.getInstance().cancelScan();
        }
        // Cleared when the matching device is seen or when the scan ends without it.
        mTimeout.send();
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
            }

            @Override
            public void onLeScan(BleDevice bleDevice) {
                super.onLeScan(bleDevice);
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                // A match needs a non-null device, a name accepted by SendData4.isBoeDevice and a
                // MAC equal to the card's total MAC.
                if (bleDevice != null && SendData4.isBoeDevice(bleDevice.getName())
                        && card.getTotalMac().equals(bleDevice.getMac())) {
                    mTimeout.response();
                    mCurrentBleDevice = bleDevice;
                    connectDevice(mCurrentBleDevice);
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                // When the device was found, nothing is reported here; the connect callbacks
                // report the outcome.
                if (mCurrentBleDevice == null) {
                    //扫描结束，无该设备
                    mTimeout.response();
                    mCurrentSendPackIndex = 0;
                    mCurrentWriteDataFailedIndex = -1;
                    mRefresh.oneOneDeviceFailed();
                }
            }
        });
    }

    /**
     * 连接设备
     */
    private void connectDevice(BleDevice bleDevice) {
        // An already connected device goes straight to enabling notifications.
        if (!BleManager.getInstance().isConnected(bleDevice)) {
            mTimeout.send();
            BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
                @Override
                public void onStartConnect() {
                }

                @Override
                public void onConnectFail(BleDevice bleDevice, BleException exception) {
                    //连接失败
                    mTimeout.response();
                    mCurrentSendPackIndex = 0;
                    mCurrentWriteDataFailedIndex = -1;
                    // Disconnects before reporting failure, so the next device starts without this
                    // connection open.
                    closeConnect(bleDevice);
                    mRefresh.oneOneDeviceFailed();
                }

                @Override
                public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                    mTimeout.response();
                    openNotify(bleDevice);
                }

                @Override
                public void onDisConnected(boolean isActiveDisconnect, BleDevice device, BluetoothGatt gatt, int status) {

                }
            });
        } else {
            openNotify(bleDevice);
        }
    }

    public void openNotify(BleDevice bleDevice) {
        // Notifications drive the whole transfer: success writes the first command, and each later
        // message acknowledges a write or ends the session.
        mTimeout.send();
        BleManager.getInstance().notify(bleDevice, UUID_SERVICE, UUID_CHARACTER_NOTIFY,
                new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        mTimeout.response();
                        addSendProcess("打开通知成功");
                        send03(mCurrentBleDevice);
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        mTimeout.response();
                        addSendProcess("打开通知失败");
                        //关掉连接，中断发送
                        mCurrentSendPackIndex = 0;
                        mCurrentWriteDataFailedIndex = -1;
                        closeConnect(bleDevice);
                        mRefresh.oneOneDeviceFailed();
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        addSendProcess("#openNotify()#对端返回指令：" + byteArray2Str(data));
                        // An exact match acknowledges the previous write: another packet is
                        // written while the index is below the list size, otherwise the session
                        // ends with null data.
                        if (arrayEquals(data, sRequestVersionData)) {
                            //对端应答，继续发送下一个包或结束
                            mTimeout.response();
                            if (mCurrentSendPackIndex < mLastSendDataTotal.size()) {
                                sendPackage(mCurrentBleDevice);
                            } else {
                                mCurrentSendPackIndex = 0;
                                mCurrentWriteDataFailedIndex = -1;
                                closeConnect(bleDevice);
                                mRefresh.onOneDeviceComplete(bleDevice.getDevice(), null);
                                addSendProcess(stampToDate(System.currentTimeMillis() + ""));
                            }
                        } else if (byteArrayStartWith(data, new byte[]{})) {
                            mTimeout.response();
                            addSendProcess("#openNotify()#电量回调成功");
                            if (mRefresh != null) {
                                mCurrentSendPackIndex = 0;
                                mCurrentWriteDataFailedIndex = -1;
                                closeConnect(bleDevice);
                                mRefresh.onOneDeviceComplete(mCurrentBleDevice.getDevice(), data);
                            }
                        }
                    }
                });
    }

    public void send03(BleDevice bleDevice) {
        // The timeout stays armed until the peer's notification answer clears it, since
        // mEmptyCallback ignores the write result.
        mTimeout.send();
        BleManager.getInstance().write(bleDevice, UUID_SERVICE, UUID_CHARACTER_DATA, _03(), mEmptyCallback);
    }

    public void sendPackage(BleDevice bleDevice) {
        // Writes the packet at mCurrentSendPackIndex; the index advances only after the write
        // reports success.
        final byte[] packData = mLastSendDataTotal.get(mCurrentSendPackIndex);
        mTimeout.send();
        BleManager.getInstance().write(bleDevice, UUID_SERVICE, UUID_CHARACTER_DATA,
                packData, new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        // The library may split one write into chunks; current == total marks the
                        // last chunk, so a packet counts once. For a 10000-byte file (packets
                        // 4800, 4800, 400), index 0 is written and becomes 1, and the peer's
                        // acknowledgement writes packet 1; packet 2 equals size − 1 and completes.
                        if (current == total) {
                            // Re-armed to wait for the peer's acknowledgement of this packet.
                            mTimeout.send();
                            addSendProcess("正在发送第：" + mCurrentSendPackIndex + "个包, 内容长度为：" + packData.length);
                            // The last packet completes the device as soon as it is written,
                            // without waiting for an acknowledgement.
                            if (mCurrentSendPackIndex == mLastSendDataTotal.size() - 1) {
                                mTimeout.response();
                                mCurrentSendPackIndex = 0;
                                mCurrentWriteDataFailedIndex = -1;
                                closeConnect(bleDevice);
                                mRefresh.onOneDeviceComplete(bleDevice.getDevice(), null);
                                addSendProcess(stampToDate(System.currentTimeMillis() + ""));
                            } else {
                                mCurrentSendPackIndex++;
                            }
                        }
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        addSendProcess( "WriteFailure code = " + exception.getCode());
                        // Only the first failure for the current mRefreshingIndex reports; later
                        // ones are ignored until the index is reset to -1.
                        if (mCurrentWriteDataFailedIndex != UpdateDeviceService.mRefreshingIndex) {
                            mCurrentWriteDataFailedIndex = UpdateDeviceService.mRefreshingIndex;
                            //关闭连接
                            mCurrentSendPackIndex = 0;
                            closeConnect(bleDevice);
                            mTimeout.response();
                            mRefresh.oneOneDeviceFailed();
                        }
                    }
                });
    }

    /**
     * 关闭设备连接
     */
    private void closeConnect(BleDevice bleDevice) {
        BleManager.getInstance().disconnect(bleDevice);
    }

    /**
     * 关闭所有连接，直接退出执行
     */
    public void stopAll() {
        // Disconnects every device and destroys the BleManager instance; compressData calls this
        // when no file is available.
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().destroy();
    }

    /**
     * 生成 03 请求指令
     */
    private byte[] _03() {
        // Builds the command bytes, logs them in hex and returns them.
        byte[] bitmapLengthOrder = new byte[]{};

        addSendProcess("" + byteArray2Str(bitmapLengthOrder));
        return bitmapLengthOrder;
    }

    /**
     * 时间戳转日期
     */
    public static String stampToDate(String s){
        String res;
        // Formats in the default time zone; for example, "0" gives "1970-01-01 00:00:00" where
        // that zone is UTC.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A non-numeric string throws NumberFormatException.
        long lt = Long.parseLong(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    /**
     * 用于调试上层请求指令和下层返回指令
     */
    public String byteArray2Str(byte[] bytes) {
        int len = bytes.length;
        String res = "";
        String hexStr;
        // Each byte becomes 0–255 through byte2Int, is converted by NumberUtils and gets a
        // trailing comma; an empty array gives "".
        for (int i = 0; i < len; i++) {
            hexStr = NumberUtils.decimalToHex(byte2Int(bytes[i]));
            res += hexStr;
            res += ",";
        }
        return res;
    }

    /**
     * 合并byte数组
     */
    static byte[] connectArray(byte[] first, byte[] next) {
        // For example, {1,2} and {3} give {1,2,3}; a null argument throws.
        byte[] res = new byte[first.length + next.length];
        System.arraycopy(first, 0, res, 0, first.length);
        System.arraycopy(next, 0, res, first.length, next.length);
        return res;
    }

    private void compressData(SimpleCallback callback) {
        // Runs 10 ms later on the scheduler thread, so the callback, and with it startScan, runs
        // on that thread too.
        mScheduler.schedule(() -> {
            String fwType = UpdateDeviceService.mToRefreshDevices.get(UpdateDeviceService.mRefreshingIndex).fwType;
            mLastSendDataTotal = mLastSendDataTotalMap.get(fwType);
            if (mLastSendDataTotal != null) {
                //已经分包过的文件直接使用
                callback.callback(null);
                return;
            }
            mLastSendDataTotal = new ArrayList<>();
            //获取当前设备
            DeviceCardEntity cardEntity = UpdateDeviceService.mToRefreshDevices.get(UpdateDeviceService.mRefreshingIndex);
            //获取匹配的文件名
            String firmwareName = "";
            for (HardwareVersionInfo hardwareVersionInfo : UpdateDeviceService.mHardwareInfo) {
                // Hardware types are compared with a "C" prefix added, to match the card's fwType
                // form.
                String type = "C" + hardwareVersionInfo.type;
                if (type.equals(cardEntity.fwType)) {
                    firmwareName = hardwareVersionInfo.getLocalFileName();
                    break;
                }
            }
            // When no type matches, falls back to the first hardware entry's file.
            if (TextUtils.isEmpty(firmwareName) && !UpdateDeviceService.mHardwareInfo.isEmpty()) {
                firmwareName = UpdateDeviceService.mHardwareInfo.get(0).getLocalFileName();
            }
            File upgradeFile = new File(FileUtils.getFileCachePath(TApps.getInstance().getApplicationContext()), firmwareName);
            // With no name or no file, all BLE work stops and refreshing ends; nothing is cached
            // for this fwType.
            if (TextUtils.isEmpty(firmwareName) || !upgradeFile.exists()) {
                stopAll();
                mRefresh.stopRefresh();
                return;
            }
            mLastSendDataTotal = new ArrayList<>();
            byte[] byteArr = FileUtils.fileConvertToByteArray(upgradeFile);
            mBitmapLength = byteArr.length;
            addSendProcess("SDK获取文件byte数组长度： " + byteArr.length + "");
            // Cuts 4800-byte packets with a shorter remainder: 10000 bytes give 4800, 4800, 400;
            // 9600 gives two full packets; an empty file gives an empty list.
            while (byteArr.length > 0) {
                if (byteArr.length >= 4800) {
                    byte[] send = Arrays.copyOf(byteArr, 4800);
                    byteArr = Arrays.copyOfRange(byteArr, 4800, byteArr.length);
                    mLastSendDataTotal.add(send);
                } else {
                    mLastSendDataTotal.add(byteArr);
                    byteArr = new byte[]{};
                }
            }
            addSendProcess( mLastSendDataTotal.size() + "");
            // Cached only after a complete split.
            mLastSendDataTotalMap.put(fwType, mLastSendDataTotal);

            callback.callback(null);
        }, 10, TimeUnit.MILLISECONDS);
    }

    /**
     * 判断byte数组head是否以end开头
     */
    private boolean byteArrayStartWith(byte[] head, byte[] end) {
        // Null on either side gives false, and so does a head shorter than the prefix.
        if (head != null && end != null) {
            if (head.length < end.length) return false;
            for (int i = 0; i < end.length; i++) {
                if (head[i] != end[i]) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 判断两个byte数组是否完全相等
     */
    private boolean arrayEquals(byte[] head, byte[] end) {
        // Null on either side gives false, even when both are null.
        if (head != null && end != null) {
            if (head.length != end.length) return false;
            for (int i = 0; i < head.length; i++) {
                if (head[i] != end[i]) return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 初始化超时控制
     */
    private void initTimeout() {
        mTimeout = new OrderTimeout();
        // Fires for any step armed with send() that gets no response() in time, and reports the
        // current device as failed.
        mTimeout.setTimeoutCallback(order -> {
            mCurrentSendPackIndex = 0;
            mCurrentWriteDataFailedIndex = -1;
            if (mCurrentBleDevice != null) closeConnect(mCurrentBleDevice);
            mRefresh.oneOneDeviceFailed();
        });
    }

    private int byte2Int(byte b) {
        // Returns the unsigned value: -1 gives 255 and 127 gives 127; zero gives the same result
        // as the mask.
        if (b == 0) {
            return 0;
        } else {
            return b & 0xff;
        }
    }

    public void addSendProcess(String sendProcess){
    }

}
