// Stand-in for the picture selector library's cache callback: turns a picked source into a local file path.
package com.luck.picture.lib.engine;

import android.content.Context;

/**
 * Given the picked source (a content uri as text), returns the path of a local copy, or "" when it
 * could not make one (the picker then copies the source itself).
 */
public interface CacheResourcesEngine {

    String onCachePath(Context context, String sourcePath);
}
