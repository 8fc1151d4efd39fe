package com.pelvarex.card.app.ui.meeting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvarex.card.app.R;
import com.pelvarex.card.app.weight.MyEditText;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.pelvarex.card.app.TApps;
import com.pelvarex.card.app.TestServer;
import com.pelvarex.card.app.api.DeviceServiceProvider;
import com.pelvarex.card.app.api.UserServiceProvider;
import com.pelvarex.card.app.ui.device.entity.BindDeviceParams;
import com.pelvarex.card.app.ui.home.HomeActivity;
import com.pelvarex.card.app.ui.home.fragment.MeetingFragment;
import com.pelvarex.card.app.ui.meeting.entity.DeviceCardEntity;
import com.pelvarex.card.app.ui.template.TemplateTestData;
import com.pelvarex.card.server.StubServer;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the meeting tests share: a user on the server stand-in with bound cards and templates, the
 * home screen on its meetings tab, and waiting for the app's requests.
 */
public final class MeetingTestData {

    /** Two text blocks ("Name", "Title") and no preview image. */
    public static final String BLOCKS = "[{\"type\":0,\"x\":10,\"y\":10,\"text\":\"Name\",\"fontSize\":40},"
            + "{\"type\":0,\"x\":10,\"y\":80,\"text\":\"Title\",\"fontSize\":30}]";

    private MeetingTestData() {
    }

    /** Empties the server, registers NAME and logs in as the login screen does. */
    public static StubServer login(String name) {
        StubServer server = TestServer.start();
        UserServiceProvider users = TApps.getInstance().getController().getProvider(UserServiceProvider.class);
        assertTrue(users.registerUser(json(Map.of("username", name, "password", "pw", "role", "BLE_CARD_USER"))).blockingFirst().isReqSuccess());
        assertTrue(users.login(name, "pw").blockingFirst().isReqSuccess());
        return server;
    }

    /** Binds a card of SCREEN_TYPE to the user, as adding a device does. */
    public static DeviceCardEntity bindCard(String name, String mac, String screenType) {
        DeviceCardEntity card = new DeviceCardEntity();
        card.name = name;
        card.mac = mac;
        card.screenType = screenType;
        BindDeviceParams bind = new BindDeviceParams();
        bind.cards = Collections.singletonList(card.getRequestParams());
        return TApps.getInstance().getController().getProvider(DeviceServiceProvider.class)
                .addUserCards(json(bind)).blockingFirst().data.get(0);
    }

    /** Saves a template of SCREEN_TYPE with BLOCKS, as the template editor does. */
    public static void addTemplate(String name, String screenType) {
        TemplateTestData.addTemplate(name, screenType, "", BLOCKS);
    }

    public static RequestBody json(Object o) {
        return RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(o));
    }

    /** Idles the main looper until CONDITION holds (the app's requests run on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** Starts the launcher's home screen and returns its meetings tab once it has loaded. */
    public static MeetingFragment meetingsTab() {
        return tab(Robolectric.buildActivity(HomeActivity.class).setup().get(), MeetingFragment.class);
    }

    /** The tab of class CLS of the home screen HOME, once it has its view. */
    public static <T extends Fragment> T tab(FragmentActivity home, Class<T> cls) {
        Fragment[] tab = new Fragment[1];
        waitFor(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (cls.isInstance(f) && f.getView() != null) tab[0] = f;
            }
            return tab[0] != null;
        });
        return cls.cast(tab[0]);
    }

    /** The next screen the app started, which must be of class CLS, started and resumed. */
    public static <T extends Activity> T next(Class<T> cls) {
        return next(cls, nextIntent(cls));
    }

    public static <T extends Activity> T next(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Waits for the app to start a screen (it may do so once a request has answered). */
    public static Intent nextIntent(Class<?> cls) {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + " but got " + intent);
        }
        return intent;
    }

    /** The result a screen set when it finished, given back to the screen that asked for it. */
    public static void giveResult(Activity from, Activity to, Intent request) {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** View ID in the newest window showing it (popups are windows of their own). */
    @SuppressWarnings("unchecked")
    public static <T extends View> T inWindows(int id) {
        Object global = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(
                MeetingTestData.class.getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
        List<View> roots = ReflectionHelpers.getField(global, "mViews");
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null) return (T) v;
        }
        throw new AssertionError("no window shows view " + id);
    }

    /** An NFC tap on a card's tag, which holds MAC ("AA BB CC DD EE 01") backwards after three bytes. */
    public static Intent nfcTag(String mac) {
        String[] hex = mac.split("[ :]");
        byte[] payload = new byte[3 + hex.length];
        for (int i = 0; i < hex.length; i++) payload[payload.length - 1 - i] = (byte) Integer.parseInt(hex[i], 16);
        return nfcTag(payload);
    }

    /** An NFC tap on a tag whose one NDEF record holds PAYLOAD. */
    public static Intent nfcTag(byte[] payload) {
        NdefRecord record = NdefRecord.createMime("application/octet-stream", payload);
        return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{new NdefMessage(record)});
    }

    /** The launch data of the send screen, which travels in its static bundle. */
    public static Bundle sendScreenData() {
        return ReflectionHelpers.getStaticField(DeviceRefreshActivity2.class, "sDataBundle");
    }

    /** The number of records a list shows (an empty view or a load-more footer is no record). */
    public static int size(RecyclerView list) {
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        if (adapter instanceof BaseQuickAdapter) return ((BaseQuickAdapter<?, ?>) adapter).getData().size();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Taps the right-hand action of a screen's action bar (its text or icon). */
    public static void rightAction(Activity activity) {
        activity.getWindow().getDecorView().findViewById(R.id.mLayoutRightClick).performClick();
        waitFor(() -> true);
    }

    /** Row POSITION of a list, laid out. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    public static ActivityController<StartMeetingActivity> openFromTab() {
        MeetingTestData.meetingsTab().getView().findViewById(R.id.mStartMetting).performClick();
        ActivityController<StartMeetingActivity> c = Robolectric.buildActivity(StartMeetingActivity.class,
                nextIntent(StartMeetingActivity.class)).setup();
        waitFor(() -> true);
        return c;
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        waitFor(() -> true);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Chooses template NAME in the template screen that FROM opened. */
    public static void chooseTemplate(Activity from, String name) {
        Intent request = nextIntent(ChooseTemplateActivity.class);
        ChooseTemplateActivity choose = next(ChooseTemplateActivity.class, request);
        RecyclerView list = choose.findViewById(R.id.mRecyclerView);
        waitFor(() -> size(list) > 0 && ReflectionHelpers.getField(choose, "mAllBondDevices") != null);
        for (int i = 0; i < size(list); i++) {
            View row = row(list, i);
            if (name.equals(((TextView) row.findViewById(R.id.mTvTemplateName)).getText().toString())) {
                row.findViewById(R.id.mCheckImg).performClick();
            }
        }
        click(choose, R.id.mBtnSubmit);
        giveResult(choose, from, request);
    }

    /** Steps 1 and 2 with template NAME and both bound BLE_74 cards (the all-devices group). */
    public static StartMeetingActivity throughStep2(String template) {
        StartMeetingActivity start = openFromTab().get();
        ((MyEditText) start.findViewById(R.id.mMettingName)).setText("Meeting1");
        click(start, R.id.mBtnChooseTemplate);
        chooseTemplate(start, template);
        click(start, R.id.mBtnStep1Next);
        click(start, R.id.mAddDevice);
        Intent request = nextIntent(ChooseDeviceActivity1.class);
        ChooseDeviceActivity1 choose = next(ChooseDeviceActivity1.class, request);
        RecyclerView groups = choose.findViewById(R.id.titanRecyclerView);
        waitFor(() -> size(groups) > 0);
        row(groups, 0).findViewById(R.id.mCheckImg).performClick();
        click(choose, R.id.mBtnSubmit);
        giveResult(choose, start, request);
        return start;
    }

    /** The text of column COLUMN of card-text row ROW (slot 0 of a row is its device). */
    @SuppressWarnings("unchecked")
    public static String text(RecyclerView rows, int row, int column) {
        return ((List<String>) ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().get(row)).get(column + 1);
    }

    /** Edits column COLUMN of row ROW in the InfoDialog, for that row only or (allRows) for all. */
    public static void edit(RecyclerView rows, int row, int column, String value, boolean allRows) {
        RecyclerView inner = row(rows, row).findViewById(R.id.mRecyclerView);
        row(inner, column).findViewById(R.id.mTvContent).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.mTvName)).setText(value);
        dialog.findViewById(allRows ? R.id.mTvLeft : R.id.mTvRight).performClick();
        waitFor(() -> true);
    }
}
