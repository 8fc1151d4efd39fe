/*
 * Exercises DeviceRefreshActivity2, the send screen, against a fresh server with two bound BLE_74
 * cards and one template whose first block names a font. open builds a plain activity as step 4,
 * calls DeviceRefreshActivity2.start and builds the screen from the intent that call queued;
 * created then waits until the server's meeting_cards, the screen's adapter and its bound-device
 * list agree. Tests read screen fields such as mAdapter, mMeetingId and mProgressDialog directly
 * and check the meeting, meeting_cards and sync tables. runUntil advances the looper clock for
 * timed work such as Bluetooth scans, while waitFor only idles it.
 */
package com.pelvarex.card.app.ui.meeting;

import static com.pelvarex.card.app.ui.meeting.MeetingTestData.click;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.nfcTag;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.SimulatedCard;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.TApps;
import com.pelvarex.card.app.TestServer;
import com.pelvarex.card.app.api.MeetingServiceProvider;
import com.pelvarex.card.app.data.SaveData;
import com.pelvarex.card.app.db.MyRoomDataBase;
import com.pelvarex.card.app.db.entity.TemporaryTemplate;
import com.pelvarex.card.app.entity.EventBusBean;
import com.pelvarex.card.app.service.RefreshDeviceService;
import com.pelvarex.card.app.ui.meeting.entity.DeviceCardEntity;
import com.pelvarex.card.app.ui.meeting.entity.TemplateEntity;
import com.pelvarex.card.app.ui.template.TemplateTestData;
import com.pelvarex.card.app.ui.template.edit.TemplateEditActivity;
import com.pelvarex.card.app.utils.AppDeviceTools;
import com.pelvarex.card.app.utils.CreateImage1;
import com.pelvarex.card.app.weight.drag.DragView;
import com.pelvarex.card.server.StubServer;
import com.obtalio.tbcommon.dialog.LoadDialog;
import com.obtalio.tbcommon.utils.FileUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The send screen: a meeting and its cards, the preview, sending over Bluetooth or through the
 * server, editing one card's texts, adding and deleting cards.
 */
@RunWith(RobolectricTestRunner.class)
public class SendScreenTest {

    /** Two text blocks, the first in a font the app downloads first. */
    private static final String BLOCKS = "[{\"type\":0,\"x\":10,\"y\":10,\"text\":\"Name\",\"fontSize\":40,\"font\":\"黑体.ttf\"},"
            + "{\"type\":0,\"x\":10,\"y\":80,\"text\":\"Title\",\"fontSize\":30}]";

    /**
     * Kept from setUp for reading tables; one test stops it and clears TestServer's static handle.
     */
    private StubServer server;
    /**
     * Read back from the server row with Gson, so it carries the id the server assigned.
     */
    private TemplateEntity template;
    /**
     * Passed to the screen by open; a test may remove entries before opening.
     */
    private final List<DeviceCardEntity> cards = new ArrayList<>();

    @Before
    public void setUp() {
        server = MeetingTestData.login("sue");
        // bindCard returns the server's record, whose id later fills cardId in meeting cards.
        cards.add(MeetingTestData.bindCard("CB_74_01", "AA BB CC DD EE 01", "BLE_74"));
        cards.add(MeetingTestData.bindCard("CB_74_02", "AA BB CC DD EE 02", "BLE_74"));
        // Slot 0 is left empty and slots 1 and 2 hold the texts; the preview later shows exactly
        // Ann and Chair, one per template block.
        cards.get(0).stringBlocks = "[\"\",\"Ann\",\"Chair\"]";
        cards.get(1).stringBlocks = "[\"\",\"Bob\",\"Guest\"]";
        TemplateTestData.addTemplate("Board", "BLE_74", "", BLOCKS);
        // Parsing the stored row gives the entity the same fields the app receives from the
        // server.
        template = new Gson().fromJson(server.table("template").get(0), TemplateEntity.class);
    }

    /** Opens the send screen as step 4 of starting a meeting does. */
    private ActivityController<DeviceRefreshActivity2> open(String meetingId) {
        // Any started activity serves as the caller; only the intent it starts is used.
        Activity step4 = Robolectric.buildActivity(Activity.class).setup().get();
        // A null meetingId makes the screen create a meeting, as the first test shows; a given id
        // makes it update that meeting.
        DeviceRefreshActivity2.start(step4, "Meeting1", 0, template, "BLE_74", cards, meetingId, true);
        // Building from the queued intent gives the screen exactly the extras start set.
        ActivityController<DeviceRefreshActivity2> c = Robolectric.buildActivity(DeviceRefreshActivity2.class,
                shadowOf(step4).getNextStartedActivity()).setup();
        // One idle lets the requests the screen posts on creation start.
        waitFor(() -> true);
        return c;
    }

    /** Waits until the screen has created the meeting, reloaded its N cards and the user's cards. */
    private void created(DeviceRefreshActivity2 send, int n) {
        // The count alone can match before the adapter reloads; the id match shows the adapter
        // holds the server's meeting card ids rather than the entries passed to open, and the last
        // check waits for the user's bound cards.
        waitFor(() -> server.table("meeting_cards").size() == n && send.mAdapter.getData().size() == n
                && server.table("meeting_cards").get(0).get("id").getAsString().equals(send.mAdapter.getItem(0).id)
                && !send.mAllBondDevices.isEmpty());
    }

    /**
     * Collects every TextView's text in the subtree depth-first, each followed by '|'; a preview
     * showing Ann and Chair gives Ann|Chair|, and an empty third view adds one more '|'.
     */
    private static String texts(View parent) {
        StringBuilder b = new StringBuilder();
        if (parent instanceof TextView) b.append(((TextView) parent).getText()).append('|');
        if (parent instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) parent).getChildCount(); i++) {
                b.append(texts(((android.view.ViewGroup) parent).getChildAt(i)));
            }
        }
        return b.toString();
    }

    @Test
    public void aNewMeetingIsCreatedWithItsCardsAndThePreviewShowsCard0() {
        DeviceRefreshActivity2 send = open(null).get();
        // Two meeting_cards rows show the new meeting was created with both cards.
        waitFor(() -> server.table("meeting_cards").size() == 2);
        JsonObject meeting = server.table("meeting").get(0);
        assertEquals("Meeting1", meeting.get("name").getAsString());
        assertEquals(2, meeting.get("cards").getAsInt());
        RecyclerView list = send.findViewById(R.id.mRecyclerView);
        // The id match shows the list was reloaded from the server after creation.
        waitFor(() -> list.getAdapter().getItemCount() == 2
                && server.table("meeting_cards").get(0).get("id").getAsString().equals(send.mAdapter.getItem(0).id));
        // The template names a font, and its file in the font cache shows the screen fetched it.
        assertTrue(FileUtils.getFontCachePath(send, "黑体.ttf").exists());
        DragView preview = send.findViewById(R.id.mDragView);
        // The preview has exactly two text views, filled with card 0's Ann and Chair.
        waitFor(() -> texts(preview).equals("Ann|Chair|"));
        // Row 1 is the second card, with its MAC label and both of its texts.
        String row = texts(MeetingTestData.row(list, 1));
        assertTrue(row, row.contains("MAC: AA BB CC DD EE 02") && row.contains("Bob") && row.contains("Guest"));
    }

    @Test
    public void anExistingMeetingSavesTheCardsAndTextsOfSteps2And3() {
        // One old card with outdated texts; opening with this meeting's id must replace the name,
        // the cards and the texts.
        Map<String, Object> old = Map.of("cardId", cards.get(0).id, "cardName", "CB_74_01", "cardMac", "AA BB CC DD EE 01",
                "stringBlocks", "[\"\",\"Old\",\"Old\"]", "status", "");
        TApps.getInstance().getController().getProvider(MeetingServiceProvider.class).addMeeting(MeetingTestData.json(Map.of(
                "name", "Old name", "cards", 1, "templateId", template.id, "screenType", "BLE_74", "meetingCards", List.of(old)))).blockingFirst();
        String meetingId = server.table("meeting").get(0).get("id").getAsString();

        DeviceRefreshActivity2 send = open(meetingId).get();
        // Texts are compared after sorting by MAC, so the server's row order does not matter.
        waitFor(() -> server.table("meeting").get(0).get("name").getAsString().equals("Meeting1")
                && blocksOnServer().equals(Arrays.asList("[\"\",\"Ann\",\"Chair\"]", "[\"\",\"Bob\",\"Guest\"]")));
        // The card count now matches the two cards given to open, not the one it was created with.
        assertEquals(2, server.table("meeting").get(0).get("cards").getAsInt());
        waitFor(() -> send.mAdapter.getItem(0).id.equals(server.table("meeting_cards").get(0).get("id").getAsString()));
    }

    /** The texts of the meeting cards on the server, by MAC. */
    private List<String> blocksOnServer() {
        List<JsonObject> rows = server.table("meeting_cards");
        // Sorts the server's list in place by plain string order of cardMac, so ...01 comes before
        // ...02.
        rows.sort((a, b) -> a.get("cardMac").getAsString().compareTo(b.get("cardMac").getAsString()));
        List<String> blocks = new ArrayList<>();
        for (JsonObject row : rows) blocks.add(row.get("stringBlocks").getAsString());
        return blocks;
    }

    /** Runs the main looper on, a second of its clock at a time, until CONDITION holds. */
    private static void runUntil(BooleanSupplier condition) {
        // The condition is checked before each step, so one that already holds costs no clock
        // time; at most 300 steps, that is 300 seconds of looper time.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            // idleFor moves the looper clock and fires delayed posts, such as scan timeouts, that
            // a plain idle leaves pending.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            try {
                // A short real sleep lets request threads off the main looper answer.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Bluetooth LE on, with the location permissions and provider the app asks for. */
    private static Application bluetoothOn() {
        Application app = RuntimeEnvironment.getApplication();
        // Each switch is set on a Robolectric shadow; the application is returned so a caller can
        // read the services it started.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return app;
    }

    @Test
    public void bluetoothSendOfBothCardsEndsWithEachCardsStatusOnTheServer() {
        // Cleared and refilled with both bound cards, their MACs written with colons.
        SimulatedCard.clear();
        SimulatedCard.add("CB_74_01", "AA:BB:CC:DD:EE:01");
        SimulatedCard.add("CB_74_02", "AA:BB:CC:DD:EE:02");
        Application app = bluetoothOn();
        DeviceRefreshActivity2 send = open(null).get();
        created(send, 2);

        click(send, R.id.mBtnAB);
        // Before mBtnCheck is tapped, mBtnAB gives only this toast.
        assertEquals("请先选择桌牌", ShadowToast.getTextOfLatestToast());

        // The system starts the service the screen starts and binds.
        ServiceController<RefreshDeviceService> service = Robolectric.buildService(RefreshDeviceService.class).create().startCommand(0, 1);
        click(send, R.id.mBtnCheck);
        click(send, R.id.mBtnAB);
        // Read from the application's queue of started services, so it shows the screen asked for
        // RefreshDeviceService.
        assertEquals(RefreshDeviceService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // runUntil rather than waitFor, because the dialog and results come from timed work.
        runUntil(() -> send.mProgressDialog.isShowing());
        // allMatch would also pass on an empty table, but created has already left two rows.
        runUntil(() -> server.table("meeting_cards").stream().allMatch(c -> "ng-未连接到设备".equals(c.get("status").getAsString())));
        // Row 1's result text shows the failure string once the screen has handled that card.
        runUntil(() -> send.getString(R.string.refresh_failed).equals(
                ((TextView) MeetingTestData.row(send.findViewById(R.id.mRecyclerView), 1).findViewById(R.id.textRefreshResult)).getText().toString()));
        // No card succeeded, so okCards stays 0.
        assertEquals(0, server.table("meeting").get(0).get("okCards").getAsInt());
        // Destroying the service ends its work before the next test.
        service.destroy();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theCardImageDrawsItsTextsAtTheTemplatesPixelSize() {
        DeviceRefreshActivity2 send = open(null).get();
        // Set up as RefreshDeviceService.getBitmap does, for an 800 x 480 template and the preview's width.
        CreateImage1 image = new CreateImage1();
        // CreateImage1 takes its context and screen size from fields set directly here.
        image.mContext = send;
        int[] size = AppDeviceTools.getScreenSize(send);
        image.mScreenWidth = size[0];
        image.mScreenHeight = size[1];
        Bitmap[] card = new Bitmap[1];
        // One block, HH at font size 40, drawn onto an 800 x 480 image scaled to the preview's
        // width; the result arrives in the callback.
        image.loadBitmapFromView1(800, 480, "[{\"type\":0,\"x\":10,\"y\":10,\"text\":\"HH\",\"fontSize\":40}]",
                send.findViewById(R.id.mDragView).getWidth(), b -> card[0] = (Bitmap) b);
        // Drawing finishes later, so runUntil waits for the callback to store the bitmap.
        runUntil(() -> card[0] != null);
        // "HH" at 40 px: its ink is its cap height, under 40 rows (twice that when read as dp).
        int rows = 0;
        // Counts rows with at least one pure black pixel; break leaves the row at its first hit,
        // so each row counts once.
        for (int y = 0; y < card[0].getHeight(); y++) {
            for (int x = 0; x < card[0].getWidth(); x++) {
                if (card[0].getPixel(x, y) == Color.BLACK) {
                    rows++;
                    break;
                }
            }
        }
        // Ink must exist and span fewer rows than the 40 px font size.
        assertTrue("rows " + rows, rows > 0 && rows < 40);
    }

    @Test
    public void serverSendPostsBothCardsBlocks() {
        DeviceRefreshActivity2 send = open(null).get();
        created(send, 2);
        // mBtnCheck comes first, since a send without it only gives a toast.
        click(send, R.id.mBtnCheck);
        ((RadioGroup) send.findViewById(R.id.mRadioGroup)).getChildAt(1).performClick();
        click(send, R.id.mBtnA);
        // One sync row per card.
        waitFor(() -> server.table("sync").size() == 2);
        for (JsonObject sync : server.table("sync")) {
            String blocks = sync.get("blocks").getAsString();
            assertEquals("A", sync.get("side").getAsString());
            // Each row carries its own card's texts: the card ending in 01 has Ann, the other Bob.
            assertTrue(blocks, sync.get("cardMac").getAsString().endsWith("01") ? blocks.contains("Ann") : blocks.contains("Bob"));
        }
    }

    @Test
    public void theProvidersCardSyncPostsTheCardsContent() {
        // One content entry for meeting card id m1; the check reads it back from the sync table.
        Map<String, Object> content = Map.of("meetingCardId", "m1", "cardMac", "AA BB CC DD EE 01", "side", "A", "blocks", "[]");
        TApps.getInstance().getController().getProvider(MeetingServiceProvider.class)
                .refreshCards(MeetingTestData.json(Map.of("meeting_cards_content", List.of(content)))).blockingFirst();
        assertEquals("m1", server.table("sync").get(0).get("meetingCardId").getAsString());
    }

    @Test
    public void editingCard2sTextsReachesTheServer() {
        DeviceRefreshActivity2 send = open(null).get();
        RecyclerView list = send.findViewById(R.id.mRecyclerView);
        created(send, 2);
        MeetingTestData.row(list, 1).findViewById(R.id.mBtnEdit).performClick();
        // The request intent is kept because giveResult needs it to hand the result back.
        Intent request = shadowOf(send).getNextStartedActivityForResult().intent;
        EditInfoGroupActivity edit = MeetingTestData.next(EditInfoGroupActivity.class, request);
        LinearLayout rows = edit.findViewById(R.id.list_view_group);
        // Two rows, one per template text block.
        waitFor(() -> rows.getChildCount() == 2);
        // The first text for this card only, the second for all cards.
        editRow(rows, 0, "Carl", R.id.mTvRight);
        // mTvRight applies a text to this card alone and mTvLeft to every card, as in
        // MeetingTestData.edit.
        editRow(rows, 1, "Host", R.id.mTvLeft);
        click(edit, R.id.mBtnSave);
        MeetingTestData.giveResult(edit, send, request);
        // Card 2's first text becomes Carl, and Host replaces both cards' second text, so Ann's
        // Chair becomes Host.
        waitFor(() -> blocksOnServer().equals(Arrays.asList("[\"\",\"Ann\",\"Host\"]", "[\"\",\"Carl\",\"Host\"]")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theTemporaryEditorsDraftIsKeptInRoomAndReadBack() {
        DeviceRefreshActivity2 send = open(null).get();
        created(send, 2);
        MeetingTestData.row(send.findViewById(R.id.mRecyclerView), 1).findViewById(R.id.mBtnEdit).performClick();
        Intent request = shadowOf(send).getNextStartedActivityForResult().intent;
        EditInfoGroupActivity edit = MeetingTestData.next(EditInfoGroupActivity.class, request);
        waitFor(() -> ((LinearLayout) edit.findViewById(R.id.list_view_group)).getChildCount() == 2);
        // The preview's top control on the edit screen, once its prompt is confirmed, opens the
        // template editor.
        click(edit, R.id.mDragView_top);
        ShadowDialog.getLatestDialog().findViewById(R.id.tips_sure).performClick();
        TemplateEditActivity editor = MeetingTestData.next(TemplateEditActivity.class);
        // Waits until the editor's center layout has been given a height under 600 before saving.
        waitFor(() -> editor.findViewById(R.id.mLayoutCenter).getLayoutParams().height < 600);
        // The action bar's right action saves the draft and finishes the editor.
        editor.getWindow().getDecorView().findViewById(R.id.mLayoutRightClick).performClick();
        TemporaryTemplate[] draft = new TemporaryTemplate[1];
        // The draft is looked up by card MAC, user id, template id and meeting id; assigning
        // inside the lambda keeps the row once found.
        waitFor(() -> (draft[0] = MyRoomDataBase.getInstance(send).temporaryTemplateDao().findById(
                send.mAdapter.getItem(1).getMac(), SaveData.getUserID(), template.id, send.mMeetingId)) != null);
        assertTrue(editor.isFinishing());
        waitFor(() -> true);
        click(edit, R.id.mBtnSave);
        // The edit screen's result carries the template, whose path and blocks must equal the Room
        // draft's.
        TemplateEntity saved = (TemplateEntity) shadowOf(edit).getResultIntent().getSerializableExtra("template");
        assertEquals(draft[0].getPath(), saved.path);
        assertEquals(draft[0].getBlocks(), saved.blocks);
    }

    /**
     * Taps row ROW's text, types TEXT into the dialog that opens and presses BUTTON; the idle lets
     * the dialog's handler run.
     */
    private static void editRow(LinearLayout rows, int row, String text, int button) {
        rows.getChildAt(row).findViewById(R.id.mTvContent).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.mTvName)).setText(text);
        dialog.findViewById(button).performClick();
        waitFor(() -> true);
    }

    @Test
    public void cardsAddedByTheChooserAndByNfcAndDeletedBySwipe() {
        // A third bound card outside the meeting, so the chooser's all-devices group holds more
        // than the meeting has.
        MeetingTestData.bindCard("CB_74_03", "AA BB CC DD EE 03", "BLE_74");
        // Only card 01 goes into the meeting.
        cards.remove(1);
        ActivityController<DeviceRefreshActivity2> controller = open(null);
        DeviceRefreshActivity2 send = controller.get();
        RecyclerView list = send.findViewById(R.id.mRecyclerView);
        created(send, 1);

        // An NFC tap adds a bound card: the tag holds the MAC backwards after three bytes.
        controller.newIntent(nfcTag("AA BB CC DD EE 02"));
        // The row shows at once; the reload gives it its meeting card id, which the chooser's replacement deletes by.
        waitFor(() -> server.table("meeting_cards").size() == 2 && list.getAdapter().getItemCount() == 2
                && server.table("meeting_cards").stream().anyMatch(c -> c.get("id").getAsString().equals(send.mAdapter.getItem(1).id)));

        // The chooser's choice replaces the meeting's cards.
        send.getWindow().getDecorView().findViewById(R.id.textRightTitle).performClick();
        Intent request = shadowOf(send).getNextStartedActivityForResult().intent;
        ChooseDeviceActivity1 choose = MeetingTestData.next(ChooseDeviceActivity1.class, request);
        RecyclerView groups = choose.findViewById(R.id.titanRecyclerView);
        // Exactly one group, the one of all devices.
        waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 1);
        // The group of all devices holds the two cards of the meeting: a tap clears it, the next takes all three.
        MeetingTestData.row(groups, 0).findViewById(R.id.mCheckImg).performClick();
        MeetingTestData.row(groups, 0).findViewById(R.id.mCheckImg).performClick();
        click(choose, R.id.mBtnSubmit);
        MeetingTestData.giveResult(choose, send, request);
        // Three rows now, and row 2's id again comes from the server.
        waitFor(() -> server.table("meeting_cards").size() == 3 && list.getAdapter().getItemCount() == 3
                && server.table("meeting_cards").stream().anyMatch(c -> c.get("id").getAsString().equals(send.mAdapter.getItem(2).id)));

        // Delete on row 2 removes that meeting card from the server and the list.
        MeetingTestData.row(list, 2).findViewById(R.id.mTvDelete).performClick();
        waitFor(() -> server.table("meeting_cards").size() == 2 && list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void aCardTheServerCannotDeleteOrTheScanCannotFindStaysOut() {
        bluetoothOn();
        ActivityController<DeviceRefreshActivity2> controller = open(null);
        DeviceRefreshActivity2 send = controller.get();
        RecyclerView list = send.findViewById(R.id.mRecyclerView);
        created(send, 2);

        // An NFC tap on a card that is neither bound nor in range: the scan ends without it.
        controller.newIntent(nfcTag("AA BB CC DD EE 09"));
        // Moving the clock lets the scan run out and the toast appear.
        runUntil(() -> "请连接蓝牙再添加".equals(ShadowToast.getTextOfLatestToast()));
        // No loading dialog is left showing after the scan ends.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadDialog && d.isShowing()));
        assertEquals(2, list.getAdapter().getItemCount());

        // The server goes away (a new one starts for the next test): a delete fails and the row stays.
        server.stop();
        // Clearing TestServer's static handle keeps the next TestServer.start from handing back
        // this stopped server.
        ReflectionHelpers.setStaticField(TestServer.class, "server", null);
        MeetingTestData.row(list, 1).findViewById(R.id.mTvDelete).performClick();
        waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
        // The failed delete leaves both rows in the list.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void anotherTemplateIsDrawnAndSavedToTheMeeting() {
        // Board2 has three blocks, one more than Board.
        TemplateTestData.addTemplate("Board2", "BLE_74", "",
                "[{\"type\":0,\"x\":10,\"y\":10,\"text\":\"A\",\"fontSize\":40},{\"type\":0,\"x\":10,\"y\":80,\"text\":\"B\",\"fontSize\":30},"
                        + "{\"type\":0,\"x\":10,\"y\":150,\"text\":\"C\",\"fontSize\":30}]");
        // Row 1 is Board2, saved after setUp's template.
        String board2 = server.table("template").get(1).get("id").getAsString();
        DeviceRefreshActivity2 send = open(null).get();
        DragView preview = send.findViewById(R.id.mDragView);
        created(send, 2);
        waitFor(() -> texts(preview).equals("Ann|Chair|"));

        click(send, R.id.mDragView_top);
        // The dialog's right button leads to the template chooser.
        ShadowDialog.getLatestDialog().findViewById(R.id.mTvRight).performClick();
        Intent request = shadowOf(send).getNextStartedActivityForResult().intent;
        ChooseTemplateActivity choose = MeetingTestData.next(ChooseTemplateActivity.class, request);
        RecyclerView templates = choose.findViewById(R.id.mRecyclerView);
        waitFor(() -> templates.getAdapter().getItemCount() == 2);
        for (int i = 0; i < 2; i++) {
            View row = MeetingTestData.row(templates, i);
            if ("Board2".equals(((TextView) row.findViewById(R.id.mTvTemplateName)).getText().toString())) {
                row.findViewById(R.id.mCheckImg).performClick();
            }
        }
        click(choose, R.id.mBtnSubmit);
        MeetingTestData.giveResult(choose, send, request);
        // The meeting now points at Board2 with both cards kept; the preview shows three text
        // views, the third empty, since the cards hold only two texts.
        waitFor(() -> board2.equals(server.table("meeting").get(0).get("templateId").getAsString())
                && server.table("meeting_cards").size() == 2 && texts(preview).equals("Ann|Chair||"));
    }

    /**
     * Set by onEvent; this instance is on EventBus only around the back tap.
     */
    private EventBusBean posted;

    @Subscribe
    public void onEvent(EventBusBean bean) {
        posted = bean;
    }

    @Test
    public void backTellsTheMeetingToReload() {
        DeviceRefreshActivity2 send = open(null).get();
        // Waits for the meeting to exist so the event can carry its id.
        waitFor(() -> server.table("meeting").size() == 1 && send.mMeetingId != null);
        EventBus.getDefault().register(this);
        try {
            send.getWindow().getDecorView().findViewById(R.id.ivBack).performClick();
        } finally {
            // Unregistering in finally keeps this object off the default bus even if the click
            // throws.
            EventBus.getDefault().unregister(this);
        }
        // The event must carry code 529, this meeting's id and its template id.
        assertEquals(529, posted.code);
        assertEquals(server.table("meeting").get(0).get("id").getAsString(), posted.meetingId);
        assertEquals(template.id, posted.templateId);
        assertTrue(send.isFinishing());
    }

    @Test
    public void aTapOnTheFinishIconFinishesAndDoesNotOpenTheDeviceChooser() {
        DeviceRefreshActivity2 send = open(null).get();
        View decor = send.getWindow().getDecorView();
        // Waits until the action bar's right title shows, the view that opens the device chooser.
        waitFor(() -> decor.findViewById(R.id.textRightTitle).getVisibility() == View.VISIBLE);
        View finish = decor.findViewById(R.id.ivFinish);
        int[] at = new int[2];
        finish.getLocationInWindow(at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Touches go through the decor view at the icon's center, so the framework's touch
            // routing decides which view takes the tap.
            decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + finish.getWidth() / 2f, at[1] + finish.getHeight() / 2f, 0));
        }
        waitFor(() -> true);
        assertTrue(send.isFinishing());
        // The screen finishes with RESULT_OK and starts nothing.
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
        assertNull(shadowOf(send).getNextStartedActivity());
    }
}
