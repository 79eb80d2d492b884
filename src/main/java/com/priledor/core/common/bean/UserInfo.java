/*
 * Holds an account name and a password as plain Strings, with unchecked getters and setters. Both
 * start null.
 */
package com.priledor.core.common.bean;

/**
 * A generated account and its password.
 */
public class UserInfo {

    private String userAccount;
    private String password;

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
