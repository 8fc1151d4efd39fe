/*
 * Builds the body for adding cards to a meeting. meeting_cards holds AddMeetingEntity records
 * filled from DeviceCardEntity objects by one of two convertCard2Card overloads. Both copy the MAC
 * through getSimpleMac, plus the name, blocks, status and update time, and stamp each record with
 * the given meeting id. They differ only in where cardId comes from: the first uses each card's
 * own id, and the second looks the id up by MAC in a second list through getCardIdFromAll. Neither
 * sets meeting_cards, so the caller must assign the returned list.
 */
package com.pelvarex.card.app.network.request;

import android.text.TextUtils;

import com.pelvarex.card.app.ui.meeting.entity.DeviceCardEntity;

import java.util.ArrayList;
import java.util.List;

public class MeetingCardAdd {

    public List<AddMeetingEntity> meeting_cards;

    public static class AddMeetingEntity {

        public String cardId;
        public String cardMac;
        public String cardName;
        public String meetingId;
        public String status;
        public String updateTime;
        public String stringBlocks;

    }

    /**
     * @param currentMeetingId 当前会议的meetingId
     * @param cards            本地的卡片
     * @return 新增的会议卡片列表，cardId取自卡片自身
     */
    public List<AddMeetingEntity> convertCard2Card(final String currentMeetingId, List<DeviceCardEntity> cards) {
        List<AddMeetingEntity> arrayList = new ArrayList<>();
        // A null or empty card list gives an empty list, never null.
        if (cards == null) return arrayList;
        for (DeviceCardEntity c : cards) {
            AddMeetingEntity meetingEntity = new AddMeetingEntity();
            meetingEntity.cardId = c.id;
            meetingEntity.cardMac = c.getSimpleMac();
            meetingEntity.cardName = c.name;
            meetingEntity.meetingId = currentMeetingId;
            meetingEntity.stringBlocks = c.stringBlocks;
            meetingEntity.status = c.status;
            // String concatenation turns updateTime into its text form, whatever its type.
            meetingEntity.updateTime = c.updateTime + "";
            arrayList.add(meetingEntity);
        }
        return arrayList;
    }

    //cardId通过mac从cardTemp中查找
    public List<AddMeetingEntity> convertCard2Card(final String currentMeetingId, List<DeviceCardEntity> cards, List<DeviceCardEntity> cardTemp) {
        List<AddMeetingEntity> arrayList = new ArrayList<>();
        if (cards == null) return arrayList;
        for (DeviceCardEntity c : cards) {
            AddMeetingEntity meetingEntity = new AddMeetingEntity();
            // If no card in cardTemp matches this MAC, cardId is "" rather than null.
            meetingEntity.cardId = getCardIdFromAll(c.getSimpleMac(), cardTemp);
            meetingEntity.cardMac = c.getSimpleMac();
            meetingEntity.cardName = c.name;
            meetingEntity.meetingId = currentMeetingId;
            meetingEntity.stringBlocks = c.stringBlocks;
            meetingEntity.status = c.status;
            meetingEntity.updateTime = c.updateTime + "";
            arrayList.add(meetingEntity);
        }
        return arrayList;
    }

    //通过mac找出所有卡片中的cardId
    private String getCardIdFromAll(String simpleMac, List<DeviceCardEntity> allCardList) {
        String cardId = "";
        // An empty MAC or an empty or null list returns "" without searching.
        if (TextUtils.isEmpty(simpleMac)) return cardId;
        if (allCardList == null || allCardList.size() == 0) return cardId;
        // The first entry whose equalsMac matches wins, so with duplicate MACs the earliest card's
        // id is used.
        for (DeviceCardEntity entity : allCardList) {
            if (entity.equalsMac(simpleMac)) {
                cardId = entity.id;
                break;
            }
        }
        return cardId;
    }
}
