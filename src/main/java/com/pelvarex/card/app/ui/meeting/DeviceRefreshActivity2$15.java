/*
 * Gson type token that captures the generic type List<ItemTemplateEntity>, so a JSON array can be
 * read back as a typed list of templates.
 */
package com.pelvarex.card.app.ui.meeting;

import com.google.gson.reflect.TypeToken;
import com.pelvarex.card.app.ui.meeting.entity.ItemTemplateEntity;

import java.util.List;

class DeviceRefreshActivity2$15 extends TypeToken<List<ItemTemplateEntity>> {
    final DeviceRefreshActivity2 activity;

    DeviceRefreshActivity2$15(DeviceRefreshActivity2 deviceRefreshActivity2) {
        this.activity = deviceRefreshActivity2;
    }
}
