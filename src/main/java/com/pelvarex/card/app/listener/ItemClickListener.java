/*
 * Callback for a click on one list item, given the clicked view and the item's position.
 */
package com.pelvarex.card.app.listener;

import android.view.View;

/**
 * item独立点击的接口
 */

public interface ItemClickListener {

    void click(View view, int position);

}
