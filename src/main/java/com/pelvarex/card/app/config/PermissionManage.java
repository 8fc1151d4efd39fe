package com.pelvarex.card.app.config;

import android.Manifest;

/**
 * Permission groups the screens ask for.
 */
public class PermissionManage {

    public static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}
