// Stand-in for the FastBle library's BleManager: scan, connect, notify and 20-byte split writes, against the simulated cards of SimulatedCard.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's side: whether it has Bluetooth LE and whether it is on come from the system (the
 * host); the devices it finds are the simulated cards. Every callback runs on the main thread.
 */
public class BleManager {

    private static final String TAG = "FastBle";
    private static final int CHUNK = 20;
    private static final BleManager INSTANCE = new BleManager();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** Token of every task this manager posts, so destroy can drop them. */
    private final Object mToken = new Object();
    private Application mContext;
    private BleScanRuleConfig mScanRule = new BleScanRuleConfig.Builder().build();
    private boolean mLog;
    private int mReConnectCount;
    private long mReConnectInterval;
    private long mConnectOverTime = 10_000;
    private int mOperateTimeout = 5_000;

    private volatile BleScanState mScanState = BleScanState.STATE_IDLE;
    private BleScanCallback mScanCallback;
    /** Number of the running scan, so the time-out of an earlier scan ends nothing. */
    private int mScanId;
    private final List<BleDevice> mScanResults = new ArrayList<>();
    private final Map<String, Connection> mConnections = new HashMap<>();

    private static class Connection {
        final BleDevice device;
        final BleGattCallback callback;

        Connection(BleDevice device, BleGattCallback callback) {
            this.device = device;
            this.callback = callback;
        }
    }

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application app) {
        mContext = app;
    }

    public BleManager enableLog(boolean enable) {
        mLog = enable;
        return this;
    }

    public BleManager setReConnectCount(int count, long intervalMillis) {
        mReConnectCount = Math.max(count, 0);
        mReConnectInterval = Math.max(intervalMillis, 0);
        return this;
    }

    public BleManager setConnectOverTime(long time) {
        mConnectOverTime = time;
        return this;
    }

    public BleManager setOperateTimeout(int timeout) {
        mOperateTimeout = timeout;
        return this;
    }

    public synchronized void initScanRule(BleScanRuleConfig config) {
        mScanRule = config;
    }

    public boolean isSupportBle() {
        return mContext != null && mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBlueEnable() {
        BluetoothAdapter adapter = adapter();
        return adapter != null && adapter.isEnabled();
    }

    public BleScanState getScanSate() {
        return mScanState;
    }

    /**
     * Scans for the simulated cards, until the rule's time-out or
     * cancelScan. A scan while another runs, or with Bluetooth off, reports onScanStarted(false).
     */
    public synchronized void scan(BleScanCallback callback) {
        if (callback == null) return;
        if (mScanState == BleScanState.STATE_SCANNING || !isBlueEnable()) {
            post(() -> callback.onScanStarted(false), 0);
            return;
        }
        mScanState = BleScanState.STATE_SCANNING;
        mScanCallback = callback;
        int scanId = ++mScanId;
        mScanResults.clear();
        BleScanRuleConfig rule = mScanRule;
        log("scan " + rule.getScanTimeOut() + " ms");
        post(() -> callback.onScanStarted(true), 0);
        // Every registered SimulatedCard is reported, whatever the scan rule holds, while the
        // library's scan keeps only devices that match the rule's names, MAC and service UUIDs.
        for (SimulatedCard card : SimulatedCard.all()) {
            BleDevice device = new BleDevice(adapter().getRemoteDevice(card.getMac()), card.getMac(), card.getName());
            post(() -> found(scanId, device), 0);
        }
        post(() -> finishScan(scanId), rule.getScanTimeOut());
    }

    private synchronized void found(int scanId, BleDevice device) {
        BleScanCallback callback = mScanCallback;
        if (callback == null || scanId != mScanId) return;
        callback.onLeScan(device);
        if (!mScanResults.contains(device)) {
            mScanResults.add(device);
            callback.onScanning(device);
        }
    }

    private synchronized void finishScan(int scanId) {
        BleScanCallback callback = mScanCallback;
        if (callback == null || scanId != mScanId) return;
        mScanCallback = null;
        mScanState = BleScanState.STATE_IDLE;
        callback.onScanFinished(new ArrayList<>(mScanResults));
    }

    /** Stops the running scan; its onScanFinished gets what it found so far. */
    public synchronized void cancelScan() {
        BleScanCallback callback = mScanCallback;
        if (callback == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            finishScan(mScanId);
        } else {
            mScanCallback = null;
            mScanState = BleScanState.STATE_IDLE;
            List<BleDevice> results = new ArrayList<>(mScanResults);
            post(() -> callback.onScanFinished(results), 0);
        }
    }

    public synchronized boolean isConnected(BleDevice device) {
        return device != null && mConnections.containsKey(device.getMac());
    }

    /**
     * Connects to the card. A card that is not there answers nothing until the connect
     * time-out. Each failure is retried setReConnectCount times.
     */
    public void connect(BleDevice device, BleGattCallback callback) {
        log("connect " + device);
        callback.onStartConnect();
        attemptConnect(device, callback, 0);
    }

    private void attemptConnect(BleDevice device, BleGattCallback callback, int attempt) {
        SimulatedCard card = SimulatedCard.find(device.getMac());
        if (card != null) {
            post(() -> {
                synchronized (this) {
                    mConnections.put(device.getMac(), new Connection(device, callback));
                }
                log("connected " + device);
                callback.onConnectSuccess(device, null, 0);
            }, 0);
            return;
        }
        BleException failure = new BleException(BleException.ERROR_CODE_TIMEOUT, "connect timeout");
        post(() -> {
            if (attempt < mReConnectCount) {
                log("reconnect " + device + " after " + failure);
                post(() -> attemptConnect(device, callback, attempt + 1), mReConnectInterval);
            } else {
                callback.onConnectFail(device, failure);
            }
        }, mConnectOverTime);
    }

    /** Opens notifications of a characteristic on a connected card. */
    public void notify(BleDevice device, String serviceUuid, String notifyUuid, BleNotifyCallback callback) {
        Connection connection = connection(device);
        SimulatedCard card = SimulatedCard.find(device.getMac());
        if (connection == null) {
            post(() -> callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "device not connected")), 0);
        } else if (card == null) {
            post(() -> callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_TIMEOUT, "notify timeout")), mOperateTimeout);
        } else {
            // Only onNotifySuccess is ever posted: this stub never calls onCharacteristicChanged,
            // whereas the library calls it with each value the device sends on that
            // characteristic.
            post(callback::onNotifySuccess, 0);
        }
    }

    /** Writes data in chunks of 20 bytes (the last may be shorter), reporting each chunk. */
    public void write(BleDevice device, String serviceUuid, String writeUuid, byte[] data, BleWriteCallback callback) {
        Connection connection = connection(device);
        SimulatedCard card = SimulatedCard.find(device.getMac());
        if (data == null) {
            post(() -> callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "the data to write is null")), 0);
        } else if (connection == null) {
            post(() -> callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "device not connected")), 0);
        } else if (card == null) {
            post(() -> callback.onWriteFailure(new BleException(BleException.ERROR_CODE_TIMEOUT, "write timeout")), mOperateTimeout);
        } else {
            // An empty write is one zero-length chunk, as Bluetooth LE allows.
            int total = Math.max(1, (data.length + CHUNK - 1) / CHUNK);
            post(() -> writeChunk(connection, data, 0, total, callback), 0);
        }
    }

    private void writeChunk(Connection connection, byte[] data, int index, int total, BleWriteCallback callback) {
        if (connection(connection.device) != connection) {
            callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "device disconnected"));
            return;
        }
        byte[] chunk = Arrays.copyOfRange(data, index * CHUNK, Math.min(data.length, (index + 1) * CHUNK));
        callback.onWriteSuccess(index + 1, total, chunk);
        if (index + 1 < total) {
            post(() -> writeChunk(connection, data, index + 1, total, callback), 0);
        }
    }

    public void disconnect(BleDevice device) {
        Connection connection;
        synchronized (this) {
            connection = device == null ? null : mConnections.remove(device.getMac());
        }
        if (connection != null) {
            log("disconnect " + device);
            connection.callback.onDisConnected(true, connection.device, null, 0);
        }
    }

    public void disconnectAllDevice() {
        List<Connection> all;
        synchronized (this) {
            all = new ArrayList<>(mConnections.values());
        }
        for (Connection connection : all) {
            disconnect(connection.device);
        }
    }

    /** Disconnects everything, stops the scan without reporting it, and drops pending callbacks. */
    public void destroy() {
        disconnectAllDevice();
        synchronized (this) {
            mScanCallback = null;
            mScanState = BleScanState.STATE_IDLE;
            mScanResults.clear();
        }
        mHandler.removeCallbacksAndMessages(mToken);
    }

    private synchronized Connection connection(BleDevice device) {
        return device == null ? null : mConnections.get(device.getMac());
    }

    private BluetoothAdapter adapter() {
        if (mContext == null) return null;
        BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    private void post(Runnable task, long delayMillis) {
        mHandler.postAtTime(task, mToken, SystemClock.uptimeMillis() + delayMillis);
    }

    private void log(String msg) {
        if (mLog) Log.d(TAG, msg);
    }
}
