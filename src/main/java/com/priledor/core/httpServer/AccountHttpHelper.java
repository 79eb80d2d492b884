/*
 * Sends account requests as HTTP POSTs through the shared HttpUtil client and turns each JSON
 * reply into a UnionCallBack result. Each handler reads the body once and checks for status 200.
 * It then treats a top-level ret of 1 as success and any other ret as a failure carrying the
 * server's msg text. Results that carry data are built from the reply's content object, which
 * covers the login, the generated account and the phone-binding status, while the other operations
 * pass null to onSuccess. Activation differs from the rest: instead of reporting network, status
 * or parse errors, it waits a second and sends the same request again.
 */
package com.priledor.core.httpServer;

import com.priledor.core.common.bean.UserInfo;
import com.priledor.core.interfaces.IAccountHelper;
import com.priledor.core.interfaces.UnionCallBack;
import com.priledor.core.server.login.LoginResponse;
import com.priledor.core.utils.HttpUtil;
import com.priledor.core.utils.LogUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IAccountHelper with one request per operation. It keeps no state besides the shared
 * instance, so every call depends only on the params map and callback handed in.
 */
public class AccountHttpHelper implements IAccountHelper {

    /**
     * Null until the first getInstance call, then reused for every later call.
     */
    private static AccountHttpHelper sInstance;

    private AccountHttpHelper() {

    }

    /**
     * Builds the single instance lazily on first use; the private constructor makes this the only
     * way to obtain one.
     */
    public static AccountHttpHelper getInstance() {
        if (sInstance == null) {
            sInstance = new AccountHttpHelper();
        }
        return sInstance;
    }

    /**
     * A ret of 1 reports a null success and any other ret reports the server's msg. Only these two
     * outcomes ever reach the callback, since every other case loops back through a delayed
     * resend.
     */
    public void activate(final Map<String, Object> params, final UnionCallBack unionCallBack) {
        HttpUtil.getInstance().post(
                "https://authorize.sdkvendor.example/v1/activeAccept",
                params,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // The exception text is logged before the wait, and nothing is reported to
                        // the callback on this path.
                        LogUtil.w(e.toString());
                        LogUtil.d("activate 网络错误～");
                        // 网络错误时等待一秒后重试
                        try {
                            // Pauses about one second before resending; if the sleep is
                            // interrupted, the stack trace is printed and the resend happens at
                            // once.
                            Thread.sleep(1000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        // Resends with the original params map and callback, so the retry carries
                        // exactly the same request and reports to the same caller.
                        activate(params, unionCallBack);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        LogUtil.d("response = " + response.toString());
                        // OkHttp lets a response body be read only once, so it is kept as a string
                        // for both the log line and the JSON parse below.
                        String responseData = response.body().string();
                        LogUtil.d("response body = " + responseData);
                        // Only status 200 is parsed; any other status goes to the resend branch,
                        // with the status message logged.
                        if (response.code() == 200) {
                            try {
                                // 解析返回的数据
                                JSONObject jsonObject = new JSONObject(responseData);
                                // A missing or non-numeric ret throws JSONException, which lands
                                // in the catch below and resends rather than failing.
                                if (jsonObject.getInt("ret") == 1) {
                                    LogUtil.d("activate success");
                                    unionCallBack.onSuccess(null);
                                } else {
                                    // When ret is not 1, a missing msg field also throws
                                    // JSONException, so such a reply is resent instead of
                                    // reported.
                                    String msg = jsonObject.getString("msg");
                                    unionCallBack.onFailure(msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                LogUtil.d("activate 数据解释错误～");
                                // Applies the same one-second pause and resend as on network
                                // failure, here for a 200 reply whose body is not the expected
                                // JSON.
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e1) {
                                    e1.printStackTrace();
                                }
                                activate(params, unionCallBack);
                            }
                        } else {
                            // The status message is only logged; unlike the other operations, no
                            // error is passed to the callback here.
                            String msg = response.message();
                            LogUtil.d("server response message : " + msg);
                            LogUtil.d("activate 服务器出错了～");
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                            // Resending from inside the response handler means each failed attempt
                            // starts a fresh request with the same params.
                            activate(params, unionCallBack);
                        }
                    }
                }
        );
    }

    /**
     * Posts login credentials and, when ret is 1, builds a LoginResponse from the reply's content
     * object plus the account name sent in the request. A failure ends in onFailure with one of
     * four texts: a fixed network-error text, the server's msg, a fixed parse-error text, or a
     * fixed server-error text for non-200 statuses.
     */
    @Override
    public void login(final Map<String, Object> params, final UnionCallBack<LoginResponse> unionCallBack) {
        HttpUtil.getInstance().post(
                "https://authorize.sdkvendor.example/v1/authorize",
                params,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.w(e.toString());
                        // Transport failures such as no connection or a timeout are reported once,
                        // with no retry, unlike activate.
                        unionCallBack.onFailure("网络错误～");
                    }

                    // OkHttp delivers non-200 replies here rather than to onFailure, so HTTP
                    // errors are handled in the else branch below.
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        LogUtil.d("response = " + response.toString());
                        // Read once up front because the body can be consumed only once; this
                        // method does not log the body.
                        String responseData = response.body().string();
                        if (response.code() == 200) {
                            try {
                                // 解析返回的数据，返回成功时解析其中返回的用户信息
                                JSONObject jsonObject = new JSONObject(responseData);
                                // Success requires ret to be exactly 1; for example, a ret of 0
                                // takes the else branch and forwards msg.
                                if (jsonObject.getInt("ret") == 1) {
                                    JSONObject contentObject = jsonObject.getJSONObject("content");
                                    LoginResponse data = new LoginResponse();
                                    // The account is copied from the request params, not the
                                    // reply, so the caller must have stored it there as a String;
                                    // an absent key leaves it null.
                                    data.setUnionUserAccount((String) params.get("union_user_account"));
                                    // authorize_code and union_user_id must both be present inside
                                    // content; otherwise JSONException sends the fixed parse-error
                                    // text instead of a LoginResponse.
                                    data.setAuthorizeCode(contentObject.getString("authorize_code"));
                                    data.setUnionUserID(contentObject.getString("union_user_id"));
                                    LogUtil.d("UnionSDK login onSuccess");
                                    unionCallBack.onSuccess(data);
                                } else {
                                    String resultMsg = jsonObject.getString("msg");
                                    unionCallBack.onFailure(resultMsg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Covers an unparsable body, a missing ret, content object or
                                // field, and a non-success reply without msg.
                                unionCallBack.onFailure("数据解释错误");
                            }
                        } else {
                            // The HTTP status message is logged but not forwarded; the caller gets
                            // only the fixed server-error text.
                            String msg = response.message();
                            LogUtil.d("server response message : " + msg);
                            // 在onFailure（）中进行异常和错误信息的处理
                            unionCallBack.onFailure("服务器出错了～");
                        }
                    }
                }
        );
    }

    /**
     * Posts registration params. A ret of 1 yields onSuccess(null) because the reply's content is
     * not read, and any other ret forwards msg after logging it.
     */
    @Override
    public void register(final Map<String, Object> params, final UnionCallBack unionCallBack) {
        HttpUtil.getInstance().post(
                "https://authorize.sdkvendor.example/v1/register",
                params,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.w(e.toString());
                        unionCallBack.onFailure("网络错误～");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        LogUtil.d("response = " + response.toString());
                        String responseData = response.body().string();
                        LogUtil.d("response body = " + responseData);
                        if (response.code() == 200) {
                            try {
                                // 解析返回的数据
                                JSONObject jsonObject = new JSONObject(responseData);
                                if (jsonObject.getInt("ret") == 1) {
                                    // Register success passes null, and any content object in the
                                    // reply is ignored.
                                    unionCallBack.onSuccess(null);
                                } else {
                                    String resultMsg = jsonObject.getString("msg");
                                    LogUtil.d("server response msg : " + resultMsg);
                                    unionCallBack.onFailure(resultMsg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                unionCallBack.onFailure("数据解释错误");
                            }
                        } else {
                            String msg = response.message();
                            LogUtil.d("server response message : " + msg);
                            // 在onFailure（）中进行异常和错误信息的处理
                            unionCallBack.onFailure("服务器出错了～");
                        }
                    }
                }
        );
    }

    /**
     * Asks the server for a generated account and password, returned in content as
     * union_user_account and union_password_str and copied into a new UserInfo. Errors produce the
     * same four kinds of failure text as login.
     */
    @Override
    public void getRegisterInfo(final Map<String, Object> params, final UnionCallBack<UserInfo> unionCallBack) {
        HttpUtil.getInstance().post(
                "https://authorize.sdkvendor.example/v1/randomAccountPw",
                params,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.w(e.toString());
                        unionCallBack.onFailure("网络错误～");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        LogUtil.d("response = " + response.toString());
                        String responseData = response.body().string();
                        if (response.code() == 200) {
                            try {
                                // 解析返回的数据，返回成功时解析其中返回的用户信息
                                JSONObject jsonObject = new JSONObject(responseData);
                                if (jsonObject.getInt("ret") == 1) {
                                    JSONObject contentObject = jsonObject.getJSONObject("content");
                                    UserInfo userInfo = new UserInfo();
                                    // Both fields must exist in content; if either is missing, the
                                    // JSONException path reports the parse-error text and no
                                    // partial UserInfo is delivered.
                                    userInfo.setUserAccount(contentObject.getString("union_user_account"));
                                    userInfo.setPassword(contentObject.getString("union_password_str"));
                                    unionCallBack.onSuccess(userInfo);
                                } else {
                                    String resultMsg = jsonObject.getString("msg");
                                    LogUtil.d("server response msg : " + resultMsg);
                                    unionCallBack.onFailure(resultMsg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                unionCallBack.onFailure("数据解释错误");
                            }
                        } else {
                            String msg = response.message();
                            LogUtil.d("server response message : " + msg);
                            // 在onFailure（）中进行异常和错误信息的处理
                            unionCallBack.onFailure("服务器出错了～");
                        }
                    }
                }
        );
    }

    /**
     * Asks whether a phone is bound and reports the answer as a Boolean through onSuccess. A ret
     * other than 1 is a failure, not a false result.
     */
    @Override
    public void checkBindTel(final Map<String, Object> params, final UnionCallBack<Boolean> unionCallBack) {
        HttpUtil.getInstance().post(
                "https://authorize.sdkvendor.example/v1/checkTelBind",
                params,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.w(e.toString());
                        unionCallBack.onFailure("网络错误～");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        LogUtil.d("response = " + response.toString());
                        String responseData = response.body().string();
                        LogUtil.d("response body = " + responseData);
                        if (response.code() == 200) {
                            try {
                                // 解析返回的数据
                                JSONObject jsonObject = new JSONObject(responseData);
                                // ret is read once into a local and compared to 1, as in the other
                                // handlers.
                                int ret = jsonObject.getInt("ret");
                                if (ret == 1) {
                                    JSONObject contentObject = jsonObject.getJSONObject("content");
                                    // Any is_bind value other than 1 counts as unbound: 1 gives
                                    // true, while 0 or 2 both give false. A missing is_bind throws
                                    // and is reported as the parse-error text.
                                    int resultTelStatus = contentObject.getInt("is_bind");
                                    if (resultTelStatus == 1) {
                                        unionCallBack.onSuccess(true);
                                    } else {
                                        unionCallBack.onSuccess(false);
                                    }
                                } else {
                                    String resultMsg = jsonObject.getString("msg");
                                    unionCallBack.onFailure(resultMsg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                unionCallBack.onFailure("数据解释错误");
                            }
                        } else {
                            String msg = response.message();
                            LogUtil.d("server response message : " + msg);
                            // 在onFailure（）中进行异常和错误信息的处理
                            unionCallBack.onFailure("服务器出错了～");
                        }
                    }
                }
        );
    }

    /**
     * Binds a phone using the given params; success carries no data, and a ret other than 1
     * forwards msg.
     */
    @Override
    public void bindTel(final Map<String, Object> params, final UnionCallBack unionCallBack) {
        HttpUtil.getInstance().post(
                "https://authorize.sdkvendor.example/v1/bindTel",
                params,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.w(e.toString());
                        unionCallBack.onFailure("网络错误～");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        LogUtil.d("response = " + response.toString());
                        String responseData = response.body().string();
                        LogUtil.d("response body = " + responseData);
                        if (response.code() == 200) {
                            try {
                                // 解析返回的数据
                                JSONObject jsonObject = new JSONObject(responseData);
                                if (jsonObject.getInt("ret") == 1) {
                                    unionCallBack.onSuccess(null);
                                } else {
                                    String resultMsg = jsonObject.getString("msg");
                                    unionCallBack.onFailure(resultMsg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                unionCallBack.onFailure("数据解释错误");
                            }
                        } else {
                            String msg = response.message();
                            LogUtil.d("server response message : " + msg);
                            // 在onFailure（）中进行异常和错误信息的处理
                            unionCallBack.onFailure("服务器出错了～");
                        }
                    }
                }
        );
    }

    /**
     * Requests an SMS verification code; the reply's content is ignored and success is reported
     * with null.
     */
    @Override
    public void requestSMSCode(final Map<String, Object> params, final UnionCallBack unionCallBack) {
        HttpUtil.getInstance().post(
                "https://authorize.sdkvendor.example/v1/verifyCode",
                params,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.w(e.toString());
                        unionCallBack.onFailure("网络错误～");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        LogUtil.d("response = " + response.toString());
                        String responseData = response.body().string();
                        LogUtil.d("response body = " + responseData);
                        if (response.code() == 200) {
                            try {
                                // 解析返回的数据
                                JSONObject jsonObject = new JSONObject(responseData);
                                if (jsonObject.getInt("ret") == 1) {
                                    unionCallBack.onSuccess(null);
                                } else {
                                    String resultMsg = jsonObject.getString("msg");
                                    unionCallBack.onFailure(resultMsg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                unionCallBack.onFailure("数据解释错误");
                            }
                        } else {
                            // The fixed server-error text passed here for non-200 statuses differs
                            // in wording from the one the other handlers send.
                            String msg = response.message();
                            LogUtil.d("server response message : " + msg);
                            // 在onFailure（）中进行异常和错误信息的处理
                            unionCallBack.onFailure("服务器错误～");
                        }
                    }
                }
        );
    }

    public void checkSMSCode(final Map<String, Object> params) {
        HttpUtil.getInstance().post(
                "https://authorize.sdkvendor.example/v1/?",
                params,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.w(e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        LogUtil.d("response = " + response.toString());
                        LogUtil.d("response body = " + response.body().string());
                    }
                }
        );
    }

    /**
     * Posts the password-reset params; like bindTel, it reports only success or a failure text,
     * with no result object.
     */
    @Override
    public void resetPassword(final Map<String, Object> params, final UnionCallBack unionCallBack) {
        HttpUtil.getInstance().post(
                "https://authorize.sdkvendor.example/v1/resetPassword",
                params,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.w(e.toString());
                        unionCallBack.onFailure("网络错误～");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        LogUtil.d("response = " + response.toString());
                        String responseData = response.body().string();
                        LogUtil.d("response body = " + responseData);
                        if (response.code() == 200) {
                            try {
                                // 解析返回的数据
                                JSONObject jsonObject = new JSONObject(responseData);
                                if (jsonObject.getInt("ret") == 1) {
                                    unionCallBack.onSuccess(null);
                                } else {
                                    String resultMsg = jsonObject.getString("msg");
                                    unionCallBack.onFailure(resultMsg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                unionCallBack.onFailure("数据解释错误");
                            }
                        } else {
                            String msg = response.message();
                            LogUtil.d("server response message : " + msg);
                            // 在onFailure（）中进行异常和错误信息的处理
                            unionCallBack.onFailure("服务器出错了～");
                        }
                    }
                }
        );
    }

    /**
     * Posts the forgotten-password params. A ret other than 1 logs msg before passing it to
     * onFailure, and success passes null.
     */
    @Override
    public void forgetPassword(final Map<String, Object> params, final UnionCallBack unionCallBack) {
        HttpUtil.getInstance().post(
                "https://authorize.sdkvendor.example/v1/forgetPassword",
                params,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.w(e.toString());
                        unionCallBack.onFailure("网络错误～");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        LogUtil.d("response = " + response.toString());
                        String responseData = response.body().string();
                        LogUtil.d("response body = " + responseData);
                        if (response.code() == 200) {
                            try {
                                // 解析返回的数据
                                JSONObject jsonObject = new JSONObject(responseData);
                                if (jsonObject.getInt("ret") == 1) {
                                    unionCallBack.onSuccess(null);
                                } else {
                                    String resultMsg = jsonObject.getString("msg");
                                    LogUtil.d("server response msg : " + resultMsg);
                                    unionCallBack.onFailure(resultMsg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                unionCallBack.onFailure("数据解释错误");
                            }
                        } else {
                            String msg = response.message();
                            LogUtil.d("server response message : " + msg);
                            // 在onFailure（）中进行异常和错误信息的处理
                            unionCallBack.onFailure("服务器出错了～");
                        }
                    }
                }
        );
    }

    @Override
    public void verifyPhoneDuplicate(Map<String, Object> params, UnionCallBack unionCallBack) {

    }

    @Override
    public void registerOrLoginByVerifyCode(Map<String, Object> params, UnionCallBack<LoginResponse> callBack) {

    }

    @Override
    public void registerByPassword(Map<String, Object> params, UnionCallBack<LoginResponse> callBack) {

    }

    @Override
    public void getQrCode(Map<String, Object> params, UnionCallBack<String> callBack) {

    }

    @Override
    public void registerOrLoginByTelAndVerifyCode(Map<String, Object> params, UnionCallBack<LoginResponse> callBack) {

    }
}
