/*
 * Exercises the template editor on an 800 x 480 template, on a 360 x 640 dp xhdpi screen with
 * native graphics. It covers the ten-text limit, font downloads, dragging, editing and deleting
 * texts through popups, and the style and coordinate tabs. It also covers picking a background and
 * a logo, pulling a text back inside the right margin, the unsaved-changes prompt, and a block
 * whose font the server lacks. Each test logs in and then calls open, which starts the editor from
 * a bare activity and waits until the canvas height has been derived from its width. item returns
 * the drag view's child at an index as a MoveLayout.
 */
package com.pelvarex.card.app.ui.template.edit;

import static com.pelvarex.card.app.ui.meeting.MeetingTestData.next;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.nextIntent;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.waitFor;
import static com.pelvarex.card.app.ui.template.TemplateTestData.idleFor;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.inWindows;
import static com.pelvarex.card.app.ui.template.TemplateTestData.pick;
import static com.pelvarex.card.app.ui.template.TemplateTestData.png;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.row;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.ui.meeting.MeetingTestData;
import com.pelvarex.card.app.ui.meeting.entity.TemplateEntity;
import com.pelvarex.card.app.weight.DragImageView;
import com.pelvarex.card.app.weight.DragTextView;
import com.pelvarex.card.app.weight.drag.DragEntity;
import com.pelvarex.card.app.weight.drag.DragView;
import com.obtalio.tbcommon.utils.FileUtils;

import java.io.File;
import com.pelvarex.card.app.weight.drag.MoveLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The template editor on a new 7.4 inch (800 x 480) template.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TemplateEditTest {

    @Before
    public void setUp() {
        // Every editor test needs a logged-in user.
        MeetingTestData.login("eve");
    }

    /** Opens the editor as the list or the size screen does and waits until it is sized. */
    static TemplateEditActivity open(String templateId, TemplateEntity entity, String blocks) {
        // With no entity the screen type falls back to BLE_74, the 800 x 480 size that the waits
        // and scale below assume.
        TemplateEditActivity.start(Robolectric.setupActivity(Activity.class), "", "", templateId,
                entity == null ? "BLE_74" : entity.screenType, entity, "1", blocks, false);
        TemplateEditActivity editor = next(TemplateEditActivity.class);
        FrameLayout center = editor.findViewById(R.id.mLayoutCenter);
        // The canvas is ready once it has a width and its height is width * 480 / 800 in integer
        // arithmetic; for example, a 640 px wide canvas must be 384 px high.
        waitFor(() -> center.getWidth() > 0 && center.getLayoutParams().height == center.getWidth() * 480 / 800);
        return editor;
    }

    static MoveLayout item(TemplateEditActivity editor, int index) {
        return (MoveLayout) ((DragView) editor.findViewById(R.id.mDragView)).getChildAt(index);
    }

    @Test
    public void addsAtMostTenTextsAndSelectsTheNewOne() {
        TemplateEditActivity editor = open("", null, "");
        DragView drag = editor.findViewById(R.id.mDragView);
        // Eleven taps are made so the last one goes past the limit; idleFor lets each added box
        // settle on the main looper.
        for (int i = 0; i < 11; i++) {
            editor.findViewById(R.id.mTvAddWords).performClick();
            idleFor(200);
        }
        // Ten boxes are kept and the eleventh tap only shows the limit toast.
        assertEquals(10, drag.getChildCount());
        assertEquals("No more text boxes can be added", ShadowToast.getTextOfLatestToast());
        // New texts are numbered from 1 in the order added.
        assertEquals("Text 1", item(editor, 0).getDragEntity().text);
        assertEquals("Text 10", item(editor, 9).getDragEntity().text);
        // The newest text is the selected one, and the text tabs are shown for it.
        assertTrue(item(editor, 9).getDragEntity().isCheck);
        assertEquals(View.VISIBLE, ((TabLayout) editor.findViewById(R.id.mTabLayout)).getVisibility());
    }

    /** Adds a text, which comes up selected with the text tabs, and shows tab TAB's list. */
    static RecyclerView addTextAndShowTab(TemplateEditActivity editor, int tab) {
        editor.findViewById(R.id.mTvAddWords).performClick();
        idleFor(200);
        ((TabLayout) editor.findViewById(R.id.mTabLayout)).getTabAt(tab).select();
        return editor.findViewById(R.id.mPanelRecyclerView);
    }

    @Test
    public void fontsAreDownloadedWithTheirBoldAndItalicFilesAndDrawTheText() {
        TemplateEditActivity editor = open("", null, "");
        File fonts = FileUtils.getFontCachePath(editor);
        // The last font of the list is fetched at once, with its -B and -I files.
        waitFor(() -> new File(fonts, "宋体-I.ttf").exists());
        // The regular and bold files must exist alongside the italic file already waited for.
        assertTrue(new File(fonts, "宋体.ttf").exists() && new File(fonts, "宋体-B.ttf").exists());

        RecyclerView list = addTextAndShowTab(editor, 0);
        // The font tab lists two fonts.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        View sans = row(list, 0);
        // The first font is not cached yet, so its row offers a download button.
        assertEquals(View.VISIBLE, sans.findViewById(R.id.mTvDownload).getVisibility());
        sans.findViewById(R.id.mTvDownload).performClick();
        // The download is done once the italic file exists and its .part file is gone.
        waitFor(() -> new File(fonts, "黑体-I.ttf").exists() && !new File(fonts, "黑体-I.ttf.part").exists());
        idleFor(100);

        DragTextView text = item(editor, 0).getTextView();
        row(list, 0).performClick();
        // The width of "Text 1" in the first font is kept to compare after switching fonts.
        float sansWidth = text.getPaint().measureText("Text 1");
        assertEquals("黑体.ttf", item(editor, 0).getDragEntity().typefaceName);
        row(list, 1).performClick();
        assertEquals("宋体.ttf", item(editor, 0).getDragEntity().typefaceName);
        // Switching to the second font must change the measured width by more than half a pixel.
        assertNotEquals(sansWidth, text.getPaint().measureText("Text 1"), 0.5f);
    }

    private static void touch(View view, int action, float x, float y) {
        // A single-pointer event at time 0 is enough for the view's touch handling; it is recycled
        // after dispatch.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static RelativeLayout.LayoutParams place(MoveLayout item) {
        return (RelativeLayout.LayoutParams) item.getLayoutParams();
    }

    @Test
    public void textsAreDraggedEditedAndDeletedThroughThePopups() {
        TemplateEditActivity editor = open("", null, "");
        addTextAndShowTab(editor, 0);
        addTextAndShowTab(editor, 0);
        MoveLayout first = item(editor, 0);
        int left = first.getLeft();
        int top = first.getTop();
        // Moving the touch from (10, 10) to (40, 50) is a shift of 30 right and 40 down, which the
        // box must follow exactly.
        touch(first, MotionEvent.ACTION_DOWN, 10, 10);
        touch(first, MotionEvent.ACTION_MOVE, 40, 50);
        touch(first, MotionEvent.ACTION_UP, 40, 50);
        idleFor(100);
        assertEquals(left + 30, first.getLeft());
        assertEquals(top + 40, first.getTop());
        // Dragging a text also selects it.
        assertTrue(first.getDragEntity().isCheck);

        ((View) inWindows(R.id.mTvEdit)).performClick();
        ((EditText) inWindows(R.id.mEtText)).setText("Chair");
        ((View) inWindows(R.id.mTvSure)).performClick();
        idleFor(100);
        // After confirming the edit popup, the new text is held both in the entity and in the
        // shown view.
        assertEquals("Chair", first.getDragEntity().text);
        assertEquals("Chair", first.getTextView().getText().toString());

        ((View) inWindows(R.id.mTvDelete)).performClick();
        // Delete removes the selected first text, so the remaining child at index 0 is "Text 2".
        assertEquals(1, ((DragView) editor.findViewById(R.id.mDragView)).getChildCount());
        assertEquals("Text 2", item(editor, 0).getDragEntity().text);
    }

    @Test
    public void textTabsSetSizeItalicColourBoldAlignmentAndCoordinates() {
        TemplateEditActivity editor = open("", null, "");
        File fonts = FileUtils.getFontCachePath(editor);
        // The default font files must be present before choosing a font, or the row click would
        // depend on a download still running.
        waitFor(() -> new File(fonts, "宋体-I.ttf").exists());
        idleFor(100);
        RecyclerView list = addTextAndShowTab(editor, 0);
        MoveLayout text = item(editor, 0);
        DragEntity entity = text.getDragEntity();
        row(list, 1).performClick();
        assertEquals("宋体.ttf", entity.typefaceName);

        TabLayout tabs = editor.findViewById(R.id.mTabLayout);
        tabs.getTabAt(1).select();
        row(list, 12).performClick();
        // Size tab row 12 sets the size value 36.
        assertEquals(36, entity.sizeValue);
        float scale = editor.findViewById(R.id.mLayoutCenter).getWidth() / 800f;
        // Shown size is 36 * canvas scale * 3, truncated to int; for example, a 640 px canvas
        // gives a scale of 0.8, so 86.4 becomes 86.
        assertEquals((int) (36 * scale * 3), text.getTextView().getTextSize(), 0.01f);

        tabs.getTabAt(2).select();
        row(list, 1).performClick();
        assertEquals(1, entity.italicsIndex);
        tabs.getTabAt(3).select();
        row(list, 2).performClick();
        assertEquals(2, entity.colorIndex);
        tabs.getTabAt(4).select();
        row(list, 1).performClick();
        // Choosing bold resets italics to 0, so the two styles are not combined here.
        assertEquals(1, entity.thicknessIndex);
        assertEquals(0, entity.italicsIndex);
        tabs.getTabAt(5).select();
        row(list, 4).performClick();
        idleFor(100);
        assertEquals(4, entity.alignIndex);
        // Alignment 4 centres the text: its left edge is half the parent's width minus its own,
        // within one pixel.
        assertEquals((text.getParent() == null ? 0 : ((View) text.getParent()).getWidth() - text.getWidth()) / 2,
                text.getLeft(), 1);

        tabs.getTabAt(6).select();
        editor.findViewById(R.id.mTvX).performClick();
        // Once an alignment is set, tapping X only shows a toast instead of an input dialog.
        assertEquals("Alignment set", ShadowToast.getTextOfLatestToast());
        editor.findViewById(R.id.mTvY).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.mTvName)).setText("100");
        input.findViewById(R.id.mTvRight).performClick();
        idleFor(100);
        // Y is given in template pixels and placed at 100 * scale rounded; for example, a scale of
        // 0.8 puts the top at 80.
        assertEquals(Math.round(100 * scale), text.getTop());
        assertEquals("100", ((TextView) editor.findViewById(R.id.mTvY)).getText().toString());
    }

    @Test
    public void backgroundAndLogoArePickedAfterThePermission() {
        TemplateEditActivity editor = open("", null, "");
        // Storage permissions are granted before tapping, so the picker opens directly without a
        // permission request.
        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        editor.findViewById(R.id.mTvAddBgImage).performClick();
        // The 1600 x 960 background has the template's 5:3 ratio at twice its size.
        pick(editor, png(1600, 960, Color.GREEN));
        ImageView background = editor.findViewById(R.id.mIvBackground);
        assertEquals(View.VISIBLE, background.getVisibility());
        // The background bitmap is set asynchronously after the view becomes visible.
        waitFor(() -> background.getDrawable() != null);

        idleFor(100);
        editor.findViewById(R.id.mTvAddLogo).performClick();
        pick(editor, png(120, 60, Color.BLUE));
        idleFor(200);
        // The logo is held by the drag view apart from the text children.
        MoveLayout logo = ((DragView) editor.findViewById(R.id.mDragView)).getLogoView();
        assertTrue(logo.getLogoView() instanceof DragImageView);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.mLayoutLogo).getVisibility());
    }

    @Test
    public void anEditedTextRunningOverTheRightMarginIsMovedBackInside() {
        TemplateEditActivity editor = open("", null, "");
        addTextAndShowTab(editor, 0);
        MoveLayout text = item(editor, 0);
        touch(text, MotionEvent.ACTION_DOWN, 10, 10);
        // Dragging to x 2000 pushes the text well past the canvas's right edge.
        touch(text, MotionEvent.ACTION_MOVE, 2000, 10);
        touch(text, MotionEvent.ACTION_UP, 2000, 10);
        idleFor(100);

        ((View) inWindows(R.id.mTvEdit)).performClick();
        ((EditText) inWindows(R.id.mEtText)).setText("Text 1 and more");
        ((View) inWindows(R.id.mTvSure)).performClick();
        idleFor(100);
        // After the longer text is confirmed, its right edge sits exactly at the drag view's width
        // minus marginValue.
        int limit = editor.findViewById(R.id.mDragView).getWidth() - text.marginValue;
        assertEquals(limit, text.getRight());
        // The layout params' leftMargin must match the clamped left edge, so a later layout keeps
        // the corrected position.
        assertEquals(text.getLeft(), place(text).leftMargin);
    }

    @Test
    public void leavingAsksFirstOnlyAfterAChange() {
        TemplateEditActivity untouched = open("", null, "");
        untouched.onBackPressed();
        // With no change made, back finishes the editor at once.
        assertTrue(untouched.isFinishing());

        TemplateEditActivity changed = open("", null, "");
        addTextAndShowTab(changed, 0);
        changed.onBackPressed();
        // After a text is added, back only opens the confirm dialog and leaves the editor running.
        assertFalse(changed.isFinishing());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("The template is not saved. Exit anyway?",
                ((TextView) prompt.findViewById(R.id.mTvMessage)).getText().toString());
        // The right-hand button of the prompt confirms leaving.
        prompt.findViewById(R.id.mTvRight).performClick();
        assertTrue(changed.isFinishing());
    }

    @Test
    public void aFontTheServerLacksIsReportedAndTheTextStillShows() {
        TemplateEntity entity = new TemplateEntity();
        entity.screenType = "BLE_74";
        entity.name = "Board";
        entity.path = "";
        // One text block naming a font the stub server does not provide.
        String blocks = "[{\"type\":0,\"x\":20,\"y\":30,\"text\":\"Name\",\"fontSize\":48,\"font\":\"楷体.ttf\",\"textColor\":1}]";
        TemplateEditActivity editor = open("7", entity, blocks);
        DragView drag = editor.findViewById(R.id.mDragView);
        waitFor(() -> drag.getChildCount() == 1);
        // The failed font fetch is reported, yet the text is still built and keeps the requested
        // font name.
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        assertEquals("Name", item(editor, 0).getTextView().getText().toString());
        assertEquals("楷体.ttf", item(editor, 0).getDragEntity().typefaceName);
    }
}
