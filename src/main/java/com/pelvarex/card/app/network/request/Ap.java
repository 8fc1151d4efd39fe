/*
 * Request body for the sync endpoint: a meeting_cards_content list of ApParams entries. Each entry
 * holds one meeting card's id, card MAC, background path, blocks, screen type and side, all as
 * strings. The setters store values without any checks, so callers must format them as the server
 * expects.
 */
package com.pelvarex.card.app.network.request;

import java.util.List;

public class Ap {

    public List<ApParams> meeting_cards_content;

    /**
     * Plain bean with no validation; every field starts as null until its setter is called.
     */
    public static class ApParams {

        private String meetingCardId;
        private String cardMac;
        private String backgroundPath;
        private String blocks;
        private String screenType;
        private String side;

        public String getMeetingCardId() {
            return meetingCardId;
        }

        public void setMeetingCardId(String meetingCardId) {
            this.meetingCardId = meetingCardId;
        }

        public String getCardMac() {
            return cardMac;
        }

        public void setCardMac(String cardMac) {
            this.cardMac = cardMac;
        }

        public String getBackgroundPath() {
            return backgroundPath;
        }

        public void setBackgroundPath(String backgroundPath) {
            this.backgroundPath = backgroundPath;
        }

        public String getBlocks() {
            return blocks;
        }

        public void setBlocks(String blocks) {
            this.blocks = blocks;
        }

        public String getScreenType() {
            return screenType;
        }

        public void setScreenType(String screenType) {
            this.screenType = screenType;
        }

        public String getSide() {
            return side;
        }

        public void setSide(String side) {
            this.side = side;
        }
    }
}
