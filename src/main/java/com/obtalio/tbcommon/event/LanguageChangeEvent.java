/*
 * Empty event type; instances carry no fields, only their type.
 */
package com.obtalio.tbcommon.event;

/**
 * 语言切换事件
 */
public class LanguageChangeEvent {
    public LanguageChangeEvent() {
    }
}
