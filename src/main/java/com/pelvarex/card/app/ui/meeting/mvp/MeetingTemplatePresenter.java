/*
 * Loads template types from the API for a MeetingTemplateView. The request runs with the io_main
 * scheduler composition, passes through judgeListData, and a ProgressObserver bound to the view's
 * context delivers the result. On success an entry with an empty screen type is put at index 0
 * before the list reaches the view. Errors reach the view only as their message.
 */
package com.pelvarex.card.app.ui.meeting.mvp;

import com.pelvarex.card.app.listener.ObserverOnNextListener;
import com.pelvarex.card.app.network.ApiController;
import com.pelvarex.card.app.network.RxSchedulers;
import com.pelvarex.card.app.network.bean.TemplateTypeBean;
import com.pelvarex.card.app.network.observer.ProgressObserver;

import java.util.List;

public class MeetingTemplatePresenter {
    private MeetingTemplateView templateView;

    public MeetingTemplatePresenter(MeetingTemplateView meetingTemplateView) {
        this.templateView = meetingTemplateView;
    }

    public void getMeetingTemplateTypeList() {
        ApiController.getService()
                .getTemplateType()
                .compose(RxSchedulers.io_main())
                .flatMap(ApiController.judgeListData())
                .subscribe(new ProgressObserver(templateView.getContexts(), new ObserverOnNextListener<List<TemplateTypeBean>>() {
                    @Override
                    public void onNext(List<TemplateTypeBean> data) {
                        // The blank entry at index 0 moves every server item down one position in
                        // the list the view receives.
                        TemplateTypeBean templateTypeBean = new TemplateTypeBean();
                        templateTypeBean.setScreenType("");
                        data.add(0, templateTypeBean);
                        templateView.getMeetingTemplateTypeSuccess(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        templateView.showMsg(e.getMessage());
                    }
                }));
    }
}
