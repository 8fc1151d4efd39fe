/*
 * Callbacks MeetingTemplatePresenter uses to deliver the template type list or an error message,
 * and to get a Context for its progress observer.
 */
package com.pelvarex.card.app.ui.meeting.mvp;

import android.content.Context;

import com.pelvarex.card.app.network.bean.TemplateTypeBean;

import java.util.List;

public interface MeetingTemplateView {
    void getMeetingTemplateTypeSuccess(List<TemplateTypeBean> list);
    Context getContexts();
    void showMsg(String msg);
}
