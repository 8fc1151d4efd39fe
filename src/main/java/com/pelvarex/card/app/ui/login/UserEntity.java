/*
 * A serializable holder for a user's id, name, role and tips string.
 */
package com.pelvarex.card.app.ui.login;

import java.io.Serializable;

public class UserEntity implements Serializable {
    public String user_id;
    public String username;
    public String tips;
    public String role;
}
