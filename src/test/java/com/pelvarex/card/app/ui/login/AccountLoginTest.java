/*
 * Tests LoginActivity and RegisterActivity under Robolectric against the stub server from
 * user(false), which registers USER but leaves the app logged out, so each new login screen shows
 * the consent dialog. login() builds a fresh activity each time. The remembered-password check
 * depends on this, since it reads the fields from a second instance. Typing, reading fields and
 * agreeing come from AccountTestData; clicks, toasts and moving between activities come from
 * MeetingTestData.
 */
package com.pelvarex.card.app.ui.login;

import static com.pelvarex.card.app.ui.login.AccountTestData.PWD;
import static com.pelvarex.card.app.ui.login.AccountTestData.USER;
import static com.pelvarex.card.app.ui.login.AccountTestData.agree;
import static com.pelvarex.card.app.ui.login.AccountTestData.text;
import static com.pelvarex.card.app.ui.login.AccountTestData.type;
import static com.pelvarex.card.app.ui.login.AccountTestData.user;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.click;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.giveResult;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.next;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.nextIntent;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.toast;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelvarex.card.app.R;
import com.pelvarex.card.app.data.SaveData;
import com.pelvarex.card.app.ui.home.HomeActivity;
import com.obtalio.tbcommon.data.TokenCache;
import com.obtalio.tbcommon.net.UrlConstants;
import com.pelvarex.card.server.StubServer;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The login screen: consent, log in with its checks and the remembered password, and register.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    /**
     * Gives the string resources the expected titles and toasts are read from.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each call is a new activity through create, start and resume, which shows the consent dialog
     * when no consent has been given yet.
     */
    private static LoginActivity login() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void consentLinksOpenTheServersPagesAndAgreeingKeepsLogin() throws Exception {
        user(false);
        LoginActivity login = login();
        // The consent dialog that login() opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog.findViewById(R.id.mTvRuleContent);
        Spanned tips = (Spanned) content.getText();
        // Index 1 is the second clickable span in the tips text. The title assertion checks that
        // it opens the privacy statement.
        tips.getSpans(0, tips.length(), ClickableSpan.class)[1].onClick(content);
        PolicyActivity policy = next(PolicyActivity.class);
        assertEquals(app.getString(R.string.privacy_statement), policy.getTitleTextView().getText().toString());
        String url = shadowOf((WebView) policy.findViewById(R.id.policy_web_view)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(UrlConstants.getBaseUrl()));
        // Fetches the loaded URL over real HTTP, so the page must really be served, with status
        // 200 and an HTML content type.
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(page.getContentType().startsWith("text/html"));
        // Following a link leaves the dialog open; only the agree or refuse buttons close it.
        assertTrue(dialog.isShowing());

        agree();
        assertFalse(dialog.isShowing());
        // Agreeing keeps the login screen open, unlike refusing in LaunchTest.
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginChecksInputSavesTheTokenOpensHomeAndRemembersThePassword() {
        user(false);
        LoginActivity login = login();
        agree();
        // The checks run in order: empty account, then empty password, then "12345". That password
        // has 5 characters and is refused locally, while the 7-character "wrong12" passes and
        // reaches the server.
        type(login, R.id.mUserName, "");
        click(login, R.id.mBtnLogin);
        assertEquals(app.getString(R.string.input_account), toast());
        type(login, R.id.mUserName, USER);
        click(login, R.id.mBtnLogin);
        assertEquals(app.getString(R.string.input_pwd), toast());
        type(login, R.id.mPassword, "12345");
        click(login, R.id.mBtnLogin);
        assertEquals(app.getString(R.string.input_pwd_tip), toast());
        type(login, R.id.mPassword, "wrong12");
        click(login, R.id.mBtnLogin);
        // Waits because the server's rejection arrives asynchronously; its message is shown as the
        // toast as is.
        waitFor(() -> "Wrong username or password".equals(toast()));

        type(login, R.id.mPassword, PWD);
        ((CheckBox) login.findViewById(R.id.mRemberPwd)).setChecked(true);
        click(login, R.id.mBtnLogin);
        nextIntent(HomeActivity.class);
        assertEquals(app.getString(R.string.login_success), toast());
        assertTrue(login.isFinishing());
        assertFalse(TokenCache.getToken().isEmpty());
        // 2 * 60 * 60 * 1000 = 7,200,000 ms, a two-hour token.
        assertEquals(2 * 60 * 60 * 1000L, TokenCache.getExpiresIn());
        assertEquals(USER, SaveData.getUserNick());

        // A new instance reads back the account and password saved by the remembered login.
        LoginActivity again = login();
        assertEquals(USER, text(again, R.id.mUserName));
        assertEquals(PWD, text(again, R.id.mPassword));
    }

    @Test
    public void registerChecksInputCreatesTheUserAndFillsLogin() {
        StubServer server = user(false);
        LoginActivity login = login();
        agree();
        click(login, R.id.toRegister);
        // The intent is used twice: to build RegisterActivity, and later in giveResult to route
        // its result back to login.
        Intent request = nextIntent(RegisterActivity.class);
        RegisterActivity register = next(RegisterActivity.class, request);
        type(register, R.id.mUserName, "dave");
        type(register, R.id.mPassword, "secret2");
        // "secret3" differs from "secret2", so registering stops at the pwd_equals_tip toast and
        // the screen stays open.
        type(register, R.id.mRePassword, "secret3");
        click(register, R.id.mBtnRegister);
        assertEquals(app.getString(R.string.pwd_equals_tip), toast());

        type(register, R.id.mRePassword, "secret2");
        click(register, R.id.mBtnRegister);
        // Register finishes only after the server accepts the new user.
        waitFor(register::isFinishing);
        // Looks in the server's users table for a row whose username is "dave".
        assertTrue(server.table("users").stream().anyMatch(u -> u.get("username").getAsString().equals("dave")));
        // Delivers register's result to login, which fills both fields with the new account.
        giveResult(register, login, request);
        assertEquals("dave", text(login, R.id.mUserName));
        assertEquals("secret2", text(login, R.id.mPassword));
    }
}
