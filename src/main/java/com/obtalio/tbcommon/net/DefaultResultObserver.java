/*
 * Observer for BaseEntity responses that ignores the result; the no-argument constructor turns off
 * both server-message and error toasts.
 */
package com.obtalio.tbcommon.net;

import com.obtalio.tbcommon.base.entity.BaseEntity;

public class DefaultResultObserver extends BaseResultObserver<BaseEntity> {

    public DefaultResultObserver() {
        this(false, false);
    }

    public DefaultResultObserver(boolean isToastTip, boolean isShowErrorToast) {
        super(isToastTip, isShowErrorToast);
    }

    @Override
    protected void onRequestComplete(BaseEntity data) {
    }
}
