package com.obtalio.tbcommon.imageloader.okhttp;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module; Glide's annotation processor generates GlideApp in this package from it.
 */
@GlideModule
public final class CommonGlideModule extends AppGlideModule {

    /**
     * No library declares a Glide module in a manifest, so manifest parsing is skipped.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
