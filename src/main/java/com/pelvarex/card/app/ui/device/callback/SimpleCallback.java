package com.pelvarex.card.app.ui.device.callback;

/**
 * One-shot callback carrying an optional result.
 */
public interface SimpleCallback {
    void callback(Object data);
}
