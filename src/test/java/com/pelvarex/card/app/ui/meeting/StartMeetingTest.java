/*
 * These Robolectric tests walk the meeting-start screen through its four steps using the
 * MeetingTestData helpers. Each child screen is reached by capturing the intent the start screen
 * fired with nextIntent, building that screen from it with next, and returning its result to the
 * start screen with giveResult. setUp builds the shared state every test relies on: a login, two
 * bound cards of one device type, one template of that type, one template of another type, and a
 * group holding only the first card. Checks read toasts, view visibility, list sizes and row
 * texts.
 */
package com.pelvarex.card.app.ui.meeting;

import static com.pelvarex.card.app.ui.meeting.MeetingTestData.chooseTemplate;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.click;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.edit;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.giveResult;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.inWindows;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.json;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.next;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.nextIntent;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.nfcTag;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.openFromTab;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.rightAction;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.row;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.size;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.text;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.throughStep2;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.toast;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.TApps;
import com.pelvarex.card.app.api.MeetingServiceProvider;
import com.pelvarex.card.app.ui.device.DeviceTestData;
import com.pelvarex.card.app.ui.meeting.adapter.ImportInfoChildAdapter;
import com.pelvarex.card.app.ui.meeting.entity.DeviceCardEntity;
import com.pelvarex.card.app.utils.StringUtil;
import com.pelvarex.card.app.weight.MyEditText;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The four steps of starting a meeting, from the meetings tab: name and template, devices, card
 * texts, and the hand-over to the send screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartMeetingTest {

    @Before
    public void setUp() {
        MeetingTestData.login("sam");
        // Both cards share "BLE_74", the device type of the "Board" template; only the first card
        // is kept, because it alone goes into the "Hall" group.
        DeviceCardEntity first = MeetingTestData.bindCard("CB_74_01", "AA BB CC DD EE 01", "BLE_74");
        MeetingTestData.bindCard("CB_74_02", "AA BB CC DD EE 02", "BLE_74");
        MeetingTestData.addTemplate("Board", "BLE_74");
        // "Wide" uses a type no bound card has, which the step 1 test uses to get the no-devices
        // toast.
        MeetingTestData.addTemplate("Wide", "BLE_102");
        // The group holds one card, so ticking it later selects exactly one device.
        DeviceTestData.group("Hall", List.of(first.id));
    }

    @Test
    public void step1NeedsANameAndATemplateABoundCardCanShow() {
        StartMeetingActivity start = openFromTab().get();
        MyEditText name = start.findViewById(R.id.mMettingName);
        // The name field arrives prefilled with "Meeting1", so the empty-name case has to clear it
        // first.
        assertEquals("Meeting1", name.getText());
        name.setText("");
        click(start, R.id.mBtnStep1Next);
        assertEquals(start.getString(R.string.input_meeting_name), toast());
        // With a name back in place, the next refusal comes from the missing template, showing the
        // name is checked before the template.
        name.setText("Meeting1");
        click(start, R.id.mBtnStep1Next);
        assertEquals(start.getString(R.string.choose_template_toast), toast());

        click(start, R.id.mBtnChooseTemplate);
        // The captured intent is both replayed into the child screen and used as the request key
        // when its result is handed back.
        Intent request = nextIntent(ChooseTemplateActivity.class);
        ChooseTemplateActivity choose = next(ChooseTemplateActivity.class, request);
        RecyclerView list = choose.findViewById(R.id.mRecyclerView);
        // The tick below is only tried once both templates are listed and the chooser's
        // bound-device field is loaded, so the no-devices toast comes from a loaded list.
        waitFor(() -> size(list) == 2 && ReflectionHelpers.getField(choose, "mAllBondDevices") != null);
        // No bound card has the 10.2" screen of "Wide".
        row(list, 1).findViewById(R.id.mCheckImg).performClick();
        assertEquals(choose.getString(R.string.select_template_no_devices), toast());
        // The size filter keeps the 7.4" templates.
        click(choose, R.id.mTvAllSize);
        // The size filter opens in a separate window, so its list is found with inWindows; its row
        // 2 is the 7.4" size, as the label check confirms.
        row(inWindows(R.id.mRecyclerView), 2).performClick();
        waitFor(() -> size(list) == 1);
        assertEquals("7.4inch (800X480)", ((TextView) choose.findViewById(R.id.mTvAllSize)).getText().toString());
        // After filtering only "Board" remains, at row 0.
        row(list, 0).findViewById(R.id.mCheckImg).performClick();
        click(choose, R.id.mBtnSubmit);
        giveResult(choose, start, request);

        // The returned template shows its name and the chosen-template view, and step 1 now moves
        // on to the step 2 view.
        assertEquals("Board", ((TextView) start.findViewById(R.id.mTvTitle)).getText().toString());
        assertEquals(View.VISIBLE, start.findViewById(R.id.mChoosedTemplate).getVisibility());
        click(start, R.id.mBtnStep1Next);
        assertEquals(View.VISIBLE, start.findViewById(R.id.mMettingSte2View).getVisibility());
    }

    @Test
    public void step2DevicesByGroupPopupSearchNfcAndSwipe() {
        // The controller is kept so an NFC intent can be delivered to the live activity later with
        // newIntent.
        ActivityController<StartMeetingActivity> controller = openFromTab();
        StartMeetingActivity start = controller.get();
        click(start, R.id.mBtnChooseTemplate);
        chooseTemplate(start, "Board");
        click(start, R.id.mBtnStep1Next);
        // Going on with no device chosen is refused with a toast.
        click(start, R.id.mBtnStep2Next);
        assertEquals(start.getString(R.string.plase_choose_one_device), toast());

        click(start, R.id.mAddDevice);
        Intent request = nextIntent(ChooseDeviceActivity1.class);
        ChooseDeviceActivity1 choose = next(ChooseDeviceActivity1.class, request);
        RecyclerView groups = choose.findViewById(R.id.titanRecyclerView);
        // The card group "Hall" and the group of all devices.
        waitFor(() -> size(groups) == 2);
        // The ticked group holds one device, as the count "Selected 1 devices" shows.
        row(groups, 1).findViewById(R.id.mCheckImg).performClick();
        TextView count = choose.findViewById(R.id.mTvChooseNum);
        assertEquals("Selected 1 devices", count.getText().toString());
        // The popup of chosen devices drops one by swipe-delete.
        click(choose, R.id.mTvChooseNum);
        RecyclerView chosen = inWindows(R.id.mSelectedList);
        assertEquals(1, size(chosen));
        row(chosen, 0).findViewById(R.id.mTvDelete).performClick();
        // Deleting in the popup updates the chooser's own count, so both views share one
        // selection.
        assertEquals("Selected 0 devices", count.getText().toString());

        // Search by keyword.
        rightAction(choose);
        Intent searchRequest = nextIntent(ChooseDeviceSearchActivity.class);
        ChooseDeviceSearchActivity search = next(ChooseDeviceSearchActivity.class, searchRequest);
        EditText input = search.getSearchInpu();
        input.setText("02");
        // The query runs through the editor's search action, the way a keyboard would send it.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = search.findViewById(R.id.device_search_listView);
        // The keyword "02" matches one card, the second, as the MAC check after the hand-back
        // proves.
        waitFor(() -> size(found) == 1);
        row(found, 0).performClick();
        click(search, R.id.mBtnSubmit);
        giveResult(search, choose, searchRequest);
        assertEquals("Selected 1 devices", count.getText().toString());
        click(choose, R.id.mBtnSubmit);
        // Only the searched card reaches the start screen, since the group pick was dropped in the
        // popup.
        giveResult(choose, start, request);

        RecyclerView devices = start.findViewById(R.id.mDeviceList);
        assertEquals(1, size(devices));
        assertEquals("MAC: AA BB CC DD EE 02", ((TextView) row(devices, 0).findViewById(R.id.mTvMacAddress)).getText().toString());

        // An NFC tap adds a bound card: the tag holds the MAC backwards after three bytes.
        controller.newIntent(nfcTag("AA BB CC DD EE 01"));
        // The card read from the tag is added as a second row.
        waitFor(() -> size(devices) == 2);

        // Swipe-delete removes a device.
        row(devices, 0).findViewById(R.id.mTvDelete).performClick();
        assertEquals(1, size(devices));
        // Deleting row 0 removes the searched card "…02" and leaves the NFC card "…01", so the NFC
        // card was added after it.
        assertEquals("MAC: AA BB CC DD EE 01", ((TextView) row(devices, 0).findViewById(R.id.mTvMacAddress)).getText().toString());
    }

    @Test
    public void step3TextsByDialogAfterATemplateChangeAndFromAMemberGroup() {
        // A second template of the same type lets the test switch templates without losing the
        // chosen devices.
        MeetingTestData.addTemplate("Board2", "BLE_74");
        // throughStep2 leaves the screen at step 2 with "Board" and devices chosen; the two text
        // rows below mean two devices.
        StartMeetingActivity start = throughStep2("Board");
        // Back to step 1 and another template of the same size: the rows are made anew.
        start.getWindow().getDecorView().findViewById(R.id.ivBack).performClick();
        click(start, R.id.mBtnChange);
        chooseTemplate(start, "Board2");
        click(start, R.id.mBtnStep1Next);
        click(start, R.id.mBtnStep2Next);

        RecyclerView rows = start.findViewById(R.id.mInfoGroupList);
        // The two rows are rebuilt for "Board2": one per device.
        assertEquals(2, size(rows));
        // The last argument of edit decides the spread: false changes only that row's field, and
        // true writes the same column in every row, as the "Guest" checks show.
        edit(rows, 0, 0, "Ann", false);
        assertEquals("Ann", text(rows, 0, 0));
        assertEquals("", text(rows, 1, 0));
        edit(rows, 1, 1, "Guest", true);
        assertEquals("Guest", text(rows, 0, 1));
        assertEquals("Guest", text(rows, 1, 1));

        click(start, R.id.mTvFileImport_1);
        // The file import screen receives the template now in use, so the change of template
        // reached step 3.
        assertEquals("Board2", ((com.pelvarex.card.app.ui.meeting.entity.TemplateEntity)
                nextIntent(ImportExplainActivity.class).getSerializableExtra("template")).name);

        // From a member group: the group's tick takes both members, the popup drops one.
        TApps.getInstance().getController().getProvider(MeetingServiceProvider.class).newGroup(json(Map.of("name", "Board", "qyt", 2,
                "memberInfos", List.of(Map.of("content", "[\"Ann\",\"Ann Lee\",\"Chair\"]"),
                        Map.of("content", "[\"Bob\",\"Bob Ma\",\"Guest\"]"))))).blockingFirst();
        TApps.getInstance().getController().getProvider(MeetingServiceProvider.class).newGroup(json(Map.of("name", "Staff", "qyt", 1,
                "memberInfos", List.of(Map.of("content", "[\"Cy\",\"Cy Wu\",\"Staff\"]"))))).blockingFirst();
        click(start, R.id.mBtnImportInfoGroup);
        Intent request = nextIntent(ImportInofGroupActivity.class);
        ImportInofGroupActivity members = next(ImportInofGroupActivity.class, request);
        RecyclerView groups = members.findViewById(R.id.mRecyclerView);
        // Each group's members load, the first group's too.
        waitFor(() -> size(groups) == 2 && ((List<ImportInfoChildAdapter>) ReflectionHelpers.getField(members, "mChildAdapterList"))
                .stream().mapToInt(a -> a.getData().size()).sum() == 3);
        // Ticking the "Board" group selects both its members.
        row(groups, 0).findViewById(R.id.mCheckImg).performClick();
        TextView count = members.findViewById(R.id.mTvChooseNum);
        assertEquals("2 information groups selected", count.getText().toString());
        click(members, R.id.mTvChooseNum);
        // Deleting popup row 1 drops one member and updates the screen's count.
        row(inWindows(R.id.mSelectedList), 1).findViewById(R.id.mTvDelete).performClick();
        assertEquals("1 information groups selected", count.getText().toString());
        // The group's own list ticks him again.
        row(groups, 0).performClick();
        row(groups, 1).findViewById(R.id.mCheckImg).performClick();
        assertEquals("2 information groups selected", count.getText().toString());
        click(members, R.id.mBtnSubmit);
        giveResult(members, start, request);

        // The imported members replace the earlier hand-typed texts in row order: Ann's entries
        // fill row 0 and Bob's fill row 1.
        assertEquals(Arrays.asList("Ann Lee", "Chair"), Arrays.asList(text(rows, 0, 0), text(rows, 0, 1)));
        assertEquals(Arrays.asList("Bob Ma", "Guest"), Arrays.asList(text(rows, 1, 0), text(rows, 1, 1)));
        // The row label joins the card name and the member's first entry with a colon.
        assertEquals("CB_74_01:Ann", ((TextView) row(rows, 0).findViewById(R.id.mTvName)).getText().toString());
    }

    @Test
    public void step4HandsTheDevicesAndTextsToTheSendScreen() {
        StartMeetingActivity start = throughStep2("Board");
        click(start, R.id.mBtnStep2Next);
        RecyclerView rows = start.findViewById(R.id.mInfoGroupList);
        // Row 0 gets "Ann" and row 1 gets "Bob" in column 0, while "Guest" is spread to both rows
        // in column 1.
        edit(rows, 0, 0, "Ann", false);
        edit(rows, 1, 0, "Bob", false);
        edit(rows, 0, 1, "Guest", true);
        click(start, R.id.mBtnStep3Next);

        // Step 3's next opens the send screen; its data is read below through sendScreenData.
        nextIntent(DeviceRefreshActivity2.class);
        // The send screen receives the cards as a JSON list under "meetingCards", decoded here
        // with Gson.
        List<DeviceCardEntity> cards = new Gson().fromJson(MeetingTestData.sendScreenData().getString("meetingCards"),
                new TypeToken<List<DeviceCardEntity>>() {
                }.getType());
        assertEquals(2, cards.size());
        // Split by StringUtil.getStrs, each card's entries 1 and 2 carry the two texts typed for
        // its row; entry 0 is not checked.
        assertEquals(Arrays.asList("Ann", "Guest"), Arrays.asList(StringUtil.getStrs(cards.get(0).stringBlocks)).subList(1, 3));
        assertEquals(Arrays.asList("Bob", "Guest"), Arrays.asList(StringUtil.getStrs(cards.get(1).stringBlocks)).subList(1, 3));
    }
}
