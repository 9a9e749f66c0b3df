/*
 * Launches WeChat mini programs for Unity: initWeixin creates and registers the IWXAPI client, and
 * openMini sends a launch request through it for the release build. A static Unity callback target
 * is kept and can be changed through setCallBack.
 */
package com.draneria.wxmini;

import android.app.Activity;
import android.util.Log;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

public class Main{
	private static String callBackClassName="TJWXMini";
	private static String callBackFunctionName="OnWXEvent";
	
	/**
	 * Assigned only in initWeixin, so openMini needs initWeixin to have run first.
	 */
	IWXAPI api;
	private Activity mActivity=UnityPlayer.currentActivity;
	
	public static void UnitySendMessage(String param){
		UnityPlayer.UnitySendMessage(callBackClassName, callBackFunctionName,param);
	}
	
	public void setCallBack(String className,String functionName){
		// Logs the new target before it replaces the static fields that UnitySendMessage reads.
		Log.i(Main.class.getName(),"setCallBack: "+className+","+functionName);
		callBackClassName=className;
		callBackFunctionName=functionName;
    }
	
	void initWeixin(String appid) {
        api = WXAPIFactory.createWXAPI(mActivity, appid, true);
        api.registerApp(appid);
    }
	
	void openMini(String username,String path){
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username; // 填小程序原始id
        req.path = path;                  // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        api.sendReq(req);
    }
}
