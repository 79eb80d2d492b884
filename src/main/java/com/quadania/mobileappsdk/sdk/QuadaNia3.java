/*
 * Sends two version-3 server requests through ZTHttpService: an account login ("convert") request
 * and an order-creation request, each answered through async callbacks. Parameters come from
 * device info, the shared IZTLibBase user and pay info, and caller-supplied maps or ZTPayInfo.
 * Results are reported through listener callbacks or through numbered sendMessage calls on the
 * IZTLibBase passed in. A successful login stores auth_code in shared prefs, and the pay request
 * later reads it back from there, so a login must succeed first for auth_code to be filled. Every
 * callback in both flows calls dismiss() before it reports its result.
 */
package com.quadania.mobileappsdk.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTDeviceInfo;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.mobileappsdk.common.ZTProgressUtil;
import com.quadania.mobileappsdk.common.ZTPromoterUtils;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.RequestParams;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.sdk.view.ConfirmDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Version 3 of the login-conversion and order-creation flows. A single mProgress field is shared
 * by both flows, so each flow closes a dialog still showing before it replaces the reference.
 */
public class QuadaNia3 implements QuadaNiaListener{
	
	/**
	 * Reused by both flows; dismiss() acts on whatever dialog this references when a callback
	 * runs, which is not necessarily the one shown for that request.
	 */
	private ProgressDialog mProgress;
	
	@Override
	public int getCurrentVersion() {
		// Version number by which this implementation identifies itself through QuadaNiaListener.
		return 3;
	}
	
	@Override
	public String getPayUrl() {
		// Order endpoint: the configured V3 order base URL with "/service/create" appended.
		return ZTConsts.Config.CONFIG_V3_CREATE_ORDER_URL+"/service/create";
	}
	
	@Override
	public String getConvertUrl() {
		// Login endpoint: the configured V3 login base URL with "/api/account/login" appended.
		return ZTConsts.Config.CONFIG_V3_LOGIN_URL + "/api/account/login";
	}
	
	/**
	 * Collects device and channel fields, merges the caller's extraMap entries, optionally shows a
	 * logging-in dialog, then passes everything to the private overload that sends the request. It
	 * returns right away; results arrive only through the listener or ztBase.
	 */
	@Override
	public void convertAccount(final Activity mActivity, final IZTLibBase ztBase,
			final HashMap<String, Object> extraMap,
			final HashMap<String, Boolean> controlSuccessMap,
			final ZTConvertSimple listener) {
		ZTGiantCommonUtils.ZTLog.d("convertAccount", "开始登陆。。。");
		RequestParams params = new RequestParams();
		// adapter is sent only when the shared instance reports a non-empty value.
		if (!TextUtils.isEmpty(IZTLibBase.getInstance().getAdapter())){
			params.put("adapter", IZTLibBase.getInstance().getAdapter());
		}
		params.put("channel", String.valueOf(IZTLibBase.getInstance().getPlatform()));
		params.put("device_type", ZTDeviceInfo.getInstance().getDeviceModel());
		params.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
		params.put("ip", ZTDeviceInfo.getInstance().getAppIp());
		params.put("mac", ZTDeviceInfo.getInstance().getAppMac());
		params.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
		params.put("os_type", "android");
		params.put("device_memory", ZTDeviceUtil.getTotalMemoryFormat(mActivity));
		params.put("storage_memory",ZTDeviceUtil.getAvailableInternalStorgeSize());
		params.put("sd_storage_memory",ZTDeviceUtil.getAvailableExternalStorgeSize());
		params.put("os_version",ZTDeviceUtil.getOsVersion());

		// With a non-null "params_self" entry, every entry whose value is non-null and non-empty
		// as text is copied under its own key, overriding any default set above with the same
		// name. The params_self key is then removed. Example: {params_self:true, channel:"7"}
		// sends channel "7" and no params_self.
		if (extraMap.containsKey("params_self") && extraMap.get("params_self") != null) {
			for (String key : extraMap.keySet()) {
				if (extraMap.get(key) != null && !TextUtils.isEmpty(extraMap.get(key)+"")){
					params.put(key, extraMap.get(key)+"");
				}
			}
			params.remove("params_self");
		}else {
			// Otherwise token is sent as session_id and openid as account; string concatenation
			// turns a null value into the text "null".
			if (extraMap.containsKey("token")) {
				params.put("session_id", extraMap.get("token") + "");
			}
			if (extraMap.containsKey("openid")) {
				params.put("account", extraMap.get("openid") + "");
			}

			if (extraMap != null && extraMap.size() > 0){
				// The other keys are copied as in the params_self branch; token and openid are
				// skipped so they are not sent a second time under their own names.
				for (String key : extraMap.keySet()) {
					if (!"token".equals(key) && !"openid".equals(key)){
						if (extraMap.get(key) != null && !TextUtils.isEmpty(extraMap.get(key)+"")){
							params.put(key, extraMap.get(key)+"");
						}
					}
				}
			}
		}

		// The dialog is shown only when controlSuccessMap is non-null and lacks
		// "isVisiableProgress". Any exception while showing it is logged and ignored, so the
		// request is still sent.
		if (controlSuccessMap != null && !controlSuccessMap.containsKey("isVisiableProgress")) {
			try {
				ZTGiantCommonUtils.ZTLog.d("convertAccount ", " mProgress 是否在主线程： " + (Thread.currentThread() == Looper.getMainLooper().getThread()));
				if (mProgress !=null && mProgress.isShowing()){
					mProgress.dismiss();
				}
				mProgress = ZTProgressUtil.show(mActivity, "", mActivity.getString(ResourceUtil.getStringId(mActivity,"evvenia_base_string_logining")));
				ZTGiantCommonUtils.ZTLog.d("convertAccount ", " mProgress success ");
			} catch (Exception e) {
				ZTGiantCommonUtils.ZTLog.d("convertAccount ", " mProgress exception");
			}
		}
		// Params are complete at this point; the overload only sends them and handles the reply.
		convertAccount(mActivity, ztBase, extraMap, controlSuccessMap, listener, params);
	}
	
	private void convertAccount(final Activity mActivity, final IZTLibBase ztBase,
			final HashMap<String, Object> extraMap,
			final HashMap<String, Boolean> controlSuccessMap,
			final ZTConvertSimple listener, RequestParams params) {
		ZTHttpService.get().url(getConvertUrl()).addParams(params).enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>(){
			@Override
			public void onSuccess(ZTHttpBaseBean ztHttpBaseBean) {
				super.onSuccess(ztHttpBaseBean);
				String response = ztHttpBaseBean.rawResponse;
				int statusCode = ztHttpBaseBean.errorCode;

				// errorCode 412 gets its own branch: the body's "detail" text, or the default tip
				// string when it has none, goes through ZTException.ServerFail and is shown in a
				// ConfirmDialog. The listener is not called on this branch.
				if (statusCode == 412) {
					dismiss(mActivity);
					try {
						String detail = mActivity.getString(ResourceUtil.getStringId(mActivity,"evvenia_base_check_support_tips"));
						if (!TextUtils.isEmpty(response)) {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("detail")) {
								detail = jsonObject.getString("detail");
							}
						}
						detail = ZTException.ServerFail(detail, statusCode);
						showSupportDialog(mActivity, detail);
					} catch (JSONException e2) {
						e2.printStackTrace();
						// A body that is not JSON still shows the default tip.
						showSupportDialog(mActivity, ZTException.ServerFail(mActivity.getString(ResourceUtil.getStringId(mActivity,"evvenia_base_check_support_tips")), statusCode));
					}
				} else {
					ZTGiantCommonUtils.ZTLog.d("convertAccount", "登陆返回数据");
					dismiss(mActivity);

					try {
						if (!TextUtils.isEmpty(response)) {
							JSONObject json_data = new JSONObject(response);
							// A missing "code" is treated as failure (-1). An empty or unreadable
							// response body reaches the listener's onFailure.
							int code = -1;
							if (json_data.has("code")) {
								code = json_data.getInt("code");
							}

							// Only code 0 counts as a successful login; ParseJson.parseJson3 turns
							// the body into the ZTSDK handed to the listener.
							if (code == 0) {
								ZTSDK sdk = ParseJson.parseJson3(json_data);

								// auth_code is persisted here because payQuadaNia later reads it
								// back from shared prefs.
								ZTSharedPrefs.putPair(mActivity,
										"account", sdk.account);
								ZTSharedPrefs.putPair(mActivity,
										"auth_code", sdk.auth_code);


								// 渠道未指定accid时，使用服务器返回的uid作为accid
								if (controlSuccessMap == null || !controlSuccessMap.containsKey("accid")) {
									IZTLibBase.getUserInfo().set("accid", sdk.uid);
								}

								// Login message: errcode 0, the action name, the channel, the
								// accid now in user info, a fixed account label, the token, and
								// device fields.
								ZTMessage msg = new ZTMessage();
								msg.errcode = 0;
								msg.put("action", "login");
								msg.put("channel",
										IZTLibBase.getInstance().getPlatform());
								msg.put("accid", IZTLibBase.getUserInfo()
										.get("accid"));
								msg.put("account",
										"默认账号");
								msg.put("token", sdk.token);
								// A failure to read the device model is ignored so the message is
								// still built.
								try{
									msg.put("mobile_type", ZTDeviceInfo.getInstance().getDeviceModel());
								} catch (Exception e){

								}
								// gaplay签名标签
								String gaplay = IZTLibBase.getUserInfo().get("gaplaySignSwitch");
								// gaplaySign and viewName are added only when user info
								// gaplaySignSwitch is exactly "1" and the response contains
								// gaplaySign.
								if (!TextUtils.isEmpty(gaplay) && gaplay.equals("1")) {
									// 开启签名标签
									if (json_data.has("gaplaySign")) {
										String gaplaySign = json_data.optString("gaplaySign");
										msg.put("gaplaySign", gaplaySign);
                                        msg.put("viewName", sdk.account);
									}
								}

								// 记录一下当前系统的ip, mac等设备信息
								msg.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
								msg.put("ip", ZTDeviceInfo.getInstance().getAppIp());
								msg.put("mac", ZTDeviceInfo.getInstance().getAppMac());
								msg.put("account_3rd", sdk.account_3rd);

								// With "send_message" in controlSuccessMap, the message is
								// attached to sdk.message and only the listener is called.
								// Otherwise the listener is called first, then
								// ztBase.sendMessage(1, msg).
								if (controlSuccessMap != null && controlSuccessMap.containsKey("send_message")) {
									sdk.message = msg;
									if (listener != null){
										listener.onSuccess(sdk, ztBase);
									}
								} else {
									if (listener != null){
										listener.onSuccess(sdk, ztBase);
									}
									ztBase.sendMessage(
											1, msg);
								}
								ZTGiantCommonUtils.ZTLog.d("convertAccount",
										"登陆成功，发送ZTGAME_LOGIN成功信息 ");
							} else {
								// A non-zero code reaches the listener through the onSuccess(int,
								// ...) overload, not through onFailure.
								if (listener != null){
									listener.onSuccess(code, ztBase);
								}
								ZTGiantCommonUtils.ZTLog.e("convertAccount",
										"登陆失败，发送ZTGAME_LOGIN失败信息 ："
												+ json_data.toString());
							}
						} else if (listener != null){
							listener.onFailure(new Throwable("empty response"), "empty response", ztBase);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ZTGiantCommonUtils.ZTLog.e("convertAccount",
								"登陆异常： " + e.getMessage());
						if (listener != null){
							listener.onFailure(e, e.getMessage(), ztBase);
						}
					}

				}
			}

			@Override
			public void onServerFailure(int code, String errorContent) {
				super.onServerFailure(code, errorContent);
				ZTGiantCommonUtils.ZTLog.e("convertAccount", "登陆失败 quadania3");
				dismiss(mActivity);
				/** 统一回调  登陆失败*/
				if (listener != null){
					// The server's error text serves as both the Throwable message and the reason
					// string.
					listener.onFailure(new Throwable(errorContent), errorContent, ztBase);
				}
			}

			@Override
			public void onNetFailure(Throwable e) {
				super.onNetFailure(e);
				// Exceptions thrown by dismiss or by the listener here are swallowed.
				try {
					dismiss(mActivity);
					if (listener != null){
						listener.onFailure(e, "net error quadania3", ztBase);
					}
					ZTGiantCommonUtils.ZTLog.e("net error quadania3", "登陆失败");
				} catch (Exception e1) {
				}
			}
		});
	}

	/**
	 * Builds the order params from payInfo, device info, the stored auth_code and optional
	 * promoter and ad ids. An optional PreOrder hook may then change them, payStart is signalled,
	 * and the private overload sends the request.
	 */
	@Override
	public void payQuadaNia(final Activity mActivity, final ZTPayInfo payInfo,
						  final IZTLibBase libBase, final ZTPayIntf payIntf) {
		RequestParams params = new RequestParams();
        params.put("adapter", payInfo.getAdapter());
		params.put("channel", payInfo.getChannelId());
		params.put("os_type", "android");
		params.put("server_name", payInfo.getServerName());
		params.put("character", payInfo.getCharName());
		params.put("game_id", payInfo.getGameId());
		params.put("zone_id", payInfo.getZoneId());
		params.put("uid", payInfo.getOpenid());
		params.put("account", payInfo.getAccount());
		// The amount is divided by 100 and sent as a float string: getAmount() 650 gives "6.5",
		// and 1000 gives "10.0".
		params.put("amount", String.valueOf(payInfo.getAmount() / 100F));
		params.put("product_name", payInfo.getProductName());
		params.put("product_id", payInfo.getProductId());
		params.put("extra", payInfo.getExtra());
		params.put("ip", ZTDeviceInfo.getInstance().getAppIp());
		params.put("mac", ZTDeviceInfo.getInstance().getAppMac());
		params.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
		// Written by convertAccount on a successful login.
		params.put("auth_code", ZTSharedPrefs.getString(mActivity, "auth_code"));
		
		// 推广员id，只有在存在时才会传到服务器
		// Promoter id is sent only when non-null and non-empty.
		ZTPromoterUtils.init();
		String promoterId=ZTPromoterUtils.getPromoterId();
		if(promoterId!=null&&!"".equals(promoterId)){
			params.put("promoter_id", promoterId);
		}
		
		// ad_id is sent whenever it is non-null, including an empty value.
		String adId = IZTLibBase.getUserInfo().get("config.ad_id");
		if(adId!=null)
			params.put("ad_id", adId);
		
		// getMethod finds a public PreOrder(RequestParams), inherited ones included, on the
		// runtime class of the shared instance. If it exists it is called with params, so it can
		// add or change fields before sending; any exception it raises is ignored.
		Method action;
		try {
			action = IZTLibBase.getInstance().getClass().getMethod("PreOrder", RequestParams.class);
		} catch (NoSuchMethodException e) {
			action = null;
		}

		if (action != null) {
			try {
				action.invoke(IZTLibBase.getInstance(), params);
			} catch (IllegalAccessException e) {
			} catch (IllegalArgumentException e) {
			} catch (InvocationTargetException e) {
			}
		}
		// payStart is called before the request is queued.
		payIntf.payStart();
		payQuadaNia(mActivity, libBase, payIntf, params);
	}
	
	/**
	 * Shows the paying dialog, sends the order request, and turns each outcome into either message
	 * 19 with the order id or failure() with message 3.
	 */
	private void payQuadaNia(final Activity mActivity, final IZTLibBase libBase,final ZTPayIntf payIntf, RequestParams params) {
		// As at login, an earlier dialog is closed before mProgress is replaced.
		if (mProgress != null && mProgress.isShowing()){
			mProgress.dismiss();
		}
		mProgress = ZTProgressUtil.show(mActivity, "",mActivity.getString(ResourceUtil.getStringId(mActivity,"evvenia_base_string_paying")));
		ZTGiantCommonUtils.ZTLog.i("payQuadaNia(ZTPayInfo payInfo)", "支付参数: " + getPayUrl());
		ZTHttpService.get().url(getPayUrl()).addParams(params).enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>(){
			@Override
			public void onSuccess(ZTHttpBaseBean ztHttpBaseBean) {
				super.onSuccess(ztHttpBaseBean);
				String response = ztHttpBaseBean.rawResponse;
				ZTGiantCommonUtils.ZTLog.i(
						"payQuadaNia(ZTPayInfo payInfo)", "网络返回数据: "
								+ response);
				dismiss(mActivity);
				// clearPaying runs on every callback path before the result is reported.
				libBase.clearPaying();
				try {
					JSONObject jsonObject = new JSONObject(response);
					
					int code = -1;
					if(jsonObject.has("code")){
						code = jsonObject.getInt("code");
					}
					
					// Only code 0 goes on to read order_id. Any other code is a pay failure.
					if(code == 0) {
						// An "extra" object in the reply is stored on the shared pay info before
						// the order id is read.
						if(jsonObject.has("extra")){
							IZTLibBase.getPayInfo().setJsonExtra(jsonObject.getJSONObject("extra"));
						}
						// getString throws JSONException when order_id is absent, which the catch
						// below turns into failure().
						final String order_id = jsonObject.getString("order_id");
						if(order_id == null || order_id.length() == 0){
							Log.e("giant", "创建订单失败");
							failure();
						} else {
							IZTLibBase.getPayInfo().setOrderId(order_id);
							// The success message and payEnd(0) are posted to the base handler, so
							// they run on that handler's thread, with the order id also stored on
							// the shared pay info.
							IZTLibBase.getInstance().getBaseHandler().post(new Runnable(){
								public void run(){
									ZTMessage msg = new ZTMessage();
									msg.errcode = 0;
									msg.put("order_id", order_id);
									libBase.sendMessage(19, msg);
									payIntf.payEnd(0);
								}
							});
						}
					} else {
						failure();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e("giant", "Json解析失败");
					failure();
				}
			}

			@Override
			public void onServerFailure(int code, String response) {
				super.onServerFailure(code, response);
				dismiss(mActivity);
				libBase.clearPaying();
				failure();
			}

			@Override
			public void onNetFailure(Throwable e) {
				super.onNetFailure(e);
				ZTGiantCommonUtils.ZTLog.e("onNetErrorResponse", "网络无法访问：");
				
				dismiss(mActivity);
				try{
					// Here clearPaying is wrapped so that an exception from it cannot stop
					// failure() from being sent.
					libBase.clearPaying();
				} catch (Exception e1){}
				failure();
				ZTGiantCommonUtils.ZTLog.e("payQuadaNia", "支付失败");
			}
			
			// Shared failure report: message 3 with errcode -1. payEnd is called only on the
			// success path.
			private void failure(){
				ZTMessage msg = new ZTMessage();
				msg.errcode = -1;
				libBase.sendMessage(3, msg);
			}
		});
	}
	
	/**
	 * Skips closing when the activity is null or finishing, and ignores any exception from
	 * dismiss. The field keeps its reference afterwards.
	 */
	private void dismiss(Activity mActivity) {
		if (mProgress != null && mActivity != null && !mActivity.isFinishing()) {
			try {
				mProgress.dismiss();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 显示提示支持的弹窗
	 * @param context
	 * @param content
	 */
	private void showSupportDialog(Context context, final String content){
		// The dialog's click callback does nothing, so it only displays the text.
		ConfirmDialog confirmDialog = new ConfirmDialog(context, content);
		confirmDialog.setDialogCallback(new ConfirmDialog.ConfirmDialogCallback() {
			@Override
			public void onClick(View view) {
			}
		});
		confirmDialog.show();
	}
}
