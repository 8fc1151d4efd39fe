package com.pelvarex.card.app.network.bean;

import java.io.Serializable;

/**
 * Screen size type of a template, e.g. screenType "BLE_74", sizeName "7.4", 800 x 480. It travels
 * inside TemplateEntity extras, hence Serializable.
 */
public class TemplateTypeBean implements Serializable {

    private String screenType;
    private String sizeName;
    private int width;
    private int height;

    public String getScreenType() {
        return screenType;
    }

    public void setScreenType(String screenType) {
        this.screenType = screenType;
    }

    public String getSizeName() {
        return sizeName;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
