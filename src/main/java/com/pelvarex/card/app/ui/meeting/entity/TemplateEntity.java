/*
 * Serializable template record with its size, block data, screen type and file path. getShowScreen
 * turns the screen type into a number by taking the part after the first underscore and putting a
 * dot before its last digit, so "BLE_74" gives 7.4f. An empty screen type or "--" also gives 7.4f.
 */
package com.pelvarex.card.app.ui.meeting.entity;

import android.text.TextUtils;

import com.pelvarex.card.app.network.bean.TemplateTypeBean;

import java.io.Serializable;

public class TemplateEntity implements Serializable {
    public String id;
    public String name;
    public String blocks;
    public int width;
    public int height;
    public long createTime;
    public String screenType;
    public String path;
    public String userId;
    public TemplateTypeBean templateTypeBean;

    public float getShowScreen() {
        if (TextUtils.isEmpty(screenType) || screenType.equals("--")) {
            return 7.4f;
        }
        String[] temp = screenType.split("_");
        return Float.parseFloat(temp[1].substring(0, temp[1].length() - 1)+"."+temp[1].substring(temp[1].length()-1));
    }

}
