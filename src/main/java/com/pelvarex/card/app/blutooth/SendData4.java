/*
 * Pushes a rendered bitmap to one BLE display card at a time. excute resets per-device state,
 * compressData builds compressed packets on a background thread, and startScan then finds the
 * device at RefreshDeviceService.mRefreshingIndex, from the local cache or by scanning.
 * connectDevice and openNotify bring up the link, and the device's notification replies drive
 * sendPackage and send11 until every packet is written. Results go to the IRepeatRefreshAsync
 * callback as onOneDeviceComplete or oneOneDeviceFailed. The shared OrderTimeout is armed with
 * send() before each step and cleared with response() when the step answers; if it fires,
 * initTimeout's handler resets state and reports failure.
 */
package com.pelvarex.card.app.blutooth;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.blutooth.repeat.IRepeatRefreshAsync;
import com.pelvarex.card.app.blutooth.utils.NumberUtils;
import com.pelvarex.card.app.blutooth.utils.OrderTimeout;
import com.pelvarex.card.app.service.RefreshDeviceService;
import com.pelvarex.card.app.ui.device.callback.SimpleCallback;
import com.pelvarex.card.app.ui.meeting.entity.DeviceCardEntity;
import com.pelvarex.card.app.utils.bitmap.BitmapCompressUtils;
import com.pelvarex.card.app.utils.bitmap.UtilGrayScale;
import com.pelvarex.card.app.utils.bitmap.UtilGrayScaleAbove74;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.obtalio.tbcommon.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class SendData4 {

    /**
     * Byte length of the combined black and red buffer before compression; set in compressData and
     * read by _01.
     */
    private int mBitmapLength = 0;
    // 记录数据发送到哪个索引
    private int mCurrentSendPackIndex = 0;
    // 记录最近一次发送失败的索引
    private int mCurrentWriteDataFailedIndex = -1;
    //指令超时
    private OrderTimeout mTimeout;
    /**
     * Device currently being refreshed, set from the cache lookup or the scan; notification
     * callbacks and the timeout handler use it to send and disconnect.
     */
    private BleDevice mCurrentBleDevice;
    private static final Pattern sPattern = Pattern.compile("", 0);
    /**
     * A single thread, so compression jobs run one after another and away from the caller's
     * thread.
     */
    private final ScheduledExecutorService mScheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Compressed packets in send order. Null means nothing is prepared, and compressData skips its
     * work while this is non-null, so every complete or failure path sets it back to null.
     */
    private List<byte[]> mLastSendDataTotal;

    private static final String UUID_SERVICE = "";
    private static final String UUID_CHARACTER_NOTIFY = "";
    private static final String UUID_CHARACTER_DATA = "";
    /**
     * Null when UUID_SERVICE is empty, otherwise a one-element service filter passed to the scan
     * rule.
     */
    private static final UUID[] SCAN_SERVICE_ARRAY = UUID_SERVICE.isEmpty() ? null : new UUID[]{UUID.fromString(UUID_SERVICE)};


    /**
     * Shared by the command writes, whose outcome is judged by the device's notification reply or
     * by the timeout, not by the write result.
     */
    private BleWriteCallback mEmptyCallback = new BleWriteCallback() {
        @Override
        public void onWriteSuccess(int current, int total, byte[] justWrite) {

        }

        @Override
        public void onWriteFailure(BleException exception) {

        }
    };


    /**
     * Runs on the main looper and is used only to delay final completion by one second.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private IRepeatRefreshAsync mRefresh;
    private static final String TAG = "SEND_DATA";

    /**
     * mRefresh must be set through setRefreshCallback before excute runs or the timeout fires,
     * because both use it without a null check.
     */
    public SendData4() {
        initTimeout();
    }

    public void setRefreshCallback(IRepeatRefreshAsync Refresh) {
        mRefresh = Refresh;
    }

    /**
     * Clearing mLastSendDataTotal first is required, since compressData does nothing while a
     * previous packet list is still present.
     */
    public void excute() {
        mRefresh.startRefresh();
        mLastSendDataTotal = null;
        mCurrentSendPackIndex = 0;
        mCurrentWriteDataFailedIndex = -1;
        mCurrentBleDevice = null;
        // The cycle stops after startRefresh when the device list is empty or mSendType is 0, so
        // no scan or compression happens.
        if (RefreshDeviceService.mToRefreshDevices.size() == 0 || RefreshDeviceService.mSendType == 0) {
            return;
        }
        // Scanning starts only from compressData's callback, so packets always exist before any
        // device is contacted.
        compressData(v -> startScan());
    }

    /**
     * Looks the target up in mLocalDeviceCache by normalised MAC first; a cache hit connects
     * directly and skips scanning.
     */
    private void startScan() {
        DeviceCardEntity device = RefreshDeviceService.mToRefreshDevices.get(RefreshDeviceService.mRefreshingIndex);
        mCurrentBleDevice = null;
        for (BleDevice device1 : RefreshDeviceService.mLocalDeviceCache) {
            if (equalsMac(device1.getMac(), device.mac)) {
                mCurrentBleDevice = device1;
                break;
            }
        }
        if (mCurrentBleDevice != null) {
            connectDevice(mCurrentBleDevice);
            return;
        }
        // Any scan still running is cancelled so the new scan rule and callback take effect.
        if (BleManager.getInstance().getScanSate() != BleScanState.STATE_IDLE) {
            BleManager.getInstance().cancelScan();
        }
        initScanConfig();//配置扫描条件
        // Arms the timeout for the scan. It is answered when a matching device is seen, or when
        // the scan finishes without one.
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
            public void onScanning(BleDevice newDevice) {
                // A result must be non-null, pass isBoeDevice and match the target MAC before it
                // is used.
                if (newDevice == null) return;
                if (!isBoeDevice(newDevice.getName())) return;
                if (!equalsMac(device.mac, newDevice.getMac())) return;
                // The scan is not cancelled here, so onScanFinished still runs later; by then
                // mCurrentBleDevice is set and no failure is reported.
                mTimeout.response();
                mCurrentBleDevice = newDevice;
                connectDevice(newDevice);
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                // Each name-matching result not already cached is added, so a later refresh of
                // that MAC can skip scanning. The contains check relies on BleDevice equality.
                for (BleDevice newDevice : scanResultList) {
                    if (newDevice == null) continue;
                    if (!isBoeDevice(newDevice.getName())) continue;
                    if (RefreshDeviceService.mLocalDeviceCache.contains(newDevice)) continue;
                    RefreshDeviceService.mLocalDeviceCache.add(newDevice);
                }
                // Failure is reported only when no matching device turned up during the whole
                // scan.
                if (mCurrentBleDevice == null) {
                    mCurrentSendPackIndex = 0;
                    mCurrentWriteDataFailedIndex = -1;
                    mLastSendDataTotal = null;
                    mTimeout.response();
                    mRefresh.oneOneDeviceFailed();
                }
            }
        });
    }

    /**
     * An already connected device goes straight to openNotify; otherwise the connect step is timed
     * by mTimeout.
     */
    private void connectDevice(BleDevice newDevice) {
        if (!BleManager.getInstance().isConnected(newDevice)) {
            mTimeout.send();
            BleManager.getInstance().connect(newDevice, new BleGattCallback() {
                @Override
                public void onStartConnect() { }
                @Override
                public void onConnectFail(BleDevice bleDevice, BleException exception) {
                    // On connect failure, clears packet state, disconnects, stops the timeout and
                    // reports this device as failed.
                    mCurrentSendPackIndex = 0;
                    mCurrentWriteDataFailedIndex = -1;
                    mLastSendDataTotal = null;
                    closeConnect(bleDevice);
                    mTimeout.response();
                    mRefresh.oneOneDeviceFailed();
                }

                @Override
                public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                    // A successful connection is followed directly by enabling notifications.
                    mTimeout.response();
                    openNotify(bleDevice);
                }

                @Override
                public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) { }
            });
        } else {
            openNotify(newDevice);
        }
    }

    /**
     * Enables notifications on UUID_CHARACTER_NOTIFY. On success the opening command from _01 is
     * written, and from then on each reply in onCharacteristicChanged picks the next step.
     */
    public void openNotify(BleDevice newDevice) {
        mTimeout.send();
        BleManager.getInstance().notify(newDevice, UUID_SERVICE, UUID_CHARACTER_NOTIFY, new BleNotifyCallback() {
            @Override
            public void onNotifySuccess() {
                addSendProcess("打开通知成功");
                mTimeout.response();
                send01(mCurrentBleDevice);
            }

            @Override
            public void onNotifyFailure(BleException exception) {
                addSendProcess("打开通知失败");
                mCurrentSendPackIndex = 0;
                mCurrentWriteDataFailedIndex = -1;
                mLastSendDataTotal = null;
                closeConnect(newDevice);
                mTimeout.response();
                mRefresh.oneOneDeviceFailed();
            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
                // The first branch's reply starts writing the packet at mCurrentSendPackIndex. The
                // second branch's reply either finishes the device once the index has reached the
                // packet count, or sends the _11 command for the current packet.
                addSendProcess("对端返回指令：" + byteArray2Str(data));
                if (arrayEquals(data, new byte[]{})) {
                    mTimeout.response();
                    sendPackage(mCurrentBleDevice);
                } else if (arrayEquals(data, new byte[]{})) {
                    mTimeout.response();
                    if (mCurrentSendPackIndex >= mLastSendDataTotal.size()) { // 判断是否全部发送完成
                        mCurrentSendPackIndex = 0;
                        mCurrentWriteDataFailedIndex = -1;
                        mLastSendDataTotal = null;
                        closeConnect(newDevice);
                        // Reports completion with the platform BluetoothDevice and a null second
                        // argument, after disconnecting.
                        mRefresh.onOneDeviceComplete(newDevice.getDevice(), null);
                        addSendProcess(stampToDate(System.currentTimeMillis() + ""));
                    } else {
                        send11(mCurrentBleDevice);
                    }
                }
            }
        });
    }

    /**
     * Writes the opening command and arms the timeout; the device's reply, handled in
     * onCharacteristicChanged, answers it.
     */
    public void send01(BleDevice newDevice) {
        mTimeout.send();
        BleManager.getInstance().write(newDevice, UUID_SERVICE, UUID_CHARACTER_DATA, _01(), mEmptyCallback);
    }

    /**
     * Sends the per-packet command built by _11 and waits for a reply under the timeout.
     */
    private void send11(BleDevice newDevice) {
        mTimeout.send();
        BleManager.getInstance().write(newDevice, UUID_SERVICE, UUID_CHARACTER_DATA, _11(), mEmptyCallback);
    }

    /**
     * Writes one compressed packet. BleManager reports progress per fragment through current and
     * total, and only the call with current equal to total means the whole packet was written.
     */
    public void sendPackage(BleDevice newDevice) {

        byte[] packageData = mLastSendDataTotal.get(mCurrentSendPackIndex);
        BleManager.getInstance().write(newDevice, UUID_SERVICE, UUID_CHARACTER_DATA, packageData, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                addSendProcess("发送20字节成功");
                if (current != total) return;
                // After a full packet, the timeout is armed again to wait for the device's reply.
                mTimeout.send();
                addSendProcess(mCurrentSendPackIndex + "个包完成, 内容长度为：" + packageData.length);
                // For the last packet the device's reply is not awaited; completion is reported
                // one second later. For example, with 3 packets the delayed completion is
                // scheduled at index 2.
                if (mCurrentSendPackIndex == mLastSendDataTotal.size() - 1) {
                    mTimeout.response();
                    mHandler.postDelayed(() -> {
                        mCurrentSendPackIndex = 0;
                        mCurrentWriteDataFailedIndex = -1;
                        mLastSendDataTotal = null;
                        closeConnect(newDevice);
                        mRefresh.onOneDeviceComplete(mCurrentBleDevice.getDevice(), null);
                    }, 1_000);
                } else {
                    // Advancing here makes the next reply and _11 refer to the following packet.
                    mCurrentSendPackIndex++;
                }
            }

            @Override
            public void onWriteFailure(BleException exception) {
                // Comparing against mRefreshingIndex keeps repeated failure callbacks for one
                // device from reporting failure more than once.
                if (mCurrentWriteDataFailedIndex != RefreshDeviceService.mRefreshingIndex) {
                    mCurrentWriteDataFailedIndex = RefreshDeviceService.mRefreshingIndex;
                    mCurrentSendPackIndex = 0;
                    mLastSendDataTotal = null;
                    closeConnect(newDevice);
                    mTimeout.response();
                    mRefresh.oneOneDeviceFailed();
                }
            }
        });
    }

    private void closeConnect(BleDevice newDevice) {
        BleManager.getInstance().disconnect(newDevice);
    }

    /**
     * Disconnects every device and destroys the BleManager instance.
     */
    public void stopAll() {
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().destroy();
    }

    /**
     * Builds the opening command sent by send01 and logs its bytes before returning them.
     */
    private byte[] _01() {
        int length = mBitmapLength;
        byte[] b = {};
        addSendProcess("" + byteArray2Str(b));
        return b;
    }

    /**
     * Builds the command for the packet at mCurrentSendPackIndex, sent by send11.
     */
    private byte[] _11() {
        byte[] last = mLastSendDataTotal.get(mCurrentSendPackIndex);
        byte[] e = {};
        addSendProcess("" + byteArray2Str(e));
        return e;
    }


    /**
     * Parses a millisecond timestamp string and formats it in the default time zone; for example
     * "0" gives the epoch in local time. Non-numeric input throws NumberFormatException.
     */
    public static String stampToDate(String s) {
        String res;                    //设置时间格式
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long lt = Long.parseLong(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    /**
     * Each byte is turned into an unsigned value, passed to NumberUtils.decimalToHex and followed
     * by a comma, so the result ends with a trailing comma.
     */
    public String byteArray2Str(byte[] arr) {
        StringBuilder buf = new StringBuilder();
        int len = arr.length;
        for (int i = 0; i < len; i++) {
            int byte2int = byte2Int(arr[i]);
            buf.append(NumberUtils.decimalToHex(byte2int));
            buf.append(",");
        }
        return buf.toString();
    }

    /**
     * Masks to the unsigned range 0 to 255; for example, -1 becomes 255.
     */
    private int byte2Int(byte b) {
        if (b == 0) {
            return 0;
        }
        return b & 0xff;
    }

    /**
     * Returns a new array with head first and after second; neither input may be null.
     */
    static byte[] connectArray(byte[] head, byte[] after) {
        byte[] results = new byte[head.length + after.length];
        System.arraycopy(head, 0, results, 0, head.length);
        System.arraycopy(after, 0, results, head.length, after.length);
        return results;
    }

    /**
     * Compares contents byte by byte; returns false if either array is null or the lengths differ.
     */
    private boolean arrayEquals(byte[] data1, byte[] data2) {
        if (data1 == null || data2 == null || data1.length != data2.length) return false;
        for (int i = 0; i < data1.length; i++) {
            if (data1[i] != data2[i]) return false;
        }
        return true;
    }

    /**
     * Runs 10 ms later on mScheduler. An empty list is stored before the asynchronous getBitmap
     * call, so a second call made in the meantime returns at once.
     */
    private void compressData(SimpleCallback compressCallBack) {
        mScheduler.schedule(() -> {
            if (mLastSendDataTotal != null) return;
            mLastSendDataTotal = new ArrayList<>();
            mRefresh.getBitmap(res -> {
                // Returns without calling back when the refresh index is past the end of the
                // device list, so no scan starts.
                if (RefreshDeviceService.mRefreshingIndex >= RefreshDeviceService.mToRefreshDevices.size())
                    return;
                mLastSendDataTotal = new ArrayList<>();
                byte red_bytes[] ;
                byte black_bytes[];
                // Screens whose size is 7.4 or less use UtilGrayScale, larger ones use
                // UtilGrayScaleAbove74. Plane 0 is stored as red_bytes and plane 1 as black_bytes.
                if(RefreshDeviceService.mToRefreshDevices.get(RefreshDeviceService.mRefreshingIndex).templateEntity.getShowScreen() <= 7.4F) {
                    byte red_bytes1[] = UtilGrayScale.get29BmpBytes(( Bitmap ) res, 0);
                    byte black_bytes1[] = UtilGrayScale.get29BmpBytes(( Bitmap ) res, 1);
                    red_bytes = red_bytes1;
                    black_bytes = black_bytes1;
                } else {
                    byte red_bytes1[] = UtilGrayScaleAbove74.get29BmpBytes(( Bitmap ) res, 0);
                    byte black_bytes1[] = UtilGrayScaleAbove74.get29BmpBytes(( Bitmap ) res, 1);
                    red_bytes = red_bytes1;
                    black_bytes = black_bytes1;
                }

                // The black plane comes first, followed by the red plane.
                byte[] bm_bytes = connectArray(black_bytes, red_bytes);
                mBitmapLength = bm_bytes.length;
                addSendProcess(bm_bytes.length + "");
                // Splits the buffer into 4800-byte slices and compresses each one into its own
                // packet; for example, 10000 bytes give slices of 4800, 4800 and 400, so three
                // packets. The output buffer is the input size plus 512, and mInt.v gives the
                // compressed length used to trim it.
                while (bm_bytes.length > 0) {
                    if (bm_bytes.length >= 4800) {
                        byte[] m_head = Arrays.copyOf(bm_bytes, 4800);
                        bm_bytes = Arrays.copyOfRange(bm_bytes, 4800, bm_bytes.length);
                        BitmapCompressUtils.MInt mInt = new BitmapCompressUtils.MInt();
                        byte[] dest_buff = new byte[m_head.length + 512];
                        int[] SEED_BUFFER_COMPRESS = new int[m_head.length + 60 * 1024];
                        BitmapCompressUtils.data_compress(m_head, m_head.length, dest_buff, mInt, SEED_BUFFER_COMPRESS);
                        m_head = Arrays.copyOf(dest_buff, mInt.v);
                        mLastSendDataTotal.add(m_head);
                    } else {
                        byte[] bm_bytes_t = bm_bytes;
                        BitmapCompressUtils.MInt mInt = new BitmapCompressUtils.MInt();
                        byte[] dest_buff = new byte[bm_bytes.length + 512];
                        int[] SEED_BUFFER_COMPRESS = new int[bm_bytes.length + 60 * 1024];
                        BitmapCompressUtils.data_compress(bm_bytes, bm_bytes.length, dest_buff, mInt, SEED_BUFFER_COMPRESS);
                        bm_bytes_t = Arrays.copyOf(dest_buff, mInt.v);
                        mLastSendDataTotal.add(bm_bytes_t);
                        bm_bytes = new byte[]{};
                    }
                }
                addSendProcess("" + mLastSendDataTotal.size());
                // The callback runs only after the whole packet list has been built.
                compressCallBack.callback(null);
            });
        }, 10, TimeUnit.MILLISECONDS);
    }


    public void addSendProcess(String process) {

    }

    /**
     * Checks in order: BLE support, Bluetooth enabled (offering system settings), then on Android
     * M and later the location permissions and the GPS provider. The callback runs only when every
     * check passes, and before Android M it runs right away.
     */
    public static void checkBluetooth(FragmentActivity act, SimpleCallback callback) {
        if (!BleManager.getInstance().isSupportBle()) {
            ToastUtils.makeText("当前设备不支持蓝牙功能");
        } else if (!BleManager.getInstance().isBlueEnable()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(act);
            builder.setMessage("蓝牙开关已关闭,是打开蓝牙？");
            builder.setPositiveButton(act.getString(R.string.but_ok), (dialog, which) -> {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                // NEW_TASK lets the settings screen start as its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                act.startActivity(intent);
                dialog.dismiss();
            });
            builder.setNegativeButton(act.getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
            builder.create().show();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 判断怎么返回前面点击权限申请的返回值
            RxPermissions rxPermissions = new RxPermissions(act);
            rxPermissions.setLogging(false);
            rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    .subscribe(aBoolean -> {
                        if (aBoolean) {
                            // 当所有权限都允许之后，返回true
                            // 定位开关是否打开了
                            LocationManager locationManager = (LocationManager) act.getSystemService(Context.LOCATION_SERVICE);
                            // Only the GPS provider is checked; other location providers being on
                            // does not count.
                            boolean ok = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                            if (!ok) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(act);
                                builder.setCancelable(false);
                                builder.setMessage(act.getString(R.string.open_gps));
                                builder.setPositiveButton(act.getString(R.string.but_ok), (dialog, which) -> {
                                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    act.startActivity(intent);
                                    dialog.dismiss();
                                });
                                builder.setNegativeButton(act.getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
                                builder.create().show();
                            } else {
                                if (callback != null) callback.callback(null);
                            }
                        } else {
                            ToastUtils.makeText(act.getString(R.string.hint_permission));
                        }
                    });

        } else {
            if (callback != null) callback.callback(null);
        }

    }

    /**
     * Silent version of checkBluetooth: it shows no prompts, requests nothing, and runs the
     * callback only when everything is already supported, enabled and granted.
     */
    public static void checkBluetoothNotRequest(FragmentActivity act, SimpleCallback callback) {
        if (!BleManager.getInstance().isSupportBle()) {

        } else if (!BleManager.getInstance().isBlueEnable()) {

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions rxPermissions = new RxPermissions(act);
            boolean ok = rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION) &&
                    rxPermissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
            if (!ok) return;
            LocationManager locationManager = (LocationManager) act.getSystemService(Context.LOCATION_SERVICE);
            ok = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!ok) return;
            if (callback != null) callback.callback(null);
        } else {
            if (callback != null) callback.callback(null);
        }
    }

    /**
     * Removes colons and spaces, then compares case-sensitively. For example, "AA:BB" equals
     * "AABB", but "aa:bb" does not equal "AA:BB".
     */
    public static boolean equalsMac(String str1, String str2) {
        if (str1 == null || str2 == null) return false;
        str1 = str1.replaceAll(":", "").replaceAll(" ", "");
        str2 = str2.replaceAll(":", "").replaceAll(" ", "");
        return str1.equals(str2);
    }

    /**
     * Null or empty names are rejected; any other name must match sPattern in full.
     */
    public static boolean isBoeDevice(String deviceName) {
        if (TextUtils.isEmpty(deviceName)) return false;
        return sPattern.matcher(deviceName).matches();
    }

    /**
     * Initialises BleManager with the application context: 2 reconnect attempts 5000 ms apart, and
     * a 10 s limit for connecting and for each operation.
     */
    public static void initBlueTooth(Activity activity) {
        BleManager.getInstance().init(activity.getApplication());
        BleManager.getInstance()
                .enableLog(true)
                .setReConnectCount(2, 5000)
                .setConnectOverTime(10000)
                .setOperateTimeout(10000);
    }

    /**
     * Sets a 15 s scan timeout with no auto-connect; startScan calls this before every scan.
     */
    public static void initScanConfig() {
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setServiceUuids(SCAN_SERVICE_ARRAY)      // 只扫描指定的服务的设备，可选
                .setAutoConnect(false)      // 连接时的autoConnect参数
                .setScanTimeOut(15000)              // 扫描超时时间
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
    }

    /**
     * Same rule as initScanConfig(), with a scan timeout in milliseconds chosen by the caller.
     */
    public static void initScanConfig(long timeOut) {
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setServiceUuids(SCAN_SERVICE_ARRAY)      // 只扫描指定的服务的设备，可选
                .setAutoConnect(false)      // 连接时的autoConnect参数
                .setScanTimeOut(timeOut)              // 扫描超时时间
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
    }

    /**
     * Runs when OrderTimeout fires before a response(): it clears packet state, disconnects the
     * current device if there is one, and reports the device as failed.
     */
    private void initTimeout() {
        mTimeout = new OrderTimeout();
        mTimeout.setTimeoutCallback(res -> {
            mCurrentSendPackIndex = 0;
            mCurrentWriteDataFailedIndex = -1;
            mLastSendDataTotal = null;
            if (mCurrentBleDevice != null) closeConnect(mCurrentBleDevice);
            mRefresh.oneOneDeviceFailed();
        });
    }

}
