package com.pelvarex.card.app.ui.device.entity;

import com.pelvarex.card.app.ui.meeting.entity.DeviceCardEntity;

import java.util.List;

/**
 * Body of PUT cards: the cards to store as they are now.
 */
public class UpDateParams {
    public List<DeviceCardEntity> cards;
}
