/*
 * Callback that receives the current text of an input field as a plain String.
 */
package com.pelvarex.card.app.listener;

/**
 * 输入字符串的回调接口
 */

public interface InputResultCallback {

    void resultStr(String str);

}
