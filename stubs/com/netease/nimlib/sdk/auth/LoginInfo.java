/* Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.auth), which cannot be had here: an account and its token (the hub takes any token). */
package com.netease.nimlib.sdk.auth;

public class LoginInfo {
    private final String account;

    public LoginInfo(String account, String token) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }
}
