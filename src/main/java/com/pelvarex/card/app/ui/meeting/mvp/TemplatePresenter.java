/*
 * Finds fonts named by a template's text blocks that are missing from the local font cache, and
 * reports them through TemplateView.
 */
package com.pelvarex.card.app.ui.meeting.mvp;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obtalio.tbcommon.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class TemplatePresenter {
    private TemplateView view;

    public TemplatePresenter(TemplateView view) {
        this.view = view;
    }

    /**
     * Parses blocks as a JSON array; only entries with type "0" and a font key count. Bold and
     * italic suffixes are removed first, so "Sans-B-I" is checked and reported as "Sans". Each
     * missing name is listed once, and an empty list is reported when every font is cached.
     */
    public void checkFont(String blocks) {
        List<String> fontList = new ArrayList<>();
        JSONArray array = JSONArray.parseArray(blocks);
        for (int i = 0; i < array.size(); i++) {
            JSONObject object = array.getJSONObject(i);
            if (TextUtils.equals(object.getString("type"), "0") && object.containsKey("font")) {
                String font = object.getString("font");
                if (font.contains("-B")) {
                    font = font.replace("-B", "");
                }
                if (font.contains("-I")) {
                    font = font.replace("-I", "");
                }
                if (!FileUtils.getFontCachePath(view.getContexts(), font).exists()) {
                    if (!fontList.contains(font)) {
                        fontList.add(font);
                    }
                }
            }
        }
        view.checkFontSuccess(fontList);
    }

    public void destory() {

    }
}
