package com.pelvarex.card.app.ui.entity;

/**
 * Screen type as TemplateTypeManage caches it, e.g. "BLE_74".
 */
public class TemplateTypeEntity {
    public String screenType;
}
