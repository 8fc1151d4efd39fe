/*
 * Exercises HomeActivity under Robolectric. The tests cover how a stale, refused or nearly expired
 * token decides between the login screen and the home tabs, how the three tabs switch the action
 * bar, the first-run guide, NFC intents, the Bluetooth service and the back key. Each test sets up
 * a user through AccountTestData.user before starting the activity. start waits until the view
 * pager has an adapter, and tab and bar rely on that to find tab buttons and action-bar titles.
 */
package com.pelvarex.card.app.ui.home;

import static com.pelvarex.card.app.ui.login.AccountTestData.PWD;
import static com.pelvarex.card.app.ui.login.AccountTestData.USER;
import static com.pelvarex.card.app.ui.login.AccountTestData.agree;
import static com.pelvarex.card.app.ui.login.AccountTestData.type;
import static com.pelvarex.card.app.ui.login.AccountTestData.user;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.inWindows;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.next;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.nextIntent;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.nfcTag;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.toast;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvarex.card.app.R;
import com.pelvarex.card.app.TApps;
import com.pelvarex.card.app.api.UserServiceProvider;
import com.pelvarex.card.app.application.TemplateTypeManage;
import com.pelvarex.card.app.data.SaveData;
import com.pelvarex.card.app.entity.EventBusBean;
import com.pelvarex.card.app.service.BleBackService;
import com.pelvarex.card.app.ui.device.DeviceSearchActivity2;
import com.pelvarex.card.app.ui.login.LoginActivity;
import com.obtalio.tbcommon.data.TokenCache;
import com.pelvarex.card.server.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The home screen: token check and refresh, its three tabs, the first-run guide, NFC, the
 * background service and the back key.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The pager's adapter may not be set when setup returns, so callers that reach tabs or pages
     * would otherwise find nothing.
     */
    private static ActivityController<HomeActivity> start() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup();
        waitFor(() -> home.get().viewPage.getAdapter() != null);
        return home;
    }

    /**
     * The tab buttons are the children of pageNavigation's first child: index 1 is the devices tab
     * (its right image opens device search) and 2 is the third tab.
     */
    private static View tab(HomeActivity home, int index) {
        return ((ViewGroup) home.pageNavigation.getChildAt(0)).getChildAt(index);
    }

    /** The text of an action bar title, or null while it is hidden. */
    private static String bar(HomeActivity home, int id) {
        // A hidden title gives null instead of its text, so a hidden title is told apart from an
        // empty one.
        TextView view = home.createActionBar().getRootActionBarLayout().findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void staleTokenOpensLoginAndLoginShowsTheTabs() {
        // With user(false) and a launcher intent, the start must show the token-invalid toast,
        // open login and finish this home.
        user(false);
        SaveData.setGuide(false);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, HomeActivity.class);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, launch).setup().windowFocusChanged(true);
        LoginActivity login = next(LoginActivity.class);
        assertEquals(app.getString(R.string.token_invalid), toast());
        assertTrue(home.get().isFinishing());

        agree();
        type(login, R.id.mUserName, USER);
        type(login, R.id.mPassword, PWD);
        login.findViewById(R.id.mBtnLogin).performClick();
        // The second HomeActivity is built from the intent that the login click started, and it
        // must have three pages and three tab buttons.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class, nextIntent(HomeActivity.class)).setup().get();
        waitFor(() -> again.viewPage.getAdapter() != null);
        assertEquals(3, again.viewPage.getAdapter().getCount());
        assertEquals(3, ((ViewGroup) again.pageNavigation.getChildAt(0)).getChildCount());
    }

    @Test
    public void refusedRefreshKeepsTheNextStartOnLogin() {
        user(true);
        // Logging out on the server and backdating the save time by a full TOKEN_LIFE leaves a
        // token whose refresh is refused. Each of the two later starts must still go to login, so
        // the refusal is not forgotten between starts.
        TApps.getInstance().getController().getProvider(UserServiceProvider.class).logout().blockingFirst();
        TokenCache.setSaveTime(System.currentTimeMillis() - StubServer.TOKEN_LIFE);
        Robolectric.buildActivity(HomeActivity.class).setup();
        nextIntent(LoginActivity.class);
        Robolectric.buildActivity(HomeActivity.class).setup();
        nextIntent(LoginActivity.class);
    }

    @Test
    public void tokenNearItsEndIsRefreshedAndTheTabsSwitchTheActionBar() {
        user(true);
        // Backdating by TOKEN_LIFE less ten minutes (600000 ms) leaves the token close to its end.
        // The test expects home to replace it, and compares the token only once isSaveBean holds.
        TokenCache.setSaveTime(System.currentTimeMillis() - StubServer.TOKEN_LIFE + 10 * 60 * 1000L);
        String old = TokenCache.getToken();
        TemplateTypeManage.getInstance().cacheTemplateTypeBeans(new ArrayList<>());
        HomeActivity home = start().get();
        waitFor(() -> TemplateTypeManage.getInstance().isSaveBean());
        assertNotEquals(old, TokenCache.getToken());

        // The first tab shows its title in the middle. The devices tab shows its title on the
        // left, with a right image that opens DeviceSearchActivity2. The third tab goes back to a
        // middle title and hides the left one.
        assertEquals(app.getString(R.string.fragment_1), bar(home, R.id.textMiddleTitle));
        tab(home, 1).performClick();
        assertEquals(1, home.viewPage.getCurrentItem());
        assertEquals(app.getString(R.string.fragment_2), bar(home, R.id.textLeftTitle));
        home.createActionBar().getRootActionBarLayout().findViewById(R.id.imageRight).performClick();
        nextIntent(DeviceSearchActivity2.class);
        tab(home, 2).performClick();
        assertEquals(app.getString(R.string.fragment_3), bar(home, R.id.textMiddleTitle));
        assertEquals(null, bar(home, R.id.textLeftTitle));
    }

    @Test
    public void firstRunShowsTheGuideOnceOverTheDevicesTab() {
        user(true);
        SaveData.setGuide(false);
        ActivityController<HomeActivity> home = start();
        // The guide appears only once the window has focus. It moves the pager to the devices tab
        // (item 1), and continuing records the guide as seen and returns to item 0.
        home.windowFocusChanged(true);
        assertEquals(1, home.get().viewPage.getCurrentItem());
        inWindows(R.id.highlight_continue).performClick();
        waitFor(() -> true);
        assertTrue(SaveData.isGuide());
        assertEquals(0, home.get().viewPage.getCurrentItem());

        // Losing and regaining focus must not show the guide a second time, so the pager stays on
        // item 0.
        home.windowFocusChanged(false).windowFocusChanged(true);
        assertEquals(0, home.get().viewPage.getCurrentItem());
    }

    /**
     * Collects the mac of each NfcMac event posted on the default EventBus. EventBus needs the
     * class and its subscriber method to be public in order to call it.
     */
    public static class Macs {
        final List<String> got = new ArrayList<>();

        @Subscribe
        public void on(HomeActivity.NfcMac mac) {
            got.add(mac.mac);
        }
    }

    @Test
    public void nfcTagOnTheDevicesTabPostsTheCardMac() {
        user(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ActivityController<HomeActivity> home = start();
        Macs macs = new Macs();
        EventBus.getDefault().register(macs);
        Intent tag = nfcTag("FF EE DD CC BB AA");
        home.newIntent(tag);
        // The first tab is still showing, so the tag must post nothing there.
        assertTrue(macs.got.isEmpty());

        tab(home.get(), 1).performClick();
        home.newIntent(tag);
        // On the devices tab the MAC is posted with a space after the last byte pair, and the
        // expected value includes it.
        assertEquals(List.of("FF EE DD CC BB AA "), macs.got);
        // A tag with no bytes must be answered with the NFC error toast.
        home.newIntent(nfcTag(new byte[0]));
        assertEquals("NFC设备错误", toast());
        EventBus.getDefault().unregister(macs);
    }

    @Test
    public void homeStartsTheBluetoothServiceOnceBluetoothIsOn() {
        user(true);
        start();
        List<String> started = new ArrayList<>();
        // Drains every started service intent, so the check holds whatever number or order of
        // other services home starts.
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(s.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(BleBackService.class.getName()));
    }

    @Test
    public void backGoesToThePhoneHomeAndClosePageClosesHome() {
        user(true);
        HomeActivity home = start().get();
        // Back is consumed and sends a CATEGORY_HOME intent without finishing this activity.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Intent phoneHome = shadowOf(app).getNextStartedActivity();
        assertTrue(phoneHome.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(home.isFinishing());

        // Only a CLOSE_PAGE event on the default bus finishes home here.
        EventBusBean close = new EventBusBean();
        close.code = HomeActivity.CLOSE_PAGE;
        EventBus.getDefault().post(close);
        assertTrue(home.isFinishing());
    }
}
