/*
 * Holds server addresses as string constants: three base addresses, plus endpoint addresses made
 * by appending a path to one of them. Pay endpoints use PAY_BASE_URL_HTTPS, the older account and
 * data endpoints use OAUTH_BASE_URL_HTTP_V1, and the OauthNew endpoints use OAUTH_BASE_URL_HTTP.
 * The two OAUTH bases hold the same text, so both groups reach the same host and path prefix, and
 * all three bases use https whatever their names say.
 */
package com.priledor.core.common.constants;

/**
 * Every field is a static final String built only from literals and other such fields, so each one
 * is a compile-time constant that javac copies into the classes that use it; those classes must be
 * recompiled to see a changed value. A base must be declared above any constant that appends to
 * it, because a static field cannot be read by simple name before its declaration. Changing a base
 * changes every endpoint built on it.
 */
public class Url {
    //基础地址(支付环境域名)
    public static final String PAY_BASE_URL_HTTPS = "https://zhifu.gamesdk.example/v1";
    //基础地址（登录等其他需要）
    public static final String OAUTH_BASE_URL_HTTP_V1 = "https://authorize.gamesdk.example/v1";

    //登录接口
    public static final String LOGIN_URL = OAUTH_BASE_URL_HTTP_V1 + "/authorize";
    //注册接口
    public static final String REGISTER_URL = OAUTH_BASE_URL_HTTP_V1 + "/register";
    //重置密码接口
    public static final String RESET_PASSWORD_URL = OAUTH_BASE_URL_HTTP_V1 + "/resetPassword";
    //忘记密码
    public static final String FORGET_PASSWORD_URL = OAUTH_BASE_URL_HTTP_V1 + "/forgetPassword";
    //获取注册信息
    public static final String GET_REGISTER_INFO_URL = OAUTH_BASE_URL_HTTP_V1 + "/randomAccountPw";
    //申请短信验证码
    public static final String REQUEST_SMS_CODE_URL = OAUTH_BASE_URL_HTTP_V1 + "/verifyCode";
    //验证短信验证码
    public static final String CHECK_SMS_CODE_URL = OAUTH_BASE_URL_HTTP_V1 + "/?";
    //绑定手机
    public static final String BIND_TEL_URL = OAUTH_BASE_URL_HTTP_V1 + "/bindTel";
    //激活账号
    public static final String ACTIVATE_URL = OAUTH_BASE_URL_HTTP_V1 + "/activeAccept"; 
    //用户协议
    public static final String PROTOCOL_URL = OAUTH_BASE_URL_HTTP_V1 + "/userCenter/userAgreement";

    //请求订单接口
    public static final String REQUEST_ORDER = PAY_BASE_URL_HTTPS + "/order";
    //请求订单接口
    public static final String REQUEST_ORDER_NEW = PAY_BASE_URL_HTTPS + "/PayNew/order";
    //请求微信或 minipay 支付 URL
    public static final String WECHAT_OR_MINIPAY = PAY_BASE_URL_HTTPS + "/PayNew/paymentsStatus";
    //检测支付状态接口
    public static final String QUERY_ORDER_PAY_STATUS_URL = PAY_BASE_URL_HTTPS + "/PayNew/queryOrderPayStatus";
    //展示支付UI (WEB)
    public static final String SHOW_PAY_UI = PAY_BASE_URL_HTTPS + "/android/paymentUI";


    //数据上报
    public static final String DATA_ANALYSIS_URL = OAUTH_BASE_URL_HTTP_V1 + "/getClickData";
    //获取跑马灯
    public static final String GET_NOTICE_INFO = OAUTH_BASE_URL_HTTP_V1 + "/PackCenterSDK/getEventNotice";
    //得到悬浮Tab
    public static final String GET_FLOATING_TAB_INFO = OAUTH_BASE_URL_HTTP_V1 + "/userCenter/getFloatingTabInfo";
    //获取退出推广
    public static final String GET_EXIT_PUSH = OAUTH_BASE_URL_HTTP_V1 + "/PackCenterSDK/getExitPush";
    //防沉迷上报
    public static final String ANTI_ADDICTION_FOR_PAY = OAUTH_BASE_URL_HTTP_V1 + "/userCenter/antiAddictionForPay";

    //基础地址
    public static final String OAUTH_BASE_URL_HTTP = "https://authorize.gamesdk.example/v1";
    //登录接口
    public static final String OAUTH_NEW_LOGIN_URL = OAUTH_BASE_URL_HTTP + "/OauthNew/clientAuthorize";
    //检测手机号用户是否存在
    public static final String OAUTH_VERIFY_PHONE_URL = OAUTH_BASE_URL_HTTP + "/OauthNew/askWeatherShowUserExisted";
    //手机号密码注册接口
    public static final String OAUTH_REGIST_BY_PASSWORD = OAUTH_BASE_URL_HTTP + "/OauthNew/registerByPassword";
    //手机号+验证码（注册或登陆）
    public static final String OAUTH_REGIST_LOGIN_VERIFY_CODE = OAUTH_BASE_URL_HTTP + "/OauthNew/registerOrLoginByVerifyCode";
    //申请短信验证码
    public static final String OAUTH_GET_VERIFY_CODE = OAUTH_BASE_URL_HTTP + "/OauthNew/verifyCode";
    //忘记密码
    public static final String OAUTH_FORGET_PASSWORD = OAUTH_BASE_URL_HTTP + "/OauthNew/forgetPassword";
    //获得随机帐号密码接口
    public static final String OAUTH_RANDOM_ACCOUNT_PSD = OAUTH_BASE_URL_HTTP + "/OauthNew/randomAccountPw";
    //绑定手机号
    public static final String OAUTH_BIND_TEL = OAUTH_BASE_URL_HTTP + "/OauthNew/bindTel";
    //检测是否需要绑定手机号接口
    public static final String OAUTH_CHECK_BIND_TEL = OAUTH_BASE_URL_HTTP + "/OauthNew/askWeatherShowBindTel";
    //登录使用短信验证码
    public static final String OAUTH_LOGIN_SMS_NEW_URL = OAUTH_BASE_URL_HTTP + "/OauthNew/registerOrLoginByTelAndVerifyCode";
    //注册接口
    public static final String OAUTH_REGISTER = OAUTH_BASE_URL_HTTP + "/OauthNew/register";
    //获取二维码 下载地址接口
    public static final String OAUTH_GET_QR_CODE_URL = OAUTH_BASE_URL_HTTP + "/OauthNew/getAndroidDownloadQrCode";


}
