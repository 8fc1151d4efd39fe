/*
 * Callbacks for a template screen: the list of missing fonts, messages, download results per font
 * with a code and file, and a Context for font cache lookups.
 */
package com.pelvarex.card.app.ui.meeting.mvp;

import android.content.Context;

import java.io.File;
import java.util.List;

public interface TemplateView {
    void checkFontSuccess(List<String> fontLists);
    void showMsg(String msg);
    void onDownload(String font, int code, File storageFile);
    Context getContexts();
}
