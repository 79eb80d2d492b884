/*
 * Contract for account-server calls. Every method takes a parameter map and reports asynchronously
 * through a UnionCallBack. The callback is typed where the result has a known shape: LoginResponse
 * for the login and register-then-login flows, UserInfo, Boolean or String. It is raw where only
 * success or a failure message matters. The map keys each call needs are set by the
 * implementation.
 */
package com.priledor.core.interfaces;

import com.priledor.core.common.bean.UserInfo;
import com.priledor.core.server.login.LoginResponse;

import java.util.Map;

/**
 * The channel's account server calls.
 */
public interface IAccountHelper {

    void login(Map<String, Object> map, UnionCallBack<LoginResponse> unionCallBack);

    void register(Map<String, Object> map, UnionCallBack unionCallBack);

    void getRegisterInfo(Map<String, Object> map, UnionCallBack<UserInfo> unionCallBack);

    void checkBindTel(Map<String, Object> map, UnionCallBack<Boolean> unionCallBack);

    void bindTel(Map<String, Object> map, UnionCallBack unionCallBack);

    void requestSMSCode(Map<String, Object> map, UnionCallBack unionCallBack);

    void resetPassword(Map<String, Object> map, UnionCallBack unionCallBack);

    void forgetPassword(Map<String, Object> map, UnionCallBack unionCallBack);

    void verifyPhoneDuplicate(Map<String, Object> map, UnionCallBack unionCallBack);

    void registerOrLoginByVerifyCode(Map<String, Object> map, UnionCallBack<LoginResponse> unionCallBack);

    void registerByPassword(Map<String, Object> map, UnionCallBack<LoginResponse> unionCallBack);

    void getQrCode(Map<String, Object> map, UnionCallBack<String> unionCallBack);

    void registerOrLoginByTelAndVerifyCode(Map<String, Object> map, UnionCallBack<LoginResponse> unionCallBack);
}
