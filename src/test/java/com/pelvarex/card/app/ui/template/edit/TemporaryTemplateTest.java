/*
 * Checks that editing a template for one card in a meeting keeps the edit on the phone. The test
 * uploads a background and saves a template with one size-48 text. It then opens the editor in
 * card mode, picks size 36 and confirms. It reads the Room row keyed by card address, user id,
 * template id and meeting, and checks its path, name and blocks. It also confirms the server
 * template still holds 48, and that reopening the editor brings 36 back. openForCard always passes
 * meeting "m1", the same card address and a final true flag, and waits for the one text child.
 */
package com.pelvarex.card.app.ui.template.edit;

import static com.pelvarex.card.app.ui.meeting.MeetingTestData.next;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.row;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.waitFor;
import static com.pelvarex.card.app.ui.template.TemplateTestData.idleFor;
import static com.pelvarex.card.app.ui.template.TemplateTestData.png;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.google.android.material.tabs.TabLayout;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.data.SaveData;
import com.pelvarex.card.app.db.MyRoomDataBase;
import com.pelvarex.card.app.db.entity.TemporaryTemplate;
import com.pelvarex.card.app.ui.meeting.MeetingTestData;
import com.pelvarex.card.app.ui.template.TemplateTestData;
import com.pelvarex.card.app.weight.drag.DragView;
import com.pelvarex.card.app.weight.drag.MoveLayout;
import com.pelvarex.card.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The editor opened for one card of a meeting: its edit is kept on the phone and comes back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TemporaryTemplateTest {

    private static TemplateEditActivity openForCard(String templateId) {
        TemplateEditActivity.start(Robolectric.setupActivity(Activity.class), "m1", "AA:BB:CC:DD:EE:01",
                templateId, "BLE_74", null, "", "", true);
        TemplateEditActivity editor = next(TemplateEditActivity.class);
        DragView drag = editor.findViewById(R.id.mDragView);
        // The loaded template has a single text block, so one child means the editor has finished
        // building it.
        waitFor(() -> drag.getChildCount() == 1);
        return editor;
    }

    @Test
    public void aCardsEditIsStoredInRoomAndReadBack() {
        StubServer server = MeetingTestData.login("tim");
        String background = TemplateTestData.provider().uploadBgImage(png(800, 480, Color.YELLOW)).blockingFirst().data;
        TemplateTestData.addTemplate("Board", "BLE_74", background,
                "[{\"type\":0,\"x\":20,\"y\":30,\"text\":\"Name\",\"fontSize\":48,\"textColor\":1,\"area\":0}]");
        // The template's id is read from the stub server's table because the save call's result is
        // not used.
        String id = server.table("template").get(0).get("id").getAsString();

        TemplateEditActivity editor = openForCard(id);
        idleFor(200);
        // The add-background button is hidden when the editor is opened for a card.
        assertEquals(View.GONE, editor.findViewById(R.id.mTvAddBgImage).getVisibility());
        ((TabLayout) editor.findViewById(R.id.mTabLayout)).getTabAt(1).select();
        // Size tab row 12 is the value 36, as in the editor tests.
        row(editor.findViewById(R.id.mPanelRecyclerView), 12).performClick();
        // The right-hand click area in the window's title bar saves the edit and closes the
        // editor.
        editor.getWindow().getDecorView().findViewById(R.id.mLayoutRightClick).performClick();
        waitFor(editor::isFinishing);

        TemporaryTemplate stored = MyRoomDataBase.getInstance(editor).temporaryTemplateDao()
                .findById("AA:BB:CC:DD:EE:01", SaveData.getUserID(), id, "m1");
        assertEquals(background, stored.getPath());
        assertEquals("Board", stored.getName());
        JSONArray blocks = JSONArray.parseArray(stored.getBlocks());
        // The stored blocks start with an entry of type 1 ahead of the text block, so the text is
        // read from index 1.
        assertEquals(1, blocks.getJSONObject(0).getIntValue("type"));
        // The server's copy still has the original 48, so the card edit did not overwrite the
        // shared template.
        assertTrue(server.table("template").get(0).get("blocks").getAsString().contains("48"));
        // 108 is three times the chosen size of 36, the same factor seen in the shown text size.
        assertEquals(108, blocks.getJSONObject(1).getIntValue("fontSize"));

        MoveLayout text = (MoveLayout) ((DragView) openForCard(id).findViewById(R.id.mDragView)).getChildAt(0);
        // A second card-mode open reads the stored edit rather than the server's, so the size is
        // 36.
        assertEquals(36, text.getDragEntity().sizeValue);
    }
}
