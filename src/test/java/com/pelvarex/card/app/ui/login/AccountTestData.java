package com.pelvarex.card.app.ui.login;

import static com.pelvarex.card.app.ui.meeting.MeetingTestData.json;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.pelvarex.card.app.R;
import com.pelvarex.card.app.TApps;
import com.pelvarex.card.app.api.UserServiceProvider;
import com.pelvarex.card.app.data.SaveData;
import com.pelvarex.card.app.ui.device.DeviceTestData;
import com.pelvarex.card.server.StubServer;
import com.obtalio.tbcommon.base.entity.CommonEntity;

import java.util.Map;

import org.robolectric.shadows.ShadowDialog;

/**
 * What the account tests share: a user whose password the login screen accepts, logged in as the
 * login screen does, and the consent dialog agreed to.
 */
public final class AccountTestData {

    public static final String USER = "carol";
    public static final String PWD = "secret1";

    private AccountTestData() {
    }

    /** A fresh server and app state with USER registered and, if LOGIN, logged in. */
    public static StubServer user(boolean login) {
        StubServer server = DeviceTestData.login();
        SaveData.outLoginApp();
        SaveData.setGuide(true);
        UserServiceProvider users = TApps.getInstance().getController().getProvider(UserServiceProvider.class);
        assertTrue(users.registerUser(json(Map.of("username", USER, "password", PWD, "role", "BLE_CARD_USER"))).blockingFirst().isReqSuccess());
        if (login) {
            CommonEntity<UserEntity> in = users.login(USER, PWD).blockingFirst();
            assertTrue(in.isReqSuccess());
            SaveData.saveUserInfo(in.data);
        }
        return server;
    }

    public static void agree() {
        ShadowDialog.getLatestDialog().findViewById(R.id.mBtnRuleAgree).performClick();
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static String text(Activity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }
}
