// Stand-in for the picture selector library's image-engine interface: the picker hands image loading to it.
package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads a picked image (a path or content uri as text) into a view; the app's GlideEngine implements it.
 */
public interface ImageEngine {

    void loadImage(Context context, String url, ImageView imageView);
}
