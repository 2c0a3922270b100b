/*
 * Wraps the HMS analytics instance in one shared object that turns account, role and checkout
 * milestones into named events with fixed parameter keys. init must run first; until then every
 * tracking and profile call is dropped, because the instance field is still null. Every event goes
 * through trackEvent, which skips empty names and null bundles.
 */
package com.dalterio.msdk.platform;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsInstance;
import com.huawei.hms.analytics.HiAnalyticsTools;

class HuaWeiAnalytics {
	
	private static final HuaWeiAnalytics mInstance = new HuaWeiAnalytics();
	/**
	 * Null until init; each public method checks it and does nothing while it is null.
	 */
	private HiAnalyticsInstance mHiAnalyticsInstance = null;

	private HuaWeiAnalytics() {
	}

	public static HuaWeiAnalytics getInstance() {
		return mInstance;
	}

	/**
	 * Turns on the analytics library's log and fetches the instance for context; calling it again
	 * replaces the stored instance.
	 */
	public void init(Context context) {
		HiAnalyticsTools.enableLog();
		mHiAnalyticsInstance = HiAnalytics.getInstance(context);
	}
	
	
	public void setUserProfile(String key, String value){
		// An empty key or value is ignored instead of being passed to the library.
		if (null != mHiAnalyticsInstance) {
			// setUserProfile(String key, String value)
			// key -- 标签key
			// value -- 标签value
			if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
				mHiAnalyticsInstance.setUserProfile(key, value);
			}
		}
	}
	
	public void setUserId(String userId){
		if (null != mHiAnalyticsInstance) {
			if (!TextUtils.isEmpty(userId)) {
				mHiAnalyticsInstance.setUserId(userId);
			}
		}
	}

	public void trackEvent(String eventName, Bundle bundle) {
		if (null != mHiAnalyticsInstance) {
			// onEvent(String eventName, Bundle bundle)
			// eventName -- 事件名称，必填
			// bundle -- 事件参数，必填
			if (!TextUtils.isEmpty(eventName) && bundle != null) {
				mHiAnalyticsInstance.onEvent(eventName, bundle);
			}
		}
	}
	
	/**
	 * 登录：登录成功时
	 */
	public void trackLogin(){
		Bundle bundle = new Bundle();
		bundle.putString("$Channel", "HUAWEI");
		trackEvent("$SignIn", bundle);
	}
	
	/**
	 * 注销
	 * @param logoutType 登出结果
	 */
	public void trackLogout(String logoutType){
		Bundle bundle = new Bundle();
		bundle.putString("$Channel", "HUAWEI");
		// logoutType is stored as given, so a null result still goes into the bundle.
		bundle.putString("$EvtResult", logoutType);// 事件结果
		trackEvent("$SignOut", bundle);
	}

	/**
	 * 注册：成功注册时
	 */
	public void trackRegister(){
		//注册渠道/方式
		Bundle bundle = new Bundle();
		bundle.putString("$RegistMethod", "HUAWEI");
		bundle.putString("$AcountType", "HUAWEI");
		trackEvent("$RegisterAccount", bundle);
	}
	
	/**
	 * 创建角色：成功创建角色时 
	 * @param roleName 角色名称
	 * @param serverId 游戏服务器
	 */
	public void trackRoleCreate(String roleName, String serverId){
		Bundle bundle = new Bundle();
		// Role name and server id are not checked here, unlike the optional fields in
		// trackStartPay.
		bundle.putString("$RoleName", roleName);
		bundle.putString("$Server", serverId);// 游戏服务器
		trackEvent("$CreateRole", bundle);
	}
	
	/**
	 * 角色进入：角色进入游戏时
	 * @param roleName 角色名称
	 * @param level 角色等级
	 * @param serverId 游戏服务器
	 */
	public void trackRoleEnter(String roleName, int level, String serverId){
		Bundle bundle = new Bundle();
		bundle.putString("$RoleName", roleName);
		// The int level is widened and stored with putLong.
		bundle.putLong("$LevelId", level);
		bundle.putString("$Server", serverId);
		trackEvent("$SignInRole", bundle);
	}
	
	/**
	 * 发起支付
	 */
	public void trackStartPay(double revenueAmount, String currencyName, String orderNumber, String characterName){
		Bundle bundle = new Bundle();
		// Only positive amounts and non-empty strings are added. A call with zero and empty values
		// still sends $StartCheckout with an empty bundle, because trackEvent only rejects a null
		// bundle.
		if(revenueAmount > 0)
			bundle.putDouble("$Revenue", revenueAmount);// 收入金额
		if(!TextUtils.isEmpty(currencyName))
			bundle.putString("$CurrName", currencyName);// 支付金额的货币类型
		if(!TextUtils.isEmpty(orderNumber))
			bundle.putString("$TransactionId", orderNumber);// 订单号
		if(!TextUtils.isEmpty(characterName))
			bundle.putString("$RoleName", characterName);// 角色名
		trackEvent("$StartCheckout", bundle);
	}
	
	/**
	 * 取消支付
	 * @param reason 失败或取消原因
	 * @param step 发生时的阶段位置
	 * @param revenueAmount 发生时的收入金额
	 * @param currencyName 发生时收入金额的货币类型
	 */
	public void trackCancelPay(String reason, String step, double revenueAmount, String currencyName){
		// Reason and step are required; if either is empty, no event is sent.
		if(TextUtils.isEmpty(reason) || TextUtils.isEmpty(step))
			return;
		Bundle bundle = new Bundle();
		bundle.putString("$Reason", reason);
		bundle.putString("$Step", step);
		if(revenueAmount > 0)
			bundle.putDouble("$Revenue", revenueAmount);
		if(!TextUtils.isEmpty(currencyName))
			bundle.putString("$CurrName", currencyName);
		trackEvent("$CancelCheckout", bundle);
	}
}
