package com.pelvarex.card.app;

import androidx.core.content.FileProvider;

import butterknife.internal.DebouncingOnClickListener;

import com.bumptech.glide.Glide;
import com.clj.fastble.BleManager;
import com.clj.fastble.SimulatedCard;
import com.obtalio.tbcommon.utils.SPUtils;
import com.obtalio.tbcommon.utils.ToastUtils;
import com.pelvarex.card.app.application.TemplateTypeManage;
import com.pelvarex.card.app.db.MyRoomDataBase;
import com.pelvarex.card.app.service.RefreshDeviceService;
import com.pelvarex.card.app.service.UpdateDeviceService;
import com.pelvarex.card.app.ui.home.HomeActivity;
import com.pelvarex.card.server.StubServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.util.ReflectionHelpers;

/**
 * The REST server stand-in for tests: started once in this JVM on a free port of 127.0.0.1.
 * Call {@link #start()} before the app starts (e.g. in @Before): it empties the server, points
 * UrlConstants (base and image URL) at it and forgets the app state earlier tests left behind.
 */
public final class TestServer {

    private static StubServer server;

    private TestServer() {
    }

    public static synchronized StubServer start() {
        try {
            if (server == null) {
                server = StubServer.start(0);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.clear();
        System.setProperty(StubServer.BASE_URL_PROPERTY, server.baseUrl());
        System.setProperty(StubServer.IMAGE_URL_PROPERTY, server.baseUrl());
        forgetAppState();
        return server;
    }

    /**
     * The tests share one JVM, and the app's statics outlive each test's application: the
     * preferences of the first test's application (token, language), EventBus subscribers and
     * sticky events, the template type cache, the database, image loader and file provider roots
     * of an earlier application, the Bluetooth manager's scan and simulated cards, the caches of
     * seen cards, the toast in view, the click debounce and the NFC flag.
     */
    private static void forgetAppState() {
        ReflectionHelpers.setStaticField(SPUtils.class, "sp", null);
        EventBus bus = EventBus.getDefault();
        synchronized (bus) {
            for (String map : new String[]{"subscriptionsByEventType", "typesBySubscriber", "stickyEvents"}) {
                ((Map<?, ?>) ReflectionHelpers.getField(bus, map)).clear();
            }
        }
        ReflectionHelpers.setStaticField(TemplateTypeManage.class, "manage", null);
        MyRoomDataBase db = ReflectionHelpers.getStaticField(MyRoomDataBase.class, "mInstance");
        if (db != null) db.close();
        MyRoomDataBase.onDestroy();
        Glide.tearDown();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        BleManager.getInstance().destroy();
        SimulatedCard.clear();
        RefreshDeviceService.mLocalDeviceCache.clear();
        UpdateDeviceService.mLocalDeviceCache.clear();
        ReflectionHelpers.setStaticField(ToastUtils.class, "mToast", null);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        HomeActivity.sIsNfcProcessing = false;
    }
}
