/*
 * Takes the member-group screens reached from the meetings tab through one full cycle against a
 * StubServer, and checks the list on screen and the server's group and group_members tables after
 * each step. member opens the member editor for a new row or an existing one, fills its label and
 * first line, confirms, and hands the editor's result back to the members screen. save confirms
 * the members screen through its tip dialog. contents reads each stored member's content string.
 * The single test depends on step order: the group created first is the one edited and then
 * deleted.
 */
package com.pelvarex.card.app.ui.group;

import static com.pelvarex.card.app.ui.meeting.MeetingTestData.giveResult;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.next;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.nextIntent;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.rightAction;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.row;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.size;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.ui.meeting.MeetingTestData;
import com.pelvarex.card.server.StubServer;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Member groups from the meetings tab: create one with two members, edit and delete a member,
 * delete the group; saving keeps the code's checks.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberGroupTest {

    /** Adds (or, with ROW >= 0, edits) a member in the member editor: LABEL and its first line. */
    private static void member(MeetingMemberActivity members, int row, String label, String line) {
        // A negative ROW adds a new member through the add button. Any index of zero or more taps
        // that existing row, so the caller must first wait until the list holds it.
        if (row < 0) {
            members.findViewById(R.id.mBtnAdd).performClick();
        } else {
            row((RecyclerView) members.findViewById(R.id.mRecyclerView), row).performClick();
        }
        // One request intent is used both to build the editor and to give its result back, so both
        // calls refer to the same launch.
        Intent request = nextIntent(InfoGroupActivity.class);
        InfoGroupActivity editor = next(InfoGroupActivity.class, request);
        ((EditText) editor.findViewById(R.id.mTvName)).setText(label);
        RecyclerView lines = editor.findViewById(R.id.mRecyclerView);
        // The editor must show exactly three content lines and only the first is filled. That is
        // why each stored content is the label, one line and two empty strings, as in ["No.1","Ann
        // Lee","",""].
        assertEquals(3, size(lines));
        ((EditText) row(lines, 0).findViewById(R.id.mTvContent)).setText(line);
        rightAction(editor);
        giveResult(editor, members, request);
    }

    /**
     * Saving takes two presses: the right action opens a tip dialog, and the test then presses
     * that dialog's confirm button.
     */
    private static void save(Activity members) {
        rightAction(members);
        ShadowDialog.getLatestDialog().findViewById(R.id.tips_sure).performClick();
    }

    /**
     * Each group_members row holds its content as a JSON array string, and the result keeps the
     * table's order, which the list assertions compare against.
     */
    private static List<String> contents(StubServer server) {
        return server.table("group_members").stream().map(m -> m.get("content").getAsString()).collect(Collectors.toList());
    }

    @Test
    public void createEditAndDeleteAMemberGroup() {
        StubServer server = MeetingTestData.login("gus");
        MeetingTestData.meetingsTab().getView().findViewById(R.id.mMettingGroup).performClick();
        MeetingGroupActivity groups = next(MeetingGroupActivity.class);
        RecyclerView list = groups.findViewById(R.id.mRecyclerView);

        groups.findViewById(R.id.mBtnAdd).performClick();
        Intent request = nextIntent(MeetingMemberActivity.class);
        MeetingMemberActivity members = next(MeetingMemberActivity.class, request);
        EditText name = members.findViewById(R.id.mTvGroupName);
        assertEquals("Group 1", name.getText().toString());
        // Confirming before any member is added must be refused with the add-at-least-one toast.
        rightAction(members);
        assertEquals(members.getString(R.string.add_at_last_one_info_group), ShadowToast.getTextOfLatestToast());
        member(members, -1, "No.1", "Ann Lee");
        member(members, -1, "No.2", "Bob Ma");
        // Clearing the name after two members exist checks a second rule: an empty name gets its
        // own toast even when there are members.
        name.setText("");
        rightAction(members);
        assertEquals(members.getString(R.string.meeting_group1), ShadowToast.getTextOfLatestToast());
        name.setText("Board");
        save(members);
        // The members screen must be finishing before its result goes to the group list. Only then
        // does the list reload to one row.
        waitFor(members::isFinishing);
        giveResult(members, groups, request);
        waitFor(() -> size(list) == 1);
        assertEquals("Board", ((TextView) row(list, 0).findViewById(R.id.mInfoGroupName)).getText().toString());
        assertEquals(List.of("[\"No.1\",\"Ann Lee\",\"\",\"\"]", "[\"No.2\",\"Bob Ma\",\"\",\"\"]"), contents(server));

        // Edit: change a member, drop the other.
        row(list, 0).performClick();
        // Tapping the group row opens a new members screen under a fresh request, so request is
        // replaced and used again for the result.
        request = nextIntent(MeetingMemberActivity.class);
        MeetingMemberActivity edit = next(MeetingMemberActivity.class, request);
        RecyclerView rows = edit.findViewById(R.id.mRecyclerView);
        // The group's existing members appear only after loading, and editing row 0 before both
        // rows show would act on an empty list.
        waitFor(() -> size(rows) == 2);
        member(edit, 0, "No.1", "Ann Li");
        // After the edit, row 1 is Bob Ma, and its delete control drops him before the save,
        // leaving one stored member.
        row(rows, 1).findViewById(R.id.mTvDelete).performClick();
        save(edit);
        waitFor(edit::isFinishing);
        assertEquals(List.of("[\"No.1\",\"Ann Li\",\"\",\"\"]"), contents(server));
        JsonObject group = server.table("group").get(0);
        assertEquals("Board", group.get("name").getAsString());
        giveResult(edit, groups, request);

        // Delete the group by swipe.
        waitFor(() -> "Members：1".equals(((TextView) row(list, 0).findViewById(R.id.mTvRemark)).getText().toString()));
        // The wait above requires the remark to read Members：1, full-width colon included, which
        // shows the list has reloaded after the edit before the row's delete is pressed.
        row(list, 0).findViewById(R.id.mTvDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tips_sure).performClick();
        // The group table and the list must both empty, and the check that follows shows its
        // member rows are gone too.
        waitFor(() -> server.table("group").isEmpty() && size(list) == 0);
        assertTrue(contents(server).isEmpty());
    }
}
