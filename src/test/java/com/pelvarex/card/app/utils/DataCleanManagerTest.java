/*
 * Checks that DataCleanManager sums the internal and external cache directories into one "M"
 * string and that clearAllCache empties both.
 */
package com.pelvarex.card.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataCleanManagerTest {

    private static void write(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    @Test
    public void sizeCountsBothCachesAndClearEmptiesThem() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Marks external storage mounted before anything touches the external cache.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Clearing first removes whatever the application left in the caches, so the size below
        // counts only the two files written here.
        DataCleanManager.clearAllCache(context);
        write(new File(context.getCacheDir(), "a/b/one.bin"), 1024 * 1024);
        write(new File(context.getExternalCacheDir(), "two.bin"), 512 * 1024);

        // 1024 KB plus 512 KB is 1.5 MB, shown with two decimals as "1.50M"; the file in the
        // nested a/b folders is counted too.
        assertEquals("1.50M", DataCleanManager.getTotalCacheSize(context));

        assertTrue(DataCleanManager.clearAllCache(context));
        assertEquals("0.00M", DataCleanManager.getTotalCacheSize(context));
        assertEquals(0, context.getCacheDir().list().length);
        // Only the contents go: the cache directory itself still exists.
        assertTrue(context.getCacheDir().exists());
    }
}
