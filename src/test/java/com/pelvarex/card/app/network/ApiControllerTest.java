package com.pelvarex.card.app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.google.gson.Gson;
import com.obtalio.tbcommon.base.entity.CommonEntity;
import com.obtalio.tbcommon.data.TokenCache;
import com.obtalio.tbcommon.net.HttpController;
import com.pelvarex.card.app.TApps;
import com.pelvarex.card.app.TestServer;
import com.pelvarex.card.app.api.DeviceServiceProvider;
import com.pelvarex.card.app.api.UserServiceProvider;
import com.pelvarex.card.app.listener.ObserverOnNextListener;
import com.pelvarex.card.app.network.bean.RefreshToken;
import com.pelvarex.card.app.network.observer.CommonObserver;
import com.pelvarex.card.app.network.request.RefreshTokenReq;
import com.pelvarex.card.app.ui.device.entity.AddParams;
import com.pelvarex.card.app.ui.device.entity.BindDeviceParams;
import com.pelvarex.card.app.ui.login.UserEntity;
import com.pelvarex.card.app.ui.meeting.entity.DeviceCardEntity;
import com.pelvarex.card.app.ui.meeting.entity.DeviceGoupEntity;

import io.reactivex.Observable;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ApiControllerTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    private static HttpController http() {
        return TApps.getInstance().getController();
    }

    private static RequestBody json(Object o) {
        return RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(o));
    }

    /** Registers NAME (password "pw") and logs in, as the login screens do. */
    private static CommonEntity<UserEntity> registerAndLogin(String name) {
        UserServiceProvider users = http().getProvider(UserServiceProvider.class);
        RequestBody user = json(Map.of("username", name, "password", "pw", "role", "BLE_CARD_USER"));
        assertTrue(users.registerUser(user).blockingFirst().isReqSuccess());
        assertFalse(users.registerUser(user).blockingFirst().isReqSuccess());
        return users.login(name, "pw").blockingFirst();
    }

    /** Subscribes with the app's CommonObserver and idles the main looper until it answers. */
    private static Object await(Observable<?> observable) throws InterruptedException {
        Object[] result = new Object[1];
        observable.subscribe(new CommonObserver<>(new ObserverOnNextListener<Object>() {
            @Override
            public void onNext(Object o) {
                result[0] = o;
            }

            @Override
            public void onError(Throwable e) {
                result[0] = e;
            }
        }));
        for (int i = 0; i < 2000 && result[0] == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result[0];
    }

    @Test
    public void registerThenLoginStoresTheToken() {
        CommonEntity<UserEntity> login = registerAndLogin("amy");
        assertTrue(login.isReqSuccess());
        assertEquals("amy", login.data.username);
        assertFalse(TokenCache.getToken().isEmpty());
        assertFalse(TokenCache.getRefreshToken().isEmpty());
        assertEquals(2 * 60 * 60 * 1000L, TokenCache.getExpiresIn());

        CommonEntity<UserEntity> wrong = http().getProvider(UserServiceProvider.class).login("amy", "nope").blockingFirst();
        assertFalse(wrong.isReqSuccess());
        assertEquals("Wrong username or password", wrong.enMsg);
    }

    @Test
    public void refreshTokenAsHomeDoes() throws InterruptedException {
        registerAndLogin("bob");
        String old = TokenCache.getToken();
        RefreshTokenReq req = new RefreshTokenReq();
        req.refresh_token = TokenCache.getRefreshToken();
        Object bean = await(ApiController.getService().refreshToken(old, json(req))
                .compose(RxSchedulers.io_main()).flatMap(ApiController.judgeData(RefreshToken.class)));

        assertEquals(TokenCache.getToken(), ((RefreshToken) bean).token);
        assertNotEquals(old, TokenCache.getToken());
        // The used refresh token is gone: a second refresh is refused.
        Object again = await(ApiController.getService().refreshToken(TokenCache.getToken(), json(req))
                .compose(RxSchedulers.io_main()).flatMap(ApiController.judgeData(RefreshToken.class)));
        assertEquals("TOKEN无效，请重新登录", ((Error) again).getMessage());
    }

    @Test
    public void createAndListACardGroup() {
        registerAndLogin("cat");
        DeviceServiceProvider devices = http().getProvider(DeviceServiceProvider.class);
        DeviceCardEntity card = new DeviceCardEntity();
        card.name = "BLE_74_01";
        card.mac = "AA BB CC DD EE 01";
        BindDeviceParams bind = new BindDeviceParams();
        bind.cards = Collections.singletonList(card.getRequestParams());
        String cardId = devices.addUserCards(json(bind)).blockingFirst().data.get(0).id;

        AddParams group = new AddParams();
        group.name = "Hall";
        group.qyt = 1;
        group.cardIds = Collections.singletonList(cardId);
        assertTrue(devices.addNewDeviceGroup(group).blockingFirst().isReqSuccess());

        List<DeviceGoupEntity> groups = devices.getUserCardGroup().blockingFirst().data;
        assertEquals(1, groups.size());
        assertEquals("Hall", groups.get(0).name);
        assertEquals(1, groups.get(0).qyt);
        List<DeviceCardEntity> inGroup = devices.getUserCardChild(groups.get(0).id).blockingFirst().data;
        assertEquals("AA BB CC DD EE 01", inGroup.get(0).mac);
    }

    @Test
    public void badTokenGets1101() throws InterruptedException {
        registerAndLogin("dan");
        TokenCache.setToken("bad");
        CommonEntity<List<DeviceGoupEntity>> reply = http().getProvider(DeviceServiceProvider.class).getUserCardGroup().blockingFirst();
        assertTrue(reply.isTokenInvalid());

        Object error = await(ApiController.getService().getTemplateType()
                .compose(RxSchedulers.io_main()).flatMap(ApiController.judgeListData()));
        assertEquals("TOKEN无效，请重新登录", ((Error) error).getMessage());
    }
}
