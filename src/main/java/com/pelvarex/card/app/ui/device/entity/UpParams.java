package com.pelvarex.card.app.ui.device.entity;

/**
 * Body of PUT card_location: new name and card count of group id.
 */
public class UpParams {
    public String id;
    public String name;
    public int qyt;
}
