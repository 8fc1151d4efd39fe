package com.pelvarex.card.app.ui.device.entity;

import com.pelvarex.card.app.ui.meeting.entity.DeviceCardEntity;

import java.util.List;

/**
 * Body of POST cards: the cards to bind to the user.
 */
public class BindDeviceParams {
    public List<DeviceCardEntity.Params> cards;
}
