/*
 * Callbacks for a MoveLayout; when auto-selecting a new item, DragView calls onDrag and then
 * onDownClick.
 */
package com.pelvarex.card.app.weight.drag;

public interface DragListener {

    void onDrag(MoveLayout view);

    void onPointDrag(MoveLayout view);

    void onLongClick(MoveLayout view);

    void onDownClick(MoveLayout view);
}
