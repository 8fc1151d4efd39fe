/*
 * Drives the screens opened from the devices tab under Robolectric, against a StubServer and
 * simulated Bluetooth cards. Each test seeds server rows through card() and group(), opens a
 * screen from the home activity's devices tab and acts through real views. It then checks both the
 * screen's list data and the server's tables. Navigation and result passing come from
 * DeviceTestData and MeetingTestData helpers (next, nextIntent, giveResult), and so does polling
 * (waitFor, scanToEnd, scanUntil). rows() reads an adapter's data whichever list library the
 * screen uses.
 */
package com.pelvarex.card.app.ui.device;

import static com.pelvarex.card.app.ui.device.DeviceTestData.card;
import static com.pelvarex.card.app.ui.device.DeviceTestData.click;
import static com.pelvarex.card.app.ui.device.DeviceTestData.devicesTab;
import static com.pelvarex.card.app.ui.device.DeviceTestData.group;
import static com.pelvarex.card.app.ui.device.DeviceTestData.home;
import static com.pelvarex.card.app.ui.device.DeviceTestData.scanToEnd;
import static com.pelvarex.card.app.ui.device.DeviceTestData.scanUntil;
import static com.pelvarex.card.app.ui.device.DeviceTestData.serverCard;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.giveResult;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.inWindows;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.next;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.nextIntent;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.rightAction;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.row;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.size;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.clj.fastble.BleManager;
import com.clj.fastble.SimulatedCard;
import com.clj.fastble.data.BleScanState;
import com.google.gson.Gson;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.blutooth.repeat.IRepeatRefresh;
import com.pelvarex.card.app.blutooth.repeat.RepeatUpdateUtil1;
import com.pelvarex.card.app.network.ApiController;
import com.pelvarex.card.app.network.bean.HardwareVersionInfo;
import com.pelvarex.card.app.service.UpdateDeviceService;
import com.pelvarex.card.app.ui.device.adapter.GroupManageAdapter;
import com.pelvarex.card.app.ui.home.fragment.DeviceFragment;
import com.pelvarex.card.app.ui.meeting.entity.DeviceCardEntity;
import com.youzan.titan.QuickAdapter;
import com.pelvarex.card.server.StubServer;
import com.obtalio.tbcommon.dialog.LoadDialog;
import com.obtalio.tbcommon.utils.FileUtils;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The screens the devices tab opens: Bluetooth search and its filter, device management, and
 * card groups.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {

    /**
     * Kept from setUp so that tests can read the "cards" and "card_location" tables and put
     * firmware files under filesDir().
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = DeviceTestData.login();
    }

    @SuppressWarnings("unchecked")
    private static List<DeviceCardEntity> rows(RecyclerView list) {
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // Screens use two unrelated adapter types that both expose getData(). QuickAdapter is
        // tested first; any other adapter is cast to BaseQuickAdapter.
        if (adapter instanceof QuickAdapter) return ((QuickAdapter<DeviceCardEntity>) adapter).getData();
        return ((BaseQuickAdapter<DeviceCardEntity, ?>) adapter).getData();
    }

    @Test
    public void searchScansThenItsFilterFindsBindsAndReturnsTheBoundCards() {
        // Desk is bound on the server. Door_74 exists only as a simulated card in Bluetooth range
        // and has no server row.
        card("Desk", "AA BB CC DD EE 01", "online");
        SimulatedCard.add("Door_74", "AA:BB:CC:DD:EE:02");
        devicesTab();
        click(home.get().findViewById(R.id.imageRight));
        DeviceSearchActivity2 search = next(DeviceSearchActivity2.class);
        // With the card-name pattern hidden no scanned name passes, so nothing is listed.
        scanToEnd();
        assertEquals(0, size(search.findViewById(R.id.device_search_listView)));

        // The search screen's right action opens the filter screen, passing the listed cards and
        // the bound cards as JSON extras.
        rightAction(search);
        Intent request = nextIntent(DeviceSearchFilterActivity.class);
        // The listed cards are "[]" because no scanned name passed. The bound list holds Desk's
        // MAC in the server's spaced form.
        assertEquals("[]", request.getStringExtra("content"));
        assertTrue(request.getStringExtra("contentBond").contains("AA BB CC DD EE 01"));

        // The filter over a found card, as the search screen hands it one whose name passes.
        DeviceCardEntity door = new DeviceCardEntity();
        door.mac = "AA:BB:CC:DD:EE:02";
        door.name = "Door_74";
        // Swaps the empty list for one found card, so the filter opens as if Door_74 had passed
        // the scan.
        request.putExtra("content", new Gson().toJson(List.of(door)));
        DeviceSearchFilterActivity filter = next(DeviceSearchFilterActivity.class, request);
        RecyclerView found = filter.findViewById(R.id.device_manage_listView);
        // The filter lists nothing until a search text is typed.
        assertEquals(0, rows(found).size());
        // Lower-case "ee:02" still matches the colon MAC "AA:BB:CC:DD:EE:02".
        filter.getSearchInpu().setText("ee:02");
        assertEquals(1, rows(found).size());
        row(found, 0).findViewById(R.id.item_device_search_status).performClick();
        // Waits for both the server row, stored with spaces where the scan had colons, and the
        // row's isBind flag, since either can appear before the other.
        waitFor(() -> serverCard(server, "AA BB CC DD EE 02") != null && rows(found).get(0).isBind);
        // The server stores the name "Table Card" while the row keeps showing the scanned name
        // Door_74.
        assertEquals("Table Card", serverCard(server, "AA BB CC DD EE 02").get("name").getAsString());
        assertEquals("Door_74", ((TextView) row(found, 0).findViewById(R.id.item_device_search_name)).getText().toString());
        assertNull(EventBus.getDefault().getStickyEvent(DeviceCardEntity.class));

        rightAction(filter);
        // The filter's result now carries the newly bound card in spaced form.
        assertTrue(shadowOf(filter).getResultIntent().getStringExtra("content").contains("AA BB CC DD EE 02"));
        // Hands the filter's result back to the search screen, which then scans again; the next
        // line waits for that scan.
        giveResult(filter, search, request);
        waitFor(() -> BleManager.getInstance().getScanSate() == BleScanState.STATE_SCANNING);
    }

    @Test
    public void manageScreenListsSearchesSelectsAllAndDeletes() {
        card("Desk", "AA BB CC DD EE 01", "online");
        card("Door", "AA BB CC DD EE 02", "offline");
        card("Hall", "AA BB CC DD EE 03", "online");
        DeviceFragment tab = devicesTab();
        // This control on the devices tab opens the manage screen.
        click(tab.getView().findViewById(R.id.fragment_device_search));
        DeviceManageActivity manage = next(DeviceManageActivity.class);
        RecyclerView list = manage.findViewById(R.id.device_manage_listView);
        // The list is filled from the server asynchronously, so the test waits for all three rows.
        waitFor(() -> size(list) == 3);
        assertNotNull(manage.findViewById(R.id.device_manage_all).getBackground());

        // Searching by the spaced MAC in lower case leaves Door as the first row.
        manage.getSearchInpu().setText("ee 02");
        assertEquals("Door", rows(list).get(0).name);
        manage.getSearchInpu().setText("Hall");
        assertEquals(1, size(list));
        // Empty text brings back all 3 rows.
        manage.getSearchInpu().setText("");
        assertEquals(3, size(list));

        click(manage.findViewById(R.id.device_manage_delete));
        // With nothing selected, delete only shows the hint toast.
        assertEquals(manage.getString(R.string.plase_choose_one_device), ShadowToast.getTextOfLatestToast());
        // The select-all text selects every row, and the select-all button then clears them all.
        click(manage.findViewById(R.id.device_manage_all_text));
        assertTrue(rows(list).stream().allMatch(c -> c.isSelect));
        click(manage.findViewById(R.id.device_manage_all));
        assertTrue(rows(list).stream().noneMatch(c -> c.isSelect));

        manage.getSearchInpu().setText("Hall");
        row(list, 0).performClick();
        click(manage.findViewById(R.id.device_manage_delete));
        // The confirm button sits in a popup window, so it is found through inWindows rather than
        // through the activity.
        inWindows(R.id.mTvRight).performClick();
        // The server is down from 3 cards to 2. The list is empty because the "Hall" search text
        // still filters it.
        waitFor(() -> server.table("cards").size() == 2 && size(list) == 0);
        assertNull(serverCard(server, "AA BB CC DD EE 03"));
    }

    @Test
    public void manageScreenReadsStatusThenUpdatesFirmwareOfTheSelectedCard() throws Exception {
        card("Desk", "AA BB CC DD EE 01", "online");
        // Desk is also in simulated range, so scans can find it.
        SimulatedCard.add("Desk_74", "AA:BB:CC:DD:EE:01");
        Files.createDirectories(server.filesDir().resolve("fw/B"));
        // A 100-byte type-B firmware file, version 2.0, placed where the server serves files from.
        Files.write(server.filesDir().resolve("fw/B/2.0.bin"), new byte[100]);
        ServiceController<UpdateDeviceService> service = Robolectric.buildService(UpdateDeviceService.class).create(); // as binding does
        DeviceManageActivity manage = manageScreenWithItsCardSelected();

        // Refresh ends with the server holding the card as offline; scanUntil keeps scanning until
        // that happens.
        click(manage.findViewById(R.id.device_manage_refresh));
        scanUntil(() -> "offline".equals(serverCard(server, "AA BB CC DD EE 01").get("status").getAsString()));
        assertEquals("offline", rows(manage.findViewById(R.id.device_manage_listView)).get(0).status);

        // Puts the card back online, so that the next wait can only pass because the update run
        // stored it offline.
        card("Desk", "AA BB CC DD EE 01", "online");
        update(manage);
        scanUntil(() -> "offline".equals(serverCard(server, "AA BB CC DD EE 01").get("status").getAsString()));
        // The service created above is destroyed so that it does not outlive the test.
        service.destroy();
    }

    /** The manage screen, opened from the devices tab, with its one card selected. */
    private static DeviceManageActivity manageScreenWithItsCardSelected() {
        DeviceFragment tab = devicesTab();
        click(tab.getView().findViewById(R.id.fragment_device_search));
        DeviceManageActivity manage = next(DeviceManageActivity.class);
        RecyclerView list = manage.findViewById(R.id.device_manage_listView);
        waitFor(() -> size(list) == 1);
        // Tapping a row selects it, as the delete step of the previous test shows.
        row(list, 0).performClick();
        return manage;
    }

    /** Asks the manage screen to update the selected cards' firmware, as the user confirms it. */
    private static void update(DeviceManageActivity manage) {
        // The update runs through three steps: the more popup, its ok button, then the positive
        // button of an AlertDialog.
        click(manage.findViewById(R.id.device_manage_more));
        inWindows(R.id.popup_update_device_ok).performClick();
        // The AlertDialog appears only after asynchronous work, so the test waits for it to be
        // showing before pressing its positive button.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void firmwareUpdatesThatCannotGetTheirFileEnd() throws Exception {
        card("Desk", "AA BB CC DD EE 01", "online");
        ServiceController<UpdateDeviceService> service = Robolectric.buildService(UpdateDeviceService.class).create(); // as binding does
        DeviceManageActivity manage = manageScreenWithItsCardSelected();

        // The server lists a firmware whose file it cannot send: the load dialog closes.
        FileUtils.deleteDirectory(server.filesDir().resolve("fw").toString());
        // createDirectories makes 2.0.bin a directory, so the server lists a version under fw/B
        // but has no file to send for it.
        Path listed = Files.createDirectories(server.filesDir().resolve("fw/B/2.0.bin"));
        update(manage);
        // Waits for the app's update-failure toast text.
        waitFor(() -> "升级失败".equals(ShadowToast.getTextOfLatestToast()));
        // No LoadDialog may still be showing.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadDialog && d.isShowing()));

        // No firmware for the card's type: the run ends and stores the card as not updated.
        Files.delete(listed);
        update(manage);
        waitFor(() -> "offline".equals(serverCard(server, "AA BB CC DD EE 01").get("status").getAsString()));
        service.destroy();
    }

    @Test
    public void firmwareUpdateReadsTheFileOfTheCardsType() throws Exception {
        Path fw = server.filesDir().resolve("fw");
        Files.createDirectories(fw.resolve("B"));
        Files.createDirectories(fw.resolve("C"));
        Files.write(fw.resolve("B/2.0.bin"), new byte[100]);
        // The two sizes differ, so the logged length shows which file was read: 100 bytes for B,
        // 300 for C.
        Files.write(fw.resolve("C/3.0.bin"), new byte[300]);
        // The list the manage screen asks for, its files downloaded as the screen names them.
        UpdateDeviceService.mHardwareInfo = ApiController.getService().getHardwareUpdateInfo("B#C")
                .flatMap(ApiController.<HardwareVersionInfo>judgeListData()).blockingFirst();
        // Copies each listed file into the app's cache under its local file name, so the update
        // finds it there without a download; filename is relative to fw.
        File cache = FileUtils.getFileCachePath(RuntimeEnvironment.getApplication());
        for (HardwareVersionInfo info : UpdateDeviceService.mHardwareInfo) {
            Files.copy(fw.resolve(info.filename), new File(cache, info.getLocalFileName()).toPath());
        }
        // The name CC_74 is what getFwTypeFromName reads to set the card's firmware type.
        DeviceCardEntity card = card("CC_74", "AA BB CC DD EE 01", "online");
        card.fwType = card.getFwTypeFromName();
        // The service's statics are set directly: one card to update, starting at index 0.
        UpdateDeviceService.mToRefreshDevices = new ArrayList<>(List.of(card));
        UpdateDeviceService.mRefreshingIndex = 0;

        // A CopyOnWriteArrayList, because steps may be added on another thread while waitFor reads
        // the list.
        List<String> steps = new CopyOnWriteArrayList<>();
        RepeatUpdateUtil1 update = new RepeatUpdateUtil1() {
            @Override
            public void addSendProcess(String sendProcess) {
                steps.add(sendProcess);
            }
        };
        // The service's callbacks are not needed to see the file read: they do nothing here.
        update.setRefreshCallback((IRepeatRefresh) Proxy.newProxyInstance(IRepeatRefresh.class.getClassLoader(),
                new Class<?>[]{IRepeatRefresh.class}, (proxy, method, args) -> null));
        update.excute();
        waitFor(() -> !steps.isEmpty());
        // The first step reports 300, the size of C/3.0.bin, not the 100 bytes of B/2.0.bin.
        assertEquals("SDK获取文件byte数组长度： 300", steps.get(0));
    }

    @Test
    public void groupsAreListedCreatedEditedAndSwipedAway() {
        DeviceCardEntity desk = card("Desk", "AA BB CC DD EE 01", "online");
        DeviceCardEntity door = card("Door", "AA BB CC DD EE 02", "online");
        // The group "Front" starts with Desk only, which is why its row reads 1 device.
        group("Front", List.of(desk.id));
        DeviceFragment tab = devicesTab();
        click(tab.getView().findViewById(R.id.fragment_tag_more));
        DeviceGroupActivity groups = next(DeviceGroupActivity.class);
        RecyclerView list = groups.findViewById(R.id.group_manage_listView);
        waitFor(() -> size(list) == 1);
        assertEquals("Contains 1 devices", ((TextView) row(list, 0).findViewById(R.id.item_group_manage_device)).getText().toString());

        // A new group: an empty name is refused, then one card is added through the dialog.
        click(groups.findViewById(R.id.group_manage_add_new));
        AddGroupActivity add = next(AddGroupActivity.class);
        EditText name = add.findViewById(R.id.add_group_add_name);
        // The name field is filled with "Group1" by default.
        assertEquals("Group1", name.getText().toString());
        // The screen's translucent status bar must not put the name field under the action bar.
        int[] field = new int[2];
        int[] bar = new int[2];
        name.getLocationInWindow(field);
        View actionBar = add.getWindow().getDecorView().findViewById(R.id.mLayoutActionBar);
        actionBar.getLocationInWindow(bar);
        // The field's top must be at or below the bar's bottom; for example, a bar at y 0 that is
        // 100 px tall requires y ≥ 100.
        assertTrue(field[1] >= bar[1] + actionBar.getHeight());
        name.setText("");
        rightAction(add);
        assertEquals(add.getString(R.string.add_group_name_hint), ShadowToast.getTextOfLatestToast());
        name.setText("Back");
        // Row 1 of the dialog turns out to be Door, as the stored cardIds below show.
        pick(add, 1);
        // The dialog counts both server cards as not yet in the new group.
        assertEquals("Not added: 2 devices", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_not_device_number)).getText().toString());
        rightAction(add);
        // The new group is the second row of card_location; the wait also needs the add screen to
        // finish.
        waitFor(() -> server.table("card_location").size() == 2 && add.isFinishing());
        // cardIds is stored as a JSON string, so Gson parses it into a List before comparing.
        assertEquals(List.of(door.id), new Gson().fromJson(server.table("card_location").get(1).get("cardIds"), List.class));

        // Editing "Front": its card is swiped away and another added; saving deletes then adds.
        row(list, 0).performClick();
        AddGroupActivity edit = next(AddGroupActivity.class);
        RecyclerView members = edit.findViewById(R.id.add_group_add_device_listView);
        waitFor(() -> size(members) == 1);
        // Removes Desk through the row's swipe delete button, leaving the group empty before Door
        // is picked.
        row(members, 0).findViewById(R.id.mTvDelete).performClick();
        pick(edit, 1);
        assertEquals("Door", rows(members).get(0).name);
        rightAction(edit);
        waitFor(edit::isFinishing);
        // Row 0 is "Front"; after saving, it holds only Door.
        assertEquals(List.of(door.id), new Gson().fromJson(server.table("card_location").get(0).get("cardIds"), List.class));

        // Deleting "Front" leaves a single server row, and the list's first group becomes "Back".
        row(list, 0).findViewById(R.id.mTvDelete).performClick();
        waitFor(() -> server.table("card_location").size() == 1
                && "Back".equals(((GroupManageAdapter) list.getAdapter()).getData().get(0).name));
    }

    /** Opens the add-device dialog of SCREEN and adds the card in row POSITION to the group. */
    private static void pick(AddGroupActivity screen, int position) {
        // The dialog lists deviceBeans, so the test waits until that private list is filled before
        // opening the dialog.
        waitFor(() -> !((List<?>) ReflectionHelpers.getField(screen, "deviceBeans")).isEmpty());
        click(screen.findViewById(R.id.add_group_add_device));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Selects the row at position, then confirms it into the group with the dialog's button.
        row(dialog.findViewById(R.id.dialog_device_listView), position).performClick();
        click(dialog.findViewById(R.id.dialog_device_to_group));
    }
}
