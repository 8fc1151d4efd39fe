/*
 * Serializable record of a meeting built from a template, holding card counts, block data, preview
 * path and screen type. The isSelect field, read and written through its getter and setter,
 * carries list selection state.
 */
package com.pelvarex.card.app.ui.meeting.entity;

import java.io.Serializable;

public class MeetingEntity implements Serializable {
    public String id;
    public String templateId;
    public String templatePath;
    public String name;
    public int cards;
    public String blocks;
    public String screenType;
    public String previewPath;
    public int okCards;
    public String meetingCards;
    public long createTime;

    public String userId;

    public boolean isSelect;

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public boolean isSelect() {
        return this.isSelect;
    }
}
