/*
 * Receives loaded template entities and fills the edit activity's working entity, then sizes the
 * canvas, sets the background and asks the presenter to check fonts for the blocks. It reads and
 * writes the activity's fields directly, so it must run while they are set. Temporary editing
 * looks for a stored TemporaryTemplate first; both modes then prefer the activity's own
 * templateEntity and fall back to the first loaded entity. A null or empty list changes nothing.
 */
package com.pelvarex.card.app.ui.template.edit;

import android.text.TextUtils;

import com.pelvarex.card.app.data.SaveData;
import com.pelvarex.card.app.db.MyRoomDataBase;
import com.pelvarex.card.app.db.entity.TemporaryTemplate;
import com.pelvarex.card.app.listener.ObserverOnNextListener;
import com.pelvarex.card.app.ui.meeting.entity.TemplateEntity;
import com.pelvarex.card.app.ui.template.list.TemplateListEntity;
import com.obtalio.tbcommon.utils.ToastUtils;

import java.util.List;

/**
 * Callback that carries the template id into the load result, because the loaded entities' own ids
 * are not used.
 */
class TemplateLoadListener implements ObserverOnNextListener<List<TemplateEntity>> {

    final TemplateEditActivity editActivity;
    final String templateId;

    TemplateLoadListener(TemplateEditActivity templateEditActivity, String id) {
        this.editActivity = templateEditActivity;
        this.templateId = id;
    }

    @Override
    public void onNext(List<TemplateEntity> list) {
        // Only the first entity is used, and it is used only when no better source exists.
        if (list != null && list.size() > 0) {
            TemplateEntity entity = list.get(0);
            // The temporary branch returns early after its own setup, so the code after it runs
            // only in normal editing.
            if (editActivity.isTemporary) {
                // The stored draft is looked up by device mac, the current user id from SaveData,
                // the template id and the meeting id; all four must match.
                TemporaryTemplate temporaryTemplate = MyRoomDataBase.getInstance(editActivity)
                        .temporaryTemplateDao()
                        .findById(editActivity.mac, SaveData.getUserID(), templateId, editActivity.meetingId);
                editActivity.mEntity = new TemplateListEntity();
                // Source order: stored draft, then the activity's templateEntity, then the loaded
                // entity.
                if (temporaryTemplate != null) {
                    editActivity.mEntity.path = temporaryTemplate.getPath();
                    // Blocks already set on the activity win over every source. For example, if
                    // blocks is already "X", the draft's blocks are ignored and "X" is kept.
                    if (TextUtils.isEmpty(editActivity.blocks))
                        editActivity.blocks = temporaryTemplate.getBlocks();
                    editActivity.mEntity.name = temporaryTemplate.getName();
                    editActivity.mEntity.screenType = temporaryTemplate.getScreenType();
                } else if (editActivity.templateEntity != null) {
                    editActivity.mEntity.path = editActivity.templateEntity.path;
                    editActivity.mEntity.name = editActivity.templateEntity.name;
                    editActivity.mEntity.screenType = editActivity.templateEntity.screenType;
                    if (TextUtils.isEmpty(editActivity.blocks))
                        editActivity.blocks = editActivity.templateEntity.blocks;
                } else {
                    editActivity.mEntity.path = entity.path;
                    editActivity.mEntity.name = entity.name;
                    editActivity.mEntity.screenType = entity.screenType;
                    if (TextUtils.isEmpty(editActivity.blocks))
                        editActivity.blocks = entity.blocks;
                }
                // The working entity always takes the activity's blocks, so the activity value and
                // the entity value match when the canvas is set up.
                editActivity.mEntity.blocks = editActivity.blocks;
                editActivity.mEntity.id = templateId;
                // Order matters: the size is set before the background is drawn, and the font
                // check runs on the final blocks.
                editActivity.setLayoutSize();
                editActivity.setBgImageData(editActivity.mEntity);
                editActivity.templatePresenter.checkFont(editActivity.mEntity.blocks);
                // Skips the normal-editing setup below.
                return;
            }
            editActivity.mEntity = new TemplateListEntity();
            String path;
            String name;
            String screenType;
            // In normal editing no draft is consulted; templateEntity, when present, wins over the
            // loaded entity.
            if (editActivity.templateEntity != null) {
                path = editActivity.templateEntity.path;
                name = editActivity.templateEntity.name;
                screenType = editActivity.templateEntity.screenType;
                if (TextUtils.isEmpty(editActivity.blocks))
                    editActivity.blocks = editActivity.templateEntity.blocks;
            } else {
                path = entity.path;
                name = entity.name;
                screenType = entity.screenType;
                if (TextUtils.isEmpty(editActivity.blocks))
                    editActivity.blocks = entity.blocks;
            }
            editActivity.mEntity.path = path;
            editActivity.mEntity.name = name;
            editActivity.mEntity.id = templateId;
            editActivity.mEntity.screenType = screenType;
            editActivity.mEntity.blocks = editActivity.blocks;
            editActivity.setLayoutSize();
            editActivity.setBgImageData(editActivity.mEntity);
            // Passes the activity's blocks, which equal mEntity.blocks set just above.
            editActivity.templatePresenter.checkFont(editActivity.blocks);
        }
    }

    @Override
    public void onError(Throwable e) {
        // A load failure only shows the error message; the activity's fields are left as they
        // were.
        ToastUtils.makeText(e.getMessage());
    }
}
