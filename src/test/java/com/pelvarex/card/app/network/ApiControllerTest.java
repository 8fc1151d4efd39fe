/*
 * Checks both ways an invalid token is reported: as the isTokenInvalid flag on a provider reply
 * read with blockingFirst, and as an Error passed to the app's CommonObserver through
 * judgeListData. await() subscribes and polls the main looper, because io_main delivers results on
 * the main thread.
 */
package com.pelvarex.card.app.network;

import static com.pelvarex.card.app.ui.meeting.MeetingTestData.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.obtalio.tbcommon.base.entity.CommonEntity;
import com.obtalio.tbcommon.data.TokenCache;
import com.pelvarex.card.app.TApps;
import com.pelvarex.card.app.api.DeviceServiceProvider;
import com.pelvarex.card.app.listener.ObserverOnNextListener;
import com.pelvarex.card.app.network.observer.CommonObserver;
import com.pelvarex.card.app.ui.meeting.entity.DeviceGoupEntity;

import io.reactivex.Observable;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ApiControllerTest {

    /** Subscribes with the app's CommonObserver and idles the main looper until it answers. */
    private static Object await(Observable<?> observable) throws InterruptedException {
        // A one-slot array lets the anonymous listener store either the onNext value or the error.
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
        // Polls for up to 2000 rounds of 10 ms, about 20 s; if nothing arrives, the method returns
        // null.
        for (int i = 0; i < 2000 && result[0] == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result[0];
    }

    @Test
    public void badTokenGets1101() throws InterruptedException {
        login("dan");
        // The login comes first; its token is then overwritten with "bad".
        TokenCache.setToken("bad");
        CommonEntity<List<DeviceGoupEntity>> reply = TApps.getInstance().getController().getProvider(DeviceServiceProvider.class).getUserCardGroup().blockingFirst();
        assertTrue(reply.isTokenInvalid());

        Object error = await(ApiController.getService().getTemplateType()
                .compose(RxSchedulers.io_main()).flatMap(ApiController.judgeListData()));
        // The cast expects onError to have been called; a value arriving through onNext would make
        // it throw.
        assertEquals("TOKEN无效，请重新登录", ((Error) error).getMessage());
    }
}
