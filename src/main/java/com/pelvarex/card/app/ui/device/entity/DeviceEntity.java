package com.pelvarex.card.app.ui.device.entity;

/**
 * A card as a device row: online is the connection text, status 1 when bound.
 */
public class DeviceEntity {
    public String id;
    public String mac;
    public String userId;
    public String name;
    public String power;
    public String size;
    public String online;
    public String version;
    public int status;
}
