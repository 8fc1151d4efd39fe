/*
 * Drives the user centre tab of HomeActivity under Robolectric by clicking its views and
 * confirming its dialogs, then checks the screens started, the toasts, the saved session and the
 * cache files. Each test first calls user(true) for a stub server with a logged-in user, then
 * userTab(), which builds Home and keeps it in home for later checks on finishing and on its
 * download id. The update test changes the server's release answer in place and puts the old one
 * back in a finally block. The helpers click and sure end with waitFor given a condition that is
 * already true.
 */
package com.pelvarex.card.app.ui.home.fragment;

import static com.pelvarex.card.app.ui.login.AccountTestData.USER;
import static com.pelvarex.card.app.ui.login.AccountTestData.user;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.nextIntent;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.toast;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.TApps;
import com.pelvarex.card.app.data.SaveData;
import com.pelvarex.card.app.ui.home.HomeActivity;
import com.pelvarex.card.app.ui.login.LoginActivity;
import com.pelvarex.card.app.ui.meeting.MeetingTestData;
import com.pelvarex.card.app.ui.mine.AboutActivity;
import com.pelvarex.card.app.ui.mine.LanguageActivity;
import com.pelvarex.card.app.ui.mine.ModifyPwdActivity;
import com.pelvarex.card.app.ui.mine.RecordActivity;
import com.obtalio.tbcommon.data.TokenCache;
import com.pelvarex.card.server.StubServer;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.Dispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The user centre, Home's third tab: what it shows, where its entries lead, log out, clear cache
 * and the app update.
 */
@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {

    /**
     * Gives the string resources for expected texts and the DownloadManager service in the update
     * test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by userTab(), so it holds the Home built for the current test.
     */
    private HomeActivity home;

    /**
     * setup() runs the activity through create, start and resume, so the tab's view exists when it
     * is returned.
     */
    private UserFragment userTab() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        return MeetingTestData.tab(home, UserFragment.class);
    }

    /**
     * Works only on a view that is a TextView; getView() has a value only after the fragment's
     * view is built.
     */
    private static String text(UserFragment tab, int id) {
        return ((TextView) tab.getView().findViewById(id)).getText().toString();
    }

    private static void click(UserFragment tab, int id) {
        tab.getView().findViewById(id).performClick();
        waitFor(() -> true);
    }

    /** Presses "sure" in the WarningDialog the last click opened. */
    private static void sure() {
        // Fails here if the last click opened no dialog or the dialog was already closed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tips_sure).performClick();
        waitFor(() -> true);
    }

    @Test
    public void userCentreShowsTheUserAndOpensEachScreen() {
        user(true);
        UserFragment tab = userTab();
        assertEquals(USER, text(tab, R.id.user_name));
        assertTrue(text(tab, R.id.user_clear_cache_text).startsWith(app.getString(R.string.user_cache)));
        assertEquals(app.getString(R.string.str_language_english), text(tab, R.id.mTvLanguage));
        // The version string is pinned to "1.3.5"; the update test below counts on it being older
        // than "1.3.6".
        assertEquals(app.getString(R.string.current_version, "1.3.5"), text(tab, R.id.mTvVersion));

        // Each click is checked with nextIntent before the next click, so each started screen is
        // matched to the entry that opened it.
        click(tab, R.id.user_record);
        nextIntent(RecordActivity.class);
        click(tab, R.id.user_modify_pwd);
        nextIntent(ModifyPwdActivity.class);
        click(tab, R.id.user_about);
        nextIntent(AboutActivity.class);
        click(tab, R.id.mLayoutLanguage);
        nextIntent(LanguageActivity.class);
    }

    @Test
    public void logoutEndsTheSessionAndOpensLogin() {
        user(true);
        UserFragment tab = userTab();
        click(tab, R.id.user_out_login);
        sure();
        nextIntent(LoginActivity.class);
        // Log out also finishes Home, not just opens Login.
        assertTrue(home.isFinishing());
        // The saved user id and the token both read back empty after logging out.
        assertEquals("", SaveData.getUserID());
        assertEquals("", TokenCache.getToken());
    }

    @Test
    public void clearCacheEmptiesTheCacheAfterConfirming() throws Exception {
        user(true);
        // 1024 * 1024 = 1,048,576 bytes, which the tab shows as "1.00M"; the assertion also needs
        // other cache content too small to move the second decimal.
        File cached = new File(app.getCacheDir(), "big.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[1024 * 1024]);
        }
        UserFragment tab = userTab();
        assertEquals(app.getString(R.string.user_cache) + "1.00M", text(tab, R.id.user_clear_cache_text));
        // The home screen's requests (answers start further ones) write the HTTP cache while they
        // run: clear it once none has run for five looks in a row.
        Dispatcher requests = TApps.getInstance().getController().getOkHttpClient().dispatcher();
        // A one-element array, because the lambda can only capture an effectively final local.
        // Each look adds 1 while no call runs and resets to 0 when one does.
        int[] idle = {0};
        waitFor(() -> (idle[0] = requests.runningCallsCount() == 0 ? idle[0] + 1 : 0) >= 5);
        click(tab, R.id.user_clear_cache);
        sure();
        assertEquals(app.getString(R.string.user_cache_success), toast());
        // Clearing removes files in the app's cache directory, and the label is recomputed to
        // "0.00M".
        assertFalse(cached.exists());
        assertEquals(app.getString(R.string.user_cache) + "0.00M", text(tab, R.id.user_clear_cache_text));
    }

    @Test
    public void updateToastsWhenCurrentAndDownloadsAndInstallsANewerVersion() {
        StubServer server = user(true);
        UserFragment tab = userTab();
        click(tab, R.id.user_update);
        // The server's release still matches the installed version here, so the first press only
        // toasts my_updata_hint.
        waitFor(() -> app.getString(R.string.my_updata_hint).equals(toast()));

        // Reads StubServer's private field "own" by reflection. Changing its "release" object in
        // place changes what the next update check is answered with; deepCopy keeps the current
        // answer for restoring.
        JsonObject release = ReflectionHelpers.<JsonObject>getField(server, "own").getAsJsonObject("release");
        JsonObject current = release.deepCopy();
        try {
            // versionCode 36 and "1.3.6" are newer than the installed 1.3.5, so the second press
            // offers an update dialog whose message is "content".
            release.addProperty("versionCode", 36);
            release.addProperty("version", "1.3.6");
            release.addProperty("content", "Faster sending");
            release.addProperty("url", server.baseUrl() + "file/app/smart_table.apk");
            click(tab, R.id.user_update);
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        } finally {
            // Runs even if the dialog never appears, so the server's release answer is not left
            // changed.
            ReflectionHelpers.<JsonObject>getField(server, "own").add("release", current);
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Faster sending", shadowOf(dialog).getMessage().toString());
        // The positive button starts the download of the "url" given above.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);

        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Home's private download id. The shadow DownloadManager looks the queued request up by it
        // to check its URI.
        long id = ReflectionHelpers.getField(home, "mDownloadId");
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        assertEquals(Uri.parse(server.baseUrl() + "file/app/smart_table.apk"), shadowOf(request).getUri());
        // Sends the system's download-complete broadcast with that id, which Home answers by
        // starting the installer.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        waitFor(() -> true);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed over as a content URI from the app's FileProvider authority.
        assertEquals("com.pelvarex.card.app.fileprovider", install.getData().getAuthority());
    }
}
