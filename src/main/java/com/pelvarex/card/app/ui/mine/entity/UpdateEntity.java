/*
 * Gives versionCode as a public field to read directly, while version, content and url are read
 * through getters.
 */
package com.pelvarex.card.app.ui.mine.entity;

/**
 * Latest app release (GET update/app/android).
 */
public class UpdateEntity {
    public int versionCode;
    private String version;
    private String content;
    private String url;

    public String getVersion() {
        return version;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
