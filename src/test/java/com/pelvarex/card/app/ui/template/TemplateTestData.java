package com.pelvarex.card.app.ui.template;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.pelvarex.card.app.TApps;
import com.pelvarex.card.app.api.TemplateServiceProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;

import org.robolectric.RuntimeEnvironment;

/**
 * What the template tests share: templates and uploaded images on the server stand-in, and
 * answering the picture picker.
 */
public final class TemplateTestData {

    private TemplateTestData() {
    }

    public static TemplateServiceProvider provider() {
        return TApps.getInstance().getController().getProvider(TemplateServiceProvider.class);
    }

    /** A PNG of one colour in the app's cache. */
    public static File png(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try {
            File file = File.createTempFile("test_", ".png", RuntimeEnvironment.getApplication().getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Uploads a preview or logo image as the editor does; returns its stored name. */
    public static String uploadBean(int color) {
        return provider().uploadLogoImage(png(40, 24, color)).blockingFirst().data;
    }

    /** Saves a template of SCREEN_TYPE (800 x 480) with BLOCKS, as the save screen does. */
    public static void addTemplate(String name, String screenType, String path, String blocks) {
        provider().saveTemplate(name, screenType, 800, 480, path, blocks).blockingFirst();
    }

    /** Lets the main looper's clock run on by MILLIS. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Answers the picker the screen opened with FILE. */
    public static void pick(Activity activity, File file) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
