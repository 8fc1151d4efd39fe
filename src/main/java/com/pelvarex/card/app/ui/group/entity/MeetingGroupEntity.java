/*
 * Serializable group record; MeetingGroupAdapter shows its name and qyt and reads the content of
 * each entry in infos.
 */
package com.pelvarex.card.app.ui.group.entity;

import java.io.Serializable;
import java.util.List;

public class MeetingGroupEntity implements Serializable {
    //分组创建时间
    public long createTime;
    //分组ID
    public String id;
    //分组信息
    public List<MemberInfoEntity> infos;
    public Object memberInfos;
    //分组名称
    public String name;
    public int qyt;
    //当前用户ID
    public String userId;
}
