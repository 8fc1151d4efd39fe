/*
 * Tests the devices tab of the home screen against a StubServer. Each test starts from
 * DeviceTestData.login, so Bluetooth, location and permissions are ready. Cards and groups are
 * created on the server first, devicesTab then opens home on that tab, and each test waits for the
 * list to load before acting. Assertions compare the fragment's adapter data, read through rows,
 * with the server tables, read through table and serverCard. Status reads and firmware updates put
 * cards in range with SimulatedCard and drive each Bluetooth scan to its time-out with scanUntil.
 */
package com.pelvarex.card.app.ui.home.fragment;

import static com.pelvarex.card.app.ui.device.DeviceTestData.card;
import static com.pelvarex.card.app.ui.device.DeviceTestData.click;
import static com.pelvarex.card.app.ui.device.DeviceTestData.devicesTab;
import static com.pelvarex.card.app.ui.device.DeviceTestData.group;
import static com.pelvarex.card.app.ui.device.DeviceTestData.home;
import static com.pelvarex.card.app.ui.device.DeviceTestData.scanUntil;
import static com.pelvarex.card.app.ui.device.DeviceTestData.serverCard;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.inWindows;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.nfcTag;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.row;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.size;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.clj.fastble.SimulatedCard;
import com.clj.fastble.data.BleDevice;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.service.RefreshDeviceService;
import com.pelvarex.card.app.service.UpdateDeviceService;
import com.pelvarex.card.app.ui.device.DeviceTestData;
import com.pelvarex.card.app.ui.meeting.entity.DeviceCardEntity;
import com.obtalio.tbcommon.utils.FileUtils;
import com.pelvarex.card.server.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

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
 * The devices tab of the home screen: the list with its groups and filters, selection, rename,
 * delete, binding by NFC, and reading status and updating firmware over Bluetooth.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceFragmentTest {

    /**
     * Replaced before every test by setUp, so each test works on the server that login returned
     * for it.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = DeviceTestData.login();
    }

    private static RecyclerView list(DeviceFragment tab) {
        return tab.getView().findViewById(R.id.fragment_device_listView);
    }

    /**
     * The cast expects the list's adapter to be a BaseQuickAdapter of DeviceCardEntity. Fields
     * such as isSelect, status and name are then read exactly as the adapter holds them.
     */
    @SuppressWarnings("unchecked")
    private static List<DeviceCardEntity> rows(DeviceFragment tab) {
        return ((BaseQuickAdapter<DeviceCardEntity, ?>) list(tab).getAdapter()).getData();
    }

    private static String text(DeviceFragment tab, int id) {
        return ((TextView) tab.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void listsCardsByGroupAndStatusAndReloadsOnPull() {
        // Three cards with one offline, plus a group holding only Desk, give the filter counts All
        // 3, Online 2 and Offline 1, and one row for the group.
        DeviceCardEntity desk = card("Desk", "AA BB CC DD EE 01", "online");
        card("Door", "AA BB CC DD EE 02", "offline");
        card("Hall", "AA BB CC DD EE 03", "online");
        group("Front", List.of(desk.id));
        DeviceFragment tab = devicesTab();
        waitFor(() -> size(list(tab)) == 3);

        assertEquals("All 3", text(tab, R.id.fragment_device_filter_all));
        assertEquals("Online 2", text(tab, R.id.fragment_device_filter_online));
        assertEquals("Offline 1", text(tab, R.id.fragment_device_filter_uOnline));
        assertEquals("Total 3 devices", text(tab, R.id.device_number));
        // click idles the main looper, so the filtered list can be read at once without a wait.
        click(tab.getView().findViewById(R.id.fragment_device_filter_uOnline));
        assertEquals("Door", rows(tab).get(0).name);
        assertEquals(1, size(list(tab)));
        click(tab.getView().findViewById(R.id.fragment_device_filter_all));

        RecyclerView groups = tab.getView().findViewById(R.id.fragment_tag_listView);
        assertEquals("Front", ((TextView) row(groups, 0).findViewById(R.id.item_fragment_device_group_tab_name)).getText().toString());
        // Picking the group reloads the list, so the single Desk row is awaited rather than read
        // at once. The tag-all control then brings back all three cards.
        row(groups, 0).performClick();
        waitFor(() -> size(list(tab)) == 1 && "Desk".equals(rows(tab).get(0).name));
        click(tab.getView().findViewById(R.id.fragment_tag_all));
        waitFor(() -> size(list(tab)) == 3);

        // Yard is bound after the list has loaded, so only a reload shows it. The pull is
        // simulated by calling the SwipeRefreshLayout's stored listener through reflection.
        card("Yard", "AA BB CC DD EE 04", "online");
        // A pull ends in the layout's refresh listener.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(tab.getView().findViewById(R.id.refresh), "mListener").onRefresh();
        // Lets work the refresh posted with a short delay run before waiting for the fourth row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> size(list(tab)) == 4);
    }

    @Test
    public void selectsOneCardThenAllThenNone() {
        card("Desk", "AA BB CC DD EE 01", "online");
        card("Door", "AA BB CC DD EE 02", "online");
        DeviceFragment tab = devicesTab();
        waitFor(() -> size(list(tab)) == 2);

        // A plain tap selects only the tapped row. The all text and the all control then toggle
        // one select-all state: the first press selects every row and the second clears them all.
        row(list(tab), 1).performClick();
        assertTrue(rows(tab).get(1).isSelect);
        assertFalse(rows(tab).get(0).isSelect);
        click(tab.getView().findViewById(R.id.fragment_device_all_text));
        assertTrue(rows(tab).stream().allMatch(c -> c.isSelect));
        click(tab.getView().findViewById(R.id.fragment_device_all));
        assertTrue(rows(tab).stream().noneMatch(c -> c.isSelect));
    }

    @Test
    public void renameByLongPressRefusesAnEmptyName() {
        card("Desk", "AA BB CC DD EE 01", "online");
        card("Door", "AA BB CC DD EE 02", "offline");
        DeviceFragment tab = devicesTab();
        waitFor(() -> size(list(tab)) == 2);

        // A long press opens a rename dialog filled with the row's name, and confirming an empty
        // name must bring the empty-name toast.
        row(list(tab), 0).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Desk", ((EditText) dialog.findViewById(R.id.mTvName)).getText().toString());
        ((EditText) dialog.findViewById(R.id.mTvName)).setText("");
        click(dialog.findViewById(R.id.mTvRight));
        assertEquals(tab.getString(R.string.device_empty_hint_2), ShadowToast.getTextOfLatestToast());

        // In the offline view the long-pressed row is the one renamed.
        click(tab.getView().findViewById(R.id.fragment_device_filter_uOnline));
        // Under the offline filter row 0 is Door, not the first card overall. The rename must
        // reach Door on the server and in the rows while Desk stays unchanged.
        row(list(tab), 0).performLongClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("Door", ((EditText) dialog.findViewById(R.id.mTvName)).getText().toString());
        ((EditText) dialog.findViewById(R.id.mTvName)).setText("Lobby");
        click(dialog.findViewById(R.id.mTvRight));
        waitFor(() -> "Lobby".equals(serverCard(server, "AA BB CC DD EE 02").get("name").getAsString()));
        assertEquals("Lobby", rows(tab).get(0).name);
        assertEquals("Desk", serverCard(server, "AA BB CC DD EE 01").get("name").getAsString());
    }

    @Test
    public void deletesSelectedCardsOrRemovesThemFromTheGroup() {
        DeviceCardEntity desk = card("Desk", "AA BB CC DD EE 01", "online");
        card("Door", "AA BB CC DD EE 02", "online");
        group("Front", List.of(desk.id));
        DeviceFragment tab = devicesTab();
        waitFor(() -> size(list(tab)) == 2);

        // Delete with nothing selected only warns. After row 1 (Door) is selected, confirming the
        // popup must remove it from both the cards table and the list.
        click(tab.getView().findViewById(R.id.fragment_device_delete));
        assertEquals(tab.getString(R.string.plase_choose_one_device), ShadowToast.getTextOfLatestToast());
        row(list(tab), 1).performClick();
        click(tab.getView().findViewById(R.id.fragment_device_delete));
        inWindows(R.id.mTvRight).performClick();
        waitFor(() -> server.table("cards").size() == 1 && size(list(tab)) == 1);
        assertEquals("Desk", rows(tab).get(0).name);

        // Inside a group the selected cards leave the group and stay bound.
        row(tab.getView().findViewById(R.id.fragment_tag_listView), 0).performClick();
        // Picking the Front group leaves only Desk in the list.
        waitFor(() -> size(list(tab)) == 1);
        // Cleared so that the warning checked next can only come from this second delete press.
        ShadowToast.reset();
        click(tab.getView().findViewById(R.id.fragment_device_delete));
        assertEquals(tab.getString(R.string.plase_choose_one_device), ShadowToast.getTextOfLatestToast());
        row(list(tab), 0).performClick();
        // Inside a group no popup is confirmed. The card leaves the group's cardIds in
        // card_location and the list, while the cards table still holds it.
        click(tab.getView().findViewById(R.id.fragment_device_delete));
        waitFor(() -> server.table("card_location").get(0).getAsJsonArray("cardIds").isEmpty() && size(list(tab)) == 0);
        assertEquals(1, server.table("cards").size());
    }

    @Test
    public void nfcTapBindsASeenCardAndRefusesABoundOne() {
        // A tag for a card that is already bound must be refused with the device_search_item_but4
        // toast.
        card("Desk", "01:02:03:04:05:06", "online");
        DeviceFragment tab = devicesTab();
        waitFor(() -> size(list(tab)) == 1);

        home.newIntent(nfcTag("01:02:03:04:05:06"));
        assertEquals(tab.getString(R.string.device_search_item_but4), ShadowToast.getTextOfLatestToast());

        // A card an earlier scan has seen is bound at once under the app's name.
        String mac = "01:02:03:04:05:07";
        // Putting the device in RefreshDeviceService.mLocalDeviceCache marks it as seen by an
        // earlier scan, so the tag binds it without a new scan.
        BluetoothManager bt = (BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
        RefreshDeviceService.mLocalDeviceCache.add(new BleDevice(bt.getAdapter().getRemoteDevice(mac), mac, "Card_74_1"));
        home.newIntent(nfcTag(mac));
        // The stored MAC uses spaces where the tag had colons, so 01:02:03:04:05:07 is looked up
        // as 01 02 03 04 05 07. It is named Table Card, not Card_74_1.
        waitFor(() -> serverCard(server, "01 02 03 04 05 07") != null && size(list(tab)) == 2);
        assertEquals(tab.getString(R.string.device_bind_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Table Card", serverCard(server, "01 02 03 04 05 07").get("name").getAsString());
    }

    @Test
    public void statusReadMarksEachUnnamedCardOfflineAndStoresIt() {
        // The two cards start online, so any offline status seen afterwards comes from the status
        // read.
        twoCardsInRange();
        DeviceFragment tab = devicesTab();
        waitFor(() -> size(list(tab)) == 2);

        // Refresh with nothing selected only warns. Once both cards are selected, refresh opens a
        // dialog that must be closed when every read has ended.
        click(tab.getView().findViewById(R.id.fragment_device_refresh));
        assertEquals(tab.getString(R.string.plase_choose_one_device), ShadowToast.getTextOfLatestToast());
        click(tab.getView().findViewById(R.id.fragment_device_all));
        click(tab.getView().findViewById(R.id.fragment_device_refresh));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // With the card-name pattern hidden no scanned name passes, so each card is unreachable.
        scanUntil(() -> server.table("cards").stream().allMatch(c -> "offline".equals(c.get("status").getAsString())));
        assertTrue(rows(tab).stream().allMatch(c -> "offline".equals(c.status)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void statusReadUnderTheOnlineFilterUpdatesTheShownRows() {
        // Yard is already offline, so the online filter shows just Desk and Door. The wait below
        // covers all three stored cards, and the shown rows keep their order with the new status.
        card("Yard", "AA BB CC DD EE 03", "offline");
        twoCardsInRange();
        DeviceFragment tab = devicesTab();
        waitFor(() -> size(list(tab)) == 3);
        click(tab.getView().findViewById(R.id.fragment_device_filter_online));
        assertEquals(2, size(list(tab)));

        click(tab.getView().findViewById(R.id.fragment_device_all));
        click(tab.getView().findViewById(R.id.fragment_device_refresh));
        scanUntil(() -> server.table("cards").stream().allMatch(c -> "offline".equals(c.get("status").getAsString())));
        assertEquals("Desk", rows(tab).get(0).name);
        assertEquals("Door", rows(tab).get(1).name);
        assertTrue(rows(tab).stream().allMatch(c -> "offline".equals(c.status)));
    }

    /**
     * Binds two online cards and adds simulated cards in range whose addresses are the same bytes
     * with colons and whose names end in _74.
     */
    private static void twoCardsInRange() {
        card("Desk", "AA BB CC DD EE 01", "online");
        card("Door", "AA BB CC DD EE 02", "online");
        SimulatedCard.add("Desk_74", "AA:BB:CC:DD:EE:01");
        SimulatedCard.add("Door_74", "AA:BB:CC:DD:EE:02");
    }

    @Test
    public void firmwareUpdateDownloadsTheFileAndStoresTheOutcomeOfEachCard() throws Exception {
        twoCardsInRange();
        // The firmware is placed at fw/B/2.0.bin among the server's files, and the test expects
        // the download to arrive in the app's cache path as B_2.0.bin.
        Files.createDirectories(server.filesDir().resolve("fw/B"));
        Files.write(server.filesDir().resolve("fw/B/2.0.bin"), new byte[6000]);
        // Created before the tab opens so that the update finds it, and destroyed once the last
        // wait has passed.
        ServiceController<UpdateDeviceService> service = Robolectric.buildService(UpdateDeviceService.class).create(); // as binding does
        DeviceFragment tab = devicesTab();
        waitFor(() -> size(list(tab)) == 2);

        click(tab.getView().findViewById(R.id.fragment_device_all));
        click(tab.getView().findViewById(R.id.fragment_device_more));
        // The update needs two confirmations: the more popup's OK, then the positive button of an
        // AlertDialog.
        inWindows(R.id.popup_update_device_ok).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File firmware = new File(FileUtils.getFileCachePath(tab.getActivity()), "B_2.0.bin");
        waitFor(firmware::exists);
        // Each scan runs to its time-out without reaching a card, so the outcome stored for each
        // card, on the server and in the rows, is offline.
        scanUntil(() -> server.table("cards").stream().allMatch(c -> "offline".equals(c.get("status").getAsString()))
                && rows(tab).stream().allMatch(c -> "offline".equals(c.status)));
        service.destroy();
    }
}
