/*
 * Holds the common status fields of a server response as strings and reports whether the response
 * succeeded or carries the token-expired code.
 */
package com.obtalio.tbcommon.base.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class BaseEntity implements Serializable {
    public String success = null;
    public String code = null;
    public String message = null;
    public String enMsg;

    public boolean isReqSuccess() {
        // Either signal is enough: code "200" with success null passes, and so does success "true"
        // with any code. Null fields compare unequal, so both null fails.
        return TextUtils.equals(code,"200")
                || TextUtils.equals(success,"true");
    }


    /**
     * 1101 Token失效
     */
    public boolean isTokenInvalid(){
        return TextUtils.equals(code,"1101");
    }


}
