/*
 * Covers the template list reached from MainActivity against the stub server. It shows a row with
 * preview, name and size label, or the empty view. It also covers the size filter in a popup and
 * deleting a row after a confirm dialog. Each test logs in, seeds templates through
 * TemplateTestData, and calls openList. openList waits until the adapter's data holds exactly the
 * expected count while the list screen is still running.
 */
package com.pelvarex.card.app.ui.template.list;

import static com.pelvarex.card.app.ui.meeting.MeetingTestData.inWindows;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.next;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.row;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.waitFor;
import static com.pelvarex.card.app.ui.template.TemplateTestData.addTemplate;
import static com.pelvarex.card.app.ui.template.TemplateTestData.uploadBean;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvarex.card.app.R;
import com.pelvarex.card.app.ui.MainActivity;
import com.pelvarex.card.app.ui.meeting.MeetingTestData;
import com.pelvarex.card.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The template list: rows or the empty view, the size filter and deleting a row.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateListTest {

    /**
     * Kept from login so a test can inspect the server's tables after acting on the list.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = MeetingTestData.login("tom");
    }

    /** MainActivity opens the list, which has loaded once it shows COUNT rows. */
    private static RecyclerView openList(int count) {
        // Setting up MainActivity is what starts the list screen, which next then picks up.
        Robolectric.buildActivity(MainActivity.class).setup();
        TemplateListActivity screen = next(TemplateListActivity.class);
        RecyclerView list = screen.findViewById(R.id.mRecyclerView);
        // The wait counts the adapter's data, not its rows, because an empty list still shows one
        // empty-view row.
        waitFor(() -> ((TemplateListAdapter) list.getAdapter()).getData().size() == count && !screen.isFinishing());
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void mainOpensTheListWithPreviewNameAndSize() {
        String preview = uploadBean(Color.BLUE);
        // The preview is given as a type 1 block's previewImage, with an empty template path.
        addTemplate("Board", "BLE_74", "", "[{\"type\":1,\"previewImage\":\"" + preview + "\"}]");
        RecyclerView list = openList(1);

        View first = row(list, 0);
        assertEquals("Board", text(first, R.id.mTvTitle));
        // BLE_74 is labelled "7.4inch (800X480)".
        assertEquals("7.4inch (800X480)", text(first, R.id.mTvSize));
        ImageView pic = first.findViewById(R.id.mIvPic);
        waitFor(() -> pic.getVisibility() == View.VISIBLE);
        // Pixel (1, 1) must be the uploaded PNG's blue, showing the preview was loaded from the
        // server's image.
        assertEquals(Color.BLUE, ((BitmapDrawable) pic.getDrawable()).getBitmap().getPixel(1, 1));
    }

    @Test
    public void anEmptyListShowsTheEmptyView() {
        RecyclerView list = openList(0);
        // With no templates, row 0 is the empty view and carries its message.
        assertEquals("No templates yet", text(row(list, 0), R.id.mTvNoData));
    }

    @Test
    public void filterBySizeShowsOnlyThatSize() {
        addTemplate("Small", "BLE_42", "", "[]");
        addTemplate("Large", "BLE_74", "", "[]");
        RecyclerView list = openList(2);
        TemplateListAdapter adapter = (TemplateListAdapter) list.getAdapter();

        ((View) list.getParent().getParent()).getRootView().findViewById(R.id.mTvAllSize).performClick();
        RecyclerView sizes = inWindows(R.id.mRecyclerView);
        // The size popup lists four sizes.
        assertEquals(4, sizes.getAdapter().getItemCount());
        // Row 1 is the 4.2 inch size, so only "Small" (BLE_42) should remain after the reload.
        row(sizes, 1).performClick();
        waitFor(() -> adapter.getData().size() == 1);

        assertEquals("Small", adapter.getData().get(0).name);
        TextView label = list.getRootView().findViewById(R.id.mTvAllSize);
        // The filter label changes to the chosen size's text.
        assertEquals("4.2inch (400X300)", label.getText().toString());
    }

    @Test
    public void deleteAsksThenRemovesTheTemplate() {
        addTemplate("Old", "BLE_74", "", "[]");
        RecyclerView list = openList(1);

        row(list, 0).findViewById(R.id.mTvDelete).performClick();
        // The dialog's right-hand button confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.mTvRight).performClick();
        waitFor(() -> ((TemplateListAdapter) list.getAdapter()).getData().isEmpty());
        // The template must be gone from the server, not only from the adapter.
        assertTrue(server.table("template").isEmpty());
    }
}
