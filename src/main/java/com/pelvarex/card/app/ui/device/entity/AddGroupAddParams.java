package com.pelvarex.card.app.ui.device.entity;

import java.util.List;

/**
 * Body of POST card_location/cards.
 */
public class AddGroupAddParams {
    public List<GroupAddParams> location_cards;
}
