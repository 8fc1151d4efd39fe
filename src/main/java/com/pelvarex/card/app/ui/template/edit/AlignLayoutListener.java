/*
 * Waits for a MoveLayout's layout pass and then places it according to the entity's alignIndex.
 */
package com.pelvarex.card.app.ui.template.edit;

import android.view.ViewTreeObserver;

import com.pelvarex.card.app.weight.drag.DragEntity;
import com.pelvarex.card.app.weight.drag.MoveLayout;

/**
 * Applies the entity's alignment to the layout once it has been laid out.
 */
class AlignLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final TemplateEditActivity editActivity;
    final MoveLayout layout;
    final DragEntity entity;

    AlignLayoutListener(TemplateEditActivity templateEditActivity, MoveLayout moveLayout, DragEntity dragEntity) {
        this.editActivity = templateEditActivity;
        this.layout = moveLayout;
        this.entity = dragEntity;
    }

    @Override
    public void onGlobalLayout() {
        // The listener removes itself first, so this runs only once and later layout passes do not
        // reposition the layout.
        layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Any alignIndex other than 1 to 4, such as 0, leaves the layout where it was placed.
        if (entity.alignIndex == 4) {
            layout.moveLayoutToCenter();
        } else if (entity.alignIndex == 2) {
            layout.moveLayoutToLeft();
        } else if (entity.alignIndex == 3) {
            layout.moveLayoutToRight();
        } else if (entity.alignIndex == 1) {
            layout.moveLayoutToTextArray(false);
        }
    }
}
