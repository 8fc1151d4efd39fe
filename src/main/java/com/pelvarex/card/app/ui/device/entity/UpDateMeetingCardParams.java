package com.pelvarex.card.app.ui.device.entity;

import com.pelvarex.card.app.ui.meeting.entity.MeetingCardEntity;

import java.util.List;

/**
 * Body of PUT meeting/cards: the meeting cards with their new status and texts.
 */
public class UpDateMeetingCardParams {
    public List<MeetingCardEntity> meeting_cards;
}
