package com.pelvarex.card.app.ui.device.entity;

import java.util.List;

/**
 * Body of POST card_location: a new card group with its cards.
 */
public class AddParams {
    public String name;
    public int qyt;
    public List<String> cardIds;
}
