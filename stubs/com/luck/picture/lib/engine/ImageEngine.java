// Stand-in for the picture selector library's image-engine interface: the type the app's GlideEngine implements (the system picker shows the images itself).
package com.luck.picture.lib.engine;

public interface ImageEngine {
}
