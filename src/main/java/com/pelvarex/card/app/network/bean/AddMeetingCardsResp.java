package com.pelvarex.card.app.network.bean;

/**
 * One meeting card the server created (POST meeting/cards). Callers only count on the list.
 */
public class AddMeetingCardsResp {
}
