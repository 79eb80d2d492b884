/*
 * A test screen that drives the IZTLibBase singleton. init creates and initializes the singleton
 * with mListener and then enables optional buttons by the capabilities it reports. Each button
 * click calls the matching singleton method. Results come back through mListener.onFinished, keyed
 * by the what code. Every lifecycle callback calls super first and then forwards to the singleton,
 * so none of them may run before init has created it.
 */
package com.galbevel.channel.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.IZTListener;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTPayInfo;

import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener{


    /**
     * what selects the operation and errcode 0 means success. The failure, pay and quit branches
     * call json_obj.toString(), so a null json_obj there throws NullPointerException.
     */
    private IZTListener mListener = new IZTListener() {
		
		@Override
		public void onFinished(int what, int errcode, JSONObject json_obj) {
			Log.d("giant", "回调返回：what:" + what + " errorcode:" + errcode + " json:" + json_obj);
			
			switch (what) {
			// 登录
			case 1:
			{
				if(errcode == 0)
				{
					// A successful login is followed by reporting a fixed role and zone back to
					// the singleton.
					IZTLibBase.getInstance().loginOkQuadaNia("123", "roleName", "12", "1", "zone1");
				}
				else
				{
					Toast.makeText(MainActivity.this, json_obj.toString(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
			// 支付
			case 3:
			{
				if(errcode == 0)
				{
					Toast.makeText(MainActivity.this, json_obj.toString() + "支付完成", Toast.LENGTH_SHORT).show();
				}
				else
				{
					Log.d("giant", "onFinished: " + what);
					Log.d("giant", "onFinished: " + errcode);
					Log.d("giant", "onFinished: " + json_obj.toString());
					Toast.makeText(MainActivity.this, json_obj.toString() + "支付失败", Toast.LENGTH_SHORT).show();
				}
			}
			break;
			// 退出
			case 4:
			{
				Toast.makeText(MainActivity.this, json_obj.toString(), Toast.LENGTH_SHORT).show();
				
				// Finishing here leads to onDestroy, which calls destroyQuadaNia.
				MainActivity.this.finish();
			}
			break;
			//切换账号
			case 7:
			{
				if(IZTLibBase.getInstance().isLogined())
				{
					
				}
			}
			break;
			// Any other what code is ignored.
			default:
				break;
			}
		}
	};
    
    /**
     * Looks a resource up by name in this package at run time. getIdentifier returns 0 when the
     * name does not exist.
     */
    private int getResourceId(String type, String res_name){
    	return getResources().getIdentifier(res_name, type, getPackageName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.giant_activity_main);
        
        // init runs after setContentView because it looks up views in the inflated layout.
        init();
    }

	private void init() {
		findViewById(getResourceId("id", "quadania_test_btn_login")).setOnClickListener(this);
		findViewById(getResourceId("id", "quadania_test_btn_pay")).setOnClickListener(this);
		findViewById(getResourceId("id", "quadania_test_btn_quit")).setOnClickListener(this);

		// The singleton must exist before any getInstance() call, and initQuadaNia must run before
		// the capability checks below.
		IZTLibBase.newInstance(this);
		IZTLibBase.getInstance().initQuadaNia("5216", "GameName", false, mListener);
		
		// Starts disabled and is enabled only when the singleton reports support. The switch
		// button below follows the same pattern.
		View centerBtn = findViewById(getResourceId("id", "quadania_test_btn_center"));
		centerBtn.setOnClickListener(this);
		centerBtn.setEnabled(false);
		if(IZTLibBase.getInstance().isHasCenterQuadaNia())
		{
			centerBtn.setEnabled(true);
		}
		
		View switchBtn = findViewById(getResourceId("id", "quadania_test_btn_switch"));
		switchBtn.setOnClickListener(this);
		switchBtn.setEnabled(false);
		if(IZTLibBase.getInstance().isHasSwitchAccountQuadaNia())
		{
			switchBtn.setEnabled(true);
		}
		
		View loadad = findViewById(getResourceId("id", "quadania_test_btn_loadad"));
		View showad = findViewById(getResourceId("id", "quadania_test_btn_showad"));
		loadad.setOnClickListener(this);
		showad.setOnClickListener(this);

		// The ad buttons are enabled explicitly only for platform 28. Otherwise they keep whatever
		// state the layout gives them.
		if(IZTLibBase.getInstance().getPlatform() == 28){
			loadad.setEnabled(true);
			showad.setEnabled(true);
		}
	}

	@Override
	public void onClick(View v) {
		// Every click resolves the ids by name again and compares them in order. The first match
		// wins.
		int id = v.getId();
		if (id == getResourceId("id", "quadania_test_btn_login")) {
			IZTLibBase.getInstance().loginQuadaNia("1", "ZoneName", true);
		} else if (id == getResourceId("id", "quadania_test_btn_pay")) {
			// Paying is allowed only when the singleton reports a login. Otherwise only a toast is
			// shown.
			if(IZTLibBase.getInstance().isLogined())
			{
		        ZTPayInfo payInfo = new ZTPayInfo();
		        payInfo.setProductId("1");
		        payInfo.setZoneId("1");
		        payInfo.setProductName("testitem");
		        payInfo.setMoneyName("钻石");
		        // The amount 1 with ratio 10 below means 1 unit of money to 10 of the named
		        // currency, by the 1:N rule used in the pay adapter.
		        payInfo.setAmount(1); //填写付费点的钱数
		        payInfo.setCharName("giant");
		        payInfo.setExchangeRatio(10); //元宝兑换比例
		        payInfo.setExtra("debug infomation");
		        
				IZTLibBase.getInstance().payQuadaNia(payInfo);
			}
			else
			{
				Toast.makeText(this, "please login first", Toast.LENGTH_SHORT).show();
			}
		} else if (id == getResourceId("id", "quadania_test_btn_quit")) {
			IZTLibBase.getInstance().quitQuadaNia();
		}else if (id == getResourceId("id", "quadania_test_btn_switch")) {
			IZTLibBase.getInstance().switchAccountQuadaNia();
		}else if (id == getResourceId("id", "quadania_test_btn_center")) {
			IZTLibBase.getInstance().enterCenterQuadaNia();
		}else if (id == getResourceId("id", "quadania_test_btn_loadad")) {
			// Calls the named function with no argument. The load and show buttons differ only in
			// the name they pass.
			IZTLibBase.getInstance().callFunction("loadChannelAd", null);
			ZTGiantCommonUtils.ZTLog.d("要去加载广告-----");
		} else if (id == getResourceId("id", "quadania_test_btn_showad")) {
			IZTLibBase.getInstance().callFunction("showChannelAd", null);
			ZTGiantCommonUtils.ZTLog.d("要去展示广告-----");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for the back key stops the default back handling from closing the
		// activity. The activity closes in the listener's what 4 branch.
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		{
			IZTLibBase.getInstance().quitQuadaNia();
		}
		break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	/**
	 * Each lifecycle override from here down calls super first and then the singleton method of
	 * the same stage.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		IZTLibBase.getInstance().onPauseQuadaNia();
	}

	@Override
	protected void onStop() {
		super.onStop();
		IZTLibBase.getInstance().onStopQuadaNia();
	}

	@Override
	protected void onResume() {
		super.onResume();
		IZTLibBase.getInstance().onResumeQuadaNia();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		IZTLibBase.getInstance().destroyQuadaNia();
	}

	@Override
	protected void onStart() {
		super.onStart();
		IZTLibBase.getInstance().onStartQuadaNia();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		IZTLibBase.getInstance().onRestartQuadaNia();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results so that screens started by the singleton get their result data.
		IZTLibBase.getInstance().onActivityResultQuadaNia(requestCode, resultCode, data);
	}
}
