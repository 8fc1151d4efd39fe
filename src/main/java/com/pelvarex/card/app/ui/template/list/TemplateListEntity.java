/*
 * One template record from the server; in a list response the inherited data field carries all
 * records, and blocks holds the JSON text the adapter parses.
 */
package com.pelvarex.card.app.ui.template.list;

import com.obtalio.tbcommon.base.entity.CommonEntity;

import java.util.List;

public class TemplateListEntity extends CommonEntity<List<TemplateListEntity>> {

    public String id;
    public String common;
    public String path;
    public String blocks;
    public String screenType;
    public long createTime;
    public String userId;
    public String name;
    public int width;
    public int height;

}
