/*
 * Event object carrying a single integer result code.
 */
package com.pelvarex.card.app.entity;

public class TemplateChangeSuccessEvent {

    public int code;

}
