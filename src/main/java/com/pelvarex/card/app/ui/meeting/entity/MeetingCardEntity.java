/*
 * Serializable record linking one card, by id, name and MAC, to a meeting, along with the card's
 * blocks string, update time and status.
 */
package com.pelvarex.card.app.ui.meeting.entity;

import java.io.Serializable;

public class MeetingCardEntity implements Serializable {
    public String id;
    public String cardId;
    public String cardName;
    public String cardMac;
    public String meetingId;
    public String stringBlocks;

    public String userId;
    public Object serId;
    public Long updateTime;
    public String status;
}
