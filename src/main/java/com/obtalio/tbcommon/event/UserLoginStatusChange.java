/*
 * Event carrying one login flag, fixed at construction and exposed read-only.
 */
package com.obtalio.tbcommon.event;

public class UserLoginStatusChange {
    private boolean isLogin;

    public UserLoginStatusChange(final boolean isLogin) {
        this.isLogin = isLogin;
    }

    public boolean isLogin() {
        return isLogin;
    }
}
