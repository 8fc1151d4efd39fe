/*
 * Starts the app from its launcher intent with a stub server running but no user logged in. It
 * follows the screens started until LoginActivity appears, checks the consent dialog text, and
 * checks that refusing closes the dialog and finishes login.
 */
package com.pelvarex.card.app.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.pelvarex.card.app.R;
import com.pelvarex.card.app.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() {
        // Runs before each test, so the stub server is up before the launcher activity starts.
        TestServer.start();
    }

    @Test
    public void launcherShowsConsentDialogAndRefusingFinishesLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The activity the manifest marks as launcher; the test does not assume which one it is.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // A launcher other than the login screen opens it once the (missing) token cannot be refreshed.
        for (int i = 0; i < 800 && !(activity instanceof LoginActivity); i++) {
            // Each round takes the next started intent and drops any that is not for
            // LoginActivity. With 800 rounds of a 25 ms sleep, it gives up after about 20 seconds
            // of sleeping.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName())) {
                activity = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
            } else {
                Thread.sleep(25);
            }
            // Runs callbacks posted to the main thread between polls, so the launcher's work can
            // move on.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity instanceof LoginActivity);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.mTvRuleContent);
        assertEquals(app.getString(R.string.privacy_statement_user_agreement_tips), content.getText().toString());

        // Refusing consent is the opposite of agree() in AccountLoginTest, which keeps login open.
        dialog.findViewById(R.id.mBtnRuleRefuse).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }
}
