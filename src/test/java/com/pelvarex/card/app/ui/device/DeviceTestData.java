package com.pelvarex.card.app.ui.device;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleScanState;
import com.google.gson.JsonObject;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.TApps;
import com.pelvarex.card.app.api.DeviceServiceProvider;
import com.pelvarex.card.app.network.ApiController;
import com.pelvarex.card.app.ui.device.entity.AddParams;
import com.pelvarex.card.app.ui.device.entity.UpDateParams;
import com.pelvarex.card.app.ui.home.HomeActivity;
import com.pelvarex.card.app.ui.home.fragment.DeviceFragment;
import com.pelvarex.card.app.ui.meeting.MeetingTestData;
import com.pelvarex.card.app.ui.meeting.entity.DeviceCardEntity;
import com.obtalio.tbcommon.data.TokenCache;
import com.pelvarex.card.server.StubServer;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What the device tests share: a user with Bluetooth on and its permissions granted, cards bound
 * on the server stand-in, the home screen on its devices tab, and running a scan to its end.
 */
public final class DeviceTestData {

    public static ActivityController<HomeActivity> home;

    private DeviceTestData() {
    }

    /** A fresh server and app state (TestServer.start) with a user logged in. */
    public static StubServer login() {
        StubServer server = MeetingTestData.login("dora");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return server;
    }

    /** Binds a card and, unless STATUS is "online", stores that status as a status read does. */
    public static DeviceCardEntity card(String name, String mac, String status) {
        DeviceCardEntity card = MeetingTestData.bindCard(name, mac, "BLE_74");
        if (!"online".equals(status)) {
            card.status = status;
            UpDateParams params = new UpDateParams();
            params.cards = Collections.singletonList(card);
            ApiController.getService().updataCard(TokenCache.getToken(), params).blockingFirst();
        }
        return card;
    }

    public static String group(String name, List<String> cardIds) {
        AddParams params = new AddParams();
        params.name = name;
        params.cardIds = cardIds;
        return TApps.getInstance().getController().getProvider(DeviceServiceProvider.class)
                .addNewDeviceGroup(params).blockingFirst().data.id;
    }

    /** The card of MAC on SERVER, or null. */
    public static JsonObject serverCard(StubServer server, String mac) {
        return server.table("cards").stream().filter(c -> c.get("mac").getAsString().equals(mac)).findFirst().orElse(null);
    }

    /** Starts the launcher's home screen and taps its devices tab. */
    public static DeviceFragment devicesTab() {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.get().findViewById(R.id.home_tab)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        return MeetingTestData.tab(home.get(), DeviceFragment.class);
    }

    /** Clicks VIEW and lets the main looper run (a bound click stays blocked until it has). */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the app to start a scan and lets the simulated clock run past its time-out. */
    public static void scanToEnd() {
        waitFor(() -> BleManager.getInstance().getScanSate() == BleScanState.STATE_SCANNING);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
    }

    /** Runs each scan the app starts to its time-out until DONE holds (one scan per card). */
    public static void scanUntil(BooleanSupplier done) {
        waitFor(() -> {
            if (BleManager.getInstance().getScanSate() == BleScanState.STATE_SCANNING) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            }
            return done.getAsBoolean();
        });
    }
}
