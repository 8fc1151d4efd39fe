/*
 * Serializable member record whose content MeetingMemberAdapter splits into a title and info
 * entries.
 */
package com.pelvarex.card.app.ui.group.entity;

import java.io.Serializable;

/**
 * Description 会议参与人组员
 *
 */

public class MemberInfoEntity implements Serializable {
    //会议成员信息
    public String content;

    public String groupId;
    public String id;
    public String userId;

}
