/*
 * Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.auth), which cannot be had here: signing a client in
 * and out of the in-process hub (see NIMClient).
 */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;

public interface AuthService {
    InvocationFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
