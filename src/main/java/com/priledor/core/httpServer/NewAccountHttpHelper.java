/*
 * Wraps account operations (password login, registration, generated credentials, phone binding
 * checks, SMS codes, password recovery, verification-code login and a download QR code) as
 * asynchronous POSTs through the shared BHttpUtil client, and turns each JSON reply into a
 * UnionCallBack result. Every reply uses one envelope: an integer "ret" equal to 1 means success,
 * with data under "content", and any other value carries a "msg" text. Login-style replies go
 * through handlerLoginSucResult and plain yes/no operations through commonSusResponse. The
 * remaining operations parse their replies inline, and request failures map to the fixed error
 * texts below.
 */
package com.priledor.core.httpServer;

import android.text.TextUtils;

import com.priledor.core.common.bean.UserInfo;
import com.priledor.core.interfaces.IAccountHelper;
import com.priledor.core.interfaces.UnionCallBack;
import com.priledor.core.server.login.LoginResponse;
import com.priledor.core.utils.BCallback;
import com.priledor.core.utils.BHttpUtil;
import com.priledor.core.utils.LogUtil;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewAccountHttpHelper implements IAccountHelper {

    /**
     * Callers receive these texts through onFailure: ERROR_NET_EXCEPTION when the request itself
     * fails, ERROR_DATA_ANALAYSIS when a reply cannot be parsed, ERROR_NET_EXCEPTION_O for an
     * empty server msg.
     */
    public static final String ERROR_DATA_ANALAYSIS = "数据解析失败";
    public static final String ERROR_NET_EXCEPTION = "网络错误～";
    public static final String ERROR_NET_EXCEPTION_O = "网络异常";

    /**
     * Created lazily by getInstance and reused afterwards.
     */
    private static NewAccountHttpHelper mInstance;

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test stops two threads that both saw null from each building one. The lock is taken on
     * BHttpUtil.class rather than on this class.
     */
    public static NewAccountHttpHelper getInstance() {
        if (mInstance == null) {
            synchronized (BHttpUtil.class) {
                if (mInstance == null) {
                    mInstance = new NewAccountHttpHelper();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void login(Map<String, Object> map, final UnionCallBack<LoginResponse> unionCallBack) {
        // The account stored in the result comes from the map key "union_user_account", not from
        // the reply. The map is read inside the callback after post returns, so the caller must
        // leave it unchanged until the reply arrives, and that value must be a String or null for
        // the cast.
        BHttpUtil.getInstance().post("https://api.gamesdk.example/v1/OauthNew/clientAuthorize", map, new BCallback() {
            @Override
            public void onFailure(IOException e) {
                // Login is the only operation here that logs the IOException before reporting the
                // fixed network text.
                LogUtil.w(e.toString());
                unionCallBack.onFailure(ERROR_NET_EXCEPTION);
            }

            @Override
            public void onResponse(String response) {
                handlerLoginSucResult(response, (String) map.get("union_user_account"), unionCallBack);
            }
        });
    }

    @Override
    public void register(Map<String, Object> map, final UnionCallBack unionCallBack) {
        BHttpUtil.getInstance().post("https://api.gamesdk.example/v1/OauthNew/register", map, new BCallback() {
            @Override
            public void onFailure(IOException e) {
                unionCallBack.onFailure(ERROR_NET_EXCEPTION);
            }

            @Override
            public void onResponse(String response) {
                // On ret 1 the callback receives Boolean true and the reply's "content" is
                // ignored.
                commonSusResponse(response, unionCallBack);
            }
        });
    }

    @Override
    public void getRegisterInfo(Map<String, Object> map, final UnionCallBack<UserInfo> unionCallBack) {
        BHttpUtil.getInstance().post("https://api.gamesdk.example/v1/OauthNew/randomAccountPw", map, new BCallback() {

            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsObj = new JSONObject(s);
                    // getInt throws JSONException when "ret" is missing or not numeric, so such
                    // replies reach the catch and report ERROR_DATA_ANALAYSIS. The optString calls
                    // below yield "" for absent fields instead of failing.
                    int rs = jsObj.getInt("ret");
                    if (rs == 1) {
                        JSONObject jsContent = jsObj.getJSONObject("content");
                        UserInfo userInfo = new UserInfo();
                        userInfo.setUserAccount(jsContent.optString("union_user_account"));
                        userInfo.setPassword(jsContent.optString("union_password_str"));
                        unionCallBack.onSuccess(userInfo);
                    } else {
                        // getString throws when "msg" is absent, so that case becomes a parse
                        // failure rather than the empty-msg fallback.
                        String msg = jsObj.getString("msg");
                        unionCallBack.onFailure(TextUtils.isEmpty(msg) ? ERROR_NET_EXCEPTION_O : msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    unionCallBack.onFailure(ERROR_DATA_ANALAYSIS);
                }
            }

            @Override
            public void onFailure(IOException e) {
                unionCallBack.onFailure(ERROR_NET_EXCEPTION);
            }
        });
    }

    @Override
    public void checkBindTel(Map<String, Object> map, final UnionCallBack<Boolean> unionCallBack) {
        BHttpUtil.getInstance().post("https://api.gamesdk.example/v1/OauthNew/askWeatherShowBindTel", map, new BCallback() {

            @Override
            public void onResponse(String s) {
                try {
                    LogUtil.d(s);
                    JSONObject jsObj = new JSONObject(s);
                    int rs = jsObj.getInt("ret");
                    if (rs == 1) {
                        JSONObject jsContent = jsObj.getJSONObject("content");
                        // optBoolean gives false when "show_bind_tel" is missing or not a boolean.
                        unionCallBack.onSuccess(jsContent.optBoolean("show_bind_tel"));
                    } else {
                        String msg = jsObj.getString("msg");
                        unionCallBack.onFailure(TextUtils.isEmpty(msg) ? ERROR_NET_EXCEPTION_O : msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    unionCallBack.onFailure(ERROR_DATA_ANALAYSIS);
                }
            }

            @Override
            public void onFailure(IOException e) {
                unionCallBack.onFailure(ERROR_NET_EXCEPTION);
            }
        });
    }

    @Override
    public void bindTel(Map<String, Object> map, final UnionCallBack unionCallBack) {
        BHttpUtil.getInstance().post("https://api.gamesdk.example/v1/OauthNew/bindTel", map, new BCallback() {
            @Override
            public void onFailure(IOException e) {
                unionCallBack.onFailure(ERROR_NET_EXCEPTION);
            }

            @Override
            public void onResponse(String response) {
                commonSusResponse(response, unionCallBack);
            }
        });
    }

    @Override
    public void requestSMSCode(Map<String, Object> map, final UnionCallBack unionCallBack) {
        BHttpUtil.getInstance().post("https://api.gamesdk.example/v1/OauthNew/verifyCode", map, new BCallback() {
            @Override
            public void onFailure(IOException e) {
                unionCallBack.onFailure(ERROR_NET_EXCEPTION);
            }

            @Override
            public void onResponse(String response) {
                commonSusResponse(response, unionCallBack);
            }
        });
    }

    @Override
    public void resetPassword(Map<String, Object> map, UnionCallBack unionCallBack) {

    }

    @Override
    public void forgetPassword(Map<String, Object> map, final UnionCallBack unionCallBack) {
        BHttpUtil.getInstance().post("https://api.gamesdk.example/v1/OauthNew/forgetPassword", map, new BCallback() {
            @Override
            public void onFailure(IOException e) {
                unionCallBack.onFailure(ERROR_NET_EXCEPTION);
            }

            @Override
            public void onResponse(String response) {
                commonSusResponse(response, unionCallBack);
            }
        });
    }

    @Override
    public void verifyPhoneDuplicate(Map<String, Object> map, final UnionCallBack unionCallBack) {
        BHttpUtil.getInstance().post("https://api.gamesdk.example/v1/OauthNew/askWeatherShowUserExisted", map, new BCallback() {

            @Override
            public void onResponse(String s) {
                try {
                    LogUtil.d(s);
                    JSONObject jsObj = new JSONObject(s);
                    int rs = jsObj.getInt("ret");
                    if (rs == 1) {
                        JSONObject jsContent = jsObj.getJSONObject("content");
                        // The untyped callback receives a Boolean taken from "show_user_existed",
                        // which is false when that key is absent.
                        unionCallBack.onSuccess(jsContent.optBoolean("show_user_existed"));
                    } else {
                        String msg = jsObj.getString("msg");
                        unionCallBack.onFailure(TextUtils.isEmpty(msg) ? ERROR_NET_EXCEPTION_O : msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    unionCallBack.onFailure(ERROR_DATA_ANALAYSIS);
                }
            }

            @Override
            public void onFailure(IOException e) {
                unionCallBack.onFailure(ERROR_NET_EXCEPTION);
            }
        });
    }

    @Override
    public void registerOrLoginByVerifyCode(final Map<String, Object> map, final UnionCallBack<LoginResponse> callBack) {
        BHttpUtil.getInstance().post("https://api.gamesdk.example/v1/OauthNew/registerOrLoginByVerifyCode", map, new BCallback() {
            @Override
            public void onFailure(IOException e) {
                callBack.onFailure(ERROR_NET_EXCEPTION);
            }

            @Override
            public void onResponse(String response) {
                // The phone number under "tel_num" is recorded as the account for this login.
                handlerLoginSucResult(response, (String) map.get("tel_num"), callBack);
            }
        });
    }

    // 登录或注册接口
    @Override
    public void registerByPassword(final Map<String, Object> map, final UnionCallBack<LoginResponse> callBack) {
        BHttpUtil.getInstance().post("https://api.gamesdk.example/v1/OauthNew/registerByPassword", map, new BCallback() {
            @Override
            public void onFailure(IOException e) {
                callBack.onFailure(ERROR_NET_EXCEPTION);
            }

            @Override
            public void onResponse(String response) {
                handlerLoginSucResult(response, (String) map.get("tel_num"), callBack);
            }
        });
    }

    /**
     * Builds a LoginResponse from a login-style reply. Only "authorize_code" is required, because
     * getString throws without it, so no success is reported without a code. The other fields
     * default to "" when absent, and the account is supplied by the caller instead of being read
     * from the reply.
     */
    private void handlerLoginSucResult(String response, String userAccount, UnionCallBack<LoginResponse> unionCallBack) {
        try {
            JSONObject jsObj = new JSONObject(response);
            int rs = jsObj.getInt("ret");
            if (rs == 1) {
                JSONObject jsContent = jsObj.getJSONObject("content");
                LoginResponse loginResponse = new LoginResponse();
                loginResponse.setUnionUserAccount(userAccount);
                loginResponse.setAuthorizeCode(jsContent.getString("authorize_code"));
                loginResponse.setUserShowName(jsContent.optString("user_show_name"));
                loginResponse.setAutoLoginToken(jsContent.optString("auto_login_token"));
                loginResponse.setUnionUserID(jsContent.optString("union_user_id"));
                LogUtil.d("UnionSDK login onSuccess");
                unionCallBack.onSuccess(loginResponse);
            } else {
                String msg = jsObj.getString("msg");
                // A ret of 500 or an empty msg is reported with the generic text. For example,
                // {"ret":500,"msg":"x"} gives ERROR_NET_EXCEPTION_O, while {"ret":0,"msg":"bad
                // pw"} passes "bad pw" through.
                unionCallBack.onFailure(TextUtils.isEmpty(msg)||rs == 500 ? ERROR_NET_EXCEPTION_O : msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            unionCallBack.onFailure(ERROR_DATA_ANALAYSIS);
        }
    }

    /**
     * Shared by register, bindTel, requestSMSCode and forgetPassword, whose replies only signal
     * success. It logs the raw body, then reports true on ret 1 or the server msg otherwise, with
     * no content read.
     */
    private void commonSusResponse(String response, UnionCallBack unionCallBack) {
        try {
            LogUtil.d(response);
            JSONObject jsObj = new JSONObject(response);
            int rs = jsObj.getInt("ret");
            if (rs == 1) {
                unionCallBack.onSuccess(true);
            } else {
                String msg = jsObj.getString("msg");
                unionCallBack.onFailure(TextUtils.isEmpty(msg) ? ERROR_NET_EXCEPTION_O : msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            unionCallBack.onFailure(ERROR_DATA_ANALAYSIS);
        }
    }

    /**
     * 获取安卓下载二维码
     */
    @Override
    public void getQrCode(Map<String, Object> map, final UnionCallBack<String> callBack) {
        BHttpUtil.getInstance().post("https://api.gamesdk.example/v1/OauthNew/getAndroidDownloadQrCode", map, new BCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // optInt and optString do not throw, so a missing "ret" reads as 0 and takes
                    // the failure branch with the generic text. Only a body that is not a JSON
                    // object reaches the catch, which reports its own text instead of
                    // ERROR_DATA_ANALAYSIS.
                    int ret = object.optInt("ret");
                    String msg = object.optString("msg");
                    if (ret == 1) {
                        JSONObject js = object.optJSONObject("content");
                        String download_qrcode = js.optString("download_qrcode");
                        // A null callback is tolerated here, whereas the other operations call it
                        // without checking.
                        if (callBack != null) {
                            callBack.onSuccess(download_qrcode);
                        }
                    } else {
                        if (callBack != null) {
                            callBack.onFailure(TextUtils.isEmpty(msg) ? ERROR_NET_EXCEPTION_O : msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callBack != null) {
                        callBack.onFailure("数据异常");
                    }
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (callBack != null) {
                    // A request failure is reported with ERROR_NET_EXCEPTION_O here, where the
                    // other operations use ERROR_NET_EXCEPTION.
                    callBack.onFailure(ERROR_NET_EXCEPTION_O);
                }
            }
        });
    }

    /**
     * 手机号加验证码注册或登录
     */
    @Override
    public void registerOrLoginByTelAndVerifyCode(final Map<String, Object> map, final UnionCallBack<LoginResponse> callBack) {
        // Unlike handlerLoginSucResult, "authorize_code" is optional here (optString), ret 500
        // gets no special text, and "is_new_user" is copied so the caller can tell a fresh
        // registration from a login.
        BHttpUtil.getInstance().post("https://api.gamesdk.example/v1/OauthNew/registerOrLoginByTelAndVerifyCode", map, new BCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    int ret = object.optInt("ret");
                    String msg = object.optString("msg");
                    if (ret == 1) {
                        JSONObject js = object.optJSONObject("content");
                        LoginResponse loginResponse = new LoginResponse();
                        loginResponse.setAuthorizeCode(js.optString("authorize_code"));
                        loginResponse.setAutoLoginToken(js.optString("auto_login_token"));
                        loginResponse.setUserShowName(js.optString("user_show_name"));
                        loginResponse.setUnionUserID(js.optString("union_user_id"));
                        loginResponse.setNewUser(js.optBoolean("is_new_user"));
                        // The account is the phone number the caller sent under "tel_num".
                        loginResponse.setUnionUserAccount((String) map.get("tel_num"));
                        if (callBack != null) {
                            callBack.onSuccess(loginResponse);
                        }
                    } else {
                        if (callBack != null) {
                            callBack.onFailure(TextUtils.isEmpty(msg) ? ERROR_NET_EXCEPTION_O : msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callBack != null) {
                        callBack.onFailure("数据异常");
                    }
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (callBack != null) {
                    callBack.onFailure(ERROR_NET_EXCEPTION_O);
                }
            }
        });
    }
}
