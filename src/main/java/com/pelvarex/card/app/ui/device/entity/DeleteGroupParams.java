package com.pelvarex.card.app.ui.device.entity;

import java.util.List;

/**
 * Body of DELETE card_location/cards: the cards to take out of group location_id.
 */
public class DeleteGroupParams {
    public List<String> card_ids;
    public String location_id;
}
