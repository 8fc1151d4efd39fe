package com.pelvarex.card.app.base;

/**
 * The app's view of the reply envelope, with getters over the common fields.
 */
public class ResponseModel<T> extends com.obtalio.tbcommon.data.ResponseModel<T> {

    /**
     * Code "200" or success "true", as BaseEntity counts it.
     */
    public boolean isSuccess() {
        return isReqSuccess();
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getEnMsg() {
        return enMsg;
    }
}
