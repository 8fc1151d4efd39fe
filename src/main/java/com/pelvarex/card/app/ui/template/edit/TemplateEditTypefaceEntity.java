/*
 * Holds the font file names for the typeface picker and turns them into row objects for
 * TemplateEditTypefaceAdapter, each starting as not downloaded.
 */
package com.pelvarex.card.app.ui.template.edit;

import com.obtalio.tbcommon.base.entity.CommonEntity;

import java.util.ArrayList;
import java.util.List;

public class TemplateEditTypefaceEntity extends CommonEntity<TemplateEditTypefaceEntity> {

    public List<String> fontList;

    /**
     * Builds a new list on each call, so every download flag starts at false again; fontList must
     * not be null or the loop throws.
     */
    public List<FontListEntity> getList() {
        List<FontListEntity> list = new ArrayList<>();
        for (String name : fontList) {
            list.add(new FontListEntity(name, false));
        }
        return list;
    }

    public static class FontListEntity {

        /**
         * 字体名称：*.ttf
         */
        public String fontName;
        public boolean isDown;

        public FontListEntity(String name, boolean isDown) {
            this.fontName = name;
            this.isDown = isDown;
        }
    }
}
