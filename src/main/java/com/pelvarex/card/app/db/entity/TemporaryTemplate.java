/*
 * Room entity for the temporary_template table: each row holds one locally edited template, with
 * its block data, screen type, name, file paths and creation time. Room reads and writes the
 * private fields through the getters and setters below, and the ColumnInfo names fix the column
 * names apart from the field names.
 */
package com.pelvarex.card.app.db.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A template edited for one card of one meeting, kept on the phone. Rows are found by mac, user,
 * template id and meeting id.
 */
@Entity(tableName = "temporary_template")
public class TemporaryTemplate {

    /**
     * With autoGenerate, Room treats an _id of 0 as unset on insert and assigns the next key, so
     * new rows should leave it at 0.
     */
    @PrimaryKey(autoGenerate = true)
    private int _id;

    /**
     * Renaming the field does not change the column, but changing a ColumnInfo name changes the
     * table schema.
     */
    @ColumnInfo(name = "mac")
    private String mac;

    @ColumnInfo(name = "template_id")
    private String templateId;

    @ColumnInfo(name = "meeting_id")
    private String meetingId;

    @ColumnInfo(name = "user_id")
    private String userId;

    @ColumnInfo(name = "blocks")
    private String blocks;

    @ColumnInfo(name = "screen_type")
    private String screenType;

    @ColumnInfo(name = "name")
    private String name;

    @ColumnInfo(name = "path")
    private String path;

    @ColumnInfo(name = "preview_path")
    private String previewPath;

    /**
     * A plain long column that defaults to 0 when never set.
     */
    @ColumnInfo(name = "create_time")
    private long createTime;

    /**
     * Room finds the key through get_id and set_id, so these names have to stay in step with the
     * _id field.
     */
    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
