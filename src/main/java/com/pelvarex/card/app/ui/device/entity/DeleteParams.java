package com.pelvarex.card.app.ui.device.entity;

import java.util.List;

/**
 * Body of DELETE cards: the ids of the cards to unbind.
 */
public class DeleteParams {
    public List<String> card_ids;
}
