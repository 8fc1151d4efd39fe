package com.pelvarex.card.app.utils;

import com.luck.picture.lib.engine.ImageEngine;

/**
 * The picture selector's image engine (the system picker shows the images itself).
 */
public class GlideEngine implements ImageEngine {

    private static GlideEngine instance;

    private GlideEngine() {
    }

    public static GlideEngine createGlideEngine() {
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }
}
