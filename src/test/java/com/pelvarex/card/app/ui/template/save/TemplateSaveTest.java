/*
 * Drives the template screens end to end under Robolectric against the StubServer that
 * MeetingTestData.login returns. Each test seeds rows in the server's "template" table, opens
 * TemplateListActivity, and steps through the size picker, the editor and the save screen by
 * clicks, then checks the stored row and the list. The first test creates a template; the second
 * reopens a seeded one and updates it in place. Screens load and save asynchronously, so each step
 * that depends on loaded data polls with waitFor before acting, and next(...) takes the activity
 * that the previous action started.
 */
package com.pelvarex.card.app.ui.template.save;

import static com.pelvarex.card.app.ui.meeting.MeetingTestData.next;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.rightAction;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.row;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.waitFor;
import static com.pelvarex.card.app.ui.template.TemplateTestData.idleFor;
import static com.pelvarex.card.app.ui.template.TemplateTestData.pick;
import static com.pelvarex.card.app.ui.template.TemplateTestData.png;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.ui.meeting.MeetingTestData;
import com.pelvarex.card.app.ui.template.TemplateTestData;
import com.pelvarex.card.app.ui.template.add.TemplateAddSizeActivity;
import com.pelvarex.card.app.ui.template.edit.TemplateEditActivity;
import com.pelvarex.card.app.ui.template.list.TemplateListActivity;
import com.pelvarex.card.app.ui.template.list.TemplateListAdapter;
import com.pelvarex.card.app.weight.DragImageView;
import com.pelvarex.card.app.weight.drag.DragView;
import com.pelvarex.card.app.weight.drag.MoveLayout;
import com.pelvarex.card.server.StubServer;
import com.google.android.material.tabs.TabLayout;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * A new template from the list: size, editor, save screen, and back in the list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TemplateSaveTest {

    /**
     * Follows each click with idleFor(200), so no step checks a toast, a list or a started screen
     * in the same instant as the click that caused it.
     */
    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idleFor(200);
    }

    /**
     * The seeded "Template 2" gives the list one row before the new template, so the created one
     * must end up second, at index 1, both in the list and in the server table.
     */
    @Test
    public void aNewTemplateIsUploadedSavedAndListedWithItsPreview() throws Exception {
        StubServer server = MeetingTestData.login("sam");
        TemplateTestData.addTemplate("Template 2", "BLE_42", "", "[]");
        TemplateListActivity templates = Robolectric.buildActivity(TemplateListActivity.class).setup().get();
        TemplateListAdapter rows = (TemplateListAdapter) ((RecyclerView) templates.findViewById(R.id.mRecyclerView)).getAdapter();
        // Waiting for the seeded row first means the later wait for two rows can only be met by
        // the saved template.
        waitFor(() -> rows.getData().size() == 1);
        rightAction(templates);
        TemplateAddSizeActivity sizes = next(TemplateAddSizeActivity.class);
        RecyclerView sizeList = sizes.findViewById(R.id.mRecyclerView);
        waitFor(() -> sizeList.getAdapter() != null);
        // Next with no size chosen must keep the picker open and only show the toast.
        click(sizes, R.id.mTvNext);
        assertEquals("Please choose a template size", ShadowToast.getTextOfLatestToast());
        // Picking row 1 is what makes the saved screenType BLE_74 below, unlike the seeded BLE_42.
        row(sizeList, 1).performClick();
        click(sizes, R.id.mTvNext);

        TemplateEditActivity editor = next(TemplateEditActivity.class);
        // Waits until the editor has set mLayoutCenter's height below 600 before adding anything
        // to it.
        waitFor(() -> editor.findViewById(R.id.mLayoutCenter).getLayoutParams().height < 600);
        // Two text blocks are added; they are saved in this order as "Text 1" and "Text 2".
        click(editor, R.id.mTvAddWords);
        click(editor, R.id.mTvAddWords);
        ((TabLayout) editor.findViewById(R.id.mTabLayout)).getTabAt(3).select();
        // Row 2 of the fourth tab's panel applies to the text block added last, which is why the
        // second saved block has textColor 2 while the first keeps 1.
        row(editor.findViewById(R.id.mPanelRecyclerView), 2).performClick();
        // Storage permissions are granted before the steps that add a background image.
        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        click(editor, R.id.mTvStepName);
        click(editor, R.id.mTvAddBgImage);
        // A 1600 by 960 green PNG is picked as the background; the saved row's path must then name
        // a file under the server's template folder.
        pick(editor, png(1600, 960, Color.GREEN));
        idleFor(200);
        rightAction(editor);

        TemplateSaveActivity save = next(TemplateSaveActivity.class);
        EditText name = save.findViewById(R.id.mEtName);
        // One more than the highest number of the "Template N" names.
        assertEquals("Template 3", name.getText().toString());
        // A name of a single space counts as no name: the toast appears and the save screen stays
        // open for the next try.
        name.setText(" ");
        click(save, R.id.mTvSave);
        assertEquals("Please enter a template name", ShadowToast.getTextOfLatestToast());
        name.setText("Lobby");
        click(save, R.id.mTvSave);
        // Both conditions are needed, since the save screen finishing alone does not show that the
        // list has reloaded.
        waitFor(() -> save.isFinishing() && rows.getData().size() == 2);

        // Saving also finishes the editor and the size picker, which leaves the list screen on
        // top.
        assertTrue(editor.isFinishing() && sizes.isFinishing());
        assertEquals("Lobby", rows.getData().get(1).name);
        JsonObject saved = server.table("template").get(1);
        assertEquals("BLE_74", saved.get("screenType").getAsString());
        assertTrue(Files.exists(server.filesDir().resolve("template").resolve(saved.get("path").getAsString())));
        // blocks is stored as a JSON string inside the row, so it is parsed a second time with
        // fastjson; it holds the two texts followed by one block of type 1.
        JSONArray blocks = JSONArray.parseArray(saved.get("blocks").getAsString());
        assertEquals(3, blocks.size());
        JSONObject first = blocks.getJSONObject(0);
        assertEquals("Text 1", first.getString("text"));
        // Colour index 1 and size 72 are what the first text block keeps when nothing was picked
        // for it.
        assertEquals(1, first.getIntValue("textColor"));
        assertEquals(72, first.getIntValue("fontSize"));
        assertEquals("Text 2", blocks.getJSONObject(1).getString("text"));
        assertEquals(2, blocks.getJSONObject(1).getIntValue("textColor"));
        assertEquals(1, blocks.getJSONObject(2).getIntValue("type"));

        // The new row's preview may not be visible yet when the row appears, so the test waits for
        // mIvPic rather than asserting at once.
        ImageView preview = row(templates.findViewById(R.id.mRecyclerView), 1).findViewById(R.id.mIvPic);
        waitFor(() -> preview.getVisibility() == View.VISIBLE);
    }

    /**
     * Seeds "Board" with two text blocks and one logo block of type 2, edits the first text
     * through its popup and saves, and expects the same row to be rewritten rather than a new one
     * added.
     */
    @Test
    public void anExistingTemplateOpensWithItsBlocksAndIsUpdated() {
        StubServer server = MeetingTestData.login("sue");
        // The background goes through the same upload call as the app, and the returned path is
        // what the row must still hold after saving, since no new background is picked.
        String background = TemplateTestData.provider().uploadBgImage(png(800, 480, Color.YELLOW)).blockingFirst().data;
        String logo = TemplateTestData.uploadBean(Color.BLUE);
        TemplateTestData.addTemplate("Board", "BLE_74", background, "["
                + "{\"type\":0,\"x\":20,\"y\":30,\"text\":\"Name\",\"fontSize\":72,\"font\":\"宋体-B.ttf\",\"textColor\":2,\"area\":0},"
                + "{\"type\":0,\"x\":20,\"y\":200,\"text\":\"Title\",\"fontSize\":48,\"font\":\"黑体.ttf\",\"textColor\":1,\"area\":4},"
                + "{\"type\":2,\"x\":600,\"y\":20,\"w\":120,\"h\":60,\"url\":\"" + logo + "\"}]");
        String id = server.table("template").get(0).get("id").getAsString();
        TemplateListActivity templates = Robolectric.buildActivity(TemplateListActivity.class).setup().get();
        RecyclerView list = templates.findViewById(R.id.mRecyclerView);
        waitFor(() -> MeetingTestData.size(list) == 1);
        row(list, 0).performClick();

        TemplateEditActivity editor = next(TemplateEditActivity.class);
        DragView drag = editor.findViewById(R.id.mDragView);
        // The two text blocks come first, as MoveLayouts at index 0 and 1.
        waitFor(() -> drag.getChildCount() == 3);
        MoveLayout name = (MoveLayout) drag.getChildAt(0);
        assertEquals("Name", name.getDragEntity().text);
        // The stored fontSize 72 shows as sizeValue 24, and the font "宋体-B.ttf" splits into
        // typeface "宋体.ttf" with thicknessIndex 1; saving joins them back into "宋体-B.ttf".
        assertEquals(24, name.getDragEntity().sizeValue);
        assertEquals(2, name.getDragEntity().colorIndex);
        assertEquals(1, name.getDragEntity().thicknessIndex);
        assertEquals("宋体.ttf", name.getDragEntity().typefaceName);
        // The block's area 4 becomes the second layout's alignIndex 4.
        assertEquals(4, ((MoveLayout) drag.getChildAt(1)).getDragEntity().alignIndex);
        assertTrue(drag.getLogoView().getLogoView() instanceof DragImageView);
        ImageView bg = editor.findViewById(R.id.mIvBackground);
        waitFor(() -> bg.getDrawable() != null);

        // A down and an up at (5, 5) inside the Name block tap it, after which the test finds
        // mTvEdit, mEtText and mTvSure in a window through inWindows.
        name.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        name.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        ((View) MeetingTestData.inWindows(R.id.mTvEdit)).performClick();
        ((EditText) MeetingTestData.inWindows(R.id.mEtText)).setText("Guest");
        ((View) MeetingTestData.inWindows(R.id.mTvSure)).performClick();
        idleFor(200);
        rightAction(editor);

        TemplateSaveActivity save = next(TemplateSaveActivity.class);
        // An existing template keeps its own name on the save screen instead of a numbered
        // default.
        assertEquals("Board", ((EditText) save.findViewById(R.id.mEtName)).getText().toString());
        click(save, R.id.mTvSave);
        waitFor(() -> save.isFinishing());

        JsonObject saved = server.table("template").get(0);
        // The same id shows that the save updated the seeded row.
        assertEquals(id, saved.get("id").getAsString());
        assertEquals(background, saved.get("path").getAsString());
        JSONArray blocks = JSONArray.parseArray(saved.get("blocks").getAsString());
        // The saved order differs from the seeded one: the logo block comes first, then the two
        // texts in their order.
        JSONObject logoBlock = blocks.getJSONObject(0);
        assertEquals(2, logoBlock.getIntValue("type"));
        assertEquals(logo, logoBlock.getString("url"));
        // x may be off the seeded 600 by 1 after the round trip through the editor.
        assertEquals(600, logoBlock.getIntValue("x"), 1);
        assertEquals("Guest", blocks.getJSONObject(1).getString("text"));
        assertEquals("宋体-B.ttf", blocks.getJSONObject(1).getString("font"));
        assertEquals("Title", blocks.getJSONObject(2).getString("text"));
    }
}
