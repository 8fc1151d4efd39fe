package com.pelvarex.card.app.ui.device.entity;

/**
 * One card put into one group (card_location/cards).
 */
public class GroupAddParams {
    private String cardId;
    private String locationId;

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }
}
