package com.pelvarex.card.app.ui.template.add;

import static com.pelvarex.card.app.ui.meeting.MeetingTestData.next;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.nextIntent;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.row;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.size;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.waitFor;
import static com.pelvarex.card.app.ui.template.TemplateTestData.addTemplate;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvarex.card.app.R;
import com.pelvarex.card.app.ui.meeting.MeetingTestData;
import com.pelvarex.card.app.ui.template.edit.TemplateEditActivity;
import com.pelvarex.card.app.ui.template.list.TemplateListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TemplateAddSizeTest {

    @Test
    public void nextNeedsASizeThenOpensTheEditorWithIt() {
        MeetingTestData.login("ada");
        addTemplate("Template 2", "BLE_42", "", "[]");
        TemplateListActivity templates = Robolectric.buildActivity(TemplateListActivity.class).setup().get();
        RecyclerView rows = templates.findViewById(R.id.mRecyclerView);
        waitFor(() -> size(rows) == 1);
        templates.getWindow().getDecorView().findViewById(R.id.mLayoutRightClick).performClick();

        TemplateAddSizeActivity screen = next(TemplateAddSizeActivity.class);
        RecyclerView sizes = screen.findViewById(R.id.mRecyclerView);
        waitFor(() -> sizes.getAdapter() != null);
        assertEquals(3, sizes.getAdapter().getItemCount());
        screen.findViewById(R.id.mTvNext).performClick();
        assertEquals("Please choose a template size", ShadowToast.getTextOfLatestToast());

        row(sizes, 1).performClick();
        screen.findViewById(R.id.mTvNext).performClick();
        Intent editor = nextIntent(TemplateEditActivity.class);
        assertEquals("BLE_74", editor.getStringExtra("screen_type"));
        assertEquals("3", editor.getStringExtra("nameNumber"));
    }
}
