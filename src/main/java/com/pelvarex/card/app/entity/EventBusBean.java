/*
 * Serializable holder for a meeting id, a template id and an integer code.
 */
package com.pelvarex.card.app.entity;

import java.io.Serializable;

public class EventBusBean implements Serializable {

    public String meetingId;
    public String templateId;
    public int code;
}
