package com.pelvarex.card.app.ui.device;

import static com.pelvarex.card.app.ui.device.DeviceTestData.*;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.pelvarex.card.app.R;
import com.pelvarex.card.app.ui.home.fragment.DeviceFragment;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ZzRenderTmpTest {
    static void shot(View v, String name) throws Exception {
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 1280);
        Bitmap b = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/devshots/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }

    @Test
    public void render() throws Exception {
        login();
        DeviceTestData.card("Desk", "AA BB CC DD EE 01", "online");
        DeviceTestData.card("Door", "AA BB CC DD EE 02", "offline");
        group("Front", List.of());
        DeviceFragment tab = devicesTab();
        waitFor(() -> size(tab.getView().findViewById(R.id.fragment_device_listView)) == 2);
        row(tab.getView().findViewById(R.id.fragment_device_listView), 0).performClick();
        shot(home.get().getWindow().getDecorView(), "tab");
        click(tab.getView().findViewById(R.id.fragment_device_search));
        DeviceManageActivity m = next(DeviceManageActivity.class);
        waitFor(() -> size(m.findViewById(R.id.device_manage_listView)) == 2);
        shot(m.getWindow().getDecorView(), "manage");
        click(tab.getView().findViewById(R.id.fragment_tag_more));
        DeviceGroupActivity g = next(DeviceGroupActivity.class);
        waitFor(() -> size(g.findViewById(R.id.group_manage_listView)) == 1);
        shot(g.getWindow().getDecorView(), "groups");
        click(g.findViewById(R.id.group_manage_add_new));
        AddGroupActivity a = next(AddGroupActivity.class);
        click(a.findViewById(R.id.add_group_add_device));
        shot(a.getWindow().getDecorView(), "addgroup");
        shot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "adddialog");
    }
}
