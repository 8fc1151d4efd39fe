package com.pelvarex.card.app.ui.home.fragment;

import static com.pelvarex.card.app.ui.login.AccountTestData.user;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.waitFor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pelvarex.card.app.R;
import com.pelvarex.card.app.ui.home.HomeActivity;
import com.pelvarex.card.app.ui.login.LoginActivity;
import com.pelvarex.card.app.ui.mine.*;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScratchRenderTest {
    static void png(View v, String name) throws Exception {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/account-" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
    @Test
    public void render() throws Exception {
        user(true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> home.getSupportFragmentManager().getFragments().size() > 0);
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.home_tab)).getChildAt(0)).getChildAt(2).performClick();
        for (int i = 0; i < 50; i++) waitFor(() -> true);
        png(home.getWindow().getDecorView(), "user");
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.home_tab)).getChildAt(0)).getChildAt(1).performClick();
        for (int i = 0; i < 20; i++) waitFor(() -> true);
        png(home.getWindow().getDecorView(), "devices");
        Activity[] screens = {
            Robolectric.buildActivity(RecordActivity.class).setup().get(),
            Robolectric.buildActivity(ModifyPwdActivity.class).setup().get(),
            Robolectric.buildActivity(LanguageActivity.class).setup().get(),
            Robolectric.buildActivity(AboutActivity.class).setup().get(),
            Robolectric.buildActivity(LoginActivity.class).setup().get()};
        for (int i = 0; i < 20; i++) waitFor(() -> true);
        for (Activity a : screens) png(a.getWindow().getDecorView(), a.getClass().getSimpleName());
    }
}
