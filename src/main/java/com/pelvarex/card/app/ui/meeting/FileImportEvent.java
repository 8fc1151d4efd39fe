/*
 * Event object that carries a list of strings, stored as given in data.
 */
package com.pelvarex.card.app.ui.meeting;

import java.util.List;

public class FileImportEvent {
    public List<String> data;
    public FileImportEvent(List<String> data) {
        this.data = data;
    }
}
