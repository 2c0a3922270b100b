/*
 * Adapts the HuaWeiIml flow to the SDK's lifecycle hooks. Init stores the activity, starts the HMS
 * setup and shows the floating buoy. Login and account switch share one login path, told apart by
 * the isUserSwitchAccount flag. Pay calls are throttled before the billing check. The activity
 * captured in mInit is reused by the later hooks, so mInit must run first and be given an
 * Activity.
 */
package com.dalterio.msdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.hms.jos.games.Games;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaWeiSDK extends HuaWeiIml {
	
	private Activity mContext;
	private String CCH_name = "HuaWeiSDK -->>";
	/**
	 * Time in ms of the last accepted pay call; 0 lets the first call through.
	 */
	private long doCurrentTime = 0L; // 防连点

	@Override
	public void mInit(Context context) {
		super.mInit(context);
		this.mContext = (Activity) context;
		sendLog(CCH_name + "do init.");
		huaWeiInit(mContext);

        // Runs right after init so the buoy can appear without waiting for the first resume,
        // provided isInit is already set.
        mOnResume();
	}

	@Override
	public void mRoleEnterGame(HashMap<String, String> data) {
		super.mRoleEnterGame(data);
	}

	@Override
	public void mUserLogin(Context context) {
		super.mUserLogin(context);
		sendLog(CCH_name + "do user login.");
		isUserSwitchAccount = false;
		huaWeiLogin(mContext);
	}

	@Override
	public void mUserSwitch(Context context) {
		super.mUserSwitch(context);
		sendLog(CCH_name + " do user switch.");
		isUserSwitchAccount = true;
		huaWeiLogin(mContext);
	}

	@Override
	public void userPay(Context context, HashMap<String, String> data) {
		JSONObject object = new JSONObject();
		try {
			object.put("huawei_ver", "3.0.0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		setPlatformPayData(object.toString());

		super.userPay(context, data);
	}

	@Override
	public void mUserPay(Context context, HashMap<String, String> params) {
		super.mUserPay(context, params);
		sendLog(CCH_name + " do user pay.");
		// 防连点
		if (interfaceCallFast())
			return;
		// The context is cast to Activity, so a non-activity context throws ClassCastException
		// here.
		Activity activity = (Activity) context;
		// 支付等待
		showPayWaiting(activity);
		// 查询app是否支持IAP，消耗性商品传递0
		isBillingSupported(activity, 0, params);
	}

	@Override
	public void mOnResume() {
		super.mOnResume();
		if (isInit) {
			Games.getBuoyClient(mContext).showFloatWindow();
		}
	}

	@Override
	public void mOnPause() {
		super.mOnPause();
        Games.getBuoyClient(mContext).hideFloatWindow();
	}

    @Override
    public void mOnStop() {
        super.mOnStop();
    }

	@Override
	public void mOnActivityResult(int requestCode, int resultCode, Intent data) {
		super.mOnActivityResult(requestCode, resultCode, data);
		onActivityResultIml(requestCode, resultCode, data, mContext);
	}

	// 防连点
	private boolean interfaceCallFast() {
		// A call within 3000 ms of the last accepted one returns true without moving the stamp. If
		// one call is accepted at T, a call at T+2000 is rejected and a call at T+3500 is
		// accepted.
		long doTime = System.currentTimeMillis();
		long spaceTime = doTime - doCurrentTime;
		if (spaceTime < 3000) {
			return true;
		}
		doCurrentTime = doTime;
		return false;
	}

}
