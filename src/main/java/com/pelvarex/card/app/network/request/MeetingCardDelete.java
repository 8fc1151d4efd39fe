/*
 * Body for removing several cards from a meeting in one call, sent as the card_ids list.
 */
package com.pelvarex.card.app.network.request;

import java.util.List;

public class MeetingCardDelete {

    public List<String> card_ids;
}
