/*
 * Drives the home screen's meetings tab under Robolectric against a server reset by
 * MeetingTestData.login, seeding meetings straight through MeetingServiceProvider before the tab
 * opens so its first load sees them. Each test waits with waitFor until the list's record count
 * matches what it seeded, lays rows out with row, then taps views and reads back server tables,
 * toasts, dialogs and started intents. Every seeded meeting points at the one template setUp
 * saves, and one test deletes that template to reach the missing-template case.
 */
package com.pelvarex.card.app.ui.meeting;

import static com.pelvarex.card.app.ui.meeting.MeetingTestData.inWindows;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.json;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.nextIntent;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.row;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.size;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvarex.card.app.R;
import com.pelvarex.card.app.TApps;
import com.pelvarex.card.app.api.MeetingServiceProvider;
import com.pelvarex.card.app.api.TemplateServiceProvider;
import com.pelvarex.card.app.ui.home.fragment.MeetingFragment;
import com.pelvarex.card.server.StubServer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The meetings tab: the list, the default name of a new meeting, rename, delete, and opening a
 * meeting.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingListTest {

    /**
     * Kept from setUp so tests can check what the app's requests wrote, such as the meeting table
     * after a rename or a delete.
     */
    private StubServer server;
    /**
     * Read from row 0 of the template table because addTemplate returns nothing; the table is
     * empty before setUp saves it.
     */
    private String templateId;

    @Before
    public void setUp() {
        server = MeetingTestData.login("meg");
        MeetingTestData.addTemplate("Board", "BLE_74");
        templateId = server.table("template").get(0).get("id").getAsString();
    }

    /**
     * Posts a meeting and blocks on the reply, returning its server id; cards is the size of the
     * given list and okCards is always 1, so one card shows as 1 total and 1 ok.
     */
    private String addMeeting(String name, List<?> cards) {
        return TApps.getInstance().getController().getProvider(MeetingServiceProvider.class).addMeeting(json(Map.of(
                "name", name, "templateId", templateId, "screenType", "BLE_74", "cards", cards.size(), "okCards", 1,
                "meetingCards", cards))).blockingFirst().data.id;
    }

    /**
     * Looked up on each call because the waitFor lambdas run again after the list reloads.
     */
    private static RecyclerView list(MeetingFragment tab) {
        return tab.getView().findViewById(R.id.mRecyclerView);
    }

    @Test
    public void listShowsMeetingsAndNumbersTheNewOne() {
        addMeeting("Meeting2", List.of(Map.of("cardName", "A", "cardMac", "AA BB CC DD EE 01", "stringBlocks", "[]")));
        addMeeting("Meeting5", List.of());
        MeetingFragment tab = MeetingTestData.meetingsTab();
        // Loading runs off the main thread, so the looper is idled until both records arrive.
        waitFor(() -> size(list(tab)) == 2);

        TextView count = tab.getView().findViewById(R.id.mTvMeetingCount);
        assertEquals("Meetings(2)", count.getText().toString());
        View first = row(list(tab), 0);
        assertEquals("Meeting2", ((TextView) first.findViewById(R.id.mTvName)).getText().toString());
        // Total comes from the one meetingCards entry; the ok count is the okCards 1 that
        // addMeeting always sends.
        assertEquals("1", ((TextView) first.findViewById(R.id.mTvTotalCount)).getText().toString());
        assertEquals("1", ((TextView) first.findViewById(R.id.mTvOkCount)).getText().toString());

        tab.getView().findViewById(R.id.mStartMetting).performClick();
        // Meetings numbered 2 and 5 make the expected default Meeting6, not Meeting3, so the
        // suffix follows the highest number in use rather than the count.
        assertEquals("Meeting6", nextIntent(StartMeetingActivity.class).getStringExtra("meetingName"));
    }

    @Test
    public void renameFromThePopupAndByLongPressThenDelete() {
        String id = addMeeting("Meeting1", List.of());
        MeetingFragment tab = MeetingTestData.meetingsTab();
        waitFor(() -> size(list(tab)) == 1);

        // More → rename: an empty name keeps the dialog open with the code's toast.
        row(list(tab), 0).findViewById(R.id.mBtnMore).performClick();
        // The More popup is a window of its own, so its rename entry is found through inWindows,
        // not the tab's view.
        inWindows(R.id.mTvRenameMeeting).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.mTvName)).setText("");
        dialog.findViewById(R.id.mTvRight).performClick();
        assertEquals(tab.getString(R.string.input_meeting_name), ShadowToast.getTextOfLatestToast());
        // The dialog must still show after the rejected empty name, or the next setText would edit
        // a closed dialog.
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.mTvName)).setText("Board meeting");
        dialog.findViewById(R.id.mTvRight).performClick();
        // The server changes first; the second wait covers the list reloading and rebinding row 0.
        waitFor(() -> "Board meeting".equals(server.table("meeting").get(0).get("name").getAsString()));
        waitFor(() -> "Board meeting".equals(((TextView) row(list(tab), 0).findViewById(R.id.mTvName)).getText().toString()));

        // A long press renames too.
        row(list(tab), 0).findViewById(R.id.item_meeting_view).performLongClick();
        Dialog again = ShadowDialog.getLatestDialog();
        // The long-press dialog is prefilled with the current name, so this also shows row 0 holds
        // the renamed record.
        assertEquals("Board meeting", ((EditText) again.findViewById(R.id.mTvName)).getText().toString());
        // The left button closes without saving, leaving the name for the delete step.
        again.findViewById(R.id.mTvLeft).performClick();

        // More → delete, confirmed.
        row(list(tab), 0).findViewById(R.id.mBtnMore).performClick();
        inWindows(R.id.mTvDeleteMeeting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tips_sure).performClick();
        // Both must be empty; checking only the server could pass before the list reloads.
        waitFor(() -> server.table("meeting").isEmpty() && size(list(tab)) == 0);
        assertTrue(server.table("meeting").stream().noneMatch(m -> m.get("id").getAsString().equals(id)));
    }

    @Test
    public void theTapEndingALongPressDoesNotOpenTheMeeting() {
        addMeeting("Full", List.of(Map.of("cardName", "A", "cardMac", "AA BB CC DD EE 01", "stringBlocks", "[]")));
        MeetingFragment tab = MeetingTestData.meetingsTab();
        waitFor(() -> size(list(tab)) == 1);

        View item = row(list(tab), 0).findViewById(R.id.item_meeting_view);
        // A down at (5, 5) inside the row starts the framework's long-press timer.
        item.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Advancing the looper past the long-press and tap timeouts fires the long press while the
        // finger is still down.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout(), TimeUnit.MILLISECONDS);
        item.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        // One idle runs anything the up event posted before the checks.
        waitFor(() -> true);
        assertEquals("Full", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.mTvName)).getText().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void openingAMeetingWithoutCardsGoesToStep2AndWithCardsToTheSendScreen() {
        addMeeting("Empty", List.of());
        addMeeting("Full", List.of(Map.of("cardName", "A", "cardMac", "AA BB CC DD EE 01", "stringBlocks", "[\"a\",\"b\",\"c\"]")));
        MeetingFragment tab = MeetingTestData.meetingsTab();
        waitFor(() -> size(list(tab)) == 2);

        row(list(tab), 0).findViewById(R.id.item_meeting_view).performClick();
        Intent start = nextIntent(StartMeetingActivity.class);
        // A meeting without cards goes back to step 2, carrying its template id.
        assertEquals(2, start.getIntExtra("step", 0));
        assertEquals(templateId, start.getStringExtra("templateId"));

        StartMeetingActivity screen = MeetingTestData.next(StartMeetingActivity.class, start);
        waitFor(() -> screen.findViewById(R.id.mMettingSte2View).getVisibility() == View.VISIBLE);

        row(list(tab), 1).findViewById(R.id.item_meeting_view).performClick();
        // The send screen's launch data is read from its static bundle, not from this intent.
        nextIntent(DeviceRefreshActivity2.class);
        assertEquals("Full", MeetingTestData.sendScreenData().getString("name"));
        assertTrue(MeetingTestData.sendScreenData().getString("meetingCards").contains("AA BB CC DD EE 01"));
    }

    @Test
    public void aMeetingWhoseTemplateWasDeletedSaysSoAndOpensNothing() {
        addMeeting("Full", List.of(Map.of("cardName", "A", "cardMac", "AA BB CC DD EE 01", "stringBlocks", "[\"a\",\"b\",\"c\"]")));
        // Deleting the template after the meeting exists leaves the meeting pointing at an id the
        // server no longer has.
        TApps.getInstance().getController().getProvider(TemplateServiceProvider.class).deleteTemplate(templateId).blockingFirst();
        MeetingFragment tab = MeetingTestData.meetingsTab();
        waitFor(() -> size(list(tab)) == 1);

        row(list(tab), 0).findViewById(R.id.item_meeting_view).performClick();
        // The toast comes after a request answers, hence a wait rather than an immediate check.
        waitFor(() -> tab.getString(R.string.not_template).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
