/*
 * Plain data holder for a login result, filled through setters and read through getters. It does
 * no validation, so any String field may be null when the producer never set it.
 */
package com.priledor.core.server.login;

/**
 * A channel login: the authorize code the game server verifies, and the user.
 */
public class LoginResponse {

    private String unionUserAccount;
    private String authorizeCode;
    private String unionUserID;
    private String userShowName;
    private String autoLoginToken;
    /**
     * Primitive, so a response that never sets it reads as false, unlike the String fields, which
     * stay null.
     */
    private boolean newUser;

    public String getUnionUserAccount() {
        return unionUserAccount;
    }

    public void setUnionUserAccount(String unionUserAccount) {
        this.unionUserAccount = unionUserAccount;
    }

    public String getAuthorizeCode() {
        return authorizeCode;
    }

    public void setAuthorizeCode(String authorizeCode) {
        this.authorizeCode = authorizeCode;
    }

    public String getUnionUserID() {
        return unionUserID;
    }

    public void setUnionUserID(String unionUserID) {
        this.unionUserID = unionUserID;
    }

    public String getUserShowName() {
        return userShowName;
    }

    public void setUserShowName(String userShowName) {
        this.userShowName = userShowName;
    }

    public String getAutoLoginToken() {
        return autoLoginToken;
    }

    public void setAutoLoginToken(String autoLoginToken) {
        this.autoLoginToken = autoLoginToken;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }
}
