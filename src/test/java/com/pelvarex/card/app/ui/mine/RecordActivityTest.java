/*
 * Drives the feedback screen: a submit before anything is chosen is refused with a hint toast. The
 * test then picks a problem category, types the detail and a contact, attaches three generated
 * PNGs through the picker, and submits. Afterwards it reads the stub server's feedback table and
 * feedback upload folder. There must be one record carrying the detail, the chosen category's
 * label and three comma-separated picture paths, and three stored files.
 */
package com.pelvarex.card.app.ui.mine;

import static com.pelvarex.card.app.ui.login.AccountTestData.type;
import static com.pelvarex.card.app.ui.login.AccountTestData.user;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.row;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.toast;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelvarex.card.app.R;
import com.pelvarex.card.server.StubServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps the list's add slot and answers the picker with a new picture. */
    private void pick(RecordActivity screen, RecyclerView list, int index) throws Exception {
        // The add slot is taken as the adapter's last row, so its index is recomputed on every
        // call as pictures are added.
        row(list, list.getAdapter().getItemCount() - 1).findViewById(R.id.item_file_add).performClick();
        waitFor(() -> true);
        // The picker intent must be an ACTION_GET_CONTENT request, and the same intent is used
        // below to deliver the result.
        Intent picker = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The index keeps the file names distinct, so the three pictures do not overwrite one
        // another.
        File png = new File(app.getFilesDir(), "photo" + index + ".png");
        // A 40 x 30 black RGB image is written with the desktop ImageIO API, which runs on the
        // test JVM.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        // Delivers RESULT_OK with the file's Uri as if the user had chosen it in the picker.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        waitFor(() -> true);
    }

    @Test
    public void feedbackWithThreePicturesIsUploadedAndSent() throws Exception {
        StubServer server = user(true);
        RecordActivity screen = Robolectric.buildActivity(RecordActivity.class).setup().get();
        // Submitting before a category or text is given must show record_submit_hint1.
        screen.getRightLayout().performClick();
        assertEquals(app.getString(R.string.record_submit_hint1), toast());

        TextView problem = screen.findViewById(R.id.record_model_2);
        problem.performClick();
        // A chosen category shows its text in white.
        assertEquals(app.getColor(R.color.colorTextWhite), problem.getCurrentTextColor());
        type(screen, R.id.record_input, "The card stays blank");
        type(screen, R.id.record_contact, "carol@example.com");
        RecyclerView list = screen.findViewById(R.id.record_file_listView);
        for (int i = 0; i < 3; i++) {
            pick(screen, list, i);
        }
        // Three picked pictures leave the file list with three rows.
        assertEquals(3, list.getAdapter().getItemCount());

        screen.getRightLayout().performClick();
        // The upload and send run asynchronously, so the test waits for the screen to finish
        // before checking the toast and server.
        waitFor(screen::isFinishing);
        assertEquals(app.getString(R.string.submit_success), toast());
        List<JsonObject> sent = server.table("feedback");
        assertEquals(1, sent.size());
        assertEquals("The card stays blank", sent.get(0).get("detail").getAsString());
        // The category sent is the tapped label's own text.
        assertEquals(problem.getText().toString(), sent.get(0).get("category").getAsString());
        // picturePath joins the three uploaded names with commas, so splitting it yields three
        // parts.
        assertEquals(3, sent.get(0).get("picturePath").getAsString().split(",").length);
        // Three files must reach the server's feedback folder, one per picked picture.
        assertTrue(server.filesDir().resolve("feedback").toFile().list().length == 3);
    }
}
