/*
 * Checks the change-password screen under Robolectric for a logged-in user with the home screen
 * already open. Four rejected forms are submitted and each one's toast is checked before a valid
 * form goes through. After the valid change, both screens must be finishing and the login screen
 * must open with the user name filled in. Logging in there with the new password must lead back to
 * home. Each attempt goes through fill, so every toast checked belongs to the form just sent.
 */
package com.pelvarex.card.app.ui.mine;

import static com.pelvarex.card.app.ui.login.AccountTestData.PWD;
import static com.pelvarex.card.app.ui.login.AccountTestData.USER;
import static com.pelvarex.card.app.ui.login.AccountTestData.agree;
import static com.pelvarex.card.app.ui.login.AccountTestData.text;
import static com.pelvarex.card.app.ui.login.AccountTestData.type;
import static com.pelvarex.card.app.ui.login.AccountTestData.user;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.click;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.next;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.nextIntent;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.toast;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pelvarex.card.app.R;
import com.pelvarex.card.app.ui.home.HomeActivity;
import com.pelvarex.card.app.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModifyPwdActivityTest {

    /**
     * Expected toasts are read from the app's string resources, so the assertions follow the
     * resources rather than fixed text.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Types the old, new and confirm fields in that order and then taps submit, so every call is
     * one complete submission.
     */
    private static void fill(ModifyPwdActivity screen, String old, String pwd, String confirm) {
        type(screen, R.id.modify_old_pwd, old);
        type(screen, R.id.modify_new_pwd, pwd);
        type(screen, R.id.modify_confirm, confirm);
        click(screen, R.id.modify_submit);
    }

    @Test
    public void changedPasswordClosesHomeAndLogsInAgain() {
        user(true);
        // Home is built before the change screen so the test can later check that a successful
        // change finishes it as well.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ModifyPwdActivity screen = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        // An empty current password is rejected with toast_not_pwd even though the two new values
        // match.
        fill(screen, "", "secret9", "secret9");
        assertEquals(app.getString(R.string.toast_not_pwd), toast());
        fill(screen, PWD, "secret9", "secret8");
        assertEquals(app.getString(R.string.toast_not_confirm_pwd), toast());
        // The new value and its confirmation match here, and "12345" is refused with the
        // modity_pwd_number toast.
        fill(screen, PWD, "12345", "12345");
        assertEquals(app.getString(R.string.modity_pwd_number), toast());
        // A wrong current password is refused through a server round trip, so the toast is polled
        // with waitFor rather than read at once.
        fill(screen, "wrong12", "secret9", "secret9");
        waitFor(() -> "Wrong current password".equals(toast()));

        fill(screen, PWD, "secret9", "secret9");
        // The login screen must be the next activity started after the successful change.
        LoginActivity login = next(LoginActivity.class);
        assertEquals(app.getString(R.string.submit_modify_success), toast());
        assertTrue(screen.isFinishing());
        assertTrue(home.isFinishing());
        assertEquals(USER, text(login, R.id.mUserName));

        agree();
        type(login, R.id.mPassword, "secret9");
        click(login, R.id.mBtnLogin);
        // Logging in with "secret9" succeeds only if the server now holds the new password, and it
        // must start HomeActivity.
        nextIntent(HomeActivity.class);
    }
}
