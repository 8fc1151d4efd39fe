/*
 * Callback for a click on one list item that passes the item's data object along with the view and
 * position.
 */
package com.pelvarex.card.app.listener;

import android.view.View;

/**
 * item点击事件接口，携带数据
 */

public interface ItemDataClickListener {

    void click(View view, int position, Object data);

}
