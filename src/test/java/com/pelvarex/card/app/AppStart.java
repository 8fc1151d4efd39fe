/*
 * Runs the app once from its manifest launcher activity under Robolectric and records what it
 * shows. start() starts a StubServer on a free port and sets both URL system properties before any
 * activity is built. follow() builds each activity the current one starts until the chain goes
 * quiet. show() prints the visible view tree, and any showing dialog, to stdout and writes a
 * numbered PNG. When the start.user property is set and the run lands on LoginActivity, start()
 * agrees the rules dialog and registers through the register screen. It then hands that screen's
 * result back to the login screen, logs in, and follows and shows again.
 */
package com.pelvarex.card.app;

import static com.pelvarex.card.app.ui.login.AccountTestData.type;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvarex.card.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The README's start command (not part of the test run): starts the REST server stand-in, points
 * the app at it, launches the manifest's launcher activity under Robolectric, follows the screens it
 * opens, prints the visible screen's view tree and writes a PNG of it (target/start-N.png).
 * With -Dstart.user=NAME:PASSWORD it then registers that user and logs in through the app's own
 * screens, and shows the screen it lands on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /**
     * The application Robolectric created; its shadow queues the intents of started activities,
     * which follow() and the login path read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * PNGs written so far; show() pre-increments it, so the first file is target/start-1.png and
     * the second start-2.png.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        // Port 0 lets the server take any free port; baseUrl() then reports the one it got.
        StubServer server = StubServer.start(0);
        // Set before the launcher activity is built, so that activity already finds this server's
        // address in both properties.
        System.setProperty(StubServer.BASE_URL_PROPERTY, server.baseUrl());
        System.setProperty(StubServer.IMAGE_URL_PROPERTY, server.baseUrl());
        System.out.println("Server stand-in at " + server.baseUrl());

        // The intent the manifest marks as launcher; only its component's class name is used,
        // loaded with Class.forName.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() creates, starts and resumes the activity; follow() then builds whatever screens
        // it starts in turn.
        Activity screen = follow(Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get());
        show(screen);

        // Expected as name:password; it is used only if the followed screen is LoginActivity,
        // otherwise the run ends after the first show().
        String user = System.getProperty("start.user");
        if (user != null && screen.getClass().getSimpleName().equals("LoginActivity")) {
            // The limit of 2 splits at the first colon only, so "ann:a:b" gives the name "ann" and
            // the password "a:b".
            String[] parts = user.split(":", 2);
            // The agree button is looked up in the most recent dialog and clicked before the login
            // screen's own controls are used.
            click(ShadowDialog.getLatestDialog().findViewById(R.id.mBtnRuleAgree));
            click(screen.findViewById(R.id.toRegister));
            // The register screen is built by hand rather than through follow(), so its intent can
            // be passed back as the request in receiveResult.
            Intent forRegister = shadowOf(app).getNextStartedActivity();
            Activity register = Robolectric.buildActivity(
                    Class.forName(forRegister.getComponent().getClassName()).asSubclass(Activity.class), forRegister).setup().get();
            type(register, R.id.mUserName, parts[0]);
            type(register, R.id.mPassword, parts[1]);
            // The same password goes into both the password and the repeat field.
            type(register, R.id.mRePassword, parts[1]);
            click(register.findViewById(R.id.mBtnRegister));
            waitFor(register::isFinishing);
            // Activities built separately do not pass results to each other, so the register
            // screen's result code and intent are handed to the login screen as the answer to
            // forRegister.
            shadowOf(screen).receiveResult(forRegister, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
            click(screen.findViewById(R.id.mBtnLogin));
            // Keeps the login screen under its own name while screen moves on to what it opens.
            Activity login = screen;
            waitFor(login::isFinishing);
            screen = follow(screen);
            show(screen);
        }
        // Stops the server once the last screen has been shown.
        server.stop();
    }

    /** Starts each activity the current one starts, until none is started any more. */
    private Activity follow(Activity screen) throws Exception {
        // Gives up after 80 quiet rounds of 50 ms, about 4 s. Each new activity sets i to 0, and
        // the loop increment then makes it 1, so 79 more quiet rounds follow every start.
        for (int i = 0; i < 80; i++) {
            // Runs posted main-thread work first, since that work may be what starts the next
            // activity.
            idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            // An intent without a component cannot be built here, so it counts as a quiet round.
            if (next == null || next.getComponent() == null) {
                Thread.sleep(50);
                continue;
            }
            // The newly started activity becomes the current screen; the earlier ones stay
            // created.
            screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            i = 0;
        }
        return screen;
    }

    private void show(Activity screen) throws Exception {
        idle();
        View root = screen.getWindow().getDecorView();
        System.out.println("== " + screen.getClass().getName());
        print(root, "");
        // The latest dialog may already be dismissed, so it is printed and drawn only while it is
        // still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View dialogRoot = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        if (dialogRoot != null) {
            System.out.println("== dialog");
            print(dialogRoot, "");
        }
        // The bitmap takes the decor view's laid-out size; under w360dp-h640dp-xhdpi (2 px per dp)
        // a full-screen view is 720 by 1280 px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialogRoot != null) {
            // An alpha of 100 out of 255 darkens the screen under the dialog.
            canvas.drawColor(Color.argb(100, 0, 0, 0));
            // Centres the dialog; for example, a 600 px wide dialog on a 720 px screen is shifted
            // right by (720 − 600) / 2 = 60 px.
            canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f, (root.getHeight() - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
        }
        String file = "target/start-" + (++shots) + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: " + file);
    }

    private void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        try {
            // getId() > 0 skips views with no id; an id that has no resource entry, such as a
            // generated one, throws and is printed as a number.
            id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (android.content.res.Resources.NotFoundException generated) {
            id = " #" + view.getId();
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    private void click(View view) {
        // The main looper is idled after each click so that posted work finishes before the next
        // step.
        view.performClick();
        idle();
    }

    private void idle() {
        // Runs every task that is due now on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
